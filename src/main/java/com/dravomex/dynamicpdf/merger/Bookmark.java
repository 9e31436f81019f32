package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class encapsulates the properties of a bookmark imported as part of
 * an existing document.
 */
public class Bookmark
{

   /**
    * This field contains the child {@link Bookmark}, if any
    */
   private Bookmark child = null;
   /**
    * This field contains the next sibling of this {@link Bookmark}, if any
    */
   private Bookmark next = null;
   /**
    * This field contains this {@link Bookmark}'s font color array. Can be
    * null.
    */
   private ArrayObject colorArray = null;
   /**
    * This field contains this {@link Bookmark}'s action dictionary
    */
   private PdfDictionary actionDict = null;
   /**
    * This field contains this {@link Bookmark}'s destination
    */
   private PdfObject destinationDict = null;
   /**
    * This field contains this {@link Bookmark}'s title string
    */
   private PdfString2 title = null;
   /**
    * This field contains this {@link Bookmark}'s font style. The style
    * value read from the dictionary maps as follows:
    * <ul>
    * <li>0 (regular)</li>
    * <li>1 (italic)</li>
    * <li>2 (bold)</li>
    * <li>3 (bold-italic)</li>
    * </ul>
    * regular is the default
    */
   private TextStyle textStyle = TextStyle.REGULAR;
   /**
    * This field specifies whether or not this {@link Bookmark}'s children
    * shall be visible upon opening this document in a PDF viewer. If true,
    * the children are visible.
    */
   private boolean open = false;
   /**
    * Set when the dictionary holds entries that are not consumed while
    * parsing; those entries are written by {@link #draw(DocumentWriter)}.
    */
   private boolean parsed = false;
   private PdfDictionary dict;

   Bookmark( PdfDictionary dict )
   {
      this.dict = dict;
   }

   private PdfDictionary parseEntries( ObjectResolver resolver )
   {
      PdfDictionary result = null;
      for ( ObjectEntry entry = dict.getFirstEntry(); entry != null; entry = entry.getNext() )
      {
         switch ( entry.getToken().getHash() )
         {
            case 1:
               actionDict = ( PdfDictionary ) entry.getObject().resolve( resolver );
               entry.setVisible( false );
               break;
            case 3:
               colorArray = ( ArrayObject ) entry.getObject().resolve( resolver );
               entry.setVisible( false );
               break;
            case 6:
               switch ( ( ( NumberObject ) entry.getObject().resolve( resolver ) ).intValue() )
               {
                  case 0:
                     textStyle = TextStyle.REGULAR;
                     break;
                  case 1:
                     textStyle = TextStyle.ITALIC;
                     break;
                  case 2:
                     textStyle = TextStyle.BOLD;
                     break;
                  case 3:
                     textStyle = TextStyle.BOLD_ITALIC;
                     break;
                  default:
                     break;
               }
               entry.setVisible( false );
               break;
            case 62872500:
               if ( ( ( NumberObject ) entry.getObject().resolve( resolver ) ).intValue() > 0 )
               {
                  open = true;
               }
               entry.setVisible( false );
               break;
            case 1203444:
               destinationDict = entry.getObject().resolve( resolver );
               entry.setVisible( false );
               break;
            case 111619316:
               if ( ( PdfDictionary ) entry.getObject().resolve( resolver ) != null )
               {
                  child = new Bookmark( ( PdfDictionary ) entry.getObject().resolve( resolver ) );
                  child.buildChildren( resolver );
                  entry.setVisible( false );
               }
               break;
            case 3825204:
               result = ( PdfDictionary ) entry.getObject().resolve( resolver );
               entry.setVisible( false );
               break;
            case 3284212:
            case 277293402:
            case 4401526:
               entry.setVisible( false );
               break;
            case 346508069:
               title = ( PdfString2 ) entry.getObject().resolve( resolver );
               entry.setVisible( false );
               break;
            default:
               parsed = true;
               break;
         }
      }
      return result;
   }

   private PdfObject findDestination()
   {
      PdfObject result = null;
      for ( ObjectEntry entry = actionDict.getFirstEntry(); entry != null; entry = entry.getNext() )
      {
         switch ( entry.getToken().getHash() )
         {
            case 4:
               result = entry.getObject();
               break;
            case 19:
               if ( ( ( NameToken ) entry.getObject() ).getHash() != 2028847 )
               {
                  return null;
               }
               break;
            default:
               break;
         }
      }
      return result;
   }

   /** 
    * Gets the text style of the {@link Bookmark}.
    * @return the text style of the {@link Bookmark}; regular is the default.
    */
   public TextStyle getTextStyle()
   {
      return textStyle;
   }

   /**
    * Draws the {@link Bookmark} into the rendering context.
    * @param writer The writer into which to draw the {@link Bookmark}
    */
   public void draw( DocumentWriter writer )
   {
      if ( parsed )
      {
         dict.drawEntries( writer );
      }
   }

   void setNext( Bookmark next )
   {
      this.next = next;
   }

   void buildChildren( ObjectResolver resolver )
   {
      PdfDictionary childDict = parseEntries( resolver );
      if ( childDict != null )
      {
         Bookmark current = this;
         do
         {
            current.setNext( new Bookmark( childDict ) );
            childDict = current.getNext().parseEntries( resolver );
            current = current.getNext();
         } while ( childDict != null );
      }
   }

   /** 
    * Determines whether or not this {@link Bookmark}'s children
    * shall be visible upon opening this document in a PDF viewer. 
    * @return true if the children are visible.
    */
   public boolean isOpen()
   {
      return open;
   }

   /**
    * Gets the title string of the {@link Bookmark}.
    * @return the title string, if specified; otherwise, null.
    */
   public PdfString2 getTitle()
   {
      return title;
   }

   /**
    * Gets the color array of the {@link Bookmark}.
    * @return the color array, if specified; otherwise, null.
    */
   public ArrayObject getColorArray()
   {
      return colorArray;
   }

   /** 
    * Gets the child {@link Bookmark}.
    * @return the first child {@link Bookmark}, if any; otherwise, null.
    */
   public Bookmark getChild()
   {
      return child;
   }

   /** 
    * Gets the next sibling {@link Bookmark}.
    * @return the next sibling {@link Bookmark}, if any; otherwise, null.
    */
   public Bookmark getNext()
   {
      return next;
   }

   /** 
    * Gets the text color of the {@link Bookmark}.
    * @return the text color of the {@link Bookmark}, if specified; otherwise, null.
    */
   public RgbColor getColor()
   {
      if ( colorArray == null )
      {
         return null;
      }
      else
      {
         return new RgbColor( ( ( NumberObject ) colorArray.getItem( 0 ) ).floatValue(),
            ( ( NumberObject ) colorArray.getItem( 1 ) ).floatValue(),
            ( ( NumberObject ) colorArray.getItem( 2 ) ).floatValue() );
      }
   }

   /**
    * Gets the {@link Action} to be performed when
    * the {@link Bookmark} is selected.
    * @return the {@link Action} to be performed when
    * the {@link Bookmark} is selected, if specified; otherwise, null.
    */
   public Action getAction()
   {
      if ( actionDict != null )
      {
         return new ImportedAction( actionDict );
      }
      else
      {
         if ( destinationDict != null )
         {
            return new ImportedDestination( destinationDict );
         }
         else
         {
            return null;
         }
      }
   }

   /**
    * Get the destination to which the reader jumps when the {@link Bookmark} is selected.
    * @return the destination to which the reader jumps when the {@link Bookmark} is selected,
    * if specified; otherwise, null.
    */
   public PdfObject getDestination()
   {
      if ( actionDict != null )
      {
         return findDestination();
      }
      else
      {
         if ( destinationDict != null )
         {
            return destinationDict;
         }
         else
         {
            return null;
         }
      }
   }

   /**
    * Gets the first child {@link Bookmark}.
    * @return the first child {@link Bookmark}, if any; otherwise, null.
    */
   public Bookmark getFirstChild()
   {
      return child;
   }

   /**
    * Gets the next sibling {@link Bookmark}.
    * @return the next sibling {@link Bookmark}, if any; otherwise, null.
    */
   public Bookmark getNextSibling()
   {
      return next;
   }
}
