package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

public abstract class BufferSegment {

  abstract void write(OutputStream out, int offset, int len);

  abstract void write(OutputStream out, int offset, int len, Encrypter encrypter);

  /**
   * Returns a <code>boolean</code> indicating if the buffer is empty.
   *
   * @return <code>boolean</code>
   */
  abstract boolean isEmpty();
}
