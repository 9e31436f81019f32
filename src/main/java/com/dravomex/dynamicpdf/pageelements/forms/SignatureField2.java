/*
 * Extends SignatureField with a constructor that takes only a name and passes 0 as the second
 * argument. The field returns itself as the signature and its object number as the field
 * reference.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.forms.SignatureField;

/**
 * The signature form field of a signed document. The document looks it up
 * by its name among its signatures and refers to it (by object number) in
 * the signature references of its permissions.
 */
public class SignatureField2 extends SignatureField {

	/**
	 * Creates a signature field.
	 *
	 * @param name The name of the field.
	 */
	public SignatureField2(String name) {
		super(name, 0);
	}

	/**
	 * Gets the signature field itself (its name identifies the signature).
	 */
	public SignatureField getSignature() {
		return this;
	}

	/**
	 * Gets the object number of the field, for references to it.
	 */
	public int getFieldReference() {
		return getObjectNumber();
	}
}
