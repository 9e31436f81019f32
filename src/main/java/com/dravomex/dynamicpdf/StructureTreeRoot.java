/*
 * Collects the tagged structure of a document and writes it out as a PDF structure tree. Elements
 * are registered through addElement and addWithParents into elementIndex, and root-level ones are
 * also wrapped as StructKidRef entries in kids. parseContents reads an imported structure root
 * dictionary. It loads that dictionary's elements through ObjectTreeBuilder, merges its role map
 * and class map, and records marked-content object numbers per parent-tree key in pageEntries.
 * drawStructureTreeRoot sorts kids, gives each element a resource number and writes the root
 * dictionary, then the ID tree and, for imported content, one node object plus one object per
 * parsed import. getRequiredPdfObjects counts the same objects that draw writes.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectTreeBuilder;
import com.dravomex.dynamicpdf.merger.MarkedElement;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Provides a container that defines the structure within a document.  It contains all the structure information for the document.  
 *
 */
public class StructureTreeRoot extends Resource  {

	/**
	 * A {@link StructureElement StructureElement}s List.
	 */
	private ElementList kids;
	/**
	 * A Hashtable containing the {@link StructureElement StructureElement}s of this StructuredDocument.
	 */
	private Hashtable elementIndex;
	/**
	 * The object number of the written root dictionary.
	 */
	private int objectNumber = -1;
	/**
	 * A Hashtable with role map objects.
	 */
	private Hashtable roleMap;

	/**
	 * Maps each attribute class name to its AttributeClass; a name may hold only one object, and
	 * each entry is written as its own object and referenced from the ClassMap.
	 */
	private Hashtable attributeClasses;
	/**
	 * The owner of this structure tree root.
	 */
	private Object owner;
	/**
	 * Context object.
	 */
	private Object context;
	/**
	 * Page to Stuct element table.
	 */
	private PageTable pageTable = new PageTable(10);

	/**
	 * Set when an imported element is flagged, or when a class map value holds a dictionary whose
	 * type entry matches hash_Layout.
	 */
	private boolean containsTag = false;

	private boolean includeDefaults = false;

	/**
	 * Built by parseContents; the findElement methods read it first, so they need parseContents to
	 * have run.
	 */
	private ObjectTreeBuilder elementTree = null;
	
	/**
	 * One ByteSource per parent-tree key, each holding int arrays of object numbers; created
	 * lazily by the collecting methods.
	 */
	private ArrayList pageEntries;

	/**
	 * Running count of references found in imported ClassMap values: an array adds its item count,
	 * a reference adds 1.
	 */
	private int pendingRefCount =0;

	/**
	 * Set by parseContents; switches the root's Kids from inline kids to a reference to a separate
	 * node object.
	 */
	private boolean hasPages = false;

	/**
	 * Elements carrying an identifier; filled and sorted during drawing and written as the ID
	 * tree.
	 */
	private ArrayList idElements;

	/**
	 * Imported ClassMap entries copied as they are; the first value seen for a name is kept.
	 */
	private Hashtable classMap;

	/**
	 * Gates the nested layout check in collectAttributes.
	 */
	private boolean hasAttributes = false;

	/**
	 * Suffix source for renaming clashing role names; it is pre-incremented, so the first suffix
	 * is 2.
	 */
	private int idCounter = 1;

	private final String nullRoleValue = messages[2];


	/**
	 * kids starts with capacity 10; elementIndex maps each registered element to 0 until drawing
	 * stores its resource number.
	 */
	public StructureTreeRoot() {
		super(Resource.newUid());
        kids = new ElementList(10);
        elementIndex = new Hashtable();
	}

	/**
	 * Decoded once when the class loads. The entries are used as parts of the duplicate-class
	 * error message and as the role map value for a null mapping.
	 */
	private static String[] messages = 
			{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
	
	/**
	 * Key and value names are held as byte arrays or single bytes and passed straight to
	 * DocumentWriter.writeName.
	 */
	private static byte[] rootTypeName = {83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116};
	private static byte[] roleMapKey = {82, 111, 108, 101, 77, 97, 112};
	private static byte[] classMapKey = {67, 108, 97, 115, 115, 77, 97, 112};
	private static byte[] unusedKeyH = {};
	private static byte[] nodeKey = {80, 97, 114, 101, 110, 116, 84, 114, 101, 101};
	private static byte[] idKey = {73, 68, 84, 114, 101, 101};
	private static byte kidsKey = (byte)75;
	private static byte[] structParentsKey = {80, 97, 114, 101, 110, 116, 84, 114, 101, 101, 78, 101, 120, 116, 75, 101, 121};
	private static byte[] idTreeNamesKey = {78, 97, 109, 101, 115};
	private static byte[] unusedKeyN = {};
	private static byte subtypeKey = 83;
	private static byte[] typeValueKey = {68, 111, 99, 117, 109, 101, 110, 116};
	private static byte[] kidsElementKey = {80, 97, 114, 116};
	private static byte parentKey = (byte)80; ////P 
    
    /**
     * Finds the ByteSource for id, or makes a new one, and appends one int array of object
     * numbers. A reference to a dictionary gives a one-element array of the reference's own
     * number. A reference to an array, or a direct array, gives the numbers of its items, and a
     * null item leaves 0 in its slot. For example, [5 0 R null 7 0 R] adds {5, 0, 7}. A new
     * ByteSource is appended to pageEntries only after it is filled, so callers must create
     * pageEntries first.
     */
    private void addMarkedContentIds(int id, PdfObject pdfObject, ObjectResolver resolver) {
		int index = indexOfStructId(id);
		ByteSource byteSource;
		if (index==-1) {
			byteSource = new ByteSource(id);
		} else {
			byteSource = (ByteSource)pageEntries.get(index);
		}
		if (pdfObject.getKind()==PdfObjectType.REFERENCEOBJECT) {
			if (pdfObject.resolve(resolver)!=null) {
				if (pdfObject.resolve(resolver).getKind()==PdfObjectType.DICTIONARYOBJECT) {
					int[] values = new int[] {((ReferenceObject)pdfObject).getObjectNumber()};
					byteSource.getList().add(values);
				} else if (pdfObject.resolve(resolver).getKind()==PdfObjectType.ARRAYOBJECT) {
					ArrayObject array = ((ArrayObject)pdfObject.resolve(resolver));
					int[] values = new int[array.getItemCount()];
					for(int itemIndex = 0; itemIndex<array.getItemCount(); itemIndex++) {
						if (array.getItem(itemIndex).getKind()!=PdfObjectType.NULLOBJECT) {
							values[itemIndex] = ((ReferenceObject)array.getItem(itemIndex)).getObjectNumber();
						}
					}
					byteSource.getList().add(values);
				}		
			}
		} else if (pdfObject.getKind()==PdfObjectType.ARRAYOBJECT) {
			ArrayObject array = (ArrayObject)pdfObject;
			int[] values = new int[array.getItemCount()];
			for(int itemIndex = 0; itemIndex<array.getItemCount(); itemIndex++) {
				if (array.getItem(itemIndex).getKind()!=PdfObjectType.NULLOBJECT) {
					values[itemIndex] = ((ReferenceObject)array.getItem(itemIndex)).getObjectNumber();
				}
			}
			byteSource.getList().add(values);
		}
		if (index==-1 && byteSource!=null) {
			pageEntries.add(byteSource);
		}
	}

	/**
	 * A null list is ignored, and registering the same object twice is allowed. A different object
	 * under an existing name throws GeneratorException naming the class.
	 */
	private void registerAttributeClasses(AttributeClassList classList) {
		
		if (classList==null) {
			return;
		}
		String name = null;
		Object obj = null;
		if (attributeClasses==null) {
			attributeClasses = new Hashtable(classList.size());
		}
		for(int i = 0; i<classList.size(); i++) {
			name = classList.getAttributeClass(i).getName();
			obj = attributeClasses.get(name);
			if (obj==null) {
				attributeClasses.put(name, classList.getAttributeClass(i));
			} else {
				if (classList.getAttributeClass(i)!=obj) {
					throw new GeneratorException(messages[1] + name + messages[0]);
				}
			}
		}
	}
	
    /**
     * Writes the node object that the root's Kids points at (number rootRefNumber). Its Kids
     * references the per-import objects that writePageStructs writes right after it, numbered
     * rootRefNumber+1 onward. For example, with rootRefNumber 20 and three pageRefs, Kids is [21
     * 22 23]. A single pageRef gives a bare reference instead of an array.
     */
    private void writeRootDictionary(DocumentWriter writer) {
		
		writer.writeBeginObject();
    	writer.writeDictionaryOpen();

    	writer.writeName(subtypeKey);
    	writer.writeName(typeValueKey);

    	writer.writeName(parentKey);
    	writer.writeReference(objectNumber);

    	int parentRefNumber = this.rootRefNumber;
    	
        writer.writeName(kidsKey);
        if (pageRefs.size()==1) {
        	writer.writeReference(++parentRefNumber);
        } else {
            writer.writeArrayOpen();
            for (int i = 0; i<pageRefs.size(); i++) {
               writer.writeReference(++parentRefNumber);
            }
            
            writer.writeArrayClose();
        }
        
    	writer.writeDictionaryClose();

        writer.writeEndObject();
        
        writePageStructs(writer);
        
	}

	/**
	 * Writes a Names array of pairs: each element's text form, then the resource number that
	 * drawStructureTreeRoot stored for it in elementIndex. It must therefore run after that step,
	 * or every number would still be 0.
	 */
	private void writeIdTree(DocumentWriter writer, ArrayList list) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(idTreeNamesKey);
		writer.writeArrayOpen();
		
		for(int i = 0; i<list.size(); i++) {
			writer.writeText(list.get(i).toString());
			writer.writeReferenceShallow(((Integer)elementIndex.get(list.get(i))).intValue());
		}

		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	

	/**
	 * Resolves each item to a dictionary and picks out its marked-id array and its Kids array. It
	 * recurses into the kids first, then records this item's marked ids.
	 */
	private void scanTagArray(ArrayObject array, ObjectResolver resolver) {
		ArrayObject kidsArray = null;
		PdfDictionary dictionary = null;
		
		ObjectEntry currentEntry = null;
		ArrayObject identifiers = null;
		
		for(int i = 0; i<array.getItemCount(); i++) {
			dictionary = (PdfDictionary)array.getItem(i).resolve(resolver);
			currentEntry = dictionary.getFirstEntry();
			identifiers = null;
			while(currentEntry!=null) {
				if (currentEntry.getToken().getHash()==hash_Marked) {
					identifiers = (ArrayObject)currentEntry.getObject();
				}
				if (currentEntry.getToken().getHash()==hash_Kids && currentEntry.getObject().getKind()==PdfObjectType.ARRAYOBJECT) {
					kidsArray = (ArrayObject)currentEntry.getObject();
				}
				currentEntry = currentEntry.getNext();
			}
			if (kidsArray!=null) {
				scanTagArray(kidsArray, resolver);
			}
			
			if (identifiers!=null) {
				collectMarkedIdsForPage(identifiers, resolver);
			}
		}
		
	}

	/**
	 * Merges an imported RoleMap into roleMap. A new key stores its standard type, or messages[2]
	 * when the value is null. An existing key that maps to a different type is stored again under
	 * the name plus the next unused counter suffix, so with idCounter at 1 a clash on a name
	 * yields that name followed by 2.
	 */
	private void registerRoleMap(PdfDictionary dictionary) {

		ObjectEntry currentEntry = dictionary.getFirstEntry();
		
		if (roleMap==null) {
			roleMap = new Hashtable();
		}
		if (currentEntry==null) {
			return;
		}
		do {
			if (roleMap.containsKey((Object)currentEntry.getToken().getName())) {
				String name = currentEntry.getToken().getName();
				StandardTagType type = TagType.fromName(((NameToken)currentEntry.getObject()).getName());
				if (roleMap.get((Object)name)!=type) {
					String newName;
					do {
						newName = name + "" + ++idCounter; 
					} while ((roleMap.containsKey((Object)newName)));
					roleMap.put((Object)newName, type);
				} 
			} else {
				if (currentEntry.getObject().getKind().equals(PdfObjectType.NULLOBJECT)) {
					roleMap.put((Object)currentEntry.getToken().getName(), (Object)messages[2]);					
				} else {
					roleMap.put((Object)currentEntry.getToken().getName(), (Object)TagType.fromName(((NameToken)currentEntry.getObject()).getName()));
				}
			}
			
			
			currentEntry = currentEntry.getNext();
		} while(currentEntry !=null);
	}

	/**
	 * Copies ClassMap entries whose names are not present yet, counts their references, and, when
	 * hasAttributes is set, checks each value for a nested layout dictionary until one is found.
	 */
	private void collectAttributes(PdfDictionary dictionary, ObjectResolver resolver) {
		
		ObjectEntry currentEntry = dictionary.getFirstEntry();
		if (classMap==null) {
			classMap = new Hashtable();
		}
		if (currentEntry==null) {
			return;
		}
		do {
			if (!classMap.containsKey((Object)currentEntry.getToken().getName())) {
				classMap.put((Object)currentEntry.getToken().getName(), (Object)currentEntry.getObject());
				if (currentEntry.getObject().getKind()==PdfObjectType.ARRAYOBJECT) {
					ArrayObject array = (ArrayObject)currentEntry.getObject();
					pendingRefCount+=array.getItemCount();
				} else if (currentEntry.getObject().getKind()==PdfObjectType.REFERENCEOBJECT) {
					pendingRefCount+=1;
				}
			}
			
			if (hasAttributes && !containsTag) {
				containsTag = hasNestedValue(currentEntry.getObject(), resolver);
			}
			
			currentEntry = currentEntry.getNext();
		} while(currentEntry != null);
	}

	/**
	 * Compared against the hashes of entry key tokens and name values rather than against the
	 * names themselves.
	 */
	private static final int hash_Type = 15;
	private static final int hash_Layout = 665046161;
	private static final int hash_Kids = 3053875;
	private static final int hash_Marked = 3890035;
	
	/**
	 * Walks the entries only until the first one whose key hash is hash_Type. It returns true only
	 * if that entry's name value hashes to hash_Layout. A null entry gives false, and the value is
	 * cast to NameToken, so it must be a name.
	 */
	private static boolean containsTagValue(ObjectEntry entry) {
		boolean flag = false;
		boolean typeFound = false;
		
		if (entry==null) {
			return flag;
		}
		do {
			if (entry.getToken().getHash()==hash_Type) {
				typeFound = true;
				if (hash_Layout == ((NameToken)entry.getObject()).getHash()) {
					flag = true;
				}
			}
			if (typeFound) {
				break;
			}
			entry = entry.getNext();
		} while(!flag&&entry!=null);
		
		
		return flag;
	}

	/**
	 * Checks a dictionary only at its own entries, without descending into their values. Arrays
	 * are searched item by item and stop at the first true result, and references are resolved and
	 * checked again.
	 */
	public static boolean hasNestedValue(PdfObject pdfObject, ObjectResolver resolver) {
		
		PdfDictionary dictionary = null;
		ObjectEntry entry = null;
		ArrayObject array = null;
		boolean flag = false;
		
		if (pdfObject.getKind()==PdfObjectType.DICTIONARYOBJECT) {
			dictionary = (PdfDictionary)pdfObject;
			entry = dictionary.getFirstEntry();
			flag = containsTagValue(entry);
			if (flag) {
				return flag;
			}
		}
		if (pdfObject.getKind()==PdfObjectType.ARRAYOBJECT) {
			 array = (ArrayObject)pdfObject;
			 for(int i = 0; i<array.getItemCount()&&!flag; i++) {
				flag = hasNestedValue(array.getItem(i), resolver);
			 }
		} else if (pdfObject.getKind()==PdfObjectType.REFERENCEOBJECT) {
			flag = hasNestedValue(pdfObject.resolve(resolver), resolver);
		}
		
		return flag;
	}
	
	/**
	 * Within each run of entries sharing getFirst(), swaps pairs so that getSecond() ascends. For
	 * example, (3,5),(3,2),(4,1) becomes (3,2),(3,5),(4,1). The array is changed in place and also
	 * returned.
	 */
	public static IndexedEntry[] sortByKeyAndOrder(IndexedEntry[] originalArray, int arrayLength) {
		IndexedEntry templateEntry;
		for (int currentIndex = 0; currentIndex < arrayLength; currentIndex++) {
			for (int nextIndex = currentIndex + 1; nextIndex < arrayLength; nextIndex++) {
				if (originalArray[currentIndex].getFirst() == originalArray[nextIndex].getFirst()) {
					if (originalArray[currentIndex].getSecond() > originalArray[nextIndex].getSecond()) {
						templateEntry = originalArray[currentIndex];
						originalArray[currentIndex] = originalArray[nextIndex];
						originalArray[nextIndex] = templateEntry; 
                                     }
				} else {
					// entries with the same key are adjacent, stop at the first different key
					break;
				}
			}
		}
		return originalArray;
	}

	/**
	 * Each pageRefs value i is the last kids index present after the i-th parse, so consecutive
	 * values bound the kids written into each object, and each object's Parent points at the node
	 * object. For example, {0:2, 1:4} puts kids 0 to 2 into the first object and kids 3 to 4 into
	 * the second.
	 */
	private void writePageStructs(DocumentWriter writer) {
		int first = 0;
		int last = 0;
		for(int i = 0; i<pageRefs.size(); i++) {
			last = ((Integer)pageRefs.get((Object)new Integer(i))).intValue();
			writer.writeBeginObject();
			writer.writeDictionaryOpen();

			writer.writeName(subtypeKey);
			writer.writeName(kidsElementKey);

			writer.writeName(parentKey);
			writer.writeReference(rootRefNumber);

			// A range of more than one kid is written as an array, clamped to the last valid kids
			// index.
			if (last>first) {
				writer.writeName(kidsKey);
				writer.writeArrayOpen();
				if (last>kids.size()-1) {
					last = kids.size()-1;
				}
				for(int j = first; j<=last; j++) {
					kids.getElement(j).writeTo(writer, -1);
				}
				writer.writeArrayClose();
				first = last + 1;
			} else {
				// When the range holds a single index, only a non-null kid is written, directly
				// without an array.
				if (kids.getElement(first)!=null) {
					writer.writeName(kidsKey);
					kids.getElement(first).writeTo(writer, -1);
					first = ++last;
				}
			}

			writer.writeDictionaryClose();

			writer.writeEndObject();
			
		}
	}

	/**
	 * Resolves the imported parent-tree dictionary and takes its marked-id array (resolved) and
	 * its Kids array. It scans the kids recursively first, then records its own marked ids.
	 */
	private void collectParentKids(PdfObject pdfObject, ObjectResolver resolver) {
		PdfDictionary dict = (PdfDictionary)pdfObject.resolve(resolver);
		ArrayObject kidsArray = null;
		ObjectEntry currentEntry = dict.getFirstEntry();
		ArrayObject identifiers = null;
		
		while(currentEntry!=null) {
			if (currentEntry.getToken().getHash()==hash_Marked) {
				identifiers = (ArrayObject)currentEntry.getObject().resolve(resolver);
			}
			
			if (currentEntry.getToken().getHash()==hash_Kids && currentEntry.getObject().getKind()==PdfObjectType.ARRAYOBJECT) {
				kidsArray = (ArrayObject)currentEntry.getObject();
			}
		
			currentEntry = currentEntry.getNext();
		}
		if (kidsArray!=null) {
			scanTagArray(kidsArray, resolver);
		}
		
		if (identifiers!=null) {
			collectMarkedIdsForPage(identifiers, resolver);
		}
		
	}

	/**
	 * A non-number key also skips its value, because of the extra increment, so pairing stays
	 * aligned. For example, [0 [5 0 R] 1 7 0 R] records key 0 as {5} and key 1 as the single
	 * number 7 when 7 0 R is a dictionary.
	 */
	private void collectMarkedIdsForPage(ArrayObject arrayObject, ObjectResolver resolver) {
		
		if (pageEntries==null) {
			pageEntries = new ArrayList();
		}
		// the array holds pairs of a number and its object(s)
		for(int i = 0; i<arrayObject.getItemCount(); i++) {
			if (arrayObject.getItem(i).getKind()==PdfObjectType.NUMBEROBJECT) {
				addMarkedContentIds(((NumberObject)arrayObject.getItem(i)).intValue(), arrayObject.getItem(++i), resolver);
			} else {
				i++;
			}
		}
		
	}

	/**
	 * Only named tag types are tracked. The first use of a name records its underlying type. A
	 * later element using the same name with a different type is renamed with a counter suffix,
	 * and the new name is recorded, so a role name always maps to one type.
	 */
	private void ensureUniqueRoleName(StructureElement element) {
		TagType existingType;
		if (element.getTagType()!=null&&element.getTagType().isNamed()) {
			if (roleMap==null) {
				roleMap = new Hashtable(3);
			}
			NamedTagType namedTag = (NamedTagType)element.getTagType();
			existingType = (TagType)roleMap.get((Object)namedTag.getName());
			if (existingType==null) {
				roleMap.put((Object)namedTag.getName(), (Object)namedTag.getTagType());
			} else if (existingType!=namedTag.getTagType()) {
				String newName;
				do {
					newName = namedTag.getName() + "" + ++idCounter;
				} while(roleMap.contains((Object)newName));
				namedTag.setName(newName);
				element.setTagType(namedTag);
				roleMap.put((Object)newName, (Object)namedTag.getTagType());
			}
		}
	}

    /**
     * Writes the RoleMap entry into the dictionary that is currently open, in Hashtable
     * enumeration order, using the toString form of each key and value.
     */
    private void writeRoleMap(DocumentWriter writer) {
    	
    	if (roleMap==null) {
    		return;
    	}
    	
    	writer.writeName(roleMapKey);
    	writer.writeDictionaryOpen();
    	
    	
    	Enumeration keys = roleMap.keys();
    	Object key = null;
    	while(keys.hasMoreElements()) {
    		key = keys.nextElement();
    		if (key!=null) {
    			writer.writeName(key.toString());
    			writer.writeName(roleMap.get(key).toString());
    		} else {
    			writer.writeName(key.toString() + messages[2]);
    		}
    	}
    	writer.writeDictionaryClose();
    }

	/**
	 * Linear scan that returns the position of the ByteSource whose id matches, or -1 when none
	 * matches or pageEntries is null.
	 */
	private int indexOfStructId(int id) {
		int index = -1;
		ByteSource item = null;
		if (pageEntries!=null) {
			for (int i = 0; i<pageEntries.size(); i++) {
				item = (ByteSource)pageEntries.get(i);
				if (item.getId()==id) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * For a registered root-level element, only an inline one is dropped from elementIndex and has
	 * its kids entry removed. A non-inline one stays. Elements with a parent go to cleanupElement,
	 * which may call back here for the parent.
	 */
	private void removeElement(StructureElement element) {
		if (element.getParent()==null) {
			if (elementIndex.containsKey((Object)element)) {
				if (element.isInline()) {
					elementIndex.remove((Object)element);
				} else {
					return;
				}
				decrementPageRefs(element);
				return;
			} else {
				return;
			}
		}
		cleanupElement(element);
	}

	/**
	 * Called by draw after drawStructureTreeRoot, so these objects take the numbers that the
	 * ClassMap references reserved after the root, the ID tree and the node objects.
	 */
	private void writeAttributeObjects(DocumentWriter writer) {
		
		if (attributeClasses==null) {
			return;
		}
		Enumeration attributeElements = attributeClasses.elements();
		while(attributeElements.hasMoreElements()) {
			((AttributeClass)attributeElements.nextElement()).writeTo(writer);
		}
	}

	/**
	 * Removes the StructKidRef pointing at element. It then shifts pageRefs: the first entry whose
	 * last index is at or past the removed position, and every later entry, drop by one. For
	 * example, {0:2, 1:5} with kid 3 removed becomes {0:2, 1:4}.
	 */
	private void decrementPageRefs(StructureElement element) {
		
		for(int kidsIndex = 0; kidsIndex<kids.size(); kidsIndex++) {
			if (!kids.getElement(kidsIndex).isAvailable()) {
				if (((StructKidRef)kids.getElement(kidsIndex)).getElement() == element) {
					kids.removeElement(kids.getElement(kidsIndex));
					for(int i = 0; i<pageRefs.size(); i++) {
						int pageIndex;
						pageIndex = ((Integer)pageRefs.get((Object)new Integer(i))).intValue();
						if (pageIndex>=kidsIndex) {
							pageIndex--;
							pageRefs.put((Object)new Integer(i), (Object)new Integer(pageIndex));
							for(int j = i+1; j<pageRefs.size(); j++) {
								int newPageIndex = ((Integer)pageRefs.get((Object)new Integer(j))).intValue();
								pageRefs.put((Object)new Integer(j), (Object)new Integer(--newPageIndex));
							}
							break;
						}
					
					}
				}
			}
		}
	}

	/**
	 * Works on a snapshot of the keys, because removeElement changes elementIndex while the loop
	 * runs.
	 */
	private void resolveDeferredElements() {
		Object[] values = elementIndex.keySet().toArray();
		StructureElement element = null;
		for(int i = 0; i<values.length; i++) {
			element = (StructureElement)values[i];
			if (element.isNestable()) {
				removeElement(element);
			}
		}
	}

	/**
	 * XORs each char with a key that cycles through five values by position, then interns the
	 * result so that equal strings share one instance.
	 */
	private static String xorDecode(char[] charArray) {
		int keyLen = 5;
		int key = 0x45;
		int len = charArray.length;
		
		for(int i = 0; len>i; i++) {
			switch (i%keyLen) {
				case 0 : key = 0x66; break;
				case 1 : key = 0x3A; break;
				case 2 : key = 0x07; break;
				case 3 : key = 0x06; break;
				default : key = 0x45; break;
			}
			charArray[i] = (char)(charArray[i] ^ key);
		}
		return new String(charArray).intern();
	}

	/**
	 * A one-char input is XORed with 0x45 here, before xorDecode applies its own key.
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x45);
		}
		return chars;
	}

	/**
	 * Returns the first loaded tree element matching the page. Otherwise it returns any registered
	 * element that matches, in Hashtable order, or null when none does.
	 */
	public StructureElement findElementByPage(PdfPage page, int pageIndex) {
		StructureElement element = null;
		for(int i = 0; i<elementTree.size(); i++) {
			if (elementTree.get(i).matchesPage(page, pageIndex)) {
				element = elementTree.get(i);
				break;
			}
		}
		if (element==null) {
			Enumeration results = elementIndex.keys();
			while(results.hasMoreElements()) {
				StructureElement current = (StructureElement)results.nextElement();
				if (current.matchesPage(page, pageIndex)) {
					return current;
				}
			}
		}
		return element;
	}
	
	/**
	 * Same search as findElementByPage, using a page index range.
	 */
	public StructureElement findElementByPageRange(PdfPage page, int pageStartIndex, int pageEndIndex) {
		StructureElement element = null;
		for(int i = 0; i<elementTree.size(); i++) {
			if (elementTree.get(i).matchesPageRange(page, pageStartIndex, pageEndIndex)) {
				element = elementTree.get(i);
				break;
			}
		}
		if (element==null) {
			Enumeration results = elementIndex.keys();
			while(results.hasMoreElements()) {
				StructureElement current = (StructureElement)results.nextElement();
				if (current.matchesPageRange(page, pageStartIndex, pageEndIndex)) {
					return current;
				}
			}
		}
		return element;
	}
	
    /**
     * Registers a PageIdFilter for pageIndex under pageId; getPageListSize, getElementAt and
     * setElementAt read that entry.
     */
    public void addPageListener(int pageId, int pageIndex) {
        pageTable.add(new PageIdFilter(this, pageIndex), pageId);
    }

	public void setElementAt(int id, int index, StructureElement element) {
		pageTable.get(id).getList().set(index, (Object)element);
	}

	public void addPageFlag(int pageId, int pageRefNumber, boolean flag) {
		pageTable.add(new PageIdFilter(this,  pageRefNumber, flag), pageId);
	}

	/**
	 * Each entry whose key hash is handled is marked invisible after use. Class map, role map and
	 * parent tree entries are merged as they are met, while the kids object is kept in obj for
	 * loading after the loop.
	 */
	public void parseContents(Document doc, PdfDictionary dictionary, ObjectResolver resolver, int startPage, int endPage) {
		
		hasPages = true;
		ObjectEntry current = dictionary.getFirstEntry();
		PdfObject obj = null;
		
		// entries are matched by the hash of their key
		while(current!=null) {
			switch(current.getToken().getHash()) {
				case 11: 
					obj = current.getObject();
					current.setVisible(false);
					break;
				case 62047363: 
					collectAttributes((PdfDictionary)current.getObject().resolve(resolver), resolver);
					current.setVisible(false);
					break;
				case 152128640: 
					current.setVisible(false);
					break;
				case 314491197: 
					registerRoleMap((PdfDictionary)current.getObject().resolve(resolver));
					current.setVisible(false);
					break;
				case 617873419: 
					collectParentKids(current.getObject(), resolver);
					current.setVisible(false);
					break;
			}
		
			current = current.getNext();
		}
		// Loads the imported elements, registers each one, and passes those with content to
		// removeElement so that inline ones are folded into their parents.
		if (obj!=null) {
			kids.size();
			elementTree = new ObjectTreeBuilder();
			// The tree level is the number of imports already parsed.
			elementTree.setLevel(pageRefs.size());
			elementTree.load(obj, resolver, this, startPage, endPage);

			for(int i = 0; i<elementTree.size(); i++) {
				if (elementTree.get(i)!=null) {
					addElement(elementTree.get(i));
				}
			}
			
			for(int i = 0; i<elementTree.size(); i++) {
				if (elementTree.get(i)!=null&&!elementTree.get(i).isEmptyContent()) {
					removeElement(elementTree.get(i));
				}
			}
			
			if (!containsTag) { 
				for(int i = 0; i<elementTree.size(); i++) {
					if (elementTree.get(i)!=null) {
						// Every non-null loaded element is cast to MarkedElement, so
						// ObjectTreeBuilder must produce that type.
						MarkedElement markedElement = (MarkedElement)elementTree.get(i);
						if (markedElement.isFlagged()) {
							containsTag = true;
							break;
						}
					}
				}
			}
			
			// Records the last kids index covered by this import. For example, a first parse that
			// leaves three root kids stores {0:2}.
			pageRefs.put((Object)new Integer(pageRefCounter), (Object)new Integer(kids.size()-1));
			pageRefCounter++;

		}
			
	}
	
	private int pageRefCounter = 0;
	/**
	 * Stays -1 until drawStructureTreeRoot reserves a number for the node object.
	 */
	private int rootRefNumber = -1;
	/**
	 * Maps the parse counter (0, 1, ...) to the last kids index of that import.
	 */
	private Hashtable pageRefs = new Hashtable();
	
	/**
	 * Adds a StructureElement to the StructTreeRoot
	 * 
	 * @param element The StructureElement to add.
	 */
	public void addElement(StructureElement element) {
		// A duplicate root-level element is ignored. The StructKidRef records the element's order
		// and its position in kids at the time it is added.
		if (element.getIdentifier()!=null&&idElements==null) {
			idElements = new ArrayList();
		}
		if (element.getParent()==null) {
			if (elementIndex.containsKey((Object)element)) {
				return;
			}
			elementIndex.put((Object)element, (Object)new Integer(0)); 
			element.setRegistered(true);
			kids.addElement(new StructKidRef(element.getOrder(), kids.size(), element));
			ensureUniqueRoleName(element);
			registerAttributeClasses(element.getRawClasses());
		} else {
			addWithParents(element);
		}
	}

	/**
	 * Sets the ElementList for this StructTreeRoot
	 * @param list The ElementList
	 */
	public void setKids(ElementList list) {
		kids = list;
	}

	/**
	 * Sets the owner of the StructureTreeRoot.
	 * 
	 * @param doc The owner.
	 */
	public void setOwner(Object doc) {
		owner = doc;
	}

	/**
	 * Associates a HashTable with the StructureTreeRoot
	 * 
	 * @param roleMap The HashTable to associate.
	 */
	public void setRoleMap(Hashtable roleMap) {
		this.roleMap = roleMap;
	}
	
	public void setIncludeDefaults(boolean value) {
		includeDefaults = value;
	}

	public int getPageListSize(int pageId) {
		return pageTable.get(pageId).size();
	}

	public StructureElement getElementAt(int id, int index) {
		return (StructureElement)pageTable.get(id).getList().get(index);
	}

	/**
	 * Needs a non-null parent. The element is added to the parent's marked content once, and then
	 * the parent is registered through addElement, which climbs further up if needed.
	 */
	public void addWithParents(StructureElement element) {
		StructureElement parent = element.getParent();
		
		if (!elementIndex.containsKey((Object)element)) {
			elementIndex.put((Object)element, (Object)new Integer(0)); 
			element.setRegistered(true);
			ensureUniqueRoleName(element);
			registerAttributeClasses(element.getRawClasses());
			
			parent.getMarkedContent().addElement(new StructKidRef(element.getOrder(), parent.getMarkedContent().size(), element));
		}
		if (!elementIndex.containsKey((Object)parent)) {
			addElement(parent);
		}
	}
    /**
     * @return Returns the context.
     */
    public Object getContext() {
        return context;
    }
    /**
     * @param context The context to set.
     */
    public void setContext(Object context) {
        this.context = context;
    }

	/**
	 * Counts the root, each attribute class, the ID tree, and the node object plus one object per
	 * import. For example, 2 classes, an ID tree and 3 imports give 1+2+1+4 = 8.
	 */
	@Override
	public int getRequiredPdfObjects() {
		
		int objRefCount = 1;
		objRefCount += attributeClasses!=null?attributeClasses.size():0;
		objRefCount +=idElements!=null?1:0;
		objRefCount+=hasPages?pageRefs.size()+1:0;
		return objRefCount;
	}

	public void setContainsTag(boolean containsTag) {
		this.containsTag = containsTag;
	}

	public void setHasAttributes(boolean value) {
		this.hasAttributes = value;
	}

	/**
	 * Collects the key of every ByteSource whose arrays contain pageRefId. The result starts at
	 * length 2 and doubles when full, and slots not filled stay 0.
	 */
	public int[] findMarkedIds(int pageRefId) {
		
		int[] values = new int[2];
		int index = 0;
		
		if (pageEntries!=null) {
			ByteSource item = null;
			for(int i = 0; i<pageEntries.size(); i++) {
				item = (ByteSource)pageEntries.get(i);
				int value = item.getId();
				ArrayList array = item.getList();
				for(int j = 0; j<array.size(); j++) {
					int[] ref_objs = (int[])array.get(j);
					for(int k = 0; k<ref_objs.length; k++) {
						if (ref_objs[k]==pageRefId) {
							if (index>=values.length) {
								int[] tmpValues =  new int[values.length*2];
								System.arraycopy(values, 0, tmpValues, 0, values.length);
								values = tmpValues;
							}
							values[index++] = value;
						}
					}
				}
			}
		}
		
		return values;
	}

	/**
	 *  Renders the tree.
	 *
	 */
	@Override
	public void draw(DocumentWriter writer) {
        // The root must be written first, because it reserves the numbers the attribute objects
        // take.
        drawStructureTreeRoot(writer);
		
		writeAttributeObjects(writer);

			
	}

    public void drawStructureTreeRoot(DocumentWriter writer) {
    	if (hasPages) {
    		// Folds deferred nestable elements into their parents before kids is sorted.
    		resolveDeferredElements();
    	} 

        if (kids.size()>1) {
            IndexedEntry[] entries = kids.getElements();
            Arrays.sort(entries, 0, kids.size());
            kids.setElements(sortByKeyAndOrder(entries, kids.size()));
        }
        // The object is begun before its number is read, so objectNumber is the root's own number.
        writer.writeBeginObject();
        StructureElement element;
    	objectNumber = writer.getObjectNumber();
    	int kidId = 0;

    	Object[] values = elementIndex.keySet().toArray();
    	
    	for(int i = 0; i<values.length; i++) {
    		element = (StructureElement)values[i];
        	if (element.getIdentifier()!=null) {
        		if (idElements==null) {
        			idElements = new ArrayList();
        		}
        		idElements.add(element);
        	}
    	}

        // Stores each element's resource number in elementIndex; writeIdTree relies on these
        // values.
        for(int i = 0; i<values.length; i++) {
            element = (StructureElement)values[i];
            elementIndex.put((Object)element, (Object)new Integer(writer.getResources().add(element))); 
        }
        
        
    	if (idElements!=null) {
    		Collections.sort(idElements, new ElementOrderComparator());
    	}
    	
        writer.writeDictionaryOpen();
          	
        // kidId steps through the numbers that follow the root: the ID tree first, then the node
        // object, then one object per import.
        kidId = objectNumber;
        writer.writeName(text_Type);
        writer.writeName(rootTypeName);
        
        if (idElements!=null) {
        	writer.writeName(idKey);
        	writer.writeReference(++kidId);
        }
        
        writer.writeName(nodeKey);
        ParentTreeEntry nodeEntry = new ParentTreeEntry(this);
        writer.writeReferenceShallow(writer.getResources().add(nodeEntry));
        
        if (attributeClasses!=null) {
        	writer.writeName(classMapKey);
        	writer.writeDictionaryOpen();
        	Enumeration enumeration = attributeClasses.keys();
        	
        	// The first attribute object number. For example, root 10 with an ID tree makes kidId
        	// 11. With two imports, the node object is 12 and the import objects are 13 and 14, so
        	// the classes start at 11+1+3 = 15.
        	int referenceOffset = kidId + 1 + (hasPages ? pageRefs.size() + 1 : 0);
        	int elementIndex = 0;
        	
        	while(enumeration.hasMoreElements()) {
        		writer.writeName(enumeration.nextElement().toString());
        		writer.writeReferenceShallow(referenceOffset + elementIndex++);
        	}
        	
        	// Imported class map values are written inline after the references to registered
        	// classes.
        	if (classMap!=null) {
		        Enumeration mapElements = classMap.keys();
		        while(mapElements.hasMoreElements()) {
		        	Object name = mapElements.nextElement();
		        	writer.writeName(name.toString());
		        	PdfObject attribute = (PdfObject)classMap.get(name);
		        	attribute.draw(writer);
		        }
        	}
        	
        	writer.writeDictionaryClose();
        	
        } else {
        	if (classMap!=null) {
	        	writer.writeName(classMapKey);
	        	writer.writeDictionaryOpen();
		        Enumeration elementMap = classMap.keys();
		        while(elementMap.hasMoreElements()) {
		        	Object name = elementMap.nextElement();
		        	writer.writeName(name.toString());
		        	PdfObject attribute = (PdfObject)classMap.get(name);
		        	attribute.draw(writer);
		        }
		        writer.writeDictionaryClose();
        	}
        }
        
        writer.writeName(structParentsKey);
        writer.writeNumber(writer.getDocument().getSignatureIndex());
        
        // Without imported content, kids are written inline, and a single kid is written without
        // an array.
        if (!hasPages) {
            writer.writeName(kidsKey);
            if (kids.size()==1) {
            	kids.getElement(0).writeTo(writer, -1);
            } else {
                    writer.writeArrayOpen();
                    for(int i = 0; i<kids.size(); i++) {
                    	kids.getElement(i).writeTo(writer, -1);
                    }
                    writer.writeArrayClose();
            }
        } else {
            
            writer.writeName(kidsKey);
        	// Reserves the node object's number, which writeRootDictionary and writePageStructs
        	// use later.
        	rootRefNumber = ++kidId;
        	writer.writeReference(rootRefNumber);
        }
        
        writeRoleMap(writer);

        writer.writeDictionaryClose();
        
        writer.writeEndObject();

        // These objects must follow the root in this order to match the numbers reserved above.
        if (idElements!=null) {
    		writeIdTree(writer, idElements);
    	}

        if (hasPages) {
        	writeRootDictionary(writer);
        }
			
        	
    }

	/**
	 * An inline element leaves elementIndex and becomes a kid of its parent. A non-inline element
	 * whose marked content is empty becomes a kid but stays registered. A registered parent that
	 * is not a grouping element is then processed the same way through removeElement.
	 */
	void cleanupElement(StructureElement element) {
		StructureElement parent = element.getParent();
		if (elementIndex.containsKey((Object)element)) {
			if (element.isInline()) {
				elementIndex.remove((Object)element);
				parent.addKid(element);
			} else if (element.getMarkedContent()!=null&&element.getMarkedContent().size()<=0) {
				parent.addKid(element);
			}
		}
		if ((elementIndex.containsKey((Object)parent)) && !parent.isGroupingElement()) {
			removeElement(parent);
		}
	}

	public int getObjectNumber() {
		return objectNumber;
	}

    public Object getOwner() {
        return owner;
    }

	public boolean isIncludeDefaults() {
		return includeDefaults;
	}

	public Hashtable getRoleMap() {
		return roleMap;
	}

	public ElementList getKids() {
		return kids;
	}

	public Hashtable getElementIndex() {
		return elementIndex;
	}

	public PageTable getPageTable() {
		return pageTable;
	}

	public boolean containsTag() {
		return containsTag;
	}
	
	public boolean hasAttributes() {
		return hasAttributes;
	}
	
	public int getRootRefNumber() {
		return rootRefNumber;
	}

	
	/**
	 * Writes the attributes of every registered element not yet written, with default attributes
	 * turned off and null for the first two arguments.
	 */
	public void applyDefaultAttributes() {
		Enumeration values = elementIndex.keys();
		StructureElement element = null;
		while(values.hasMoreElements()) {
			element = (StructureElement)values.nextElement();
			if (!element.isWritten()) {
				element.setIncludeDefaultAttributes(false);
				element.writeElementAttributes(null, null, this);
			}
		}
	}


	/** Tells whether an element uses user properties (the catalog /MarkInfo /UserProperties entry). */
	private boolean hasUserProperties = false;

	/** Registers a structure element (and its parents) with this tree. */
	public void add(StructureElement element) {
		addElement(element);
	}

	/** Adds a structure element as a kid of the tree (or of its parent when it has one). */
	public void addKid(StructureElement element) {
		addElement(element);
	}

	/** Records that the object with the given number belongs to the parent tree entry with the given key. */
	public void addEntry(int structParent, int objectNumber) {
		if (pageEntries == null) {
			pageEntries = new ArrayList();
		}
		int index = indexOfStructId(structParent);
		ByteSource byteSource;
		if (index == -1) {
			byteSource = new ByteSource(structParent);
			pageEntries.add(byteSource);
		} else {
			byteSource = (ByteSource) pageEntries.get(index);
		}
		byteSource.getList().add(new int[] {objectNumber});
	}

	/** Records the marked-content references of an imported element under the given parent tree key. */
	public void addMarkedContentIds(int id, PdfObject pdfObject, MarkedElement element) {
		// Creates pageEntries first, because the private overload expects it to exist.
		if (pageEntries == null) {
			pageEntries = new ArrayList();
		}
		addMarkedContentIds(id, pdfObject, element.getResolver());
	}

	/** Gets the map of the registered structure elements. */
	public Hashtable getElementMap() {
		// Returns the same table as getElementIndex; its values are resource numbers only after
		// drawStructureTreeRoot has run.
		return elementIndex;
	}

	/** Gets the map of the structure elements already registered for writing. */
	public Hashtable getWrittenTags() {
		// Returns the same table as getElementMap.
		return elementIndex;
	}

	/** Sets whether an element uses user properties. */
	public void setHasUserProperties(boolean value) {
		hasUserProperties = value;
	}

	/** Tells whether an element uses user properties. */
	public boolean hasUserProperties() {
		return hasUserProperties;
	}
}
