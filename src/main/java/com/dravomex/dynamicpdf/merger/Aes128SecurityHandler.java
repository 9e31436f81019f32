/*
 * Opens an encrypted document for merging by turning a password into a file key. The constructor
 * reads the encryption dictionary, derives the key from the padded password, the owner string, the
 * permissions and the file ID through repeated MD5 and RC4 passes, and rejects the password unless
 * the resulting hash matches the first 16 bytes of the stored user string. computeKey turns that
 * key into per-object keys by hashing it with object and generation numbers, unless
 * setEncryptionEnabled(true) was called. decryptBytes runs a javax.crypto Cipher in place, taking
 * its IV from the first 16 bytes of the data.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RC4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes128SecurityHandler extends SecurityHandler
{
	/**
	 * Built once at class load; the constructor and methods below pick messages and algorithm
	 * names out of it by index.
	 */
	private static String[] strings = new String[] { 	
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
	};
	/**
	 * One static RC4Cipher is shared by every instance.
	 */
	private static RC4Cipher rc4 = new RC4Cipher();
	private boolean keyReady;
	/**
	 * Key length in bytes, checked to lie in 1..16.
	 */
	private int keyLength;
	private boolean encryptMetadata = true;
	/**
	 * Holds the file key after construction, min(keyLength + 5, 16) bytes long.
	 */
	byte[] key;

	Aes128SecurityHandler(PdfDictionary dict,
		String password,
		PdfString2 fileID)
	{
		keyReady = false;
		ObjectEntry entry = dict.getFirstEntry();
		NumberObject rObj = null;
		NumberObject lengthObj = null;
		PdfString2 oObj = null;
		NumberObject pObj = null;
		PdfString2 uObj = null;

		// Entries with other codes are ignored; a repeated code keeps the last value. A missing
		// required entry leaves its variable null, and the later dereference throws
		// NullPointerException.
		while (entry != null)
		{
			switch (entry.getToken().getCode())
			{
				case 211216860:
					lengthObj = (NumberObject)entry.getValue();
					break;
				case 16:
					pObj = (NumberObject)entry.getValue();
					break;
				case 15:
					oObj = (PdfString2)entry.getValue();
					break;
				case 351860972:
					encryptMetadata = ((BooleanObject)entry.getValue()).getBooleanValue();
					break;
				case 18:
					rObj = (NumberObject)entry.getValue();
					break;
				case 21:
					uObj = (PdfString2)entry.getValue();
					break;
			}
			entry = entry.getNext();
		}

		if (rObj.getIntValue() != 4)
			throw new MergerException(strings[5]);

		// The entry gives bits: 128 gives 16 bytes and 40 gives 5.
		keyLength = lengthObj.getIntValue()/8; //bit length
		// The key steps copy a fixed 32 bytes of the owner string and 16 bytes of the ID, so
		// shorter values are rejected here.
		if (keyLength < 1 || keyLength > 16
			|| oObj.getBytes().length < 32
			|| fileID.getBytes().length < 16)
			throw new MergerException(strings[5]);
		MessageDigest md5 = null;

		try
		{
			//Compute the file key
			md5 = MessageDigest.getInstance(strings[4]);
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(strings[3] + ex);
		}

		// The 32-byte result, not keyLength bytes, feeds the next step, which copies exactly 32
		// bytes from it.
		key = deriveKeyBytes(md5,
			padPassword(password),
			oObj.getBytes());

		key = computeFileKey(md5,
			key,
			fileID.getBytes(),
			oObj.getBytes(),
			pObj.getIntValue());

		byte[] hash = computePasswordHash(md5,
			fileID.getBytes(),
			key);

		if (!sameFirst16Bytes(uObj.getBytes(), hash))
			throw new MergerException(strings[6]);
	}

	/**
	 * Hashes the data, rehashes it 50 more times, and uses the first keyLength bytes as an RC4
	 * key. It then runs a copy of the owner string through 20 in-place RC4 passes with that key
	 * XORed by 19 down to 0, and returns the 32-byte buffer.
	 */
	private byte[] deriveKeyBytes(MessageDigest md5, byte[] data, byte[] oBytes)
	{
		md5.update(data);
		byte[] derrivedBytes = md5.digest();
		for (int i = 0; i < 50; i++)
		{
			md5.update(derrivedBytes);
			derrivedBytes = md5.digest();
		}
		byte[] keyBytes = new byte[keyLength];
		System.arraycopy(derrivedBytes, 0, keyBytes, 0, keyLength);
		byte[] owner = new byte[32];
		System.arraycopy(oBytes, 0, owner, 0, Math.min(oBytes.length, owner.length));
		for (int i = 19; i >= 0; i--)
			rc4.crypt(owner, xorBytes(keyBytes, (byte)i));
		return owner;
	}

	/**
	 * Hashes an 84-byte buffer, or 88 when metadata is unencrypted, rehashes it 50 times and keeps
	 * min(keyLength + 5, 16) bytes: 16 for keyLength 16, 10 for keyLength 5.
	 */
	private byte[] computeFileKey(MessageDigest md5, byte[] keyBytes, byte[] idBytes, byte[] oBytes, int permission)
	{
		int length = keyLength + 5;
		if (length > 16)
			length = 16;
		byte[] fileKey = new byte[length];
		byte[] digest = new byte[encryptMetadata ? 84 : 88];
		System.arraycopy(keyBytes, 0, digest, 0, 32);
		System.arraycopy(oBytes, 0, digest, 32, 32);
		byte[] pBytes = new byte[4];
		// Low byte first: permission -4 (0xFFFFFFFC) is stored as FC FF FF FF.
		for (int i = 3, j = 24; i >= 0; i--, j-= 8)
			pBytes[i] = (byte)((permission >> j) & 0xFF);
		System.arraycopy(pBytes, 0, digest, 64, 4);
		System.arraycopy(idBytes, 0, digest, 68, 16);
		if (!encryptMetadata)
		{
			byte[] encode = new byte[]{(byte) -1, (byte) -1, (byte) -1, (byte) -1};
			System.arraycopy(encode, 0, digest, 84, 4);
		}
		md5.update(digest);
		digest = md5.digest();
		for (int i = 0; i < 50; i++)
		{
			md5.update(digest);
			digest = md5.digest();
		}
		System.arraycopy(digest, 0, fileKey, 0, length);
		return fileKey;
	}

	/**
	 * Works on a copy, so the caller's key array is left unchanged.
	 */
	private byte[] xorBytes(byte[] bytes, byte value)
	{
		byte[] temp = new byte[bytes.length];
		System.arraycopy(bytes, 0, temp, 0, bytes.length);
		for (int i = 0; i < bytes.length; i++)
			temp[i] ^= value;
		return temp;
	}

	/**
	 * Returns false when either array is null or shorter than 16 bytes.
	 */
	private boolean sameFirst16Bytes(byte[] oBytes, byte[] compareBytes)
	{
		if (oBytes == null || compareBytes == null || oBytes.length < 16 || compareBytes.length < 16)
			return false;
		for (int i = 0; i < 16; i++)
			if (oBytes[i] != compareBytes[i])
				return false;
		return true;
	}

	/**
	 * Fills a 48-byte buffer with the padding bytes, then puts up to 16 bytes of passwordBytes at
	 * offset 32 and takes its MD5. It runs 20 RC4 passes with the key XORed by 0 through 19. The
	 * result is the 16 digest bytes followed by the first 16 padding bytes.
	 */
	private byte[] computePasswordHash(MessageDigest md5, byte[] passwordBytes, byte[] keyBytes)
	{
		byte[] output = new byte[32];
		byte[] temp = new byte[48];

		byte[] temp2 = SecurityHandler.getPadding();
		System.arraycopy(temp2, 0, temp, 0, temp2.length);
		System.arraycopy(passwordBytes, 0, temp, 32, Math.min(passwordBytes.length, temp.length - 32));
		md5.update(temp);
		byte[] digest = md5.digest();

		rc4.crypt(digest, keyBytes);
		for (int i = 1; i < 20; i++)
			rc4.crypt(digest, xorBytes(keyBytes, (byte)i));

		System.arraycopy(digest, 0, output, 0, 16);
		System.arraycopy(temp2, 0, output, 16, 16);
		return output;
	}

	// Reverses the per-position XOR applied to the string table
	private static String decode(char[] chars)
	{
		// The XOR value repeats every five positions, so index 7 uses the value for 7 % 5 = 2,
		// which is 52.
		for (int i = 0, n = chars.length; i < n; ++i)
		{
			int value = 0;
			switch (i%5)
			{
				case 0:
					value = 25;
					break;
				case 1:
					value = 127;
					break;
				case 2:
					value = 52;
					break;
				case 3:
					value = 7;
					break;
				default:
					value = 95;
					break;
			}
			chars[i] ^= value;
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		// A one-character string is XORed with 95 here and then again by decode's position-0
		// value.
		if (chars.length == 1) chars[0] ^= 95;
		return chars;
	}

	@Override
	SecurityInfo getSecurityInfo()
	{
		return SecurityInfo.Aes128;
	}

	@Override
	public void setEncryptionEnabled(boolean enabled)
	{
		// Only flips the flag that makes computeKey return the file key unchanged.
		keyReady = enabled;
	}

	@Override
	public void decryptBytes(byte[] bytes, int offset, int length, byte[] key)
	{
		// Null or empty arrays and a non-positive length leave the bytes untouched.
		if (bytes == null || bytes.length <= 0 || key == null || key.length <= 0 || length <= 0)
			return;

		if (length > 16)
		{
			// Ciphertext is whatever follows the 16-byte IV, so length 48 gives 32 bytes.
			byte[] data = new byte[length - 16];
			byte[] tmp = new byte[length];
			byte[] ivCBC = new byte[16];
			byte decryptedCBC[] = null;

			// The first 16 bytes hold the initialization vector
			System.arraycopy(bytes, offset, ivCBC, 0, 16);
			
			try
			{
				Cipher cipher = Cipher.getInstance(strings[2]);
				SecretKeySpec skey = new SecretKeySpec(key, strings[1]);
				IvParameterSpec iv = new IvParameterSpec(ivCBC);
				System.arraycopy(bytes, offset + 16, data, 0, data.length);
				cipher.init(Cipher.DECRYPT_MODE, skey, iv);
				decryptedCBC = cipher.doFinal(data);
				System.arraycopy(decryptedCBC, 0, tmp, 0, decryptedCBC.length);
				// tmp is zero-filled past the plaintext, so a plaintext shorter than length leaves
				// zeros in the rest of the region.
				System.arraycopy(tmp, 0, bytes, offset, length);
				return;
			}
			catch (Exception ex)
			{
				// On failure the message is printed and the input bytes are left as they were.
				System.out.println(strings[0] + ex.getMessage());
				return;
			}
		}
		// A region of 16 bytes or fewer holds no ciphertext after the IV and is zero-filled.
		System.arraycopy(new byte[length], 0, bytes, offset, length);
	}

	@Override
	public byte[] computeKey(int objNum, int genNum)
	{
		if (isStreamEncrypted())
			return key;

		byte[] temp = null;
		MessageDigest md5 = null;

		try
		{
			md5 = MessageDigest.getInstance(strings[4]);
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(strings[3] + ex);
		}

		// keyLength 16 gives a 25-byte buffer whose hash is cut to 16; keyLength 5 gives 14 bytes.
		int length = (keyLength + 5) + 4;

		byte[] keyInfo = new byte[length];

		// The later copies at keyLength and beyond overwrite any file-key bytes past keyLength.
		System.arraycopy(key, 0, keyInfo, 0, key.length);

		byte[] ref = new byte[4];

		// ref[0] holds the low byte, so the three bytes copied are low first: objNum 300 gives 2C
		// 01 00.
		for (int i = 3, j = 24; i >= 0; i--, j-= 8)
			ref[i] = (byte)((objNum >> j) & 0xFF);
		System.arraycopy(ref, 0, keyInfo, keyLength, 3);

		for (int i = 3, j = 24; i >= 0; i--, j-= 8)
			ref[i] = (byte)((genNum >> j) & 0xFF);
		System.arraycopy(ref, 0, keyInfo, (keyLength + 3), 2);
		temp = new byte[]{115, 65, 108, 84};
		System.arraycopy(temp, 0, keyInfo, (keyLength + 5), 4);
		md5.update(keyInfo);
		temp = md5.digest();

		byte[] result = new byte[length > 16 ? 16 : length];
		System.arraycopy(temp, 0, result, 0, result.length);
		return result;
   }

	@Override
	public boolean isStreamEncrypted()
	{
		return keyReady;
	}

	@Override
	public boolean getEncryptMetadata()
	{
		return this.encryptMetadata;
	}
}
