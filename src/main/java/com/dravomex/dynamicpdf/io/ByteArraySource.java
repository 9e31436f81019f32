package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**

*   <b>ByteArraySource</b> is a RandomAccessSource that reads
*	from a byte array.
**/

public class ByteArraySource extends RandomAccessSource {
   
   /**
   * Field stream
   */
   private ByteArrayInputStream stream = null;
   /**
   * Field totalLength
   */
   private int totalLength = 0;

   /**
   *	Initializes a new instance of the <b>ByteArraySource</b> class with 
   *	the specified byte array source.
   * @param        source Byte array contaning source 
   **/
   
   public ByteArraySource(byte[] source) {
      stream = new ByteArrayInputStream(source);
      totalLength = stream.available();
      stream.mark(0);
   }

	/**
   	* Returns the number of bytes remaining in the byte array stream.
   	* 
   	* @return  Number of bytes that can still be read
   	**/
   public int available() { return stream.available(); }

	/**
	* Closes byte array stream.
    **/
	public void close() {
      try {
         stream.close();
         stream = null;
      }
      catch (IOException ioe) {
         ioe.printStackTrace(System.err);
      }
   }

	/**
   	* Returns the index in the byte array stream
   	* object at which the next read of byte array  stream occurs.
   	* 
   	* @return  Current read position
   	**/
   	public int getFilePointer() {
      return totalLength - stream.available();
   }

	/**
   	* Returns the length of byte array stream.
   	* 
   	* @return  Length of byte array
   	**/
   public int length() {
      return totalLength;
   }

	/**
   	* Reads the next byte of the data from the byte array stream.
   	* 
   	* @return  Next byte of data. Returns -1 if end of byte array is reached.
   	**/
   public int read() {
      try {
         return stream.read();
      }
      catch (Exception e) {
         e.printStackTrace(System.err);
         return -1;
      }
   }

	/**
	* Reads up to len bytes of data from the byte array stream into 
	* an array of bytes.
	* 
	* An attempt is made to read as many as <b>len</b> bytes, but a smaller 
	* number may be read. The number of bytes actually read is returned as 
	* an integer.
	* @param		 buf byte buffer: Destination buffer
	* @param		 off Starting offset into destination buffer
	* @param		 len Number of bytes to read
	* @return		An <b>int</b> containing number of bytes read
	**/
	public int read(byte[] buf, int off, int len) {
      return stream.read(buf, off, len);
   }

	/**
   	* Sets the read position, measured from the beginning of 
   	* byte array, at which the next read occurs.
    * 
   	* @param        pos int: offset position, measured in bytes from the
   	*    beginning of the byte array.
   	**/
	public void seek(int pos) {
      stream.reset();
      stream.skip(pos);
   }

	/**
   	* Skips n bytes during the read.
   	* 
   	* @param        n Bytes to skip
   	* @return       The actual number of bytes skipped
   	**/
	public int skip(int n) {
      return (int)stream.skip(n);
   }
}
