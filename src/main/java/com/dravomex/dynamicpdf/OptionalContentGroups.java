/*
 * Gathers the parts of one dictionary and writes them through a DocumentWriter. Inside it go a
 * nested dictionary filled by the attributes object, an array filled by the group references and,
 * when any were added, a keyed run of configuration objects. getAttributes and getOutputIntents
 * create their objects lazily, so write emits an empty dictionary or an empty array for any part
 * that was never requested or set.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OptionalContentGroups
{
	private OutputIntentList2 groupRefs = null;
	private PageAttributes attributes = null;
	private java.util.ArrayList configs = new java.util.ArrayList();
	
	OptionalContentGroups()
	{
	}
	
	public OutputIntentList2 getOutputIntents()
	{
		if(this.groupRefs == null)
		{
			this.groupRefs = new OutputIntentList2();
		}
		return this.groupRefs;
	}
	private static byte[] optionalContentKey = new byte[]{79, 67, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115}; 
	private static byte[] defaultConfigKey = new byte[]{68}; 
	private static byte[] groupsKey = new byte[]{79, 67, 71, 115}; 
	private static byte[] configsKey = new byte[]{67, 111, 110, 102, 105, 103, 115}; 
	
	void write(DocumentWriter documentWriter)
	{
		int i = 0;
		int n = 0;
		n = this.configs.size();

		documentWriter.writeName(optionalContentKey);
		documentWriter.writeDictionaryOpen();

		documentWriter.writeName(defaultConfigKey);
		documentWriter.writeDictionaryOpen();
		if(this.attributes != null)
		{
			this.attributes.write(documentWriter);
		}
		documentWriter.writeDictionaryClose();

		documentWriter.writeName(groupsKey);
		documentWriter.writeArrayOpen();
		if(this.groupRefs != null)
		{
			this.groupRefs.write(documentWriter);
		}
		documentWriter.writeArrayClose();

		// The configs key is written only when at least one config was added; each config then
		// writes itself right after the key, in the order it was added.
		if(n > 0)
		{
			documentWriter.writeName(configsKey);
			if(Enums.defaultFlag | i < n) do
			{
				((PageAttributes)this.configs.get(i)).write(documentWriter);

			} while((++i) < n);
		}
		documentWriter.writeDictionaryClose();
	}

	/**
	 * Replaces any attributes object that getAttributes created earlier.
	 */
	void setAttributes(PageAttributes pageAttributes)
	{
		this.attributes = pageAttributes;
	}

	public void addConfig(PageAttributes config)
	{
		this.configs.add(config);
	}

	public PageAttributes getAttributes()
	{
		if(this.attributes == null)
		{
			this.attributes = new PageAttributes();
		}
		return this.attributes;
	}
}
