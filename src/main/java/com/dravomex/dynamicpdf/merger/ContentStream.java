package com.dravomex.dynamicpdf.merger;

import java.util.zip.Deflater;

/**
* ContentStream is a class that reads one or more indirect
* objects and concatenates them as a single byte stream. If a
* page has multiple content streams, they are concatenated
* together with a single line feed between.
*/
public class ContentStream
{
	private byte[] content;
	private byte[] compressed;
	private PdfObject source;
	private DocumentContext document;
	
	public ContentStream(PdfObject source, DocumentContext document) {
		this.source = source;
		this.document = document;
	}
	
	private ByteSource resolveStream(ObjectResolver resolver, ReferenceObject ref) {
		if (ref != null) {
			return ref.getDocument().getObjectTable().getIndirectObject(ref).load(resolver);
		}
		return null;
	}
	
	private void load() {
		
		if (content != null) return;
		
		ObjectResolver resolver = document.getResolver();
		
		if (source != null) {
			if (source.getKind() == PdfObjectType.ARRAYOBJECT) {
				concatStreams(resolver, (ArrayObject)source);
			}
			else {
				loadStream(resolver, (ReferenceObject)source);
			}
		}
		
		resolver.release();
	}
	private void concatStreams(ObjectResolver resolver, ArrayObject items) {
		int total = 0;
		int i = 0;
		byte[][] buffers = new byte[items.getItemCount()][];
		
		while(i < buffers.length) 
		{
			//
			// Process each item and decompress it.
			ReferenceObject obj = (ReferenceObject)items.getItem(i);
			ByteSource resolved = resolveStream(resolver, obj);
			buffers[i] = resolved.decodeData();
			total = total + buffers[i].length;
			i = i + 1;
		}
		
		//+1 to account for the extra endline char
		content = new byte[total+items.getItemCount()];
		i = 0;
		total = 0;
		
		while(i < buffers.length)
		{
			//
			// Concatenate each buffer.
			System.arraycopy(buffers[i], 0, content, total, buffers[i].length);
			// add one byte for the newline between chunks
			total = total + buffers[i].length; 
			content[total++]= (byte)'\n';
			++i;
		}
	}
	
	private void loadStream(ObjectResolver resolver, ReferenceObject ref) {
		ByteSource resolved = resolveStream(resolver, ref);
		
		if (resolved != null) {
			content = resolved.decodeData();
		}
	}
	
	public byte[] getCompressed() {
		
		if (compressed != null) return compressed;
		
		load();
		
		if (content != null) {
			Deflater deflator = new Deflater();
			deflator.setInput(this.content, 0, this.content.length);
			deflator.finish();
			
			// deflate the data.
			int length = (int)((float)this.content.length*1.002f+12);
			
			byte[] tmp = new byte[length];
			length = deflator.deflate(tmp);
			
			compressed = new byte[length];
			System.arraycopy(tmp, 0, compressed, 0, length);
		}
		return compressed;
	}
	
	public byte[] getContent() {
		if (content != null) return content;
		
		load();
		
		return content;
	}
}
