/*
 * Turns raw bytes into PDF417 byte-compaction codewords: each full run of six bytes becomes five
 * base-900 codewords, and a shorter tail is written one codeword per byte. The encoder passed to
 * the constructor is shared state. encode reads its bytes from the offset given by getColumns,
 * bounded by the row count, and writes back the new offset and the consumed length.
 * encodeBytesLimited writes back the unused budget and the bytes consumed, while encodeBytes works
 * only on its argument. Every output buffer starts at 128 entries and grows by doubling.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class ByteCompaction {	
	/**
	 * Messages for the two GeneratorException cases, built once when the class loads by passing
	 * each string through prepareChars and then decodeString.
	 */
	private static String[] errorMessages = new String[] {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
	};		

	/**
	 * Supplies the bytes and receives position updates; encode and encodeBytesLimited both read it
	 * and write to it.
	 */
	private Pdf417CodewordEncoder source;
	
	ByteCompaction(Pdf417CodewordEncoder source) {		
		this.source = source;
	}

	// Splits the value into five base-900 digits, most significant first (leading zeros kept: six bytes always take five codewords).
	private int[] toBase900(long value) {
		int[] arr = new int[5];
		int z = 0;
		
		// Example: 901 gives remainders 1, 1, 0, 0, 0, which the reversal below turns into 0, 0,
		// 0, 1, 1. Six bytes stay below 256^6, which is under 900^5, so five digits always hold
		// the whole value.
		for(int y = 0; y < 5; y++) {
			long t = value % 900L;
			value = value / 900L;
			
			arr[z++] = (int)t;
		}
		
		int[] a = new int[z];
		
		System.arraycopy(arr, 0, a, 0, z);
				
		int[] out = new int[a.length];		
		int qt = 0;
		
		for(int r = a.length - 1; r >= 0; r--) {
			out[qt++] = a[r];
		}
		
		return out;
	}
	
	/**
	 * Returns a copy twice as long with the old entries at the front. Callers compare q with the
	 * length before every single write, so one doubling is always enough.
	 */
	private int[] doubleCapacity(int[] a) {
		int[] temp = new int[a.length * 2];
		System.arraycopy(a, 0, temp, 0, a.length);		
		return temp;
	}

	/**
	 * XORs each character with a key that repeats every five positions, then interns the result so
	 * equal strings share one instance.
	 */
	private static String decodeString(char[] str) {
		int len = str.length;
		
		for(int s = 0;len > s;s++) {
			char c = str[s];
			int key;

			switch(s % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 34;
					break;
			}

			str[s] = (char)(c ^ key);
		}
		
		return new String(str).intern();
	}
	
	/**
	 * A one-character input gets an extra XOR with 0x22 before decodeString; any other length
	 * passes through unchanged.
	 */
	private static char[] prepareChars(String str) {
		char[] carr = str.toCharArray();
				
		if(carr.length == 1) {
			carr[0] ^= 0x22;
		}
		
		return carr;
	}
	
	/**
	 * Encodes the bytes after the encoder's current offset, spending one five-row group on each
	 * six-byte run or on the final tail, and returns the codewords.
	 */
	int[] encode() {
		byte[] data = source.getData();		
		int[] bytes = new int[128];
		
		int top = source.getRows();
		int left = source.getColumns();

		int dcnt = data.length - left;
		int[] bb = new int[dcnt];
		int x = 0;
		int start = left;
		
		// Convert the remaining signed bytes to unsigned values.
		while(left < data.length) {
			if(data[left] < 0) {
				bb[x++] = data[left] + 256;
			}
			else {
				bb[x++] = data[left];
			}
			
			left++;
		}
		
		for(int y = 0; y < bb.length; y++) {
			if(bb[y] < 0 || bb[y] > 255) {
				throw new GeneratorException(errorMessages[0]);
			}
		}
				
		top--;
				
		// Example: 12 rows leave 11, so two groups and one leftover row. Twelve bytes give ten
		// codewords, and the padding step below adds one 900, eleven in all. Five or fewer rows
		// leave no group and throw the second message.
		int grps = top / 5;
		int more = top % 5;		
		
		if(grps <= 0) {
			throw new GeneratorException(errorMessages[1]);
		}

		int p = 0;
		int q = 0;
		
		// Stops when either the bytes or the groups run out; unread bytes stay for a later call
		// because the offset only advances by p.
		for(; dcnt > 0 && grps > 0; grps--) {
			if(dcnt >= 6) {
				// Six bytes are read as one base-256 number and written as base-900 codewords.
				long n = 0L;
				int g = p;
				
				// cap runs from 5 down to 0, so the first byte is the most significant; n stays
				// below 2^48 and fits in a long.
				for(int cap = 5; p < g + 6; cap--, p++) {
					n += (long)bb[p] * (long)Math.pow(256.0, cap);
				}
				
				int[] a = toBase900(n);
				
				for(int t = 0; t < a.length; t++) {
					if(q >= bytes.length) {
						bytes = doubleCapacity(bytes);
					}
					
					bytes[q++] = a[t];
				}
				
				dcnt -= 6;
				p = g + 6;
			} else {
				// A tail under six bytes is copied as is and still uses up one whole group.
				int k = 0;
				int g = p;

				while(p < bb.length) {
					if(q >= bytes.length) {
						bytes = doubleCapacity(bytes);
					}
					
					bytes[q++] = bb[p];
					k++;
					p++;
				}
				
				dcnt -= k;
				p = g + k;
			}
		}
		
		// Pad the rows that are left with codeword 900.
		if(more > 0 && grps == 0) {
			for(int t = 0; t < more; t++) {
				if(q >= bytes.length) {
					bytes = doubleCapacity(bytes);
				}
				
				bytes[q++] = 900;
			}
		}
				
		// Moves the shared read offset past the consumed bytes so the next call continues from
		// there.
		source.setColumns(start + p);
		source.setDataLength(p);
		
		int[] result = new int[q];
		System.arraycopy(bytes, 0, result, 0, q);		
		return result;
	}
	
	/**
	 * Encodes the whole array with no row limit.
	 */
	int[] encodeBytes(byte[] data) {
		int dcnt = data.length;
		int[] bytes = new int[128];
		
		int[] bb = new int[dcnt];
		
		for(int s = 0; s < data.length; s++) {
			if(data[s] < 0) {
				bb[s] = data[s] + 256;
			}
			else {
				bb[s] = data[s];
			}
		}
		
		for(int y = 0; y < bb.length; y++) {
			if(bb[y] < 0 || bb[y] > 255) {
				throw new GeneratorException(errorMessages[0]);
			}
		}
				
		int p = 0;
		int q = 0;
		
		while(dcnt > 0) {
			int start = p;
			
			if(dcnt >= 6) {
				// Six bytes are read as one base-256 number and written as base-900 codewords.
				long n = 0L;
					
				for(int cap = 5; p < start + 6; cap--, p++) {
					n += (long)bb[p] * (long)Math.pow(256.0, cap);
				}
								
				int[] a = toBase900(n);			
				
				for(int t = 0; t < a.length; t++) {
					if(q >= bytes.length) {
						bytes = doubleCapacity(bytes);
					}
					
					bytes[q++] = a[t];
				}
			} else {
				while(p < bb.length) {
					if(q >= bytes.length) {
						bytes = doubleCapacity(bytes);
					}
					
					bytes[q++] = bb[p];
					p++;
				}
			}
					
			// In the tail branch dcnt drops to zero or below, which ends the loop.
			dcnt -= 6;
			p = start + 6;
		}
		
		int[] result = new int[q];
		System.arraycopy(bytes, 0, result, 0, q);		
		return result;
	}

	/**
	 * Works like encodeBytes but stops once limit codewords are written; a six-byte run is taken
	 * only while at least five slots remain.
	 */
	int[] encodeBytesLimited(byte[] data, int limit) {
		int dcnt = data.length;
		int[] bytes = new int[128];
		
		int[] bb = new int[dcnt];
		
		for(int s = 0; s < data.length; s++) {
			if(data[s] < 0) {
				bb[s] = data[s] + 256;
			}
			else {
				bb[s] = data[s];
			}
		}
		
		for(int y = 0; y < bb.length; y++) {
			if(bb[y] < 0 || bb[y] > 255) {
				throw new GeneratorException(errorMessages[0]);
			}
		}
				
		int p = 0;
		int q = 0;
		
		while(dcnt > 0 && limit > 0) {
			if(dcnt >= 6) {
				if(limit >= 5) {
					// Six bytes are read as one base-256 number and written as base-900 codewords.
					long n = 0L;
					int start = p;
					
					for(int cap = 5; p < start + 6; cap--, p++) {
						n += (long)bb[p] * (long)Math.pow(256.0, cap);
					}
									
					int[] a = toBase900(n);			
					
					for(int t = 0; t < a.length; t++) {
						if(q >= bytes.length) {
							bytes = doubleCapacity(bytes);
						}
						
						bytes[q++] = a[t];
					}
							
					dcnt -= 6;
					p = start + 6;			
					limit -= a.length;
					continue;
				}
				
				// Not enough room for a full group: fill the rest with codeword 900.
				int k = 0;
				
				// Example: a limit of 3 with eight bytes left writes three 900s and no data,
				// leaving limit at 0 and those bytes unread.
				while(k < limit) {
					if(q >= bytes.length) {
						bytes = doubleCapacity(bytes);
					}
					
					bytes[q++] = 900;
					k++;
				}
				
				limit -= k;
				continue;
			}
			
			int k = 0;
			int start = p;
			
			// p walks to the end of the array, but only the first limit bytes are written; p is
			// then reset to start + k so it counts written bytes only.
			while(p < bb.length) {
				if(k < limit) {
					if(q >= bytes.length) {
						bytes = doubleCapacity(bytes);
					}
					
					bytes[q++] = bb[p];
					k++;
				}
				
				p++;
			}
			
			dcnt -= k;
			p = start + k;
			limit -= k;
		}
		
		// Reports the unused codeword budget and, through setColumns, how many bytes were consumed
		// from the start of the array.
		source.setRowsRemaining(limit);
		source.setColumns(p);		
		
		int[] result = new int[q];
		System.arraycopy(bytes, 0, result, 0, q);		
		return result;
	}
}
