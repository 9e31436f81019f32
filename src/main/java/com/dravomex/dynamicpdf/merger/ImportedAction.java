/*
 * Wraps an action dictionary read from an existing PDF so it can be written back and classified.
 * draw writes a name and then the whole source dictionary unchanged. getActionType scans that
 * dictionary for its type entry and maps the entry's name hash to an ImportedActionType.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents an action imported from an existing PDF document.
 */
public class ImportedAction extends Action {
	private ImportedActionType actionType;
	/**
	 * Kept by reference as passed to the constructor; draw emits it verbatim.
	 */
	private PdfDictionary sourceAction;
	
	public ImportedAction(PdfDictionary action) {
		sourceAction = action;
	}

	
	/**
	 * Scans every entry without stopping, so if several keys hash to 19 the last one's value wins,
	 * and that value must be a NameToken for the cast to succeed. If no entry matches, or the
	 * name's hash is not in the switch, actionType keeps its previous value, which is null until a
	 * match is found.
	 */
	private void resolveActionType() {
		NameToken nameToken = null;
		for (ObjectEntry entry = sourceAction.getFirstEntry(); entry != null; entry = entry.getNext()) {
            if (entry.getToken().getHash() == 19) {
                nameToken = (NameToken) entry.getObject();
            }
        }

        if (nameToken != null) {
            // The action type name is matched by its hash
            switch (nameToken.getHash()) {
                case 692974695:
                    actionType = ImportedActionType.JAVA_SCRIPT;
                    break;
                case 667736004:
                    actionType = ImportedActionType.SUBMIT_FORM;
                    break;
                case 311281113:
                    actionType = ImportedActionType.RESET_FORM;
                    break;
                case 1034229459:
                    actionType = ImportedActionType.IMPORT_DATA;
                    break;
                case 87177:
                    actionType = ImportedActionType.URI;
                    break;
                case 2028847:
                    actionType = ImportedActionType.GO_TO;
                    break;
                case 129846226:
                    actionType = ImportedActionType.GO_TO_REMOTE;
                    break;
                case 129846213:
                    actionType = ImportedActionType.GO_TO_EMBEDDED;
                    break;
                case 65524356:
                    actionType = ImportedActionType.GO_TO_3DVIEW;
                    break;
                case 243718500:
                    actionType = ImportedActionType.NAMED;
                    break;
                case 331307940:
                    actionType = ImportedActionType.SOUND;
                    break;
                case 230648421: 
                    actionType = ImportedActionType.MOVIE;
                    break;
                case 2267429:
                    actionType = ImportedActionType.HIDE;
                    break;
                case 210197387:
                    actionType = ImportedActionType.LAUNCH;
                    break;
                case 349703058:
                    actionType = ImportedActionType.SET_OCG_STATE;
                    break;
                case 306475719:
                    actionType = ImportedActionType.RENDITION;
                    break;
                case 346237253:
                    actionType = ImportedActionType.THREAD;
                    break;
                case 348789683:
                    actionType = ImportedActionType.TRANSITION;
                    break;
            }
        }
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		// The dictionary is written unchanged after the name, so the resolved actionType has no
		// effect on the output.
		writer.writeName((byte) 65);
		sourceAction.draw(writer);
	}
	
	/**
	 * Retrieves the Type of action of this object.
	 * 
	 * @return an enumeration of type {@link com.dravomex.dynamicpdf.merger.ImportedActionType ImportedActionType}.
	 */
	public ImportedActionType getActionType() {
       // Resolution runs again on every call rather than being cached; with a null source
       // dictionary the field is returned untouched and stays null.
       if (sourceAction != null) {
            resolveActionType();
        }
        return actionType;
    }
}
