/*
 * Holds one inspection check: an id and label fixed at construction, plus a selected flag that can
 * change.
 */
package com.selrania.model;

import java.io.Serializable;

/**
 * One check box of the inspection form: a defect with an id that is unique across the form, its
 * label, and whether the driver ticked it. Serializable because the Report holding it travels in
 * a Bundle.
 */
public class InspectionPoint implements Serializable {

    private int id;
    private String text;
    /**
     * Starts false, so a new point stays unticked until setSelected(true) is called.
     */
    private boolean selected;

    /**
     * Id and text have no setters, so only selected can change after construction.
     */
    public InspectionPoint(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
