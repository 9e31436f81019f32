/*
 * Produces PDF417 error correction codewords. getLevel picks the level, and generatorCoefficients
 * builds the generator polynomial for 2^(level+1) codewords. encode divides the codewords by that
 * polynomial and keeps the remainder as the error correction. All arithmetic is modulo 929, and
 * every product of two values below 929 fits in an int.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Computes the Reed-Solomon error correction codewords of a PDF417 symbol
 * (arithmetic modulo 929, generator polynomial with the roots 3^1 ... 3^k).
 */
class ErrorCorrectionEncoder {

	private static final int MODULUS = 929;

	/**
	 * Gets the error correction level to use: the given one, or for AUTO the
	 * recommended level for the number of data codewords.
	 */
	static int getLevel(int dataCodewordCount, ErrorCorrection level) {
		// A null level is handled as AUTO.
		int value = level == null ? ErrorCorrection.AUTO.getValue() : level.getValue();
		// Levels 0 to 8 are used as given. Any other value picks the level from the codeword
		// count; for example, 100 codewords give level 3 and 900 give level 6.
		if (value >= 0 && value <= 8) {
			return value;
		}
		if (dataCodewordCount <= 40) {
			return 2;
		}
		if (dataCodewordCount <= 160) {
			return 3;
		}
		if (dataCodewordCount <= 320) {
			return 4;
		}
		if (dataCodewordCount <= 863) {
			return 5;
		}
		return 6;
	}

	/**
	 * Gets the coefficients a[0..k-1] of the generator polynomial
	 * (x - 3)(x - 3^2)...(x - 3^k) = x^k + a[k-1]x^(k-1) + ... + a[0], modulo 929.
	 */
	static int[] generatorCoefficients(int k) {
		int[] g = new int[k + 1];
		g[0] = 1;
		int power = 1;
		for (int i = 1; i <= k; i++) {
			power = (power * 3) % MODULUS;
			// Adding 929 - 3^i is the same as subtracting 3^i modulo 929.
			int negRoot = MODULUS - power;
			// multiply g (degree i-1, g[j] = coefficient of x^j) by (x - 3^i)
			for (int j = i; j >= 1; j--) {
				// j runs downward so that g[j - 1] still holds its old value when g[j] is updated
				// in place.
				g[j] = (g[j - 1] + g[j] * negRoot) % MODULUS;
			}
			g[0] = (g[0] * negRoot) % MODULUS;
		}
		// g[j] is the coefficient of x^j; g[k] is 1
		int[] a = new int[k];
		System.arraycopy(g, 0, a, 0, k);
		// Example: for k = 2, (x - 3)(x - 9) = x^2 - 12x + 27 gives a = {27, 917}, since -12 is
		// 917 modulo 929; the leading 1 is dropped.
		return a;
	}

	/**
	 * Computes the error correction codewords for the given codewords (length
	 * descriptor, data and padding).
	 *
	 * @param codewords The data codewords.
	 * @param level The error correction level.
	 * @return The error correction codewords; the element with the highest
	 * index is the first one placed after the data.
	 */
	static int[] encode(int[] codewords, ErrorCorrection level) {
		// k is 2^(level + 1): level 0 gives 2 codewords, level 2 gives 8 and level 8 gives 512.
		int k = 1 << (getLevel(codewords.length, level) + 1);
		int[] a = generatorCoefficients(k);
		int[] e = new int[k];
		for (int i = 0; i < codewords.length; i++) {
			// e works as a shift register. The top register plus the next codeword is the feedback
			// term, and each register takes the one below it minus the feedback times a
			// coefficient, using 929 - t2 for the subtraction.
			int t1 = (codewords[i] + e[k - 1]) % MODULUS;
			for (int j = k - 1; j >= 1; j--) {
				int t2 = (t1 * a[j]) % MODULUS;
				int t3 = MODULUS - t2;
				e[j] = (e[j - 1] + t3) % MODULUS;
			}
			int t2 = (t1 * a[0]) % MODULUS;
			int t3 = MODULUS - t2;
			e[0] = t3 % MODULUS;
		}
		// The remainder is negated; zero stays zero, so no codeword becomes 929.
		for (int j = 0; j < k; j++) {
			if (e[j] != 0) {
				e[j] = MODULUS - e[j];
			}
		}
		return e;
	}
}
