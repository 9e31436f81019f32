/*
 * Builds documents whose pages hold formatted text areas, tables, lists, page numbering labels,
 * lines, links and notes. It draws them to a temporary PDF and reads them back with iText to check
 * extracted text, font resources, content-stream operators, the structure tree and annotations.
 * draw and drawPieces do the writing, table and list build the standard elements, and structure
 * flattens the tag tree into a string for comparison. Each test builds its own Document, and every
 * test calls draw at most once, because draw always asks the folder for the same file name.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Formatted text, tables, lists and annotations drawn on a page and read back with iText.
 * The lists are placed through the package's List element (its constructor is package-private).
 */
public class PageElementsTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so each test's out.pdf
	 * starts out absent.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the document to out.pdf in the temporary folder and opens it for reading. A second
	 * call in the same test fails, because TemporaryFolder.newFile throws when the name already
	 * exists.
	 */
	private PdfReader draw(Document document) throws Exception {
		File file = tmp.newFile("out.pdf");
		document.draw(file.getPath());
		return new PdfReader(file.getPath());
	}

	/**
	 * Builds a 400-wide table with two 150-wide columns, a 20-high header row "Item | State", and
	 * then rows data rows of 20 named PartN and SN. For example, rows = 2 gives three rows, 60
	 * points in all.
	 */
	private static Table2 table(float y, float height, int rows) {
		Table2 table = new Table2(0, y, 400, height);
		table.getColumns().add(150);
		table.getColumns().add(150);
		Row2 header = table.getRows().add(20);
		header.getCells().add("Item");
		header.getCells().add("State");
		// The first row is repeated at the top of every overflow piece, which is why each overflow
		// page reads "Item State" first. In tagged output this row's cells become TH rather than
		// TD.
		table.setRepeatColumnHeaderCount(1);
		for (int i = 1; i <= rows; i++) {
			Row2 row = table.getRows().add(20);
			row.getCells().add("Part" + i);
			row.getCells().add("S" + i);
		}
		return table;
	}

	/**
	 * The items go into the sub list, which the List then draws. The List's own box is 300 by 100
	 * at the given y.
	 */
	private static List list(float y, SubList subList, String... items) {
		List list = new List(0, y, 300, 100);
		list.setSubList(subList);
		for (int i = 0; i < items.length; i++) {
			subList.getListItems().add(items[i]);
		}
		return list;
	}

	@Test
	public void textTableAndListsReadBackInOrder() throws Exception {
		Document document = new Document();
		// Page coordinates of elements run down from the top margin. An element at y lands at PDF
		// y = 792 - 36 - y, as the link, note and line checks further down show.
		Page page = new Page(612, 792, 36);
		page.getElements().add(new FormattedTextArea("<p>Vehicle inspection report</p>", 0, 0, 400, 40,
				FontFamily.getHelvetica(), 14, false));
		page.getElements().add(table(50, 200, 2));
		page.getElements().add(list(260, new OrderedSubList(300, 100, Font.getHelvetica(), 12, NumberingStyle.NUMERIC),
				"First", "Second", "Third"));
		page.getElements().add(list(380, new UnorderedSubList(300, 100, Font.getHelvetica(), 12), "Apple", "Pear"));
		document.getPages().add(page);

		PdfReader reader = draw(document);
		assertEquals(1, reader.getNumberOfPages());
		// The default extraction strategy orders text by position, so elements placed at y 0, 50,
		// 260 and 380 come out in that order. It joins lines with newlines and words with spaces.
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		assertEquals("Vehicle inspection report\nItem State\nPart1 S1\nPart2 S2\n"
				+ "1. First\n2. Second\n3. Third\n\u2022 Apple\n\u2022 Pear", text);
	}

	@Test
	public void formattedTextSwitchesFontsColourAndUnderline() throws Exception {
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		page.getElements().add(new FormattedTextArea(
				"<p>Plain <b>bold</b> <i>italic</i> <font color='FF0000'>red</font> <u>under</u></p><p>Next</p>",
				0, 0, 400, 100, FontFamily.getHelvetica(), 12, false));
		document.getPages().add(page);

		PdfReader reader = draw(document);
		assertEquals("Plain bold italic red under\nNext", PdfTextExtractor.getTextFromPage(reader, 1));
		// Collects the BaseFont name of every font in the page resources. The TreeSet sorts the
		// names and drops duplicates, so the check does not depend on resource key order.
		PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
		Set<String> names = new TreeSet<String>();
		for (PdfName key : fonts.getKeys()) {
			names.add(fonts.getAsDict(key).getAsName(PdfName.BASEFONT).toString());
		}
		// Only bold and italic add fonts. The colour and underline runs reuse plain Helvetica.
		assertEquals("[/Helvetica, /Helvetica-Bold, /Helvetica-Oblique]", names.toString());
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// "1 0 0 rg" sets the RGB fill to red just before the red word, and "0 g" sets the gray
		// fill back to black right after it.
		assertTrue(content, content.contains("1 0 0 rg\n(red) Tj\n0 g"));
		// the underline is a stroked line below the last word
		assertTrue(content, Pattern.compile("\\.6 w\\s+[\\d.]+ 746\\.184 m\\s+[\\d.]+ 746\\.184 l\\s+S").matcher(content).find());
	}

	@Test
	public void newTextOfAnAreaIsDrawnAndReported() throws Exception {
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		FormattedTextArea area = new FormattedTextArea("<p>Old text</p>", 0, 0, 400, 40, FontFamily.getHelvetica(), 12, false);
		// The text replaced before drawing is the text that gets drawn, so "Old text" never
		// reaches the page.
		area.setText("<p>New text</p>");
		page.getElements().add(area);
		document.getPages().add(page);

		assertEquals("New text", PdfTextExtractor.getTextFromPage(draw(document), 1));
		// The char-array overload is stored so that getText returns it as the equivalent string,
		// markup included.
		area.setText("<p>Other text</p>".toCharArray());
		assertEquals("<p>Other text</p>", area.getText());
	}

	@Test
	public void theFirstLineHeightOfAnAreaNotYetDrawnIsMeasured() throws Exception {
		FormattedTextArea area = new FormattedTextArea("<p>Brakes checked</p>", 0, 0, 300, 40, FontFamily.getHelvetica(), 12, false);
		// The expected 11.1 equals 12 points times 0.925, which is Helvetica's ascender of 0.718
		// plus its descender of 0.207.
		assertEquals(11.1f, area.getFirstLineHeight(), 0.01f);
	}

	@Test
	public void theLastSplitLineOfAnOverflowAreaIsOneOfItsLines() throws Exception {
		// Twelve paragraphs, "Item 1" to "Item 12", each short enough to take one line in a
		// 200-wide area.
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			text.append("<p>Item ").append(i).append("</p>");
		}
		FormattedTextArea first = new FormattedTextArea(text.toString(), 0, 0, 200, 60, FontFamily.getHelvetica(), 12, false);
		// three one-line paragraphs fit each area, so the overflow area holds lines 3 to 5
		assertEquals(4, first.getOverflowFormattedTextArea().getMaxSplitPointLine());
	}

	@Test
	public void aNegativeGrayColourIsBlack() throws Exception {
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		page.getElements().add(new FormattedTextArea("<p>Tyres <font color='gray(-0.5)'>worn</font></p>",
				0, 0, 400, 40, FontFamily.getHelvetica(), 12, false));
		document.getPages().add(page);

		PdfReader reader = draw(document);
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// The two words sit in consecutive Tj operators with no colour operator between them. A
		// gray level below zero therefore produces no fill change away from the default black.
		assertTrue(content, content.contains("(Tyres ) Tj\n(worn) Tj"));
	}

	@Test
	public void tableBordersAndTextLieWithinTheTable() throws Exception {
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		page.getElements().add(table(100, 200, 2));
		document.getPages().add(page);

		PdfReader reader = draw(document);
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// table top: 792 - 36 - 100 = 656; three rows of 20 down to 596 (plus border widths)
		Matcher move = Pattern.compile("([-\\d.]+) ([-\\d.]+) [ml]\\s").matcher(content);
		int lines = 0;
		while (move.find()) {
			float y = Float.parseFloat(move.group(2));
			assertTrue("line at y " + y, y >= 594 && y <= 657);
			lines++;
		}
		assertTrue(lines >= 8);
		// Text matrices appear in drawing order, two cells per row. rowTops lists each row's top
		// twice, so the i-th baseline must lie inside its own row's 20-point band.
		Matcher text = Pattern.compile("1 0 0 1 ([-\\d.]+) ([-\\d.]+) Tm").matcher(content);
		float[] rowTops = {656, 656, 636, 636, 616, 616};
		for (int i = 0; i < rowTops.length; i++) {
			assertTrue(text.find());
			float baseline = Float.parseFloat(text.group(2));
			assertTrue("baseline " + baseline, baseline < rowTops[i] && baseline > rowTops[i] - 20);
		}
	}

	@Test
	public void tableRowsOverflowOntoNewPagesWithTheHeaderRepeated() throws Exception {
		Document document = new Document();
		// The table is 70 high and every row is 20, so each piece holds the repeated header plus
		// two data rows (60 points) but not a third (80). Five data rows therefore split 2, 2 and
		// 1 across three pages.
		Table2 table = table(0, 70, 5);
		Page page = new Page(612, 792, 36);
		page.getElements().add(table);
		document.getPages().add(page);
		// Each overflow piece is taken from the previous one and placed on a new page. The loop
		// ends when the last piece reports no overflow rows.
		while (table.hasOverflowRows()) {
			table = table.getOverflowRows();
			page = new Page(612, 792, 36);
			page.getElements().add(table);
			document.getPages().add(page);
		}

		PdfReader reader = draw(document);
		assertEquals(3, reader.getNumberOfPages());
		assertEquals("Item State\nPart1 S1\nPart2 S2", PdfTextExtractor.getTextFromPage(reader, 1));
		assertEquals("Item State\nPart3 S3\nPart4 S4", PdfTextExtractor.getTextFromPage(reader, 2));
		assertEquals("Item State\nPart5 S5", PdfTextExtractor.getTextFromPage(reader, 3));
	}

	/**
	 * Joins prefix0 to prefix(count-1) with newlines and no trailing newline. For example,
	 * lines("n", 3) is "n0\nn1\nn2", and a count of 0 gives "".
	 */
	private static String lines(String prefix, int count) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			text.append(i == 0 ? "" : "\n").append(prefix).append(i);
		}
		return text.toString();
	}

	/**
	 * Adds a cell that may break across pieces and that covers rowSpan rows starting at this row.
	 */
	private static Cell2 splittable(Row2 row, String text, int rowSpan) {
		Cell2 cell = row.getCells().add(text);
		cell.setRowSpan(rowSpan);
		cell.setSplittable(true);
		return cell;
	}

	/**
	 * Places each piece on its own page. It follows getOverflowRows until that returns null,
	 * without calling hasOverflowRows.
	 */
	private PdfReader drawPieces(Table2 table) throws Exception {
		Document document = new Document();
		for (Table2 piece = table; piece != null; piece = piece.getOverflowRows()) {
			Page page = new Page(612, 792, 36);
			page.getElements().add(piece);
			document.getPages().add(page);
		}
		return draw(document);
	}

	@Test
	public void rowsSpannedFromASplitRowAreMeasuredOnceOnTheNextPage() throws Exception {
		// the rest of the split row and the row its spanning cell covers take 47 of the second
		// page's 100, so the two rows after them fit there too
		Table2 table = new Table2(0, 0, 300, 100, Font.getHelvetica(), 10);
		table.getColumns().add(150);
		table.getColumns().add(150);
		// The first row's second cell spans into the next row. The ten-line first cell cannot fit
		// in 100 points at size 10, so the row is split.
		Row2 row = table.getRows().add();
		splittable(row, lines("n", 10), 1);
		splittable(row, "span", 2);
		table.getRows().add().getCells().add("Row1");
		for (int i = 2; i <= 3; i++) {
			row = table.getRows().add();
			row.getCells().add("Row" + i);
			row.getCells().add("x" + i);
		}

		// Only two pages are allowed. If the rows carried over were measured twice, Row3 would be
		// pushed onto a third page.
		PdfReader reader = drawPieces(table);
		assertEquals(2, reader.getNumberOfPages());
		String second = PdfTextExtractor.getTextFromPage(reader, 2);
		assertTrue(second, second.contains("Row1") && second.contains("Row3 x3"));
	}

	@Test
	public void aRowSpanGroupBrokenBeforeItsLastRowKeepsAllOfThatRowsLines() throws Exception {
		// the group's rows are 1, 5 and 5 lines high; the last one moves whole to the next page
		Table2 table = new Table2(0, 0, 300, 100, Font.getHelvetica(), 10);
		table.getColumns().add(150);
		table.getColumns().add(150);
		Row2 row = table.getRows().add();
		row.getCells().add("Before");
		row.getCells().add("b");
		row = table.getRows().add();
		// The spanning cell covers this row and the two rows of b and c lines below it.
		splittable(row, lines("s", 3), 3);
		splittable(row, "a0", 1);
		splittable(table.getRows().add(), lines("b", 5), 1);
		splittable(table.getRows().add(), lines("c", 5), 1);

		PdfReader reader = drawPieces(table);
		assertEquals(2, reader.getNumberOfPages());
		// The b row finishes on the first page and the c row is not split: the second page opens
		// with all five c lines.
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("b4"));
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).startsWith(lines("c", 5)));
	}

	@Test
	public void columnSpansOverlappingAfterTheFirstColumnStayOnOnePiece() throws Exception {
		// columns 1-2 and 2-3 are joined by spans, so the 350 wide table breaks after column 0
		Table2 table = new Table2(0, 0, 350, 200, Font.getHelvetica(), 10);
		for (int i = 0; i < 4; i++) {
			table.getColumns().add(100);
		}
		Row2 row = table.getRows().add();
		row.getCells().add("A0");
		row.getCells().add("A12").setColumnSpan(2);
		row.getCells().add("A3");
		row = table.getRows().add();
		row.getCells().add("B0");
		row.getCells().add("B1");
		row.getCells().add("B23").setColumnSpan(2);
		Document document = new Document();
		// Follows column overflow instead of row overflow. hasOverflowColumns is checked first and
		// getOverflowColumns is called only when it is true.
		for (Table2 piece = table; piece != null; piece = piece.hasOverflowColumns() ? piece.getOverflowColumns() : null) {
			Page page = new Page(612, 792, 36);
			page.getElements().add(piece);
			document.getPages().add(page);
		}

		PdfReader reader = draw(document);
		assertEquals(2, reader.getNumberOfPages());
		String first = PdfTextExtractor.getTextFromPage(reader, 1);
		// The first page keeps only column 0. Columns 1 to 3 are chained by the two spans, so they
		// travel together (300 wide) to the second page.
		assertTrue(first, first.contains("A0\nB0") && !first.contains("A12") && !first.contains("B23"));
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("B1 B23"));
	}

	@Test
	public void sectionPageNumberLongerThanThePatternIsFollowedByItsText() throws Exception {
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		page.getElements().add(new PageNumberingLabel("%%SP%%.", 0, 0, 300, Font.getHelvetica(), 12,
				TextAlign.LEFT));
		document.getPages().add(page);
		// The section starts at the first page and numbers it from 200 with lower-case letters and
		// an empty prefix.
		document.getSections().insertSection(0, new Section(0, NumberingStyle.ALPHABETIC_LOWERCASE, "", 200));

		PdfReader reader = draw(document);
		// page 200 in lower-case letters is r repeated 8 times, longer than the 7-char pattern
		assertEquals("rrrrrrrr.", PdfTextExtractor.getTextFromPage(reader, 1));
	}

	@Test
	public void orderedListNumberingStyleAndNestedSubList() throws Exception {
		OrderedSubList letters = new OrderedSubList(300, 200, Font.getHelvetica(), 12,
				NumberingStyle.ALPHABETIC_UPPERCASE);
		letters.setBulletPrefix("(");
		letters.setBulletSuffix(")");
		// The prefix and suffix wrap each letter label, so items read (A) and (B).
		List list = list(0, letters, "Lights", "Brakes");
		UnorderedSubList sub = new UnorderedSubList(300, 100, Font.getHelvetica(), 12);
		sub.setBullet("-");
		sub.getListItems().add("Front pads");
		sub.getListItems().add("Rear drums");
		// Item index 1 is "Brakes", so the nested sub list is drawn right after "(B) Brakes".
		letters.getListItems().getItem(1).getSubLists().add(sub);
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		page.getElements().add(list);
		document.getPages().add(page);

		PdfReader reader = draw(document);
		assertEquals("(A) Lights\n(B) Brakes\n- Front pads\n- Rear drums",
				PdfTextExtractor.getTextFromPage(reader, 1));
		// the sub list is indented further than the text of its parent's items
		final Map<String, Float> starts = new HashMap<String, Float>();
		// Records where each text run starts on the x axis, keyed by its text. A later run with
		// the same text overwrites the earlier entry.
		new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
			public void renderText(TextRenderInfo info) {
				starts.put(info.getText(), info.getBaseline().getStartPoint().get(Vector.I1));
			}
			public void beginTextBlock() {
			}
			public void endTextBlock() {
			}
			public void renderImage(ImageRenderInfo info) {
			}
		});
		assertTrue(starts.get("-") > starts.get("Lights"));
	}

	@Test
	public void pageNumberingLabelShowsTheSectionOfItsPage() throws Exception {
		Document document = new Document();
		for (int i = 0; i < 3; i++) {
			Page page = new Page(612, 792, 36);
			// Each page expands the same pattern: %%PR%% is the section prefix, %%SP%% the page's
			// number within its section, and %%ST%% the section's page count.
			page.getElements().add(new PageNumberingLabel("%%PR%%%%SP%% of %%ST%%", 0, 0, 300,
					Font.getHelvetica(), 12, TextAlign.LEFT));
			document.getPages().add(page);
		}
		// The section begins at the second page (index 1) with prefix "A-" and numbers from 1 in
		// letters. Pages 2 and 3 therefore read a and b, and the count of two pages shows as b.
		document.getSections().insertSection(0, new Section(1, NumberingStyle.ALPHABETIC_LOWERCASE, "A-", 1));

		PdfReader reader = draw(document);
		// the first page lies outside the section: the document's page number and count
		assertEquals("1 of 3", PdfTextExtractor.getTextFromPage(reader, 1));
		assertEquals("A-a of b", PdfTextExtractor.getTextFromPage(reader, 2));
		assertEquals("A-b of b", PdfTextExtractor.getTextFromPage(reader, 3));
	}

	/**
	 * Resolves indirect references and turns the tag tree into a compact string. Arrays are walked
	 * in order, each marked-content id (a number) becomes '#', and a dictionary with a structure
	 * type prints that type and its /K children in parentheses. Anything else, such as a
	 * dictionary without /S, adds nothing. A paragraph holding one content id reads "/P(#)".
	 */
	private static void structure(PdfObject object, StringBuilder out) {
		object = PdfReader.getPdfObject(object);
		if (object == null) {
			return;
		}
		if (object.isArray()) {
			for (PdfObject kid : (PdfArray) object) {
				structure(kid, out);
			}
		} else if (object.isNumber()) {
			out.append('#');
		} else if (object.isDictionary() && ((PdfDictionary) object).get(PdfName.S) != null) {
			out.append(((PdfDictionary) object).get(PdfName.S)).append('(');
			structure(((PdfDictionary) object).get(PdfName.K), out);
			out.append(')');
		}
	}

	@Test
	public void taggedTextTableAndListMarkTheirContent() throws Exception {
		Document document = new Document();
		document.setTag(new TagOptions());
		Page page = new Page(612, 792, 36);
		page.getElements().add(table(0, 100, 1));
		page.getElements().add(list(100, new OrderedSubList(300, 100, Font.getHelvetica(), 12, NumberingStyle.NUMERIC),
				"First", "Second"));
		page.getElements().add(new FormattedTextArea("<p>Plain <u>underlined</u> plain</p>", 0, 200, 300, 40,
				FontFamily.getHelvetica(), 12, false));
		document.getPages().add(page);

		PdfReader reader = draw(document);
		StringBuilder tree = new StringBuilder();
		structure(reader.getCatalog().getAsDict(PdfName.STRUCTTREEROOT).get(PdfName.K), tree);
		assertEquals("/Table(/TR(/TH(/P(#))/TH(/P(#)))/TR(/TD(/P(#))/TD(/P(#))))"
				+ "/L(/LI(/Lbl(#)/LBody(#))/LI(/Lbl(#)/LBody(#)))"
				+ "/P(/Span(#)/Span(##)/Span(#))", tree.toString());
		// every marked-content sequence is closed once, nested properly with the text objects
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// A stack check: BT and BDC are pushed, each ET must pop a BT and each EMC must pop a BDC.
		// Any interleaving of text objects and marked content fails the assertion, and an empty
		// stack at the end proves every sequence was closed.
		ArrayDeque<String> open = new ArrayDeque<String>();
		Matcher operator = Pattern.compile("\\b(BT|ET|BDC|EMC)\\b").matcher(content);
		int sequences = 0;
		while (operator.find()) {
			String op = operator.group(1);
			if (op.equals("BT") || op.equals("BDC")) {
				open.push(op);
				sequences += op.equals("BDC") ? 1 : 0;
			} else {
				assertEquals(content, op.equals("ET") ? "BT" : "BDC", open.pop());
			}
		}
		assertTrue(open.isEmpty());
		// the table borders (an artifact), four cells, two labels and two bodies, four spans
		// (the underlined one resumed after the underline, an artifact)
		assertEquals(1 + 4 + 4 + 4 + 1, sequences);
	}

	@Test
	public void bottomAlignedCellTextSitsAsHighInATaggedDocumentAsInAPlainOne() throws Exception {
		float[] baselines = new float[2];
		for (int tagged = 0; tagged < 2; tagged++) {
			Document document = new Document();
			if (tagged == 1) {
				document.setTag(new TagOptions());
			}
			Table2 table = new Table2(0, 0, 300, 100);
			table.getColumns().add(150);
			Cell2 cell = table.getRows().add(60).getCells().add("Brakes");
			cell.setVAlign(VAlign.BOTTOM);
			cell.getPadding().setValue(5);
			Page page = new Page(612, 792, 36);
			page.getElements().add(table);
			document.getPages().add(page);
			// This draws to memory rather than through draw, so the loop can write two documents
			// in one test. Only the first text matrix, the cell's single word, is compared.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.draw(out);
			Matcher text = Pattern.compile("1 0 0 1 [-\\d.]+ ([-\\d.]+) Tm")
					.matcher(new String(new PdfReader(out.toByteArray()).getPageContent(1), "ISO-8859-1"));
			assertTrue(text.find());
			baselines[tagged] = Float.parseFloat(text.group(1));
		}
		// both end the text above the bottom padding and border of the cell
		assertEquals(baselines[0], baselines[1], 0.001f);
	}

	@Test
	public void anArtifactRowLeavesTheRestOfThePageTagged() throws Exception {
		Document document = new Document();
		document.setTag(new TagOptions());
		Table2 table = new Table2(0, 0, 300, 100);
		table.getColumns().add(150);
		table.getColumns().add(150);
		Row2 draft = table.getRows().add(20);
		draft.setTag(new Artifact());
		draft.getCells().add("Draft");
		draft.getCells().add("copy");
		Row2 row = table.getRows().add(20);
		row.getCells().add("Brakes");
		row.getCells().add("OK");
		Page page = new Page(612, 792, 36);
		page.getElements().add(table);
		page.getElements().add(new FormattedTextArea("<p>Signed</p>", 0, 120, 300, 40,
				FontFamily.getHelvetica(), 12, false));
		document.getPages().add(page);

		PdfReader reader = draw(document);
		StringBuilder tree = new StringBuilder();
		structure(reader.getCatalog().getAsDict(PdfName.STRUCTTREEROOT).get(PdfName.K), tree);
		// The artifact row leaves no TR in the tree. Only the Brakes row and the following
		// paragraph are tagged.
		assertEquals("/Table(/TR(/TD(/P(#))/TD(/P(#))))/P(#)", tree.toString());
	}

	@Test
	public void rowsWithoutCellsOfTheirOwnAreLaidOut() throws Exception {
		// one column: the second row holds only the span of the first row's cell
		Table2 spanned = new Table2(0, 0, 300, 300);
		spanned.getColumns().add(150);
		spanned.getRows().add().getCells().add("Brakes").setRowSpan(2);
		spanned.getRows().add();
		spanned.getRows().add().getCells().add("Lights");
		// Measured without drawing. The first two rows together need only the spanning cell's one
		// line, so the total equals twice the Lights row's height.
		float height = spanned.getRequiredHeight();
		// the two spanned rows share the one line of the spanning cell
		assertEquals(2 * spanned.getRows().getRow2(2).getRowHeight(), height, 0.01f);
		// A table whose single 20-high row has no cells. Drawing it must not fail and adds no
		// text, as the extracted page shows.
		Table2 empty = new Table2(0, 100, 300, 100);
		empty.getColumns().add(150);
		empty.getRows().add(20);
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		page.getElements().add(spanned);
		page.getElements().add(empty);
		document.getPages().add(page);

		PdfReader reader = draw(document);
		assertEquals("Brakes\nLights", PdfTextExtractor.getTextFromPage(reader, 1));
	}

	@Test
	public void linkAndNoteAreWrittenAsAnnotations() throws Exception {
		Document document = new Document();
		Page page = new Page(612, 792, 36);
		page.getElements().add(new Line(0, 10, 300, 10));
		// Writes "/A << /S /URI /URI (text) >>" through the writer, which gives the link's action
		// dictionary.
		page.getElements().add(new Link(0, 20, 100, 20, new Action() {
			public void draw(DocumentWriter writer) {
				writer.writeName((byte) 'A');
				writer.writeDictionaryOpen();
				writer.writeName("S");
				writer.writeName("URI");
				writer.writeName("URI");
				writer.writeText("http://example.com/");
				writer.writeDictionaryClose();
			}
		}));
		page.getElements().add(new Note("Check the tyres", 200, 20, 30, 30, NoteType.HELP, true));
		document.getPages().add(page);

		PdfReader reader = draw(document);
		PdfArray annots = reader.getPageN(1).getAsArray(PdfName.ANNOTS);
		// The Line is drawn in the content stream, not as an annotation, so only the link and the
		// note are listed, in the order they were added.
		assertEquals(2, annots.size());
		PdfDictionary link = annots.getAsDict(0);
		assertEquals(PdfName.LINK, link.getAsName(PdfName.SUBTYPE));
		// The link at x 0, y 20, 100 by 20 maps to x 36 to 136. Its top is 792 - 36 - 20 = 736 and
		// its bottom is 716.
		assertEquals("[36, 716, 136, 736]", link.getAsArray(PdfName.RECT).toString());
		assertEquals("http://example.com/", link.getAsDict(PdfName.A).getAsString(PdfName.URI).toString());
		PdfDictionary note = annots.getAsDict(1);
		assertEquals(PdfName.TEXT, note.getAsName(PdfName.SUBTYPE));
		assertEquals("Check the tyres", note.getAsString(PdfName.CONTENTS).toString());
		assertEquals(new PdfName("Help"), note.getAsName(PdfName.NAME));
		assertTrue(note.getAsBoolean(PdfName.OPEN).booleanValue());
		// The 30 by 30 note at x 200, y 20 maps to x 236 to 266, running from 736 down to 706.
		assertEquals("[236, 706, 266, 736]", note.getAsArray(PdfName.RECT).toString());
		// the line is stroked across the page body at y 10
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// The line's y of 10 becomes 792 - 36 - 10 = 746, and its x runs from 0 + 36 to 300 + 36.
		assertTrue(content, content.contains("36 746 m\n336 746 l"));
	}
}
