/*
 * Static wrappers over MySQLClass for DVIR report rows, each opening a new MySQLClass on the
 * application context. Exceptions are caught without logging: insert and getItems then return
 * null, and the void methods just return. The two pending checks scan the statuses of every stored
 * report through getItems.
 */
package com.selrania.model.persistence;

import com.selrania.Core;
import com.selrania.logs.Log;
import com.selrania.model.ReportItem;

import java.util.List;

@SuppressWarnings({ "StaticMethodOnlyUsedInOneClass", "ClassNamingConvention" })
public class ReportDAO {
	protected static ReportDAO instance;

	protected static ReportDAO getInstance(){

		if(instance == null)
			instance = new ReportDAO();

		return instance;

	}

	// Stores the id returned by AddDVIRReport into the same item and returns that item. A null
	// item or any failure returns null.
	public static ReportItem insert(ReportItem item){
		
		try {
            Log.d("Full: "+ item.getPDFFileFullStatus());
			MySQLClass database = new MySQLClass(Core.getApplicationContext());
			item.setDVIRReportId(database.AddDVIRReport(item));
			return item;

		} catch (Exception e) {
			return null;
		}
	}

	public static void update(ReportItem item) {
		try {
			MySQLClass database = new MySQLClass(Core.getApplicationContext());
			database.UpdateDVIRReport(item);

		} catch (Exception e) {
		}
	}

	public static List<ReportItem> getItems(){
		try {
			MySQLClass database = new MySQLClass(Core.getApplicationContext());
			return database.GetDVIRReports();
		} catch (Exception e) {
			return null;
		}
	}

    // A null list from getItems (a failed read) gives false, and an empty list gives true.
    // Otherwise the result is false as soon as one report has either status equal to 1. For
    // example, a report with PDFFileStatus 0 and PDFFileFullStatus 0 passes.
    public static boolean IsNotPendingReport(){
        List<ReportItem> itens = getItems();
        if (itens == null){
            return false;
        }
        if (itens.size() == 0){
            return true;
        }
        else{
            boolean status = true;

            for (ReportItem item : itens) {
                if (item.getPDFFileStatus() == 1 || item.getPDFFileFullStatus() == 1){
                    status = false;
                    break;
                }
            }
            return status;
        }
    }

    // Adds PDFFileFullStatus 0 to the blocking cases, so the report with both statuses 0 makes
    // this check false.
    public static boolean IsNotPendingReportLogout(){
        List<ReportItem> itens = getItems();
        if (itens == null){
            return false;
        }
        if (itens.size() == 0){
            return true;
        }
        else{
            boolean status = true;
            for (ReportItem item : itens) {
                if (item.getPDFFileStatus() == 1 || item.getPDFFileFullStatus() == 1 || item.getPDFFileFullStatus() == 0){
                    status = false;
                    break;
                }
            }
            return status;
        }
    }

    public static void activateFullReport(){
        try {
            MySQLClass database = new MySQLClass(Core.getApplicationContext());
            database.ActivateDVIRReportFull();

        } catch (Exception e) {

        }
    }

    public static void delete(int id){
        try {
            MySQLClass database = new MySQLClass(Core.getApplicationContext());
            database.DeleteDVIRReport((id));

        } catch (Exception e) {

        }
    }
}
