/*
 * Encodes and decodes the tag-length prefix of ASN.1 DER-style elements. encode builds the tag,
 * length and value into one array, and readLength reads a length back from a stream.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class FontIndex 
{
    private byte[] encoded;
    
    public FontIndex()
    {
    }
    
    /**
     * Returns how many bytes the long form needs for a length: 1 below 256, 2 from 256 to 65535,
     * and 0 otherwise.
     */
    private byte byteCount(int len)
    {
        byte cnt = 0;
        
        if (len < 256)
        {
            cnt++;
        }
        if (len >= 256 && len < 65536)
        {
            cnt += 2;
        }
        
        return cnt;
    }
    
    /**
     * A first byte below 0x80 is the length itself, 0x81 means one length byte follows, and 0x82
     * means two big-endian length bytes follow; for example, 0x82 0x01 0x2C gives 300. Any other
     * first byte, or an I/O error, gives -1.
     */
    static int readLength(InputStream stream)
    {
        try
        {
            int i = stream.read ();
            if (i < 0x80)
            {
                return i;
            }
            if (i >= 0x80 && (i - 0x80 == 1))
            {
                return stream.read ();
            }
            if (i >= 0x80 && (i - 0x80 == 2))
            {
                return (stream.read() << 8) + stream.read();
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        
        return -1;
    }
    
    byte[] encode(byte tag, byte[] value) 
    {
        int vall = value.length;
        if (vall > 0 && vall < 0x80)
        {
            encoded = new byte[vall + 2];
            encoded[0] = tag;
            encoded[1] = (byte)vall;
            System.arraycopy(value, 0, encoded, 2, vall);
        }
        
        // Lengths from 128 to 255 use the long form with one length byte; for example, a 200-byte
        // value becomes tag, 0x81, 0xC8 and the value, 203 bytes in all.
        if (vall >= 0x80 && vall < 0x100)
        {
            byte cnt = this.byteCount(vall);
            
            encoded = new byte[vall + 2 + cnt];
            encoded[0] = tag;
            encoded[1] = (byte)(0x80 + cnt);
            encoded[2] = (byte)vall;
            
            System.arraycopy(value, 0, encoded, 3, vall);
        }
        
        // A 300-byte value gets cnt 2 and becomes tag, 0x82, 0x01, 0x2C and the value, 304 bytes
        // in all.
        if (vall >= 0x100)
        {
            byte cnt = this.byteCount(vall);
            
            encoded = new byte[vall + 2 + cnt];
            encoded[0] = tag;
            encoded[1] = (byte)(cnt + 0x80);
            byte[] _cnt = new byte[2];
            
            _cnt[0] = (byte)((vall & 0xFF00) >> 8);
            _cnt[1] = (byte)(vall & 0x00FF);
            
            System.arraycopy(_cnt, 0, encoded, 2, _cnt.length);
            System.arraycopy(value, 0, encoded, 2 + _cnt.length, vall);
        }
        
        return encoded;
        
    }
    
}
