/*
 * Reads a login reply as JSON text and builds a User from its data object when the result field is
 * OK, wrapping the outcome in a ResponsePackage; a missing key or bad number is caught and
 * reported as ERROR_EXECUTION.
 */
package com.selrania.parser;

import com.selrania.model.User;
import com.selrania.tasks.generic.ResponsePackage;
import com.selrania.tasks.generic.ResponseType;

import org.json.JSONObject;

public class UserParser {

    public static ResponsePackage parseUser(Object type) {
        ResponseType response = ResponseType.OK;

        User user = null;

        try {
            JSONObject jo = new JSONObject(type.toString());

            if (jo.getString("result").equals("OK")) {
                JSONObject data = jo.getJSONObject("data");
                if (data != null) {

                    int id = data.getInt("HOSDriverId");

                    // A non-positive driver id leaves user null while the response stays OK, so
                    // callers must check the payload as well as the response type.
                    if (id > 0) {

                        String timeZoneStr = data.getString("TimeZone");
                        String userNameStr = data.getString("HOSUserName");
                        int wiFiFlagInt = data.getInt("Wifi");
                        String firstNameStr = data.getString("FirstName");
                        String lastNameStr = data.getString("LastName");
                        String carrierNameStr = data.getString("CarrierName");
                        int ruleSetId = data.getInt("RuleSet");

                        // TimeZone arrives as a string and is converted with Integer.valueOf, so a
                        // non-numeric value throws and ends in the catch.
                        user = new User(id, userNameStr, Integer.valueOf(timeZoneStr) ,wiFiFlagInt ,firstNameStr, lastNameStr,carrierNameStr, ruleSetId );
                    }
                } else {
                    response = ResponseType.ERROR_EXECUTION;
                }
            } else {
                response = ResponseType.ERROR_EXECUTION;
            }
            return new ResponsePackage<>(response, user, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }
}
