/*
 * Asks the server whether a newer client version exists and, if so, shows an update dialog.
 * checkUpdateTask fetches the update info on an AsyncTask and stores it in a static field. When
 * the server's version code exceeds the installed one, it opens the dialog; with isShowText it
 * also shows a spinner and notices for failure or an up-to-date app. checkUpdate reuses the stored
 * response without a network call and shows the dialog only for level MEDIUM or above. A static
 * flag stops a second dialog from opening while one is up; each button and every checkUpdateTask
 * call clear it.
 */
package com.melsatra.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVUtils;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetClientUpdateResponse;
import com.melsatra.common.webapi.pojo.client.NVClientVersion;

public class NVClientUpdateManager {
    /**
     * Shared by all instances; stays null until a checkUpdateTask call receives a response.
     */
    static NVRestAPIGetClientUpdateResponse lastUpdateRespone;
    static boolean isDialogShow = false;

    public void checkUpdate(Activity a, String app_url) {
        if (lastUpdateRespone != null) {
            // A response with no update level never shows a dialog from here.
            if (lastUpdateRespone.clientVersion.level == null) {
                return;
            }
            int latestCode = lastUpdateRespone.clientVersion.vcode;
            int localCode = NVBusinessUtilA.getAppVersionCode(a);
            if (latestCode > localCode) {
                // The ordinal comparison follows enum declaration order, so MEDIUM and every level
                // declared after it pass.
                if (lastUpdateRespone.clientVersion.level.ordinal() >= NVClientVersion.UPDATE_LEVEL.MEDIUM
                        .ordinal()) {
                    showDilaog(a, lastUpdateRespone, app_url);
                }
            }
        }
    }

    private void showDilaog(final Activity activity, final NVRestAPIGetClientUpdateResponse respon,
            final String app_url) {
        // Set before building the dialog, so repeated calls while it is open do nothing.
        if (!isDialogShow) {
            isDialogShow = true;
            final View updateView = View.inflate(activity, R.layout.update_layout, null);
            final TextView infoView = (TextView) updateView.findViewById(R.id.tips);
            TextView title_tv = (TextView) updateView.findViewById(R.id.title_tv);
            infoView.setText(respon.clientVersion.note);
            // Shows the installed version name with the server's version code in parentheses, e.g.
            // name "2.1" and code 215 give "...2.1(215)".
            title_tv.setText(activity.getString(R.string.n_version_str)
                    + NVBusinessUtilA.getAppVersionName(activity) + "(" + respon.clientVersion.vcode + ")");
            // Not cancelable, so only the buttons close it, and each button clears the flag.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false)
                    .setTitle(R.string.more_update_notice).setView(updateView)
                    .setPositiveButton(R.string.more_update_browser, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(app_url);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(i);
                            isDialogShow = false;
                            dialog.dismiss();
                        }
                    }).setNeutralButton(R.string.more_update_googleplay, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isDialogShow = false;
                            dialog.dismiss();
                            try {
                                // Opens the store page for this package; if no app handles the
                                // market URI, the exception is caught and a toast is shown.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                        + activity.getPackageName())));
                            } catch (Exception e) {
                                Toast.makeText(activity, R.string.more_gplay_available, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    });
            // HIGH-level updates get no "later" button, leaving only the two update actions.
            if (respon.clientVersion.level != NVClientVersion.UPDATE_LEVEL.HIGH) {
                builder.setNegativeButton(R.string.n_update_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        isDialogShow = false;
                    }
                });
            }

            AlertDialog dialog = builder.create();
            // Sizing is applied after show(): width is the screen width minus 30 on pads or minus
            // 150 otherwise, and height equals the screen width, e.g. a 1080 phone gives 930 by
            // 1080.
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if (NVAppManager.getInstance().isPad()) {
                params.width = NVUtils.getScreenWidth(activity) - 30;
            } else {
                params.width = NVUtils.getScreenWidth(activity) - 150;
            }
            params.height = NVUtils.getScreenWidth(activity);
            dialog.getWindow().setAttributes(params);
        }
    }

    public void checkUpdateTask(final Activity activity, final boolean isShowText, final String app_url) {
        // Cleared before every explicit check, so a flag left set earlier cannot block this
        // dialog.
        isDialogShow = false;
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(activity.getResources().getString(R.string.pd_message_loading_str));
        pd.setCancelable(false);
        final String locale = NVBusinessUtilA.getLocale(activity);
        AsyncTask<Void, Void, Boolean> checkUpdateTask = new AsyncTask<Void, Void, Boolean>() {

            NVRestAPIGetClientUpdateResponse respon;

            @Override
            protected void onPreExecute() {
                pd.setCanceledOnTouchOutside(false);
                if (isShowText) {
                    pd.show();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    respon = NVRestFactory.getRestClient().getClientUpdate(locale);
                    // Stored even when no dialog follows, so later checkUpdate calls can reuse it;
                    // left unchanged when the call throws.
                    lastUpdateRespone = respon;
                } catch (NVAPIException e) {
                    e.printStackTrace();
                }
                // Null here means the request threw an NVAPIException.
                if (respon == null) {
                    return false;
                } else {
                    int latestCode = respon.clientVersion.vcode;
                    int localCode = NVBusinessUtilA.getAppVersionCode(activity);
                    // True only for a strictly newer server version; equal codes count as up to
                    // date.
                    if (latestCode > localCode) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if ((pd != null) && pd.isShowing() && isShowText) {
                    pd.cancel();
                }
                // No dialogs are shown once the activity is finishing.
                if (!activity.isFinishing()) {
                    if (respon == null) {
                        if (isShowText) {
                            AlertDialog dialog = NVBusinessUtilA
                                    .getNoticeAlertDialogWithMessage(R.string.local_err_invalid_requestmaker, activity);
                            dialog.show();
                        }
                    } else {
                        if (!result) {
                            if (isShowText) {
                                AlertDialog dialog = NVBusinessUtilA.getNoticeAlertDialogWithMessage(
                                        R.string.more_version_latest, activity);
                                dialog.show();
                            }
                        } else {
                            // Unlike checkUpdate, this shows the dialog for any newer version
                            // regardless of its update level.
                            showDilaog(activity, lastUpdateRespone, app_url);
                        }
                    }
                }
            }
        };
        checkUpdateTask.execute();
    }
}
