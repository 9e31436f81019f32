/*
 * Builds small documents holding combo boxes, list boxes or a hand-drawn text field appearance,
 * draws each to a temporary PDF and reads it back with iText to check field names, types, values,
 * options, flags, widget placement and appearance stream content. Tests either go through
 * formDocument, which turns on NeedAppearances, or build a plain Document so that the library must
 * write its own appearance streams. The helper appearance pulls a widget's normal appearance
 * content as text, and appearanceOf does the same for an XObject drawn by a caller's page element.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlagsConstant;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.text.UnicodeCidFont;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Combo boxes and list boxes placed on a page become AcroForm fields, read back with iText.
 * Some tests let the form ask viewers to build the appearances (NeedAppearances); others read the
 * library's own appearance streams, among them that of a text field drawn by a caller's element.
 */
public class FormFieldsTest {

	/**
	 * TemporaryFolder gives each test a fresh folder, so draw can name every file form.pdf; since
	 * newFile fails on an existing name, draw may be called only once per test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the document to a temporary file and reopens that file with iText, so every assertion
	 * reads what a PDF reader sees rather than the library's objects.
	 */
	private PdfReader draw(Document document) throws Exception {
		File file = tmp.newFile("form.pdf");
		document.draw(file.getPath());
		return new PdfReader(file.getPath());
	}

	private static Document formDocument(Page... pages) {
		Document document = new Document();
		// Setting NeedAppearances here is what separates these documents from the plain ones that
		// tests build by hand.
		document.getForm().setNeedsAppearances(true);
		for (int i = 0; i < pages.length; i++) {
			document.getPages().add(pages[i]);
		}
		return document;
	}

	@Test
	public void comboBoxAndListBoxFieldsAreWritten() throws Exception {
		Page page = new Page(612, 792, 36);
		ComboBox colour = new ComboBox("colour", 0, 0, 150, 20);
		colour.getItems().add("Red");
		colour.getItems().add("Blue").setSelected(true);
		page.getElements().add(colour);
		ListBox tyres = new ListBox("tyres", 200, 0, 150, 60);
		tyres.getItems().add("New", "n");
		tyres.getItems().add("Worn", "w").setSelected(true);
		page.getElements().add(tyres);

		PdfReader reader = draw(formDocument(page));
		AcroFields fields = reader.getAcroFields();
		// The field names are sorted so that the comparison does not depend on the key order of
		// the returned map.
		ArrayList<String> names = new ArrayList<String>(fields.getFields().keySet());
		Collections.sort(names);
		assertEquals("[colour, tyres]", names.toString());
		assertEquals(AcroFields.FIELD_TYPE_COMBO, fields.getFieldType("colour"));
		assertEquals(AcroFields.FIELD_TYPE_LIST, fields.getFieldType("tyres"));
		// A combo item added with one argument reports its display text as its value.
		assertEquals("Blue", fields.getField("colour"));
		assertArrayEquals(new String[] {"Red", "Blue"}, fields.getListOptionDisplay("colour"));
		// For list items added with a display and an export string, the field value is the export
		// string, here w for Worn.
		assertEquals("w", fields.getField("tyres"));
		assertArrayEquals(new String[] {"n", "w"}, fields.getListOptionExport("tyres"));
		assertArrayEquals(new String[] {"New", "Worn"}, fields.getListOptionDisplay("tyres"));

		// each field is a widget annotation of the page, at its place (top left 36,756)
		PdfArray annots = reader.getPageN(1).getAsArray(PdfName.ANNOTS);
		assertEquals(2, annots.size());
		PdfDictionary widget = annots.getAsDict(0);
		assertEquals(PdfName.WIDGET, widget.getAsName(PdfName.SUBTYPE));
		// The rectangle follows from the 36 margin: x 0 becomes 36 and 36 + 150 gives 186; y 0 is
		// measured down from 792 − 36 = 756, and 756 − 20 gives 736.
		assertEquals("[36, 736, 186, 756]", widget.getAsArray(PdfName.RECT).toString());
		// The P entry must point back to page one, the same dictionary the reader returns.
		assertEquals(reader.getPageN(1), widget.getAsDict(PdfName.P));
	}

	@Test
	public void comboBoxAndListBoxAppearanceStreamsShowTheirValues() throws Exception {
		Page page = new Page(612, 792, 36);
		ComboBox colour = new ComboBox("colour", 0, 0, 150, 20);
		colour.getItems().add("Red");
		colour.getItems().add("Blue").setSelected(true);
		page.getElements().add(colour);
		ListBox tyres = new ListBox("tyres", 200, 0, 150, 60);
		tyres.getItems().add("New", "n");
		tyres.getItems().add("Worn", "w").setSelected(true);
		page.getElements().add(tyres);
		Document document = new Document();
		document.getPages().add(page);

		PdfReader reader = draw(document);
		// With no NeedAppearances entry, viewers rely on the streams written by the library, which
		// the rest of the test inspects.
		assertNull(reader.getAcroForm().get(PdfName.NEEDAPPEARANCES));
		PdfArray annots = reader.getPageN(1).getAsArray(PdfName.ANNOTS);
		// the combo box shows its selected item
		String combo = appearance(annots.getAsDict(0));
		assertTrue(combo, combo.contains("(Blue) Tj"));
		// the list box shows its items, one a line, with a filled bar behind the selected one
		String list = appearance(annots.getAsDict(1));
		// Each item is drawn as a Td move followed by a Tj show; group 3 is the item text and
		// group 2 its baseline y.
		Matcher lines = Pattern.compile("([-0-9.]+) ([-0-9.]+) Td\\s+\\((\\w+)\\) Tj").matcher(list);
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<Float> baselines = new ArrayList<Float>();
		while (lines.find()) {
			items.add(lines.group(3));
			baselines.add(Float.valueOf(lines.group(2)));
		}
		assertEquals("[New, Worn]", items.toString());
		// The filled bar is an re rectangle (x, y, width, height) followed by f, so its bottom is
		// y and its top is y plus height.
		Matcher bar = Pattern.compile("([-0-9.]+) ([-0-9.]+) ([-0-9.]+) ([-0-9.]+) re\\s+f").matcher(list);
		assertTrue(list, bar.find());
		float bottom = Float.parseFloat(bar.group(2));
		float top = bottom + Float.parseFloat(bar.group(4));
		// The selected item Worn must have its baseline inside the bar, and New, drawn first, must
		// sit entirely above it.
		assertTrue(baselines.get(1) > bottom && baselines.get(1) < top);
		assertTrue(baselines.get(0) > top);
	}

	@Test
	public void listBoxFieldReportsThePositionOfItsSelectedItem() throws Exception {
		Page page = new Page(612, 792, 36);
		ListBox tyres = new ListBox("tyres", 0, 0, 150, 60);
		tyres.getItems().add("New");
		tyres.getItems().add("Worn").setSelected(true);
		tyres.getItems().add("Flat");
		page.getElements().add(tyres);
		Document document = new Document();
		document.getPages().add(page);

		draw(document);
		// The form's fields are read after draw returns; the list box is field 0, and selected
		// index 1 is Worn, counting from zero.
		assertEquals(1, ((ListBoxField) document.getForm().getFields().getFormField(0)).getSelectedIndex());
	}

	@Test
	public void listBoxFieldWithoutItemsHasAnEmptyValue() throws Exception {
		Page page = new Page(612, 792, 36);
		page.getElements().add(new ListBox("tyres", 0, 0, 150, 60));
		Document document = new Document();
		document.getPages().add(page);

		draw(document);
		ListBoxField tyres = (ListBoxField) document.getForm().getFields().getFormField(0);
		// With no items there is nothing selected, so both the value and the default come out as
		// empty strings rather than null.
		assertEquals("", tyres.getValue());
		assertEquals("", tyres.getDefault());
	}

	@Test
	public void dottedNameOfNoFieldFindsNone() throws Exception {
		Page page = new Page(612, 792, 36);
		page.getElements().add(new ListBox("tyres", 0, 0, 150, 60));
		Document document = new Document();
		document.getPages().add(page);

		draw(document);
		// Only tyres exists, so a dotted lookup for a name that is not in the form returns null.
		assertNull(document.getForm().getFields().getFormField("brakes.front"));
	}

	@Test
	public void comboBoxAppearanceShowsANumericItemAsItsText() throws Exception {
		Page page = new Page(612, 792, 36);
		ComboBox axles = new ComboBox("axles", 0, 0, 150, 20);
		axles.getItems().add("1").setSelected(true);
		axles.getItems().add("2");
		page.getElements().add(axles);
		Document document = new Document();
		document.getPages().add(page);

		String combo = appearance(draw(document).getPageN(1).getAsArray(PdfName.ANNOTS).getAsDict(0));
		// The selected item 1 must appear as the literal string (1) in the stream.
		assertTrue(combo, combo.contains("(1) Tj"));
	}

	@Test
	public void listBoxAppearanceScrollsToTheSelectedItem() throws Exception {
		Page page = new Page(612, 792, 36);
		ListBox list = new ListBox("list", 0, 0, 150, 36);
		for (String item : new String[] {"A", "B", "C", "D", "E", "F"}) {
			list.getItems().add(item);
		}
		// Selecting F, the last of six items in a box only 36 high, means the visible window must
		// move down to it.
		list.getItems().getChoiceItem("F").setSelected(true);
		page.getElements().add(list);
		Document document = new Document();
		document.getPages().add(page);

		String content = appearance(draw(document).getPageN(1).getAsArray(PdfName.ANNOTS).getAsDict(0));
		// F is shown and A is not, so the first item was scrolled out of view.
		assertTrue(content, content.contains("(F) Tj") && !content.contains("(A) Tj"));
	}

	@Test
	public void emptyCombFieldWithAutomaticFontSizeGetsAnAppearance() throws Exception {
		String content = appearanceOf(new CombField(), 80, 20);
		// The comb field is empty, so the stream must set a font with Tf while showing no text
		// with Tj.
		assertTrue(content, content.contains(" Tf") && !content.contains("Tj"));
	}

	@Test
	public void emptyMultilineFieldWithAutomaticFontSizeInACidFontGetsAnAppearance() throws Exception {
		String content = appearanceOf(new NotesField(), 120, 40);
		// For the empty multiline field in the CID font, the automatic size comes out as 12.
		assertTrue(content, content.contains(" 12 Tf"));
	}

	/** The content of the appearance drawn for the field at the given size, alone on a page. */
	private String appearanceOf(final TextField field, final float width, final float height) throws Exception {
		Page page = new Page(612, 792, 36);
		page.getElements().add(new PageElement() {
			// Draws the field's appearance into a new content stream of the document writer and
			// places it on the page with Do; the stream is filled and finished before the page
			// refers to it.
			public void draw(PageWriter writer) {
				TextFieldAppearance appearance = new TextFieldAppearance(field, width, height,
						writer.getDocumentWriter(), writer.getDocumentWriter().createContentStream());
				appearance.drawContents();
				appearance.finish();
				writer.write_Do(appearance);
			}
		});
		Document document = new Document();
		document.getPages().add(page);

		PdfDictionary xObjects = draw(document).getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		// Takes the first XObject key, which relies on the appearance being the only XObject on
		// the page.
		PRStream stream = (PRStream) xObjects.getAsStream(xObjects.getKeys().iterator().next());
		// ISO-8859-1 maps each byte to one char, so operators and literal strings can be matched
		// with regular expressions.
		return new String(PdfReader.getStreamBytes(stream), StandardCharsets.ISO_8859_1);
	}

	/** An empty multiline text field in a Unicode CID font, its font size left to the appearance. */
	private static class NotesField extends TextField {
		NotesField() {
			super("notes", FormFieldAlign.LEFT, FormFieldFlagsConstant.MULTILINE);
		}

		public String getText() {
			return "";
		}

		/**
		 * Together with getText and getValueLength, this override keeps the field empty and leaves
		 * the font size to the appearance code.
		 */
		public int getMaximumLength() {
			return 0;
		}

		public int getValueLength() {
			return 0;
		}

		public Font getFont() {
			return new UnicodeCidFont();
		}
	}

	/** An empty comb text field of four cells in Helvetica, its font size left to the appearance. */
	private static class CombField extends TextField {
		CombField() {
			super("comb", FormFieldAlign.LEFT, FormFieldFlagsConstant.COMB);
		}

		public String getText() {
			return "";
		}

		public int getMaximumLength() {
			// The comb needs a maximum length, and this one is four cells wide.
			return 4;
		}

		public int getValueLength() {
			return 0;
		}

		public Font getFont() {
			return Font.getHelvetica();
		}
	}

	/** The content of the widget's normal appearance, whose Tf fonts are in its resources. */
	private static String appearance(PdfDictionary widget) throws Exception {
		// Reads the decoded N (normal) entry of the widget's AP dictionary.
		PRStream stream = (PRStream) widget.getAsDict(PdfName.AP).getAsStream(PdfName.N);
		String content = new String(PdfReader.getStreamBytes(stream), StandardCharsets.ISO_8859_1);
		PdfDictionary fonts = stream.getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
		// The first Tf operator must exist and must name a font listed in the stream's own Font
		// resources, or the appearance would refer to a font it does not carry.
		Matcher tf = Pattern.compile("/(\\w+) [0-9.]+ Tf").matcher(content);
		assertTrue(content, tf.find());
		assertTrue(content, fonts.contains(new PdfName(tf.group(1))));
		return content;
	}

	@Test
	public void fieldFlagsFollowTheWidgetSettings() throws Exception {
		Page page = new Page(612, 792, 36);
		ComboBox editable = new ComboBox("editable", 0, 0, 150, 20);
		editable.getItems().add("One");
		editable.setEditable(true);
		page.getElements().add(editable);
		ListBox multi = new ListBox("multi", 0, 40, 150, 60);
		multi.getItems().add("A");
		multi.getItems().add("B").setSelected(true);
		// A is selected after B, yet the selection is read back in item order, A then B.
		multi.getItems().getChoiceItem("A").setSelected(true);
		// Multi-select is switched on after the items are selected, and both selections still
		// survive into the written field.
		multi.setMultiSelect(true);
		page.getElements().add(multi);

		AcroFields fields = draw(formDocument(page)).getAcroFields();
		PdfDictionary combo = fields.getFieldItem("editable").getMerged(0);
		// In the PDF field flags, bit 18 (1 << 17) marks a combo box and bit 19 (1 << 18) marks it
		// editable.
		assertEquals((1 << 17) | (1 << 18), combo.getAsNumber(PdfName.FF).intValue());
		PdfDictionary list = fields.getFieldItem("multi").getMerged(0);
		// The list box has only bit 22 (1 << 21), multi-select, and no combo bit.
		assertEquals(1 << 21, list.getAsNumber(PdfName.FF).intValue());
		assertArrayEquals(new String[] {"A", "B"}, fields.getListSelection("multi"));
	}

	@Test
	public void removedFormLeavesNoFieldsOnThePage() throws Exception {
		Page page = new Page(612, 792, 36);
		ComboBox colour = new ComboBox("colour", 0, 0, 150, 20);
		colour.getItems().add("Red");
		page.getElements().add(colour);
		Document document = formDocument(page);
		// With REMOVE output, the page ends up with no Annots array and the AcroForm with no
		// fields.
		document.getForm().setOutput(FormOutput.REMOVE);

		PdfReader reader = draw(document);
		assertNull(reader.getPageN(1).getAsArray(PdfName.ANNOTS));
		assertEquals(0, reader.getAcroFields().getFields().size());
	}
}
