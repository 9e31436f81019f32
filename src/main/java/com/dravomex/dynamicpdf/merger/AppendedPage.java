/*
 * Writes a source PdfPage as a page of the output document, optionally surrounding the source
 * content stream with new prepended and appended content. drawPage chooses between reusing the
 * source's contents, resources and annotations (drawOriginalContent) and rebuilding them
 * (drawPageContent). It rebuilds when there are new or background elements, when the document is
 * unlicensed, or when form fields must be flattened. Each form field is either flattened into page
 * content or kept as an annotation reference, judged from its own output and the form's output and
 * signature settings. License levels are raised on the document as features are used, and struct
 * parent and signature index bookkeeping happens around the page entries.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.WriterState;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Represents a page appended from a {@link com.dravomex.dynamicpdf.merger.PdfPage PdfPage}.
 */
public class AppendedPage extends Page {
	/**
	 * Any element here makes hasPageElements true and so forces the rebuilt-content path in
	 * drawPage.
	 */
	private Group backgroundElements = new Group();
	private PdfPage sourcePage;
	private DocumentContext2 pageInfo;
	/**
	 * Recomputed by drawPage from the structure, marking and signature-options checks, so
	 * isWrapped reflects the last drawn state.
	 */
	private boolean wrapped = true;
	/**
	 * Null when the source page has no annotation resources matching the context's annotation and
	 * form-field settings; every draw path checks this before iterating.
	 */
	private Resource[] formFields;
	
	AppendedPage(PdfPage page, DocumentContext2 context) {
		super(page.getPageBox().getDimensions());
		
		sourcePage = page;
		super.setRotate(page.getRotate());
		pageInfo = context;
		
		if (page.getAnnotations() != null && page.getAnnotations().hasResources(context.includeAnnotations(), context.includeFormFields())) {
            formFields = page.getAnnotations().createResources(context, context.includeAnnotations(), context.includeFormFields(), context.getOptions());
        } else {
        	formFields = null;
        }
	}
	
	/**
	 * Requires level 13 at once if the whole form's output is FLATTEN or REMOVE. Otherwise it
	 * requires level 13 on the first field whose own output is one of those, scanning indexes 0 to
	 * length - 1.
	 */
	private void requireFormLicense(DocumentWriter writer) {
		
		if (writer.getDocument().getOrCreateForm().getOutput() == FormOutput.FLATTEN || writer.getDocument().getOrCreateForm().getOutput() == FormOutput.REMOVE) {
        	writer.getDocument().requireLicense(13);
        	return;
        }
		
		if (formFields == null || formFields.length <= 0) {
			return;
		}
		
		for (int j = 0; ; j++) {
			if (formFields[j].getFieldOutput() == FormFieldOutput.FLATTEN || formFields[j].getFieldOutput() == FormFieldOutput.REMOVE) {
				writer.getDocument().requireLicense(13);
				break;
			}
			
			if (j >= formFields.length - 1) {
				break;
			}
		}
	}
	
	/**
	 * Four cases: nothing when neither new resources nor a source content reference exist, the
	 * source reference alone when resources is null, the new resources alone when the source has
	 * no reference, and a merged write when both exist.
	 */
	private void drawResources(DocumentWriter writer, PageResources resources) {
		if (resources == null) {
			if (sourcePage.getContentRef() == null) {
				return;
			}
			
			sourcePage.getContentRef().draw(writer);
			return;
		}
		
		if (sourcePage.getContentRef() == null) {
			resources.draw(writer);
			return;
		}
		
		sourcePage.getContentRef().drawMerged(writer, resources);
	}
	
	/**
	 * Both writers share this PageResources, so resources used by prepended and appended elements
	 * end up in one set for drawResources.
	 */
	private void drawPageContent(DocumentWriter writer, int pageNumber, int totalNumberOfPages) {
		PageResources resources = new PageResources();
        int i;
        FormField fieldInterface;
        
        PageWriter prependWriter = new PageWriter(this, resources, writer, writer.getPrependContent(), pageNumber, totalNumberOfPages);
        drawPrepend(prependWriter);
        // The prepend stream ends with write_q_ and the append stream starts with write_Q, so the
        // source content placed between them in the Contents array sits inside that pair.
        prependWriter.write_q_(false);
        
        PageWriter appendWriter = new PageWriter(this, resources, writer, writer.getAppendContent(), pageNumber, totalNumberOfPages);
        appendWriter.write_Q(false);
        drawAppend(appendWriter);
        if (formFields != null && formFields.length > 0) {
            i = 0;

            while (true) {
                // A field is flattened when its own output is FLATTEN, which also requires level
                // 13, or when it inherits a setting that resolves to FLATTEN. Signature fields
                // check the signature-fields output and fall back to the form output only when
                // that is INHERIT; other fields check the form output directly.
                if (formFields[i] != null && formFields[i] instanceof FormField) {
                    if (FormFieldOutput.FLATTEN == formFields[i].getFieldOutput()) {
                        appendWriter.requireLicense(13);
                        fieldInterface = (FormField) formFields[i];
                        fieldInterface.drawFlattened(appendWriter, pageNumber);

                    } else if (FormFieldOutput.INHERIT == formFields[i].getFieldOutput()) {
                        if (formFields[i] instanceof SignatureField) {
                            if (FormFieldOutput.FLATTEN == writer.getDocument().getOrCreateForm().getSignatureFieldsOutput()) {
                            	FormField fieldInterface2 = (FormField) formFields[i];
                                fieldInterface2.drawFlattened(appendWriter, pageNumber);

                            } else if (FormFieldOutput.INHERIT == writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() && FormOutput.FLATTEN == writer.getDocument().getOrCreateForm().getOutput()) {
                            	FormField fieldInterface2 = (FormField) formFields[i];
                                fieldInterface2.drawFlattened(appendWriter, pageNumber);

                            }
                        } else if (FormOutput.FLATTEN == writer.getDocument().getOrCreateForm().getOutput()) {
                        	FormField fieldInterface2 = (FormField) formFields[i];
                            fieldInterface2.drawFlattened(appendWriter, pageNumber);
                        }
                    }
                }
                i++;

                if (i >= formFields.length) {
                    break;
                }
            }

            // With the whole form flattened, each PdfFormField of the source annotations also
            // draws its widget for this page number; this runs only when formFields is non-empty.
            if (writer.getDocument().getOrCreateForm().getOutput() == FormOutput.FLATTEN) {
                for (i = 0; i < sourcePage.getAnnotations().getFields().size(); i++) {
                    PdfFormField pdfFormField = (PdfFormField) sourcePage.getAnnotations().getFields().get(i);
                    if (pdfFormField != null) {
                        pdfFormField.getFieldForPage(pageNumber).drawFlattened(appendWriter, pageNumber);
                    }
                }
            }
        }
        writer.getDocument().requireLicense(appendWriter.getLicenseLevel());
        writer.getDocument().requireLicense(prependWriter.getLicenseLevel());
        if (writer.getDocument().isUnlicensed()) {
            // The prepend writer's state is saved and restored around the watermark so the
            // watermark leaves that state as before.
            WriterState state2 = prependWriter.getState();
            prependWriter.drawWatermarkPrepend();
            prependWriter.setState(state2);
            appendWriter.drawWatermarkAppend();
            appendWriter.finish();
        } else {
            prependWriter.finish();
            appendWriter.finish();
        }

        writer.writeName(Page.text_Contents);
        writer.writeArrayOpen();
        writer.writeReferenceUnique(prependWriter);
        // An array's items are written inline into this Contents array, a reference as itself;
        // other kinds add nothing between the two new streams.
        if (sourcePage.getPageContent() != null) {
            if (sourcePage.getPageContent().getKind() == PdfObjectType.ARRAYOBJECT) {
                ((ArrayObject) sourcePage.getPageContent()).drawItems(writer);
            } else if (sourcePage.getPageContent().getKind() == PdfObjectType.REFERENCEOBJECT) {
                sourcePage.getPageContent().draw(writer);
            }
        }
        writer.writeReferenceUnique(appendWriter);
        writer.writeArrayClose();

        drawResources(writer, resources);
        // Annots order is prepend annotations, kept fields, then append annotations. A field is
        // kept when its output is RETAIN or inherits a setting that resolves to RETAIN, mirroring
        // the flatten rules; non-FormField resources are kept unless excluded.
        if (formFields != null || prependWriter.getAnnotations().size() > 0 || appendWriter.getAnnotations().size() > 0) {
            writer.writeName(Page.text_Annots);
            writer.writeArrayOpen();
            prependWriter.getAnnotations().draw(writer);
            if (formFields != null && formFields.length > 0) {
                i = 0; 
                do {
                    if (formFields[i] != null) {
                        if (formFields[i] instanceof FormField) {
                            if (formFields[i].getFieldOutput() == FormFieldOutput.RETAIN) {
                                writer.writeReference(formFields[i]);
                            } else if (formFields[i].getFieldOutput() == FormFieldOutput.INHERIT) {
                                if (formFields[i] instanceof SignatureField) {
                                    if (writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) {
                                        writer.writeReference(formFields[i]);
                                    } else if (writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && writer.getDocument().getOrCreateForm().getOutput() == FormOutput.RETAIN) {
                                        writer.writeReference(formFields[i]);
                                    }
                                } else if (writer.getDocument().getOrCreateForm().getOutput() == FormOutput.RETAIN) {
                                    writer.writeReference(formFields[i]);
                                }
                            }
                        } else if (!formFields[i].isExcluded()) {
                            writer.writeReference(formFields[i]);
                        }
                    }
                    i++; 

                } while (i < formFields.length);
            }
            appendWriter.getAnnotations().draw(writer);
            writer.writeArrayClose();
        }
	}

	/**
	 * Returns false early when no field output is set on the form or there are no fields.
	 * Otherwise it returns true at the first non-null field resolving to FLATTEN under the same
	 * inheritance rules as drawPageContent.
	 */
	private boolean needsFlatten(DocumentWriter writer) {
		if (!writer.getDocument().getOrCreateForm().isFieldOutputSet() || formFields == null || formFields.length == 0) {
			return false;
		}
		
		for (int i = 0; ; i++) {
			if (formFields[i] != null && formFields[i].getFieldOutput() == FormFieldOutput.FLATTEN) {
				return true;
			}
			if (formFields[i] != null && formFields[i].getFieldOutput() == FormFieldOutput.INHERIT) {
				if (formFields[i] instanceof SignatureField) {
					if (writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN) {
						return true;
					}
					if (writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && writer.getDocument().getOrCreateForm().getOutput() == FormOutput.FLATTEN) {
						return true;
					}
				} else if (writer.getDocument().getOrCreateForm().getOutput() == FormOutput.FLATTEN) {
					return true;
				}
			}
			if (i >= formFields.length - 1) {
				return false;
			}
		}
	}
	
	/**
	 * Copies the source page as is: its content entry, its resources without merging, and an
	 * Annots array holding only the fields that resolve to RETAIN.
	 */
	private void drawOriginalContent(DocumentWriter writer) {
		if (sourcePage.getPageContent() != null) {
			writer.writeName(Page.text_Contents);
			sourcePage.getPageContent().draw(writer);
		}
		
		drawResources(writer, null);
		if (formFields != null) {
			writer.writeName(Page.text_Annots);
			writer.writeArrayOpen();
			for (int i = 0; i < formFields.length; i++) {
				if (formFields[i] != null) {
					if (formFields[i].getFieldOutput() == FormFieldOutput.RETAIN) {
						writer.writeReference(formFields[i]);
					} else if (formFields[i].getFieldOutput() == FormFieldOutput.INHERIT) {
						if (formFields[i] instanceof SignatureField) {
							if (writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) {
								writer.writeReference(formFields[i]);
							} else if (writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && writer.getDocument().getOrCreateForm().getOutput() == FormOutput.RETAIN) {
								writer.writeReference(formFields[i]);
							}
						} else if (writer.getDocument().getOrCreateForm().getOutput() == FormOutput.RETAIN) {
							writer.writeReference(formFields[i]);
						}
					}
				}
			}
			
			writer.writeArrayClose();
		}
	}
	
	
	/**
	 * Retrieves the source PdfPage for this object.
	 * 
	 * @return a {@link com.dravomex.dynamicpdf.merger.PdfPage PdfPage} object.
	 */
	@Override
	public PdfPage getPdfPage() {
		return sourcePage;
	}
	
	@Override
	public void drawPage(DocumentWriter writer, int pageNumber, int totalNumberOfPages) {
		writer.getDocument().requireLicense(sourcePage.contentFlags());
		wrapped = pageInfo.isStructureEnabled() && (sourcePage.isMarked() || hasPageElements(writer, pageNumber)) && writer.getDocument().getSignatureOptions() != null;
        	
		// The page takes the document's current signature index as its struct parent and registers
		// it with this page's object number.
		if (pageInfo.isStructureEnabled() && ((sourcePage.isMarked() || hasPageElements(writer, pageNumber)) && writer.getDocument().getSignatureOptions() != null)) {
            writer.getDocument().requireLicense(4);
            super.setStructParent(writer.getDocument().getSignatureIndex());
            writer.getDocument().getSignatureOptions().addEntry(this.getStructParent(), writer.getObjectNumber());
        }
		
		requireFormLicense(writer);
		
		// When PdfDocument.controlFlag is nonzero, the original entries are written as well, after
		// the rebuilt ones.
		if (hasPageElements(writer, pageNumber) || writer.getDocument().isUnlicensed() || writer.getDocument().getOrCreateForm().getOutput() == FormOutput.FLATTEN || writer.getDocument().getOrCreateForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN || needsFlatten(writer)) {
			drawPageContent(writer, pageNumber, totalNumberOfPages);
			if (PdfDocument.controlFlag != 0) {
				drawOriginalContent(writer);
			}
		} else {
			drawOriginalContent(writer);
		}
		
		// pageNumber is compared with the page count, so it counts from 1 and this runs on the
		// last page only.
		if (writer.getDocument().getPages().size() == pageNumber) {
            if (writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().size() > 0) {
                PageResources signatureResources = new PageResources();
                PageWriter signatureWriter = new PageWriter(this, signatureResources, writer, writer.getPrependContent(), pageNumber, totalNumberOfPages);
                addInvisibleSignature(signatureWriter);
            }

        }
		
		if (pageInfo.includePageEntries()) {
			sourcePage.getPageDict().drawEntries(writer);
		}
		
		if (pageInfo.isStructureEnabled() && ((sourcePage.isMarked() || hasPageElements(writer, pageNumber)) && writer.getDocument().getSignatureOptions() != null)) {
            if (sourcePage.isInitialized() && !pageInfo.includePageEntries()) {
                writer.writeName(Page.text_Tabs);
                writer.writeName((byte) 83);
            }
            // Advancing the index by one gives the next tagged page the following struct parent
            // number.
            writer.getDocument().setSignatureIndex(this.getStructParent() + 1);
            writer.writeName(Page.text_StructParents);
            writer.writeNumber(this.getStructParent());
        }

        if (sourcePage.getResourceTable() != null) {
            sourcePage.getResourceTable().writeBeads(writer);
        }
	}

	@Override
	public boolean isWrapped() {
		return wrapped;
	}
	
	@Override
	protected void drawPrepend(PageWriter writer) {
		// New resource names continue from the source content's next name number.
		if (sourcePage.getContentRef() != null) {
			writer.getResources().setStartingNameNumber(sourcePage.getContentRef().getNextNameNumber());
		}
		
		super.drawPrepend(writer);
		if (backgroundElements.size() > 0) {
			writer.write_q_(true);
			backgroundElements.draw(writer);
			writer.write_Q(true);
		}
	}
	
	/**
	 * Retrieves the BackgroundElements of this object.
	 * 
	 * @return {@link com.dravomex.dynamicpdf.pageelements.Group Group} containing the elements prepended to the source page.
	 */
	public Group getBackgroundElements() {
		return backgroundElements;
	}

	@Override
	protected boolean hasPageElements(DocumentWriter writer, int pageNumber) {
		// Counts background elements too, so a page with only background elements still takes the
		// rebuilt path.
		return super.hasPageElements(writer, pageNumber) || backgroundElements.size() > 0 ? true : false;
	}
}
