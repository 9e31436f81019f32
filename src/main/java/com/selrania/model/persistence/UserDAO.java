/*
 * Thin static wrappers that open a new MySQLClass on the application context for each user read or
 * write. Unlike the other DAOs here, none of them catches exceptions, so any failure propagates to
 * the caller.
 */
package com.selrania.model.persistence;

import com.selrania.Core;
import com.selrania.model.User;

import java.util.List;

@SuppressWarnings({ "StaticMethodOnlyUsedInOneClass", "ClassNamingConvention" })
public class UserDAO {
	protected static UserDAO instance;

	protected static UserDAO getInstance(){

		if(instance == null)
			instance = new UserDAO();

		return instance;

	}

	public static List<User> getItems(){
		MySQLClass database = new MySQLClass(Core.getApplicationContext());
		return database.getUsers();
	}

	public static User getUser(int userId){
		MySQLClass database = new MySQLClass(Core.getApplicationContext());
		return database.getUser(userId);
	}

	public static void insert(User user){
		MySQLClass database = new MySQLClass(Core.getApplicationContext());
		database.insertUser(user);
	}

	public static int count(){
		MySQLClass database = new MySQLClass(Core.getApplicationContext());
		return database.countUsers();
	}

	// As in every method here, a fresh MySQLClass is built per call, so no object is kept between
	// this call and a following insert.
	public static void truncate(){
		MySQLClass database = new MySQLClass(Core.getApplicationContext());
		database.truncateUser();
	}

	public static void update(User user) {
		MySQLClass database = new MySQLClass(Core.getApplicationContext());
		database.updateUser(user);
	}
}
