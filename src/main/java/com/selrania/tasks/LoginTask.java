/*
 * Performs the LogIn2 SOAP call with the request's username and password and turns the reply into
 * a User through UserParser, returning a ResponsePackage that carries the original request on both
 * success and failure.
 */
package com.selrania.tasks;

import android.content.Context;
import android.view.View;

import com.selrania.Core;
import com.selrania.logs.Log;
import com.selrania.parser.UserParser;
import com.selrania.tasks.generic.BaseAsyncTask;
import com.selrania.tasks.generic.RequestPackage;
import com.selrania.tasks.generic.ResponsePackage;
import com.selrania.tasks.generic.ResponseType;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class LoginTask extends BaseAsyncTask {

    private static final String SOAP_ACTION = "LogIn2";

    public LoginTask(Context context, View.OnClickListener progressGoneListener, String onClickText) {
        super(context, progressGoneListener, onClickText);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        RequestPackage request = null;
        ResponsePackage response;

        try {
            request = params[0];

            SoapObject soapRequest = new SoapObject("http://tempuri.org/", SOAP_ACTION);
            soapRequest.addProperty("UserName", request.getParam("username"));
            soapRequest.addProperty("Password", request.getParam("password"));

            SoapSerializationEnvelope soap_envelope = Core.getSoapSerializationEnvelope(soapRequest, false);

            Core.getHttpTransportSE().call("http://tempuri.org/" + SOAP_ACTION, soap_envelope);

            // UserParser reads the reply's text as JSON, so an OK package may still hold a null
            // User when the driver id is not positive.
            response = UserParser.parseUser(soap_envelope.getResponse());

            response.setRequestPackage(request);

            return response;
        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
            // Transport or envelope failures land here and become ERROR_EXECUTION with the
            // exception attached.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(params[0]);
            return response;
        }
    }
}
