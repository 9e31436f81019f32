/*
 * Downloads one report file by name through the DownloadFile SOAP call, decodes the Base64 reply
 * with ReportParser, and writes the bytes into the album storage directory. The returned package
 * carries the originating request and, on success, the saved File in place of the byte array.
 */
package com.selrania.tasks;

import android.content.Context;
import android.view.View;

import com.selrania.Core;
import com.selrania.logs.Log;
import com.selrania.parser.ReportParser;
import com.selrania.tasks.generic.BaseAsyncTask;
import com.selrania.tasks.generic.RequestPackage;
import com.selrania.tasks.generic.ResponsePackage;
import com.selrania.tasks.generic.ResponseType;

import java.io.File;
import java.io.FileOutputStream;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class DownloadTask extends BaseAsyncTask {

    private static final String SOAP_ACTION = "DownloadFile";

    public DownloadTask(Context context, View.OnClickListener progressGoneListener, String onClickText) {
        super(context, progressGoneListener, onClickText);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        RequestPackage request = null;
        ResponsePackage response;

        try {
            request = params[0];

            String fileName = request.getParam("filename").toString();
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", SOAP_ACTION);
            soapRequest.addProperty("PDFFileName", fileName);

            Log.d("Filename: " + fileName);

            SoapSerializationEnvelope soap_envelope = Core.getSoapSerializationEnvelope(soapRequest, false);

            Core.getHttpTransportSE().call("http://tempuri.org/" + SOAP_ACTION, soap_envelope);

            // If decoding fails, the payload is null and the write below throws, sending control
            // to the catch.
            response = ReportParser.parseDownload(soap_envelope.getResponse());

            File direct = Core.getAlbumStorageDir();

            if (!direct.exists()) {
                if (!direct.mkdirs()) {

                    throw new Exception("Unable to create directory");
                }
            }

            File saveFile = new File(direct, fileName);

            String basePath = direct.getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and links, so a name such as "../x.pdf" that would land
            // outside the storage directory is refused before anything is written.
            if (!saveFile.getCanonicalPath().startsWith(basePath)) {
                throw new Exception("Invalid file name");
            }

            FileOutputStream fos = new FileOutputStream(saveFile);
            fos.write((byte[]) response.getType());
            fos.close();

            response.setRequestPackage(request);

            // The payload switches from byte[] to the saved File, which is what callers receive.
            response.setType(saveFile);

            return response;
        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
            ResponsePackage errorResponse = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            // The request is attached to error packages too so callers can tell which download
            // failed.
            errorResponse.setRequestPackage(params[0]);
            return errorResponse;
        }
    }
}
