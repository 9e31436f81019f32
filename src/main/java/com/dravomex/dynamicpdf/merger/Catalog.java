/*
 * Reads a source document's catalog dictionary once, in the constructor, storing each recognised
 * entry in a field and hiding that entry. The apply methods then copy the stored values into a
 * merge target. Entries are matched by the hash of their key, and the names and optional-content
 * dictionaries are read by helpers during the same pass. Several loops read the shared static
 * PdfObject.skipExtra: when it is nonzero, a matched case falls through into every later case for
 * the same entry. The constructor can also increment that counter itself.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageAttributes;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureTreeRoot;

/**
 * Parses the entries of a document's catalog dictionary.
 */
public class Catalog{

	private PdfDictionary pages = null;
	private PdfObject pageLabels = null;
	private PdfObject pageLayoutRef = null;

	private PdfDictionary viewerPrefs = null;
	
	private PdfDictionary pageTransitionDict = null;
	/**
	 * Built lazily by the first applyPageTransitions call that finds a transition dictionary, then
	 * reused by every later call.
	 */
	private SectionIndex transitions = null;


	private PdfDictionary root;
	private PdfObject pageLayout = null;
	private PdfObject pageMode = null;
	private PdfObject openAction = null;
	private PdfString2 language = null;
	private ReferenceObject structRoot = null;
	
	private ArrayObject namedDests = null;
	private PdfDictionary namesDict = null;
	
	private PdfDictionary javaScripts = null;
	private PdfDictionary embeddedFiles = null;
	
	private PdfDictionary optionalContent = null;
	private PdfDictionary defaultConfigDict = null;
	private ArrayObject groupRefs = null;
	private ArrayObject configs = null;
	private PdfDictionary outlines = null;
	
	private PdfDictionary markInfo = null;
	/**
	 * Set only from the mark-info flag in applyViewerFlags; stays false when that flag is absent.
	 */
	private boolean outlinesVisible = false;
	/**
	 * Stays -1 when no version entry was read; otherwise holds major*10+minor, which
	 * applyInitialView compares with the target's version.
	 */
	private int declaredVersion = -1;
		
	private boolean displayDocTitle;
	
	public Catalog(ObjectResolver resolver, ReferenceObject rootRef){
		// The counter is copied once, so a change made later in this constructor does not alter
		// how this loop falls through.
		int skip = PdfObject.skipExtra;

		// The root reference must resolve to a dictionary, or the cast throws ClassCastException.
		this.root = (PdfDictionary) rootRef.resolve(resolver);

		// while skip is set, every case falls through into the following ones
		ObjectEntry entry = this.root.getFirstEntry();
		if (skip != 0 || entry != null)
			do {
				switch (entry.getToken().getHash()) {
					case 379004679: {
						// Each entry the catalog consumes is marked invisible; entries matching no
						// case keep their visibility.
						entry.setVisible(false);
						NameToken nt = (NameToken) entry.getObject().resolve(resolver);
						byte[] data = nt.getData();
						int start = nt.getStart();
						// Without a leading slash the index moves forward one byte before the
						// digits are read.
						if (data[start] != '/') start++;

						// major and minor digit of the version name, e.g. 1.7 gives 17
						int vLow = (data[start+1]-48)*10;
						// Moving three bytes from the slash lands on the minor digit: for /1.7
						// that is 10 from the '1' plus 7 from the '7', giving 17.
						start += 3;
						declaredVersion = vLow + data[start] - 48;
						if (skip == 0)
							break;
					}
					// This entry is only hidden; its value is not kept.
					case 5479461:
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 277248371:
						// Stored already resolved, so getPages returns the dictionary rather than
						// a reference.
						this.pages = (PdfDictionary) entry.getObject().resolve(resolver);
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 26072939:
						// Kept unresolved, so a caller may receive either a reference or a direct
						// object.
						this.pageLabels = entry.getObject();
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 265658970:
						this.pageLayoutRef = entry.getObject();
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 19867219:
						this.viewerPrefs = (PdfDictionary) entry.getObject().resolve(resolver);
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 822878847:
						this.pageTransitionDict = (PdfDictionary) entry.getObject().resolve(resolver);
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 828408888:
						this.pageLayout = entry.getObject();
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 277119080:
						this.pageMode = entry.getObject();
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 739295343:
						this.openAction = entry.getObject();
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 227890501:
						// A direct value is not stored, but the entry is still hidden.
						if (entry.getObject() instanceof ReferenceObject)
							this.structRoot = (ReferenceObject) entry.getObject();
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 1005800483:
						this.namedDests = (ArrayObject) entry.getObject().resolve(resolver);
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 243718515:
						this.namesDict = (PdfDictionary) entry.getObject().resolve(resolver);
						// The names dictionary is scanned at once, so javaScripts and
						// embeddedFiles are filled before the constructor returns.
						this.readNamesEntries(this.namesDict, resolver);
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 3283879:
						this.language = (PdfString2) entry.getObject().resolve(resolver);			
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 278342515:
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 1067067637:
						this.optionalContent = (PdfDictionary) entry.getObject().resolve(resolver);
						// The optional-content dictionary is scanned at once, filling
						// defaultConfigDict, groupRefs and configs.
						readOptionalContentEntries(this.optionalContent, resolver);
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 667615218:
						// A direct value breaks out even when skip is set, leaving the entry
						// visible and outlines null.
						if(entry.getObject().getKind() != PdfObjectType.REFERENCEOBJECT)
							break;
						PdfObject ob = entry.getObject().resolve(resolver);
						// A reference that resolves to something other than a dictionary is hidden
						// without being stored.
						if(ob.getKind() == PdfObjectType.DICTIONARYOBJECT)
							this.outlines = (PdfDictionary) ob;
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 226870118:
						this.markInfo = (PdfDictionary) entry.getObject().resolve(resolver);	
						entry.setVisible(false);
						if (skip == 0)
							break;
					case 483011505:
						// Only a direct boolean is read, and this entry's visibility is left
						// unchanged.
						if(entry.getObject().getKind() == PdfObjectType.BOOLEANOBJECT){
							this.displayDocTitle = ((BooleanObject)entry.getObject()).getValue();
						}
				}
				entry = entry.getNext();
			} while (entry != null);
		// Raises the shared counter for every object read after this one, which switches later
		// loops into fall-through mode.
		if(Resource.controlFlag != 0)
			PdfObject.skipExtra++;
	}
		
	/**
	 * Reads flags from the mark-info dictionary. Each value read must be a direct boolean, or the
	 * cast throws ClassCastException.
	 */
	private void applyViewerFlags(Document document) {
		int skip = PdfObject.skipExtra;

		// Records whether the outline flag was present, for the check after the loop.
		ObjectEntry eViewerFlags = null;
		
		if (markInfo != null) {
			for (ObjectEntry entry = markInfo.getFirstEntry(); entry != null; entry = entry.getNext()) {
				switch (entry.getToken().getHash()) {
					// hasAttributes is set only when the flag is true and the structure tree
					// already exists.
					case 665046161:
						// This break runs even when skip is set, so a false flag or a missing
						// structure tree also skips the two later cases.
						if (
							!((BooleanObject) entry.getObject()).getValue()
							|| document.getSignatureOptions() == null)
							break;
						document.getSignatureOptions().setHasAttributes(true);
						if (skip == 0)
							break;
					case 226962113:
						outlinesVisible = ((BooleanObject) entry.getObject()).getValue();
						if(!outlinesVisible)
							document.setOutlineVisible(false);
						// Remembered only when the flag was read, whether true or false.
						eViewerFlags = entry;
						if (skip == 0)
							break;
					case 332726550:
						if(((BooleanObject) entry.getObject()).getValue())
							document.setOcrFlag(true);
				}
			}
			// Any mark-info dictionary marks the document tagged, whatever entries it holds.
			document.setTagged(true);
		}
		// A missing flag, or no mark-info dictionary at all, hides outlines. A true flag leaves the
		// document's current setting unchanged.
		if(eViewerFlags == null)
			document.setOutlineVisible(false);
	}

	/**
	 * Called as soon as the optional-content dictionary is resolved, so it must be non-null. Each
	 * value must resolve to the type it is cast to.
	 */
	private void readOptionalContentEntries(PdfDictionary dict, ObjectResolver resolver){
		int skip = PdfObject.skipExtra;

		ObjectEntry entry = dict.getFirstEntry();
		if(entry != null || skip != 0)
			do{
				switch (entry.getToken().getHash()){
					case 4:
						this.defaultConfigDict = (PdfDictionary) entry.getObject().resolve(resolver);
						entry.setVisible(false);
						if(skip == 0)
							break;
					case 3944947:
						this.groupRefs = (ArrayObject) entry.getObject().resolve(resolver);	
						entry.setVisible(false);
						if(skip == 0)
							break;
					case 6284092:
						this.configs = (ArrayObject) entry.getObject().resolve(resolver);
						entry.setVisible(false);
						// Always breaks, so the fall-through ends at this case.
						break;
				}
				entry = entry.getNext();
			} while(entry != null);
	}			
		
	private void readNamesEntries(PdfDictionary dict, ObjectResolver resolver){

		ObjectEntry entry = dict.getFirstEntry();
		if(entry != null || PdfObject.skipExtra != 0)
			do{
				switch (entry.getToken().getHash()){
					case 692974695:
							this.javaScripts = (PdfDictionary) entry.getObject().resolve(resolver);
							entry.setVisible(false);
						// Both cases always break, so skipExtra only decides whether the loop is
						// entered.
						break;
					case 555917758:
							this.embeddedFiles = (PdfDictionary) entry.getObject().resolve(resolver);
							entry.setVisible(false);
						break;
 				}
				entry = entry.getNext();
		} while(entry != null);
	}	
	
	
	
	
	private PageMode resolvePageMode(){
		// Used when no page-mode entry was read.
		PageMode mode = PageMode.SHOW_NONE;
		
		if(pageMode != null){
		
		// The stored entry must be a direct name, or the cast throws.
		switch (((NameToken) pageMode).getHash()) {
			case 353930651:
				mode = PageMode.SHOW_THUMBNAILS;
				break;
			case 568231786:
				mode = PageMode.SHOW_ATTACHMENTS;
				break;
			case 365843395:
				mode = PageMode.SHOW_OPTIONALCONTENT;
				break;
			case 561825891:
				mode = PageMode.SHOW_OUTLINES;
				break;
			case 622629501:
				mode = PageMode.FULLSCREEN;
				break;
			default:
				mode = PageMode.SHOW_NONE;
		}
							
		}
		return mode;
	}
	private PageLayout resolvePageLayout(){
		// An unmatched layout name also leaves single-page layout.
		PageLayout plrLayout = PageLayout.SINGLE_PAGE;
		
		if(pageLayout != null){
			switch (((NameToken)pageLayout).getHash()) {
				case 252251009:
					plrLayout = PageLayout.ONE_COLUMN;
					break;
				case 940208855:
					plrLayout = PageLayout.TWO_COLUMN_LEFT;
					break;
				case 950948169:
					plrLayout = PageLayout.TWO_COLUMN_RIGHT;
					break;
				case 860503411:
					plrLayout = PageLayout.TWO_PAGE_LEFT;
					break;
				case 860607602:
					plrLayout = PageLayout.TWO_PAGE_RIGHT;
					break;
			}
		}
		return plrLayout;
	}
	
	public PdfDictionary getOutlines(){
		return outlines;
	}
	
	/**
	 * The structure tree is created first because applyViewerFlags only sets attributes on a tree
	 * that exists. With a nonzero skipExtra the viewer flags are applied twice.
	 */
	public void applyOutlines(Document document, ObjectResolver resolver, int lowerSectionBounds, int index){
		if(outlines != null){
				if(document.getSignatureOptions() == null)
					document.setSignatureOptions(new StructureTreeRoot());
				applyViewerFlags(document);
				document.getSignatureOptions().parseContents(document, this.outlines, resolver, lowerSectionBounds, index);
				if(PdfObject.skipExtra == 0)
					return;
			}
		applyViewerFlags(document);
	}
	
	public void applyCatalog(MergeDocument document){
		// setNames receives null when the source has no names dictionary.
		document.setCatalog(this);
		document.setNames(this.namesDict);
		// The target's language is only overwritten when the source declares one.
		if(language != null)
			document.setLanguage(language.getText());
	}
	
	public void applyViewerConfig(MergeDocument document, ObjectResolver resolver){
		
		// Each of the three optional-content parts is applied only when the constructor found it.
		if(defaultConfigDict != null){
			document.getOptionalContentGroups().getAttributes().parse(this.defaultConfigDict, resolver);
		}
		if(groupRefs != null){
			document.getOptionalContentGroups().getOutputIntents().addItems(this.groupRefs, resolver);
		}
		if(configs != null){
			PageAttributes config = new PageAttributes();
			config.setContentStream(document, this.configs);
			document.getOptionalContentGroups().addConfig(config);
		}
	}

	public void applyPageTransitions(MergeDocument document, ObjectResolver resolver, int lowerSectionBounds, int index){
		if(pageTransitionDict == null)
			return;
		if(transitions == null)
			transitions = new SectionIndex(pageTransitionDict, resolver);

		// Each call passes its own section bounds to the cached index, so one parse serves
		// repeated merges.
		transitions.adjustSections(document, lowerSectionBounds, index);
	}
	
	public void applyNamedDestinations(MergeDocument document, ObjectResolver resolver, PdfString2 originPreName, PdfString2 xfuncPre){
		// namedDests may be null when the catalog has no such entry.
		document.addNamedDestinations(resolver, originPreName, xfuncPre, namedDests);
	}
	
	public PdfDictionary getPageTree(){
		return markInfo;
	}
	public void applyOpenAction(MergeDocument document) {
		document.setPageNumbering(openAction);
	}

	public void applyJavaScripts(MergeDocument doc, ObjectResolver resolver) {
		if(javaScripts != null)
			doc.getJavaScripts().loadFrom(this.javaScripts, resolver);
	}

	public void applyEmbeddedFiles(MergeDocument doc, ObjectResolver resolver) {
		if(embeddedFiles != null)
			doc.getEmbeddedFiles().loadDocument(this.embeddedFiles, resolver);
	}

	public boolean isOutlinesVisible() {
		return outlinesVisible;
	}

	public void applyInitialView(MergeDocument doc, ObjectResolver resolver) {
		int skip = PdfObject.skipExtra;
		
		if(pageLayout != null){
			doc.setInitialPageLayout(resolvePageLayout());
			// With skip set, the layout is stored but then disabled.
			if (skip != 0)
				doc.setPageLayoutEnabled(false);
		}
		else
			doc.setPageLayoutEnabled(false);
		
		doc.setInitialPageMode(resolvePageMode());
		
		if(viewerPrefs != null)
			doc.getViewerPreferences().load(viewerPrefs, resolver);

		if(declaredVersion != -1){
			// The version is only ever raised: a target already at or above the declared value is
			// left as is.
			if(doc.getPdfVersion().getValue() < declaredVersion){
			// Values outside 13 to 17 leave the version unchanged; with skip set, a match falls
			// through and the highest case, 1.7, is set last.
			switch(declaredVersion){
				case 13:
					doc.setPdfVersion(PdfVersion.v1_3);
					if (skip == 0)
						break;
				case 14:
					doc.setPdfVersion(PdfVersion.v1_4);
					if (skip == 0)
						break;
				case 15:
					doc.setPdfVersion(PdfVersion.v1_5);
					if (skip == 0)
						break;
				case 16:
					doc.setPdfVersion(PdfVersion.v1_6);
					if (skip == 0)
						break;
				case 17:
					doc.setPdfVersion(PdfVersion.v1_7);
					break;
			}
			}
		}	
	}

	public void applyStructTree(MergeDocument document, ObjectResolver resolver) {
		
		if(structRoot != null){
			PdfDictionary structRootDict = (PdfDictionary)structRoot.resolve(resolver);
			// Stays zero when the matching entry is absent; if it appears twice, the last value
			// read wins.
			int kValue = 0;{
			ObjectEntry entry = structRootDict.getFirstEntry();
			if(entry != null || PdfObject.skipExtra != 0)
				do{
					if(entry.getToken().getHash() == 211216860)
						kValue = ((NumberObject)entry.getObject().resolve(resolver)).intValue();
					entry = entry.getNext();
				} while (entry != null);
			}							
			// A zero or missing count leaves the target's structure root unset.
			if (kValue != 0)
				document.setStructRoot(structRoot);
		}

	}

	public PdfDictionary getPages() {
		return pages;
	}

	public PdfObject getPageLayoutRef() {
		return pageLayoutRef;
	}

	public PdfObject getPageLabels() {
		return pageLabels;
	}

	public boolean isDisplayDocTitle() {
		return displayDocTitle;
	}
	
	PdfObject getViewerPrefs(){
		return this.viewerPrefs;
	}

	/**
	 * Created with each Catalog, so every source document has its own table.
	 */
	private ItemTable itemTable = new ItemTable();

	/**
	 * Gets the object numbers given in the new document to the structure items of this document.
	 */
	public ItemTable getItemTable() {
		return itemTable;
	}
}
