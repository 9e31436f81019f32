/*
 * Shared base of the TIFF codecs: a subclass supplies its stream bytes through getData and writes
 * the image XObject through draw. The static name arrays are shared by every codec, while the last
 * three name arrays and reverseBitOrderTable are built for each instance. Each constructor call
 * fills the 256-entry bit-reversal table. reverseBitOrder then applies it byte by byte to data
 * stored with reversed fill order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base of the TIFF image encodings: each writes itself as an image XObject (draw) from its
 * image data (getData). It holds the names of the image dictionary.
 */
public abstract class ImageCodec
{
    /** Global switches consulted by the codecs' control flow; false unless set. */
    public static boolean alternateFlow;
    public static boolean flag;
    public static boolean toggleFlag;
    public static byte[] text_BitsPerComponent = new byte[]{66, 105, 116, 115, 80, 101, 114, 67, 111, 109, 112, 111, 110, 101, 110, 116};
    public static byte[] text_ColorSpace = new byte[]{67, 111, 108, 111, 114, 83, 112, 97, 99, 101};
    public static byte[] text_Colors = new byte[]{67, 111, 108, 111, 114, 115};
    public static byte[] text_Columns = new byte[]{67, 111, 108, 117, 109, 110, 115};
    public static byte[] text_Decode = new byte[]{68, 101, 99, 111, 100, 101};
    public static byte[] text_DecodeParms = new byte[]{68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
    public static byte[] text_DeviceCMYK = new byte[]{68, 101, 118, 105, 99, 101, 67, 77, 89, 75};
    public static byte[] text_DeviceGray = new byte[]{68, 101, 118, 105, 99, 101, 71, 114, 97, 121};
    public static byte[] text_DeviceRGB = new byte[]{68, 101, 118, 105, 99, 101, 82, 71, 66};
    public static byte[] text_Filter = new byte[]{70, 105, 108, 116, 101, 114};
    public static byte[] text_Height = new byte[]{72, 101, 105, 103, 104, 116};
    public static byte[] text_Image = new byte[]{73, 109, 97, 103, 101};
    public static byte[] text_Indexed = new byte[]{73, 110, 100, 101, 120, 101, 100};
    public static byte[] text_Interpolate = new byte[]{73, 110, 116, 101, 114, 112, 111, 108, 97, 116, 101};
    public static byte[] text_Lab = new byte[]{76, 97, 98};
    public static byte[] text_Length = new byte[]{76, 101, 110, 103, 116, 104};
    public static byte[] text_Subtype = new byte[]{83, 117, 98, 116, 121, 112, 101};
    public static byte[] text_Type = new byte[]{84, 121, 112, 101};
    public static byte[] text_Width = new byte[]{87, 105, 100, 116, 104};
    public static byte[] text_XObject = new byte[]{88, 79, 98, 106, 101, 99, 116};
    public byte[] text_BlackIs1 = new byte[]{66, 108, 97, 99, 107, 73, 115, 49};
    public byte[] text_CCITTFaxDecode = new byte[]{67, 67, 73, 84, 84, 70, 97, 120, 68, 101, 99, 111, 100, 101};
    public byte[] text_EncodedByteAlign = new byte[]{69, 110, 99, 111, 100, 101, 100, 66, 121, 116, 101, 65, 108, 105, 103, 110};

    /** Per-instance switch consulted by the codecs' control flow; false unless set. */
    public boolean opaqueFlag;
    /** Entry b is the byte b with its bits in reverse order (for FillOrder 2 data). */
    public byte[] reverseBitOrderTable;

    /**
     * Runs for every codec instance, so each one holds its own copy of the table.
     */
    protected ImageCodec()
    {
        reverseBitOrderTable = new byte[256];
        // Bit number bit of i becomes bit 7 - bit of the entry: for example i = 0x01 gives 0x80,
        // and i = 0x06 gives 0x60.
        for (int i = 0; i < 256; i++)
        {
            int reversed = 0;
            for (int bit = 0; bit < 8; bit++)
            {
                if ((i & (1 << bit)) != 0)
                    reversed |= 0x80 >> bit;
            }
            reverseBitOrderTable[i] = (byte)reversed;
        }
    }

    /** Writes the image XObject. */
    public abstract void draw(DocumentWriter writer);

    /** Gets the image data as written in the stream. */
    public abstract byte[] getData();

    /** Reverses the order of the bits of every byte of data, in place. */
    public void reverseBitOrder(byte[] data)
    {
        for (int i = 0; i < data.length; i++)
            data[i] = reverseBitOrderTable[data[i] & 0xFF];
    }
}
