/*
 * Passes the codewords and level unchanged to ErrorCorrectionEncoder.encode and returns that array
 * as is, so all arithmetic and the order of the result come from that encoder.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Computes the modulo 929 (PDF417) error correction codewords of a macro
 * PDF417 segment.
 */
class RadixParser {

	/**
	 * Computes the error correction codewords for the given codewords.
	 *
	 * @param codewords The codewords of the segment.
	 * @param level The error correction level.
	 * @return The error correction codewords, the last one first.
	 */
	static int[] generateErrorCorrection(int[] codewords, ErrorCorrection level) {
		return ErrorCorrectionEncoder.encode(codewords, level);
	}
}
