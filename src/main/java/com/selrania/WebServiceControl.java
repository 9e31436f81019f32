/*
 * Uploads inspection report PDFs to the DVIR SOAP web service using ksoap2. Each method builds a
 * SoapObject whose method name also forms the SOAPAction. It wraps that object in a SOAP 1.1
 * envelope set up like Core.getSoapSerializationEnvelope with base64 enabled, posts it to
 * Core.getRequestUrl and reads the single primitive result. Outcomes are written back onto the
 * passed ReportItem as status changes, and network or parsing failures are swallowed rather than
 * thrown.
 */
package com.selrania;

import com.selrania.model.ReportItem;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceControl {
	
	/**
	 * Permite upload de un archivo
	 * @param file
	 * @return
	 */
	public static ReportItem UploadFile(final byte[] file, ReportItem custListItem)
	{
		// The SOAPAction must equal the namespace plus the method name given to the SoapObject
		// below.
		String action = Core.NAMESPACE + "UploadFileWithAppVersion2";

			try {

				SoapObject soapObject = new SoapObject(Core.NAMESPACE, "UploadFileWithAppVersion2");
				// Core.getVersionCode returns -1 when it cannot read the package info, and that
				// value is sent unchanged.
				soapObject.addProperty("AppVersion", Core.getVersionCode());
				// Agrego al SOAP el objeto con los datos
				soapObject.addProperty("File", file);
				soapObject.addProperty("PDFFileName", custListItem.getPDFFileName());
				soapObject.addProperty("HOSDriverId",custListItem.getHOSDriverId());
				soapObject.addProperty("TimeStamp",custListItem.getTimestamp());
				soapObject.addProperty("TractorNumber",custListItem.getTractorNumber());
				soapObject.addProperty("TrailerNumber",custListItem.getTrailerNumber());
				soapObject.addProperty("Satisfactory",custListItem.getSatisfactory());
				soapObject.addProperty("DefectCorrected",custListItem.getDefectCorrected());
				soapObject.addProperty("CarrierSignature",custListItem.getCarrierSignature());
				soapObject.addProperty("Remarks",custListItem.getRemarks());
				soapObject.addProperty("PDFFileNameFull",custListItem.getPDFFileNameFull());
				
		 		SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Needed so the byte[] File property is encoded as base64 in the request body.
				new MarshalBase64().register(soapSerializationEnvelope);
				soapSerializationEnvelope.dotNet = true;
				soapSerializationEnvelope.implicitTypes = true;
				soapSerializationEnvelope.setAddAdornments(false);
				soapSerializationEnvelope.setOutputSoapObject(soapObject);

				// Uses ksoap2's own HttpTransportSE, not the one Core.getHttpTransportSE
				// configures, so that method's settings do not apply here.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Core.getRequestUrl());
				androidHttpTransport.debug = true;

				//do the call
				androidHttpTransport.call(action, soapSerializationEnvelope);
				SoapPrimitive  resultsRequestSOAP = (SoapPrimitive) soapSerializationEnvelope.getResponse();
				
				// The response is read as an integer id. A positive value, such as 57, is stored
				// as the external id and sets the PDF status to 2; zero, a negative value,
				// non-numeric text or any exception leaves the item unchanged.
				if(Integer.valueOf(resultsRequestSOAP.toString()) > 0)
				{
					custListItem.setDVIRReportExternalId(Integer.valueOf(resultsRequestSOAP.toString()));
					custListItem.setPDFFileStatus(2);
				}
			} catch (Exception e) {

			}
		return custListItem;
	}
	
	public static boolean UploadFullFile(final byte[] file, ReportItem custListItem)
	{
		String action = Core.NAMESPACE + "UploadFullFile";

			try {

				SoapObject soapObject = new SoapObject(Core.NAMESPACE, "UploadFullFile");

				// Agrego al SOAP el objeto con los datos
				soapObject.addProperty("File", file);
				soapObject.addProperty("PDFFileName", custListItem.getPDFFileNameFull());
				
		 		SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				new MarshalBase64().register(soapSerializationEnvelope);
				soapSerializationEnvelope.dotNet = true;
				soapSerializationEnvelope.implicitTypes = true;
				soapSerializationEnvelope.setAddAdornments(false);
				soapSerializationEnvelope.setOutputSoapObject(soapObject);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(Core.getRequestUrl());
				androidHttpTransport.debug = true;

				//do the call
				androidHttpTransport.call(action, soapSerializationEnvelope);
				SoapPrimitive  resultsRequestSOAP = (SoapPrimitive) soapSerializationEnvelope.getResponse();
				
				// Boolean.parseBoolean is true only for the text "true", ignoring case, so any
				// other response counts as failure.
				if(Boolean.parseBoolean(resultsRequestSOAP.toString()))
				{
					custListItem.setPDFFileFullStatus(2);
				}
				
				return Boolean.parseBoolean(resultsRequestSOAP.toString());
			} catch (Exception e) {
				// Any failure, including a network error or a response that is not a primitive,
				// returns false and leaves the full-file status as it was.
				return false;
			}
	}
}
