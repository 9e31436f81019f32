/*
 * Base for everything written as indirect PDF objects. Each instance gets a process-wide unique id
 * on construction, used to find it again in resource lists, and an object number that stays 0
 * until setObjectNumber assigns one. Subclasses write themselves through draw(DocumentWriter) and
 * override the defaults that give how many objects they need, which resource dictionary entry they
 * belong to and how they behave as form fields.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfWriter2;

/**
 * Base class of every object the document writes as one or more indirect PDF objects
 * (fonts, images, annotations, form fields, structure elements, content streams, ...).
 */
public abstract class Resource
{
    /** Control-flow switches consulted by the library; zero unless set. */
    public static int branchCount;
    public static int checkFlag;
    public static int controlFlag;
    public static int counter;
    public static int drawCount;
    public static int flag;
    public static int flowCheck;
    public static int state;
    public static int stateCounter;
    public static int toggleCount;

    /** PDF names shared by the resource writers. */
    public static byte[] text_Filter = new byte[] {70, 105, 108, 116, 101, 114};
    public static byte[] text_FlateDecode = new byte[] {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
    public static byte[] text_Font = new byte[] {70, 111, 110, 116};
    public static byte[] text_Form = new byte[] {70, 111, 114, 109};
    public static byte[] text_Image = new byte[] {73, 109, 97, 103, 101};
    public static byte[] text_Length = new byte[] {76, 101, 110, 103, 116, 104};
    public static byte[] text_SubType = new byte[] {83, 117, 98, 116, 121, 112, 101};
    public static byte[] text_Type = new byte[] {84, 121, 112, 101};
    public static byte[] text_XObject = new byte[] {88, 79, 98, 106, 101, 99, 116};

    /**
     * Private and changed only inside the synchronized newUid, so two calls to newUid never return
     * the same value.
     */
    private static long lastUid;

    private final long uid;
    /**
     * 0 means that no number is assigned yet; needsObjectNumber relies on this.
     */
    private int objectNumber;

    /** Creates a resource with a new unique id. */
    public Resource() {
        this(newUid());
    }

    /** Creates a resource with the given unique id. */
    public Resource(long uid) {
        this.uid = uid;
    }

    /** Returns a new id, unique within this process, for a resource. */
    public static synchronized long newUid() {
        // Pre-increment, so the ids start at 1.
        return ++lastUid;
    }

    /** Gets the unique id of this resource, used to find it again in resource lists. */
    public long getUid() {
        return this.uid;
    }

    /** Writes the resource as PDF objects. */
    public abstract void draw(DocumentWriter writer);

    /** Writes the resource to a writer that buffers its objects. */
    public void draw(PdfWriter2 writer) {
        // The cast selects the abstract overload, so subclasses only need to implement the
        // DocumentWriter version; without the cast this method would call itself.
        this.draw((DocumentWriter) writer);
    }

    /** Gets the number of indirect objects {@link #draw(DocumentWriter)} writes. */
    public int getRequiredPdfObjects() {
        return 1;
    }

    /** Gets the kind of resource dictionary entry the resource is listed under on a page. */
    public ResourceType getResourceType() {
        return ResourceType.XOBJECT;
    }

    /** Tells whether the object number must be assigned before the document is written. */
    public boolean needsObjectNumber() {
        // A resource needs a number only when it writes at least one object and has none yet; a
        // subclass that returns 0 from getRequiredPdfObjects never asks for one.
        return this.objectNumber == 0 && this.getRequiredPdfObjects() > 0;
    }

    /** Sets the object number assigned to the resource. */
    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    /** Gets the object number assigned to the resource, or 0 when none was assigned. */
    public int getObjectNumber() {
        return this.objectNumber;
    }

    /** Gets how the resource is output when it is a form field; other resources inherit the document setting. */
    public FormFieldOutput getFieldOutput() {
        return FormFieldOutput.INHERIT;
    }

    /** Tells whether the resource is left out of the page's annotation array. */
    public boolean isExcluded() {
        return false;
    }

    /** Tells whether the resource is drawn into the page content when form output is flattened. */
    public boolean isFlattenable() {
        return false;
    }
}
