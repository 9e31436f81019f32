/*
 * Builds a driver's vehicle inspection report as an A4 PDF with iText, saves it in the album
 * storage directory and records the file on the report being edited. One static method reads
 * shared state: the report held by NewInspectionActivity, the logged-in user in Core, the Tractor
 * and Trailer singletons and the Canada-rule flag from Utils. Content goes down the page in order:
 * header, carrier and location, vehicle table, trailer details, minor/major defect checklists,
 * then on a new page remarks, the three condition checkboxes and signatures, and, for the large
 * variant only, a page of pictures. The caller gets an OK package holding the file, or an
 * ERROR_EXECUTION package holding the exception.
 */
package com.selrania.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.logs.Log;
import com.selrania.model.InspectionElement;
import com.selrania.model.InspectionPoint;
import com.selrania.model.Report;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.User;
import com.selrania.model.VehicleCondition;
import com.selrania.tasks.generic.ResponsePackage;
import com.selrania.tasks.generic.ResponseType;
import com.selrania.ui.NewInspectionActivity;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Has no fields; everything the report needs comes from the parameters or from static state read
 * while CreatePDF runs.
 */
public class PDFHandler {
	/**
     * Generates a PDF report of the current inspection
     * */
    public static ResponsePackage CreatePDF(Context context, boolean isLarge, String address) {

        // isLarge picks the "big" or "normal" file name, whether the pictures page is added and
        // which report field gets the file; address is printed as it stands after "LOCATION: ".
        // The document is created outside the try so that finally can close it on every path, and
        // closing it is what completes the PDF before the method returns.
        Document document = new Document(PageSize.A4);
        // Assigned only as the last step of the try; each catch returns its own error package, so
        // the final return is reached only after rp has been set.
        ResponsePackage rp;

        // The same report object is written back through the static field below (timestamp, file),
        // so the caller sees those changes on it.
        Report mReport = NewInspectionActivity.mReport;

        try {
            // Supplies the time zone used for the file name and the DATE line, and the driver id
            // that ends the file name.
            User u = Core.USER;

            // All fonts are Times Roman, sizes in points: 12 bold for the main title, 10 bold for
            // section labels, 8 for table and point text, 7 for the subtitle, the date and trailer
            // point text, 5 for bullets.
            Font fontTitle = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
            Font fontSubTitle = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
            Font fontRegular = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL);
            Font fontRegularBold = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.BOLD);
            Font fontSmall = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.NORMAL);
            Font fontTableHeader = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.BOLD, BaseColor.BLACK);
            Font fontBullet = new Font(Font.FontFamily.TIMES_ROMAN, 5, Font.NORMAL);

            File dir = Core.getAlbumStorageDir();
            if (!dir.exists()) {
                dir.mkdir();
            }   

            Date date = new Date();
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown user
            // setting shifts the printed times instead of throwing.
            TimeZone timeZone = TimeZone.getTimeZone(u.TimeZone());
            String file;
            String size = (isLarge) ? "big" : "normal";
            // For isLarge the name reads report_big_<formatted date>_<driver id>.pdf, otherwise
            // report_normal_…; the one Date instance is shared by the file name, the DATE line and
            // the stored timestamp, so all three agree.
            file = dir.toString()+ "/report_" + size + "_" +
            		Core.formatReport(date, timeZone) + "_" + u.getHosDriverId() + ".pdf";
            File reportFile = new File(file);      
            // Deleting an existing file of the same name first means a second run that yields an
            // identical name replaces the earlier report.
            if (reportFile.exists()) {
                reportFile.delete();
            }       

            reportFile.createNewFile();
            // iText needs the writer bound to the document before open(); every later document.add
            // is written to this file stream.
            PdfWriter.getInstance(document, new FileOutputStream(file));

            document.open();

            Paragraph title = new Paragraph("DRIVER'S VEHICLE INSPECTION REPORT", 
                    fontSubTitle);
            title.setAlignment(Element.ALIGN_CENTER);
            // The title was built above but is only added after this blank paragraph, so the blank
            // line sits above the title.
            document.add(new Paragraph(" "));

            Paragraph subtitle = new Paragraph("AS REQUIRED BY THE D.O.T FEDERAL MOTOR CARRIER AND MTO SAFETY REGULATIONS", 
                    fontSmall);
            subtitle.setAlignment(Element.ALIGN_CENTER);
            document.add(title);
            document.add(subtitle);
            document.add(new Paragraph(""));

            // Set as soon as the header is written, so the timestamp stays on the report even if a
            // later step fails and an error package is returned.
            NewInspectionActivity.mReport.setTimestamp(date.getTime());

            Paragraph subject = new Paragraph("DATE: " + Core.formatDate(date, timeZone), 
                    fontSmall);
            subject.setAlignment(Element.ALIGN_RIGHT);
            document.add(subject);

            document.add(new Paragraph(" "));

            PdfPCell spaceCell = new PdfPCell(new Phrase(""));
            spaceCell.setBorder(Rectangle.NO_BORDER);

            // Works as a template for borderless, centred cells: its phrase is swapped before each
            // addCell, so carrier name, location and every section label share this formatting.
            PdfPCell myCell = new PdfPCell(new Phrase(""));
            myCell.setBorder(Rectangle.NO_BORDER);
            myCell.setHorizontalAlignment(Element.ALIGN_CENTER);

            // Header template: light grey background, centred both ways, 5 points of padding; each
            // column heading is set on it in turn.
            PdfPCell tableHeaderCell = new PdfPCell(new Phrase(""));
            tableHeaderCell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            tableHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableHeaderCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tableHeaderCell.setPadding(5);

            // Data template: 5 points of padding, centred, default border; reused for each value
            // cell in the vehicle and trailer tables.
            PdfPCell tableDataCell = new PdfPCell(new Phrase(""));
            tableDataCell.setPadding(5);
            tableDataCell.setHorizontalAlignment(Element.ALIGN_CENTER);

            // Two columns, so carrier name and location fill one row side by side, carrier on the
            // left.
            PdfPTable carrierTable = new PdfPTable(2);

            Paragraph paragCarrierName = new Paragraph("CARRIER NAME: " + Core.USER.getCarrierName(), fontTitle);

            Paragraph paragLocation = new Paragraph("LOCATION: " + address, fontTitle);

            myCell.setPhrase(paragCarrierName);                 
            carrierTable.addCell(myCell);

            myCell.setPhrase(paragLocation);
            carrierTable.addCell(myCell);
            document.add(carrierTable);
            
            document.add(new Paragraph("\n"));

            // Vehicle Information
            PdfPTable vehicleInformationTitleTable = new PdfPTable(1);
            document.add(new Paragraph(" "));
            // Section labels go in a one-column borderless table so they line up with the tables
            // below rather than being plain paragraphs.
            myCell.setPhrase(new Paragraph("VEHICLE INFORMATION", fontTitle));
            vehicleInformationTitleTable.addCell(myCell);
            document.add(vehicleInformationTitleTable);

            PdfPTable table;
            
            // The Canada rule adds a LIC. PLATE column (5 versus 4). The flag is read again before
            // each optional header and data cell, so the rows line up only if it gives the same
            // answer for the whole call.
            if (Utils.IsCanadaRule()) {
            	table = new PdfPTable(5);    
            } else {
            	table = new PdfPTable(4);
            }
            
            // 5 points of space above and below, spanning the full content width.
            table.setSpacingBefore(5f);
            table.setSpacingAfter(5f);
            table.setWidthPercentage(100);
            
            tableHeaderCell.setPhrase(new Paragraph("VEHICLE/TRUCK NO.", fontTableHeader));
            table.addCell(tableHeaderCell);
            tableHeaderCell.setPhrase(new Paragraph("VIN", fontTableHeader));
            table.addCell(tableHeaderCell);
            if (Utils.IsCanadaRule()) {
                tableHeaderCell.setPhrase(new Paragraph("LIC. PLATE", fontTableHeader));
                table.addCell(tableHeaderCell);
            }
            tableHeaderCell.setPhrase(new Paragraph("REGISTERED ON", fontTableHeader));
            table.addCell(tableHeaderCell);
            tableHeaderCell.setPhrase(new Paragraph("ODOMETER READING", fontTableHeader));
            table.addCell(tableHeaderCell);

            // Data cells must follow the header order exactly; tractor values come from the
            // Tractor singleton and the odometer from the report, giving one data row under the
            // header row.
            tableDataCell.setPhrase(new Paragraph(Tractor.getInstance().getNumber(), fontRegular));
            table.addCell(tableDataCell);
            tableDataCell.setPhrase(new Paragraph(Tractor.getInstance().getVIN(), fontRegular));
            table.addCell(tableDataCell);
            if (Utils.IsCanadaRule()) {
                tableDataCell.setPhrase(new Paragraph(Tractor.getInstance().getLicensePlate(), fontRegular));
                table.addCell(tableDataCell);
                
            }
            tableDataCell.setPhrase(new Paragraph(Tractor.getInstance().getRegistration(), 
                    fontRegular));
            table.addCell(tableDataCell);
            tableDataCell.setPhrase(new Paragraph(mReport.getOdometer(), fontRegular));
            table.addCell(tableDataCell);

            document.add(table);
            document.add(new Paragraph(" "));

            // Trailer Information
            if (Utils.IsCanadaRule()) {
            	// Under the Canada rule trailer details come straight after the vehicle table and
            	// before the defect lists; trailer defect lists are printed only in the other
            	// branch further down.
            	PdfPTable trailerInformationTitleTable = new PdfPTable(1);
                myCell.setPhrase(new Paragraph("TRAILER INFORMATION", fontTitle));
                trailerInformationTitleTable.addCell(myCell);
                document.add(trailerInformationTitleTable);

                // Table
                table = new PdfPTable(5);
                table.setSpacingBefore(5f);
                table.setSpacingAfter(5f);
                table.setWidthPercentage(100);

                // Five headings here, including LIC. PLATE, match the five columns.
                tableHeaderCell.setPhrase(new Paragraph("TRAILER(S) NO.(S).", fontTableHeader));
                table.addCell(tableHeaderCell);
                tableHeaderCell.setPhrase(new Paragraph("VIN", fontTableHeader));
                table.addCell(tableHeaderCell);
                tableHeaderCell.setPhrase(new Paragraph("LIC. PLATE", fontTableHeader));
                table.addCell(tableHeaderCell);
                tableHeaderCell.setPhrase(new Paragraph("REGISTERED ON", fontTableHeader));
                table.addCell(tableHeaderCell);
                tableHeaderCell.setPhrase(new Paragraph("SEAL NUMBER", fontTableHeader));
                table.addCell(tableHeaderCell);

                // Trailer identity comes from the Trailer singleton, the seal number from the
                // report; five values fill the single data row.
                tableDataCell.setPhrase(new Paragraph(Trailer.getInstance().getNumber(), 
                        fontRegular));
                table.addCell(tableDataCell);
                tableDataCell.setPhrase(new Paragraph(Trailer.getInstance().getVIN(), 
                        fontRegular));
                table.addCell(tableDataCell);
                tableDataCell.setPhrase(new Paragraph(Trailer.getInstance().getLicensePlate(), 
                        fontRegular));
                table.addCell(tableDataCell);
                tableDataCell.setPhrase(new Paragraph(Trailer.getInstance().getRegistration(), 
                        fontRegular));
                table.addCell(tableDataCell);
                tableDataCell.setPhrase(new Paragraph(mReport.getSealNumber(), 
                        fontRegular));
                table.addCell(tableDataCell);

                document.add(table);
                document.add(new Paragraph(" "));
            }

            // The trailer list is used only by the non-Canada branch below.
            List<InspectionElement> vehicleInspectionElements = 
            		mReport.getVehicleInspectionDataElements();
            List<InspectionElement> trailerInspectionElements = 
            		mReport.getTrailerInspectionDataElements();

            // Conversion of the checkbox images from the mobile to PDF usable data
            BitmapDrawable bmChecked;
            BitmapDrawable bmUnchecked;
            ByteArrayOutputStream stream;
            Log.d("before Converted");
            // The checkbox drawables are cast to BitmapDrawable and encoded once as PNG; Android
            // ignores the quality value for PNG, which is lossless. These bytes are reused to
            // build every checked box in the document.
            bmChecked = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.checkbox_checked);
            Bitmap imageChecked = bmChecked.getBitmap();
            stream = new ByteArrayOutputStream();
            imageChecked.compress(Bitmap.CompressFormat.PNG, 100, stream);

            Log.d("Converted");

            // The unchecked image gets its own stream so the two PNG byte arrays never mix.
            bmUnchecked = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.checkbox_unchecked);
            Bitmap imageUnchecked = bmUnchecked.getBitmap();
            ByteArrayOutputStream streamUnchecked = new ByteArrayOutputStream();
            imageUnchecked.compress(Bitmap.CompressFormat.PNG, 100, streamUnchecked);

            // Vehicle Points
            for (InspectionElement mInspectionElement : vehicleInspectionElements) {
                // An element with an empty name adds no heading; its rows follow the previous
                // content directly.
                if (mInspectionElement.getName().length() > 0) {
                    document.add(new Paragraph("\n"));
                    document.add(new Paragraph(mInspectionElement.getName()));
                    document.add(new Paragraph(" "));
                }
                int currentCount = 0;

                // Rows needed is the longer list. Example: 3 minor and 5 major points give 5 rows;
                // rows 0–2 show both sides, rows 3 and 4 have a blank left cell.
                int minorPointsCount = mInspectionElement.getMinorDefects().size();
                int majorPointsCount = mInspectionElement.getMajorDefects().size();
                if (minorPointsCount < majorPointsCount) {
                    currentCount = majorPointsCount;
                } else {
                    currentCount = minorPointsCount;
                }        

                // Each row is its own full-width two-column table: minor point on the left, major
                // point on the right at the same index.
                for (int j = 0; j < currentCount; j++) {
                    table = new PdfPTable(2);
                    table.setWidthPercentage(100);
                    if (j < mInspectionElement.getMinorDefects().size()) {
                        InspectionPoint mInspectionPoint = 
                        		mInspectionElement.getMinorDefects().get(j);
                        Image checkBox;
                        // A point selected in the inspection shows the checked image; any other
                        // point shows the unchecked one.
                        if(mInspectionPoint.isSelected()) {
                            // Each cell needs its own Image, so one is built from the shared PNG
                            // bytes every time.
                            checkBox = Image.getInstance(stream.toByteArray());
                        } else {
                            checkBox = Image.getInstance(streamUnchecked.toByteArray());
                        }
                        // Shrinks the checkbox to 70% of the bitmap's size so it sits beside
                        // 8-point text.
                        checkBox.scalePercent(70);                        
                        PdfPCell checkBoxCell = new PdfPCell(checkBox);
                        checkBoxCell.setBorder(Rectangle.NO_BORDER);

                        // Fixed widths 22 + 224 = 246 points with locked width keep the checkbox
                        // column narrow whatever the text length; point text is upper-cased.
                        PdfPTable table_points = new PdfPTable(2);
                        float columnWidths[] = {22f, 224f};  
                        table_points.setTotalWidth(columnWidths);
                        table_points.setLockedWidth(true);
                        table_points.addCell(checkBoxCell);

                        Paragraph pointTitle = new Paragraph(mInspectionPoint.getText().toUpperCase(),
                                fontRegular);
                        PdfPCell cellPoints = new PdfPCell(pointTitle);
                        cellPoints.setBorder(Rectangle.NO_BORDER);                        
                        table_points.addCell(cellPoints);

                        // Wrapping the nested table in a borderless cell makes the checkbox and
                        // text take one cell of the row.
                        PdfPCell mainCell_TableBullet = new PdfPCell(table_points);
                        mainCell_TableBullet.setBorder(Rectangle.NO_BORDER);
                        mainCell_TableBullet.setVerticalAlignment(Element.ALIGN_CENTER);
                        table.addCell(mainCell_TableBullet);
                    } else {
                        // A borderless blank cell keeps the row at two cells once this side runs
                        // out of points, so later major points stay in the right column.
                        PdfPCell blackCell = new PdfPCell(new Paragraph(" "));
                        blackCell.setBorder(Rectangle.NO_BORDER);
                        table.addCell(blackCell);
                    }

                    // Same build as the left side, from the major list at the same index.
                    if (j < mInspectionElement.getMajorDefects().size()) {
                        InspectionPoint mInspectionPoint = 
                        		mInspectionElement.getMajorDefects().get(j);
                        Image checkBox;
                        if(mInspectionPoint.isSelected()) {
                            checkBox = Image.getInstance(stream.toByteArray());
                        } else {
                            checkBox = Image.getInstance(streamUnchecked.toByteArray());
                        }
                        checkBox.scalePercent(70);                        
                        PdfPCell checkBoxCell = new PdfPCell(checkBox);
                        checkBoxCell.setBorder(Rectangle.NO_BORDER);

                        PdfPTable table_points = new PdfPTable(2);
                        float columnWidths[] = {22f, 224f};  
                        table_points.setTotalWidth(columnWidths);
                        table_points.setLockedWidth(true);
                        table_points.addCell(checkBoxCell);

                        Paragraph pointTitle2 = new Paragraph(mInspectionPoint.getText().toUpperCase(),
                                fontRegular);
                        PdfPCell cellPoints = new PdfPCell(pointTitle2);
                        cellPoints.setBorder(Rectangle.NO_BORDER);                        
                        table_points.addCell(cellPoints);

                        PdfPCell mainCell_TableBullet = new PdfPCell(table_points);
                        mainCell_TableBullet.setBorder(Rectangle.NO_BORDER);
                        mainCell_TableBullet.setVerticalAlignment(Element.ALIGN_CENTER);
                        table.addCell(mainCell_TableBullet);
                    } else {
                        PdfPCell blackCell = new PdfPCell(new Paragraph(" "));
                        blackCell.setBorder(Rectangle.NO_BORDER);
                        table.addCell(blackCell);
                    }

                    // Each row table is added straight away, so the rows stack in list order.
                    document.add(table);
                }         
            }
            document.add(new Paragraph(" "));

            // Trailer Information
            if (!Utils.IsCanadaRule()) {
                // Outside the Canada rule the trailer section comes after the vehicle defect
                // lists, has four columns with no license plate, and is followed by the trailer
                // defect lists.
                PdfPTable trailerInformationTable = new PdfPTable(1);

                myCell.setPhrase(new Paragraph("TRAILER INFORMATION", fontTitle));
                trailerInformationTable.addCell(myCell);
                document.add(trailerInformationTable);

                table = new PdfPTable(4);
                table.setSpacingBefore(5f);
                table.setSpacingAfter(5f);
                table.setWidthPercentage(100);

                // Four headings match the four columns created above.
                tableHeaderCell.setPhrase(new Paragraph("TRAILER(S) NO.(S).", fontTableHeader));
                table.addCell(tableHeaderCell);
                tableHeaderCell.setPhrase(new Paragraph("VIN", fontTableHeader));
                table.addCell(tableHeaderCell);
                tableHeaderCell.setPhrase(new Paragraph("REGISTERED ON", fontTableHeader));
                table.addCell(tableHeaderCell);
                tableHeaderCell.setPhrase(new Paragraph("SEAL NUMBER", fontTableHeader));
                table.addCell(tableHeaderCell);

                // Values in the header's order: number, VIN, registration, then the report's seal
                // number.
                tableDataCell.setPhrase(new Paragraph(Trailer.getInstance().getNumber(), 
                        fontRegular));
                table.addCell(tableDataCell);
                tableDataCell.setPhrase(new Paragraph(Trailer.getInstance().getVIN(), 
                        fontRegular));
                table.addCell(tableDataCell);
                tableDataCell.setPhrase(new Paragraph(Trailer.getInstance().getRegistration(), 
                        fontRegular));
                table.addCell(tableDataCell);
                tableDataCell.setPhrase(new Paragraph(mReport.getSealNumber(), 
                        fontRegular));
                table.addCell(tableDataCell);

                document.add(table);
                document.add(new Paragraph(" "));

                // Trailer Points
                for (InspectionElement mInspectionElement : trailerInspectionElements) {
                    // Here the name comes before the newline paragraph, the reverse of the vehicle
                    // lists where the spacing comes first.
                    if (mInspectionElement.getName().length() > 0) {
                        document.add(new Paragraph(mInspectionElement.getName()));
                        document.add(new Paragraph("\n"));
                    }
                    int currentCount = 0;
                    // The same longer-list rule as for vehicle points decides how many rows this
                    // element gets.
                    int minorPointsCount = mInspectionElement.getMinorDefects().size();
                    int majorPointsCount = mInspectionElement.getMajorDefects().size();
                    if (minorPointsCount < majorPointsCount) {
                        currentCount = majorPointsCount;
                    } else {
                        currentCount = minorPointsCount;
                    }        

                    // Same row layout as the vehicle lists, indexed by k: minor left, major right,
                    // blank borderless cell where a list is shorter.
                    for (int k = 0; k < currentCount; k++) {    
                        table = new PdfPTable(2);
                        table.setWidthPercentage(100);

                        if (k < mInspectionElement.getMinorDefects().size()) {
                            InspectionPoint mInspectionPoint = 
                            		mInspectionElement.getMinorDefects().get(k);
                            Image checkBox;
                            if(mInspectionPoint.isSelected()) {
                                checkBox = Image.getInstance(stream.toByteArray());
                            } else {
                                checkBox = Image.getInstance(streamUnchecked.toByteArray());
                            }
                            checkBox.scalePercent(70);                        
                            PdfPCell checkBoxCell = new PdfPCell(checkBox);
                            checkBoxCell.setBorder(Rectangle.NO_BORDER);

                            PdfPTable table_points = new PdfPTable(2);
                            float columnWidths[] = {22f, 224f};  
                            table_points.setTotalWidth(columnWidths);
                            table_points.setLockedWidth(true);
                            table_points.addCell(checkBoxCell);

                            // Trailer point text uses the 7-point font, one point smaller than
                            // vehicle point text.
                            Paragraph pointTitle = new Paragraph(mInspectionPoint.getText().toUpperCase(),
                                    fontSmall);
                            PdfPCell cellPoints = new PdfPCell(pointTitle);
                            cellPoints.setBorder(Rectangle.NO_BORDER);                        
                            table_points.addCell(cellPoints);

                            PdfPCell mainCell_TableBullet = new PdfPCell(table_points);
                            mainCell_TableBullet.setBorder(Rectangle.NO_BORDER);
                            mainCell_TableBullet.setVerticalAlignment(Element.ALIGN_CENTER);
                            table.addCell(mainCell_TableBullet);
                        } else {
                            PdfPCell blackCell = new PdfPCell(new Paragraph(" "));
                            blackCell.setBorder(Rectangle.NO_BORDER);
                            table.addCell(blackCell);
                        }

                        if (k < mInspectionElement.getMajorDefects().size()) {
                            InspectionPoint mInspectionPoint = 
                            		mInspectionElement.getMajorDefects().get(k);
                            Image checkBox;
                            if(mInspectionPoint.isSelected()) {
                                checkBox = Image.getInstance(stream.toByteArray());
                            } else {
                                checkBox = Image.getInstance(streamUnchecked.toByteArray());
                            }
                            checkBox.scalePercent(70);                        
                            PdfPCell checkBoxCell = new PdfPCell(checkBox);
                            checkBoxCell.setBorder(Rectangle.NO_BORDER);

                            PdfPTable table_points = new PdfPTable(2);
                            float columnWidths[] = {22f, 224f};  
                            table_points.setTotalWidth(columnWidths);
                            table_points.setLockedWidth(true);
                            table_points.addCell(checkBoxCell);

                            Paragraph pointTitle2 = new Paragraph(mInspectionPoint.getText().toUpperCase(),
                                    fontSmall);
                            PdfPCell cellPoints = new PdfPCell(pointTitle2);
                            cellPoints.setBorder(Rectangle.NO_BORDER);                        
                            table_points.addCell(cellPoints);

                            PdfPCell mainCell_TableBullet = new PdfPCell(table_points);
                            mainCell_TableBullet.setBorder(Rectangle.NO_BORDER);
                            mainCell_TableBullet.setVerticalAlignment(Element.ALIGN_CENTER);
                            table.addCell(mainCell_TableBullet);
                        } else {
                            PdfPCell blackCell = new PdfPCell(new Paragraph(" "));
                            blackCell.setBorder(Rectangle.NO_BORDER);
                            table.addCell(blackCell);
                        }

                        document.add(table);

                    }         
                    // A blank paragraph after every trailer element separates it from the next
                    // one.
                    document.add(new Paragraph(" "));
                }
            }

            // Remarks, condition and signatures always start on a fresh page.
            document.newPage();

            // A null remark skips the block; an empty string still prints the "Remarks:" label.
            if (mReport.getRemarks() != null) {
                document.add(new Paragraph("Remarks:", fontRegularBold));
                document.add(new Paragraph(mReport.getRemarks(), fontRegular));
                document.add(new Paragraph(" "));
            }

            document.add(new Paragraph(" "));

            // One-column table with three rows, one per vehicle condition.
            PdfPTable tableCheckbox = new PdfPTable(1);
            tableCheckbox.setWidthPercentage(100);
            Image checkBox;
            // Only the row matching the report's condition gets the checked image; a condition
            // equal to none of the three leaves all three unchecked.
            if(mReport.getCondition() == VehicleCondition.SATISFACTORY) {
                checkBox = Image.getInstance(stream.toByteArray());
            } else {
                checkBox = Image.getInstance(streamUnchecked.toByteArray());
            }
            checkBox.scalePercent(70);                        
            PdfPCell checkBoxCell = new PdfPCell(checkBox);
            checkBoxCell.setBorder(Rectangle.NO_BORDER);

            PdfPTable table_points_checkBox = new PdfPTable(2);
            // 22 + 500 = 522 points, close to the 523-point content width of A4 with iText's
            // default 36-point margins.
            float columnWidths_checkBox[] = {22f, 500f};  
            table_points_checkBox.setTotalWidth(columnWidths_checkBox);
            table_points_checkBox.setLockedWidth(true);
            table_points_checkBox.addCell(checkBoxCell);

            Paragraph pointTitleCheckBox = new Paragraph(
                    "CONDITION OF THE ABOVE VEHICLE IS SATISFACTORY. NO MAJOR OR MINOR DEFECTS WERE FOUND",
                    fontRegular);
            PdfPCell cellPointsCheckBox = new PdfPCell(pointTitleCheckBox);
            cellPointsCheckBox.setBorder(Rectangle.NO_BORDER);                        
            table_points_checkBox.addCell(cellPointsCheckBox);

            PdfPCell mainCell_TableBulletCheckBox = new PdfPCell(table_points_checkBox);
            mainCell_TableBulletCheckBox.setBorder(Rectangle.NO_BORDER);
            mainCell_TableBulletCheckBox.setVerticalAlignment(Element.ALIGN_CENTER);
            tableCheckbox.addCell(mainCell_TableBulletCheckBox);

            // Check Box
            if(mReport.getCondition() == VehicleCondition.DEFECTS_CORRECTED) {
                checkBox = Image.getInstance(stream.toByteArray());
            } else {
                checkBox = Image.getInstance(streamUnchecked.toByteArray());
            }
            checkBox.scalePercent(70);
            // Fresh cell and nested-table objects are made for every condition row, since the
            // table already holds the earlier rows.
            checkBoxCell = new PdfPCell(checkBox);
            checkBoxCell.setBorder(Rectangle.NO_BORDER);

            table_points_checkBox = new PdfPTable(2);
            float columnWidths2_checkBox[] = {22f, 500f};  
            table_points_checkBox.setTotalWidth(columnWidths2_checkBox);
            table_points_checkBox.setLockedWidth(true);
            table_points_checkBox.addCell(checkBoxCell);

            // Shown checked only when the condition is DEFECTS_CORRECTED.
            pointTitleCheckBox = new Paragraph("ABOVE DEFECTS CORRECTED", fontRegular);
            cellPointsCheckBox = new PdfPCell(pointTitleCheckBox);
            cellPointsCheckBox.setBorder(Rectangle.NO_BORDER);         
            table_points_checkBox.addCell(cellPointsCheckBox);

            mainCell_TableBulletCheckBox = new PdfPCell(table_points_checkBox);
            mainCell_TableBulletCheckBox.setBorder(Rectangle.NO_BORDER);
            mainCell_TableBulletCheckBox.setVerticalAlignment(Element.ALIGN_CENTER);
            tableCheckbox.addCell(mainCell_TableBulletCheckBox);


            // Check Box
            if(mReport.getCondition() == VehicleCondition.DEFECTS_NOT_CORRECTED) {
                // Shown checked only when the condition is DEFECTS_NOT_CORRECTED.
                checkBox = Image.getInstance(stream.toByteArray());
            } else {
                checkBox = Image.getInstance(streamUnchecked.toByteArray());
            }
            checkBox.scalePercent(70);                        
            checkBoxCell = new PdfPCell(checkBox);
            checkBoxCell.setBorder(Rectangle.NO_BORDER);

            table_points_checkBox = new PdfPTable(2);
            float columnWidths3_checkBox[] = {22f, 500f};  
            table_points_checkBox.setTotalWidth(columnWidths3_checkBox);
            table_points_checkBox.setLockedWidth(true);
            table_points_checkBox.addCell(checkBoxCell);

            pointTitleCheckBox = new Paragraph(
                    "ABOVE DEFECTS NEED TO BE CORRECTED FOR SAFE OPERATION OF VEHICLE",
                    fontRegular);
            cellPointsCheckBox = new PdfPCell(pointTitleCheckBox);
            cellPointsCheckBox.setBorder(Rectangle.NO_BORDER);                        
            table_points_checkBox.addCell(cellPointsCheckBox);

            mainCell_TableBulletCheckBox = new PdfPCell(table_points_checkBox);
            mainCell_TableBulletCheckBox.setBorder(Rectangle.NO_BORDER);
            mainCell_TableBulletCheckBox.setVerticalAlignment(Element.ALIGN_CENTER);
            tableCheckbox.addCell(mainCell_TableBulletCheckBox);

            // Added after the remarks, so the three condition rows appear beneath them.
            document.add(tableCheckbox);

            // Column count comes from the report's signature count; each signature below whose
            // image file exists adds one cell, so this number sets how many signatures share a
            // row.
            PdfPTable tableBulletTitle = new PdfPTable(mReport.getSignatures());
            tableBulletTitle.setSpacingBefore(5f);
            tableBulletTitle.setSpacingAfter(5f);
            tableBulletTitle.setWidthPercentage(100);

            PdfPTable signatureTable = new PdfPTable(1);   

            // Signature images are scaled to fit a 200 × 200 point box, keeping their aspect
            // ratio, and centred in their cell.
            File driverSignature = mReport.getDriverSignature();           

            if (driverSignature.exists()) {
                Image signatureImage = Image.getInstance(driverSignature.getPath());
                signatureImage.scaleToFit(200, 200);
                signatureImage.setAlignment(Element.ALIGN_CENTER);
                signatureImage.setBorder(Rectangle.NO_BORDER);

                PdfPCell signature = new PdfPCell(signatureImage);
                signature.setBorder(Rectangle.NO_BORDER);
                signature.setHorizontalAlignment(Element.ALIGN_CENTER);
                signatureTable.addCell(signature);
                // Adding text under signature image
                String declaration = "DRIVER'S SIGNATURE";
                // The name the driver typed when signing replaces the user's names.
                String driverName = mReport.getDriverName().length() > 0 ? mReport.getDriverName()
                        : Core.USER.getFirstName() + " " + Core.USER.getLastName();
                // Example under the Canada rule, name "A B": "Inspection Conducted by A B", a
                // newline, then "I, A B, declare…"; if the name is blank after trimming, the
                // declaration line has no name. Outside the rule a non-blank name gives only the
                // first line, and a blank name leaves "DRIVER'S SIGNATURE".
                if(Core.USER != null && Utils.IsCanadaRule()){
                	declaration = "Inspection Conducted by " + driverName;
                	declaration += "\n";
                	if(Core.USER != null && driverName.trim().length() > 0){
                		declaration += "I, " + driverName + ", declare that the vehicle(s) listed has (have) been inspected in accordance with SCHEDULE 1(HTA O/Reg. 199/07).";
                	}else{
                		declaration += "I declare that the vehicle(s) listed has (have) been inspected in accordance with SCHEDULE 1(HTA O/Reg. 199/07).";
                	}
                }else if(Core.USER != null && driverName.trim().length() > 0){
                	declaration = "Inspection Conducted by " + driverName;
                }
                // The driver's label is bold and sits in the same one-column table directly under
                // the image.
                PdfPCell cellIHereby = new PdfPCell(new Paragraph(declaration, fontRegularBold));
                cellIHereby.setVerticalAlignment(Element.ALIGN_TOP);          
                cellIHereby.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellIHereby.setBorder(Rectangle.NO_BORDER);
                signatureTable.addCell(cellIHereby);

                // Driver image and label travel as one cell of the signature row.
                PdfPCell mainCell_SignatureTable = new PdfPCell(signatureTable);
                mainCell_SignatureTable.setBorder(Rectangle.NO_BORDER);
                tableBulletTitle.addCell(mainCell_SignatureTable);
            }

            // Mechanic Signature
            signatureTable = new PdfPTable(1);

            // A null mechanic file, or one that does not exist, adds no cell at all.
            File mechanicSignature = mReport.getMechanicSignature();           

            if (mechanicSignature != null && mechanicSignature.exists()) {
                Image signatureImage = Image.getInstance(mechanicSignature.getPath());
                signatureImage.scaleToFit(200, 200);
                signatureImage.setAlignment(Element.ALIGN_CENTER);
                signatureImage.setBorder(Rectangle.NO_BORDER);

                PdfPCell signature = new PdfPCell(signatureImage);
                signature.setBorder(Rectangle.NO_BORDER);
                signature.setHorizontalAlignment(Element.ALIGN_CENTER);
                signatureTable.addCell(signature);

                // Adding text under signature image
                String declaration = "MECHANIC'S SIGNATURE";
                // With a name the label reads "Mechanic: <name>"; with an empty name it stays
                // "MECHANIC'S SIGNATURE".
                if (mReport.getMechanicName().length() > 0) {
                	declaration = "Mechanic: " + mReport.getMechanicName();
                } 

                PdfPCell cellIHereby = new PdfPCell(new Paragraph(declaration, fontRegularBold));
                cellIHereby.setVerticalAlignment(Element.ALIGN_TOP);          
                cellIHereby.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellIHereby.setBorder(Rectangle.NO_BORDER);
                signatureTable.addCell(cellIHereby);

                PdfPCell mainCell_SignatureTable = new PdfPCell(signatureTable);
                mainCell_SignatureTable.setBorder(Rectangle.NO_BORDER);
                tableBulletTitle.addCell(mainCell_SignatureTable);
            }

            // Carrier Signature
            signatureTable = new PdfPTable(1);

            // Carrier signature follows the same rule: present and existing on disk, or no cell.
            File carrierSignature = mReport.getCarrierSignature();           

            if (carrierSignature != null && carrierSignature.exists()) {
                Image signatureImage = Image.getInstance(carrierSignature.getPath());
                signatureImage.scaleToFit(200, 200);
                signatureImage.setAlignment(Element.ALIGN_CENTER);
                signatureImage.setBorder(Rectangle.NO_BORDER);

                PdfPCell signature = new PdfPCell(signatureImage);
                signature.setBorder(Rectangle.NO_BORDER);
                signature.setHorizontalAlignment(Element.ALIGN_CENTER);
                signatureTable.addCell(signature);

                // Adding text under signature image
                String declaration = "CARRIER'S SIGNATURE";
                if (mReport.getCarrierName().length() > 0) {
                	declaration = "Carrier: " + mReport.getCarrierName();
                } 

                // The carrier label uses the regular font, unlike the bold driver and mechanic
                // labels.
                PdfPCell cellIHereby = new PdfPCell(new Paragraph(declaration, fontRegular));
                cellIHereby.setVerticalAlignment(Element.ALIGN_TOP);          
                cellIHereby.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellIHereby.setBorder(Rectangle.NO_BORDER);
                signatureTable.addCell(cellIHereby);

                PdfPCell mainCell_SignatureTable = new PdfPCell(signatureTable);
                mainCell_SignatureTable.setBorder(Rectangle.NO_BORDER);
                tableBulletTitle.addCell(mainCell_SignatureTable);
            }

            // The signature row is written once all the signature cells have been added.
            document.add(tableBulletTitle);

            // The pictures page is added only for the large report and only when at least one
            // picture exists.
            List<File> pictures = mReport.getPictures();
            if (isLarge && pictures.size() > 0) {
                document.newPage();
                Paragraph fotosTitle = new Paragraph("PICTURES", fontTitle);
                fotosTitle.setAlignment(Element.ALIGN_CENTER);
                document.add(fotosTitle);

                document.add(new Paragraph(" "));

                PdfPTable tableFotos = new PdfPTable(3);
                tableFotos.setWidthPercentage(100);
                // Always adds 9 cells so the 3-column grid has three full rows; with 4 pictures,
                // cells 0–3 hold images and 4–8 are blank. Pictures after the ninth are not
                // printed.
                for (int i = 0; i < 9; i++) {
                    if (i < pictures.size()) {
                        // Each picture is loaded from its file path and scaled to fit 180 × 180
                        // points, keeping its aspect ratio.
                        Image fotoImagen = Image.getInstance(pictures.get(i).getPath());
                        fotoImagen.scaleToFit(180, 180);
                        fotoImagen.setBorder(Rectangle.NO_BORDER);
                        PdfPCell fotoCell = new PdfPCell(fotoImagen);
                        fotoCell.setPadding(5);
                        fotoCell.setBorder(Rectangle.NO_BORDER);
                        fotoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        tableFotos.addCell(fotoCell);
                    } else {
                        PdfPCell fotoCell = new PdfPCell(new Phrase(" "));
                        fotoCell.setPadding(5);
                        fotoCell.setBorder(Rectangle.NO_BORDER);
                        fotoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        tableFotos.addCell(fotoCell);
                    }

                }
                document.add(tableFotos);
            }           

            // Response package
            rp = new ResponsePackage<Object>(ResponseType.OK, reportFile, null);
            // The large and normal variants go into separate report fields, so producing one does
            // not replace the other.
            if (isLarge) {
            	NewInspectionActivity.mReport.setReportLargeFile(reportFile);
            } else {
            	NewInspectionActivity.mReport.setReportFile(reportFile);
            }
        } catch (IOException e) {
           // Covers failures creating or writing the file and reading images (IOException); the
           // package has no file and carries the exception. Runtime exceptions are not caught and
           // propagate once finally has run.
           return new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, null, e);
        } catch (DocumentException e) {           
           // iText layout or content errors produce the same error type as I/O failures, so
           // callers see one failure kind.
           return new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, null, e);
        } finally {
            // Runs on success and on failure; closing the document writes the remaining PDF data
            // and closes the writer's output stream.
            document.close();
        }
        // Reached only on success, after the document has been closed.
        return rp;

    }
}
