/*
 * Abstract base for attribute entries. Subclasses report an owner, an id and a count. writeTo
 * throws by default, so only subclasses that override it can be written, for example by
 * AttributeClass.writeTo. The error text is built once when the class loads.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class AttributeType {
    /**
     * Built once in the static block and shared by every writeTo call that is not overridden.
     */
    private static String errorMessage;

    static {
        AttributeType.errorMessage = AttributeType.decrypt(AttributeType.stringChars(""));
    }

    /**
     * XORs each char in place with a key by index mod 5: 57, 69, 48, 78, then 100 at index 4. The
     * result is interned.
     */
    private static String decrypt(char[] arrc) {
        int n = arrc.length;
        int n2 = 0;
        while (n > n2) {
            char c = arrc[n2];
            int n3 = 100;
            switch (n2 % 5) {
                case 0: {
                    n3 = 57;
                    break;
                }
                case 1: {
                    n3 = 69;
                    break;
                }
                case 2: {
                    n3 = 48;
                    break;
                }
                case 3: {
                    n3 = 78;
                    break;
                }
            }
            arrc[n2] = (char) (c ^ n3);
            ++n2;
        }
        return new String(arrc).intern();
    }

    private static char[] stringChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char) (arrc[0] ^ 100);
        }
        return arrc;
    }

    /**
     * AttributeClass compares this owner's value with 11 to decide whether to copy or filter an
     * entry.
     */
    public abstract AttributeOwner getOwner();

    public abstract int getId();
    /** Gets the number of attribute entries. */
    public abstract int getCount();

    /**
     * Throws GeneratorException every time, so a subclass that does not override this cannot be
     * written.
     */
    public void writeTo(DocumentWriter documentWriter) {
        throw new GeneratorException(AttributeType.errorMessage);
    }
}

/* class AttributeType */
