/*
 * Type-safe enumeration of PDF action types, backed by the int codes 0 to 17, with one shared
 * instance per code built in the static initializer. Equality and hashing use only the int code,
 * so any two instances with the same code are equal. getName maps each code to the name an action
 * dictionary's S entry uses, and toString returns that same name. The VAR_ constants give the raw
 * codes, so callers can switch on getValue().
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the type of an action imported from an existing PDF document (the value of the
 * action dictionary's S entry).
 */
public class ImportedActionType extends Enums {
    /**
     * The codes are consecutive and serve as switch labels in getName, so adding a type needs a
     * new code, a static instance and a matching case.
     */
    public static final int VAR_JAVA_SCRIPT = 0;
    public static final int VAR_SUBMIT_FORM = 1;
    public static final int VAR_RESET_FORM = 2;
    public static final int VAR_IMPORT_DATA = 3;
    public static final int VAR_URI = 4;
    public static final int VAR_GO_TO = 5;
    public static final int VAR_GO_TO_REMOTE = 6;
    public static final int VAR_GO_TO_EMBEDDED = 7;
    public static final int VAR_GO_TO_3DVIEW = 8;
    public static final int VAR_NAMED = 9;
    public static final int VAR_SOUND = 10;
    public static final int VAR_MOVIE = 11;
    public static final int VAR_HIDE = 12;
    public static final int VAR_LAUNCH = 13;
    public static final int VAR_SET_OCG_STATE = 14;
    public static final int VAR_RENDITION = 15;
    public static final int VAR_THREAD = 16;
    public static final int VAR_TRANSITION = 17;

    /** The JavaScript action. */
    public static final ImportedActionType JAVA_SCRIPT;
    /** The SubmitForm action. */
    public static final ImportedActionType SUBMIT_FORM;
    /** The ResetForm action. */
    public static final ImportedActionType RESET_FORM;
    /** The ImportData action. */
    public static final ImportedActionType IMPORT_DATA;
    /** The URI action. */
    public static final ImportedActionType URI;
    /** The GoTo action. */
    public static final ImportedActionType GO_TO;
    /** The GoToR action. */
    public static final ImportedActionType GO_TO_REMOTE;
    /** The GoToE action. */
    public static final ImportedActionType GO_TO_EMBEDDED;
    /** The GoTo3DView action. */
    public static final ImportedActionType GO_TO_3DVIEW;
    /** The Named action. */
    public static final ImportedActionType NAMED;
    /** The Sound action. */
    public static final ImportedActionType SOUND;
    /** The Movie action. */
    public static final ImportedActionType MOVIE;
    /** The Hide action. */
    public static final ImportedActionType HIDE;
    /** The Launch action. */
    public static final ImportedActionType LAUNCH;
    /** The SetOCGState action. */
    public static final ImportedActionType SET_OCG_STATE;
    /** The Rendition action. */
    public static final ImportedActionType RENDITION;
    /** The Thread action. */
    public static final ImportedActionType THREAD;
    /** The Trans action. */
    public static final ImportedActionType TRANSITION;

    /**
     * The constructor is private, so only the static block creates instances; super(value) stores
     * the code that getValue returns.
     */
    private ImportedActionType(int value) {
        super(value);
    }

    public boolean equals(Object other) {
        // Compares codes, not identity; for example, any instance whose value is 5 equals GO_TO.
        return (other instanceof ImportedActionType) && (((ImportedActionType) other).getValue() == getValue());
    }

    public int hashCode() {
        // Uses the code itself as the hash, which stays consistent with equals.
        return getValue();
    }

    /**
     * Gets the name of the action type as written in a PDF action dictionary.
     */
    public String getName() {
        // Several PDF names are shorter than the constant names; for example, code 6
        // (VAR_GO_TO_REMOTE) yields "GoToR" and code 17 yields "Trans".
        switch (getValue()) {
        case VAR_JAVA_SCRIPT:
            return "JavaScript";
        case VAR_SUBMIT_FORM:
            return "SubmitForm";
        case VAR_RESET_FORM:
            return "ResetForm";
        case VAR_IMPORT_DATA:
            return "ImportData";
        case VAR_URI:
            return "URI";
        case VAR_GO_TO:
            return "GoTo";
        case VAR_GO_TO_REMOTE:
            return "GoToR";
        case VAR_GO_TO_EMBEDDED:
            return "GoToE";
        case VAR_GO_TO_3DVIEW:
            return "GoTo3DView";
        case VAR_NAMED:
            return "Named";
        case VAR_SOUND:
            return "Sound";
        case VAR_MOVIE:
            return "Movie";
        case VAR_HIDE:
            return "Hide";
        case VAR_LAUNCH:
            return "Launch";
        case VAR_SET_OCG_STATE:
            return "SetOCGState";
        case VAR_RENDITION:
            return "Rendition";
        case VAR_THREAD:
            return "Thread";
        case VAR_TRANSITION:
            return "Trans";
        }
        // A code without a case is returned as its decimal digits, so a value of 42 would give
        // "42".
        return String.valueOf(getValue());
    }

    public String toString() {
        return getName();
    }

    static {
        // The VAR_ codes are compile-time constants, so they already hold their values when this
        // block builds the shared instances.
        JAVA_SCRIPT = new ImportedActionType(VAR_JAVA_SCRIPT);
        SUBMIT_FORM = new ImportedActionType(VAR_SUBMIT_FORM);
        RESET_FORM = new ImportedActionType(VAR_RESET_FORM);
        IMPORT_DATA = new ImportedActionType(VAR_IMPORT_DATA);
        URI = new ImportedActionType(VAR_URI);
        GO_TO = new ImportedActionType(VAR_GO_TO);
        GO_TO_REMOTE = new ImportedActionType(VAR_GO_TO_REMOTE);
        GO_TO_EMBEDDED = new ImportedActionType(VAR_GO_TO_EMBEDDED);
        GO_TO_3DVIEW = new ImportedActionType(VAR_GO_TO_3DVIEW);
        NAMED = new ImportedActionType(VAR_NAMED);
        SOUND = new ImportedActionType(VAR_SOUND);
        MOVIE = new ImportedActionType(VAR_MOVIE);
        HIDE = new ImportedActionType(VAR_HIDE);
        LAUNCH = new ImportedActionType(VAR_LAUNCH);
        SET_OCG_STATE = new ImportedActionType(VAR_SET_OCG_STATE);
        RENDITION = new ImportedActionType(VAR_RENDITION);
        THREAD = new ImportedActionType(VAR_THREAD);
        TRANSITION = new ImportedActionType(VAR_TRANSITION);
    }
}
