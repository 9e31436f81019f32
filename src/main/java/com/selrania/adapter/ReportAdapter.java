/*
 * Lists saved reports in a RecyclerView, with a date and the current driver's name on each row.
 * Tapping a row's download icon opens that report's PDF from Core.getAlbumStorageDir() if the file
 * is there, and otherwise downloads it with DownloadTask and opens it once the download succeeds.
 * A report that has a full-file name can offer two files: when the user's WiFi value is 0 a dialog
 * lets them pick one, and otherwise the plain file is used. While work is pending the icon is
 * hidden and the progress wheel is shown, and both are swapped back when the PDF opens or the
 * download fails.
 */
package com.selrania.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.logs.Log;
import com.selrania.model.ReportService;
import com.selrania.tasks.DownloadTask;
import com.selrania.tasks.generic.OnFailureTaskListener;
import com.selrania.tasks.generic.OnStartTaskListener;
import com.selrania.tasks.generic.OnSuccessTaskListener;
import com.selrania.tasks.generic.RequestPackage;
import com.selrania.tasks.generic.ResponseType;
import com.selrania.tasks.generic.TaskManager;
import com.selrania.util.DialogHandler;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.PostViewHolder>{
    /**
     * Read by adapter position on every bind and every click, so it has to hold at least
     * getItemCount() entries while rows are on screen.
     */
    private List<ReportService> reportList;
    /**
     * Used for the dialogs, the download task and starting the PDF viewer, while row layouts are
     * inflated with the parent's context.
     */
    private Context context;

    public ReportAdapter(List<ReportService> reportList, Context context) {
        this.reportList = reportList;
        this.context = context;
    }

    /* This method creates views for the RecyclerView by inflating the layout
     * into a view object */
    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout params from XML apply, and attachToRoot is false
        // because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item_layout, parent, false);
        return new PostViewHolder(itemView);
    }

    //This method uses the RecyclerView position to set the text of the TextView
    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        holder.txtDate.setText(reportList.get(position).formatDate());
        // The name comes from Core.USER rather than from the report, so every row shows the same
        // driver.
        holder.txtUser.setText("Driver: "+Core.USER.getHosUserName());
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the row to its busy state before any branch runs, and each branch
                // switches it back once a file is opened or a download ends.
                holder.imgDownload.setVisibility(View.INVISIBLE);
                holder.progressWheel.setVisibility(View.VISIBLE);
                final ReportService report = reportList.get(position);

                // An empty full-file name means the report has only the plain file, so no choice
                // is offered.
                if (report.getFileNameFull().isEmpty()){
                    // For example, a file name of "a.pdf" is looked up as "<album dir>/a.pdf".
                    File fileReport = new File(Core.getAlbumStorageDir() + "/" + report.getFileName());

                    if (fileReport.exists()){
                        // The row is switched back right after opening a local file because no
                        // task is started.
                        viewPDF(fileReport);
                        holder.imgDownload.setVisibility(View.VISIBLE);
                        holder.progressWheel.setVisibility(View.INVISIBLE);

                    }else{
                        runTask(report.getFileName(), holder);
                    }
                }else{
                    Log.d("User WiFI: " + Core.USER.getWiFi());
                    // Only a WiFi value of exactly 0 shows the choice; any other value goes
                    // straight to the plain file below.
                    if (Core.USER.getWiFi() == 0){
                        DialogHandler.showMessage(context, "Report", "Choose one option to download the report",
                                "Without pictures", "With pictures",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The first listener works on getFileName().
                                        File fileReport = new File(Core.getAlbumStorageDir() + "/" + report.getFileName());
                                        Log.d("Normal: " + fileReport.getAbsolutePath());
                                        if (fileReport.exists()){
                                            viewPDF(fileReport);
                                            holder.imgDownload.setVisibility(View.VISIBLE);
                                            holder.progressWheel.setVisibility(View.INVISIBLE);

                                        }else{
                                            runTask(report.getFileName(), holder);
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The second listener works on getFileNameFull().
                                        File fileReport = new File(Core.getAlbumStorageDir() + "/" + report.getFileNameFull());
                                        Log.d("FULL: " + fileReport.getAbsolutePath());

                                        if (fileReport.exists()){
                                            viewPDF(fileReport);
                                            holder.imgDownload.setVisibility(View.VISIBLE);
                                            holder.progressWheel.setVisibility(View.INVISIBLE);
                                        }else{
                                            runTask(report.getFileNameFull(), holder);
                                        }
                                    }
                                });
                    }else{
                        File fileReport = new File(Core.getAlbumStorageDir() + "/"+report.getFileName());
                        Log.d("Normal: " + fileReport.getAbsolutePath());
                        if (fileReport.exists()){
                            viewPDF(fileReport);
                            holder.imgDownload.setVisibility(View.VISIBLE);
                            holder.progressWheel.setVisibility(View.INVISIBLE);
                        }else{
                            runTask(report.getFileName(), holder);
                        }
                    }

                }

            }
        });
    }

    /**
     * Downloads one report by name and, on success, opens the file the task returns. Either
     * outcome puts the row back in its idle state.
     */
    private void runTask(String fileName, final PostViewHolder holder){
        TaskManager taskManager = new TaskManager();
        // The download result is delivered through the listeners set below.
        DownloadTask downloadTask = new DownloadTask(context, null, "Processing...");
        RequestPackage requestPackage = new RequestPackage();
        // The server-side name goes in under the "filename" key, and the task receives the request
        // package as its execute argument.
        requestPackage.setParam("filename", fileName);

        downloadTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object result) {
                // The success result is cast straight to File, so DownloadTask has to deliver a
                // File object here.
                File dowloadFile = (File) result;
                viewPDF(dowloadFile);
                holder.imgDownload.setVisibility(View.VISIBLE);
                // The downloaded file is stored on the icon as its tag.
                holder.imgDownload.setTag(dowloadFile);
                holder.progressWheel.setVisibility(View.INVISIBLE);
            }
        });
        downloadTask.setOnStartTaskListener(new OnStartTaskListener() {
            @Override
            public void onStart() {
            }
        });
        downloadTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(Exception e, ResponseType type) {
                holder.imgDownload.setVisibility(View.VISIBLE);
                holder.progressWheel.setVisibility(View.INVISIBLE);
                // Unlike viewPDF, the error dialog here is shown with a null listener.
                DialogHandler.showMessage(context, "Error", "An error has occurred trying to download the report.", false, null);
            }
        });
        taskManager.manageTask(downloadTask);
        // The listeners are attached before this call so that no callback fires without a handler.
        // The thread-pool executor lets several downloads run at once instead of queueing on
        // AsyncTask's serial default.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestPackage);
    }

    /**
     * Hands an existing PDF to an external viewer. If the file is absent it only logs and nothing
     * is shown.
     */
    public void viewPDF(File fileReport) {
        Log.d("viewPDF: " + fileReport.getAbsolutePath());
        if(fileReport.exists())
        {
            Log.d("viewPDF: Exist");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Uri contentUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                contentUri = Uri.fromFile(fileReport);
            } else {
                // The authority string has to match the FileProvider declared in the app manifest,
                // or getUriForFile throws.
                contentUri = FileProvider.getUriForFile(context, "dvirFileProvider", fileReport);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(contentUri, "application/pdf");
            try{
                // If no installed app can handle application/pdf, the catch below shows an error
                // dialog instead.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogHandler.showMessage(context, "Error", "No Application available to view PDF", false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        }
    }

    //returns the number of elements the RecyclerView will display
    @Override
    public int getItemCount() {
        return reportList.size();
    }

    // Return the items list
    public List<ReportService> getReportList() {
        return reportList;
    }

    public void setReportList(List<ReportService> reportList) {
        // Only swaps the reference. The RecyclerView redraws only after a notify call on the
        // adapter.
        this.reportList = reportList;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Caches the row's views once at creation, so binding does not repeat the findViewById
     * lookups.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDate;
        public TextView txtUser;
        public ImageView imgDownload;
        public ProgressWheel progressWheel;

        public PostViewHolder(View v) {
            super(v);
            txtDate = (TextView) v.findViewById(R.id.txt_date);
            imgDownload = (ImageView) v.findViewById(R.id.image_download);
            txtUser = (TextView)  v.findViewById(R.id.txt_user);
            progressWheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);
        }
    }
}
