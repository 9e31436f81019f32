/*
 * Writes a names dictionary as one indirect object. It holds a JavaScript entry referring to the
 * script list and an EmbeddedFiles entry referring to the file list, each only when its list is
 * non-null, followed by the entries of an optional merged dictionary.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class NamesDictionaryResource
    extends Resource
{
    private static byte[] javaScriptName  = {(byte)'J',(byte)'a',(byte)'v',(byte)'a',(byte)'S',(byte)'c',(byte)'r',(byte)'i',(byte)'p',(byte)'t'};
    private static byte[] embeddedFilesName  = {(byte)'E',(byte)'m',(byte)'b',(byte)'e',(byte)'d',(byte)'d',(byte)'e',(byte)'d',(byte)'F',(byte)'i',(byte)'l',(byte)'e',(byte)'s'}; 
    
    private DocumentJavaScriptList scripts;
    private com.dravomex.dynamicpdf.merger.PdfDictionary extraEntries;
    private EmbeddedFileList embeddedFiles;
    
    NamesDictionaryResource(DocumentJavaScriptList _scripts, com.dravomex.dynamicpdf.merger.PdfDictionary _extraEntries, EmbeddedFileList _embeddedFiles) 
    {
        this.scripts = _scripts;
        this.extraEntries = _extraEntries;
        this.embeddedFiles = _embeddedFiles;
    }
    
    public void draw(DocumentWriter writer) 
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        if (this.scripts != null)
        {
            writer.writeName(javaScriptName);
            writer.writeReferenceUnique(this.scripts);
        }
        if (this.embeddedFiles != null)
        {
            writer.writeName(embeddedFilesName);
            writer.writeReferenceUnique(this.embeddedFiles);
        }
        
        // Extra entries go after the two named ones, inside the dictionary opened above; with all
        // three inputs null, the output is an empty dictionary.
        if (extraEntries != null)
        {
            extraEntries.drawEntries(writer);
        }
        
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
