/*
 * Holds one report record as a flat set of mutable fields: identifiers, a long timestamp, file
 * name strings, tractor and trailer numbers, a long run of int checklist entries for the truck and
 * the trailer, remarks, and two file status ints. Callers either build an instance in one step
 * through the all-fields constructor, whose parameters follow the field declaration order, or
 * start from the no-argument constructor and fill fields through the setters. No method checks or
 * derives anything: each getter returns the stored field and each setter overwrites it, so every
 * rule about the values lives in the calling code.
 */
package com.selrania.model;

/**
 * Fields are protected rather than private, so subclasses and other classes in this package can
 * read and write them directly without going through the setters.
 */
public class ReportItem {
    /**
     * Any int is accepted, and it stays 0 after the no-argument constructor until setDVIRReportId
     * is called.
     */
    protected int DVIRReportId;
    /**
     * Kept alongside DVIRReportId as an independent field; nothing in the class keeps the two in
     * step.
     */
    protected int DVIRReportExternalId;
    /**
     * Same default of 0 when the no-argument constructor is used and no setter is called.
     */
    protected int HOSDriverId;
    /**
     * Stored as a long with no unit conversion, so getTimestamp returns exactly the scale the
     * caller passed in.
     */
    protected long Timestamp;
    /**
     * Unlike Remarks and PDFFileNameFull, this string is not initialised by the no-argument
     * constructor, so it reads as null until set.
     */
    protected String PDFFileName;
    /**
     * Like TrailerNumber below, this is null after the no-argument constructor, so code that
     * concatenates or compares it must handle that case.
     */
    protected String TractorNumber;//String TractorNumber - номер тягача
    protected String TrailerNumber;//String TrailerNumber - номер трейлера
    /**
     * Satisfactory, DefectCorrected and CarrierSignature are plain ints with no allowed range
     * fixed here, so any flag or code convention belongs to the code that fills them.
     */
    protected int Satisfactory;
    protected int DefectCorrected;
    protected int CarrierSignature;
    /**
     * The truck checklist block starts here, one int per item from TruckAirCompressor through
     * TruckOther, and the all-fields constructor expects them in exactly this order.
     */
    protected int TruckAirCompressor;
    protected int TruckAirLines;
    protected int TruckBattery;
    protected int TruckBeltAndHoses;
    protected int TruckBody;
    protected int TruckBrakeAccessories;
    protected int TruckBrakesParking;
    protected int TruckBrakesService;
    protected int TruckClutch;
    protected int TruckCouplingDevices;
    protected int TruckDefroster;
    protected int TruckDriveLine;
    protected int TruckEngine;
    protected int TruckExhaust;
    protected int TruckFifthWheel;
    protected int TruckFluidLevels;
    protected int TruckFrameAndAssembly;
    /**
     * This spelling is repeated in getTruckFrontAcle, setTruckFrontAcle and the constructor
     * parameter, so a rename has to touch all of them together.
     */
    protected int TruckFrontAcle;
    protected int TruckFuelTank;
    protected int TruckHorn;
    protected int TruckLights;
    protected int TruckMirrors;
    protected int TruckMuffler;
    protected int TruckOilPressure;
    protected int TruckRadiator;
    protected int TruckRearEnd;
    protected int TruckReflectors;
    protected int TruckStarter;
    protected int TruckSteering;
    protected int TruckSuspensionSystem;
    protected int TruckTireChains;
    protected int TruckTires;
    protected int TruckTransmission;
    protected int TruckTripRecorder;
    protected int TruckWheelsAndRims;
    protected int TruckWindows;
    protected int TruckWindshieldWipers;
    /**
     * This is the last truck entry, and the trailer entries follow directly; the constructor
     * parameter list switches from truck to trailer at the same point.
     */
    protected int TruckOther;
    /**
     * The trailer checklist block starts here, TrailerBrakeConnections through TrailerOther, again
     * one int per item in constructor order.
     */
    protected int TrailerBrakeConnections;
    protected int TrailerBrakes;
    protected int TrailerCouplingDevices;
    protected int TrailerCouplingPin;
    protected int TrailerDoors;
    protected int TrailerHitch;
    protected int TrailerLandingGear;
    /**
     * TrailerLigths is spelled the same way in the field, its two accessors and the constructor
     * parameter, so all four must change together.
     */
    protected int TrailerLigths;
    protected int TrailerReflectors;
    protected int TrailerRoof;
    protected int TrailerSuspensionSystem;
    protected int TrailerTarpaulin;
    protected int TrailerTires;
    protected int TrailerWheelsAndRims;
    protected int TrailerOther;
    /**
     * Starts as an empty string from the no-argument constructor, but the all-fields constructor
     * and setRemarks store whatever they are given, including null.
     */
    protected String Remarks;
    /**
     * PDFFileStatus and PDFFileFullStatus sit next to the two file name fields, but nothing in the
     * class links them, so setting a name leaves its status unchanged.
     */
    protected int PDFFileStatus;
    protected String PDFFileNameFull;
    protected int PDFFileFullStatus;

    /**
     * Sets only Remarks and PDFFileNameFull to empty strings and both status ints to 0. The zero
     * assignments match Java's default for int fields, so every other string stays null and every
     * other int stays 0.
     */
    public ReportItem() {
        Remarks = "";
        PDFFileNameFull = "";
        PDFFileStatus = 0;
        PDFFileFullStatus = 0;
    }

    /**
     * Copies all 67 arguments straight into the fields with no checks. Most parameters are
     * adjacent ints, so two checklist values passed in swapped order still compile and are
     * silently stored under the wrong items; keep call sites in the declared field order.
     */
    public ReportItem(int DVIRReportId,
                      int DVIRReportExternalId,
                      int HOSDriverId,
                      long Timestamp,
                      String PDFFileName,
                      String TractorNumber,
                      String TrailerNumber,
                      int Satisfactory,
                      int DefectCorrected,
                      int CarrierSignature,
                      int TruckAirCompressor,
                      int TruckAirLines,
                      int TruckBattery,
                      int TruckBeltAndHoses,
                      int TruckBody,
                      int TruckBrakeAccessories,
                      int TruckBrakesParking,
                      int TruckBrakesService,
                      int TruckClutch,
                      int TruckCouplingDevices,
                      int TruckDefroster,
                      int TruckDriveLine,
                      int TruckEngine,
                      int TruckExhaust,
                      int TruckFifthWheel,
                      int TruckFluidLevels,
                      int TruckFrameAndAssembly,
                      int TruckFrontAcle,
                      int TruckFuelTank,
                      int TruckHorn,
                      int TruckLights,
                      int TruckMirrors,
                      int TruckMuffler,
                      int TruckOilPressure,
                      int TruckRadiator,
                      int TruckRearEnd,
                      int TruckReflectors,
                      int TruckStarter,
                      int TruckSteering,
                      int TruckSuspensionSystem,
                      int TruckTireChains,
                      int TruckTires,
                      int TruckTransmission,
                      int TruckTripRecorder,
                      int TruckWheelsAndRims,
                      int TruckWindows,
                      int TruckWindshieldWipers,
                      int TruckOther,
                      int TrailerBrakeConnections,
                      int TrailerBrakes,
                      int TrailerCouplingDevices,
                      int TrailerCouplingPin,
                      int TrailerDoors,
                      int TrailerHitch,
                      int TrailerLandingGear,
                      int TrailerLigths,
                      int TrailerReflectors,
                      int TrailerRoof,
                      int TrailerSuspensionSystem,
                      int TrailerTarpaulin,
                      int TrailerTires,
                      int TrailerWheelsAndRims,
                      int TrailerOther,
                      String Remarks,
                      int PDFFileStatus,
                      String PDFFileNameFull,
                      int PDFFileFullStatus
    ) {
        // Every assignment uses this. because each parameter shadows the field of the same name;
        // without the prefix the parameter would be assigned to itself and the field left
        // unchanged.
        this.DVIRReportId = DVIRReportId;
        this.DVIRReportExternalId = DVIRReportExternalId;
        this.HOSDriverId = HOSDriverId;
        this.Timestamp = Timestamp;
        this.PDFFileName = PDFFileName;
        this.TractorNumber = TractorNumber;
        this.TrailerNumber = TrailerNumber;
        this.Satisfactory = Satisfactory;
        this.DefectCorrected = DefectCorrected;
        this.CarrierSignature = CarrierSignature;
        this.TruckAirCompressor = TruckAirCompressor;
        this.TruckAirLines = TruckAirLines;
        this.TruckBattery = TruckBattery;
        this.TruckBeltAndHoses = TruckBeltAndHoses;
        this.TruckBody = TruckBody;
        this.TruckBrakeAccessories = TruckBrakeAccessories;
        this.TruckBrakesParking = TruckBrakesParking;
        this.TruckBrakesService = TruckBrakesService;
        this.TruckClutch = TruckClutch;
        this.TruckCouplingDevices = TruckCouplingDevices;
        this.TruckDefroster = TruckDefroster;
        this.TruckDriveLine = TruckDriveLine;
        this.TruckEngine = TruckEngine;
        this.TruckExhaust = TruckExhaust;
        this.TruckFifthWheel = TruckFifthWheel;
        this.TruckFluidLevels = TruckFluidLevels;
        this.TruckFrameAndAssembly = TruckFrameAndAssembly;
        this.TruckFrontAcle = TruckFrontAcle;
        this.TruckFuelTank = TruckFuelTank;
        this.TruckHorn = TruckHorn;
        this.TruckLights = TruckLights;
        this.TruckMirrors = TruckMirrors;
        this.TruckMuffler = TruckMuffler;
        this.TruckOilPressure = TruckOilPressure;
        this.TruckRadiator = TruckRadiator;
        this.TruckRearEnd = TruckRearEnd;
        this.TruckReflectors = TruckReflectors;
        this.TruckStarter = TruckStarter;
        this.TruckSteering = TruckSteering;
        this.TruckSuspensionSystem = TruckSuspensionSystem;
        this.TruckTireChains = TruckTireChains;
        this.TruckTires = TruckTires;
        this.TruckTransmission = TruckTransmission;
        this.TruckTripRecorder = TruckTripRecorder;
        this.TruckWheelsAndRims = TruckWheelsAndRims;
        this.TruckWindows = TruckWindows;
        this.TruckWindshieldWipers = TruckWindshieldWipers;
        this.TruckOther = TruckOther;
        this.TrailerBrakeConnections = TrailerBrakeConnections;
        this.TrailerBrakes = TrailerBrakes;
        this.TrailerCouplingDevices = TrailerCouplingDevices;
        this.TrailerCouplingPin = TrailerCouplingPin;
        this.TrailerDoors = TrailerDoors;
        this.TrailerHitch = TrailerHitch;
        this.TrailerLandingGear = TrailerLandingGear;
        this.TrailerLigths = TrailerLigths;
        this.TrailerReflectors = TrailerReflectors;
        this.TrailerRoof = TrailerRoof;
        this.TrailerSuspensionSystem = TrailerSuspensionSystem;
        this.TrailerTarpaulin = TrailerTarpaulin;
        this.TrailerTires = TrailerTires;
        this.TrailerWheelsAndRims = TrailerWheelsAndRims;
        this.TrailerOther = TrailerOther;
        // Remarks and PDFFileNameFull are stored as passed, so this constructor, unlike the
        // no-argument one, can leave them null.
        this.Remarks = Remarks;
        this.PDFFileStatus = PDFFileStatus;
        this.PDFFileNameFull = PDFFileNameFull;
        this.PDFFileFullStatus = PDFFileFullStatus;
    }

    /**
     * The getters and setters below are one-line field accessors with no validation, copying or
     * derived values; a value that is set comes back unchanged from the matching getter.
     */
    public int getDVIRReportId() {
        return DVIRReportId;
    }

    /**
     * A setter whose parameter repeats the field name must keep the this. prefix, for the same
     * shadowing reason as in the constructor.
     */
    public void setDVIRReportId(int DVIRReportId) {
        this.DVIRReportId = DVIRReportId;
    }

    public int getDVIRReportExternalId() {
        return DVIRReportExternalId;
    }

    public void setDVIRReportExternalId(int DVIRReportExternalId) {
        this.DVIRReportExternalId = DVIRReportExternalId;
    }

    public int getHOSDriverId() {
        return HOSDriverId;
    }

    public void setHOSDriverId(int HOSDriverId) {
        this.HOSDriverId = HOSDriverId;
    }

    public long getTimestamp() {
        return Timestamp;
    }

    /**
     * The parameter is lower-case timestamp, so the bare name on the left refers to the field;
     * renaming the parameter to Timestamp would turn this into a self-assignment.
     */
    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }

    /**
     * Can return null when the instance came from the no-argument constructor and setPDFFileName
     * was never called.
     */
    public String getPDFFileName() {
        return PDFFileName;
    }

    public void setPDFFileName(String PDFFileName) {
        this.PDFFileName = PDFFileName;
    }

    /**
     * Returns null under the same conditions as getPDFFileName, because only Remarks and
     * PDFFileNameFull get empty-string defaults.
     */
    public String getTractorNumber() {
        return TractorNumber;
    }

    /**
     * Stores the string reference as given, and both null and empty values are accepted.
     */
    public void setTractorNumber(String tractorNumber) {
        TractorNumber = tractorNumber;
    }

    public String getTrailerNumber() {
        return TrailerNumber;
    }

    public void setTrailerNumber(String trailerNumber) {
        TrailerNumber = trailerNumber;
    }

    /**
     * Returns the raw int with no boolean interpretation, so callers decide what any particular
     * value means.
     */
    public int getSatisfactory() {
        return Satisfactory;
    }

    public void setSatisfactory(int satisfactory) {
        Satisfactory = satisfactory;
    }

    public int getDefectCorrected() {
        return DefectCorrected;
    }

    public void setDefectCorrected(int defectCorrected) {
        DefectCorrected = defectCorrected;
    }

    public int getCarrierSignature() {
        return CarrierSignature;
    }

    public void setCarrierSignature(int carrierSignature) {
        CarrierSignature = carrierSignature;
    }

    /**
     * From here through setTruckOther, each truck accessor pair reads or writes exactly one
     * checklist int and touches no other field.
     */
    public int getTruckAirCompressor() {
        return TruckAirCompressor;
    }

    /**
     * Like setTimestamp, this setter and the checklist setters after it rely on the lower-case
     * parameter name to write the field without this.
     */
    public void setTruckAirCompressor(int truckAirCompressor) {
        TruckAirCompressor = truckAirCompressor;
    }

    public int getTruckAirLines() {
        return TruckAirLines;
    }

    public void setTruckAirLines(int truckAirLines) {
        TruckAirLines = truckAirLines;
    }

    public int getTruckBattery() {
        return TruckBattery;
    }

    public void setTruckBattery(int truckBattery) {
        TruckBattery = truckBattery;
    }

    public int getTruckBeltAndHoses() {
        return TruckBeltAndHoses;
    }

    public void setTruckBeltAndHoses(int truckBeltAndHoses) {
        TruckBeltAndHoses = truckBeltAndHoses;
    }

    public int getTruckBody() {
        return TruckBody;
    }

    public void setTruckBody(int truckBody) {
        TruckBody = truckBody;
    }

    public int getTruckBrakeAccessories() {
        return TruckBrakeAccessories;
    }

    public void setTruckBrakeAccessories(int truckBrakeAccessories) {
        TruckBrakeAccessories = truckBrakeAccessories;
    }

    public int getTruckBrakesParking() {
        return TruckBrakesParking;
    }

    public void setTruckBrakesParking(int truckBrakesParking) {
        TruckBrakesParking = truckBrakesParking;
    }

    public int getTruckBrakesService() {
        return TruckBrakesService;
    }

    public void setTruckBrakesService(int truckBrakesService) {
        TruckBrakesService = truckBrakesService;
    }

    public int getTruckClutch() {
        return TruckClutch;
    }

    public void setTruckClutch(int truckClutch) {
        TruckClutch = truckClutch;
    }

    public int getTruckCouplingDevices() {
        return TruckCouplingDevices;
    }

    public void setTruckCouplingDevices(int truckCouplingDevices) {
        TruckCouplingDevices = truckCouplingDevices;
    }

    public int getTruckDefroster() {
        return TruckDefroster;
    }

    public void setTruckDefroster(int truckDefroster) {
        TruckDefroster = truckDefroster;
    }

    public int getTruckDriveLine() {
        return TruckDriveLine;
    }

    public void setTruckDriveLine(int truckDriveLine) {
        TruckDriveLine = truckDriveLine;
    }

    public int getTruckEngine() {
        return TruckEngine;
    }

    public void setTruckEngine(int truckEngine) {
        TruckEngine = truckEngine;
    }

    public int getTruckExhaust() {
        return TruckExhaust;
    }

    public void setTruckExhaust(int truckExhaust) {
        TruckExhaust = truckExhaust;
    }

    public int getTruckFifthWheel() {
        return TruckFifthWheel;
    }

    public void setTruckFifthWheel(int truckFifthWheel) {
        TruckFifthWheel = truckFifthWheel;
    }

    public int getTruckFluidLevels() {
        return TruckFluidLevels;
    }

    public void setTruckFluidLevels(int truckFluidLevels) {
        TruckFluidLevels = truckFluidLevels;
    }

    public int getTruckFrameAndAssembly() {
        return TruckFrameAndAssembly;
    }

    public void setTruckFrameAndAssembly(int truckFrameAndAssembly) {
        TruckFrameAndAssembly = truckFrameAndAssembly;
    }

    /**
     * The accessor names keep the field's TruckFrontAcle spelling, so callers must use that exact
     * name.
     */
    public int getTruckFrontAcle() {
        return TruckFrontAcle;
    }

    public void setTruckFrontAcle(int truckFrontAcle) {
        TruckFrontAcle = truckFrontAcle;
    }

    public int getTruckFuelTank() {
        return TruckFuelTank;
    }

    public void setTruckFuelTank(int truckFuelTank) {
        TruckFuelTank = truckFuelTank;
    }

    public int getTruckHorn() {
        return TruckHorn;
    }

    public void setTruckHorn(int truckHorn) {
        TruckHorn = truckHorn;
    }

    public int getTruckLights() {
        return TruckLights;
    }

    public void setTruckLights(int truckLights) {
        TruckLights = truckLights;
    }

    public int getTruckMirrors() {
        return TruckMirrors;
    }

    public void setTruckMirrors(int truckMirrors) {
        TruckMirrors = truckMirrors;
    }

    public int getTruckMuffler() {
        return TruckMuffler;
    }

    public void setTruckMuffler(int truckMuffler) {
        TruckMuffler = truckMuffler;
    }

    public int getTruckOilPressure() {
        return TruckOilPressure;
    }

    public void setTruckOilPressure(int truckOilPressure) {
        TruckOilPressure = truckOilPressure;
    }

    public int getTruckRadiator() {
        return TruckRadiator;
    }

    public void setTruckRadiator(int truckRadiator) {
        TruckRadiator = truckRadiator;
    }

    public int getTruckRearEnd() {
        return TruckRearEnd;
    }

    public void setTruckRearEnd(int truckRearEnd) {
        TruckRearEnd = truckRearEnd;
    }

    public int getTruckReflectors() {
        return TruckReflectors;
    }

    public void setTruckReflectors(int truckReflectors) {
        TruckReflectors = truckReflectors;
    }

    public int getTruckStarter() {
        return TruckStarter;
    }

    public void setTruckStarter(int truckStarter) {
        TruckStarter = truckStarter;
    }

    public int getTruckSteering() {
        return TruckSteering;
    }

    public void setTruckSteering(int truckSteering) {
        TruckSteering = truckSteering;
    }

    public int getTruckSuspensionSystem() {
        return TruckSuspensionSystem;
    }

    public void setTruckSuspensionSystem(int truckSuspensionSystem) {
        TruckSuspensionSystem = truckSuspensionSystem;
    }

    public int getTruckTireChains() {
        return TruckTireChains;
    }

    public void setTruckTireChains(int truckTireChains) {
        TruckTireChains = truckTireChains;
    }

    public int getTruckTires() {
        return TruckTires;
    }

    public void setTruckTires(int truckTires) {
        TruckTires = truckTires;
    }

    public int getTruckTransmission() {
        return TruckTransmission;
    }

    public void setTruckTransmission(int truckTransmission) {
        TruckTransmission = truckTransmission;
    }

    public int getTruckTripRecorder() {
        return TruckTripRecorder;
    }

    public void setTruckTripRecorder(int truckTripRecorder) {
        TruckTripRecorder = truckTripRecorder;
    }

    public int getTruckWheelsAndRims() {
        return TruckWheelsAndRims;
    }

    public void setTruckWheelsAndRims(int truckWheelsAndRims) {
        TruckWheelsAndRims = truckWheelsAndRims;
    }

    public int getTruckWindows() {
        return TruckWindows;
    }

    public void setTruckWindows(int truckWindows) {
        TruckWindows = truckWindows;
    }

    public int getTruckWindshieldWipers() {
        return TruckWindshieldWipers;
    }

    public void setTruckWindshieldWipers(int truckWindshieldWipers) {
        TruckWindshieldWipers = truckWindshieldWipers;
    }

    /**
     * Adding a checklist item means adding a field, a constructor parameter in the matching
     * position, its assignment and a getter and setter pair like this one; nothing generates them.
     */
    public int getTruckOther() {
        return TruckOther;
    }

    public void setTruckOther(int truckOther) {
        TruckOther = truckOther;
    }

    /**
     * The trailer accessor pairs follow the same pattern as the truck ones, with one field per
     * method and no cross-field effects.
     */
    public int getTrailerBrakeConnections() {
        return TrailerBrakeConnections;
    }

    public void setTrailerBrakeConnections(int trailerBrakeConnections) {
        TrailerBrakeConnections = trailerBrakeConnections;
    }

    public int getTrailerBrakes() {
        return TrailerBrakes;
    }

    public void setTrailerBrakes(int trailerBrakes) {
        TrailerBrakes = trailerBrakes;
    }

    public int getTrailerCouplingDevices() {
        return TrailerCouplingDevices;
    }

    public void setTrailerCouplingDevices(int trailerCouplingDevices) {
        TrailerCouplingDevices = trailerCouplingDevices;
    }

    public int getTrailerCouplingPin() {
        return TrailerCouplingPin;
    }

    public void setTrailerCouplingPin(int trailerCouplingPin) {
        TrailerCouplingPin = trailerCouplingPin;
    }

    public int getTrailerDoors() {
        return TrailerDoors;
    }

    public void setTrailerDoors(int trailerDoors) {
        TrailerDoors = trailerDoors;
    }

    public int getTrailerHitch() {
        return TrailerHitch;
    }

    public void setTrailerHitch(int trailerHitch) {
        TrailerHitch = trailerHitch;
    }

    public int getTrailerLandingGear() {
        return TrailerLandingGear;
    }

    public void setTrailerLandingGear(int trailerLandingGear) {
        TrailerLandingGear = trailerLandingGear;
    }

    /**
     * These accessors keep the TrailerLigths spelling of the field.
     */
    public int getTrailerLigths() {
        return TrailerLigths;
    }

    public void setTrailerLigths(int trailerLigths) {
        TrailerLigths = trailerLigths;
    }

    public int getTrailerReflectors() {
        return TrailerReflectors;
    }

    public void setTrailerReflectors(int trailerReflectors) {
        TrailerReflectors = trailerReflectors;
    }

    public int getTrailerRoof() {
        return TrailerRoof;
    }

    public void setTrailerRoof(int trailerRoof) {
        TrailerRoof = trailerRoof;
    }

    public int getTrailerSuspensionSystem() {
        return TrailerSuspensionSystem;
    }

    public void setTrailerSuspensionSystem(int trailerSuspensionSystem) {
        TrailerSuspensionSystem = trailerSuspensionSystem;
    }

    public int getTrailerTarpaulin() {
        return TrailerTarpaulin;
    }

    public void setTrailerTarpaulin(int trailerTarpaulin) {
        TrailerTarpaulin = trailerTarpaulin;
    }

    public int getTrailerTires() {
        return TrailerTires;
    }

    public void setTrailerTires(int trailerTires) {
        TrailerTires = trailerTires;
    }

    public int getTrailerWheelsAndRims() {
        return TrailerWheelsAndRims;
    }

    public void setTrailerWheelsAndRims(int trailerWheelsAndRims) {
        TrailerWheelsAndRims = trailerWheelsAndRims;
    }

    /**
     * This is the last checklist accessor pair, and the fields after it are not part of either
     * checklist block.
     */
    public int getTrailerOther() {
        return TrailerOther;
    }

    public void setTrailerOther(int trailerOther) {
        TrailerOther = trailerOther;
    }

    /**
     * May return null if setRemarks(null) was called or the all-fields constructor received null,
     * despite the empty-string default.
     */
    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    /**
     * Returns the stored status unchanged; nothing here updates it when PDFFileName changes.
     */
    public int getPDFFileStatus() {
        return PDFFileStatus;
    }

    public void setPDFFileStatus(int PDFFileStatus) {
        this.PDFFileStatus = PDFFileStatus;
    }

    /**
     * Returns an empty string, not null, after the no-argument constructor until a setter or the
     * full constructor stores something else.
     */
    public String getPDFFileNameFull() {
        return PDFFileNameFull;
    }

    public void setPDFFileNameFull(String PDFFileNameFull) {
        this.PDFFileNameFull = PDFFileNameFull;
    }

    public int getPDFFileFullStatus() {
        return PDFFileFullStatus;
    }

    /**
     * This status is independent of PDFFileStatus, and setting one never changes the other.
     */
    public void setPDFFileFullStatus(int PDFFileFullStatus) {
        this.PDFFileFullStatus = PDFFileFullStatus;
    }
}
