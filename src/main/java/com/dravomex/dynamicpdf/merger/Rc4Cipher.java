package com.dravomex.dynamicpdf.merger;

/** 
* Simple implementation of RC4 encryption algorithm.
*/
public class Rc4Cipher {

	/** 
	* Encrypt/decrypt in-place.
	* @param data [i/o] the data to decrypt.
	* @param offset [i] first byte to process.
	* @param count [i] number of bytes to process.
	* @param key [i] key for RC4 encryption.
	*/
	public void cryptInPlace(byte[] data, int offset, int count, byte[] key) {
		
		int[] state = createState(key);
		int i = 0;
		int j = 0;
		int k = offset + count;
		int pos = offset;

		while(pos < k) {
			//
			// Incrementing i + Modulus by 256;
			i = (i+1) & 0xFF;

			int tmp = state[i];
			j = (j + tmp) & 0xFF;

			state[i] = state[j];				
			state[j] = tmp;

			tmp += state[i];
			data[pos] = (byte) (data[pos] ^ (byte) state[tmp & 0xFF]);
			pos++;
		}

	}

	public void cryptInPlace(byte[] data, byte[] key) {

		cryptInPlace(data, 0, data.length, key);
	}


	/** 
	* Create encryption key state.
	* @param key [i] key for RC4 encryption.
	*/
	int[] createState(byte[] key) {
		 
		int[] state = new int[256];


		int j = 0, t = 0, k = key.length;
		int keyIndex = 0;
		for (int i = 0; i < 256; i++) {
			state[i] = i;
		}
				 
		for (int i = 0; i < 256; i++) {
			t = state[i];
			j = (j + t + key[keyIndex]) & 0xFF;
			
			state[i] = state[j];
			state[j] = t;

			if (++keyIndex >= k) {
				keyIndex = 0;
			}
		}

		return state;
	}
	
	/**
	 * Encrypt or decrypt a RC4 data stream.
	 * @param data [i] input to encrypt.
	 * @param key [i] key for RC4 encryption.
	 * @return data encrypted as output byte array.
	 */
	byte[] crypt(byte[] data, int offset, int size, byte[] key) {
		
		int[] state = createState(key);
		byte[] encoded = new byte[size];
		int i = 0, j = 0, t = 0;

		for(int k=0; k < size; k++) {
			//
			// Incrementing i + Modulus by 256;
			i = (i+1) & 0xFF;

			t = state[i];
			j = (j + t) & 0xFF;

			state[i] = state[j];				
			state[j] = t;

			t += state[i];
			encoded[k] = (byte) (data[offset++] ^ state[t & 0xFF]);				
		}
		return encoded;
	}

	byte[] crypt(byte[] data, byte[] key) {
		return crypt(data, 0, data.length, key);
	}
}
