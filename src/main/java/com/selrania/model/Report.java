/*
 * Serializable model of one inspection report: vehicle condition, picture files, vehicle and
 * trailer inspection data, up to three signature files with names, remarks, odometer, seal number
 * and the generated report files. getReportItem turns it into a ReportItem and also reads the
 * current user, tractor and trailer from global instances at the moment of the call.
 * updateInspectionPoint copies a point's selection into the matching point held in the vehicle or
 * trailer data.
 */
package com.selrania.model;

import com.selrania.Core;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Report implements Serializable {

    private long timestamp;

    /**
     * A report starts as satisfactory until setCondition changes it.
     */
    private VehicleCondition condition = VehicleCondition.SATISFACTORY;
    /**
     * getPictures returns this list itself, so pictures are added through it.
     */
    private List<File> pictures = new ArrayList<File>();

    // details
    private VehicleInspectionData vehicleInspectionData;
    private TrailerInspectionData trailerInspectionData;

    // signatures
    private File driverSignature;
    private File mechanicSignature;
    private File carrierSignature;
    /**
     * The three names default to empty strings, while remarks, odometer and seal number start
     * null.
     */
    private String mechanicName = "";
    private String carrierName  = "";
    private String driverName   = "";

    private String remarks;
    // end signatures
    private String odometer;

    private String sealNumber;

    // reports
    private File reportFile;
    private File reportLargeFile;

    private boolean existCarrierSignature = false;


    public VehicleCondition getCondition() {
        return condition;
    }

    public void setCondition(VehicleCondition condition) {
        this.condition = condition;
    }

    public List<File> getPictures() {
        return this.pictures;
    }

    public File getDriverSignature() {
        return this.driverSignature;
    }

    public void setDriverSignature(File driverSignature) {
        this.driverSignature = driverSignature;
    }

    public File getMechanicSignature() {
        return this.mechanicSignature;
    }

    public void setMechanicSignature(File mechanicSignature) {
        this.mechanicSignature = mechanicSignature;
    }

    public String getMechanicName() {
        return this.mechanicName;
    }

    public void setMechanicName(String mechanicName) {
        this.mechanicName = mechanicName;
    }

    /**
     * The name the driver typed on the signature screen, or "" when the user's names were used.
     */
    public String getDriverName() {
        return this.driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public File getCarrierSignature() {
        return this.carrierSignature;
    }

    public void setCarrierSignature(File carrierSignature) {
        this.carrierSignature = carrierSignature;
    }

    public String getCarrierName() {
        return this.carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    /**
     * Counts the signature files that are set, giving a value from 0 to 3.
     */
    public int getSignatures() {
        int number = 0;

        if (this.driverSignature != null) {
            number += 1;
        }
        if (this.mechanicSignature != null) {
            number += 1;
        }
        if (this.carrierSignature != null) {
            number += 1;
        }
        return number;
    }

    /**
     * Builds a new list in the order driver, mechanic, carrier, skipping any that are unset.
     */
    public List<File> getSignatureList() {
        List<File> files = new ArrayList<File>();
        if (this.driverSignature != null) files.add(this.driverSignature);
        if (this.mechanicSignature != null) files.add(this.mechanicSignature);
        if (this.carrierSignature != null) files.add(this.carrierSignature);

        return files;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOdometer() {
        return this.odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getSealNumber() {
        return this.sealNumber;
    }

    public void setSealNumber(String sealNumber) {
        this.sealNumber = sealNumber;
    }

    public File getReportFile() {
        return this.reportFile;
    }

    public void setReportFile(File reportFile) {
        this.reportFile = reportFile;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public File getReportLargeFile() {
        return this.reportLargeFile;
    }

    public void setReportLargeFile(File reportLargeFile) {
        this.reportLargeFile = reportLargeFile;
    }

    /**
     * Requires reportFile to be set, since its name is read directly.
     */
    public ReportItem getReportItem() {
        ReportItem report = new ReportItem();
        report.setPDFFileName(this.reportFile.getName());
        report.setPDFFileStatus(1);
        report.setPDFFileNameFull((this.reportLargeFile != null) ? this.reportLargeFile.getName() : "");
        // With a large file its name is used and its status is 0; without one the name is "" and
        // the status is 2.
        report.setPDFFileFullStatus((this.reportLargeFile != null) ? 0 : 2);
        report.setCarrierSignature((this.carrierSignature != null) ? 1 : 0);
        report.setHOSDriverId(Core.USER.getHosDriverId());
        // Any condition other than DEFECTS_CORRECTED and SATISFACTORY leaves both flags at 0.
        report.setDefectCorrected((this.condition == VehicleCondition.DEFECTS_CORRECTED) ? 1 : 0);
        report.setSatisfactory((this.condition == VehicleCondition.SATISFACTORY) ? 1 : 0);
        report.setTractorNumber(Tractor.getInstance().getNumber());
        report.setTrailerNumber(Trailer.getInstance().getNumber());
        report.setRemarks(this.remarks);
        // Integer division by 1000 drops the remainder: a stored 12345 becomes 12.
        report.setTimestamp(this.timestamp / 1000);
        return report;
    }

    public List<InspectionElement> getVehicleInspectionDataElements() {
        // vehicleInspectionData must be set first; unlike the trailer getter this one has no null
        // fallback.
        return this.vehicleInspectionData.getElements();
    }

    public void setVehicleInspectionData(VehicleInspectionData data) {
        this.vehicleInspectionData = data;
    }

    /**
     * Vehicle data is searched before trailer data, and the search stops at the first element
     * holding the id, so an id present in both changes only the vehicle point; an unknown id
     * changes nothing.
     */
    public void updateInspectionPoint(InspectionPoint inspectionPoint) {
        if (this.vehicleInspectionData != null) {
            for (InspectionElement inspectionElement : this.vehicleInspectionData.getElements()) {
                if (inspectionElement.updatePoint(inspectionPoint.getId(), inspectionPoint.isSelected())) {
                    return;
                }
            }
        }
        if (this.trailerInspectionData != null) {
            for (InspectionElement inspectionElement : this.trailerInspectionData.getElements()) {
                if (inspectionElement.updatePoint(inspectionPoint.getId(), inspectionPoint.isSelected())) {
                    return;
                }
            }
        }
    }

    public VehicleInspectionData getVehicleInspectionData() {
        return this.vehicleInspectionData;
    }

    public TrailerInspectionData getTrailerInspectionData() {
        return this.trailerInspectionData;
    }

    public void setTrailerInspectionData(TrailerInspectionData data) {
        this.trailerInspectionData = data;
    }

    public List<InspectionElement> getTrailerInspectionDataElements() {
        // Returns null when no trailer data has been set.
        return (this.trailerInspectionData != null) ? this.trailerInspectionData.getElements() : null;
    }
}
