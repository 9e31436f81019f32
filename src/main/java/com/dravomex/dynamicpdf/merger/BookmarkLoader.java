package com.dravomex.dynamicpdf.merger;

/**
 * This class lazily reads the entries of a dictionary, inheriting values
 * from a parent {@link BookmarkLoader}, if any.
 */
public class BookmarkLoader
{

    /**
     * This field contains the {@link PdfDictionary} for this 
     * {@link BookmarkLoader}
     */
    private PdfDictionary dict;

    /**
     * This field contains a {@link BookmarkLoader} to the parent of this {@link BookmarkLoader}, if any; otherwise, null.
     */
    private BookmarkLoader parent;

    /**
     * This field contains the {@link ActionInfo} of this {@link BookmarkLoader}, if any; otherwise, null.
     */
    private ActionInfo action;

    /** 
     * This field contains an integer value read from the dictionary,
     * inherited from the parent when the dictionary does not set it.
     */
    private int style = 0;


    /** 
     * This field contains the {@link PdfDocument} that provides the object references used by this {@link BookmarkLoader}.
     */
    private PdfDocument document;

    /**
     * This field indicates whether or not this {@link BookmarkLoader} object has been loaded.
     */
    private boolean loaded = false;
  
    /**
     * This field contains the {@link DestinationList} of this {@link BookmarkLoader}, if any; otherwise, null.
     */
    private DestinationList destinations;
  
    /** 
     * Creates a new instance of <code>BookmarkLoader</code> given a <code>com.dravomex.dynamicpdf.merger.PdfDictionary</code> object, a parent <code>BookmarkLoader</code> object, and a <code>PdfDocument</code> object.
     * @param document The <code>PdfDocument</code> which provides the object references used by this <code>BookmarkLoader</code>
     * @param dict The <code>com.dravomex.dynamicpdf.merger.PdfDictionary</code> representing this <code>BookmarkLoader</code>.
     * @param parent The parent of this <code>BookmarkLoader</code>, if any; otherwise, null.
     */
    BookmarkLoader ( PdfDocument document, PdfDictionary dict, BookmarkLoader parent )
    {
        this.document = document;
        this.dict = dict;
        this.parent = parent;
    }

    private void load( ObjectResolver resolver )
    {
        if ( !loaded )
        {
            if ( parent == null )
            {
                destinations = new DestinationList();
            }
            else
            {
                action = parent.getAction( resolver );
                style = parent.getStyle( resolver );
                destinations = parent.getDestinations( resolver );
            }          
            ObjectEntry entry = dict.getFirstEntry();
            if ( entry != null )
            {
                do
                {
                    switch ( entry.getToken().getHash() )
                    {
                        case 314525777:
                            style = ( ( NumberObject ) entry.getObject() ).intValue();
                            break;

                        case 308085382:
                            action = new ActionInfo( ( PdfDictionary ) entry.getObject().resolve( resolver ), resolver );
                            break;

                        case 227959193:
                        {
                            ArrayObject item = ( ArrayObject ) entry.getObject().resolve( resolver );
                            if ( item != null )
                            {
                                destinations.add( new DestinationEntry( item ) );
                            }
                            break;
                        }

                        case 63633402:
                        {
                            ArrayObject item = ( ArrayObject ) entry.getObject().resolve( resolver );
                            if ( item != null )
                            {
                                destinations.addSecondary( new DestinationEntry( item ) );
                            }
                            break;
                        }
                    }
                    entry = entry.getNext();
                } while ( entry != null );
            }
            loaded = true;
        }
    }

    /**
     * Gets the {@link PdfDocument} which provides the object references used by this {@link BookmarkLoader}.
     * @return the {@link PdfDocument} which provides the object references used by this {@link BookmarkLoader}.
     */
    PdfDocument getDocument()
    {
        return document;
    }

    /**
     * Gets the {@link ActionInfo} of the {@link BookmarkLoader}, if any; otherwise, null.
     * @param resolver The {@link ObjectResolver} to use to resolve any references
     * @return the {@link ActionInfo} of the {@link BookmarkLoader}, if any; otherwise, null.
     */
    ActionInfo getAction( ObjectResolver resolver )
    {
        load( resolver );
        if ( action == null )
        {
            return null;
        }
        else
        {
            return action;
        }
    }


    /** 
     * Gets a copy of the {@link DestinationList} of the BookmarkLoader, if any; otherwise, null.
     * @param resolver The {@link ObjectResolver} to use to resolve any references
     * @return a copy of the {@link DestinationList} of the {@link BookmarkLoader}, if any; otherwise, null.
     */
    DestinationList getDestinations( ObjectResolver resolver )
    {
        load( resolver );
        if ( destinations == null )
        {
            return null;
        }
        else
        {
            return destinations.copy();
        }
    }


    /** 
     * Gets the integer value read from the dictionary or inherited from the parent.
     * @param resolver The {@link ObjectResolver} to use to resolve any references
     * @return the integer value read from the dictionary or inherited from the parent.
     */
    int getStyle( ObjectResolver resolver )
    {
        load( resolver );
        return style;
    }
}
