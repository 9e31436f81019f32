/*
 * Static entry points for the information records: each call builds a new MySQLClass from the
 * application context and passes the arguments to it. Any exception is caught and only its text is
 * logged, so no failure reaches the caller.
 */
package com.selrania.model.persistence;

import com.selrania.Core;
import com.selrania.logs.Log;

@SuppressWarnings({ "StaticMethodOnlyUsedInOneClass", "ClassNamingConvention" })
public class InformationDAO {
	protected static InformationDAO instance;

	// Lazily creates the shared instance on the first call and returns that same object on later
	// calls.
	protected static InformationDAO getInstance(){

		if(instance == null)
			instance = new InformationDAO();

		return instance;

	}

	public static void loadInformation() {

		try {
			
			MySQLClass database = new MySQLClass(Core.getApplicationContext());
			database.getInformation();

		} catch (Exception e) {
			Log.e(e.toString());
		}
	}
	
	public static void insert(String number, String vin, String registration, String licensePlate, int type){
		try {
			
			MySQLClass database = new MySQLClass(Core.getApplicationContext());
			database.insertInformation(number, vin, registration, licensePlate, type);
			
		} catch (Exception e) {
			Log.e(e.toString());
		}
	}
	
	public static void update(int id, String number, String vin, String registration, String licensePlate, int type) {
		try {
			
		
			MySQLClass database = new MySQLClass(Core.getApplicationContext());
			database.updateInformation(id, number, vin, registration, licensePlate, type);

		} catch (Exception e) {
			Log.e(e.toString());
		}
	}
		
	// Returns the size of the list that getInformations gives back. An exception also yields 0, so
	// a zero result cannot tell an empty store from a failed read.
	public static int count(){
		
		try { 
			MySQLClass database = new MySQLClass(Core.getApplicationContext());
		
			return database.getInformations().size();
            
		} catch (Exception e) { 
			Log.e(e.toString()); 
			return 0;
		}
		
	}

  	
}
