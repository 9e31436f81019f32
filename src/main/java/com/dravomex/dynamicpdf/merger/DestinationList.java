/*
 * Collects the boxes of a page, inherited values first and the page's own ones after, and derives
 * the visible area from the media and crop boxes. finish computes that area; getDimensions and
 * getVisibleArea run it on first use. Setter calls made later are not reflected until finish runs
 * again. Trim, bleed, art and clip boxes are stored and copied but do not affect the size.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageDimensions;

/**
 * The boxes of a page (media, crop, trim, bleed and art box), either its own or inherited from
 * the page tree. The size of the page is that of its crop box, clipped to its media box.
 */
class DestinationList {
    // US Letter, the size of a page whose media box cannot be found
    private static final float defaultWidth = 612;
    private static final float defaultHeight = 792;
    private DestinationEntry mediaBox = null;
    private DestinationEntry cropBox = null;
    private DestinationEntry trimBox = null;
    private DestinationEntry bleedBox = null;
    private DestinationEntry artBox = null;
    private DestinationEntry clipBox = null;
    private DestinationEntry visible = null;

    DestinationList() {
    }

    /**
     * Sets the media box inherited from the page tree.
     */
    void add(DestinationEntry mediaBox) {
        this.mediaBox = mediaBox;
    }

    /**
     * Sets the crop box inherited from the page tree.
     */
    void addSecondary(DestinationEntry cropBox) {
        this.cropBox = cropBox;
    }

    void setMediaBox(DestinationEntry box) {
        this.mediaBox = box;
    }

    void setCropBox(DestinationEntry box) {
        this.cropBox = box;
    }

    void setTrimBox(DestinationEntry box) {
        this.trimBox = box;
    }

    void setBleedBox(DestinationEntry box) {
        this.bleedBox = box;
    }

    void setArtBox(DestinationEntry box) {
        this.artBox = box;
    }

    void setClipBox(DestinationEntry box) {
        this.clipBox = box;
    }

    /**
     * Gets a copy of this list, which a page changes with its own boxes.
     */
    DestinationList copy() {
        // The visible area is not copied, so the copy computes its own from whatever boxes it ends
        // up with.
        DestinationList list = new DestinationList();
        list.mediaBox = this.mediaBox;
        list.cropBox = this.cropBox;
        list.trimBox = this.trimBox;
        list.bleedBox = this.bleedBox;
        list.artBox = this.artBox;
        list.clipBox = this.clipBox;
        return list;
    }

    /**
     * Computes the visible area of the page once all its boxes are known.
     */
    void finish() {
        // The media box is clipped to the crop box when both exist, and either one alone is used
        // as is; media [0 0 612 792] with crop [36 36 576 756] gives 540 by 720.
        DestinationEntry area = this.mediaBox;
        if (area == null) {
            area = this.cropBox;
        } else if (this.cropBox != null) {
            area = area.intersect(this.cropBox);
        }
        this.visible = area;
    }

    /**
     * Gets the dimensions of the page.
     */
    PageDimensions getDimensions() {
        if (this.visible == null) {
            finish();
        }
        // No box, or a zero or negative width or height, falls back to 612 by 792; the last
        // argument is always 0.
        if (this.visible == null || this.visible.getWidth() <= 0 || this.visible.getHeight() <= 0) {
            return new PageDimensions(defaultWidth, defaultHeight, 0);
        }
        return new PageDimensions(this.visible.getWidth(), this.visible.getHeight(), 0);
    }

    /**
     * Gets the visible area of the page.
     */
    DestinationEntry getVisibleArea() {
        if (this.visible == null) {
            finish();
        }
        return this.visible;
    }
}
