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

/** Provides encrypted PDF documents using RC4 128 bit encryption. */
public class RC4128Security extends Security {

	public RC4128Security() {}

	public RC4128Security(String userPassword) {
		super(userPassword);
	}

	public RC4128Security(String ownerPassword, String userPassword) {
		super(ownerPassword, userPassword);
	}

	// Splits the value into four bytes, low-order byte first.
	private byte[] toBigEndianBytes(int toConvert) {
		byte[] converted = new byte[4];
		
		for (int a = 3, shift = 24; a >= 0; --a, shift -= 8) {
			converted[a] = (byte)((toConvert >> shift) & 0xFF);
		}
		
		return converted;
	}
	
	// === Compute the Encryption Dictionary's O value.

	private byte[] computeOwnerEntry(MessageDigest hash) {
		byte[] ownerEntry = new byte[16];
		
		hash.update(binPassword(getOwnerPassword()));
		byte[] digested = hash.digest();
		
		// (Digest 50 more times.)
		
		for (int a = 0; a < 50; ++a) {
			digested = hash.digest(digested);
		}
		
		// Truncate to correct entry size.
		System.arraycopy(digested, 0, ownerEntry, 0, 16);
				
		byte[] encryptedUser = binPassword(getUserPassword());
		
		// Pass 1 : RC4 encryption with the ownerEntry as its key
		
		RC4Cipher cipher = rc4Cipher;
		cipher.crypt(encryptedUser, ownerEntry);

		// Pass 2-20 : RC4 encrypt the result.
		// Each step's key is derived by taking the owner entry and performing an exclusive-or
		// with a byte whose value is that of the round's number.
		
		byte[] xorOwnerEntry;

		for (int a = 1; a < 20; ++a) {
	  		xorOwnerEntry = xorBytes(ownerEntry, (byte)a);
	  		cipher.crypt(encryptedUser, xorOwnerEntry);
		}
		
		return encryptedUser;
	}
	
	// === Compute the Encryption Dictionary's U value.
	
	private byte[] computeUserEntry(MessageDigest hash, byte[] id, byte[] key) {
		byte[] userEntry = new byte[32];
		
		// Hash the filler array followed by the document's ID.

 		byte[] filler = Security.getFiller();
 		byte[] seed = new byte[48];
	   		
 		System.arraycopy(filler, 0, seed, 0, filler.length);
 		System.arraycopy(id, 0, seed, 32, id.length);

		hash.update(seed);
		
		byte[] digested = hash.digest();
		
		// Pass 1 : RC4 encrypt the digested hash with the key.
		
		RC4Cipher cipher = rc4Cipher;
		cipher.crypt(digested, key);

		// Pass 2 - 20 : RC4 encrypt that result. Each step's key is derived 
		// by taking the key and performing an XOR with 
		// a byte whose value is that of the round's number. 
		
		byte[] xorKey;
	    
		for (int a =1; a < 20; ++a) {
			xorKey = xorBytes(key, (byte)a);
			cipher.crypt(digested, xorKey);
		}
		
		// Truncate to correct length and "fill".
		
		System.arraycopy(digested, 0, userEntry, 0, 16);
		System.arraycopy(Security.getFiller(), 0, userEntry, 16, 16);
		
		return userEntry;
	}

	// === Compute the Encryption Dictionary's encryption key value.

	private byte[] computeEncryptionKey(MessageDigest hash, 
	      			byte[] id, 
	      			byte[] ownerEntry,
					int permissions) {
		
		byte[] key = null;
		
		if (getUseCryptFilter()) {
			
			// Crypt filter computation.
			
			key = new byte[16];
			
			byte[] varKey = null;
			
			if (getEncryptMetadata()) {
				varKey = new byte[84];
			}
			else {
				varKey = new byte[88];
			}
			
			System.arraycopy(binPassword(getUserPassword()), 
								0, 
								varKey, 
								0, 
								32); 
			 
			System.arraycopy(ownerEntry, 0, varKey, 32, 32); 
			 
			System.arraycopy(toBigEndianBytes(permissions), 0, varKey, 64, 4);
			System.arraycopy(id, 0, varKey, 68, 16); 
			
			// Unencrypted metadata adds four 0xFF bytes.
			
			if (!getEncryptMetadata()) {
				varKey[84] = (byte)0xFF; 
				varKey[85] = (byte)0xFF; 
				varKey[86] = (byte)0xFF; 
				varKey[87] = (byte)0xFF;
			}

			// Get hash digest.
			hash.update(varKey);
			byte[] digested = hash.digest();
			
			// Iterate over hash digest 50 times.
			
			for (int a = 0; a < 50; ++a) {
				digested = hash.digest(digested);
			} 
			
			System.arraycopy(digested, 0, key, 0, 16);
		}
		else {
			// --- Computation without crypt filter ---
			
			key = new byte[16];

			byte[] varKey = new byte[84]; 
			
			System.arraycopy(binPassword(getUserPassword()), 0, varKey, 0, 32); 
			System.arraycopy(ownerEntry, 0, varKey, 32, 32); 
			System.arraycopy(toBigEndianBytes(permissions), 0, varKey, 64, 4);
			System.arraycopy(id, 0, varKey, 68, 16); 

			// Get hash digest.
			hash.update(varKey);
			byte[] digested = hash.digest();
	   		
	   		// Iterate over hash digest 50 times.
	   		
			for (int a = 0; a < 50; ++a) {
				digested = hash.digest(digested);
			}
			
			System.arraycopy(digested, 0, key, 0, 16);
		}
				
		return key;
	}

	// === Perform a byte-by-byte XOR of the data provided and the value used.
	
	private byte[] xorBytes(byte[] data, byte xorWith) {
	    byte[] xOrd = new byte[data.length];
	    System.arraycopy(data, 0, xOrd, 0, data.length);
	    
	    for (int a = 0; a < data.length; ++a) {
	    	xOrd[a] = (byte)(data[a] ^ xorWith);
	    }
	    
	    return xOrd;
	}

	// === Compute permission flag for encryption dictionary.
	
	private int computePermissions() {
		// (Start with all bits set except the lowest two, and the third
		// unless printing is allowed; each denied permission clears its bit.)
		
		int adjustPermissions = 0;
		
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

		if (!getAllowFormFilling()) {
			adjustPermissions &= ~0x100;
		}

		if (!getAllowAccessibility()) {
			adjustPermissions &= ~0x200;
		}
		
		if (!getAllowDocumentAssembly()) {
			adjustPermissions &= ~0x400;
		}
		
		if (!getAllowHighResolutionPrinting()) {
			adjustPermissions &= ~0x800;
		}

		return adjustPermissions;
	}

	private static String[] decodedStrings =
		{decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	// Shared RC4 cipher
	
	private static RC4Cipher rc4Cipher = new RC4Cipher();
    private static byte[] cfVersionName = {0x56, 0x32};
    private static byte[] cryptFilterName = {0x43, 0x46};
    private static byte[] standardCfName = {0x53, 0x74, 0x64, 0x43, 0x46};
    private static byte[] authEventName = {0x41, 0x75, 0x74, 0x68, 0x45, 0x76, 0x65, 0x6E, 0x74};
    private static byte[] docOpenName = {0x44, 0x6F, 0x63, 0x4F, 0x70, 0x65, 0x6E};
    private static byte[] cfmName = {0x43, 0x46, 0x4D};
    private static byte[] stmFName = {0x53, 0x74, 0x6D, 0x46};
    private static byte[] strFName = {0x53, 0x74, 0x72, 0x46};
    private static byte[] encryptMetadataName = {0x45, 0x6E, 0x63, 0x72, 0x79, 0x70, 0x74, 0x4D, 0x65, 0x74, 0x61, 0x64, 0x61, 0x74, 0x61};

	// Reverses the XOR masking of the stored strings.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		
		for (int a = 0; a < length; ++a) {
			int key;
			
			switch (a % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 34;
					break;
			}
			
			chars[a] = (char)(chars[a] ^ key);
		}
		
		return new String(chars).intern();
	}

	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		
		if (chars.length == 1) {
			chars[0] ^= 0x22;
		}
		
		return chars;
	}

	@Override
	public void draw(DocumentWriter writer, Encrypter encrypter) {
		// Crypt filter variant
		if (getUseCryptFilter()) {
			writer.writeDictionaryOpen();
	
			// (Algorithm description) 
			writer.writeName(Security.text_Filter);
			writer.writeName(Security.text_Standard);
			
			// (Identify crypt filter.)
			writer.writeName(cryptFilterName);
			writer.writeDictionaryOpen();
			
			// (Name of standard crypt filter)
			
			writer.writeName(standardCfName);
			writer.writeDictionaryOpen();
			
			// (Key length)
			writer.writeName(Security.text_Length);
			writer.writeNumber(0x10);
	
			// (Authorization event and method of authorization)
	
			writer.writeName(authEventName);
			writer.writeName(docOpenName);
			writer.writeName(cfmName);
	
			// ("V2")
			writer.writeName(cfVersionName);
			
			writer.writeDictionaryClose();
			writer.writeDictionaryClose();
			
			// (Format and final encryption dictionary)
			
			writer.writeName((byte)0x52);
			writer.writeNumber(4);
			
			writer.writeName((byte)0x56);
			writer.writeNumber(4);
	
			writer.writeName(Security.text_Length);
			writer.writeNumber(0x80);
	
			writer.writeName(stmFName);
			writer.writeName(standardCfName);
	
			writer.writeName(strFName);
			writer.writeName(standardCfName);
	
			if (!getEncryptMetadata()) {
				writer.writeName(encryptMetadataName);
				writer.writeBoolean(false);
			}
			
			encrypter.draw(writer);
			writer.writeDictionaryClose();
		}
		else {
			writer.writeDictionaryOpen();
	
			// (Algorithm description) 
			writer.writeName(Security.text_Filter);
			writer.writeName(Security.text_Standard);
			
			// (Revision number)
			
			writer.writeName((byte)0x52);
			writer.writeNumber(3);
			
			// (Version number)
			writer.writeName((byte)0x56);
			writer.writeNumber(2);
	
			writer.writeName(Security.text_Length);
			writer.writeNumber(0x80);
			
			// (Write final encryption dictionary.)
			
			encrypter.draw(writer);
			writer.writeDictionaryClose();
		}
	}

	public boolean getAllowAccessibility() {
		return super.isAccessibilityAllowed();
	}

	public boolean getAllowDocumentAssembly() {
		return super.isDocumentAssemblyAllowed();
	}

	public boolean getAllowFormFilling() {
		return super.isFormFillingAllowed();
	}

	public boolean getAllowHighResolutionPrinting() {
		return super.isHighResolutionPrintingAllowed();
	}

	public boolean getEncryptMetadata() {
		return super.isMetadataEncrypted();
	}

	@Override
	public Encrypter getEncrypter(byte[] id) {
		MessageDigest hash;
		
		try {
			hash = MessageDigest.getInstance(decodedStrings[0]);
		}
		catch (NoSuchAlgorithmException nsaX) {
			throw new GeneratorException(decodedStrings[1] + nsaX);
		}
		
		int permissions = computePermissions();
		
		byte[] ownerEntry = computeOwnerEntry(hash);
		
		byte[] key = computeEncryptionKey(hash, 
				   id, 
				   ownerEntry, 
				   permissions);
	
		byte[] userEntry = computeUserEntry(hash, id, key);
	
		return new Encrypter(ownerEntry, 
							 userEntry, 
							 key, 
							 permissions);
	}

	public boolean getUseCryptFilter() {
		return super.isCryptFilterEnabled();
	}

	@Override
	public PdfVersion getPdfVersion() {
		PdfVersion version;
					
		// --- Version depends on the cryptography variant ---
	
		if (getUseCryptFilter()) {
			version = super.getPdfVersion();
		}
		else {
			version = PdfVersion.v1_4;
		}
	
		return version;
	}

	@Override
	public EncryptionAlgorithm getEncryptionType() {
		return EncryptionAlgorithm.RC4;
	}

	public void setAllowAccessibility(boolean allowAccessibility) {
		super.setAccessibilityAllowed(allowAccessibility);
	}

	public void setAllowDocumentAssembly(boolean allowDocumentAssembly) {
		super.setDocumentAssemblyAllowed(allowDocumentAssembly);
	}

	public void setAllowFormFilling(boolean allowFormFilling) {
		super.setFormFillingAllowed(allowFormFilling);
	}

	public void setAllowHighResolutionPrinting(boolean allowHighResolutionPrinting) {
		super.setHighResolutionPrintingAllowed(allowHighResolutionPrinting);
	}

	public void setEncryptMetadata(boolean encryptMetadata) {
		super.setMetadataEncrypted(encryptMetadata);
	}

	public void setUseCryptFilter(boolean useCryptFilter) {
		super.setCryptFilterEnabled(useCryptFilter);
	}
}
