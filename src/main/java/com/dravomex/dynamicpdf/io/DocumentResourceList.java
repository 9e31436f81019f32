package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds the resources of a document and checks their UIDs so that the same
 * resource is not added twice.
 */
public class DocumentResourceList {

  private static String decodeString(char[] strChars) {
    char c;
    int n;

    n = strChars.length;
    for (int i = 0; n > i; i++) {
      c  = strChars[i];
      int a;
      switch (i % 5) {
        default:
        a = 'T';
        break;
      case 0:
        a = '\035';
        break;
      case 1:
        a = 4;
        break;
      case 2:
        a = 'a';
        break;
      case 3:
        a = 24;
      }
      strChars[i] = (char)(c ^ a);
    }

    return (new String(strChars)).intern();
  }

  private static char[] prepareChars(String string) {
    char[] strChars;
    strChars = string.toCharArray();
    if (strChars.length == 1)
      strChars[0] = (char)(strChars[0] ^ 'T');
    return strChars;
  }

  private static String[] decodedStrings =
    { 
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))
    };

  private ArrayList resources;
  private Hashtable uidIndex;
  private int nextObjectNumber;

  /**
   * Constructs a new DocumentResourceList.
   */
  public DocumentResourceList(int nextObjectNumber) {
    resources = new ArrayList();
    uidIndex = new Hashtable();
    this.nextObjectNumber = nextObjectNumber;
  }

  /**
   * Returns the size of the embedded ArrayList in this class.
   */
  protected int size2() {
    return resources.size();
  }

  /**
   * Retrieves the object number stored for the given Resource.
   *
   * @return int
   */
  int getIndex(Resource resource) {
    Long uid;

    uid = new Long(resource.getUid());
    return ((Integer)uidIndex.get(uid)).intValue();
  }

  void initialize() {
  }

  /**
   * Iterates through the resource list and calls draw on each object.
   */
  void drawAll(DocumentWriter writer) {
    int i = 0;
    while (i < resources.size()) {
      try {
        ((Resource)resources.get(i)).draw(writer);
        i++;
      } catch (IndexOutOfBoundsException e) {
        throw new GeneratorException(decodedStrings[1] + e);
      }
    }
  }

  /**
   * Adds a particular resource to the resources collection, or if it is
   * already in the document, returns the number stored when it was first added.
   *
   * @return int
   */
  public int add(Resource resource) {
    int objectNum;
    Long uid;

    uid = new Long(resource.getUid());
    try {
      if (uidIndex.containsKey(uid) == true) {
        objectNum = ((Integer)uidIndex.get(uid)).intValue();
      } else {
        objectNum = nextObjectNumber;
        resources.add(resource);
        uidIndex.put(uid, new Integer(objectNum));
        nextObjectNumber += resource.getRequiredPdfObjects();
      }

      return objectNum;
    } catch (NullPointerException e) {
      throw new GeneratorException(decodedStrings[0] + e);
    }
  }

  /**
   * Adds a Resource if it was not already added and writes a reference
   * to its document object number.
   */
  public void addDel(Resource resource, DocumentWriter writer) {
    int objectNum;
    objectNum = add(resource);
    writer.writeReference(objectNum);
  }

  /**
   * Ensures that the resource object always gets registered.
   * Returns the document object number.
   *
   * @param resource
   * @return int
   */
  public int addUnique(Resource resource) {
    int objectNum;

    objectNum = nextObjectNumber;
    resources.add(resource);
    nextObjectNumber += resource.getRequiredPdfObjects();

    return objectNum;
  }

  public ArrayList getResources() {
    return resources;
  }

  /**
   * Returns all resources added, in the order of their object numbers.
   */
  public ArrayList getAll() {
    return resources;
  }

  /**
   * Returns the Hashtable mapping the Resource UIDs to their object numbers.
   */
  public Hashtable getObjectNumbers() {
    return uidIndex;
  }

  /**
   * Ends the adding of resources before they are drawn.
   */
  public void prepare() {
    release();
  }

  /**
   * Frees the room kept for resources that are no longer added.
   */
  void release() {
    resources.trimToSize();
  }

  public void assignObjectNumbers(DocumentWriter writer) {
    int i;

    i = 0;
    while (i < resources.size()) {
      if (((Resource)resources.get(i)).needsObjectNumber()) {
        ((Resource)resources.get(i)).setObjectNumber(writer.getDocument().getNextObjectNumber());
        writer.getDocument().setNextObjectNumber(writer.getDocument().getNextObjectNumber() + 1);
      }
      i++;
    }
  }

  /**
   * Returns the Hashtable mapping the Resource UIDs to their object numbers.
   *
   * @return Hashtable
   */
  public Hashtable getUidIndexMap() {
    return uidIndex;
  }

  /**
   * Returns the Hashtable mapping the Resource UIDs to their object numbers.
   */
  public Hashtable getUidIndexTable() {
    return uidIndex;
  }

  /**
   * Retrieves the current object number that will be used to add new objects.
   *
   * @return int
   */
  public int getCurrentObjectNumber() {
    return nextObjectNumber;
  }

  /**
   * Sets the next object number that will be used to store resources.
   *
   * @param newObjectNumber
   */
  public void setCurrentObjectNumber(int newObjectNumber) {
    nextObjectNumber = newObjectNumber;
  }
}
