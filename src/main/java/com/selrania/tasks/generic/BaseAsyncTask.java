/*
 * Runs a request as an Android AsyncTask and turns the outcome into dialogs or listener calls.
 * onPreExecute calls the start listener, then cancels at once if the device is offline and
 * checking is on. Subclasses do the work in doInBackground. onPostExecute closes the shared
 * progress dialog, then sends an OK package to the success listener and any other type to the
 * failure listener or an error alert. The cancel methods record the reason in state, report it to
 * the failure listener and close the dialog.
 */
package com.selrania.tasks.generic;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.selrania.util.NetworkUtils;

public class BaseAsyncTask
        extends AsyncTask<RequestPackage, Void, ResponsePackage> {

    protected Context context;
    /**
     * When false, onPreExecute skips the offline cancel and the task goes ahead whatever the
     * connection state.
     */
    protected boolean checkNetworkConnection = true;
    protected OnStartTaskListener onStartTaskListener;
    protected OnSuccessTaskListener onSuccessTaskListener;
    protected OnFailureTaskListener onFailureTaskListener;
    protected View.OnClickListener clickListener;
    protected String messageLoading;
    /**
     * Set only by the two cancel methods, to TIMEOUT or NO_INTERNET.
     */
    protected ResponseType state;

    public BaseAsyncTask(Context context, View.OnClickListener clickListener, String messageLoading) {
        checkNetworkConnection = true;
        this.context = context;
        this.clickListener = clickListener;
        this.messageLoading = messageLoading;
    }

    public BaseAsyncTask(Context context, View.OnClickListener clickListener, String messageLoading, boolean checkNetworkConnection) {
        this.context = context;
        this.checkNetworkConnection = checkNetworkConnection;
        this.clickListener = clickListener;
        this.messageLoading = messageLoading;
    }

    /**
     * Returns null here, so subclasses override it. onPostExecute reads the response type of the
     * package they return, so that package must not be null.
     */
    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (onStartTaskListener != null) {
            onStartTaskListener.onStart();
        }

        // A set start listener suppresses the default progress dialog and takes over the loading
        // display. Cancelling here makes AsyncTask call onCancelled instead of onPostExecute.
        if (!NetworkUtils.isOnline() && checkNetworkConnection) {
            cancelledByNetworkError();
        } else if (onStartTaskListener == null) {
            ViewStateHandler.onLoading(context,
                    messageLoading);
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ResponsePackage rp) {
        super.onPostExecute(rp);

        // The dialog is closed before either branch runs, so a listener's UI or the error alert
        // never sits under it.
        ViewStateHandler.onFinish();
        if (rp.getResponseType().equals(ResponseType.OK)) {
            if (onSuccessTaskListener != null) {
                onSuccessTaskListener.onSuccess(rp.getType());
            }
        } else {
            if (onFailureTaskListener != null)
                onFailureTaskListener.onFailure(rp.getException(), rp.getResponseType());
            else {
                ViewStateHandler.onError(context,
                        rp);
            }
        }
    }

    public void cancelledByTimeOut() {
        state = ResponseType.TIMEOUT;
        // The failure listener is told before cancel, because a cancelled task never reaches
        // onPostExecute to report the failure there.
        if (onFailureTaskListener != null)
            onFailureTaskListener.onFailure(new NetworkErrorException("Timeout"), state);
        cancel(true);
        ViewStateHandler.onFinish();
    }

    public void cancelledByNetworkError() {
        state = ResponseType.NO_INTERNET;
        if (onFailureTaskListener != null)
            onFailureTaskListener.onFailure(new NetworkErrorException("Connection Error"), state);
        cancel(true);
        ViewStateHandler.onFinish();
    }

    public OnSuccessTaskListener getOnSuccessTaskListener() {
        return this.onSuccessTaskListener;
    }

    public void setOnSuccessTaskListener(OnSuccessTaskListener onSuccessTaskListener) {
        this.onSuccessTaskListener = onSuccessTaskListener;
    }

    public OnFailureTaskListener getOnFailureTaskListener() {
        return this.onFailureTaskListener;
    }

    public void setOnFailureTaskListener(OnFailureTaskListener onFailureTaskListener) {
        this.onFailureTaskListener = onFailureTaskListener;
    }

    public OnStartTaskListener getOnStartTaskListener() {
        return this.onStartTaskListener;
    }

    public void setOnStartTaskListener(OnStartTaskListener onStartTaskListener) {
        this.onStartTaskListener = onStartTaskListener;
    }


}
