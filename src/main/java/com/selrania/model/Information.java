/*
 * Holds one vehicle row as plain data, filled through setters and read through getters, with no
 * checks or conversions.
 */
package com.selrania.model;

/**
 * Details of a vehicle as stored in the _information table: row id, unit number, VIN,
 * registration and license plate. Tractor and Trailer extend it; number and VIN are visible to
 * them because Tractor.isAvailable() reads them.
 */
public class Information {

    /**
     * Zero until setId is called; the value is never checked against the table.
     */
    private int id;
    protected String number;
    protected String VIN;
    /**
     * Registration and license plate are independent strings; nothing here ties either of them to
     * the VIN.
     */
    private String registration;
    private String licensePlate;

    public Information() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }
}
