/*
 * Keeps the fields of a form, or of one parent field, in two structures: an ordered ArrayList that
 * gives each field its index, and a Hashtable keyed by name for lookups. add makes each name
 * unique and attaches the field to the shared form and owner. getFormField resolves dotted paths
 * by walking child lists. At write time, drawKidReferences and drawSignatureReferences write
 * references for fields whose output setting, or the document form setting it falls back to,
 * resolves to RETAIN; shouldRetainSignatures asks the same question of signature fields anywhere
 * in the tree.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class FormFieldList
{
	/**
	 * Only fields with non-empty names are entered here, so unnamed fields can be reached by index
	 * alone.
	 */
	private Hashtable fieldsByName = new Hashtable();
	private ArrayList fields = new ArrayList();
	private Form form;
	/**
	 * When this is null, drawKidReferences writes the list as it is, without passing it through
	 * prepareKids.
	 */
	private FormField owner;

	protected FormFieldList(Form form, FormField owner)
	{
		super();
		this.form = form;
		this.owner = owner;
	}

	private SignatureFieldCollector collectSignatureFields()
	{
		return new SignatureFieldCollector(this);
	}

	/**
	 * Writes a reference for each signature field in the whole tree, in the collector's
	 * depth-first order, whose own output is RETAIN. INHERIT is not resolved here, unlike in
	 * shouldRetainSignatures.
	 */
	public void drawSignatureReferences(DocumentWriter writer)
	{
		SignatureFieldCollector collector = this.collectSignatureFields();
		int i = 0;
		// The do-while body runs only when there is at least one item, unless
		// FormField.alternateFlow is set.
		if (FormField.alternateFlow || i < collector.size())
		{
			do
			{
				SignatureField field = collector.getSignatureField(i);
				if (field != null)
				{
					if (field.getOutput() == FormFieldOutput.RETAIN)
					{
						writer.writeReference(field);
					}
				}
			}
			while (++i < collector.size());
		}
	}

	/**
	 * put runs before remove, and the remove is skipped when the names are equal; otherwise
	 * renaming a field to its own name would delete its only entry.
	 */
	void renameField(String oldName, String newName)
	{
		this.fieldsByName.put(newName, this.fieldsByName.get(oldName));
		if (!oldName.equals(newName))
		{
			this.fieldsByName.remove(oldName);
		}
	}

	/**
	 * Appends the field and returns the index that indexOf finds for it afterwards.
	 */
	public int add(FormField field)
	{
		FormField current = field;
		if (!current.getName().equals(""))
		{
			if (this.fieldsByName.containsKey(current.getName()))
			{
				// append the first free "(n)" suffix to make the name unique
				int i = 2;
				// With FormField.alternateFlow set, the suffix search starts at 3 instead of 2.
				if (FormField.alternateFlow)
				{
					i++;
				}
				// Example: if "Name" and "Name(2)" are both taken, i moves to 3 and the field is
				// renamed "Name(3)".
				while (this.fieldsByName.containsKey(current.getName() + "(" + "" + i + ")"))
				{
					i++;
				}
				current.setName(current.getName() + "(" + "" + i + ")");
			}
			this.fieldsByName.put(new String(current.getName()), current);
		}
		// attach runs for every field, named or not, so unnamed fields still join the form and
		// owner.
		current.attach(this.form, this.owner);
		this.fields.add(current);
		return this.fields.indexOf(current);
	}

	/**
	 * Returns true as soon as one signature field is RETAIN, or is INHERIT while the document
	 * form's signature setting is RETAIN, or that setting is also INHERIT while the form output is
	 * RETAIN. Otherwise it returns false, including when the tree holds no signature fields.
	 */
	public boolean shouldRetainSignatures(DocumentWriter writer)
	{
		SignatureFieldCollector collector = this.collectSignatureFields();
		if (collector.size() > 0)
		{
			int i = 0;
			if (!FormField.alternateFlow && i >= collector.size())
			{
				return false;
			}
			do
			{
				if (collector.getSignatureField(i).getOutput() == FormFieldOutput.RETAIN)
				{
					return true;
				}
				else
				{
					if (collector.getSignatureField(i).getOutput() == FormFieldOutput.INHERIT)
					{
						if (writer.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
						{
							return true;
						}
						else
						{
							if (writer.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
							{
								if (writer.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN)
								{
									return true;
								}
							}
						}
					}
				}
			}
			while (++i < collector.size());
		}
		return false;
	}

	/**
	 * Decides each field from its effective output. RETAIN writes it. INHERIT on a signature field
	 * follows the document form's signature setting and, when that is also INHERIT, the form
	 * output. INHERIT on any other field follows the form output alone. Any other output writes
	 * nothing.
	 */
	public void drawKidReferences(DocumentWriter writer)
	{
		boolean alternateFlow = FormField.alternateFlow;
		if (this.owner != null)
		{
			// The list that prepareKids returns replaces this.fields, so later calls to size,
			// getFormField and getIterator see that list.
			this.fields = this.owner.prepareKids(this.fields);
		}
		int i = 0;
		if (alternateFlow || i < this.fields.size())
		{
			do
			{
				FormField field = (FormField) this.fields.get(i);
				if (field != null)
				{
					if (field.getEffectiveOutput() == FormFieldOutput.RETAIN)
					{
						writer.writeReference(field);
						if (!alternateFlow)
						{
							// In a do-while, continue still jumps to the ++i test, so this moves
							// on to the next field after one reference has been written.
							continue;
						}
					}
					if (field.getEffectiveOutput() == FormFieldOutput.INHERIT)
					{
						if (field instanceof SignatureField)
						{
							if (writer.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
							{
								writer.writeReference(field);
								if (!alternateFlow)
								{
									continue;
								}
							}
							if (writer.getDocument().getDocumentForm().getSignatureFieldsOutput() != FormFieldOutput.INHERIT
									|| writer.getDocument().getDocumentForm().getOutput() != FormOutput.RETAIN)
							{
								// A signature field whose chain does not end in RETAIN is skipped
								// here and never reaches the general form-output check below.
								continue;
							}
							writer.writeReference(field);
							if (!alternateFlow)
							{
								continue;
							}
						}
						if (writer.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN)
						{
							writer.writeReference(field);
						}
					}
				}
			}
			while (++i < this.fields.size());
		}
	}

	public FormField getOwner()
	{
		return this.owner;
	}

	public Iterator getIterator()
	{
		return this.fields.iterator();
	}

	/**
	 * Removes the field's name from the map and the field itself from the list; returns whether
	 * the list held it.
	 */
	public boolean remove(FormField field)
	{
		this.fieldsByName.remove(field.getName());
		return this.fields.remove(field);
	}

	public int size()
	{
		return this.fields.size();
	}

	public FormField getFormField(int index)
	{
		return (FormField) this.fields.get(index);
	}

	/**
	 * Splits at the first dot only. For "a.b.c", this looks up "a" here and passes "b.c" to the
	 * child list of a, recursing until no dot remains. Returns null when a parent segment or the
	 * final name is not found.
	 */
	public FormField getFormField(String str)
	{
		int i = str.indexOf('.');
		if (i < 0)
		{
			return (FormField) this.fieldsByName.get(str);
		}
		FormField parent = (FormField) this.fieldsByName.get(str.substring(0, i));
		if (parent == null)
		{
			return null;
		}
		FormFieldList childFields = parent.getChildFields();
		++i;
		return childFields.getFormField(str.substring(i));
	}

	/**
	 * Builds a new TextFieldList on each call, so it reflects the fields present at that moment.
	 */
	public TextFieldList getTextFields()
	{
		return new TextFieldList(this);
	}

}
