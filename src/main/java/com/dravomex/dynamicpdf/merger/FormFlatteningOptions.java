/*
 * Carries one setting for form flattening, namely what happens to signature fields, and defaults
 * it to FLATTEN.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Options for flattening the form fields of a merged document.
 */
public class FormFlatteningOptions {
    private SignatureFieldFlatteningOptions digitalSignatures = SignatureFieldFlatteningOptions.FLATTEN;

    /**
     * Initializes a new instance that flattens the signature fields with the other fields.
     */
    public FormFlatteningOptions() {
    }

    /**
     * Initializes a new instance.
     *
     * @param digitalSignatures What is done with the signature fields.
     */
    public FormFlatteningOptions(SignatureFieldFlatteningOptions digitalSignatures) {
        // Goes through the setter, so a null argument keeps the FLATTEN default.
        setDigitalSignatures(digitalSignatures);
    }

    /**
     * Gets what is done with the signature fields when the form is flattened.
     *
     * @return The option for signature fields.
     */
    public SignatureFieldFlatteningOptions getDigitalSignatures() {
        return this.digitalSignatures;
    }

    /**
     * Sets what is done with the signature fields when the form is flattened.
     *
     * @param digitalSignatures The option for signature fields.
     */
    public void setDigitalSignatures(SignatureFieldFlatteningOptions digitalSignatures) {
        // Null is ignored, so the field is never null and getDigitalSignatures never returns null.
        if (digitalSignatures != null) {
            this.digitalSignatures = digitalSignatures;
        }
    }
}
