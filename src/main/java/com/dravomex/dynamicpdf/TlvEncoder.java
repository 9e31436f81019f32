/*
 * Builds a tag-length-value byte array from a type byte and a payload. Payloads under 128 bytes
 * get a single length byte, and larger ones get a marker byte followed by one or two length bytes.
 * The output of the last call and its length details stay in the instance fields afterwards.
 */
package com.dravomex.dynamicpdf;

class TlvEncoder 
{
    byte[] encoded;
    byte lengthSize;
    int length;
    byte[] payload;
    
    public TlvEncoder() 
    {
    }
    
    /**
     * Returns 1 for lengths under 256, 2 for lengths from 256 to 65535 and 0 otherwise. The
     * CertificateSigner.enabled path gives the same values because the two ranges do not overlap.
     */
    private byte sizeOfLength(int length)
    {
        byte result = 0;
        if(length < 256)
        {
            result = 1;
            if(!CertificateSigner.enabled)
                return result;
        }
        if(length >= 256 && length < 65536)
        {
            result += 2;
        }
        return result;
    }
    
    
    
    byte[] encodeTlv(byte type, byte[] data)
    {
        boolean flag = CertificateSigner.enabled;
        this.length = data.length;
        // Short form: tag, one length byte, then the data, so a 5-byte payload gives a 7-byte
        // result. The three ranges tested in this method do not overlap, so skipping the early
        // returns when the flag is set leaves the result unchanged.
        if(this.length >= 0 && this.length < 128)
        {
            encoded = new byte[this.length + (1 + 1)];
            encoded[0] = type;
            encoded[1] = (byte)this.length;
            System.arraycopy(data, 0, encoded, (1 + 1), this.length);
            if(!flag)
                return encoded;
        }
        if(this.length >= 128 && this.length < 256)
        {
            lengthSize = sizeOfLength(this.length);
            encoded = new byte[this.length + 1 + 1 + lengthSize];
            encoded[0] = type;
            // In the long form the marker is 0x80 plus the number of length bytes, so a 200-byte
            // payload gives the type, 0x81 and 0xC8, for a 203-byte result.
            encoded[1] = (byte)(0x80 + lengthSize);
            encoded[2] = (byte)this.length;
            System.arraycopy(data, 0, encoded, (1 + 1 + 1), this.length);
            if(!flag)
                return encoded;
        }
        if(this.length >= 256)
        {
            int lenHi;
            int lenLo;
            lengthSize = sizeOfLength(this.length);
            encoded = new byte[this.length + 1 + 1 + lengthSize];
            encoded[0] = type;
            encoded[1] = (byte)(0x80 + lengthSize);
            // Only the low 16 bits of the length are written; a 300-byte payload gives 0x82, 0x01
            // and 0x2C, for a 304-byte result.
            lenHi = (this.length & 0xff00) >> 8;
            lenLo = (this.length & 0xff);
            byte[] lenghtArr = new byte[] {(byte)lenHi, (byte)lenLo};
            System.arraycopy(lenghtArr, 0, encoded, (1 + 1), (lenghtArr.length));
            System.arraycopy(data, 0, encoded, (1 + 1 + lenghtArr.length), this.length);
        }
        return encoded;
    }
}
