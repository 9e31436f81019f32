/*
 * Lists the four encryption kinds as shared constant instances, each holding an int code from the
 * VAR_ constants. Equality and hash codes follow that code, and getName maps the code back to the
 * constant's name.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the kind of encryption used by an existing PDF document.
 */
public class SecurityInfo extends Enums {
    public static final int VAR_RC440 = 0;
    public static final int VAR_RC4128 = 1;
    public static final int VAR_AES128 = 2;
    public static final int VAR_AES256 = 3;

    /** 40 bit RC4 encryption. */
    public static final SecurityInfo RC440;
    /** 128 bit RC4 encryption. */
    public static final SecurityInfo RC4128;
    /** 128 bit AES encryption. */
    public static final SecurityInfo Aes128;
    /** 256 bit AES encryption. */
    public static final SecurityInfo Aes256;

    /**
     * Instances are created only in the static block below, so the four constants are the only
     * instances this class makes.
     */
    private SecurityInfo(int value) {
        super(value);
    }

    public boolean equals(Object other) {
        return (other instanceof SecurityInfo) && (((SecurityInfo) other).getValue() == getValue());
    }

    public int hashCode() {
        return getValue();
    }

    public String getName() {
        switch (getValue()) {
        case VAR_RC440:
            return "RC440";
        case VAR_RC4128:
            return "RC4128";
        case VAR_AES128:
            return "Aes128";
        case VAR_AES256:
            return "Aes256";
        }
        // A code with no matching constant is named by its number, for example "7".
        return String.valueOf(getValue());
    }

    public String toString() {
        return getName();
    }

    static {
        RC440 = new SecurityInfo(VAR_RC440);
        RC4128 = new SecurityInfo(VAR_RC4128);
        Aes128 = new SecurityInfo(VAR_AES128);
        Aes256 = new SecurityInfo(VAR_AES256);
    }
}
