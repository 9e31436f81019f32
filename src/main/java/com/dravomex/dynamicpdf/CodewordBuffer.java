/*
 * Collects bytes one at a time in a single array that at least doubles when it runs out of room. A
 * separate count tells how many leading bytes are real. Callers read bytes singly, as the live
 * backing array (only the first length() bytes count), or as an exact-length copy. setLength can
 * shrink or zero-extend the contents.
 */
package com.dravomex.dynamicpdf;

/**
 * A growable buffer of bytes (barcode codewords, packed image rows). The
 * buffer keeps its bytes in one array that grows as bytes are appended; the
 * length says how many of them are in use.
 */
public class CodewordBuffer {

	/**
	 * Backing array; its size is the capacity, which is always at least 1, and it is replaced
	 * whenever the buffer grows.
	 */
	private byte[] buffer;
	/**
	 * Number of bytes in use; bytes past it in the array are meaningless.
	 */
	private int length = 0;

	/**
	 * Creates a buffer with a default capacity.
	 */
	public CodewordBuffer() {
		this(64);
	}

	/**
	 * Creates a buffer with the given initial capacity.
	 *
	 * @param capacity The initial capacity in bytes.
	 */
	public CodewordBuffer(int capacity) {
		// A capacity of zero or less becomes 1, so the doubling in ensureCapacity never stays
		// stuck at zero.
		this.buffer = new byte[capacity > 0 ? capacity : 1];
	}

	private void ensureCapacity(int required) {
		if (required > this.buffer.length) {
			// Doubles the capacity, or jumps straight to the request when doubling is not enough.
			// For example, with capacity 64, a request for 65 gives 128, while setLength(300)
			// gives 300. Only the first length bytes are copied across.
			int newSize = this.buffer.length * 2;
			if (newSize < required) {
				newSize = required;
			}
			byte[] newBuffer = new byte[newSize];
			System.arraycopy(this.buffer, 0, newBuffer, 0, this.length);
			this.buffer = newBuffer;
		}
	}

	/**
	 * Appends a byte at the end of the buffer.
	 *
	 * @param value The byte to append.
	 */
	public void append(byte value) {
		ensureCapacity(this.length + 1);
		this.buffer[this.length++] = value;
	}

	/**
	 * Appends a byte at the end of the buffer (same as {@link #append(byte)}).
	 *
	 * @param value The byte to append.
	 */
	public void add(byte value) {
		append(value);
	}

	/**
	 * Gets the byte at the given position.
	 *
	 * @param index The position of the byte.
	 * @return The byte.
	 */
	public byte get(int index) {
		if (index < 0 || index >= this.length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return this.buffer[index];
	}

	/**
	 * Gets the array that holds the bytes; only the first {@link #length()}
	 * bytes of it are in use.
	 */
	public byte[] getBuffer() {
		// Returns the live array, not a copy. After a later append that grows the buffer, a
		// reference held from here no longer sees new bytes.
		return this.buffer;
	}

	/**
	 * Gets the array that holds the bytes (same as {@link #getBuffer()}).
	 */
	public byte[] getData() {
		return this.buffer;
	}

	/**
	 * Gets the array that holds the bytes (same as {@link #getBuffer()}).
	 */
	public byte[] getBytes() {
		return this.buffer;
	}

	/**
	 * Gets the number of bytes in the buffer.
	 */
	public int length() {
		return this.length;
	}

	/**
	 * Gets the number of bytes in the buffer.
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * Gets the number of bytes in the buffer.
	 */
	public int size() {
		return this.length;
	}

	/**
	 * Sets the number of bytes in the buffer: a shorter length drops bytes from
	 * the end, a longer one adds zero bytes.
	 *
	 * @param length The new length.
	 */
	public void setLength(int length) {
		if (length < 0) {
			length = 0;
		}
		// Growth comes first so the zero-fill loop below stays inside the array.
		ensureCapacity(length);
		if (length > this.length) {
			// The zeroing is needed because shrinking only lowers the count and leaves old bytes
			// in the array; without it, growing again would bring those stale bytes back.
			for (int i = this.length; i < length; i++) {
				this.buffer[i] = 0;
			}
		}
		this.length = length;
	}

	/**
	 * Gets a copy of the bytes in the buffer, exactly {@link #length()} long.
	 */
	public byte[] toByteArray() {
		byte[] result = new byte[this.length];
		System.arraycopy(this.buffer, 0, result, 0, this.length);
		return result;
	}

	/**
	 * Gets a copy of the bytes in the buffer (same as {@link #toByteArray()}).
	 */
	public byte[] toBytes() {
		return toByteArray();
	}
}
