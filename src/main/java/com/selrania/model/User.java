/*
 * Holds one driver's session data: an identity, time zone code and wiFi int fixed at construction,
 * plus settable names, carrier and rule set. TimeZone converts the stored zone code into a US time
 * zone ID string.
 */
package com.selrania.model;

public class User {
    private int hosDriverId;
    private String hosUserName;
    private int timeZone;
    private int wiFi;
    private String firstName;
    private String lastName;
    private String carrierName;
    private int ruleSetId;

    public User(int hosDriverId, String hosUserName, int timeZone, int wiFi, String firstName, String lastName, String carrierName, int ruleSetId) {
        this.hosDriverId = hosDriverId;
        this.hosUserName = hosUserName;
        this.timeZone = timeZone;
        this.wiFi = wiFi;
        this.firstName = firstName;
        this.lastName = lastName;
        this.carrierName = carrierName;
        this.ruleSetId = ruleSetId;
    }

    /**
     * Use this form when only login data is known; firstName, lastName and carrierName stay null
     * and ruleSetId stays 0 until their setters run.
     */
    public User(int hosDriverId, String hosUserName, int timeZone, int wiFi) {
        this.hosDriverId = hosDriverId;
        this.hosUserName = hosUserName;
        this.timeZone = timeZone;
        this.wiFi = wiFi;
    }

    public int getHosDriverId() {
        return hosDriverId;
    }

    public String getHosUserName() {
        return hosUserName;
    }

    /**
     * Returns the raw code; TimeZone() gives the zone ID string.
     */
    public int getTimeZone() {
        return timeZone;
    }

    public int getWiFi() {
        return wiFi;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public int getRuleSetId() {
        return ruleSetId;
    }

    public void setRuleSetId(int ruleSetId) {
        this.ruleSetId = ruleSetId;
    }

    /**
     * Maps codes 0 to 5 to zone IDs. Any other code, such as -1 or 6, falls back to US/Eastern,
     * the same result as code 0, so an unknown code cannot be told apart from Eastern by the
     * return value.
     */
    public String TimeZone() {
        switch (timeZone) {
            case 0:
                return "US/Eastern";
            case 1:
                return "US/Central";
            case 2:
                return "US/Mountain";
            case 3:
                return "US/Pacific";
            case 4:
                return "US/Alaska";
            case 5:
                return "US/Hawaii";
            default:
                return "US/Eastern";
        }
    }
}
