package com.dravomex.dynamicpdf.io;

import java.io.FileInputStream;
import java.io.IOException;

//
//  FileInputSource
//

/**

*   <b>FileInputSource</b> is a RandomAccessSource that reads
*	from an input file stream.
**/
public class FileInputSource extends RandomAccessSource {
   
	/** fileStream
	* FileInputStream used for reading source file */
   private FileInputStream fileStream = null;

   /**
    *	Initializes a new instance of the <b>FileInputSource</b> class with 
	*	the specified inputstream.
    * @param        fileStream fileStream: FileInputStream containing source
    **/
   public FileInputSource(FileInputStream fileStream) {
		this.fileStream = fileStream;
   }

	/**
   	* Returns the number of bytes that can still be read.
   	* 
   	* @return  Available bytes, or 0 on error
   	**/
	public int available() {
		int val = 0;
		try {
			val = fileStream.available();
	    }
	    catch (IOException ioe) {
			ioe.printStackTrace(System.err);
	    }
	    return val;
   }

	/**
	* Closes input file stream.
   	**/
	public void close() {
		try {
			fileStream.close();
	    }
	    catch (IOException ioe) {
			ioe.printStackTrace(System.err);
	    }
   }

	/**
   	* Returns the index in the input stream
   	* object at which the next read of file stream occurs.
   	* 
   	* @return  Current read position
   	**/
    public int getFilePointer() {
		int val = 0;
		try {
			val = (int)fileStream.getChannel().position();
	    }
	    catch (IOException ioe) {
			ioe.printStackTrace(System.err);
	    }
	    return val;
   }

	/**
   	* Returns the length of input file stream.
   	* 
   	* @return  Length of stream
   	**/
    public int length() {
		int val = 0;
		try {
			val = getFilePointer()+fileStream.available();
	    }
	    catch (IOException ioe) {
			ioe.printStackTrace(System.err);
	    }
	    return val;
   }

	/**
   	* Reads the next byte of the data from the input stream.
   	* 
   	* @return  Next byte of data. Returns -1 if end of stream is reached.
   	**/
    public int read() {
		int val = -1;
		try {
			val = fileStream.read();
	    }
	    catch (IOException ioe) {
			ioe.printStackTrace(System.err);
	    }
	    return val; 
   }

	/**
	* Reads up to len bytes of data from the input stream into 
	* an array of bytes.
	* 
	* An attempt is made to read as many as <b>len</b> bytes, but a smaller 
	* number may be read. The number of bytes actually read is returned as 
	* an integer.
	* @param		 b byte buffer: Destination buffer
	* @param		 off Starting offset into destination buffer
	* @param		 len Number of bytes to read
	* @return		An <b>int</b> containing number of bytes read
	**/
    public int read(byte[] b, int off, int len) {
		int val = 0;
   		try {
   			val = fileStream.read(b, off, len);
   		}
   		catch (IOException ioe) {
   			ioe.printStackTrace(System.err);
   		}
   		return val;
   }

	/**
   	* Sets the read position, measured from the beginning of 
   	* input stream, at which the next read occurs.
    * 
   	* @param        pos int: offset position, measured in bytes from the
   	*    beginning of the file, at which to set the file pointer.
   	**/
    public void seek(int pos) {
		try {
			fileStream.skip(-fileStream.getChannel().position());
			fileStream.skip(pos);
    	}
    	catch (IOException ioe) {
			ioe.printStackTrace(System.err);
    	}
   }

	/**
   	* Skips n bytes during the read.
   	* 
   	* @param        n Bytes to skip
   	* @return       The actual number of bytes skipped
   	**/
    public int skip(int n) {
		int val = 0;
		try {
			val = (int)fileStream.skip(n);
		}
		catch (IOException ioe) {
			ioe.printStackTrace(System.err);
		}
		return val;
   }
}
