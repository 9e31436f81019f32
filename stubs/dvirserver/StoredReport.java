/*
 * Part of the stand-in DVIR web service: a small local replacement, written for this
 * project's runs and tests, for the vehicle-inspection SOAP service that the app talks
 * to and that cannot be had here. Not part of the app.
 */
package dvirserver;

/**
 * A report a driver uploaded: its PDF ("normal", without pictures) and, once sent,
 * the PDF with pictures ("full") that the upload announced by name.
 */
class StoredReport {

    final int id;
    final int hosDriverId;
    final String fileName;
    String fileNameFull;
    long timestampSeconds;
    byte[] file;
    byte[] fullFile;

    StoredReport(int id, int hosDriverId, String fileName, String fileNameFull) {
        this.id = id;
        this.hosDriverId = hosDriverId;
        this.fileName = fileName;
        this.fileNameFull = fileNameFull;
    }
}
