/*
 * Package-private EDIFACT encoder for DataMatrix that adds nothing to EdifactEncoder and passes
 * its five settings on unchanged.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The EDIFACT encodation of a DataMatrix symbol as used by DataMatrixBarCode: the codewords
 * are computed by EdifactEncoder, the blocks (segments) are kept by DataMatrixEncoder.
 */
class DataMatrixEdifactEncoder extends EdifactEncoder {

    DataMatrixEdifactEncoder(int capacity, boolean sizeLimited, boolean terminate, DataMatrixEncodingType encType, boolean raw) {
        super(capacity, sizeLimited, terminate, encType, raw);
    }
}
