/*
 * Holds static state shared across the app: the logged-in user, the application context, an
 * in-memory report list, and factories for the ksoap2 envelope and HTTP transport used to call the
 * DVIR web service. A context must be stored through setApplicationContext before isWiFiActivated
 * or getVersionCode runs, which MasterApplication.onCreate does first. The endpoint is resolved on
 * each call by getRequestUrl, so the transport and the uploads in WebServiceControl pick up the
 * "dvir.url" property as it stands when they run.
 */
package com.selrania;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selrania.logs.Log;
import com.selrania.model.ReportList;
import com.selrania.model.ReportService;
import com.selrania.model.User;
import com.selrania.model.persistence.UserDAO;
import com.selrania.util.HttpTransportSE;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class Core {
	/**
	 * Static and mutable, so every screen reads the same user; it stays null until some code
	 * assigns it.
	 */
	public static User USER;
	
	public static final String MAIN_REQUEST_URL = "http://203.0.113.10:9198/DVIRWebService.asmx";
	
	/**
	 * The web service URL: the system property "dvir.url" when set (e.g. a local stand-in service), else MAIN_REQUEST_URL
	 */
	public static String getRequestUrl() {
		return System.getProperty("dvir.url", MAIN_REQUEST_URL);
	}
	
	public static final String NAMESPACE         = "http://tempuri.org/";
	
	public static boolean SERVICE_RUNNING		= false;
	
	//Request codes
	public static int REQUEST_SIGNATURE_ACTIVITY = 302;
	public static int REQUEST_CAMERA_ACTIVITY	 = 303;
	public static int REQUEST_PDF_VIEW			 = 304;
	
	//temp list
	private static List<ReportService> reports = new ArrayList<ReportService>();
	/** Maintains a list of report Items */
	private static ReportList reportList;

	public Core() {
		
	}
	/**
	 * Initialize the database
	 */
	public static void initDatabase()
	{
		//Verifico si hay usuarios en la BD esto significa 
		//que no hay sesiones activas.
		try {
			if(UserDAO.count() == 0)
			{
				//Sino hay usuarios entonces borro todos los registros de la BD
				UserDAO.truncate();
			}
		} catch (Exception e) {
			// Failures are only logged, not rethrown, so application startup continues even if the
			// database check fails.
			Log.e(e.getMessage());
		}
	}
	
	private static Context mApplicationContext;
	/**
	 * Gets the main application context
	 * @return the ApplicationContext associated with this Application.
	 */
	public static Context getApplicationContext()
	{
		return mApplicationContext;
	}
	/**
	 * Sets the application context
	 * @param ctx The ApplicationConext
	 */
	public static void setApplicationContext(Context ctx)
	{
		// Only the first non-null context is kept; later calls, and any call with null, leave the
		// stored context unchanged.
		if(ctx != null)
		{
			if(mApplicationContext == null)
			{
				mApplicationContext = ctx;
			}
		}
	}
	
	/**
	 * Creates the SoapSerializationEnvelope
	 * @param so
	 * @param registerBase64
	 * @return SoapSerializationEnvelope
	 */
	public final static SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject so, boolean registerBase64)
	{
		//decl vars
		SoapSerializationEnvelope soapSerializationEnvelope;
		//el soapSerializationEnvelope debe ser de verion 110 como aparece abajo
		soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Registering MarshalBase64 lets byte[] properties, such as uploaded file contents, be
		// written as base64 text.
		if (registerBase64)
			new MarshalBase64().register(soapSerializationEnvelope);
		// These settings shape the XML for a .NET ASMX service, and WebServiceControl builds its
		// envelopes with the same ones.
		soapSerializationEnvelope.dotNet = true;
		soapSerializationEnvelope.implicitTypes = true;
		soapSerializationEnvelope.setAddAdornments(false);
		soapSerializationEnvelope.setOutputSoapObject(so);
		return soapSerializationEnvelope;
	}
	
	/**
	 * Gets a formatted Date
	 */
	public static String formatDate(Date date, TimeZone tz){
		// "hh" is a 12-hour clock paired with the "aa" marker, so a time of 14:05 renders as 02:05
		// PM.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
		formatter.setTimeZone(tz);
		return formatter.format(date);
	}
	
	/**
	 * Returns a formatted Date for reports
	 */
	public static String formatReport(Date date, TimeZone tz) {
		// Underscores stand in for the usual separators so the text can form part of a file name.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh_mm_ss");
		dateFormat.setTimeZone(tz);
	    return dateFormat.format(date);
	}
	
	public static File getAlbumStorageDir() {
		// Only the last folder level is created, and the File is returned whether or not mkdir
		// succeeded.
		File file = new File(Environment.getExternalStorageDirectory() + "/DVIRFolder");
	    if (!file.exists()) {
	        file.mkdir();
	    }
	    return file;
	}
	
	/**
	 * returns an HttpTransportSE configuration
	 * @return a HttpTransportSE
	 */
	public final static HttpTransportSE getHttpTransportSE()
	{
		HttpTransportSE httpTransportSE;
		// The URL comes from getRequestUrl, so the "dvir.url" property applies here too.
		httpTransportSE = new HttpTransportSE(getRequestUrl(), 20000, 862144);
		httpTransportSE.debug = true;
		httpTransportSE.setXmlVersionTag("<!--?xml version=\"1.0\" encoding= \"UTF-8\" ?-->");
		return httpTransportSE;
	}
	
	/**
	 * Hide a keyboard
	 * @param view
	 * @param act
	 */
	public static void hideKeyboard(View view, Context act) {
		 if (view != null) {
			 InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		 }
		    
	}  
	
	/**
	 * Gets the current WIFI status and returns true if is activated
	 */
	public static boolean isWiFiActivated()
	{
        // Throws NullPointerException if no context is stored yet. Returns true only when the
        // active network is Wi-Fi and connected or connecting; mobile data or no network gives
        // false.
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            boolean isConnected = activeNetwork.isConnectedOrConnecting();
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            return isConnected && isWiFi;
        }
        return false;
	}
	
	/**
	 * Gets the versionCode of the application
	 */
	public static int getVersionCode()
	{
		// Stays -1 when the lookup fails for any reason, including an unset context, because the
		// exception is swallowed; WebServiceControl.UploadFile sends this value as AppVersion.
		int code = -1;
		try{
			Context c = getApplicationContext();
			PackageInfo pInfo = Core.getApplicationContext().getPackageManager().getPackageInfo(c.getPackageName(), 0);;
			code = pInfo.versionCode;
		}catch(Exception ex){}
		return code;
	}
	
	/**
	 * @return the reportList
	 */
	public static ReportList getReportList() {
		return reportList;
	}
	/**
	 * @param reportList the reportList to set
	 */
	public static void setReportList(ReportList reportList) {
		Core.reportList = reportList;
	}
	
	public static List<ReportService> getAllReports()
	{
		// Returns the shared static list itself, so changes made by one caller are seen by all
		// later callers.
		return reports;
	}
}
