package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

public abstract class BufferedData {

  /**
   * Writes <code>this</code> buffer to the specified output stream.
   * @param out The output sink for output.
   */
  public abstract void write(OutputStream out);

  /**
   * Writes the buffer data to the specified output stream, applying an encrypter to
   * Eligible objects.
   *
   * @param out The output sink for output.
   * @param enc The Encrypter used to encrypt eligible objects.
   */
  public abstract void write(OutputStream out, Encrypter enc);

  /**
   * Returns a <code>boolean</code> indicating whether the buffer is empty.
   *
   * @return <code>boolean</code>
   */
  public abstract boolean isEmpty();

  /**
   * Returns the number of buffer objects in this buffer.
   *
   * @return <code>int</code>
   */
  public abstract int size();

  /**
   * Returns the number of bytes of the data as written to the file.
   *
   * @return <code>int</code>
   */
  public int getLength() {
    return size();
  }
}
