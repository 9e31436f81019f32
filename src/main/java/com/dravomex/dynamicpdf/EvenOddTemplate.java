package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * The <b>EvenOddTemplate</b> class represents a template for 
 *even and odd page elements, providing methods to add elements into page 
 *header and footer areas.
 */
public class EvenOddTemplate extends Template {
    private Group evenElements = new Group();
    private Group oddElements = new Group();

		/** Specifies the PDF objects for this PageElement in IndirectObject object model. */
    @Override
    public void draw(PageWriter pageWriter) {
			super.getElements().draw(pageWriter);
				
      if (pageWriter.getPageNumber() % 2 == 0) {
				evenElements.draw(pageWriter);
				if (!Enums.defaultFlag) return;
			}
      oddElements.draw(pageWriter);
    }		
		/**
	* Gets a group of page elements for the even page.
			*/
    public Group getEvenElements() {
				return evenElements;
			}
		/**
	* Gets a group of page elements for the odd page.
			*/
    public Group getOddElements() {
				return oddElements;
			}
		
		/**
	* Gets a value that indicates whether this template has an element or not.
	*@param pageNumber is a page number to which all template elements belongs.
			*/
    @Override
    public boolean hasPageElements(int pageNumber) {
      if (super.getElements().size() > 0) return true;			
      else if (pageNumber % 2 == 0) return (evenElements.size() > 0 ? true : false);
			else return (oddElements.size() > 0 ? true : false);
                 }
}
