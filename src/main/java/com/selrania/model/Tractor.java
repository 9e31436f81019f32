/*
 * Provides one shared, lazily created tractor record that starts empty, and reports whether both
 * its number and VIN are filled in.
 */
package com.selrania.model;

public class Tractor extends Information {
    static Tractor instance;

    private Tractor(String number, String VIN) {
        this.number = number;
        this.VIN = VIN;
    }

    public static Tractor getInstance() {
        if (instance == null) {
            instance = new Tractor("", "");
        }
        return instance;
    }

    /**
     * Both fields must be non-null here, since isEmpty is called on each.
     */
    public boolean isAvailable() {
        return !number.isEmpty() && !VIN.isEmpty();
    }
}
