/*
 * Scans ASN.1-style tag-length elements from a stream. It decodes the third INTEGER (tag 0x02)
 * into number and passes the first SEQUENCE (tag 0x30) to an EmbeddedStream; the content of each
 * other element is skipped.
 */
package com.dravomex.dynamicpdf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamHeaderReader 
{
    private int number = -1;
    private EmbeddedStream embeddedStream = null;
    
    StreamHeaderReader()
    {}
    
    int getNumber()
    {
        return this.number;
    }
    
    void read(InputStream stream)
    {
        try
        {
            // cnt starts at 1 and rises with each INTEGER, so it equals 3 when the third INTEGER
            // arrives; number stays -1 if fewer than three are seen.
            int cnt = 1;
            byte[] ppb = null;
            int tag = 0;
            int len = 0;
            boolean bundle = false;

            tag = stream.read();
            if (tag <= 0)
                return;
            do
            {
                len = FontIndex.readLength(stream);
                if (tag == 0x02)
                {
                    if (cnt == 3)
                    {
                        cnt++;
                        ppb = new byte[len];
                        new DataInputStream(stream).readFully(ppb, 0, len);
                        IntegerDecoder ppdic = new IntegerDecoder();
                        this.number = ppdic.decode(ppb);
                    }
                    else
                    {
                        cnt++;
                        new DataInputStream(stream).readFully(new byte[len], 0, len);
                    }
                }
                else if ((tag == 0x30) && (bundle == false))
                {
                    this.embeddedStream = new EmbeddedStream();
                    this.embeddedStream.readStream(stream, len);
                    bundle = true;
                }
                else if (len >= 0)
                    new DataInputStream(stream).readFully(new byte[len], 0, len);
            }
            while ((tag = stream.read()) > 0);
        }
        catch (IOException ioe)
        {
            // reading stops at the first I/O error
        }
    }
    
    EmbeddedStream getEmbeddedStream()
    {
        return this.embeddedStream;
    }
}
