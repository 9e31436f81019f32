/*
 * Builds the 40-bit RC4 encryption for a PDF's standard security handler. getEncrypter derives the
 * owner entry, a 5-byte key and the user entry from the passwords, the permission flags and the
 * document ID, then hands them to an Encrypter. draw writes the encryption dictionary around that
 * Encrypter's own entries. A single MessageDigest serves every step, which works because each
 * digest() call resets it.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.io.RC4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Provides 40 bit encrypted PDF documents using RC4 encryption. */
public class RC440Security extends Security {

	public RC440Security() {}

	public RC440Security(String userPassword) {
		super(userPassword);
	}

	public RC440Security(String ownerPassword, String userPassword) {
		super(ownerPassword, userPassword);
	}

	// Splits the value into four bytes, low-order byte first.
	
	private byte[] toBigEndianBytes(int toConvert) {
		byte[] converted = new byte[4];
		
		// Index 3 gets the byte at shift 24 and index 0 the byte at shift 0, so 0x11223344 becomes
		// {0x44, 0x33, 0x22, 0x11}.
		for (int a = 3, shift = 24; a >= 0; --a, shift -= 8) {
			converted[a] = (byte)((toConvert >> shift) & 0xFF);
		}
		
		return converted;
	}
	
	private byte[] computeOwnerEntry(MessageDigest hash) {
		// Only the first 5 digest bytes of the owner password become the RC4 key, with no further
		// rounds of hashing.
		byte[] ownerEntry = new byte[5];
		
		hash.update(binPassword(super.getOwnerPassword()));
		System.arraycopy(hash.digest(), 0, ownerEntry, 0, 5);
				
		byte[] encryptedUser = binPassword(super.getUserPassword());
		
		// The cipher is static, so every instance of this class uses the same RC4Cipher object.
		RC4Cipher cipher = rc4Cipher;
		// The owner entry returned is the padded user password after a single RC4 pass under the
		// owner key.
		cipher.crypt(encryptedUser, ownerEntry);
		
		return encryptedUser;
	}
	
	private byte[] computeEncryptionKey(MessageDigest hash, 
	      			byte[] id, 
      				byte[] ownerEntry,
					int permissions) {
		
		byte[] key = new byte[5];
		byte[] varKey = new byte[84]; 
		
		// The password bytes and the owner entry must each hold at least 32 bytes, and the id at
		// least 16, or System.arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(binPassword(getUserPassword()), 0, varKey, 0, 32); 
		System.arraycopy(ownerEntry, 0, varKey, 32, 32); 
		// The permission bytes sit between the owner entry and the ID, so a change to any flag
		// changes the key.
		System.arraycopy(toBigEndianBytes(permissions), 0, varKey, 64, 4);
		System.arraycopy(id, 0, varKey, 68, 16); 

		hash.update(varKey);
		byte[] digested = hash.digest();
		
		// Use only the first 5 bytes (40 bits) for the encryption key.
		
		System.arraycopy(digested, 0, key, 0, 5);
		
		return key;
	}
	
	private byte[] computeUserEntry(byte[] key) {
		byte[] userEntry = new byte[32];
		
		byte[] filler = Security.getFiller();
		System.arraycopy(filler, 0, userEntry, 0, filler.length);	
		
		RC4Cipher cipher = rc4Cipher;
		// The 32-byte user entry is the filler encrypted under the key, without the document ID.
		cipher.crypt(userEntry, key);
		
		return userEntry;
	}
	
	private int computePermissions() {
		// (Start with all bits set except the lowest two, and the third
		// unless printing is allowed; each denied permission clears its bit.)
		
		int adjustPermissions = 0;
		
		// For example, denying print and copy gives 0xFFFFFFF8 & ~0x10 = 0xFFFFFFE8.
		if (!getAllowPrint()) {
			adjustPermissions = 0xFFFFFFF8;
		}
		else {
			adjustPermissions = 0xFFFFFFFC;
		}

		if (!getAllowEdit()) {
			adjustPermissions &= ~8;
		}

		if (!getAllowCopy()) {
			adjustPermissions &= ~0x10;
		}

		if (!getAllowUpdateAnnotsAndFields()) {
			adjustPermissions &= ~0x20;
		}

		return adjustPermissions;
	}
	
	private static String[] decodedStrings =
		{decodeString(decodeChars("")), 
		 decodeString(decodeChars(""))}; 
	
	// Shared RC4 cipher
	
	private static RC4Cipher rc4Cipher = new RC4Cipher();

	// Reverses the XOR masking of the stored strings.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		
		for (int a = 0; a < length; ++a) {
			int key;
			
			switch (a % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 39;
					break;
			}
			
			chars[a] = (char)(chars[a] ^ key);
		}
		
		return new String(chars).intern();
	}

	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		
		if (chars.length == 1) {
			chars[0] ^= 0x27;
		}
		
		return chars;
	}

	@Override
	public void draw(DocumentWriter writer, Encrypter encrypter) {
		writer.writeDictionaryOpen();

		// (Algorithm description) 
		writer.writeName(Security.text_Filter);
		writer.writeName(Security.text_Standard);
		
		// (Revision number)
		writer.writeName((byte)0x52);
		writer.writeNumber(2);
		
		// (Version number)
		writer.writeName((byte)0x56);
		writer.writeNumber1();
		
		// (Key length)
		writer.writeName(Security.text_Length);
		// Forty bits matches the 5-byte key.
		writer.writeNumber(40);
		
		// (Write final encryption dictionary.)
		
		encrypter.draw(writer);
		writer.writeDictionaryClose();
	}

	@Override
	public Encrypter getEncrypter(byte[] id) {
		MessageDigest hash;
		
		try {
			hash = MessageDigest.getInstance(decodedStrings[1]);
		}
		catch (NoSuchAlgorithmException nsaX) {
			// A missing digest algorithm is rethrown as an unchecked GeneratorException.
			throw new GeneratorException(decodedStrings[0] + nsaX);
		}
		
		int permissions = computePermissions();

		// This order is required because the key hash reads the owner entry, and the user entry is
		// encrypted with the key.
		byte[] ownerEntry = computeOwnerEntry(hash);
		
		byte[] key  = computeEncryptionKey(hash, 
									       id, 
									       ownerEntry, 
									       permissions);
		
		byte[] userEntry = computeUserEntry(key);
		
		return new Encrypter(ownerEntry, 
						 	 userEntry, 
						 	 key, 
						 	 permissions);
	}

	@Override
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_4;
	}

	@Override
	public EncryptionAlgorithm getEncryptionType() {
		return EncryptionAlgorithm.RC4;
	}
}
