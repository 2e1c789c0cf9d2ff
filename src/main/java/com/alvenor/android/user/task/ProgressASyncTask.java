/*
 * Extends AsyncTask so a subclass gets an indeterminate ProgressDialog, opened in onPreExecute and
 * closed in onPostExecute or onCancelled. A subclass that overrides these must call super, or the
 * dialog is never shown or never dismissed.
 */
package com.alvenor.android.user.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * An AsyncTask that can show its own progress dialog while it runs; cancelling that dialog, where
 * allowed, cancels the task.
 */
public abstract class ProgressASyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Context context;
    private final boolean showProgress;
    private final boolean cancelable;
    private ProgressDialog progressDialog;

    public ProgressASyncTask(Context context, boolean showProgress, boolean cancelable) {
        this.context = context;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            // The title and message are null and the dialog is indeterminate. When cancelable is
            // false, back and outside taps cannot close it, so the listener never runs.
            progressDialog = ProgressDialog.show(context, null, null, true, cancelable, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissProgress();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissProgress();
    }

    /**
     * The dialog is null when showProgress was false. The isShowing check skips a dialog the
     * user's cancel already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
