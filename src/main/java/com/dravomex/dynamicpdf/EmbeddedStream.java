/*
 * Holds a name and a byte payload, and moves them to and from a tag-length-value byte layout.
 * readStream reads tag bytes and lengths from a stream until its byte budget runs out, filling
 * data from tag 0x4 and name from tag 0x30. toBytes works the other way: it concatenates the
 * encoded name and data and wraps them with SequenceEncoder.
 */
package com.dravomex.dynamicpdf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class EmbeddedStream 
{
    private byte[] data;
    private String name;

    EmbeddedStream() {}
    
    EmbeddedStream(String name, byte[] data) 
    {
        this.name = name;
        this.data = data;
    }

    void readStream(InputStream stream, int remaining)
    {
        // With CertificateSigner.enabled no tag byte is read first; the starting type 0 matches
        // neither branch in the loop, so nothing is stored from the first length read.
        boolean flag = CertificateSigner.enabled;
        int type;
        int length;
        
        if(flag)
        {
            type = 0;
        }
        else
        {
            if(remaining > 0)
            {
                try
                {
                    type = stream.read();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }
                // read returns -1 at the end of the stream, so both end of input and a zero tag
                // stop parsing here.
                if(type <= 0)
                {
                    return;
                }
            }
          else
          {
              return;
          }
        }
        
        try
        {
            do
            {
                length = FontIndex.readLength(stream);
                // The budget counts each element as one tag byte, one length byte and its content.
                // With remaining 20 and a length of 10, the budget drops to 8 and another tag is
                // read.
                remaining -= (length+(1+1));
                if(type == 0x4)
                {
                    data = new byte[length];
                    // readFully throws EOFException if fewer than length bytes remain; the catch
                    // below prints it and parsing stops.
                    new DataInputStream(stream).readFully(data, 0, length);
                }
                if(type == 0x30)
                {
                    StringEncoder reader = new StringEncoder();
                    reader.read(stream);
                    name = reader.getValue();
                }
                if((remaining) <= 0)
                    return;
                type = stream.read();
            } while(type > 0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } 
    }
    
    byte[] toBytes()
    {
        StringEncoder encoder = new StringEncoder(name);
        byte[] b_name  = encoder.encode();
        byte[] b_data  = new DataEncoder().encode(data);
        // The name bytes come before the data bytes in the combined buffer.
        byte[] b_me = new byte[b_name.length+b_data.length];
        System.arraycopy(b_name, 0, b_me, 0, b_name.length);
        System.arraycopy(b_data, 0, b_me, b_name.length, b_data.length);
        return SequenceEncoder.encode(b_me);
    }
    
    byte[] getData()
    {
        return data;
    }
    
    String getName()
    {
        return name;
    }
    
}
