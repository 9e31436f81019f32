/*
 * Walks an ASN.1-style byte stream looking for SEQUENCE tags (0x30). The first is entered, the
 * second is parsed by a FontSink, and each later one causes the remaining available bytes to be
 * copied into data and parsed by a CertificateSigner. The getters read results from those two
 * objects, so parse must run first, and the stream must support mark and reset.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class FontParser 
{
    private InputStream stream = null;
    private byte[] data = null;
    private FontSink sink = null;
    private CertificateSigner signer = null;
    
    FontParser(InputStream _stream)
    {
        this.stream = _stream;
    }
    
    void parse()
    {
        try
        {
            int tag = 0;
            int len = 0;
            
            boolean outer = true;
            boolean bandle = false;
            
            // Reading stops at end of stream or at a zero byte; bytes other than 0x30 are consumed
            // one at a time with no length read.
            while ((tag = this.stream.read()) > 0)
            {
                if (tag == 0x30)
                {
                    len = FontIndex.readLength(this.stream);
                    if (outer)
                    {
                        // the outermost sequence is entered, not skipped
                        outer = false;
                    }
                    else if (!bandle)
                    {
                        // The mark lets the stream be rewound after FontSink reads the sequence.
                        // The loop below then skips the same len bytes, because skip may move
                        // fewer bytes than asked; when skip moves nothing, one byte is read to
                        // detect end of stream.
                        this.stream.mark(len);

                        this.sink = new FontSink();
                        this.sink.readFrom(this.stream, len);
                        this.stream.reset();
                        int pos = (int)this.stream.skip(len);
                        while (pos < len)
                        {
                            long n = this.stream.skip(len - pos);
                            if (n <= 0)
                            {
                                if (this.stream.read() < 0)
                                    break;
                                n = 1;
                            }
                            pos += (int) n;
                        }
                        bandle = true;
                    }
                    else
                    {
                        // Whatever is available from here is both kept in data and, after reset,
                        // read again by CertificateSigner.
                        this.stream.mark(this.stream.available());
                        this.data = new byte[(int) this.stream.available()];
                        this.stream.read(this.data, 0, (int) this.stream.available());
                        this.stream.reset();
                        this.signer = new CertificateSigner();
                        this.signer.readFrom(this.stream);
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }
    
    byte[] getData()
    {
        return this.data;
    }
    
    int getSinkType()
    {
        // Requires parse to have reached the second sequence, since sink is only created there.
        return this.sink.getType();
    }
    
    int getSignerType()
    {
        if (this.signer != null)
            return this.signer.getSigner().getContent().getEntry().getType();
        else
            return 0;
    }
    
    byte[] getSignature()
    {
        if (this.signer != null)
            return this.signer.getSigner().getContent().getEntry().getValue().getBytes();
        else
            return null;
    }
    
    String getSignatureName()
    {
        if (this.signer != null)
            return this.signer.getSigner().getContent().getEntry().getValue().getName();
        else
            return "";
    }
}
