/*
 * Uploads locally stored report PDFs in the background and retries every ten minutes until no
 * report is pending. onHandleIntent sets the shared Core.SERVICE_RUNNING flag, which
 * NetworkChangeReceiver reads before starting this service, then repeats runService. Each pass
 * uploads the main file of reports with PDF status 1, then the full file of reports whose main
 * status is 2 and full status is 1, deleting rows once both are done or when their file is gone
 * from the album storage directory.
 */
package com.selrania.service;

import android.app.IntentService;
import android.content.Intent;

import com.selrania.Core;
import com.selrania.WebServiceControl;
import com.selrania.logs.Log;
import com.selrania.model.ReportItem;
import com.selrania.model.persistence.ReportDAO;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class AndroidIntentService extends IntentService {

    public AndroidIntentService() {
        super("AndroidIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("Start Service");

        Core.SERVICE_RUNNING =  true;

        // Define the code block to be executed
        new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isDone = false;

                    // run() is called directly, not on a new thread, so this loop blocks the
                    // IntentService worker until it ends; the 600000 ms sleep between attempts is
                    // ten minutes.
                    do {
                        isDone = runService();
                        if (!isDone) {
                            Thread.sleep(600000);
                        }
                    }while(!isDone);

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Reached after the loop ends or after an exception, including an interrupted
                // sleep, so the flag is cleared either way and a later network change can start
                // the service again.
                Core.SERVICE_RUNNING =  false;
            }
        }.run();

        Log.d("Stopped Service");
    }

    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            Log.d("Called inside Service");
            runService();
        }
    };

    /**
     * Returns ReportDAO.IsNotPendingReport(), and the loop in onHandleIntent stops once that is
     * true; with a null item list nothing is uploaded but the check still runs.
     */
    private boolean runService() {
        Log.d("Run service");
        List<ReportItem> items = ReportDAO.getItems();
        if (items != null) {
            for (ReportItem items1 : items) {
                Log.d("Status: " + items1.getPDFFileStatus());
                if (items1.getPDFFileStatus() == 1) {
                    String mCurrentPhotoPath = Core.getAlbumStorageDir().toString() + "/" + items1.getPDFFileName();
                    Log.d("Filename: " + mCurrentPhotoPath);
                    File file = new File(mCurrentPhotoPath);
                    if (file.exists()) {
                        byte[] b = new byte[(int) file.length()];
                        try {

                            FileInputStream fileInputStream = new FileInputStream(file);
                            fileInputStream.read(b);
                            fileInputStream.close();

                            ReportItem item = WebServiceControl.UploadFile(b, items1);

                            // The stored row is updated only when the server returned a positive
                            // external id; otherwise it is left as it was and is seen again on the
                            // next call.
                            if (item.getDVIRReportExternalId() > 0) {
                                ReportDAO.update(item);
                            }

                            Log.d("Response Item: " + item.getDVIRReportExternalId() + " Service repsonse: " + String.valueOf(item.getDVIRReportExternalId()));

                        } catch (Exception ex) {
                            // Failures are caught per item so one bad file or upload does not stop
                            // the rest of the pass.
                            ex.getMessage();
                            ex.printStackTrace();
                        }
                    } else {
                        // A report whose main file no longer exists is removed instead of retried.
                        ReportDAO.delete(items1.getDVIRReportId());
                    }
                }
            }

            for (ReportItem items1 : items) {
                if (items1.getPDFFileStatus() == 2 && items1.getPDFFileFullStatus() == 1) {
                    // An empty full file name skips the item without deleting it.
                    if (items1.getPDFFileNameFull().length() > 0) {
                        String mCurrentPhotoPath = Core.getAlbumStorageDir().toString() + "/" + items1.getPDFFileNameFull();
                        File file = new File(mCurrentPhotoPath);
                        if (file.exists()) {
                            byte[] b = new byte[(int) file.length()];
                            try {

                                FileInputStream fileInputStream = new FileInputStream(file);
                                fileInputStream.read(b);
                                fileInputStream.close();

                                boolean isUploaded = WebServiceControl.UploadFullFile(b, items1);
                                if (isUploaded){
                                    // On success the full status is set to 2 and saved, then the
                                    // row is deleted right away.
                                    items1.setPDFFileFullStatus(2);
                                    ReportDAO.update(items1);
                                    ReportDAO.delete(items1.getDVIRReportId());
                                }

                                Log.d(String.valueOf(isUploaded));

                            } catch (Exception ex) {
                                ex.getMessage();
                                ex.printStackTrace();
                            }

                        }else {
                            ReportDAO.delete(items1.getDVIRReportId());
                        }
                    }
                }else if (items1.getPDFFileFullStatus() == 2 && items1.getPDFFileStatus() == 2){
                    // Rows with both statuses at 2 are finished and are deleted.
                    ReportDAO.delete(items1.getDVIRReportId());
                }
            }

        }
        return ReportDAO.IsNotPendingReport();
    }
}
