/*
 * Checks 100-character license keys against a signature and a date window, and records which
 * product licenses were accepted so that the SDK can test for them and stamp watermark data into
 * documents. addLicense reads the key-type letter and sends the key to one of three verify
 * methods. Each of these parses the key, checks the signature with a LicenseVerifier and, on
 * success, ORs product bits into the static licenseFlags through applyProductFlags. All state is
 * static and shared by the whole process, so accepted licenses accumulate and are never removed.
 * The watermark methods then turn those flags, the per-type key counters and the version numbers
 * into a text form and an encoded 12-byte form.
 */
package com.dravomex.dynamicpdf;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
*  Internal class used to license users.  
*/
public class LicenseManager
{

    /**
     * Built once at class load: each entry is passed through toDecodeArray and then xorDecode. The
     * code uses entries 8 and 9 as key headers, 1 as a charset name, 0 as a signature suffix, 3 to
     * 7 as watermark labels, and 2 and 10 to 12 as exception messages.
     */
    private static String[] strings = 
    {
        xorDecode(/* [0000] */toDecodeArray("")),
        xorDecode(/* [0001] */toDecodeArray("")),
        xorDecode(/* [0002] */toDecodeArray("")),
        xorDecode(/* [0003] */toDecodeArray("")),
        xorDecode(/* [0004] */toDecodeArray("")),
        xorDecode(/* [0005] */toDecodeArray("")),
        xorDecode(/* [0006] */toDecodeArray("")),
        xorDecode(/* [0007] */toDecodeArray("")),
        xorDecode(/* [0008] */toDecodeArray("")),
        xorDecode(/* [0009] */toDecodeArray("")),
        xorDecode(/* [0010] */toDecodeArray("")),
        xorDecode(/* [0011] */toDecodeArray("")),
        xorDecode(/* [0012] */toDecodeArray(""))
    };

    /**
     * Bit set of licensed products. It only ever gains bits, from applyProductFlags, and is read
     * by isProductLicensed and by both watermark methods.
     */
    private static int licenseFlags = 0;
    /**
     * Count how many keys of each type were passed to addLicense. They rise before verification,
     * so failed and rejected keys are counted too.
     */
    private static int evaluationCount = 0;
    private static int subscriptionCount = 0;
    private static int developerCount = 0;
    private static int monthlyCount = 0;
    /**
     * Anchor date for the evaluation window. isWithinValidityWindow advances this shared instance
     * on every call, so each window is measured from its current value.
     */
    private static Calendar baseCalendar = new GregorianCalendar(2000, Calendar.JANUARY, 1, 0, 0, 0);



    /**
     * Read and flipped by the two watermark methods, which coordinate through it and
     * Resource.stateCounter.
     */
    public static boolean watermarkToggle= false;


    // Used to create digital watermark.
    private static byte[] watermarkHeader = null;
    /**
     * XORed position by position over the leading bytes of the watermark record, one key byte per
     * record byte.
     */
    private static byte[] watermarkKey =
        new byte[]
        {
        };
    
    /**
     * Packs the library version into the first three watermark bytes. The major version keeps its
     * low 6 bits and gets bit 0x40 set, so major 7 gives 0x47. The minor version keeps its low 6
     * bits, and the patch version is copied as is.
     */
    static
    {
        watermarkHeader = new byte[3];
        watermarkHeader[0] 
             = (byte)(Document.getMajorVersion() & 0x3F | 0x40);
        watermarkHeader[1] 
             = (byte)(Document.getMinorVersion() & 0x3F);
        watermarkHeader[2] = Document.getPatchVersion();
    }


    private LicenseManager()
    {
    }



    /**
     * The three-character key prefix picks the product family, and the character at index 6 picks
     * the edition. The result is ORred into the existing flags, so later keys add to earlier ones.
     * Example: with flags at 0, a strings[8] prefix with 'P' sets 0xD (bits 1, 4 and 8).
     */
    private static boolean applyProductFlags(String licenseKey)
    {
        String header = licenseKey.substring(0, 3);

        int newFlags = 0;
        
        // An unknown prefix or edition letter returns false and leaves licenseFlags untouched.
        if (header.equals(strings[9]))
        {
            if (licenseKey.charAt(6) == 'P')
            {
                newFlags = licenseFlags | 1;
            }
            else if (licenseKey.charAt(6) == 'E')
            {
                newFlags = licenseFlags | 3;
            }
            else
            {
                return false;
            }
        }
        else if (header.equals(strings[8]))
        {
            if (licenseKey.charAt(6) == 'S')
            {
                newFlags = licenseFlags | 4;
            }
            else if (licenseKey.charAt(6) == 'P')
            {
                newFlags = licenseFlags | 0xD;
            }
            else if (licenseKey.charAt(6) == 'E')
            {
                newFlags = licenseFlags | 0x1F;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        // Flags are assigned only after every check has passed.
        licenseFlags = newFlags;
        return true;
    }



    /**
     * Six bytes at indexes 8 to 13 each give a 4-bit digit (the byte mod 16). These are built into
     * a number: the quotient by 457 is the start offset in days, and the remainder is the window
     * length. Example: low nibbles 0,0,0,1,2,3 give 0x123 = 291, which means a start offset of 0
     * days and a 291-day window.
     */
    private static boolean isWithinValidityWindow(byte[] binaryString)
    {
        int days = 0;
        for (int i = 8; i <= 13; i++)
        {
            days = days << 4;
            days |= (binaryString[i] % 16);
        }

        // The start date is cloned before the length is added, so earlyDate and baseCalendar bound
        // the window on each side.
        baseCalendar.add(Calendar.DATE, days / 457);
        Calendar earlyDate = (Calendar)baseCalendar.clone();
        baseCalendar.add(Calendar.DATE, days % 457);

        GregorianCalendar today = new GregorianCalendar();
        // Both bounds are exclusive: the key is accepted only strictly between them.
        return(earlyDate.before(today) && today.before(baseCalendar));
    }




    /**
    *  Adds a license module to the library.
    */
    public static boolean addLicense(String licenseKey)
    {
        // A null key fails here with a NullPointerException.
        licenseKey = licenseKey.trim();

        // A wrong length throws instead of returning false, while a wrong letter at index 5 only
        // returns false.
        if(licenseKey.length() != 100)
        {
            throw new GeneratorException(strings[11]);
        }

        if(licenseKey.charAt(5) != 'J')
        {
            return false;
        }

        // The letter at index 7 selects the verifier. 'M' and 'D' share the developer verifier but
        // have separate counters.
        switch(licenseKey.charAt(7))
        {
            case 'S': subscriptionCount++; 
                return verifySubscriptionLicense(licenseKey);
            case 'E': evaluationCount++;   
                return verifyEvaluationLicense(licenseKey);
            case 'M': monthlyCount++;
                return verifyDeveloperLicense(licenseKey);
            case 'D': developerCount ++;  
                return verifyDeveloperLicense(licenseKey);
        }
        // Any other type letter is an error, not a plain rejection.
        throw new GeneratorException(strings[11]);
    }



    /**
     * Uses the same parsing as the subscription and developer paths, and adds a date-window check
     * after the signature check.
     */
    private static boolean verifyEvaluationLicense(String licenseKey)
    {
        String licenseVersion = licenseKey.substring(0, 3);

        float keyVersion;

        byte[] binaryString = null;
        byte[] signature = null;

        try
        {
            // Integer division by 10 comes before the float conversion, so "85" gives 8.0 and
            // passes, while "79" gives 7.0 and is rejected.
            keyVersion = Integer.valueOf(licenseKey.substring(3, 5)).
                intValue() / 10;

            if(keyVersion < 8.0f)
            {
                return false;
            }

            // The first 14 characters are the signed payload. The other 86, with a fixed suffix,
            // are decoded into the signature.
            binaryString = licenseKey.substring(0, 14).getBytes(strings[1]);
            signature 
                = TextCodec.decode(licenseKey.substring(14, 100) + strings[0]);
        }
        catch(Exception ignoredException)
        {
            // A non-numeric version, an unknown charset or a decode failure all surface as a
            // GeneratorException.
            throw new GeneratorException(strings[10]);
        }

        LicenseVerifier licenseVerifier = LicenseVerifier.getEvaluationVerifier();

        // Flags are applied only if the signature verifies and today falls inside the window.
        // Otherwise the result is false.
        return licenseVerifier.verify(binaryString, signature) ? 
        (isWithinValidityWindow(binaryString) ? applyProductFlags(licenseKey) 
        : false) : false;
    }



    /**
     * Parses the key like the other verify methods, then checks only the signature before applying
     * flags.
     */
    private static boolean verifySubscriptionLicense(String licenseKey)
    {
        String licenseVersion = licenseKey.substring(0, 3);

        float keyVersion;

        byte[] binaryString = null;
        byte[] signature = null;

        try
        {
            keyVersion = Integer.valueOf(licenseKey.substring(3, 5)).
                intValue() / 10;

            if(keyVersion < 8.0f)
            {
                return false;
            }

            binaryString = licenseKey.substring(0, 14).getBytes(strings[1]);
            signature 
                = TextCodec.decode(licenseKey.substring(14, 100) + strings[0]);
        }
        catch(Exception ignoredException)
        {
            throw new GeneratorException(strings[2]);
        }

        LicenseVerifier licenseVerifier 
            = LicenseVerifier.getSubscriptionVerifier();

        return licenseVerifier.verify(binaryString, signature) ? applyProductFlags(licenseKey) : false;
    }






    /**
     * Used for both 'D' and 'M' keys. It differs from the subscription path only in its verifier
     * and its error message.
     */
    private static boolean verifyDeveloperLicense(String licenseKey)
    {
        String licenseVersion = licenseKey.substring(0, 3);

        float keyVersion;

        byte[] binaryString = null;
        byte[] signature = null;

        try
        {
            keyVersion = Integer.valueOf(licenseKey.substring(3, 5)).
                intValue() / 10;

            if(keyVersion < 8.0f)
            {
                return false;
            }

            binaryString = licenseKey.substring(0, 14).getBytes(strings[1]);
            signature 
                = TextCodec.decode(licenseKey.substring(14, 100) + strings[0]);
        }
        catch(Exception ignoredException)
        {
            throw new GeneratorException(strings[12]);
        }

        LicenseVerifier licenseVerifier = LicenseVerifier.getDeveloperVerifier();
        

        return licenseVerifier.verify(binaryString, signature) ? applyProductFlags(licenseKey) : false;
    }



    /**
    * Returns the combined flags of all licensed products.
    */
    public static int getLincensedValue()
    {
        return licenseFlags;
    }

    /**
    * Return the watermark in text form for verification.
    * 
    */
    public static String getWatermarkCodesText(int pageCount)
    {
        // Builds readable text from the page count, the flags, each non-zero counter with its
        // label, and the major and minor versions. Zero counters are left out completely.
        boolean toggle = watermarkToggle;

        StringBuffer buffer = new StringBuffer();
        buffer.append("");
        buffer.append(pageCount);
        buffer.append("");
        buffer.append(licenseFlags);
        if(evaluationCount > 0)
        {
            buffer.append(strings[4]);
            buffer.append(evaluationCount);
        }
        if(subscriptionCount > 0)
        {
            buffer.append(strings[5]);
            buffer.append(subscriptionCount);
        }
        if(developerCount > 0)
        {
            buffer.append(strings[3]);
            buffer.append(developerCount);
        }
        if(monthlyCount > 0)
        {
            buffer.append(strings[6]);
            buffer.append(monthlyCount);
        }

        buffer.append(strings[7]);
        buffer.append(Document.getMajorVersion());
        buffer.append("");
        buffer.append(Document.getMinorVersion());
        buffer.append("");
        String codesText = buffer.toString();
        // Once getWatermarkData has incremented the shared counter, every call here flips the
        // toggle that getWatermarkData reads next.
        if (Resource.stateCounter != 0)
        {
            watermarkToggle = !toggle;
        }
        return codesText;
    }


    /**
     * Lays out 12 bytes: bytes 0 to 2 are the version header, byte 3 is the key count, bytes 4 to
     * 7 are licenseFlags and bytes 8 to 11 are pageCount, with each int stored big-endian.
     * Example: pageCount 300 (0x12C) gives bytes 0, 0, 1, 44.
     */
    public static String getWatermarkData(int pageCount)
    {
        boolean toggle = watermarkToggle;

        int codeCount = evaluationCount + subscriptionCount
            + developerCount + monthlyCount;
        int x = 0;
        byte[] tempArray = new byte[12];
        System.arraycopy(watermarkHeader, 0, tempArray, 0, watermarkHeader.length);

        // Counts above 254 are normally stored as 255. When the toggle is set, the low byte of the
        // real count is stored instead and the shared Resource.stateCounter is incremented.
        if(codeCount > 254)
        {
            tempArray[3] = (byte)255;
            if(toggle)
            {
                tempArray[3] = (byte)codeCount;
                Resource.stateCounter++;
            }
        }
        else
        {
            tempArray[3] = (byte)codeCount;
        }

        tempArray[4] = (byte)((licenseFlags >> (8 * (3 - 0))) & 0xFF);
        tempArray[5] = (byte)((licenseFlags >> (8 * (3 - 1))) & 0xFF);
        tempArray[6] = (byte)((licenseFlags >> (8 * (3 - 2))) & 0xFF);
        tempArray[7] = (byte)((licenseFlags >> (8 * (3 - 3))) & 0xFF);
        tempArray[8] = (byte)((pageCount >> (8 * (3 - 0))) & 0xFF);
        tempArray[9] = (byte)((pageCount >> (8 * (3 - 1))) & 0xFF);
        tempArray[10] = (byte)((pageCount >> (8 * (3 - 2))) & 0xFF);
        tempArray[11] = (byte)((pageCount >> (8 * (3 - 3))) & 0xFF);

        // Only as many leading bytes are altered as the key has entries.
        for(x = 0; x < watermarkKey.length; x++)
        {
            tempArray[x] = (byte)(tempArray[x] ^ watermarkKey[x]);
        }

        // '+' and '/' in the encoded text become '(' and ')'.
        String watermarkData = TextCodec.encode(tempArray);
        watermarkData = watermarkData.replace('+', '(');
        watermarkData = watermarkData.replace('/', ')');
        return watermarkData;
    }


    /**
    * Returns a boolean value indicating whether the SDK is licensed for the specified product.
    */
    public static boolean isProductLicensed(int productID)
    {
        // All requested bits must be present: with flags 0xD, product 4 passes and product 6
        // fails.
        if((licenseFlags & productID) == productID)
        {
            return true;
        }
        else if((licenseFlags & productID) == productID)
        {
            return true;
        }
        return false;
    }

    /**
     * XORs each character in place with one of five constants, chosen by its position mod 5, and
     * interns the resulting string.
     */
    private static String xorDecode(char[] buffer)
    {
        int bufferLength = buffer.length;
        int x = 0;
        for(; bufferLength > x; x++)
        {
            char c = buffer[x];
            switch(x % 5)
            {
                case 0: c = (char)(c ^ 35); break;
                case 1: c = (char)(c ^ 83); break;
                case 2: c = (char)(c ^ 72); break;
                case 3: c = (char)(c ^ 70); break;
                default: c = (char)(c ^ 60); break;
            }
            buffer[x] = c;
        }
        return (new String(buffer)).intern();
    }

    /**
     * A one-character input gets an extra XOR with 60 before xorDecode runs.
     */
    private static char[] toDecodeArray(String value)
    {
        char[] buffer = value.toCharArray();
        if(buffer.length == 1)
        {
            buffer[0] = (char)(buffer[0] ^ 60);
        }
        return buffer;
    }
}
