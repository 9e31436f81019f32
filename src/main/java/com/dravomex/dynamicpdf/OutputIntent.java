/*
 * Holds the settings for one output intent: condition, condition identifier, registry name, info
 * text, an optional ICC destination profile and a version. It writes them as a single dictionary
 * through a DocumentWriter. The static factories build preset intents from the decoded SA table,
 * and every preset uses SA[0] as its registry name. The write method emits the type, then a
 * subtype chosen by the version, then only the non-empty optional strings. It always writes the
 * identifier, and adds a profile reference only when a profile is set. Setters may change any
 * field at any time before write is called.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OutputIntent {

    /**
     * Decoded once at class load through stringToChars and then xorDecode. The table order does
     * not follow the preset order, so each factory picks its condition, identifier and info
     * strings by index.
     */
    private static String[] SA = {xorDecode(stringToChars("")), xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")), xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars(""))};
    /**
     * Raw name bytes passed to writeName while building the dictionary. typeName and the two
     * subtype arrays are values, and the rest are entry keys.
     */
    static byte[] typeName = {79, 117, 116, 112, 117, 116, 73, 110, 116, 101, 110, 116};
    static byte[] subtypePdfX = {71, 84, 83, 95, 80, 68, 70, 88};
    static byte[] outputConditionKey = {79, 117, 116, 112, 117, 116, 67, 111, 110, 100, 105, 116, 105, 111, 110};
    static byte[] outputConditionIdentifierKey = {79, 117, 116, 112, 117, 116, 67, 111, 110, 100, 105, 116, 105, 111, 110, 73, 100, 101, 110, 116, 105, 102, 105, 101, 114};
    static byte[] registryNameKey = {82, 101, 103, 105, 115, 116, 114, 121, 78, 97, 109, 101};
    static byte[] infoKey = {73, 110, 102, 111};
    static byte[] destOutputProfileKey = {68, 101, 115, 116, 79, 117, 116, 112, 117, 116, 80, 114, 111, 102, 105, 108, 101};
    static byte[] subtypePdfA = {71, 84, 83, 95, 80, 68, 70, 65, 49};

    /**
     * A null profile means writeDestOutputProfile writes nothing. The version defaults to PDF_X,
     * so write uses the X subtype unless setVersion(PDF_A) is called.
     */
    private IccProfile destProfile = null;
    private OutputIntentVersion version = OutputIntentVersion.PDF_X;
    private String outputCondition, outputConditionIdentifier, registryName, info;

    /**
     * Leaves every string and the profile null, so write omits all optional entries but still
     * writes the identifier key.
     */
    OutputIntent()
    {
        this.outputCondition = null;
        this.outputConditionIdentifier = null;
        this.registryName = null;
        this.info = null;
        this.destProfile = null;
    }

    public OutputIntent(String outputCondition, String outputConditionIdentifier,
    String registryName) {
        // Passes an empty info string, which write treats the same as null and leaves out.
        this(outputCondition, outputConditionIdentifier, registryName, "", null);
    }

    public OutputIntent(String outputCondition, String outputConditionIdentifier,
    String registryName,
    String info) {
        this(outputCondition, outputConditionIdentifier, registryName, info, null);
    }

    public OutputIntent(String outputCondition, String outputConditionIdentifier,
    String registryName,
    String info, IccProfile destProfile) {
        this.outputCondition = outputCondition;
        this.outputConditionIdentifier = outputConditionIdentifier;
        this.registryName = registryName;
        this.info = info;
        this.destProfile = destProfile;
    }

    /**
     * Each preset returns a new instance with no profile, so a caller can change it with setters
     * without affecting later calls. The argument order varies between presets; for example, here
     * identifier and info are SA[17] and SA[18].
     */
    public static OutputIntent getIfraNewsPrint22()
    {
        return new OutputIntent(SA[16], SA[17], SA[0], SA[18]);
    }

    public static OutputIntent getIfraNewsPrint28()
    {
        return new OutputIntent(SA[19], SA[21], SA[0], SA[20]);
    }

    public static OutputIntent getIsoCoated()
    {
        return new OutputIntent(SA[7], SA[8], SA[0], SA[9]);
    }

    public static OutputIntent getIsoUncoated()
    {
        return new OutputIntent(SA[10], SA[12], SA[0], SA[11]);
    }

    public static OutputIntent getIsoUncoatedYellowish()
    {
        return new OutputIntent(SA[3], SA[1], SA[0], SA[2]);
    }

    public static OutputIntent getIsoWebCoated()
    {
        return new OutputIntent(SA[14], SA[13], SA[0], SA[15]);
    }

    public static OutputIntent getUSWebCoatedSwop()
    {
        return new OutputIntent(SA[5], SA[6], SA[0], SA[4]);
    }

    /**
     * XORs each char in place with a key that repeats every five positions (76, 5, 82, 49, 43).
     * For example, index 7 gives 7 % 5 = 2, so it uses 82. The inner loop runs once per character.
     * The passed array itself is changed, and the interned String is built from it.
     */
    private static String xorDecode(char[] s) {
        char[] cs = s;
        int i0 = 0;
        int i1 = cs.length;
        while (i1 > i0) {
            char c0 = cs[i0];
            int i2;

            while (true) {
                switch (i0 % 5) {
                    case 0: i2 = 76; break;
                    case 1: i2 = 5; break;
                    case 2: i2 = 82; break;
                    case 3: i2 = 49; break;
                    default: i2 = 43; break;
                }
                break;
            }
            cs[i0] = (char)(c0^i2);
            i0++;
        }
        return new String(s).intern();

    }

    /**
     * A one-character input gets an extra XOR with 43 before xorDecode XORs index 0 with 76, so
     * its combined key is 76 ^ 43 = 103. Longer inputs pass through unchanged.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 43;
        }
        return chars;
    }

    void write(DocumentWriter w) {
        w.writeDictionaryOpen();
        w.writeName(Resource.text_Type);
        w.writeName(typeName);
        // 'S'
        w.writeName((byte) 83);
        // For PDF_A the A subtype is written. The X subtype also follows only when
        // Enums.defaultFlag is set.
        if (this.version == OutputIntentVersion.PDF_A) {
            w.writeName(subtypePdfA);
            if (Enums.defaultFlag)
                w.writeName(subtypePdfX);
        }
        else {
            w.writeName(subtypePdfX);
        }

        // Info, outputCondition and registryName are each skipped when null or empty.
        if ((this.info != null) && (this.info.length() > 0)) {
            w.writeName(infoKey);
            w.writeText(this.info);
        }

        if ((this.outputCondition != null) && (this.outputCondition.length() > 0)) {
            w.writeName(outputConditionKey);
            w.writeText(this.outputCondition);
        }

        // Written with no null or empty check, unlike the other text entries.
        w.writeName(outputConditionIdentifierKey);
        w.writeText(this.outputConditionIdentifier);

        if ((this.registryName != null) && (this.registryName.length() > 0)) {
            w.writeName(registryNameKey);
            w.writeText(this.registryName);
        }

        // The profile reference comes last, just before the dictionary is closed.
        writeDestOutputProfile(w);
        w.writeDictionaryClose();
    }

    void writeDestOutputProfile(DocumentWriter w) {
        if (this.destProfile != null) {
            w.writeName(destOutputProfileKey);
            w.writeReference(this.destProfile);
        }
    }

    public String getInfo() {
        return this.info;
    }

    public String getOutputCondition() {
        return this.outputCondition;
    }

    public String getOutputConditionIdentifier() {
        return this.outputConditionIdentifier;
    }

    public String getRegistryName() {
        return this.registryName;
    }

    public OutputIntentVersion getVersion() {
        return this.version;
    }

    /**
     * Setters do no checking. A null or empty string only causes that entry to be left out at
     * write time, except for the identifier.
     */
    public void setDestOutputProfile(IccProfile value) {
        this.destProfile = value;
    }

    public void setInfo(String value) {
        this.info = value;
    }

    public void setOutputCondition(String value) {
        this.outputCondition = value;
    }

    public void setOutputConditionIdentifier(String value) {
        this.outputConditionIdentifier = value;
    }

    public void setRegistryName(String value) {
        this.registryName = value;
    }

    public void setVersion(OutputIntentVersion value) {
        this.version = value;
    }

}
