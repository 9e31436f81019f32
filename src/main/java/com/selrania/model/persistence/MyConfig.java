/*
 * Holds the table and column names and the create-table statements for the persistence layer. The
 * column constants are joined into the statement strings when the class loads, so a change to one
 * name changes the schema text directly. ReportDAO's pending checks rely on two of the DVIR status
 * columns, read through ReportItem.
 */
package com.selrania.model.persistence;

public class MyConfig {

	/**
	 * Declared without final, so it is not a compile-time constant; readers see its current value
	 * at run time, and any class with access can assign it.
	 */
	public static int DATABASE_VERSION = 5;
	
	/**
	 * Primary key column of the information table only; the driver and DVIR tables use their own
	 * key columns.
	 */
	protected static final String ID 		= "_id";
	
	// information table
	protected static final String TABLE_INFORMATION 	= "_information";	
	/**
	 * Columns of the information table. In CREATE_INFORMATION_TABLE only vin and type are not
	 * null, so number, registration and licensePlate may be null.
	 */
	protected static final String NUMBER 				= "number";
	protected static final String VIN 					= "vin";
    protected static final String REGISTRATION 			= "registration";
    protected static final String LICENSE_PLATE 		= "licensePlate";
    protected static final String TYPE 					= "type";
    
    // user table
    protected static final String TABLE_USER 			= "_user";
	/**
	 * Column names of the user table, stored as their string values; WIFI and column_wifi both
	 * hold the same name "wifi".
	 */
	protected static final String USERNAME 				= "username";    
    protected static final String DRIVER_ID 			= "driver_id";
    protected static final String LOGIN_SINCE 			= "login_since"; 
    protected static final String WIFI 					= "wifi";

    // driver table
    protected static final String TABLE_DRIVER 	= "driver";
    /**
     * Driver table columns. HOSDriverId is also reused as a plain column in the DVIR table, so
     * renaming it changes both statements.
     */
    public static final String column_HOSDriverId = "HOSDriverId";
    public static final String column_HOSUserName = "HOSUserName";
    public static final String column_timeZone = "timeZone";
    public static final String column_wifi = "wifi";
    public static final String column_firstName = "firstName";
    public static final String column_lastName = "lastName";
    public static final String column_carrier_name = "carrierName";
    public static final String column_rule_set_id = "ruleSetId";
    
   

	/**
	 * Both statements share one final String declaration, and the fragments are joined without
	 * spaces around commas. The information one reads: CREATE TABLE _information(_id INTEGER
	 * PRIMARY KEY AUTOINCREMENT, number text,vin text not null,registration text,licensePlate
	 * text,type INTEGER not null). The driver table keys on HOSDriverId as integer PRIMARY KEY
	 * without AUTOINCREMENT, and every other driver column is not null.
	 */
	public static final String CREATE_INFORMATION_TABLE =
			"CREATE TABLE " + TABLE_INFORMATION +
					"(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ NUMBER + " text,"
					+ VIN + " text not null"
					+ "," + REGISTRATION + " text"
					+ "," + LICENSE_PLATE + " text"
					+ "," + TYPE + " INTEGER not null"
					+ ")",
					
        CREATE_DRIVER_TABLE =
                "CREATE TABLE " + TABLE_DRIVER +
                        " ("
                        + column_HOSDriverId + " integer PRIMARY KEY, "
                        + column_HOSUserName  + " text not null"
                        + ", " + column_timeZone + " integer not null"
                        + ", " + column_wifi + " integer not null"
                        + ", " + column_firstName + " text not null"
                        + ", " + column_lastName + " text not null"
                        + ", " + column_carrier_name + " text not null"
                        + ", " + column_rule_set_id + " integer not null"
                        + ")";
	
	// DVIR

	public static final String table_dvirReport = "dvirReport";

	/**
	 * Header columns of a DVIR report. DVIRReportId is the autoincrement primary key, and
	 * TractorNumber and TrailerNumber are the only not null columns in that table.
	 */
	public static final String column_DVIRReportId = "DVIRReportId";
	public static final String column_DVIRReportExternalId = "DVIRReportExternalId";
	public static final String column_Timestamp = "Timestamp";
	public static final String column_PDFFileName = "PDFFileName";
	public static final String column_TractorNumber = "TractorNumber";	
	public static final String column_TrailerNumber  = "TrailerNumber";
	/**
	 * Satisfactory, DefectCorrected and CarrierSignature become nullable integer columns.
	 */
	public static final String column_Satisfactory = "Satisfactory";
	public static final String column_DefectCorrected = "DefectCorrected";
	public static final String column_CarrierSignature = "CarrierSignature";	
	/**
	 * Each constant from TruckAirCompressor through TruckOther (38 names) becomes one nullable
	 * integer column, in this same order, in CREATE_DVIRREPORT_TABLE.
	 */
	public static final String column_TruckAirCompressor  = "TruckAirCompressor";
	public static final String column_TruckAirLines = "TruckAirLines";
	public static final String column_TruckBattery = "TruckBattery";	
	public static final String column_TruckBeltAndHoses  = "TruckBeltAndHoses";
	public static final String column_TruckBody = "TruckBody";
	public static final String column_TruckBrakeAccessories = "TruckBrakeAccessories";	
	public static final String column_TruckBrakesParking  = "TruckBrakesParking";
	public static final String column_TruckBrakesService = "TruckBrakesService";
	public static final String column_TruckClutch = "TruckClutch";	
	public static final String column_TruckCouplingDevices  = "TruckCouplingDevices";
	public static final String column_TruckDefroster = "TruckDefroster";
	public static final String column_TruckDriveLine = "TruckDriveLine";	
	public static final String column_TruckEngine  = "TruckEngine";
	public static final String column_TruckExhaust = "TruckExhaust";
	public static final String column_TruckFifthWheel = "TruckFifthWheel";	
	public static final String column_TruckFluidLevels  = "TruckFluidLevels";
	public static final String column_TruckFrameAndAssembly = "TruckFrameAndAssembly";
	/**
	 * The string values are the column names exactly as written. Changing the spelling of one
	 * produces a different column from the one in tables already built with the old statement.
	 */
	public static final String column_TruckFrontAcle = "TruckFrontAcle";	
	public static final String column_TruckFuelTank  = "TruckFuelTank";
	public static final String column_TruckHorn = "TruckHorn";
	public static final String column_TruckLights = "TruckLights";
	public static final String column_TruckMirrors  = "TruckMirrors";
	public static final String column_TruckMuffler = "TruckMuffler";
	public static final String column_TruckOilPressure = "TruckOilPressure";	
	public static final String column_TruckRadiator  = "TruckRadiator";
	public static final String column_TruckRearEnd = "TruckRearEnd";
	public static final String column_TruckReflectors = "TruckReflectors";	
	public static final String column_TruckStarter  = "TruckStarter";
	public static final String column_TruckSteering = "TruckSteering";
	public static final String column_TruckSuspensionSystem = "TruckSuspensionSystem";
	public static final String column_TruckTireChains  = "TruckTireChains";
	public static final String column_TruckTires = "TruckTires";
	public static final String column_TruckTransmission = "TruckTransmission";
	public static final String column_TruckTripRecorder  = "TruckTripRecorder";
	public static final String column_TruckWheelsAndRims = "TruckWheelsAndRims";
	public static final String column_TruckWindows = "TruckWindows";
	public static final String column_TruckWindshieldWipers  = "TruckWindshieldWipers";
	public static final String column_TruckOther = "TruckOther";
	/**
	 * Trailer checklist columns, TrailerBrakeConnections through TrailerOther (15 names), likewise
	 * become nullable integer columns in the same order.
	 */
	public static final String column_TrailerBrakeConnections = "TrailerBrakeConnections";	
	public static final String column_TrailerBrakes  = "TrailerBrakes";
	public static final String column_TrailerCouplingDevices = "TrailerCouplingDevices";
	public static final String column_TrailerCouplingPin = "TrailerCouplingPin";	
	public static final String column_TrailerDoors  = "TrailerDoors";
	public static final String column_TrailerHitch = "TrailerHitch";
	public static final String column_TrailerLandingGear = "TrailerLandingGear";	
	public static final String column_TrailerLigths  = "TrailerLigths";
	public static final String column_TrailerReflectors = "TrailerReflectors";
	public static final String column_TrailerRoof = "TrailerRoof";	
	public static final String column_TrailerSuspensionSystem  = "TrailerSuspensionSystem";
	public static final String column_TrailerTarpaulin = "TrailerTarpaulin";
	public static final String column_TrailerTires = "TrailerTires";	
	public static final String column_TrailerWheelsAndRims  = "TrailerWheelsAndRims";
	public static final String column_TrailerOther = "TrailerOther";
	public static final String column_Remarks = "Remarks";
	/**
	 * PDFFileStatus and PDFFileFullStatus are the values ReportDAO tests. A report with either one
	 * equal to 1 makes IsNotPendingReport false, and PDFFileFullStatus 0 also makes
	 * IsNotPendingReportLogout false.
	 */
	public static final String column_PDFFileStatus = "PDFFileStatus";

	/**
	 * Second PDF file name and status pair, appended as the last two columns of the DVIR
	 * statement.
	 */
	public static final String column_PDFFileNameFull = "PDFFileNameFull";
	public static final String column_PDFFileFullStatus = "PDFFileFullStatus";

	/**
	 * Every fragment ends with a comma except the last, which closes the parenthesis; a new column
	 * must keep that pattern or the statement is no longer valid SQL. The spaces before some
	 * commas do no harm. The table has 67 columns: 10 header columns, 38 truck, 15 trailer and 4
	 * trailing ones.
	 */
	public static final String CREATE_DVIRREPORT_TABLE =
			"CREATE TABLE " + table_dvirReport + "("
					+ column_DVIRReportId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ column_DVIRReportExternalId + " integer,"
					+ column_HOSDriverId + " integer,"
					+ column_Timestamp + " integer,"
					+ column_PDFFileName + " text,"
					+ column_TractorNumber + " text not null,"
					+ column_TrailerNumber + " text not null,"
					+ column_Satisfactory + " integer,"
					+ column_DefectCorrected + " integer,"
					+ column_CarrierSignature + " integer ,"
					+ column_TruckAirCompressor + " integer,"
					+ column_TruckAirLines + " integer,"
					+ column_TruckBattery + " integer ,"
					+ column_TruckBeltAndHoses + " integer,"
					+ column_TruckBody + " integer,"
					+ column_TruckBrakeAccessories + " integer,"
					+ column_TruckBrakesParking + " integer ,"
					+ column_TruckBrakesService + " integer,"
					+ column_TruckClutch + " integer,"
					+ column_TruckCouplingDevices + " integer,"
					+ column_TruckDefroster + " integer,"
					+ column_TruckDriveLine + " integer ,"
					+ column_TruckEngine + " integer,"
					+ column_TruckExhaust + " integer,"
					+ column_TruckFifthWheel + " integer,"
					+ column_TruckFluidLevels + " integer ,"
					+ column_TruckFrameAndAssembly + " integer,"
					+ column_TruckFrontAcle + " integer,"
					+ column_TruckFuelTank + " integer,"
					+ column_TruckHorn + " integer ,"
					+ column_TruckLights + " integer,"
					+ column_TruckMirrors + " integer,"
					+ column_TruckMuffler + " integer,"
					+ column_TruckOilPressure + " integer ,"
					+ column_TruckRadiator + " integer,"
					+ column_TruckRearEnd + " integer,"
					+ column_TruckReflectors + " integer,"
					+ column_TruckStarter + " integer ,"
					+ column_TruckSteering + " integer,"
					+ column_TruckSuspensionSystem + " integer,"
					+ column_TruckTireChains + " integer,"
					+ column_TruckTires + " integer ,"
					+ column_TruckTransmission + " integer,"
					+ column_TruckTripRecorder + " integer,"
					+ column_TruckWheelsAndRims + " integer,"
					+ column_TruckWindows + " integer ,"
					+ column_TruckWindshieldWipers + " integer,"
					+ column_TruckOther + " integer,"
					+ column_TrailerBrakeConnections + " integer,"
					+ column_TrailerBrakes + " integer ,"
					+ column_TrailerCouplingDevices + " integer,"
					+ column_TrailerCouplingPin + " integer,"
					+ column_TrailerDoors + " integer,"
					+ column_TrailerHitch + " integer ,"
					+ column_TrailerLandingGear + " integer,"
					+ column_TrailerLigths + " integer,"
					+ column_TrailerReflectors + " integer,"
					+ column_TrailerRoof + " integer ,"
					+ column_TrailerSuspensionSystem + " integer,"
					+ column_TrailerTarpaulin + " integer,"
					+ column_TrailerTires + " integer,"
					+ column_TrailerWheelsAndRims + " integer ,"
					+ column_TrailerOther + " integer,"
					+ column_Remarks + " text,"
					+ column_PDFFileStatus + " integer,"
					+ column_PDFFileNameFull + " text,"
					+ column_PDFFileFullStatus + " integer"
					+ ")";
	
}
