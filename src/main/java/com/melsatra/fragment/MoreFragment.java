/*
 * Builds the app's "more" settings screen: it inflates the layout, shows or hides rows depending
 * on whether the app is in login mode, and wires each row to another screen or action. The cache
 * size is measured on a background thread and posted back to the UI thread; cache clearing follows
 * the same pattern, with a confirmation dialog and a progress dialog. The card-list dialog and the
 * update manager are created on first use and kept in fields. The instance is retained across
 * configuration changes. onResume refreshes the username and the cache size each time the screen
 * becomes visible.
 */
package com.melsatra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.belvenix.echocancelling.Standardization;
import com.melsatra.AboutActivity;
import com.melsatra.AddCameraStep1Activity;
import com.melsatra.AgreementActivity;
import com.melsatra.ChangePasswordActivity;
import com.melsatra.NetViewActivity;
import com.melsatra.PartnersActivity;
import com.melsatra.ProblemsActivity;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVUtils;
import com.melsatra.app.NetViewApp;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.fragment.medialibrary.MediaLibraryActivity;
import com.melsatra.listener.LogOutListener;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVClientUpdateManager;
import com.melsatra.misc.RequestCardListDialog;

public class MoreFragment extends Fragment{
    public static int UNKNOW_ACTION = 0;
    public static int CHANG_PWD_ACTION = 1;
    private View titleView;
    private TextView more_username;
    /**
     * Shows the cache size in whole megabytes; written on the UI thread by setCacheTextView and by
     * cleanLocal.
     */
    private TextView cacheTextView;
    /**
     * Created lazily on the first card-list tap and reused on later taps.
     */
    RequestCardListDialog dialog;
    /**
     * Created lazily on the first version-check tap and reused afterwards.
     */
    NVClientUpdateManager manager;
    private View check;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, so dialog and manager keep their
        // values while onCreateView runs again and rebinds the views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.more_main_new_layout, container, false);
        // Must be bound before setEvents, which may hide it in local mode; onResume also writes to
        // it.
        more_username = (TextView)view.findViewById(R.id.more_username_id);
        setEvents(view);
        return view;
    }

    TextView navbar_back_button_tv;
    /**
     * Reads the size off the main thread and posts the text back, truncating the fraction: 12.7
     * becomes "12M". If the fragment is detached by then, getActivity is null and no update is
     * made.
     */
    private void setCacheTextView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Measuring the cache may walk the file system, so it runs on this worker thread
                // rather than the UI thread.
                final double size = NetViewApp.getAppCacheSize();
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cacheTextView.setText((long) size + "M");
                        }
                    });
                }
            }
        }).start();
    }

    public void cleanLocal() {
        // Created on the calling UI thread, then shown and dismissed from runnables posted back to
        // that thread.
        final ProgressDialog pb = new ProgressDialog(getActivity());
        pb.setMessage(getActivity().getString(R.string.data_clean) + "...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if(activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && !getActivity().isFinishing() && !pb.isShowing()) {
                            pb.show();
                        }
                    }
                });
                // Measured before deleting so the toast can report how much was freed, e.g. 35.4
                // becomes "35M".
                final double totel = NetViewApp.getAppCacheSize();
                // Removes files under the app cache path on the worker thread, which keeps the UI
                // responsive during the delete.
                NVUtils.deleteFolderFile(NVAppConfig.APP_CACHE_PATH, true);
                // Fetched again because the fragment may have detached while files were being
                // deleted.
                activity = getActivity();
                if(activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops if detached. The progress dialog is dismissed only when it is
                        // showing and the activity is not finishing.
                        if(getActivity() == null)
                            return;
                        if(!getActivity().isFinishing() && pb.isShowing())
                            pb.dismiss();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.all_data_clean) + " " + (long) totel + "M", Toast.LENGTH_LONG).show();
                        // Resets the label directly instead of measuring the now-emptied cache
                        // again.
                        cacheTextView.setText("0 M");
                    }
                });

            }
        }).start();

    }

    /**
     * Binds every row of the inflated view. cacheTextView is assigned before setCacheTextView is
     * called so the posted update has a target.
     */
    public void setEvents(View view) {
        // On a pad the back button is INVISIBLE, so it keeps its layout space but cannot be seen.
        if(NVAppManager.getInstance().isPad()) {
            view.findViewById(R.id.back_button_tv).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.back_button_tv).setVisibility(View.VISIBLE);
        }

        titleView = view.findViewById(R.id.title);
        cacheTextView = (TextView)view.findViewById(R.id.data_clean_id);
        setCacheTextView();
        navbar_back_button_tv = (TextView) view.findViewById(R.id.back_button_tv);
        navbar_back_button_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity, which leaves this screen.
                getActivity().finish();
            }
        });
        View partners = view.findViewById(R.id.more_partners_rl);
        View logout = view.findViewById(R.id.more_logout_rl);
        View about = view.findViewById(R.id.more_about_rl);
        View agreement = view.findViewById(R.id.more_agreement_rl);
        View more_repassword = view.findViewById(R.id.more_repassword_rl);
        View more_problem = view.findViewById(R.id.more_problem_rl);
        more_problem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemsActivity.start(getActivity());
            }
        });
        TextView changepassword_str = (TextView) view.findViewById(R.id.changepassword_str);
        view.findViewById(R.id.info_manager_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    MediaLibraryActivity.start(getActivity());
            }
        });

        TextView tv = (TextView)view.findViewById(R.id.config_wifi_tv);
        // In local (non-login) mode, the account rows are hidden: logout, username, change
        // password, media library, data clean and card list. The wifi row is relabelled, and the
        // password label is set to the login text.
        if (!NVAppManager.getInstance().isLoginMode(getActivity())) {
            tv.setText(getActivity().getString(R.string.config_wifi_title_str_loacl));
            logout.setVisibility(View.GONE);
            changepassword_str.setText(getActivity().getString(R.string.button_login_str));
            more_username.setVisibility(View.GONE);
            more_repassword.setVisibility(View.GONE);
            view.findViewById(R.id.textView1).setVisibility(View.GONE);
            view.findViewById(R.id.info_manager_title_tv).setVisibility(View.GONE);
            view.findViewById(R.id.data_clean_ll_tv).setVisibility(View.GONE);
            view.findViewById(R.id.data_clean_ll).setVisibility(View.GONE);
            view.findViewById(R.id.info_manager_ll).setVisibility(View.GONE);
            view.findViewById(R.id.info_card_ll).setVisibility(View.GONE);
        } else {
            tv.setText(getActivity().getString(R.string.navbar_label_addcamera_str));
        }
        
        partners.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PartnersActivity.class);
                startActivity(i);
                
            }
        });
        
        logout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 
                // Logout runs only after confirmation; the cancel button has no listener and
                // simply closes the dialog.
                new AlertDialog.Builder(getActivity()).setTitle(R.string.util_info_alert_title_str)
                .setMessage(R.string.more_logout_warning_str)
                .setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the logout to the application object with a listener bound to the
                        // current activity; the dialog is then dismissed.
                        NetViewApp.nvApp.logoutAPP(getActivity(), new LogOutListener(getActivity()), false);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel_str,null).show(); 
            }
        });
        about.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
            }
        });
        agreement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgreementActivity.class);
                getActivity().startActivity(intent);
            }
        });
        
       view.findViewById(R.id.wifi_rl).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Login mode is checked at tap time, not at bind time. Local mode opens the QR
                // wifi configuration list; login mode starts the add-camera flow in NETVIEW_2
                // mode.
                if (!NVAppManager.getInstance().isLoginMode(getActivity())) {
                    QRCodeWifiList2Activity.start(getActivity(), AddCameraStep1Activity.KEY_MODE_NETVIEW_CONFIG_WIFI);
                } else {
                    AddCameraStep1Activity.addNetViewIICamera(
                            AddCameraStep1Activity.KEY_MODE_NETVIEW_2,
                            getActivity(), false);
                }
            }
        });

        view.findViewById(R.id.info_card_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap creates the dialog; later taps reuse it and only call
                // showAndCheckRequest again.
                if(dialog == null)
                    dialog = new RequestCardListDialog(getActivity());
                dialog.showAndCheckRequest(RequestCardListDialog.MODE_CARD_LIST);
            }
        });
        
        more_repassword.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Changing the password requires login mode; otherwise the user is sent to login.
                // Request code 18 is started from the fragment, so the result goes to this
                // fragment's onActivityResult.
                if (NVAppManager.getInstance().isLoginMode(getActivity())) {
                    Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    MoreFragment.this.startActivityForResult(intent, 18);
                } else {
                    NetViewActivity.gotoLogin(getActivity());
                }
            }
        });

        check = view.findViewById(R.id.more_version_check_rl);
        check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lazily creates the manager, then checks for an update, passing the download URL
                // taken from resources.
                if(manager == null)
                    manager = new NVClientUpdateManager();
                manager.checkUpdateTask(getActivity(), true, getActivity().getString(R.string.more_app_down_url));
            }
        });

        TextView versionTextView = (TextView)view.findViewById(R.id.more_version_id);
        // Shown as name(code), e.g. version name 2.1.0 and code 45 display as "2.1.0(45)".
        versionTextView.setText(NVBusinessUtilA.getAppVersionName(getActivity()) + "(" + NVBusinessUtilA.getAppVersionCode(getActivity()) + ")");
        View more_manual = view.findViewById(R.id.more_manual_rl);
        more_manual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        View more_faq = view.findViewById(R.id.more_faq_rl);
        more_faq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        view.findViewById(R.id.data_clean_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleaning happens only after the user confirms in showCleanDateDialog.
                showCleanDateDialog();
            }
        });

        view.findViewById(R.id.audio_standard_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts audio standardization for the activity at the sample rate defined by
                // Standardization.
                Standardization.standardization(getActivity(), com.belvenix.echocancelling.Standardization.SAMPLE_RATE);
            }
        });

    }

    /**
     * Asks for confirmation before clearing the cache. OK calls cleanLocal, which starts its own
     * thread and returns at once, so the dialog is dismissed right away.
     */
    private void showCleanDateDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.data_clean)
                .setMessage(R.string.if_data_clean)
                .setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanLocal();
                        dialog.dismiss();
                    }
                })
                .show();
    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            // Reloads the stored credential on each resume so the name shown matches the current
            // login; in local mode the label stays hidden and untouched.
            if (NVAppManager.getInstance().isLoginMode(getActivity()))
                more_username.setText(getResources().getString(R.string.more_username_pre_str)+NVRestFactory.getKeyManager().loadUserCredential().username);
             // Inside the try, so it is skipped if loading the credential throws. The catch prints
             // the trace instead of letting the exception crash the resume.
             setCacheTextView();
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }

}
