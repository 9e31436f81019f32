/*
 * Pairs an attribute value with the attribute object that owns it, sorts plain values into name,
 * number or boolean codes, and writes them through AttributeObject.writeValue. writeTo goes
 * through drawValue, so a subclass that holds an array can change the output by overriding either
 * method.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the values of structure attributes (an attribute object's entries).
 * A plain value is a Number, a String (written as a name) or a Boolean; subclasses hold arrays.
 */
abstract class BarSpace
{
    /** Type code of a name value. */
    static final byte NAME = 49;
    /** Type code of a number value. */
    static final byte NUMBER = 50;
    /** Type code of a boolean value. */
    static final byte BOOLEAN = 51;

    private final AttributeObject owner;
    private final Object value;

    BarSpace(AttributeObject owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    /** Gets the attribute object the value belongs to. */
    AttributeObject getOwner() {
        return this.owner;
    }

    /** Gets the plain value, or null for an array value. */
    Object getValue() {
        return this.value;
    }

    /** Gets the type code of the value. */
    byte getTypeCode() {
        return this.getType();
    }

    /** Gets the type code of a plain value. */
    byte getType() {
        // Number is tested first, then Boolean; anything else, including a null value, is reported
        // as a name.
        if (this.value instanceof Number) {
            return NUMBER;
        }
        if (this.value instanceof Boolean) {
            return BOOLEAN;
        }
        return NAME;
    }

    /** Writes the value. */
    void writeTo(DocumentWriter writer) {
        this.drawValue(writer);
    }

    /** Writes a plain value. */
    void drawValue(DocumentWriter writer) {
        AttributeObject.writeValue(writer, this.value);
    }
}
