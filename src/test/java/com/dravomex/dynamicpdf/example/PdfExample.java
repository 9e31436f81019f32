/*
 * Writes a one page sample PDF to the path given as the first argument. The page carries a text
 * area, a two column table, a bar code and a pie chart at fixed positions. Elements go onto the
 * page, the page into the document, and only then does draw write the file.
 */
package com.dravomex.dynamicpdf.example;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean13;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;

import java.io.File;

/**
 * Example for the README: one page with formatted text, a table, an EAN-13 bar code and a pie chart.
 * Usage: PdfExample [output file] (default target/example.pdf).
 */
public class PdfExample {

    public static void main(String[] args) throws Exception {
        String fileName = args.length > 0 ? args[0] : "target/example.pdf";
        // getAbsoluteFile gives even a bare name such as "out.pdf" a parent directory. mkdirs
        // creates the default target folder on a first run, and its result is not checked.
        File parent = new File(fileName).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        Document document = new Document();
        Page page = new Page(612, 792, 36);

        page.getElements().add(new FormattedTextArea(
                "<p><b>Vehicle inspection summary</b></p>"
                + "<p>This page was drawn by the PDF library: text, a table, a bar code and a chart.</p>",
                0, 0, 540, 60, FontFamily.getHelvetica(), 12, false));

        // The table starts at y 70, just below the 60 high text area. Its 300 width equals the two
        // 150 wide columns added next.
        Table2 table = new Table2(0, 70, 300, 100, Font.getHelvetica(), 10);
        table.getColumns().add(150);
        table.getColumns().add(150);
        // Only the header row is given the bold font; the rows added without arguments use the
        // table's own font.
        Row2 header = table.getRows().add(Font.getHelveticaBold(), 10);
        header.getCells().add("Item");
        header.getCells().add("Result");
        String[][] rows = { { "Brakes", "OK" }, { "Lights", "OK" }, { "Tyres", "Replace" } };
        for (String[] values : rows) {
            Row2 row = table.getRows().add();
            for (String value : values) {
                row.getCells().add(value);
            }
        }
        page.getElements().add(table);

        // The bar code's x of 340 places it to the right of the 300 wide table.
        page.getElements().add(new Ean13("400638133393", 340, 80));

        // The chart starts at y 200, below the table's area, which ends at 70 + 100 = 170.
        Chart chart = new Chart(0, 200, 400, 250);
        PieSeries pie = new PieSeries();
        // The values 7, 2 and 1 total 10, so the slices come out as 70, 20 and 10 percent.
        pie.getElements().add(7, "Passed");
        pie.getElements().add(2, "Failed");
        pie.getElements().add(1, "Skipped");
        chart.getPrimaryPlotArea().getSeries().add(pie);
        page.getElements().add(chart);

        document.getPages().add(page);
        document.draw(fileName);
        System.out.println("Wrote " + fileName);
    }
}
