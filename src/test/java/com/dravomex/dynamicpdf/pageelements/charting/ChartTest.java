/*
 * Builds one-page documents that each hold a 400 by 300 chart, draws them, and checks the result
 * by reading the page back with iText's PdfReader. The series helper makes a fresh document, page
 * and chart and returns the plot area's series list. A test fills that list and then calls draw,
 * which writes the PDF to the temporary folder and reopens it. shapes walks the page's content
 * stream and returns each painted path with its colours and points; filledRects, countAreas and
 * textOrigins narrow that result. Most geometry checks use ratios (assertProportional,
 * assertLinear), so they hold for whatever scale and offset the layout picks.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedAreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedAreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.XYScatterValue;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.PRTokeniser;
import com.itextpdf.text.pdf.PdfContentParser;
import com.itextpdf.text.pdf.PdfLiteral;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws a chart of each series family on a page and reads the page back: the title and legend
 * texts, and the shapes of the content stream (columns, bars, lines, areas, markers, slices).
 */
public class ChartTest {

    /**
     * Each test gets a new folder. newFile fails when the name already exists, so a test that
     * writes more than one PDF gives each file its own name or calls document.draw() with no path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced by every call to series, so after a loop or a second series call it refers to the
     * newest chart only.
     */
    private Chart chart;
    private Document document;

    /** A filled or stroked shape of the page: its painting operator, colours and points. */
    private static class Shape {
        /**
         * The painting operator that ended the path, such as f, S or B; countAreas and filledRects
         * accept only f, so f* paths are recorded but never counted there.
         */
        String op;
        /**
         * Operands of the last fill colour operator, joined by spaces; an rg of red gives "1 0 0".
         */
        String fill;
        String stroke;
        /**
         * The x, y, width and height operands of an re in the path, or null when the path has
         * none. Width and height can be negative, which is why callers compare Math.abs values.
         */
        float[] rect;
        /**
         * One entry for each m or l operator, in stream order; curve operators add nothing.
         */
        List<float[]> points = new ArrayList<float[]>();
    }

    /**
     * A top margin of 36 on a 792-high page, with the chart at 0,0 of the content area, puts the
     * chart at page y 456 to 756 and x 36 to 436. The legend tests check against those bounds.
     */
    private SeriesList series(String title) {
        document = new Document();
        Page page = new Page(612, 792, 36);
        chart = new Chart(0, 0, 400, 300);
        chart.getHeaderTitles().add(new Title(title));
        page.getElements().add(chart);
        document.getPages().add(page);
        return chart.getPrimaryPlotArea().getSeries();
    }

    /**
     * Uses the fixed name chart.pdf, so this can run only once per test; later draws in the same
     * test need their own file names.
     */
    private PdfReader draw() throws Exception {
        File file = folder.newFile("chart.pdf");
        document.draw(file.getPath());
        return new PdfReader(file.getPath());
    }

    /**
     * Extraction joins the shown strings with spaces and line breaks, and the date-label tests
     * match on that layout.
     */
    private static String text(PdfReader reader) throws Exception {
        return PdfTextExtractor.getTextFromPage(reader, 1);
    }

    /** The number of filled areas (paths of four points or more, not rectangles) on the chart's page. */
    private static int countAreas(PdfReader reader) throws Exception {
        // Counts a path once when it is filled with f, has no re and has at least four points, so
        // rectangles and short paths are left out.
        int areas = 0;
        for (Shape s : shapes(reader)) {
            areas += s.op.equals("f") && s.rect == null && s.points.size() >= 4 ? 1 : 0;
        }
        return areas;
    }

    /** Reads the painted shapes of page 1 in drawing order. */
    private static List<Shape> shapes(PdfReader reader) throws Exception {
        byte[] content = reader.getPageContent(1);
        PdfContentParser parser = new PdfContentParser(new PRTokeniser(new RandomAccessFileOrArray(
                new RandomAccessSourceFactory().createSource(content))));
        List<Shape> shapes = new ArrayList<Shape>();
        ArrayList<PdfObject> operands = new ArrayList<PdfObject>();
        // Both colours start as "0", the default black gray level of a PDF page, so a shape
        // painted before any colour operator still gets a colour string.
        String fill = "0";
        String stroke = "0";
        Shape shape = new Shape();
        // parse fills operands with one operator's group, operator last, and returns an empty list
        // at the end of the stream.
        while (parser.parse(operands).size() > 0) {
            PdfObject last = operands.get(operands.size() - 1);
            // Only a literal operator closes a group; a group whose last item is something else is
            // skipped without changing any state.
            if (!(last instanceof PdfLiteral)) {
                continue;
            }
            String op = last.toString();
            // Non-numeric operands leave their slot at 0 in n but still appear in the colour text.
            // For example, "0 0 1 rg" gives n = {0,0,1} and the fill "0 0 1".
            float[] n = new float[operands.size() - 1];
            StringBuilder colour = new StringBuilder();
            for (int i = 0; i < n.length; i++) {
                if (operands.get(i) instanceof PdfNumber) {
                    n[i] = ((PdfNumber) operands.get(i)).floatValue();
                }
                colour.append(operands.get(i)).append(' ');
            }
            if (op.equals("rg") || op.equals("g") || op.equals("k")) {
                fill = colour.toString().trim();
            } else if (op.equals("RG") || op.equals("G") || op.equals("K")) {
                stroke = colour.toString().trim();
            } else if (op.equals("m") || op.equals("l")) {
                // n[0] and n[1] are the coordinates of the moveto or lineto, so a path "10 20 m 30
                // 40 l" collects (10,20) then (30,40).
                shape.points.add(new float[] { n[0], n[1] });
            } else if (op.equals("re")) {
                // A later re in the same path overwrites the earlier one, so only the last
                // rectangle is kept.
                shape.rect = n;
            } else if (op.equals("n")) {
                // n ends a path without painting it, as after a clip, so its points are discarded
                // and do not leak into the next shape.
                shape = new Shape();
            } else if (op.equals("f") || op.equals("S") || op.equals("B") || op.equals("b") || op.equals("s")
                    || op.equals("f*")) {
                // The colours recorded are those in force when the path is painted. Each painted
                // path is one Shape, and a new Shape collects the next points; for "10 20 m 30 40
                // l 30 10 l f" the list gains op f, three points and a null rect.
                shape.op = op;
                shape.fill = fill;
                shape.stroke = stroke;
                shapes.add(shape);
                shape = new Shape();
            }
        }
        return shapes;
    }

    /** The origin of each place where the text is shown on page 1. */
    private static List<float[]> textOrigins(PdfReader reader, String text) throws Exception {
        // A separate parse of the same content stream, because origins come from the text matrix
        // and not from paths.
        PdfContentParser parser = new PdfContentParser(new PRTokeniser(new RandomAccessFileOrArray(
                new RandomAccessSourceFactory().createSource(reader.getPageContent(1)))));
        ArrayList<PdfObject> operands = new ArrayList<PdfObject>();
        List<float[]> origins = new ArrayList<float[]>();
        float[] origin = null;
        while (parser.parse(operands).size() > 0) {
            String op = operands.get(operands.size() - 1).toString();
            // Operands 4 and 5 of Tm are the e and f entries, which give the translation where the
            // following text starts.
            if (op.equals("Tm")) {
                origin = new float[] { ((PdfNumber) operands.get(4)).floatValue(),
                        ((PdfNumber) operands.get(5)).floatValue() };
            } else if (op.equals("TJ") && operands.get(0).toString().equals("[" + text + "]")) {
                // The TJ array is compared by its printed form, so it matches only an array
                // holding the text as one string with no spacing numbers between parts. The origin
                // is that of the last Tm before it and stays null when none came first.
                origins.add(origin);
            }
        }
        return origins;
    }

    /** A pie of the values, its slices named Label0, Label1, ..., labelled outside with connectors. */
    private void connectedPie(float... values) {
        // Names each slice Label0, Label1 and so on, so the connected-label tests can find each
        // slice's text with textOrigins.
        PieSeries pie = new PieSeries();
        series("Shares").add(pie);
        pie.setDataLabel(new ScalarDataLabel(true, false, false));
        pie.setDataLabelPosition(ScalarDataLabelPosition.OutsideWithConnectors);
        for (int i = 0; i < values.length; i++) {
            pie.getElements().add(values[i], "Label" + i);
        }
    }

    /** Filled rectangles wider and higher than a legend swatch, by fill colour. */
    private static Map<String, List<float[]>> filledRects(PdfReader reader) throws Exception {
        // A LinkedHashMap keeps colours in the order they are first painted, so tests can take the
        // first group as the first series drawn. The 8-point size limit leaves out legend
        // swatches.
        Map<String, List<float[]>> byColour = new LinkedHashMap<String, List<float[]>>();
        for (Shape s : shapes(reader)) {
            if (s.rect != null && s.op.equals("f") && Math.abs(s.rect[2]) > 8 && Math.abs(s.rect[3]) > 8) {
                if (!byColour.containsKey(s.fill)) {
                    byColour.put(s.fill, new ArrayList<float[]>());
                }
                byColour.get(s.fill).add(s.rect);
            }
        }
        return byColour;
    }

    /** Asserts that the lengths are the values times one common scale. */
    private static void assertProportional(float[] values, float[] lengths) {
        // The scale comes from the first pair, so values[0] must not be zero. With values
        // {10,20,40} and lengths {25,50,100} the scale is 2.5, and each length must be within 0.02
        // of value times 2.5.
        assertEquals(values.length, lengths.length);
        float scale = lengths[0] / values[0];
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i] * scale, lengths[i], 0.02f);
        }
    }

    /** Asserts that the coordinates follow the values on a straight scale (positions on an axis). */
    private static void assertLinear(float[] values, float[] coordinates) {
        // The scale comes from the first two pairs, so their values must differ. With values
        // {0,1,2,3} and coordinates {50,80,110,140} the scale is 30, so the third coordinate is
        // expected at 50 + 2 * 30 = 110.
        float scale = (coordinates[1] - coordinates[0]) / (values[1] - values[0]);
        assertTrue(scale != 0);
        for (int i = 0; i < values.length; i++) {
            assertEquals(coordinates[0] + (values[i] - values[0]) * scale, coordinates[i], 0.02f);
        }
    }

    /**
     * Picks one field from each rectangle: 0 is x, 1 is y, 2 is width and 3 is height.
     */
    private static float[] column(List<float[]> rects, int index) {
        float[] r = new float[rects.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = rects.get(i)[index];
        }
        return r;
    }

    @Test
    public void columnSeriesDrawColumnsAsHighAsTheirValuesInPaletteColours() throws Exception {
        // Two series of three values should give two colour groups of three columns each, with the
        // heights at index 3.
        SeriesList list = series("Sales");
        IndexedColumnSeries alpha = new IndexedColumnSeries("Alpha");
        alpha.getValues().add(new float[] { 10, 20, 40 });
        IndexedColumnSeries beta = new IndexedColumnSeries("Beta");
        beta.getValues().add(new float[] { 5, 15, 30 });
        list.add(alpha);
        list.add(beta);

        PdfReader reader = draw();
        String text = text(reader);
        assertTrue(text, text.contains("Sales") && text.contains("Alpha") && text.contains("Beta"));
        assertTrue(text, text.contains("40") && text.contains("30"));
        Map<String, List<float[]>> rects = filledRects(reader);
        assertEquals(rects.keySet().toString(), 2, rects.size());
        List<String> colours = new ArrayList<String>(rects.keySet());
        // Distinct keys alone are not enough, because the map always has distinct keys; this
        // checks that the two palette colours themselves differ in the listed order.
        assertNotEquals(colours.get(0), colours.get(1));
        float[] alphaHeights = column(rects.get(colours.get(0)), 3);
        float[] betaHeights = column(rects.get(colours.get(1)), 3);
        // A single common scale across both series proves the two series share one value axis.
        assertProportional(new float[] { 10, 20, 40, 5, 15, 30 }, new float[] { alphaHeights[0], alphaHeights[1],
                alphaHeights[2], betaHeights[0], betaHeights[1], betaHeights[2] });
        // all columns stand on the same base line
        assertEquals(rects.get(colours.get(0)).get(0)[1], rects.get(colours.get(1)).get(2)[1], 0.01f);
    }

    @Test
    public void inATaggedDocumentTheChartsFigureTagEndsAfterItsLastText() throws Exception {
        // Tagging is switched on before drawing, so the page's content stream carries
        // marked-content operators such as /Figure and EMC.
        SeriesList list = series("Tagged");
        document.setTag(new TagOptions());
        IndexedColumnSeries alpha = new IndexedColumnSeries("Alpha");
        alpha.getValues().add(new float[] { 10, 20 });
        list.add(alpha);

        String content = new String(draw().getPageContent(1), "ISO-8859-1");
        // Takes the stream from the first /Figure tag up to the last EMC.
        String figure = content.substring(content.indexOf("/Figure"), content.lastIndexOf("EMC"));
        // Splitting at whole-word BT and ET gives the same number of pieces only when every text
        // object begun in that stretch also ends in it. A BT whose ET came after the last EMC
        // would leave one fewer ET piece.
        assertEquals(content, figure.split("\\bBT\\b").length, figure.split("\\bET\\b").length);
    }

    @Test
    public void columnsBelowZeroHangFromTheZeroLineAndSkippedPositionsStayEmpty() throws Exception {
        SeriesList list = series("Profit");
        IndexedColumnSeries profit = new IndexedColumnSeries("Profit");
        // Values sit at positions 0, 1 and 3, leaving position 2 empty.
        profit.getValues().add(10, 0);
        profit.getValues().add(-20, 1);
        profit.getValues().add(30, 3);
        list.add(profit);

        List<float[]> drawn = filledRects(draw()).values().iterator().next();
        assertEquals(3, drawn.size());
        // The negative value's rectangle has a positive height of magnitude 20, so the heights
        // follow 10, 20 and 30.
        assertProportional(new float[] { 10, 20, 30 }, column(drawn, 3));
        float zero = drawn.get(0)[1];
        assertEquals(zero, drawn.get(2)[1], 0.01f);
        // The column for -20 reaches up to the zero line, so its y plus its height equals the y of
        // the columns that stand on zero.
        assertEquals(zero, drawn.get(1)[1] + drawn.get(1)[3], 0.01f);
        float step = drawn.get(1)[0] - drawn.get(0)[0];
        // Position 2 holds no column but keeps its slot, so the gap from position 1 to 3 is twice
        // the step from 0 to 1.
        assertEquals(2 * step, drawn.get(2)[0] - drawn.get(1)[0], 0.01f);
    }

    @Test
    public void moreSeriesThanPaletteEntriesStillGetDistinctColours() throws Exception {
        // Ten series with one value each should produce ten different fill colours among the large
        // rectangles.
        SeriesList list = series("Many");
        for (int i = 0; i < 10; i++) {
            IndexedColumnSeries s = new IndexedColumnSeries("S" + i);
            s.getValues().add(i + 1);
            list.add(s);
        }
        assertEquals(10, filledRects(draw()).size());
    }

    @Test
    public void barSeriesDrawBarsAsLongAsTheirValuesInTheirOwnColour() throws Exception {
        SeriesList list = series("Bars");
        IndexedBarSeries bars = new IndexedBarSeries("Wide", RgbColor.getRed());
        bars.getValues().add(new float[] { 10, 30, 25 });
        list.add(bars);

        PdfReader reader = draw();
        assertTrue(text(reader).contains("Wide"));
        Map<String, List<float[]>> rects = filledRects(reader);
        assertEquals(rects.keySet().toString(), 1, rects.size());
        // Red as rg operands prints as "1 0 0", the key filledRects stores.
        assertEquals("1 0 0", rects.keySet().iterator().next());
        List<float[]> drawn = rects.get("1 0 0");
        // Bars run sideways, so their lengths are the widths at index 2.
        assertProportional(new float[] { 10, 30, 25 }, column(drawn, 2));
        // one bar above the other, all from the same left edge
        assertEquals(drawn.get(0)[0], drawn.get(2)[0], 0.01f);
        // The second value's bar lies above the first, so positions climb upward on the page.
        assertTrue(drawn.get(1)[1] > drawn.get(0)[1]);
    }

    @Test
    public void lineSeriesStrokeOnePointPerValue() throws Exception {
        SeriesList list = series("Lines");
        // Four values should produce one stroked path of four points; the loop keeps the last such
        // path found.
        IndexedLineSeries line = new IndexedLineSeries("Trend");
        line.getValues().add(new float[] { 10, 20, 40, 15 });
        list.add(line);

        PdfReader reader = draw();
        assertTrue(text(reader).contains("Trend"));
        Shape polyline = null;
        for (Shape s : shapes(reader)) {
            if (s.op.equals("S") && s.points.size() == 4) {
                polyline = s;
            }
        }
        assertTrue("no stroked line of 4 points", polyline != null);
        // A stroke colour other than the default black shows that the series received its own
        // colour.
        assertNotEquals("0", polyline.stroke);
        float[] x = new float[4];
        float[] y = new float[4];
        for (int i = 0; i < 4; i++) {
            x[i] = polyline.points.get(i)[0];
            y[i] = polyline.points.get(i)[1];
        }
        // The x coordinates must be evenly spaced by position, and the y coordinates must follow
        // the values on one scale.
        assertLinear(new float[] { 0, 1, 2, 3 }, x);
        assertLinear(new float[] { 10, 20, 40, 15 }, y);
    }

    @Test
    public void aLoneValueIsMarkedAndLabelledAtItsOwnPositionWhenAnEarlierOneHoldsTheSameValue() throws Exception {
        SeriesList list = series("Lines");
        IndexedLineSeries plain = new IndexedLineSeries("Plain");
        IndexedLineSeries marked = new IndexedLineSeries("Marked", RgbColor.getRed(), Marker.getSquare(4));
        // The first value of each series comes back at position 3, after a gap at position 2. The
        // marked series uses values (13, 26) that differ from the plain one's, so each label text
        // belongs to one series only.
        float[][] values = { { 12, 24 }, { 13, 26 } };
        IndexedLineSeries[] lines = { plain, marked };
        for (int i = 0; i < 2; i++) {
            lines[i].setDataLabel(new ValuePositionDataLabel(true, false, false));
            lines[i].getValues().add(values[i][0], 0);
            lines[i].getValues().add(values[i][1], 1);
            lines[i].getValues().add(values[i][0], 3);
            list.add(lines[i]);
        }

        PdfReader reader = draw();
        for (int i = 0; i < 2; i++) {
            // For the plain series, "12" is shown twice, at positions 0 and 3 in drawing order,
            // and "24" once. The three label x coordinates must fit positions 0, 1 and 3 on one
            // scale.
            List<float[]> low = textOrigins(reader, String.valueOf((int) values[i][0]));
            float high = textOrigins(reader, String.valueOf((int) values[i][1])).get(0)[0];
            assertLinear(new float[] { 0, 1, 3 }, new float[] { low.get(0)[0], high, low.get(1)[0] });
        }
    }

    @Test
    public void aLineValuesOwnDataLabelIsNotCarriedOverToTheNextValues() throws Exception {
        SeriesList list = series("Lines");
        IndexedLineSeries line = new IndexedLineSeries("Trend");
        line.setDataLabel(new ValuePositionDataLabel(true, false, false));
        line.getValues().add(11);
        // Keeps the middle value so it can get a label of its own after the series label has been
        // set.
        LineValue own = line.getValues().add(22);
        line.getValues().add(33);
        own.setDataLabel(new ValuePositionDataLabel(true, false, false));
        own.getDataLabel().setPrefix("own:");
        list.add(line);

        assertOnlyTheValueWithItsOwnLabelIsPrefixed(text(draw()));
    }

    /** Of 11, 22 and 33, only 22 has its own label, prefixed "own:"; 33 falls back to the series label. */
    private static void assertOnlyTheValueWithItsOwnLabelIsPrefixed(String text) {
        assertTrue(text, text.contains("own:22") && text.contains("33"));
        assertFalse(text, text.contains("own:33"));
    }

    @Test
    public void areaSeriesFillDownToTheAxisUnderTheValues() throws Exception {
        SeriesList list = series("Areas");
        // One area series of three values.
        IndexedAreaSeries area = new IndexedAreaSeries("Volume");
        area.getValues().add(new float[] { 10, 30, 20 });
        list.add(area);

        PdfReader reader = draw();
        assertTrue(text(reader).contains("Volume"));
        Shape filled = null;
        for (Shape s : shapes(reader)) {
            // The area is the filled path without a re that has at least five points; the loop
            // keeps the last one.
            if (s.op.equals("f") && s.rect == null && s.points.size() >= 5) {
                filled = s;
            }
        }
        assertTrue("no filled area", filled != null);
        // The first and last points must lie on the same base line, which closes the area along
        // the axis.
        float base = filled.points.get(0)[1];
        assertEquals(base, filled.points.get(filled.points.size() - 1)[1], 0.01f);
        List<Float> tops = new ArrayList<Float>();
        float[] previous = null;
        for (float[] p : filled.points) {
            // Points on the base line, and a point repeating the one just before it, are skipped.
            // What remains are the three tops, measured from the base. A value of 0 would sit on
            // the base and be skipped too.
            if (Math.abs(p[1] - base) > 0.01f && (previous == null || previous[0] != p[0] || previous[1] != p[1])) {
                tops.add(p[1] - base);
            }
            previous = p;
        }
        assertEquals(tops.toString(), 3, tops.size());
        assertProportional(new float[] { 10, 30, 20 }, new float[] { tops.get(0), tops.get(1), tops.get(2) });
    }

    @Test
    public void stackedColumnsStandOnEachOther() throws Exception {
        SeriesList list = series("Stacked");
        // Two elements of two values each, stacked at two positions.
        IndexedStackedColumnSeries stack = new IndexedStackedColumnSeries();
        IndexedStackedColumnSeriesElement low = new IndexedStackedColumnSeriesElement("Low");
        low.getValues().add(new float[] { 10, 20 });
        IndexedStackedColumnSeriesElement high = new IndexedStackedColumnSeriesElement("High");
        high.getValues().add(new float[] { 5, 30 });
        stack.add(low);
        stack.add(high);
        list.add(stack);

        PdfReader reader = draw();
        String text = text(reader);
        assertTrue(text, text.contains("Low") && text.contains("High"));
        Map<String, List<float[]>> rects = filledRects(reader);
        assertEquals(rects.keySet().toString(), 2, rects.size());
        List<List<float[]>> groups = new ArrayList<List<float[]>>(rects.values());
        // By first-painted colour, the Low element's columns come first and the High element's
        // second.
        List<float[]> lows = groups.get(0);
        List<float[]> highs = groups.get(1);
        assertProportional(new float[] { 10, 20, 5, 30 }, new float[] { lows.get(0)[3], lows.get(1)[3], highs.get(0)[3],
                highs.get(1)[3] });
        for (int i = 0; i < 2; i++) {
            assertEquals(lows.get(i)[0], highs.get(i)[0], 0.01f);
            // Each High column shares its Low column's x and starts at the Low column's top.
            assertEquals(lows.get(i)[1] + lows.get(i)[3], highs.get(i)[1], 0.01f);
        }
    }

    @Test
    public void aPositiveElementAboveANegativeOneStandsOnThePositiveStack() throws Exception {
        SeriesList list = series("Mixed");
        IndexedStackedColumnSeries stack = new IndexedStackedColumnSeries();
        float[] values = { 10, -5, 20 };
        for (int i = 0; i < values.length; i++) {
            // Each element is one colour group holding a single column, so joining the groups in
            // map order gives E0, E1, E2.
            IndexedStackedColumnSeriesElement element = new IndexedStackedColumnSeriesElement("E" + i);
            element.getValues().add(values[i]);
            stack.add(element);
        }
        list.add(stack);

        List<float[]> drawn = new ArrayList<float[]>();
        for (List<float[]> rects : filledRects(draw()).values()) {
            drawn.addAll(rects);
        }
        assertEquals(3, drawn.size());
        // Heights are magnitudes, so the -5 column has a height of 5 on the same scale.
        assertProportional(new float[] { 10, 5, 20 }, column(drawn, 3));
        // the negative column hangs from zero, the last one stands on the first
        assertEquals(drawn.get(0)[1], drawn.get(1)[1] + drawn.get(1)[3], 0.01f);
        assertEquals(drawn.get(0)[1] + drawn.get(0)[3], drawn.get(2)[1], 0.01f);
    }

    @Test
    public void hundredPercentStackedColumnsShowEachShareOfTheSameHeight() throws Exception {
        SeriesList list = series("Shares");
        Indexed100PercentStackedColumnSeries stack = new Indexed100PercentStackedColumnSeries();
        Indexed100PercentStackedColumnSeriesElement first = new Indexed100PercentStackedColumnSeriesElement("First");
        // Position 0 holds 10 and 30, a total of 40; position 1 holds 30 and 30, a total of 60.
        first.getValues().add(new float[] { 10, 30 });
        Indexed100PercentStackedColumnSeriesElement second = new Indexed100PercentStackedColumnSeriesElement("Second");
        second.getValues().add(new float[] { 30, 30 });
        stack.add(first);
        stack.add(second);
        list.add(stack);

        PdfReader reader = draw();
        String text = text(reader);
        assertTrue(text, text.contains("First") && text.contains("Second"));
        List<List<float[]>> groups = new ArrayList<List<float[]>>(filledRects(reader).values());
        assertEquals(2, groups.size());
        float total0 = groups.get(0).get(0)[3] + groups.get(1).get(0)[3];
        float total1 = groups.get(0).get(1)[3] + groups.get(1).get(1)[3];
        // Both stacks reach the same total height, although their raw totals are 40 and 60.
        assertEquals(total0, total1, 0.02f);
        // The first element's shares are 10 / 40 = 0.25 at position 0 and 30 / 60 = 0.5 at
        // position 1.
        assertEquals(0.25f, groups.get(0).get(0)[3] / total0, 0.001f);
        assertEquals(0.5f, groups.get(0).get(1)[3] / total1, 0.001f);
    }

    @Test
    public void xyScatterSeriesPlaceAMarkerAtEachPoint() throws Exception {
        SeriesList list = series("Scatter");
        XYScatterSeries dots = new XYScatterSeries("Dots");
        // The checks below take the second argument of add as x and the first as y.
        dots.getValues().add(10, 1);
        dots.getValues().add(20, 2);
        dots.getValues().add(5, 4);
        list.add(dots);

        PdfReader reader = draw();
        assertTrue(text(reader).contains("Dots"));
        List<float[]> centres = new ArrayList<float[]>();
        for (Shape s : shapes(reader)) {
            // A marker is a B-painted path with more than four points. Its centre is the middle of
            // its bounding box, which stays valid whatever the marker's size.
            if (s.op.equals("B") && s.points.size() > 4) {
                float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
                for (float[] p : s.points) {
                    minX = Math.min(minX, p[0]);
                    maxX = Math.max(maxX, p[0]);
                    minY = Math.min(minY, p[1]);
                    maxY = Math.max(maxY, p[1]);
                }
                centres.add(new float[] { (minX + maxX) / 2, (minY + maxY) / 2 });
            }
        }
        // the legend's marker comes first, then one marker per point
        assertEquals(4, centres.size());
        List<float[]> points = centres.subList(1, 4);
        // The last three centres must lie at x positions 1, 2 and 4 and y values 10, 20 and 5,
        // each on a straight scale.
        assertLinear(new float[] { 1, 2, 4 }, column(points, 0));
        assertLinear(new float[] { 10, 20, 5 }, column(points, 1));
    }

    @Test
    public void aNumericXAxisBelowOneGetsItsLabelsWhateverTheDigitsOfItsRange() throws Exception {
        // ranges with four, five and six fraction digits
        float[] maxima = { 0.1234f, 0.12345f, 0.123456f };
        // Each range gets a new document, chart and axis from series, so label counts do not carry
        // over between runs.
        for (float max : maxima) {
            SeriesList list = series("Small");
            NumericXAxis axis = new NumericXAxis();
            axis.setMin(0);
            axis.setMax(max);
            XYScatterSeries dots = new XYScatterSeries("Dots", axis, null, null, null, null);
            dots.getValues().add(10, 0.05f);
            dots.getValues().add(20, 0.1f);
            list.add(dots);
            // Draws without a file path, which is enough to make the axis fill its label list.
            document.draw();
            // 0 to 0.12 by 0.02
            assertEquals("range 0 to " + max, 7, axis.getLabels().size());
        }
    }

    @Test
    public void xyScatterSeriesCanJoinTheirPointsByALine() throws Exception {
        SeriesList list = series("Joined");
        XYScatterSeries dots = new XYScatterSeries("Dots");
        dots.getValues().add(10, 1);
        dots.getValues().add(20, 2);
        dots.getValues().add(5, 4);
        // Turns on the line through the points, on top of the markers.
        dots.setLineDisplay(true);
        list.add(dots);

        Shape line = null;
        for (Shape s : shapes(draw())) {
            // The line is a four-point stroked path, made of two segments of a moveto and a lineto
            // each.
            if (s.op.equals("S") && s.points.size() == 4) {
                line = s;
            }
        }
        assertTrue("no line through the points", line != null);
        // two segments: first to second point, second to third point
        assertEquals(line.points.get(1)[0], line.points.get(2)[0], 0.01f);
        assertEquals(line.points.get(1)[1], line.points.get(2)[1], 0.01f);
        // Points 0, 1 and 3 are the three data points, since point 2 repeats point 1.
        float[] points = { line.points.get(0)[0], line.points.get(1)[0], line.points.get(3)[0] };
        assertLinear(new float[] { 1, 2, 4 }, points);
        assertLinear(new float[] { 10, 20, 5 }, new float[] { line.points.get(0)[1], line.points.get(1)[1],
                line.points.get(3)[1] });
    }

    @Test
    public void aScatterPointsOwnDataLabelIsNotCarriedOverToTheNextPoints() throws Exception {
        SeriesList list = series("Scatter");
        XYScatterSeries dots = new XYScatterSeries("Dots");
        // Same check as the line-series case, here for scatter points and their
        // XYScatterDataLabel.
        dots.setDataLabel(new XYScatterDataLabel(false, true, false));
        dots.getValues().add(11, 1);
        XYScatterValue own = dots.getValues().add(22, 2);
        dots.getValues().add(33, 3);
        own.setDataLabel(new XYScatterDataLabel(false, true, false));
        own.getDataLabel().setPrefix("own:");
        list.add(dots);

        assertOnlyTheValueWithItsOwnLabelIsPrefixed(text(draw()));
    }

    @Test
    public void aScatterSeriesOfOnePointMarksAndLabelsIt() throws Exception {
        SeriesList list = series("Scatter");
        XYScatterSeries dots = new XYScatterSeries("Dots");
        // A data label on one point; the check below expects the text "10,1" on the page.
        dots.setDataLabel(new XYScatterDataLabel(true, true, false));
        dots.getValues().add(10, 1);
        list.add(dots);

        PdfReader reader = draw();
        String text = text(reader);
        assertTrue(text, text.contains("10,1"));
        int circles = 0;
        for (Shape s : shapes(reader)) {
            // Counts B-painted paths with more than four points, which is how the marker test
            // picks out markers.
            circles += s.op.equals("B") && s.points.size() > 4 ? 1 : 0;
        }
        // the legend's marker and the point's
        assertEquals(2, circles);
    }

    @Test
    public void aScatterSeriesWithNoPointsCanBeDrawnThroughItsValueList() throws Exception {
        SeriesList list = series("Scatter");
        XYScatterSeries dots = new XYScatterSeries("Dots");
        dots.getValues().add(10, 1);
        dots.getValues().add(20, 2);
        list.add(dots);
        // A series with no values whose drawing goes straight to its value list's line and label
        // writers. The test passes when drawing neither fails nor drops the other series' or this
        // series' legend text.
        XYScatterSeries empty = new XYScatterSeries("Empty") {
            @Override
            public void writeSeriesData(PageWriter writer) {
                getValues().writeLines(writer, getLineDisplay());
            }

            @Override
            public void writeLabels(PageWriter writer) {
                getValues().writeDataLabels(writer);
            }
        };
        empty.setDataLabel(new XYScatterDataLabel(false, true, false));
        list.add(empty);

        String text = text(draw());
        assertTrue(text, text.contains("Dots") && text.contains("Empty"));
    }

    @Test
    public void theNinthScatterSeriesStartsTheMarkersOverAgain() throws Exception {
        SeriesList list = series("Many");
        for (int i = 0; i < 9; i++) {
            // Nine series of two points each; series i gets the values 10 + i and 5 + i.
            XYScatterSeries dots = new XYScatterSeries("S" + i);
            dots.getValues().add(10 + i, i + 1);
            dots.getValues().add(5 + i, i + 2);
            list.add(dots);
        }
        int circles = 0;
        for (Shape s : shapes(draw())) {
            // Counts only markers with more than five points, so marker shapes with fewer points
            // are not counted.
            circles += s.op.equals("B") && s.points.size() > 5 ? 1 : 0;
        }
        // the legend's circle and one per point, of the first and of the ninth series
        assertEquals(6, circles);
    }

    @Test
    public void horizontalLegendsAboveOrBelowThePlotAreaKeepARowOfTheirOwn() throws Exception {
        LegendPlacement[] placements = { LegendPlacement.TOP_CENTER, LegendPlacement.BOTTOM_CENTER };
        // Each placement builds a fresh chart and writes its own file, named after the placement's
        // value.
        for (LegendPlacement placement : placements) {
            SeriesList list = series("Sales");
            IndexedColumnSeries alpha = new IndexedColumnSeries("Alpha");
            alpha.getValues().add(new float[] { 10, 20, 30 });
            list.add(alpha);
            chart.getLegends().setLayout(LayOut.HORIZONTAL);
            chart.getLegends().setPlacement(placement);
            File file = folder.newFile("legend" + placement.getValue() + ".pdf");
            document.draw(file.getPath());

            float swatch = 0;
            float axisLow = Float.MAX_VALUE;
            float axisHigh = -Float.MAX_VALUE;
            for (Shape s : shapes(new PdfReader(file.getPath()))) {
                // A rectangle narrower than 8 points is a legend swatch, and its y is kept. A
                // two-point stroked path with equal x at both ends is vertical, and such paths set
                // the vertical extent taken as the plot area's.
                if (s.rect != null && Math.abs(s.rect[2]) < 8) {
                    swatch = s.rect[1];
                } else if (s.op.equals("S") && s.points.size() == 2 && s.points.get(0)[0] == s.points.get(1)[0]) {
                    axisLow = Math.min(axisLow, Math.min(s.points.get(0)[1], s.points.get(1)[1]));
                    axisHigh = Math.max(axisHigh, Math.max(s.points.get(0)[1], s.points.get(1)[1]));
                }
            }
            // the chart spans y 456 to 756 of the page; the y-axis line spans the plot area
            if (placement == LegendPlacement.TOP_CENTER) {
                assertTrue(swatch + " over the plot area up to " + axisHigh, swatch > axisHigh);
            } else {
                assertTrue(swatch + " outside the chart", swatch >= 456);
                // At the bottom, the swatch must stay inside the chart and its y plus 7.2 must
                // stay under the lowest vertical line.
                assertTrue(swatch + " over the plot area down to " + axisLow, swatch + 7.2f < axisLow);
            }
        }
    }

    @Test
    public void sideBySideLegendsLeftOrRightOfThePlotAreaStayBesideIt() throws Exception {
        LegendPlacement[] placements = { LegendPlacement.LEFT_CENTER, LegendPlacement.RIGHT_CENTER };
        for (LegendPlacement placement : placements) {
            SeriesList list = series("Sales");
            chart.getLegends().setLayout(LayOut.HORIZONTAL);
            chart.getLegends().setPlacement(placement);
            String[] names = { "Alpha", "Beta" };
            for (String name : names) {
                // Each series gets its own legend from getLegends().add(), so the two names are
                // laid out in two separate legends.
                IndexedColumnSeries s = new IndexedColumnSeries(name, RgbColor.getRed(), chart.getLegends().add());
                s.getValues().add(new float[] { 10, 20, 30 });
                list.add(s);
            }
            File file = folder.newFile("legends" + placement.getValue() + ".pdf");
            document.draw(file.getPath());
            PdfReader reader = new PdfReader(file.getPath());

            float plotLeft = Float.MAX_VALUE;
            float plotRight = -Float.MAX_VALUE;
            for (Shape s : shapes(reader)) {
                // Two-point stroked paths with equal y at both ends are horizontal, and their x
                // extent is taken as the plot area's width.
                if (s.op.equals("S") && s.points.size() == 2 && s.points.get(0)[1] == s.points.get(1)[1]) {
                    plotLeft = Math.min(plotLeft, Math.min(s.points.get(0)[0], s.points.get(1)[0]));
                    plotRight = Math.max(plotRight, Math.max(s.points.get(0)[0], s.points.get(1)[0]));
                }
            }
            // the chart spans x 36 to 436 of the page; the x-axis line spans the plot area
            for (String name : names) {
                // Checks only the first showing of each name, using the x of its text origin.
                float x = textOrigins(reader, name).get(0)[0];
                assertTrue(name + " at " + x + " outside the chart", x >= 36 && x < 436);
                assertTrue(name + " at " + x + " over the plot area " + plotLeft + " to " + plotRight,
                        x < plotLeft || x > plotRight);
            }
        }
    }

    @Test
    public void pieSlicesSweepTheirShareOfTheCircle() throws Exception {
        SeriesList list = series("Fruit");
        PieSeries pie = new PieSeries();
        list.add(pie);
        // The values total 100, so the slices should sweep 20, 30 and 50 percent of 360 degrees:
        // 72, 108 and 180.
        pie.getElements().add(20, "Apples");
        pie.getElements().add(30, "Pears");
        pie.getElements().add(50, "Plums");

        PdfReader reader = draw();
        String text = text(reader);
        assertTrue(text, text.contains("Apples") && text.contains("Pears") && text.contains("Plums"));
        List<Float> sweeps = new ArrayList<Float>();
        List<String> colours = new ArrayList<String>();
        for (Shape s : shapes(reader)) {
            // The first point of a slice is taken as the pie's centre. Angles are summed between
            // consecutive rim points from index 1 up to the one before last, so the closing edge
            // back to the centre adds nothing.
            if (s.op.equals("f") && s.rect == null && s.points.size() > 3) {
                float[] centre = s.points.get(0);
                double sweep = 0;
                for (int i = 2; i < s.points.size() - 1; i++) {
                    double a0 = Math.atan2(s.points.get(i - 1)[1] - centre[1], s.points.get(i - 1)[0] - centre[0]);
                    double a1 = Math.atan2(s.points.get(i)[1] - centre[1], s.points.get(i)[0] - centre[0]);
                    double d = a1 - a0;
                    // atan2 of the sine and cosine wraps each step into -180 to 180 degrees. A
                    // step across the ±180 boundary, such as 179 to -179 degrees, then counts as 2
                    // degrees instead of 358.
                    sweep += Math.abs(Math.atan2(Math.sin(d), Math.cos(d)));
                }
                sweeps.add((float) Math.toDegrees(sweep));
                colours.add(s.fill);
            }
        }
        assertEquals(sweeps.toString(), 3, sweeps.size());
        assertEquals(72f, sweeps.get(0), 1f);
        assertEquals(108f, sweeps.get(1), 1f);
        assertEquals(180f, sweeps.get(2), 1f);
        // The three slice colours must differ from each other in every pair.
        assertTrue(colours.toString(), !colours.get(0).equals(colours.get(1)) && !colours.get(1).equals(colours.get(2))
                && !colours.get(0).equals(colours.get(2)));
    }

    @Test
    public void connectedLabelsOfTheLastTwoSlicesMoveApartWhenOnlyTheyOverlap() throws Exception {
        // Five slices of 40, 30, 27, 1 and 2; the last two are the small neighbours whose labels
        // could collide.
        connectedPie(40, 30, 27, 1, 2);
        PdfReader reader = draw();
        for (float[] three : textOrigins(reader, "Label3")) {
            for (float[] four : textOrigins(reader, "Label4")) {
                // Every showing of Label3 is compared with every showing of Label4, and each pair
                // must be at least 12 points apart in y.
                assertTrue(three[1] + " " + four[1], Math.abs(three[1] - four[1]) >= 12);
            }
        }
    }

    @Test
    public void connectedLabelsAreArrangedWhenAQuarterOfThePieHasNoLabel() throws Exception {
        connectedPie(1, 1, 60, 38);
        // Slices of 1, 1, 60 and 38; the check is that Label3 is shown twice on the page.
        assertEquals(2, textOrigins(draw(), "Label3").size());
    }

    @Test
    public void aPieWithoutSlicesDrawsWithConnectedLabelsToo() throws Exception {
        // No values at all; drawing must still succeed and show the title.
        connectedPie();
        assertTrue(text(draw()).contains("Shares"));
    }

    @Test
    public void dateTimeHundredPercentStackedAreasPlaceEachShareAtItsDate() throws Exception {
        SeriesList list = series("Days");
        DateTime100PercentStackedAreaSeries stack = new DateTime100PercentStackedAreaSeries();
        DateTime100PercentStackedAreaSeriesElement one = new DateTime100PercentStackedAreaSeriesElement("One");
        DateTime100PercentStackedAreaSeriesElement two = new DateTime100PercentStackedAreaSeriesElement("Two");
        stack.add(one);
        stack.add(two);
        // no value on March 6th: the 7th lies three days, not two positions, after the 4th
        int[] days = { 4, 5, 7 };
        float[] ones = { 10, 30, 20 };
        float[] twos = { 30, 10, 20 };
        for (int i = 0; i < days.length; i++) {
            one.getValues().add(ones[i], new GregorianCalendar(2024, Calendar.MARCH, days[i]));
            two.getValues().add(twos[i], new GregorianCalendar(2024, Calendar.MARCH, days[i]));
        }
        list.add(stack);

        PdfReader reader = draw();
        String text = text(reader);
        assertTrue(text, text.contains("One") && text.contains("Two"));
        List<Shape> areas = new ArrayList<Shape>();
        for (Shape s : shapes(reader)) {
            if (s.op.equals("f") && s.rect == null && s.points.size() >= 5) {
                areas.add(s);
            }
        }
        assertEquals(2, areas.size());
        // the top of the lower area at each x, from its base up to the top of the stack
        TreeMap<Float, Float> tops = new TreeMap<Float, Float>();
        float base = Float.MAX_VALUE;
        for (float[] p : areas.get(0).points) {
            base = Math.min(base, p[1]);
            Float top = tops.get(p[0]);
            tops.put(p[0], top == null ? p[1] : Math.max(top, p[1]));
        }
        float full = -Float.MAX_VALUE;
        for (float[] p : areas.get(1).points) {
            full = Math.max(full, p[1]);
        }
        // Four x positions appear, one for each of the days 4 to 7, including the empty day.
        assertEquals(tops.toString(), 4, tops.size());
        float[] xs = new float[4];
        float[] shares = new float[4];
        int i = 0;
        for (Map.Entry<Float, Float> e : tops.entrySet()) {
            xs[i] = e.getKey();
            shares[i++] = (e.getValue() - base) / (full - base);
        }
        // Equal spacing for 4, 5, 6 and 7 shows that x follows the date and not the value's index.
        assertLinear(new float[] { 4, 5, 6, 7 }, xs);
        // Shares trace as 10 / 40 = 0.25, 30 / 40 = 0.75, 0 at the empty day, and 20 / 40 = 0.5.
        assertEquals(0.25f, shares[0], 0.001f);
        assertEquals(0.75f, shares[1], 0.001f);
        assertEquals(0f, shares[2], 0.001f);
        assertEquals(0.5f, shares[3], 0.001f);
    }

    @Test
    public void aHundredPercentAreaValuesOwnDataLabelIsNotCarriedOverToTheNextValues() throws Exception {
        SeriesList list = series("Days");
        DateTime100PercentStackedAreaSeries stack = new DateTime100PercentStackedAreaSeries();
        DateTime100PercentStackedAreaSeriesElement one = new DateTime100PercentStackedAreaSeriesElement("One");
        stack.add(one);
        one.setDataLabel(new PercentageDataLabel(true, false, false, false));
        one.getValues().add(11, new GregorianCalendar(2024, Calendar.MARCH, 4));
        Stacked100PercentAreaValue own = one.getValues().add(22, new GregorianCalendar(2024, Calendar.MARCH, 5));
        one.getValues().add(33, new GregorianCalendar(2024, Calendar.MARCH, 6));
        own.setDataLabel(new PercentageDataLabel(true, false, false, false));
        own.getDataLabel().setPrefix("own:");
        list.add(stack);

        assertOnlyTheValueWithItsOwnLabelIsPrefixed(text(draw()));
    }

    @Test
    public void aDateAxisWithOnlyItsMinimumSetRunsOnToTheLastDateOfTheSeries() throws Exception {
        SeriesList list = series("From");
        DateTimeXAxis axis = new DateTimeXAxis();
        // Only the minimum is set, two days before the first value.
        axis.setMin(new GregorianCalendar(2024, Calendar.MARCH, 2));
        DateTime100PercentStackedAreaSeries stack = new DateTime100PercentStackedAreaSeries(axis, null);
        DateTime100PercentStackedAreaSeriesElement one = new DateTime100PercentStackedAreaSeriesElement("One");
        stack.add(one);
        one.getValues().add(10, new GregorianCalendar(2024, Calendar.MARCH, 4));
        one.getValues().add(20, new GregorianCalendar(2024, Calendar.MARCH, 7));
        list.add(stack);

        PdfReader reader = draw();
        // Extracted labels run from day 2 up to day 7, the last value's day.
        assertTrue(text(reader), text(reader).contains("2 3 4 5 6 7"));
        int areas = countAreas(reader);
        assertEquals(1, areas);
    }

    @Test
    public void anHourlyDateAxisFromMorningToAfternoonRunsForward() throws Exception {
        SeriesList list = series("Hours");
        DateTimeXAxis axis = new DateTimeXAxis();
        axis.getLabels().setVisible(false);
        DateTime100PercentStackedAreaSeries stack = new DateTime100PercentStackedAreaSeries(axis, null);
        DateTime100PercentStackedAreaSeriesElement one = new DateTime100PercentStackedAreaSeriesElement("One");
        DateTime100PercentStackedAreaSeriesElement two = new DateTime100PercentStackedAreaSeriesElement("Two");
        stack.add(one);
        stack.add(two);
        // Seven hourly values from 9 to 15 on one day, for two elements.
        for (int hour = 9; hour <= 15; hour++) {
            one.getValues().add(10, new GregorianCalendar(2024, Calendar.MARCH, 4, hour, 0));
            two.getValues().add(hour, new GregorianCalendar(2024, Calendar.MARCH, 4, hour, 0));
        }
        list.add(stack);

        int areas = countAreas(draw());
        assertEquals(2, areas);
        // With hourly steps the axis is measured in hours, so its range is 9 to 15.
        assertEquals(9, axis.getMinimumValue(), 0);
        assertEquals(15, axis.getMaximumValue(), 0);

        // the same hours on a y axis
        series("Hours");
        DateTimeYAxis yAxis = new DateTimeYAxis();
        yAxis.getLabels().setVisible(false);
        yAxis.setMin(new GregorianCalendar(2024, Calendar.MARCH, 4, 9, 0));
        yAxis.setMax(new GregorianCalendar(2024, Calendar.MARCH, 4, 15, 0));
        // A series with no x axis and no values; the y axis range comes only from its set minimum
        // and maximum.
        chart.getPrimaryPlotArea().getSeries().add(new DateTimeStackedBarSeries(null, yAxis));
        document.draw();
        assertEquals(9, yAxis.getMinimumValue(), 0);
        assertEquals(15, yAxis.getMaximumValue(), 0);
    }

    @Test
    public void aDateAxisRunsForwardOverTheEndOfAYearMonthDayOrHour() throws Exception {
        // from, to, and the range in the axis unit: days, hours, minutes, seconds
        Calendar[][] spans = {
                { new GregorianCalendar(2023, Calendar.DECEMBER, 30), new GregorianCalendar(2024, Calendar.JANUARY, 2) },
                { new GregorianCalendar(2024, Calendar.JANUARY, 31, 22, 0), new GregorianCalendar(2024, Calendar.FEBRUARY, 1, 2, 0) },
                { new GregorianCalendar(2024, Calendar.MARCH, 4, 23, 50), new GregorianCalendar(2024, Calendar.MARCH, 5, 0, 10) },
                { new GregorianCalendar(2024, Calendar.MARCH, 4, 10, 59, 50), new GregorianCalendar(2024, Calendar.MARCH, 4, 11, 0, 10) } };
        // Each end is counted on from the start in the axis unit. The year-end span of three days
        // runs 30 to 33, 22:00 plus four hours runs 22 to 26, and the minute and second spans run
        // 50 to 70.
        float[][] ranges = { { 30, 33 }, { 22, 26 }, { 50, 70 }, { 50, 70 } };
        for (int i = 0; i < spans.length; i++) {
            SeriesList list = series("Span");
            DateTimeXAxis axis = new DateTimeXAxis();
            axis.getLabels().setVisible(false);
            DateTime100PercentStackedAreaSeries stack = new DateTime100PercentStackedAreaSeries(axis, null);
            DateTime100PercentStackedAreaSeriesElement one = new DateTime100PercentStackedAreaSeriesElement("One");
            stack.add(one);
            one.getValues().add(10, spans[i][0]);
            one.getValues().add(20, spans[i][1]);
            list.add(stack);

            // A file per span, since newFile refuses a name already used in the folder.
            File file = folder.newFile("span" + i + ".pdf");
            document.draw(file.getPath());
            int areas = countAreas(new PdfReader(file.getPath()));
            assertEquals("span " + i, 1, areas);
            assertEquals("span " + i, ranges[i][0], axis.getMinimumValue(), 0);
            assertEquals("span " + i, ranges[i][1], axis.getMaximumValue(), 0);
        }
    }

    @Test
    public void aDateAxisDrawsTheLabelsGivenToIt() throws Exception {
        String[] days = { "Mon", "Tue", "Wed", "Thu" };
        SeriesList list = series("Days");
        DateTimeXAxis axis = new DateTimeXAxis();
        // With automatic labels off, only the labels added below are drawn.
        axis.getLabels().setAutoLabels(false);
        DateTime100PercentStackedAreaSeries stack = new DateTime100PercentStackedAreaSeries(axis, null);
        DateTime100PercentStackedAreaSeriesElement one = new DateTime100PercentStackedAreaSeriesElement("One");
        stack.add(one);
        for (int i = 0; i < days.length; i++) {
            axis.getLabels().add(new DateTimeXAxisLabel(days[i], new GregorianCalendar(2024, Calendar.MARCH, 4 + i)));
            one.getValues().add(10 + i, new GregorianCalendar(2024, Calendar.MARCH, 4 + i));
        }
        list.add(stack);
        PdfReader reader = draw();
        // The x labels come out left to right in one extracted line.
        assertTrue(text(reader), text(reader).contains("Mon Tue Wed Thu"));

        series("Days");
        DateTimeYAxis yAxis = new DateTimeYAxis();
        yAxis.getLabels().setAutoLabels(false);
        yAxis.setMin(new GregorianCalendar(2024, Calendar.MARCH, 4));
        // The y axis has no values, so its range comes from its set minimum and maximum.
        yAxis.setMax(new GregorianCalendar(2024, Calendar.MARCH, 7));
        for (int i = 0; i < days.length; i++) {
            yAxis.getLabels().add(new DateTimeYAxisLabel(days[i], new GregorianCalendar(2024, Calendar.MARCH, 4 + i)));
        }
        chart.getPrimaryPlotArea().getSeries().add(new DateTimeStackedBarSeries(null, yAxis));
        File file = folder.newFile("days.pdf");
        document.draw(file.getPath());
        String text = text(new PdfReader(file.getPath()));
        // On the y axis the first label is lowest, so extraction from top to bottom lists them in
        // reverse, one per line.
        assertTrue(text, text.contains("Thu\nWed\nTue\nMon"));
    }

    @Test
    public void aDateLabelMadeVisibleIsPlacedAtItsDateToo() throws Exception {
        SeriesList list = series("Days");
        DateTimeXAxis axis = new DateTimeXAxis();
        axis.getLabels().setAutoLabels(false);
        DateTime100PercentStackedAreaSeries stack = new DateTime100PercentStackedAreaSeries(axis, null);
        DateTime100PercentStackedAreaSeriesElement one = new DateTime100PercentStackedAreaSeriesElement("One");
        stack.add(one);
        one.getValues().add(10, new GregorianCalendar(2024, Calendar.MARCH, 4));
        one.getValues().add(20, new GregorianCalendar(2024, Calendar.MARCH, 7));
        DateTimeXAxisLabel label = new DateTimeXAxisLabel("Tue", new GregorianCalendar(2024, Calendar.MARCH, 5));
        // The label is made visible explicitly, while automatic labels are off.
        label.setVisible(true);
        axis.getLabels().add(label);
        list.add(stack);

        assertTrue(text(draw()).contains("Tue"));
        // The label's unit value is its day in the axis unit, 5, which places it at that day's x.
        assertEquals(5, label.getUnitValue(), 0);
    }

    @Test
    public void aDateYAxisWithoutDatesKeepsItsFourDaysOverEveryDraw() throws Exception {
        series("Days");
        DateTimeYAxis axis = new DateTimeYAxis();
        // No dates given anywhere: the axis has no minimum, maximum or series values.
        chart.getPrimaryPlotArea().getSeries().add(new DateTimeStackedBarSeries(null, axis));
        // the axis runs from four days ago to now, a day a label
        for (int i = 0; i < 2; i++) {
            document.draw();
            float days = axis.getMaximumValue() - axis.getMinimumValue();
            assertTrue("draw " + i + ": " + days + " days", days <= 4);
            // One label for each whole day plus one for the starting day, so a span of 4 days
            // gives 5 labels.
            assertEquals("draw " + i, days + 1, axis.getLabels().size(), 0);
        }
    }
}
