/*
 * Provides a lazily created shared trailer record that starts empty, while the public constructor
 * also allows separate instances.
 */
package com.selrania.model;

public class Trailer extends Information {
    static Trailer instance;

    public Trailer(String number, String VIN) {
        this.number = number;
        this.VIN = VIN;
    }

    public static Trailer getInstance() {
        if (instance == null) {
            instance = new Trailer("", "");
        }
        return instance;
    }
}
