/*
 * Handles an ACTION_SET_INFORMATION broadcast by storing the tractor and trailer numbers, the
 * tractor VIN, the last odometer reading and a driver's rule set. The work runs on a new thread:
 * it fills the Tractor and Trailer singletons, writes them through InformationDAO, saves the
 * odometer in shared preferences, and updates the stored and in-memory user when the rule set
 * differs.
 */
package com.selrania.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selrania.Core;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.User;
import com.selrania.model.persistence.InformationDAO;
import com.selrania.model.persistence.UserDAO;

public class ApolloReceiver extends BroadcastReceiver {
    String ACTION_SET_INFORMATION = "ACTION_SET_INFORMATION";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any other action is ignored.
        if(ACTION_SET_INFORMATION.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String trailerNumber = intent.getStringExtra("trailerNumber");
                    String tractorNumber = intent.getStringExtra("tractorNumber");
                    String tractorVIN = intent.getStringExtra("tractorVIN");

                    // In a new process the singletons are empty: load the stored rows (and their ids) first.
                    if (!Tractor.getInstance().isAvailable()) {
                        InformationDAO.loadInformation();
                    }
                    Tractor.getInstance().setNumber(tractorNumber);
                    Tractor.getInstance().setVIN(tractorVIN);
                    Trailer.getInstance().setNumber(trailerNumber);

                    // With no stored rows, two are inserted, with last argument 1 for the tractor
                    // and 2 for the trailer; otherwise the existing rows are updated using the ids
                    // held by the singletons.
                    if (InformationDAO.count() == 0){
                        InformationDAO.insert(tractorNumber, tractorVIN, "", Tractor.getInstance().getLicensePlate(), 1);
                        InformationDAO.insert(trailerNumber, "", "", Trailer.getInstance().getLicensePlate(), 2);
                    }else {
                        InformationDAO.update(Tractor.getInstance().getId(), Tractor.getInstance().getNumber(), Tractor.getInstance().getVIN(), Tractor.getInstance().getRegistration(), Tractor.getInstance().getLicensePlate(), 1);
                        InformationDAO.update(Trailer.getInstance().getId(), Trailer.getInstance().getNumber(), Trailer.getInstance().getVIN(), Trailer.getInstance().getRegistration(), Trailer.getInstance().getLicensePlate(), 2);
                    }

                    // A missing extra stores 0; apply() writes the preference asynchronously.
                    int lastOdometer = intent.getIntExtra("lastOdometer", 0);
                    SharedPreferences prefs = context.getSharedPreferences("lastOdometer", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putInt("lastOdometer", lastOdometer);
                    prefsEditor.apply();

                    int hosDriverIdInt = intent.getIntExtra("HOSDriverId", 0);
                    // ruleSet defaults to -1, so a broadcast without it changes a user whose rule
                    // set is, say, 3 to -1.
                    int ruleSet = intent.getIntExtra("ruleSet", -1);

                    // Without a positive HOSDriverId no user is touched.
                    if (hosDriverIdInt > 0){
                        UserDAO.getItems();
                        User user = UserDAO.getUser(hosDriverIdInt);
                        if (user != null) {
                            if (user.getRuleSetId() != ruleSet) {
                                user.setRuleSetId(ruleSet);
                                // Core.USER is updated too so the current in-memory user matches
                                // the saved row.
                                if (Core.USER != null) {
                                    Core.USER.setRuleSetId(ruleSet);
                                }
                                UserDAO.update(user);
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
