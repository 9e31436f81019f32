/*
 * Keeps vehicle inspection reports, driver records and tractor/trailer details in a local SQLite
 * database through Android's SQLiteOpenHelper, which runs onCreate for a new database file and
 * onUpgrade when the stored schema version is below MyConfig.DATABASE_VERSION. Each data method
 * opens a connection with getReadableDatabase or getWritableDatabase, runs one query or write, and
 * closes that connection before it returns, so no connection or cursor outlives a call and callers
 * need no open or close order. Model objects are turned into ContentValues and read back from
 * cursor rows field by field; the report reader goes by column position, while the driver and
 * information readers look columns up by name. Most failures are caught inside the method, so
 * callers get an empty list, null, 0 or no change instead of an exception. Information rows also
 * feed the objects returned by Tractor.getInstance() and Trailer.getInstance().
 */
package com.selrania.model.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrania.MasterApplication;
import com.selrania.logs.Log;
import com.selrania.model.Information;
import com.selrania.model.ReportItem;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance serves all three tables: dvirReport, driver and _information.
 */
public class MySQLClass extends SQLiteOpenHelper {

    /**
     * The null cursor factory makes the platform use its default cursors; the name and version
     * passed here decide whether onCreate or onUpgrade runs the first time a connection is opened.
     */
    public MySQLClass(Context context) {
        super(context, MasterApplication.DATABASE_NAME, null, MyConfig.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Reports are read back by column position, so the order of the columns here is what
            // GetDVIRReports depends on: DVIRReportId is index 0, Timestamp index 3, TractorNumber
            // index 5, and PDFFileFullStatus, the last column, index 66.
            db.execSQL("CREATE TABLE dvirReport(DVIRReportId INTEGER PRIMARY KEY AUTOINCREMENT, DVIRReportExternalId integer," +
						"HOSDriverId integer,Timestamp integer,PDFFileName text,TractorNumber text not null,TrailerNumber text not null,Satisfactory integer," +
						"DefectCorrected integer,CarrierSignature integer ,TruckAirCompressor integer,TruckAirLines integer,TruckBattery integer ," +
						"TruckBeltAndHoses integer,TruckBody integer,TruckBrakeAccessories integer,TruckBrakesParking integer ,TruckBrakesService integer," +
						"TruckClutch integer,TruckCouplingDevices integer,TruckDefroster integer,TruckDriveLine integer ,TruckEngine integer," +
						"TruckExhaust integer,TruckFifthWheel integer,TruckFluidLevels integer ,TruckFrameAndAssembly integer,TruckFrontAcle integer," +
						"TruckFuelTank integer,TruckHorn integer ,TruckLights integer,TruckMirrors integer,TruckMuffler integer,TruckOilPressure integer ," +
						"TruckRadiator integer,TruckRearEnd integer,TruckReflectors integer,TruckStarter integer ,TruckSteering integer," +
						"TruckSuspensionSystem integer,TruckTireChains integer,TruckTires integer ,TruckTransmission integer,TruckTripRecorder integer," +
						"TruckWheelsAndRims integer,TruckWindows integer ,TruckWindshieldWipers integer,TruckOther integer,TrailerBrakeConnections integer," +
						"TrailerBrakes integer ,TrailerCouplingDevices integer,TrailerCouplingPin integer,TrailerDoors integer,TrailerHitch integer ," +
						"TrailerLandingGear integer,TrailerLigths integer,TrailerReflectors integer,TrailerRoof integer ,TrailerSuspensionSystem integer," +
						"TrailerTarpaulin integer,TrailerTires integer,TrailerWheelsAndRims integer ,TrailerOther integer,Remarks text," +
						"PDFFileStatus integer,PDFFileNameFull text,PDFFileFullStatus integer)");
            // HOSDriverId is the primary key and is supplied by the caller rather than generated,
            // so two drivers with the same id cannot both be stored.
            db.execSQL("CREATE TABLE driver (HOSDriverId integer PRIMARY KEY, HOSUserName text not null, timeZone integer not null, " +
                    "wifi integer not null, firstName text not null, lastName text not null, carrierName text not null, ruleSetId integer not null)");
            // In this fresh layout registration and licensePlate come before type; in a table
            // built by upgrade cases 4 and 5 they come after it, which is why the information
            // readers look columns up by name.
            db.execSQL("CREATE TABLE _information(_id INTEGER PRIMARY KEY AUTOINCREMENT, number text,vin text not null,registration text,licensePlate text,type INTEGER not null)");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case applies just the change for that one target version, and the loop runs every
        // case from oldVersion + 1 up to newVersion in order. For example, an upgrade from 2 to 5
        // runs cases 3, 4 and 5.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
        // The order of the cases inside the switch does not decide the order of execution; the
        // loop variable does, so case 2 still runs before case 3. Versions with no case here, such
        // as 1 or anything above 5, do nothing.
        switch (version) {
            // Adds the two driver columns with defaults, so rows that already exist get an empty
            // carrierName and a ruleSetId of 0. When the same upgrade also ran case 2, the table
            // already has both columns; the exception this raises is caught, and the loop goes on
            // to the next version.
            case 3:
                try {
                    db.execSQL("ALTER TABLE driver ADD carrierName text default ''");
                    db.execSQL("ALTER TABLE driver ADD ruleSetId integer default 0");
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            // Builds the driver table at its full current layout and fills it from the _user
            // table.
            case 2:
                try {
                    db.execSQL("CREATE TABLE driver (HOSDriverId integer PRIMARY KEY, HOSUserName text not null, timeZone integer not null, " +
                            "wifi integer not null, firstName text not null, lastName text not null, carrierName text not null, ruleSetId integer not null)");
                    // Copies driver_id, username and wifi from each _user row and fills the fields
                    // _user does not have with 0 or an empty string, which meets the NOT NULL
                    // rules of the new table. A failure here is caught, so the driver table may
                    // exist but stay empty.
                    db.execSQL("INSERT INTO driver (HOSDriverId,HOSUserName,timeZone,wifi,firstName,lastName,carrierName,ruleSetId) " +
                            "select driver_id,username, 0, wifi, '','','',0 from _user");
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            // Existing information rows get an empty registration; the new column goes at the end
            // of the table, after type.
            case 4:
                try {
                    db.execSQL("ALTER TABLE _information ADD registration text default ''");
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            // As in case 4, existing rows get an empty licensePlate, and the column is appended
            // after registration.
            case 5:
                try {
                    db.execSQL("ALTER TABLE _information ADD licensePlate text default ''");
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
        }
        }
    }

    /**
     * Returns the new DVIRReportId as an int. SQLiteDatabase.insert returns -1 when the row is
     * rejected, and the method returns 0 when an exception is thrown before insert finishes, so
     * callers can tell a real row id from these two results.
     */
    public int AddDVIRReport(ReportItem model) {
        int id = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // DVIRReportId is left out so that AUTOINCREMENT assigns it. A null TractorNumber or
            // TrailerNumber breaks the NOT NULL rule, and then insert yields -1.
            ContentValues values = new ContentValues();
            values.put("DVIRReportExternalId", model.getDVIRReportExternalId());
            values.put("HOSDriverId", model.getHOSDriverId());
            values.put("Timestamp", model.getTimestamp());
            values.put("PDFFileName", model.getPDFFileName());
            values.put("TractorNumber", model.getTractorNumber());
            values.put("TrailerNumber", model.getTrailerNumber());

            values.put("Satisfactory", model.getSatisfactory());
            values.put("DefectCorrected", model.getDefectCorrected());
            values.put("CarrierSignature", model.getCarrierSignature());
            values.put("TruckAirCompressor", model.getTruckAirCompressor());
            values.put("TruckAirLines", model.getTruckAirLines());
            values.put("TruckBattery", model.getTruckBattery());
            values.put("TruckBeltAndHoses", model.getTruckBeltAndHoses());

            values.put("TruckBody", model.getTruckBody());
            values.put("TruckBrakeAccessories", model.getTruckBrakeAccessories());
            values.put("TruckBrakesParking", model.getTruckBrakesParking());
            values.put("TruckBrakesService", model.getTruckBrakesService());
            values.put("TruckClutch", model.getTruckClutch());
            values.put("TruckCouplingDevices", model.getTruckCouplingDevices());
            values.put("TruckDefroster", model.getTruckDefroster());

            values.put("TruckDriveLine", model.getTruckDriveLine());
            values.put("TruckEngine", model.getTruckEngine());
            values.put("TruckExhaust", model.getTruckExhaust());
            values.put("TruckFifthWheel", model.getTruckFifthWheel());
            values.put("TruckFluidLevels", model.getTruckFluidLevels());
            values.put("TruckFrameAndAssembly", model.getTruckFrameAndAssembly());
            values.put("TruckFrontAcle", model.getTruckFrontAcle());

            values.put("TruckFuelTank", model.getTruckFuelTank());
            values.put("TruckHorn", model.getTruckHorn());
            values.put("TruckLights", model.getTruckLights());
            values.put("TruckMirrors", model.getTruckMirrors());
            values.put("TruckMuffler", model.getTruckMuffler());
            values.put("TruckOilPressure", model.getTruckOilPressure());
            values.put("TruckRadiator", model.getTruckRadiator());

            values.put("TruckRearEnd", model.getTruckRearEnd());
            values.put("TruckReflectors", model.getTruckReflectors());
            values.put("TruckStarter", model.getTruckStarter());
            values.put("TruckSteering", model.getTruckSteering());
            values.put("TruckSuspensionSystem", model.getTruckSuspensionSystem());
            values.put("TruckTireChains", model.getTruckTireChains());
            values.put("TruckTires", model.getTruckTires());

            values.put("TruckTransmission", model.getTruckTransmission());
            values.put("TruckTripRecorder", model.getTruckTripRecorder());
            values.put("TruckWheelsAndRims", model.getTruckWheelsAndRims());
            values.put("TruckWindows", model.getTruckWindows());
            values.put("TruckWindshieldWipers", model.getTruckWindshieldWipers());
            values.put("TruckOther", model.getTruckOther());
            values.put("TrailerBrakeConnections", model.getTrailerBrakeConnections());

            values.put("TrailerBrakes", model.getTrailerBrakes());
            values.put("TrailerCouplingDevices", model.getTrailerCouplingDevices());
            values.put("TrailerCouplingPin", model.getTrailerCouplingPin());
            values.put("TrailerDoors", model.getTrailerDoors());
            values.put("TrailerHitch", model.getTrailerHitch());
            values.put("TrailerLandingGear", model.getTrailerLandingGear());
            values.put("TrailerLigths", model.getTrailerLigths());

            values.put("TrailerReflectors", model.getTrailerReflectors());
            values.put("TrailerRoof", model.getTrailerRoof());
            values.put("TrailerSuspensionSystem", model.getTrailerSuspensionSystem());
            values.put("TrailerTarpaulin", model.getTrailerTarpaulin());
            values.put("TrailerTires", model.getTrailerTires());
            values.put("TrailerWheelsAndRims", model.getTrailerWheelsAndRims());
            values.put("TrailerOther", model.getTrailerOther());

            values.put("Remarks", model.getRemarks());
            values.put("PDFFileStatus", model.getPDFFileStatus());
            values.put("PDFFileNameFull", model.getPDFFileNameFull());
            values.put("PDFFileFullStatus", model.getPDFFileFullStatus());

            // insert returns a long row id; the cast keeps only its low 32 bits, so the result
            // equals the row id only while that id fits in an int.
            id = (int) db.insert("dvirReport", null, values);

            // The connection is closed on both the success and the failure path, so each call
            // leaves no open connection behind.
            if (db != null && db.isOpen()) db.close();
        } catch (Exception E) {
            if (db != null && db.isOpen()) db.close();
        }
        return id;
    }

    /**
     * Overwrites every stored column of the row whose DVIRReportId matches the model, and
     * DVIRReportId itself is not changed. The model's id has to come from AddDVIRReport or
     * GetDVIRReports; if no row matches, nothing changes and no error is raised.
     */
    public void UpdateDVIRReport(ReportItem model) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DVIRReportExternalId", model.getDVIRReportExternalId());
            values.put("HOSDriverId", model.getHOSDriverId());
            values.put("Timestamp", model.getTimestamp());
            values.put("PDFFileName", model.getPDFFileName());
            values.put("TractorNumber", model.getTractorNumber());
            values.put("TrailerNumber", model.getTrailerNumber());

            values.put("Satisfactory", model.getSatisfactory());
            values.put("DefectCorrected", model.getDefectCorrected());
            values.put("CarrierSignature", model.getCarrierSignature());
            values.put("TruckAirCompressor", model.getTruckAirCompressor());
            values.put("TruckAirLines", model.getTruckAirLines());
            values.put("TruckBattery", model.getTruckBattery());
            values.put("TruckBeltAndHoses", model.getTruckBeltAndHoses());

            values.put("TruckBody", model.getTruckBody());
            values.put("TruckBrakeAccessories", model.getTruckBrakeAccessories());
            values.put("TruckBrakesParking", model.getTruckBrakesParking());
            values.put("TruckBrakesService", model.getTruckBrakesService());
            values.put("TruckClutch", model.getTruckClutch());
            values.put("TruckCouplingDevices", model.getTruckCouplingDevices());
            values.put("TruckDefroster", model.getTruckDefroster());

            values.put("TruckDriveLine", model.getTruckDriveLine());
            values.put("TruckEngine", model.getTruckEngine());
            values.put("TruckExhaust", model.getTruckExhaust());
            values.put("TruckFifthWheel", model.getTruckFifthWheel());
            values.put("TruckFluidLevels", model.getTruckFluidLevels());
            values.put("TruckFrameAndAssembly", model.getTruckFrameAndAssembly());
            values.put("TruckFrontAcle", model.getTruckFrontAcle());

            values.put("TruckFuelTank", model.getTruckFuelTank());
            values.put("TruckHorn", model.getTruckHorn());
            values.put("TruckLights", model.getTruckLights());
            values.put("TruckMirrors", model.getTruckMirrors());
            values.put("TruckMuffler", model.getTruckMuffler());
            values.put("TruckOilPressure", model.getTruckOilPressure());
            values.put("TruckRadiator", model.getTruckRadiator());

            values.put("TruckRearEnd", model.getTruckRearEnd());
            values.put("TruckReflectors", model.getTruckReflectors());
            values.put("TruckStarter", model.getTruckStarter());
            values.put("TruckSteering", model.getTruckSteering());
            values.put("TruckSuspensionSystem", model.getTruckSuspensionSystem());
            values.put("TruckTireChains", model.getTruckTireChains());
            values.put("TruckTires", model.getTruckTires());

            values.put("TruckTransmission", model.getTruckTransmission());
            values.put("TruckTripRecorder", model.getTruckTripRecorder());
            values.put("TruckWheelsAndRims", model.getTruckWheelsAndRims());
            values.put("TruckWindows", model.getTruckWindows());
            values.put("TruckWindshieldWipers", model.getTruckWindshieldWipers());
            values.put("TruckOther", model.getTruckOther());
            values.put("TrailerBrakeConnections", model.getTrailerBrakeConnections());

            values.put("TrailerBrakes", model.getTrailerBrakes());
            values.put("TrailerCouplingDevices", model.getTrailerCouplingDevices());
            values.put("TrailerCouplingPin", model.getTrailerCouplingPin());
            values.put("TrailerDoors", model.getTrailerDoors());
            values.put("TrailerHitch", model.getTrailerHitch());
            values.put("TrailerLandingGear", model.getTrailerLandingGear());
            values.put("TrailerLigths", model.getTrailerLigths());

            values.put("TrailerReflectors", model.getTrailerReflectors());
            values.put("TrailerRoof", model.getTrailerRoof());
            values.put("TrailerSuspensionSystem", model.getTrailerSuspensionSystem());
            values.put("TrailerTarpaulin", model.getTrailerTarpaulin());
            values.put("TrailerTires", model.getTrailerTires());
            values.put("TrailerWheelsAndRims", model.getTrailerWheelsAndRims());
            values.put("TrailerOther", model.getTrailerOther());

            values.put("Remarks", model.getRemarks());
            values.put("PDFFileStatus", model.getPDFFileStatus());
            values.put("PDFFileNameFull", model.getPDFFileNameFull());
            values.put("PDFFileFullStatus", model.getPDFFileFullStatus());

            // The id is passed as a bound string argument, and SQLite converts it to match the
            // integer key column.
            db.update("dvirReport", values, "DVIRReportId=?", new String[]{String.valueOf(model.getDVIRReportId())});

            if (db != null && db.isOpen()) db.close();
        } catch (Exception ignore) {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Loads every report row with no filter and no ordering, so the list follows whatever order
     * SQLite returns. An empty table, or an exception at any point, gives an empty or partly
     * filled list and never null.
     */
    public List<ReportItem> GetDVIRReports() {
        List<ReportItem> list = new ArrayList<ReportItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // Selecting "*" returns the columns in table order, and the index reads below assume
            // the layout from onCreate.
            cursor = db.query("dvirReport", new String[]{"*"}, null, null, null, null, null, null);

            // moveToFirst is false on an empty result, which skips the loop and leaves the list
            // empty.
            if (cursor.moveToFirst()) {
                do {
                    ReportItem feeds = new ReportItem();
                    // Each index is the column's place in the CREATE TABLE statement, counted from
                    // 0. For example, index 5 is TractorNumber, the sixth column, and index 3,
                    // Timestamp, is read as a long because it can hold values too large for an
                    // int.
                    feeds.setDVIRReportId(cursor.getInt(0));
                    feeds.setDVIRReportExternalId(cursor.getInt(1));
                    feeds.setHOSDriverId(cursor.getInt(2));
                    feeds.setTimestamp(cursor.getLong(3));
                    feeds.setPDFFileName(cursor.getString(4));
                    feeds.setTractorNumber(cursor.getString(5));
                    feeds.setTrailerNumber(cursor.getString(6));

                    feeds.setSatisfactory(cursor.getInt(7));
                    feeds.setDefectCorrected(cursor.getInt(8));
                    feeds.setCarrierSignature(cursor.getInt(9));
                    feeds.setTruckAirCompressor(cursor.getInt(10));
                    feeds.setTruckAirLines(cursor.getInt(11));
                    feeds.setTruckBattery(cursor.getInt(12));
                    feeds.setTruckBeltAndHoses(cursor.getInt(13));

                    feeds.setTruckBody(cursor.getInt(14));
                    feeds.setTruckBrakeAccessories(cursor.getInt(15));
                    feeds.setTruckBrakesParking(cursor.getInt(16));
                    feeds.setTruckBrakesService(cursor.getInt(17));
                    feeds.setTruckClutch(cursor.getInt(18));
                    feeds.setTruckCouplingDevices(cursor.getInt(19));
                    feeds.setTruckDefroster(cursor.getInt(20));

                    feeds.setTruckDriveLine(cursor.getInt(21));
                    feeds.setTruckEngine(cursor.getInt(22));
                    feeds.setTruckExhaust(cursor.getInt(23));
                    feeds.setTruckFifthWheel(cursor.getInt(24));
                    feeds.setTruckFluidLevels(cursor.getInt(25));
                    feeds.setTruckFrameAndAssembly(cursor.getInt(26));
                    feeds.setTruckFrontAcle(cursor.getInt(27));

                    feeds.setTruckFuelTank(cursor.getInt(28));
                    feeds.setTruckHorn(cursor.getInt(29));
                    feeds.setTruckLights(cursor.getInt(30));
                    feeds.setTruckMirrors(cursor.getInt(31));
                    feeds.setTruckMuffler(cursor.getInt(32));
                    feeds.setTruckOilPressure(cursor.getInt(33));
                    feeds.setTruckRadiator(cursor.getInt(34));

                    feeds.setTruckRearEnd(cursor.getInt(35));
                    feeds.setTruckReflectors(cursor.getInt(36));
                    feeds.setTruckStarter(cursor.getInt(37));
                    feeds.setTruckSteering(cursor.getInt(38));
                    feeds.setTruckSuspensionSystem(cursor.getInt(39));
                    feeds.setTruckTireChains(cursor.getInt(40));
                    feeds.setTruckTires(cursor.getInt(41));

                    feeds.setTruckTransmission(cursor.getInt(42));
                    feeds.setTruckTripRecorder(cursor.getInt(43));
                    feeds.setTruckWheelsAndRims(cursor.getInt(44));
                    feeds.setTruckWindows(cursor.getInt(45));
                    feeds.setTruckWindshieldWipers(cursor.getInt(46));
                    feeds.setTruckOther(cursor.getInt(47));
                    feeds.setTrailerBrakeConnections(cursor.getInt(48));

                    feeds.setTrailerBrakes(cursor.getInt(49));
                    feeds.setTrailerCouplingDevices(cursor.getInt(50));
                    feeds.setTrailerCouplingPin(cursor.getInt(51));
                    feeds.setTrailerDoors(cursor.getInt(52));
                    feeds.setTrailerHitch(cursor.getInt(53));
                    feeds.setTrailerLandingGear(cursor.getInt(54));
                    feeds.setTrailerLigths(cursor.getInt(55));

                    feeds.setTrailerReflectors(cursor.getInt(56));
                    feeds.setTrailerRoof(cursor.getInt(57));
                    feeds.setTrailerSuspensionSystem(cursor.getInt(58));
                    feeds.setTrailerTarpaulin(cursor.getInt(59));
                    feeds.setTrailerTires(cursor.getInt(60));
                    feeds.setTrailerWheelsAndRims(cursor.getInt(61));
                    feeds.setTrailerOther(cursor.getInt(62));

                    // Remarks and PDFFileNameFull are the only text columns after index 6; the
                    // other columns from index 7 on are read as ints.
                    feeds.setRemarks(cursor.getString(63));
                    feeds.setPDFFileStatus(cursor.getInt(64));
                    feeds.setPDFFileNameFull(cursor.getString(65));
                    feeds.setPDFFileFullStatus(cursor.getInt(66));

                    list.add(feeds);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignore) {
        } finally {
            // The finally block closes the cursor before the database, on success and on failure
            // alike.
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return list;
    }

    /**
     * Sets PDFFileFullStatus to 1 on every report whose status is currently 0. For example, rows
     * with statuses 0, 1 and 0 all end up at 1, and two rows are written. Rows whose status is
     * NULL do not match and stay as they are.
     */
    public void ActivateDVIRReportFull() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("PDFFileFullStatus", 1);

            // The text argument "0" is turned into the integer 0 by the column's integer affinity,
            // so it matches rows holding 0.
            db.update("dvirReport", values, "PDFFileFullStatus=?", new String[]{"0"});

            if (db != null && db.isOpen()) db.close();
        } catch (Exception ignore) {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Removes the report with the given DVIRReportId; an id that matches no row deletes nothing
     * and raises no error.
     */
    public void DeleteDVIRReport(int id) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.delete("dvirReport", "DVIRReportId= ?", new String[]{String.valueOf(id)});

            if (db != null && db.isOpen()) db.close();
        } catch (Exception ignore) {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Builds one User for each driver row; when the table is empty or the query fails, the list is
     * empty and the error is logged.
     */
    public List<User> getUsers() {
        List<User> users = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("driver", new String[]{"*"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Looking columns up by name keeps these reads right whatever order the
                    // columns are in, for example when ALTER TABLE in upgrade case 3 put
                    // carrierName and ruleSetId after the others. A name that is missing gives
                    // index -1, and the read then throws into the catch below.
                    int hosDriverId = cursor.getInt(cursor.getColumnIndex("HOSDriverId"));
                    String hosUserName = cursor.getString(cursor.getColumnIndex("HOSUserName"));
                    int timeZone = cursor.getInt(cursor.getColumnIndex("timeZone"));
                    int wifi = cursor.getInt(cursor.getColumnIndex("wifi"));
                    String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                    String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                    String carrierName = cursor.getString(cursor.getColumnIndex("carrierName"));
                    int ruleSetId = cursor.getInt(cursor.getColumnIndex("ruleSetId"));

                    User user = new User(hosDriverId, hosUserName, timeZone, wifi, firstName, lastName, carrierName, ruleSetId);
                    users.add(user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("MySQLClass.getUsers(): " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return users;
    }

    /**
     * Returns the driver whose HOSDriverId equals userId, or null when there is no such row or the
     * read fails.
     */
    public User getUser(int userId) {
        User user = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("driver", new String[]{"*"}, "HOSDriverId = ?", new String[]{String.valueOf(userId)}, null, null, null, null);

            // HOSDriverId is the primary key, so at most one row can match; with zero rows the
            // block is skipped and user stays null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                int hosDriverId = cursor.getInt(cursor.getColumnIndex("HOSDriverId"));
                String hosUserName = cursor.getString(cursor.getColumnIndex("HOSUserName"));
                int timeZone = cursor.getInt(cursor.getColumnIndex("timeZone"));
                int wifi = cursor.getInt(cursor.getColumnIndex("wifi"));
                String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                String carrierName = cursor.getString(cursor.getColumnIndex("carrierName"));
                int ruleSetId = cursor.getInt(cursor.getColumnIndex("ruleSetId"));

                user = new User(hosDriverId, hosUserName, timeZone, wifi, firstName, lastName, carrierName, ruleSetId);
            }
        } catch (Exception e) {
            Log.e("MySQLClass.getUser(): " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return user;
    }

    /**
     * Writes a new driver row using the id the User carries, with no generated key.
     */
    public void insertUser(User user) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("HOSDriverId", user.getHosDriverId());
            values.put("HOSUserName", user.getHosUserName());
            values.put("timeZone", user.getTimeZone());
            values.put("wifi", user.getWiFi());
            values.put("firstName", user.getFirstName());
            values.put("lastName", user.getLastName());
            values.put("carrierName", user.getCarrierName());
            values.put("ruleSetId", user.getRuleSetId());

            // A HOSDriverId that is already stored breaks the primary key; SQLiteDatabase.insert
            // reports this by returning -1 instead of throwing, so the existing row is kept and
            // the new data is dropped without a log entry.
            db.insert("driver", null, values);

            if (db.isOpen()) db.close();
        } catch (Exception e) {
            if (db != null && db.isOpen()) db.close();

            Log.e("MySQLClass.insertUser(): " + e.getMessage());
        }
    }

    /**
     * Rewrites the driver row whose HOSDriverId matches the User. The id is also written back with
     * the same value, so the key does not change. If no row matches, nothing is written and no row
     * is created.
     */
    public void updateUser(User user) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("HOSDriverId", user.getHosDriverId());
            values.put("HOSUserName", user.getHosUserName());
            values.put("timeZone", user.getTimeZone());
            values.put("wifi", user.getWiFi());
            values.put("firstName", user.getFirstName());
            values.put("lastName", user.getLastName());
            values.put("carrierName", user.getCarrierName());
            values.put("ruleSetId", user.getRuleSetId());

            db.update("driver", values, "HOSDriverId=?", new String[]{String.valueOf(user.getHosDriverId())});

            if (db.isOpen()) db.close();
        } catch (Exception e) {
            if (db != null && db.isOpen()) db.close();

            Log.e("MySQLClass.updateInformation(): " + e.getMessage());
        }
    }

    /**
     * Loads every driver into a list only to count them, so a failed read counts as 0.
     */
    public int countUsers() {
        return this.getUsers().size();
    }

    /**
     * Removes every row from driver and leaves the table itself in place.
     */
    public void truncateUser() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // A null where clause makes delete match all rows.
            db.delete("driver", null, null);
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            if (db != null && db.isOpen()) db.close();

            Log.e("MySQLClass.truncateUser(): " + e.getMessage());
        }
    }


    // Information
    public void getInformation() {
        // Copies the stored tractor and trailer details into the objects from
        // Tractor.getInstance() and Trailer.getInstance() instead of returning them. An empty
        // table leaves both objects as they were.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("_information", new String[]{"*"}, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    String vin = cursor.getString(cursor.getColumnIndex("vin"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String registration = cursor.getString(cursor.getColumnIndex("registration"));
                    String licensePlate = cursor.getString(cursor.getColumnIndex("licensePlate"));

                    // Type 1 goes to the tractor, and every other value, 0 or 2 included, goes to
                    // the trailer. Each matching row overwrites the last, so for rows of type 1, 1
                    // and 2 in that order the tractor ends up with the second row and the trailer
                    // with the third.
                    if (type == 1) {
                        Tractor.getInstance().setNumber(number);
                        Tractor.getInstance().setVIN(vin);
                        Tractor.getInstance().setId(id);
                        Tractor.getInstance().setRegistration(registration);
                        Tractor.getInstance().setLicensePlate(licensePlate);
                    } else {
                        Trailer.getInstance().setNumber(number);
                        Trailer.getInstance().setVIN(vin);
                        Trailer.getInstance().setId(id);
                        Trailer.getInstance().setRegistration(registration);
                        Trailer.getInstance().setLicensePlate(licensePlate);
                    }
                } while (cursor.moveToNext());
            }
            // Reached only when no exception was thrown, so here the cursor and the database are
            // both open and known to be non-null.
            cursor.close();
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
            Log.e("MySQLClass.getInformation(): " + e.getMessage());
        }
    }

    /**
     * Returns every information row as an Information object in the order SQLite returns them; the
     * type column is not copied, so tractor and trailer rows cannot be told apart in the result.
     */
    public List<Information> getInformations() {
        List<Information> information = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("_information", new String[]{"*"}, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    Information tmp = new Information();
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    String vin = cursor.getString(cursor.getColumnIndex("vin"));
                    tmp.setId(id);
                    tmp.setNumber(number);
                    tmp.setVIN(vin);
                    // Registration and licensePlate are read by name because their position
                    // depends on whether the table was created fresh or extended by upgrades 4 and
                    // 5.
                    tmp.setRegistration(cursor.getString(cursor.getColumnIndex("registration")));
                    tmp.setLicensePlate(cursor.getString(cursor.getColumnIndex("licensePlate")));
                    information.add(tmp);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        } catch (Exception e) {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
            Log.e("MySQLClass.getInformation(): " + e.getMessage());
        }
        return information;
    }

    /**
     * Adds one row and stores the new row id on the tractor object when type is 1, or on the
     * trailer object for any other type, so later updates can find the row by _id.
     */
    public void insertInformation(String number, String vin, String registration, String licensePlate, int type) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("vin", vin);
            values.put("type", type);
            values.put("registration", registration);
            values.put("licensePlate", licensePlate);

            // When the row is rejected, for example because vin is null and the column is NOT
            // NULL, insert returns -1 and that -1 is stored as the id.
            int id = (int) db.insert("_information", null, values);
            // This step runs only after insert has returned, so an exception thrown earlier leaves
            // the tractor's and the trailer's ids unchanged.
            if (type == 1) Tractor.getInstance().setId(id); else Trailer.getInstance().setId(id);

            if (db.isOpen()) db.close();
        } catch (Exception e) {
            if (db != null && db.isOpen()) db.close();

            Log.e("MySQLClass.insertInformation(): " + e.getMessage());
        }
    }

    /**
     * Rewrites number, vin, registration, licensePlate and type of the row with the given _id,
     * which is usually the id stored by insertInformation. An unknown id writes nothing, and the
     * Tractor and Trailer objects are not touched here.
     */
    public void updateInformation(int id, String number, String vin, String registration, String licensePlate, int type) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("vin", vin);
            values.put("type", type);
            values.put("registration", registration);
            values.put("licensePlate", licensePlate);

            // _id is the primary key, so at most one row is changed.
            db.update("_information", values, "_id=?", new String[]{String.valueOf(id)});

            if (db.isOpen()) db.close();
        } catch (Exception e) {
            if (db != null && db.isOpen()) db.close();

            Log.e("MySQLClass.updateInformation(): " + e.getMessage());
        }
    }

}
