/*
 * Package-private ASCII encoder for DataMatrix that adds nothing to AsciiEncoder and passes its
 * four settings on unchanged.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The ASCII encodation of a DataMatrix symbol as used by DataMatrixBarCode: the codewords
 * are computed by AsciiEncoder, the blocks (segments) are kept by DataMatrixEncoder.
 */
class DataMatrixAsciiEncoder extends AsciiEncoder {

    DataMatrixAsciiEncoder(int capacity, boolean sizeLimited, boolean terminate, boolean raw) {
        super(capacity, sizeLimited, terminate, raw);
    }
}
