/*
 * Sets up the shared Core state when the process starts. onCreate stores the context in Core,
 * turns on console logging and registers a receiver for ECM broadcasts, then starts Crashlytics
 * through Fabric and runs Core.initDatabase. The context has to be stored before logging is
 * enabled, because enabledLogs reads the package name from it.
 */
package com.selrania;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.selrania.logs.ConsoleAppender;
import com.selrania.logs.Log;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MasterApplication extends Application { 	

	public MasterApplication() {
		super();
	}

	//database name
    public static String DATABASE_NAME = "dvir.db";

	@Override
	public void onCreate(){
		// Guards the one-time setup, so the receiver is registered only while Core has no context
		// stored.
		if (Core.getApplicationContext() == null){
			Core.setApplicationContext(this);
			enabledLogs(true);
			
			//ECM
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("at.ecm.SEND_RPM_ACTION");
			registerReceiver(ecmReceiver, iFilter);
		}
		
		Fabric.with(this, new Crashlytics.Builder().build());
	
		try {
			// Any exception from the database check is ignored so startup still completes.
			Core.initDatabase();
		} catch (Exception e) {}
		
		
		super.onCreate(); 
		
	}
	
	/**
	 * Enables or disable the current application logs
	 * @param enable
	 */
	private static void enabledLogs(boolean enable)
	{
		if(enable)
		{
			String appName = Core.getApplicationContext().getPackageName();
			//Limpio el nombre de la aplicacion para los logs
			appName.substring(appName.lastIndexOf(".")+1);
			//Adiciono y activo el appender de consola
			Log.addAppender(new ConsoleAppender());
			//Activo todos los logs
			Log.init(15);			
		}
		else
		{
			Log.init(0);
		}
	}
	
	private BroadcastReceiver ecmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {;
			try{
				// Only broadcasts carrying this exact action are read, and any exception while
				// reading the extras is caught inside the receiver.
				if(intent != null)
					if(intent.getAction().equals("at.ecm.SEND_RPM_ACTION")){
					    Bundle extras = intent.getExtras();
					    //Ex: Valor del RPM
					    SimpleParamDouble temperatureEngine = (SimpleParamDouble)intent.getSerializableExtra("at.ecm.ECM_RPM");
					    boolean isOn1 = extras.getBoolean("at.ecm.ECM_CHECK_IGNITION");
					    
					    boolean isOn = intent.getBooleanExtra("at.ecm.ECM_CHECK_IGNITION", false);
					}
			}catch(Exception ex){
				String x = ex.getMessage();
			}
		}
	};
	
}
