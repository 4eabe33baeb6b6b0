/*
 * Lets the signed-in user change their password, checking the form on the device before asking the
 * server. onCreate loads the stored credential and keeps its passhash, then finds the views and
 * wires a shared text watcher and focus listener to the three password fields. Every edit re-runs
 * validation to enable or disable the submit button, and leaving a field shows that field's
 * validation error. A valid submit starts a background task that first deletes the user's push
 * info and only then hands the new password to the account manager. The manager's callbacks show
 * errors or a success dialog that finishes with RESULT_OK.
 */
package com.melsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelio.R;
import com.belvenix.business.NVBusinessUtil;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserPasswordResetResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.fragment.MoreFragment;
import com.melsatra.manager.NVAccountManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.push.NVPushManager;

public class ChangePasswordActivity extends NVBaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous listeners, the manager subclass and the inner task can
     * use it as the dialog context and call finish on it.
     */
    private Activity mainActivity;
    private TextView repassword_back_button_id, repassword_submit_button_id, repassword_navbar_label_id;
	private EditText more_password_old, more_password_new, more_password_new2;
	/**
	 * One progress dialog is shared by the background task and the manager callbacks; each
	 * dismisses any showing instance before showing it again.
	 */
	private ProgressDialog pd;
    NVAccountManager manager;
	private NVUserCredential nvUserCredentials;
	/**
	 * Set from the stored credential's passhash; if no credential is loaded it stays null, the
	 * old-password comparison in onClick then never matches, and every submit stops at the
	 * old-password error.
	 */
	private String passWord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changepassword_main_layout);
        // The credential must be read before the submit handler runs, because passWord is the only
        // reference the old password is checked against.
        nvUserCredentials = NVRestFactory.getKeyManager().loadUserCredential();
        initiew();
        // Must follow initiew, which assigns the submit button and the fields that changeBtnView
        // reads; this sets the button's first enabled state from the fields' initial contents.
        changeBtnView();

        if (nvUserCredentials != null) {
            passWord = nvUserCredentials.passhash;
        }
        pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);

        // Of the callbacks, only request start, request error and password change success act;
        // register, login and password reset are left empty on this screen.
        manager = new NVAccountManager(this) {

            @Override
            public void onUIRequestError(NVAPIException e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (e != null) {
                    new WarningDialog(mainActivity, e).show();
                }
            }

            @Override
            public void onUIRequestStart() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Shows the shared dialog when the manager reports that its request has started;
                // the error and success callbacks dismiss it.
                pd.show();
            }

            @Override
            public void onUIRegisterScuess(NVRestAPICreateUserResponse res) {
            }

            @Override
            public void onUILoginScuess(NVRestAPICreateUserTokenResponse expect) {
            }

            @Override
            public void onUIPasswordGetScuess(NVRestAPICreateUserPasswordResetResponse res) {
            }

            @Override
            public void onUIPasswordChanageScuess() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // The success dialog returns to the caller only once OK is pressed, so the
                // activity stays open until the user confirms.
                new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.util_info_alert_title_str)
                        .setMessage(R.string.succ_str)
                        .setPositiveButton(R.string.util_info_alert_button_ok_str,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        // The "from" extra carries MoreFragment.CHANG_PWD_ACTION
                                        // so the caller can tell which screen produced the
                                        // RESULT_OK.
                                        intent.putExtra("from", MoreFragment.CHANG_PWD_ACTION);
                                        setResult(RESULT_OK, intent);
                                        mainActivity.finish();
                                    }
                                }
                        ).show();
            }
        };
	}

	/**
	 * Finds the views, sets their texts and adds the listeners.
	 */
	public void initiew(){
		repassword_back_button_id = (TextView) mainActivity.findViewById(R.id.navbar_back_button_tv);
        
        // Hides the nav bar's next button; submitting goes through the separate request button
        // instead.
        mainActivity.findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		repassword_submit_button_id = (TextView) mainActivity.findViewById(R.id.change_password_requst_btn);
		repassword_submit_button_id.setText(R.string.navbar_button_submit_str);
		
		repassword_navbar_label_id = (TextView) mainActivity.findViewById(R.id.navbar_label_tv);
		repassword_navbar_label_id.setText(R.string.navbar_label_changepassword_str);	
		
		// The password fields are found by ids that say username; onClick and
		// checkFormatOnFocusChange depend on these same ids.
		more_password_old = (EditText) mainActivity.findViewById(R.id.more_username_old);
		more_password_new = (EditText) mainActivity.findViewById(R.id.more_username_new);
		more_password_new2 = (EditText) mainActivity.findViewById(R.id.more_username_new2);
		
		repassword_back_button_id.setOnClickListener(this);
		repassword_submit_button_id.setOnClickListener(this);

		// All three fields share one watcher, so an edit to any of them re-evaluates the submit
		// button using all three values.
		more_password_old.addTextChangedListener(textWatcher);
		more_password_new.addTextChangedListener(textWatcher);
		more_password_new2.addTextChangedListener(textWatcher);
		
		more_password_old.setOnFocusChangeListener(focusChangeListener);
		more_password_new.setOnFocusChangeListener(focusChangeListener);
		more_password_new2.setOnFocusChangeListener(focusChangeListener);
		
	}

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checking only when focus is lost shows an error once the user leaves a field, not on
            // each keystroke.
            if (!hasFocus) {
                checkFormatOnFocusChange(v);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeBtnView();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void checkFormatOnFocusChange(View v) {
        
        String resultStr = null;
        String checkString = null;

        // If v is none of the three fields, checkString stays null and null is passed to
        // validatePassword.
        if (v.getId() == R.id.more_username_old) {
            checkString = more_password_old.getText().toString();
        } else if (v.getId() == R.id.more_username_new) {
            checkString = more_password_new.getText().toString();
        } else if (v.getId() == R.id.more_username_new2) {
            checkString = more_password_new2.getText().toString();
        }

        int checkResult = 0;
        checkResult = validatePassword(checkString);

        // A code of 0 means valid; any other code is turned into a localized message and shown in
        // an error dialog.
        if (checkResult != 0) {
            resultStr = NVBusinessUtilA.getMessageByUtilCode(checkResult, mainActivity);

            NVBusinessUtilA.getErrorAlertDialogWithMessage(resultStr, mainActivity);

        }
    }

    /**
     * Returns NVBusinessUtil's code unchanged, with 0 meaning the password passes.
     */
    public int validatePassword(String password) {
        int resultCode = NVBusinessUtil.validatePassword(password);
        return resultCode;
    }

    public void changeBtnView() {
        if (isFormatRight()) {
            repassword_submit_button_id.setEnabled(true);
            repassword_submit_button_id.setBackgroundColor(getResources().getColor(R.color.btn_active));
        } else {
            repassword_submit_button_id.setEnabled(false);
            repassword_submit_button_id.setBackgroundColor(getResources().getColor(R.color.btn_inactive));
        }
    }

    /**
     * True only when each of the three fields passes validation on its own; whether the two new
     * entries match is checked later in onClick.
     */
    public boolean isFormatRight() {
        String old_password = more_password_old.getText().toString();
        String new_password = more_password_new.getText().toString();
        String renew_password = more_password_new2.getText().toString();
        return (validatePassword(old_password) == 0 && validatePassword(new_password) == 0 && validatePassword(renew_password) == 0);
    }

	@Override
	public void onClick(View v) {
    	switch(v.getId()){	    	
	    	case R.id.navbar_back_button_tv:
	    		mainActivity.finish();break;
	    	case R.id.change_password_requst_btn:
	    		
	    		String old_password = more_password_old.getText().toString();
	    		String new_password = more_password_new.getText().toString();
	    		String renew_password = more_password_new2.getText().toString();
	    		int validateCameraNamecode = 0;
	    		
	    		// The new password's format code is computed before the checks below but is only
	    		// used in the third branch.
	    		validateCameraNamecode = NVBusinessUtil.validatePassword(new_password);
	    			
	    			Log.e("MyLog", "change password requested");
	    		
           	   // Checks run in a fixed order: old password, then match, then new format. Example:
           	   // correct old password, new "abc1" and confirm "abc2" fail at the match check, so
           	   // no request is sent even if "abc1" has a valid format.
           	   if(!NVBusinessUtilA.getMD5(old_password).trim().equals(passWord)){
           		 NVBusinessUtilA.getErrorAlertDialogWithMessage(
               		getResources().getString(R.string.changepassword_error_old_password_incorrect),
           			mainActivity);
           	   }else if(!new_password.equals(renew_password)){
	    			NVBusinessUtilA.getErrorAlertDialogWithMessage(
		    					getResources().getString(R.string.changepassword_error_two_new_password_unmatch),
		    					mainActivity); 
	    			break;
	    		}else if(validateCameraNamecode != 0){
	    			String resultCode = NVBusinessUtilA.getMessageByUtilCode(validateCameraNamecode, mainActivity);
	    			NVBusinessUtilA.getErrorAlertDialogWithMessage(resultCode, mainActivity);					
	    			break;
	    		}else{
                    // A new task is made for each submit because an AsyncTask instance can be
                    // executed only once.
                    DeletePnsAndChangePasswordTask changePasswordTask = new DeletePnsAndChangePasswordTask();
                    changePasswordTask.setNewPassword(new_password);
                    changePasswordTask.execute();
	    		}			 							
	    }    	    	
	}

    /**
     * Runs the push-info deletion off the UI thread and starts the password change only after that
     * deletion succeeds.
     */
    class DeletePnsAndChangePasswordTask extends AsyncTask<Void, Void, NVAPIException> {

        /**
         * Must be set through setNewPassword before execute, since onPostExecute passes it to the
         * manager.
         */
        String mNewPassword = null;

        public void setNewPassword(String newPassword) {
            mNewPassword = newPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            pd.show();
        }

        @Override
        protected NVAPIException doInBackground(Void... params) {
            try {
                NVPushManager.sendDeleteUserPNSInfoRequestV4(mainActivity);
            } catch (NVAPIException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(NVAPIException e) {
            super.onPostExecute(e);

            // Dismissed before branching, so the dialog is closed both when the change request
            // goes on and when an error is shown.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // PNS info deleted, go on to change the password
            if (e == null) {
                manager.chanagePassword(mNewPassword);
            } else {
                // On failure chanagePassword is never called, so the password change is not
                // requested; the API error is turned into a message and shown.
                String errorMsg = NVBusinessUtilA.getAPIReturnMessage(e, mainActivity);
                NVBusinessUtilA.getErrorAlertDialogWithMessage(errorMsg, mainActivity);
            }
        }
    }
}
