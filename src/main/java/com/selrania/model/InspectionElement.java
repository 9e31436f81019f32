/*
 * Holds a named group of inspection points, split into minor and major defect lists that both
 * start empty. updatePoint finds a point by id and sets its selection, and selectAll sets every
 * point in both lists. The getters return the lists themselves, so callers fill them in place.
 */
package com.selrania.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectionElement implements Serializable {

    private String name;
    private List<InspectionPoint> minorDefects;
    private List<InspectionPoint> majorDefects;

    InspectionElement(String name) {
        this.name = name;
        this.minorDefects = new ArrayList<InspectionPoint>();
        this.majorDefects = new ArrayList<InspectionPoint>();
    }

    public String getName() {
        return this.name;
    }

    public List<InspectionPoint> getMinorDefects() {
        return this.minorDefects;
    }

    public List<InspectionPoint> getMajorDefects() {
        return this.majorDefects;
    }

    /**
     * Minor defects are searched first and the first id match wins; returns false, changing
     * nothing, when no point has that id.
     */
    public boolean updatePoint(int id, boolean selected) {
        for (InspectionPoint inspectionPoint : this.minorDefects) {
            if (inspectionPoint.getId() == id) {
                inspectionPoint.setSelected(selected);
                return true;
            }
        }
        for (InspectionPoint inspectionPoint : this.majorDefects) {
            if (inspectionPoint.getId() == id) {
                inspectionPoint.setSelected(selected);
                return true;
            }
        }
        return false;
    }

    public void selectAll(boolean selected) {
        for (InspectionPoint inspectionPoint : this.minorDefects) {
            inspectionPoint.setSelected(selected);
        }
        for (InspectionPoint inspectionPoint : this.majorDefects) {
            inspectionPoint.setSelected(selected);
        }
    }

}
