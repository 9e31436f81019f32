package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

//
//  PageResourceList
//

/**

*   <b>PageResourceList</b> is a class used to
*	manage PDF page resources involved in PDF page content.
**/
public class PageResourceList extends DocumentResourceList {

   /**
    * Field drawIndex
    */
   private int drawIndex = 0;
   /**
    * Field pageOffsets
    */
   private int[] pageOffsets;
   /**
    * Field finalizedCount
    */
   private int finalizedCount = 0;

   /**
    *	Initializes a new instance of the <b>PageResourceList</b> class with the 
	*	specified starting index.
    * @param        index index: Starting index
    **/
   public PageResourceList(int index) {
      super(index);
      pageOffsets = new int[0];
   }

   /**
    *	Initializes a new instance of the <b>PageResourceList</b> class with the 
	*	specified index and size.
    * @param        index index: Starting index
    * @param        pageCount pageCount: Size as the nubmer of pages
    **/

   public PageResourceList(int index, int pageCount) {
      super(index);
      pageOffsets = new int[pageCount];
   }

   /**
    * Draws the resources not yet drawn.
    * 
    * @param        d PdfWriter2: Writer to draw to
    **/
   public void draw(PdfWriter2 d) {
      while (drawIndex < getResources().size()) {
         Resource r = (Resource)getResources().get(drawIndex);
         d.setFlag((byte)r.getResourceType().getValue());
         r.draw(d);
         drawIndex++;
      }
      d.setFlag((byte)0);
   }

   /**
    * Finalises the page resources for this <b>PageResourceList</b>.
    **/
   
   public void finalizePage() {
      if (finalizedCount == pageOffsets.length) {
         pageOffsets = java.util.Arrays.copyOf(pageOffsets, finalizedCount * 2 + 1);
      }
      pageOffsets[finalizedCount++] = super.size2();
   }
}
