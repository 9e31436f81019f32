/*
 * Holds the trailer inspection checklist as a list of InspectionElement groups, each with minor
 * and major defect points. fillForUSA appends a fixed set of groups and points, updatePoint
 * changes one point by its ID, and selectAll applies one selected value to every group.
 */
package com.selrania.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrailerInspectionData implements Serializable {

    private List<InspectionElement> elements;

    public TrailerInspectionData() {
        elements = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up here.
     */
    public TrailerInspectionData(List<InspectionElement> elements) {
        this.elements = elements;
    }

    /**
     * Appends rather than replaces. Point IDs run from 0 to 21 without gaps across both groups,
     * and a second call would add another set with the same IDs.
     */
    public void fillForUSA() {
        InspectionElement ie1 = new InspectionElement("C-TPAT 17");
        ie1.getMinorDefects().add(new InspectionPoint(0, "Ceiling/Roof"));
        ie1.getMinorDefects().add(new InspectionPoint(1, "Floor"));
        ie1.getMinorDefects().add(new InspectionPoint(2, "Outside/Inside Doors"));
        ie1.getMinorDefects().add(new InspectionPoint(3, "Refrigeration Unit"));
        ie1.getMinorDefects().add(new InspectionPoint(4, "Tires"));

        ie1.getMajorDefects().add(new InspectionPoint(5, "Fifth Wheel"));
        ie1.getMajorDefects().add(new InspectionPoint(6, "Front Wall"));
        ie1.getMajorDefects().add(new InspectionPoint(7, "Outside/Undercarriage"));
        ie1.getMajorDefects().add(new InspectionPoint(8, "Side Walls"));

        elements.add(ie1);

        InspectionElement ie2 = new InspectionElement("Others");
        ie2.getMinorDefects().add(new InspectionPoint(9, "Brake Connections"));
        ie2.getMinorDefects().add(new InspectionPoint(10, "Coupling (King) Pin"));
        ie2.getMinorDefects().add(new InspectionPoint(11, "Hitch"));
        ie2.getMinorDefects().add(new InspectionPoint(12, "Lights"));
        ie2.getMinorDefects().add(new InspectionPoint(13, "Roof"));
        ie2.getMinorDefects().add(new InspectionPoint(14, "Tarpaulin"));
        ie2.getMinorDefects().add(new InspectionPoint(15, "Other"));

        ie2.getMajorDefects().add(new InspectionPoint(16, "Brakes"));
        ie2.getMajorDefects().add(new InspectionPoint(17, "Doors"));
        ie2.getMajorDefects().add(new InspectionPoint(18, "Landing Gear"));
        ie2.getMajorDefects().add(new InspectionPoint(19, "Reflectors / Reflective Tape"));
        ie2.getMajorDefects().add(new InspectionPoint(20, "Suspension System"));
        ie2.getMajorDefects().add(new InspectionPoint(21, "Wheels and Rims"));
        elements.add(ie2);
    }

    /**
     * Asks each group in turn and stops at the first one whose updatePoint returns true, so if IDs
     * were duplicated only the earliest matching group would change.
     */
    public void updatePoint(int inspectionPointID, boolean selected) {
        for (InspectionElement el : elements) {
            if (el.updatePoint(inspectionPointID, selected)) {
                break;
            }
        }
    }

    /**
     * Delegates to every group with no early exit.
     */
    public void selectAll(boolean selected) {
        for (InspectionElement el : elements) {
            el.selectAll(selected);
        }
    }

    public List<InspectionElement> getElements() {
        return elements;
    }
}
