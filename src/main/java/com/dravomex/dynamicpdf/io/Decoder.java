/*
 * Abstract base for byte decoders: each constructor refills a static table shared by all instances
 * with 256 single-byte entries, and newDictionary copies that table into a fresh 4096-slot one.
 */
package com.dravomex.dynamicpdf.io;

public abstract class Decoder {
	static public int flag = 0;
	private static byte[][] dictionary = new byte[256][];

	public abstract void decode(byte[] data, int length);

	public Decoder() {
		for (int i = 0; i < 256; i++) {
			dictionary[i] = new byte[] { (byte) i };
		}
	}

	static byte[][] newDictionary() {
		byte[][] newDictionary = new byte[4096][];
		System.arraycopy(dictionary, 0, newDictionary, 0, dictionary.length);
		return newDictionary;
	}
}
