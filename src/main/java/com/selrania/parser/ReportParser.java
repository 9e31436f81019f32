/*
 * Turns SOAP web-service replies into ResponsePackage results: a report listing becomes a
 * ReportList and also refills the shared Core report collection, an upload reply becomes an
 * Integer, and a download reply becomes decoded bytes. Each method catches any failure, including
 * a wrong cast of its argument, and returns an ERROR_EXECUTION package that holds the exception
 * and a null payload.
 */
package com.selrania.parser;

import android.util.Base64;

import com.selrania.Core;
import com.selrania.logs.Log;
import com.selrania.model.ReportList;
import com.selrania.model.ReportService;
import com.selrania.tasks.generic.ResponsePackage;
import com.selrania.tasks.generic.ResponseType;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ReportParser {

    public static ResponsePackage parseReports(Object type) {
        ResponseType response = ResponseType.OK;
        ReportList reportList = new ReportList();

        try {
            SoapObject result = (SoapObject) type;

            // A null response yields OK with an empty list and leaves the shared Core report
            // collection untouched.
            if (result == null) {
                return new ResponsePackage<>(response, reportList, null);
            }
            int resultSize = result.getPropertyCount();
            // The shared collection is cleared before parsing, so it ends up holding only this
            // response's reports; if parsing fails part-way it keeps those added before the
            // failure.
            Core.getAllReports().clear();

            // Properties 0 through count minus 2 are read, so the last property never becomes a
            // report; with zero or one property the loop does not run.
            for (int i = 0; i < resultSize-1; i++) {
                SoapObject ic = (SoapObject) result.getProperty(i);

                Log.d("Property: " + ic.toString() + " prop count: " + ic.getPropertyCount());

                int reportId = Integer.parseInt(ic.getProperty(0).toString());

                long time = Long.parseLong(ic.getProperty(1).toString());

                String reportDate = ic.getProperty(2).toString();

                String reportFile = "";

                // Field 3 is kept as the file name only when its text contains "report"; otherwise
                // the report gets an empty file name.
                if (ic.getProperty(3).toString().contains("report")) {
                    reportFile = ic.getProperty(3).toString();
                }

                // The field 1 value is scaled by 1000 here, so 1700 becomes 1700000.
                ReportService reportService = new ReportService(reportId, time * 1000, reportDate,  reportFile);
                Core.getAllReports().add(reportService);
                reportList.addReport(reportService);
            }
            return new ResponsePackage<>(response, reportList, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

    public static ResponsePackage parseUpload(Object type) {
        ResponseType response = ResponseType.OK;
        ReportList reportList = new ReportList();

        try {
            SoapPrimitive result = (SoapPrimitive) type;

            Log.d("Upload response: " + result.toString());

            // A reply whose text is not a decimal integer makes parseInt throw, which lands in the
            // catch below.
            return new ResponsePackage<>(response, Integer.parseInt(result.toString()), null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }


    public static ResponsePackage parseDownload(Object type){
        ResponseType response = ResponseType.OK;
        try {
            SoapPrimitive result = (SoapPrimitive) type;
            Log.d("Download response: " + result.toString());
            // Text that is not valid Base64 makes decode throw, giving an ERROR_EXECUTION package.
            byte [] responseBase64 = Base64.decode(result.toString(), Base64.DEFAULT);
            return new ResponsePackage<>(response, responseBase64, null);
        }catch (Exception ex){
            ex.printStackTrace();
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, ex);
        }
    }
}
