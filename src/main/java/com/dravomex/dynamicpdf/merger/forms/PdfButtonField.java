/*
 * Wraps an imported button field (pushbutton, radio group or checkbox) and answers questions about
 * its state, options and flags from the raw dictionaries. The constructor reads two hashed entries
 * from the field dictionary and a string option name from the inherited options dictionary. The
 * value object and export value are loaded lazily, on first request, from the nested state
 * dictionaries. Value lookups branch on whether the stored value is absent, a string or an array,
 * and on whether child fields exist. The flag getters read this field's own flags or defer up the
 * parent chain when it has none.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlagsConstant;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfString2;

/**
 * This class encapsulates an imported button field.
 */
public class PdfButtonField extends PdfFormField
{

   /**
    * Built once at class initialisation by passing each literal through toKeyChars and then
    * decodeString. Index 0 is compared with key names in the options dictionary in the
    * constructor, and index 1 replaces spaces in findField.
    */
   private static String[] decodedStrings =
   {
      decodeString( toKeyChars( "" ) ), decodeString( toKeyChars( "" ) )
   };
   /**
    * Holds the unresolved object of the entry hashed 64564. Later casts expect a string or an
    * array. When it is null, getValues and findField take the value-object path instead.
    */
   private PdfObject value = null;
   /**
    * Resolved dictionary of the entry hashed 80. loadValueObject searches it for the state names.
    */
   private PdfDictionary fieldDict = null;
   /**
    * Cache filled by the first getValueObject call. It stays null if no qualifying state name is
    * found, so later calls search again.
    */
   private NameToken valueObject = null;
   /**
    * An empty string means "not loaded yet". getExportValue therefore calls loadExportValue again
    * on each call until a non-empty name is stored.
    */
   private String exportValue = "";
   private PdfString2 optionName = null;

   /**
    * XORs each character with a key chosen by its position modulo 5, changes the array in place
    * and returns the interned result. For example, index 7 gives 7 % 5 = 2, so the key is 115.
    */
   private static String decodeString( char[] chars )
   {
      for ( int x = 0, y = chars.length; y > x; x++ )
      {
         char ch = chars[ x ];
         int key = 23;
         // There is no case for remainder 4, so those positions keep the initial key of 23.
         switch ( x % 5 )
         {
            case 0:
               key = 101;
               break;
            case 1:
               key = 13;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 110;
         }
         chars[ x ] = ( char ) ( ch ^ key );
      }
      return new String( chars ).intern();
   }

   private static char[] toKeyChars( String s )
   {
      char[] chars = s.toCharArray();
      // Only one-character input is changed here, by an XOR with 23. Longer input passes through
      // untouched and is transformed only by decodeString.
      if ( chars.length == 1 )
      {
         chars[ 0 ] ^= 23;
      }
      return chars;
   }

   PdfButtonField( ObjectResolver resolver, PdfForm form, int objectNumber,
      PdfFormField parent, PdfDictionary dict )
   {
      super( resolver, form, objectNumber, parent, dict );
      // If a hash appears twice in the field's dictionary, the later entry overwrites the earlier
      // one.
      ObjectEntry entry = dict.getFirstEntry();
      if ( entry != null )
      {
         do
         {
            switch ( entry.getToken().getHash() )
            {
               case 80:
                  fieldDict = ( PdfDictionary ) entry.getObject().resolve(
                     resolver );
                  break;
               case 64564:
                  value = entry.getObject();
                  break;
            }
            entry = entry.getNext();
         } while ( entry != null );
      }

      // Every entry is checked, so the last string-valued entry whose key matches wins. A matching
      // key whose value is not a string is ignored.
      if ( super.getOptionsDictionary() != null )
      {
         entry = super.getOptionsDictionary().getFirstEntry();
         if ( entry != null )
         {
            do
            {
               NameToken token = entry.getToken();
               if ( token.getName().equals( decodedStrings[ 0 ] )
                  && entry.getObject().getKind() == PdfObjectType.STRINGOBJECT )
               {
                  optionName = ( PdfString2 ) entry.getObject();
               }
               entry = entry.getNext();
            } while ( entry != null );
         }
      }
   }

   private void loadValueObject( )
   {
      if ( valueObject != null )
      {
         return;
      }
      // The search stops at the first entry hashed 14. That entry's resolved dictionary is handed
      // to findValueObject, and later entries are never examined.
      if ( fieldDict != null )
      {
         ObjectEntry entry = fieldDict.getFirstEntry();
         if ( entry != null )
         {
            do
            {
               switch ( entry.getToken().getHash() )
               {
                  case 14:
                     PdfDictionary dict = ( PdfDictionary ) entry.getObject().resolve(
                        getResolver() );
                     findValueObject( dict );
                     return;
               }
               entry = entry.getNext();
            } while ( entry != null );
         }
      }
   }

   private void loadExportValue( )
   {
      // Unlike loadValueObject, this does not stop at the first entry hashed 14, so the last such
      // entry sets exportValue.
      if ( getAppearanceDictionary() != null )
      {
         ObjectEntry entry = getAppearanceDictionary().getFirstEntry();
         if ( entry != null )
         {
            do
            {
               switch ( entry.getToken().getHash() )
               {
                  case 14:
                     PdfDictionary dict = ( PdfDictionary ) entry.getObject().resolve(
                        getResolver() );
                     // The resolved dictionary must have at least one entry, because state is
                     // dereferenced without a null check. If the first key hashes to 63910 and
                     // another entry follows, the second key is used. For example, with
                     // [63910-key, Yes] the result is "Yes"; with [63910-key] alone, that key
                     // itself is used.
                     ObjectEntry state = dict.getFirstEntry();
                     if ( state.getToken().getHash() == 63910 && state.getNext() != null )
                     {
                        state = state.getNext();
                     }
                     exportValue = state.getToken().getName();
               }
               entry = entry.getNext();
            } while ( entry != null );
         }
      }
   }

   private String getSelectedOption( )
   {
      PdfObject obj;
      // With child fields, value must be an array, and the index carried by the value-entry name
      // token picks the item. Without children, a string value is used directly and an array value
      // supplies its first item. The caller has already ruled out a null value.
      if ( super.hasChildFields() )
      {
         obj = ( ( ArrayObject ) value ).getItem( ( ( NameToken ) super.getValueEntry() ).getIndex() );
      }
      else if ( value.getKind() == PdfObjectType.STRINGOBJECT )
      {
         obj = value;
      }
      else
      {
         obj = ( ( ArrayObject ) value ).getItem( 0 );
      }
      return ( ( PdfString2 ) obj ).getText();
   }

   private String getDefaultOption( )
   {
      PdfObject obj;
      // Mirrors getSelectedOption, but indexes with the default-value entry instead of the current
      // value entry.
      if ( super.hasChildFields() )
      {
         obj = ( ( ArrayObject ) value ).getItem( ( ( NameToken ) super.getDefaultValueEntry() ).getIndex() );
      }
      else if ( value.getKind() == PdfObjectType.STRINGOBJECT )
      {
         obj = value;
      }
      else
      {
         obj = ( ( ArrayObject ) value ).getItem( 0 );
      }
      return ( ( PdfString2 ) obj ).getText();
   }

   // Takes the first entry name other than the off state as the value object.
   private void findValueObject( PdfDictionary dict )
   {
      ObjectEntry entry = dict.getFirstEntry();
      if ( entry != null )
      {
         do
         {
            // If the dictionary is empty or every key hashes to 63910, nothing is assigned and
            // valueObject stays null.
            if ( entry.getToken().getHash() != 63910 )
            {
               valueObject = entry.getToken();
               return;
            }
            entry = entry.getNext();
         } while ( entry != null );
      }
   }

   private void loadFont( PdfDictionary dict )
   {
      // The recursion stops descending once a font is set, because each call re-checks
      // super.getFont().
      if ( dict != null && super.getFont() == null )
      {
         ObjectEntry entry = dict.getFirstEntry();
         while ( entry != null )
         {
            switch ( entry.getToken().getHash() )
            {
               // Entries hashed 14 and 308085382 are both resolved as dictionaries and searched
               // recursively. Reassigning the parameter does not affect the outer loop.
               case 14:
                  dict = ( PdfDictionary ) entry.getObject().resolve( getResolver() );
                  loadFont( dict );
                  break;
               case 308085382:
                  dict = ( PdfDictionary ) entry.getObject().resolve( getResolver() );
                  loadFont( dict );
                  break;
               case 1768372:
                  if ( super.getFont() == null )
                  {
                     dict = ( PdfDictionary ) entry.getObject().resolve( getResolver() );
                     ObjectEntry subEntry = dict.getFirstEntry();
                     while ( subEntry != null )
                     {
                        PdfObject obj = subEntry.getObject();
                        // Each reference-valued entry sets the font and registers it with the form
                        // under its key name, so the last reference in this dictionary becomes the
                        // field's font.
                        if ( obj.getKind() == PdfObjectType.REFERENCEOBJECT )
                        {
                           FontRef ref = new FontRef( subEntry.getObject(), getResolver() );
                           super.setFont( ref );
                           getForm().putFont( subEntry.getToken().getName(), ref );
                        }
                        subEntry = subEntry.getNext();
                     }
                  }
                  break;
            }
            entry = entry.getNext();
         }
      }
      // This fallback runs at every recursion level, but Helvetica is assigned only when no
      // reference font was found anywhere.
      if ( super.getFont() == null )
      {
         super.setFont( Font.getHelvetica() );
      }
   }

   NameToken getValueObject( )
   {
      this.loadValueObject();
      return valueObject;
   }

   public String getOptionName( )
   {
      if ( optionName != null )
      {
         return optionName.getText();
      }
      else
      {
         return null;
      }
   }

   String[] getValues( )
   {
      // Without a stored value, the names come from each child's value object in child order, or
      // from this field's own value object. Those value objects must exist, since getName is
      // called on them directly.
      if ( value == null )
      {
         if ( this.hasChildFields() )
         {
            String[] l = new String[ getChildFields().size() ];
            for ( int x = 0; x < getChildFields().size(); x++ )
            {
               l[ x ] = ( ( PdfButtonField ) getChildFields().getPdfFormField( x ) ).getValueObject().getName();
            }
            return l;
         }
         else
         {
            return new String[]
            {
               this.getValueObject().getName()
            };
         }
      }
      else
      {
         if ( value instanceof PdfString2 )
         {
            return new String[]
            {
               ( ( PdfString2 ) value ).getText()
            };
         }
         else
         {
            // Every array item is cast to a string, so an array holding any other kind fails here.
            ArrayObject arr = ( ArrayObject ) value;
            String[] l = new String[ arr.getItemCount() ];
            for ( int x = 0; x < arr.getItemCount(); x++ )
            {
               l[ x ] = ( ( PdfString2 ) arr.getItem( x ) ).getText();
            }
            return l;
         }
      }
   }

   PdfObject getRawValue( )
   {
      return value;
   }

   /** 
    * Creates the {@link FormField} matching this {@link PdfButtonField}'s type.
    * @return a {@link PushButtonField} if the {@link PdfButtonField} is a pushbutton;
    * a {@link RadioField} if the {@link PdfButtonField} is a radio button; otherwise,
    * a {@link CheckField}.
    */
   @Override
   public FormField createFormField( int pageNumber )
   {
      // Both bits are masked together, so only one of them set on its own selects radio or
      // pushbutton. If both bits are set, or neither is, the mask matches neither case and a
      // CheckField is returned.
      switch ( getFlags().getValue() & ( FormFieldFlagsConstant.RADIO | FormFieldFlagsConstant.PUSHBUTTON ) )
      {
         case FormFieldFlagsConstant.RADIO:
            return new RadioField( this, pageNumber );
         case FormFieldFlagsConstant.PUSHBUTTON:
            return new PushButtonField( this, pageNumber );
         default:
            return new CheckField( this, pageNumber );
      }
   }

   FieldMatch findField( String value )
   {
      // Spaces are replaced before any comparison, so both stored strings and state names are
      // compared against the rewritten text.
      value = value.replaceAll( " ", decodedStrings[ 1 ] );
      if ( this.value != null )
      {
         if ( this.value.getKind() == PdfObjectType.STRINGOBJECT && ( ( PdfString2 ) this.value ).getText().equals( value ) )
         {
            return new FieldMatch( getValueObject(), ( PdfString2 ) this.value );
         }
         else
         {
            if ( this.value.getKind() == PdfObjectType.ARRAYOBJECT )
            {
               ArrayObject arr = ( ArrayObject ) this.value;
               // The position x of the matching array item also picks child field x, which assumes
               // children and array items line up one to one. An array with no match returns null
               // at once and skips the name-based search below.
               for ( int x = 0; x < arr.getItemCount(); x++ )
               {
                  if ( ( ( PdfString2 ) arr.getItem( x ) ).getText().equals( value ) )
                  {
                     if ( this.getChildFields() != null )
                     {
                        return new FieldMatch( ( ( PdfButtonField ) this.getChildFields().getPdfFormField( x ) ).getValueObject(),
                           ( PdfString2 ) arr.getItem( x ) );
                     }
                     else
                     {
                        return new FieldMatch( getValueObject(), ( PdfString2 ) arr.getItem( x ) );
                     }
                  }
               }
               return null;
            }
         }
      }
      // Reached when value is null or is a non-matching string. Children are tried in order, and
      // the first one whose value-object name equals the text wins, before this field's own name
      // is tried.
      if ( hasChildFields() )
      {
         for ( int x = 0; x < getChildFields().size(); x++ )
         {
            PdfButtonField f = ( PdfButtonField ) getChildFields().getPdfFormField( x );
            if ( f.getValueObject() != null && f.getValueObject().getName().equals( value ) )
            {
               return new FieldMatch( f.getValueObject() );
            }
         }
      }
      if ( this.getValueObject() != null && this.getValueObject().getName().equals( value ) )
      {
         return new FieldMatch( getValueObject() );
      }
      return null;
   }

   /** 
    * Gets the {@link PdfButtonField}'s default checked value.
    * @return the {@link PdfButtonField}'s default checked value.
    */
   @Override
   public String getDefaultValue( )
   {
      // With no default entry, the superclass supplies the result. A default name hashing to 63910
      // yields a single space. Otherwise the result is the default name itself, or, when an option
      // value exists, the string it selects.
      if ( super.getDefaultValueEntry() == null )
      {
         return super.getDefaultValue();
      }
      else
      {
         if ( ( ( NameToken ) super.getDefaultValueEntry() ).getHash() == 63910 )
         {
            return " ";
         }
         else
         {
            if ( value == null )
            {
               return ( ( NameToken ) super.getDefaultValueEntry() ).getName();
            }
            else
            {
               return getDefaultOption();
            }
         }
      }
   }

   /**
    * Gets the checked value which represents a checked state for this {@link PdfButtonField}.
    * @return the checked value which represents a checked state for this {@link PdfButtonField}.
    */
   @Override
   public String getExportValue( )
   {
      // A field counts as a pushbutton here only when the pushbutton bit is set and the radio bit
      // is not, matching createFormField. Such fields always report an empty export value.
      if ( ( getFlags().getValue() & ( FormFieldFlagsConstant.RADIO | FormFieldFlagsConstant.PUSHBUTTON ) ) == FormFieldFlagsConstant.PUSHBUTTON )
      {
         return "";
      }
      else
      {
         if ( exportValue == null || exportValue.length() == 0 )
         {
            loadExportValue();
         }
      }
      return exportValue;
   }

   /** 
    * Gets the font used by the {@link PdfButtonField}.
    * @return the font used by the {@link PdfButtonField}.
    */
   @Override
   public com.dravomex.dynamicpdf.Font getFont( )
   {
      return super.getFont();
   }

   /** 
    * Gets a flag specifying whether a field shall not toggle to the off state when clicked by the user.
    * @return true if the field shall not toggle to the off state when clicked by the user.
    */
   @Override
   public boolean getNoToggleToOff( )
   {
      // The flag is inherited by walking up the parents until one has a flags entry. If no
      // ancestor has one, the result is false. getPushbutton, getRadio and getRadiosInUnison
      // follow the same chain.
      if ( super.getFlagsEntry() == null )
      {
         if ( super.getParent() != null )
         {
            return super.getParent().getNoToggleToOff();
         }
         else
         {
            return false;
         }
      }
      else
      {
         return ( super.getFlagsValue() & FormFieldFlagsConstant.NOTOGGLETOOFF ) == FormFieldFlagsConstant.NOTOGGLETOOFF;
      }
   }

   /** 
    * Gets a flag specifying whether the field is a pushbutton with no defined on or off state.
    * @return true if the field is a pushbutton with no defined on or off state.
    */
   @Override
   public boolean getPushbutton( )
   {
      if ( super.getFlagsEntry() == null )
      {
         if ( super.getParent() != null )
         {
            return super.getParent().getPushbutton();
         }
         else
         {
            return false;
         }
      }
      else
      {
         return ( super.getFlagsValue() & FormFieldFlagsConstant.PUSHBUTTON ) == FormFieldFlagsConstant.PUSHBUTTON;
      }
   }

   /** 
    * Gets a flag specifying whether a field is a radio button or checkbox.
    * @return true if a field is a radio button.
    */
   @Override
   public boolean getRadio( )
   {
      if ( super.getFlagsEntry() == null )
      {
         if ( super.getParent() != null )
         {
            return super.getParent().getRadio();
         }
         else
         {
            return false;
         }
      }
      else
      {
         return ( super.getFlagsValue() & FormFieldFlagsConstant.RADIO ) == FormFieldFlagsConstant.RADIO;
      }
   }

   /** 
    * Gets a flag specifying whether to update all the widgets for a field having this field's name when this field's state is set.
    * @return true if all the widgets for a field having this field's name shall be updated when this field's state is set.
    */
   @Override
   public boolean getRadiosInUnison( )
   {
      if ( super.getFlagsEntry() == null )
      {
         if ( super.getParent() != null )
         {
            return super.getParent().getRadiosInUnison();
         }
         else
         {
            return false;
         }
      }
      else
      {
         // This bit is shared with a text-field meaning, so its reading as "radios in unison"
         // depends on the field being a button.
         return ( super.getFlagsValue() & FormFieldFlagsConstant.RADIOSINUNISONORRICHTEXT ) == FormFieldFlagsConstant.RADIOSINUNISONORRICHTEXT;
      }
   }

   /** 
    * Gets the current value of the {@link PdfButtonField}.
    * @return the current value of the {@link PdfButtonField}.
    */
   @Override
   public String getValue( )
   {
      // Same branching as getDefaultValue, except that a value name hashing to 63910 yields an
      // empty string rather than a space.
      if ( super.getValueEntry() == null )
      {
         return super.getValue();
      }
      else
      {
         if ( ( ( NameToken ) super.getValueEntry() ).getHash() == 63910 )
         {
            return "";
         }
         else
         {
            if ( value == null )
            {
               return ( ( NameToken ) super.getValueEntry() ).getName();
            }
            else
            {
               return getSelectedOption();
            }
         }
      }
   }
}
