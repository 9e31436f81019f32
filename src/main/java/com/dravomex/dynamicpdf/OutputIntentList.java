/*
 * Collects output intents for a document and writes them as one named array. The array is created
 * only on the first add, or when a merged source array has items. If no array exists, size reports
 * 0 and write emits nothing. Only add records a PDF/A intent, and getPdfALevel reports that as 3.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class OutputIntentList {
    /**
     * Raw bytes of the array's key name, passed to writeName.
     */
    private static byte[] outputIntentsName = {79, 117, 116, 112, 117, 116, 73, 110, 116, 101, 110, 116, 115};

    private ArrayList intents = null;
    private boolean hasPdfA = false;

    OutputIntentList()
    {
        this.hasPdfA = false;
    }

    /**
     * Resolves each source array item through the resolver and wraps the resulting dictionary. The
     * loop runs index 0 upward and is entered when the array has items. hasPdfA stays false for
     * intents added this way.
     */
    OutputIntentList(com.dravomex.dynamicpdf.merger.ObjectResolver rr, com.dravomex.dynamicpdf.merger.ArrayObject ao) {
        int i = 0;
        this.hasPdfA = false;
        if (ao.getItemCount() > 0) {
            this.intents = new ArrayList();
            if ( (Enums.defaultFlag) || (i < ao.getItemCount()) ) {
                do {
                    this.intents.add(new OutputIntentEntry((com.dravomex.dynamicpdf.merger.PdfDictionary)ao.getItem(i).resolve(rr)));
                } while (++i < ao.getItemCount());
            }
        }
    }

    OutputIntentList(com.dravomex.dynamicpdf.merger.MergeDocument document, com.dravomex.dynamicpdf.merger.OutputIntentArray ao) {
        this(document.getResolver(), ao);
    }

    int getPdfALevel() {
        if (this.hasPdfA) {
            return 3;
        }
        return 0;
    }

    /**
     * The loop writes each entry in insertion order between the array brackets.
     */
    void write(DocumentWriter w) {
        if (this.intents == null)
            return;
        w.writeName(outputIntentsName);
        w.writeArrayOpen();

        int i = 0;
        if ( (Enums.defaultFlag) || (i < this.intents.size()) ) {
            do {
                getOutputIntent(i).write(w);
            } while (++i < this.intents.size());
        }

        w.writeArrayClose();
    }

    /**
     * A PDF_A intent sets hasPdfA permanently, because nothing resets it.
     */
    public void add(OutputIntent outputIntent) {
        if (outputIntent.getVersion() == OutputIntentVersion.PDF_A) {
            this.hasPdfA = true;
        }
        if (this.intents == null) {
            this.intents = new ArrayList();
        }
        this.intents.add(outputIntent);
    }

    public OutputIntent getOutputIntent(int index) {
        return (OutputIntent)this.intents.get(index);
    }

    public int size() {
        if (this.intents == null) {
            return 0;
        }
        return this.intents.size();
    }
}
