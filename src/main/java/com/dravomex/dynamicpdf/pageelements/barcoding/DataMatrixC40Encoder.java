/*
 * Package-private C40 encoder for DataMatrix that adds nothing to C40Encoder and passes its five
 * settings on unchanged.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The C40 encodation of a DataMatrix symbol as used by DataMatrixBarCode: the codewords
 * are computed by C40Encoder, the blocks (segments) are kept by DataMatrixEncoder.
 */
class DataMatrixC40Encoder extends C40Encoder {

    DataMatrixC40Encoder(int capacity, boolean sizeLimited, boolean terminate, DataMatrixEncodingType encType, boolean raw) {
        super(capacity, sizeLimited, terminate, encType, raw);
    }
}
