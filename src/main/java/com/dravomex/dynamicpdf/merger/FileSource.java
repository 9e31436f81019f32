package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;

/** 
 * An object resolver that reads its data from a file.
 * 
 */
class FileSource extends ObjectResolver
{
    /** Prefix of the error message thrown when the file cannot be opened. */
    private static String errorPrefix = decodeString(toCharArray(""));

    /** Reader. */
	private ByteStream reader;
    /** File path. */
	private String path;

	/** 
	 * Initializes a new instance with the specified path to a file.
	 * 
	 * @param path A <code>String</code> containing the path to a file.
	 */
	FileSource(String path)
	{
		this.path = path;
	}
    
	/** 
	 * Closes this file source.
	 */
	@Override
	public void close()
	{
		if (this.reader != null)
		{
			this.reader.close();
			this.reader = null;
		}
	}

	/** 
	 * Gets the byte stream held by this object, opening it if needed.
	 * 
	 * @return A <code>ByteStream</code> instance.
	 */
	@Override
	public ByteStream getReader()
	{
		this.ensureOpen();
		return this.reader;
	}
    
	/** 
	 * Ensures that this object's underlying byte stream has been opened before
	 * accessing it.
	 */
	private void ensureOpen()
	{
		if (this.reader != null)
		{
			return;
		}
        
		try
		{
			FileInputStream str = new FileInputStream(this.path);
			this.reader = new FileRandomAccess(str);
		}
		catch (IOException ex)
		{
			throw new GeneratorException(errorPrefix + ex.toString());
		}
	}

   private static String decodeString(char[] c)
   {   
      for (int i = 0; i < c.length; i++)
      {
         c[i] ^= (i % 5 == 1) ? 0x7D : (i % 5 == 2) ? 0x70 : (i % 5 == 0) ? 0x52 : (i % 5 == 3) ? 0x29 : 0x60;
      }
      
      return new String(c).intern();
   }

   private static char[] toCharArray(String s)
   {      
      char[] c = s.toCharArray();
      if (c.length == 1)
      {
         c[0] ^= 0x60;
      }

      return c;
   }

}
