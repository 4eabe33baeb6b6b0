/*
 * Drives one screen that switches among login, registration and forgotten-password forms, checks
 * the typed fields, and hands valid requests to an NVAccountManager built in initManager. Typing
 * makes canReadyView enable or disable the request button without dialogs. Losing focus reruns
 * that one field's check with error dialogs and then calls updateRequstReadyView. The mode field
 * and the static isNeedLogin flag together decide which form is showing and whether the request
 * button logs in or registers. The manager's callbacks close the progress dialog, report errors,
 * or start the main app and finish this screen together with the guide screens.
 */
package com.melsatra.activity.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelio.R;
import com.belvenix.business.NVBusinessUtil;
import com.melsatra.NVBaseActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserPasswordResetResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.manager.NVAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountActivity extends NVBaseActivity {

    /**
     * Holds this same activity so the anonymous listeners and the manager subclass can pass it as
     * a Context; it is set in onCreate before any view setup.
     */
    private AccountActivity mainActivity = null;

    private View        cancel;
    private View        toLogin;
    private View        toLogin2;
    private View        toSignup;
    private View        submit;
    private View        businessView;
    private EditText    username;
    private EditText    password;
    private EditText    password2;

    private EditText    email;
    private TextView    forgetPass;
    private TextView    fPassNotice;
    private Button      requst_btn;

    /**
     * Views that showBusinessView hides before each form switch; initViews fills it with submit
     * and toSignup.
     */
    private List<View>  bottomRightViews            = new ArrayList<View>();
    private int         count;
    /**
     * Static, so the value is shared by every instance and outlives this one; the form switches
     * set it and the request button reads it to choose login or registration.
     */
    public static boolean isNeedLogin = false;
    /**
     * Maps a username to the time, compared against System.currentTimeMillis, from which another
     * password reset may be requested for it; the map lives only as long as this instance.
     */
    private Map<String, Long> getPasswordActionTimeMap  = new HashMap<String, Long>();
    /**
     * pass, user and reg_email_msg cache the last text read from the fields; every validator call
     * overwrites them, so they hold the most recent check rather than the last submission.
     */
    String              pass;
    String              user;
    String              reg_email_msg;

    private NVAccountManager            manager;
    ProgressDialog                      pd;
    public static final String          KEY_MODE                = "account_mode";

    /**
     * Holds MODE_LOGIN or MODE_REGISTER; the forgot-password form leaves it unchanged.
     */
    int                 mode;
    public static final int             MODE_LOGIN              = 12;
    public static final int             MODE_REGISTER           = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the window is created.
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_account);
        // initViews must run first, because the mode switch below shows and hides the views it
        // looks up and updates the request button.
        initViews();
        intLoginOrRegisterView();
        initManager();
    }

    /**
     * Picks the starting form from the KEY_MODE extra and defaults to login when the extra or the
     * intent is missing; any value other than MODE_LOGIN, not only MODE_REGISTER, opens
     * registration.
     */
    private void intLoginOrRegisterView() {
        if (getIntent() != null) {
            mode = getIntent().getIntExtra(KEY_MODE, MODE_LOGIN);
            if (mode == MODE_LOGIN) {
                isNeedLogin = true;
                gotoLoginView();
            } else {
                isNeedLogin = false;
                gototSinupView();
            }
        } else {
            isNeedLogin = true;
            gotoLoginView();
        }
    }

    /**
     * Finishes whichever guide screens are still referenced through their static instanc fields,
     * so they close along with this screen after a successful login or registration.
     */
    public static void colsePrentActivity() {
        if (Guide01Activity.instanc != null) {
            Guide01Activity.instanc.finish();
        }
        if (Guide02Activity.instanc != null) {
            Guide02Activity.instanc.finish();
        }
    }

    private void initViews() {
        // One progress dialog is built here and reused for every request; back or an outside touch
        // can cancel it.
        pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);

        cancel = findViewById(R.id.wel_cancel_tv);

        toLogin = findViewById(R.id.wel_tologin_tv);
        toLogin2 = findViewById(R.id.wel_tologin_tv2);
        toSignup = findViewById(R.id.wel_tosignup_tv);
        submit = findViewById(R.id.wel_submit_tv);

        bottomRightViews.add(submit);
        bottomRightViews.add(toSignup);

        businessView = findViewById(R.id.wel_business_rl);

        username = (EditText) findViewById(R.id.wel_username_et);
        password = (EditText) findViewById(R.id.wel_password_et);
        password2 = (EditText) findViewById(R.id.wel_password2_et);
        email = (EditText) findViewById(R.id.wel_email_et);
        forgetPass = (TextView) findViewById(R.id.wel_forgetpass_tv);
        fPassNotice = (TextView) findViewById(R.id.wel_forgetpass_notice_tv);
        requst_btn = (Button) findViewById(R.id.requst_btn);

        // Focus loss runs one field's check with dialogs, while text changes rerun every check
        // silently; both paths end by enabling or disabling the request button.
        password.setOnFocusChangeListener(focusChangeListener);
        username.setOnFocusChangeListener(focusChangeListener);
        password2.setOnFocusChangeListener(focusChangeListener);
        email.setOnFocusChangeListener(focusChangeListener);

        username.addTextChangedListener(textWatcher);
        password2.addTextChangedListener(textWatcher);
        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);

        requst_btn.setOnClickListener(clickListener);
        toLogin.setOnClickListener(clickListener);
        toLogin2.setOnClickListener(clickListener);
        toSignup.setOnClickListener(clickListener);
        forgetPass.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);

        // The request button starts disabled until the fields pass validation.
        unReadyView();
    }

    /**
     * Routes every click by view id; the request button reads isNeedLogin rather than mode to
     * choose between login and registration.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wel_cancel_tv:
                    finish();
                    break;
                case R.id.requst_btn:
                    if (isNeedLogin) {
                        login();
                    } else {
                        sinUp();
                    }
                    break;
                case R.id.wel_forgetpass_tv:
                    gotoFogetView();
                    break;
                case R.id.wel_tologin_tv2:
                case R.id.wel_tologin_tv:
                    isNeedLogin = true;
                    gotoLoginView();
                    break;
                case R.id.wel_tosignup_tv:
                    isNeedLogin = false;
                    gototSinupView();
                    break;
                case R.id.wel_forgetpass_notice_tv:
                    canEmail(true);
                    break;
                case R.id.wel_submit_tv:
                    forgetPassword();
                    break;
                default:
                    break;
            }
        }
    };
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                inputComplete(v, true);
            }
        }
    };

    /**
     * Runs the check for the field that lost focus and shows an error dialog if it fails, then
     * re-evaluates the request button for the whole form; an unlisted id only triggers the button
     * update.
     */
    private void inputComplete(View v, boolean isShow) {
        switch (v.getId()) {
            case R.id.wel_username_et:
                validateUserName(isShow);
                break;
            case R.id.wel_password_et:
                validatePassword(isShow);
                break;
            case R.id.wel_password2_et:
                canPassComparePass2(isShow);
                break;
            case R.id.wel_email_et:
                canEmail(isShow);
                break;
            default:
                break;
        }
        updateRequstReadyView();
    }

    /**
     * Ignores which field changed and revalidates the whole form, without dialogs, on every
     * keystroke.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            canReadyView();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables the request button when every field the mode needs passes: username and password for
     * login, plus email and a matching second password for registration. Any other mode disables
     * it. Unlike updateRequstReadyView, it neither checks the network nor shows dialogs.
     */
    private void canReadyView() {
        if (mode == MODE_LOGIN) {
            if (validateUserName(false) && validatePassword(false)) {
                readyView();
            } else {
                unReadyView();
            }

        } else if (mode == MODE_REGISTER) {
            if (validateUserName(false) && validatePassword(false) && canEmail(false) && canPassComparePass2(false)) {
                readyView();
            } else {
                unReadyView();
            }
        } else {
            unReadyView();
        }
    }

    /**
     * Works like canReadyView but goes through canLogin and canSinUp, so a network failure also
     * disables the button. canLogin runs before the mode test, so its keyboard hiding happens in
     * either mode, and canSinUp can raise the email dialog.
     */
    private void updateRequstReadyView() {

        if (canLogin() && mode == MODE_LOGIN) {
            readyView();
        } else if (canSinUp() && mode == MODE_REGISTER) {
            readyView();
        } else {
            unReadyView();
        }

    }

    /**
     * A blank name returns false with no dialog, so an empty field never raises an error.
     * Otherwise the check fails on a nonzero code from NVBusinessUtil.validateUsername or on any
     * character isChineseChar matches. With isShow set, the code becomes a message in an error
     * dialog.
     */
    private boolean validateUserName(boolean isShow) {
        user = username.getText().toString();
        if (user.length() == 0) {
            return false;
        }

        int validateUsernamecode = NVBusinessUtil.validateUsername(user);
        if (validateUsernamecode != 0) {
            if (isShow) {
                String info = NVBusinessUtilA.getMessageByUtilCode(validateUsernamecode, mainActivity);
                NVBusinessUtilA.getErrorAlertDialogWithMessage(info, mainActivity);
            }
            return false;
        }
        if (isChineseChar(user)) {
            if (isShow) {
                String info = NVBusinessUtilA.getMessageByUtilCode(4, mainActivity);
                NVBusinessUtilA.getErrorAlertDialogWithMessage(info, mainActivity);
            }
            return false;
        }
        return true;
    }

    /**
     * Reports whether str contains at least one character from U+4E00 through U+9FA5 anywhere.
     * find looks for a match rather than requiring the whole string to match, so two Latin letters
     * followed by one such character return true. The pattern is compiled again on each call.
     */
    public static boolean isChineseChar(String str) {
        boolean temp = false;
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            temp = true;
        }
        return temp;
    }

    /**
     * Blank fails silently; a nonzero code from NVBusinessUtilA.validatePassword fails, and with
     * isShow set its message is shown.
     */
    private boolean validatePassword(boolean isShow) {
        pass = password.getText().toString();
        if (pass.length() == 0) {
            return false;
        }

        int pCode = NVBusinessUtilA.validatePassword(pass);
        if (pCode != 0) {
            if (isShow) {
                NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(pCode, mainActivity), mainActivity);
            }
            return false;
        }
        return true;
    }

    /**
     * forget password
     */
    private void forgetPassword() {
        // Checks the username with dialogs. The request goes out only if this user's waiting time
        // has passed and the network check succeeds; otherwise nothing is sent from here.
        if (validateUserName(true)) {
            user = username.getText().toString();
            if (isGetPasswordActionAllowedNow()) {
                if (NVBusinessUtilA.isNetworkOk(this)) {
                    manager.getPasswrod(user);
                }
            } else {
                // Shown when the stored next-allowed time for this user is still in the future.
                NVBusinessUtilA.getErrorAlertDialogWithMessage(mainActivity.getResources().getStringArray(R.array.return_result_msg)[27],
                        mainActivity);
            }
        }
    }

    /**
     * canLogin rechecks both fields silently, hides the keyboard and checks the network, so the
     * manager gets only values that passed; its login takes the password before the username.
     */
    private void login() {
        if (canLogin()) {
            user = username.getText().toString();
            pass = password.getText().toString();
            manager.login(pass, user);
        }
    }

    /**
     * canSinUp rechecks all four fields and the network before register gets password, username
     * and email, in that order.
     */
    private void sinUp() {

        if (canSinUp()) {
            user = username.getText().toString();
            pass = password.getText().toString();
            reg_email_msg = email.getText().toString();
            manager.register(pass, user, reg_email_msg);
        }

    }

    /**
     * Both field checks run without dialogs. Once they pass, the soft keyboard is closed even if
     * the network check, which decides the result, then fails.
     */
    private boolean canLogin() {
        if (validateUserName(false)) {
            if (validatePassword(false)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                return NVBusinessUtilA.isNetworkOk(this);
            }
            return false;
        }
        return false;
    }

    /**
     * Fails silently if either password field is blank. The mismatch dialog appears only when both
     * are filled and differ; equals compares them exactly, including case and spaces.
     */
    private boolean canPassComparePass2(boolean isShow) {
        String pass2 = password2.getText().toString();
        pass = password.getText().toString();
        if (pass2.length() == 0 || pass.length() == 0) {
            return false;
        }
        if (!pass.equals(pass2)) {
            if (isShow) {
                NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.password_not_match, mainActivity);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Blank fails silently; a nonzero code from NVBusinessUtil.validateEmail fails, and with
     * isShow set its message is shown.
     */
    private boolean canEmail(boolean isShow) {
        reg_email_msg = email.getText().toString();

        if (reg_email_msg.length() == 0) {
            return false;

        }

        int validateEmailcode = NVBusinessUtil.validateEmail(reg_email_msg);
        if (validateEmailcode != 0) {
            if (isShow) {
                String info = NVBusinessUtilA.getMessageByUtilCode(validateEmailcode, mainActivity);
                NVBusinessUtilA.getErrorAlertDialogWithMessage(info, mainActivity);
            }
            return false;
        }

        return true;
    }

    /**
     * Evaluated left to right with short-circuiting, so the network is checked only after every
     * field passes. The email check is the only one run with isShow true here, so an invalid email
     * raises its dialog whenever the checks before it pass.
     */
    private boolean canSinUp() {

        return validateUserName(false) && validatePassword(false) && canPassComparePass2(false) && canEmail(true)
                && NVBusinessUtilA.isNetworkOk(this);

    }

    /**
     * Readiness shows only through the enabled state; readyView and unReadyView set the same text
     * color.
     */
    private void readyView() {
        requst_btn.setEnabled(true);
        requst_btn.setTextColor(getResources().getColor(R.color.c_white));

    }

    private void unReadyView() {
        requst_btn.setEnabled(false);
        requst_btn.setTextColor(getResources().getColor(R.color.c_white));
    }

    /**
     * Subclasses NVAccountManager to receive its request events; the overrides close the shared
     * progress dialog and then act on the result.
     */
    private void initManager() {

        manager = new NVAccountManager(mainActivity) {

            @Override
            public void onUIRequestError(final NVAPIException e) {
                if ((pd != null) && (pd.isShowing())) {
                    pd.dismiss();
                }

                String errorMsg = NVBusinessUtilA.getAPIReturnMessage(e, mainActivity);
                NVBusinessUtilA.getErrorAlertDialogWithMessage(errorMsg, mainActivity);
            }

            @Override
            public void onUIRequestStart() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                pd.show();
            }

            @Override
            public void onUIRegisterScuess(NVRestAPICreateUserResponse res) {
                try {
                    if ((pd != null) && (pd.isShowing())) {
                        pd.cancel();
                    }
                } catch (Exception e) {
                }
                NetViewApp.startAppActivity(true, mainActivity);
                colsePrentActivity();
                mainActivity.finish();
            }

            @Override
            public void onUILoginScuess(NVRestAPICreateUserTokenResponse res) {
                try {
                    if ((pd != null) && (pd.isShowing())) {
                        pd.cancel();
                    }

                } catch (Exception e) {
                }
                NetViewApp.startAppActivity(true, mainActivity);
                colsePrentActivity();
                mainActivity.finish();

            }

            @Override
            public void onUIPasswordChanageScuess() {
                if ((pd != null) && (pd.isShowing())) {
                    pd.dismiss();
                }
            }

            @Override
            public void onUIPasswordGetScuess(NVRestAPICreateUserPasswordResetResponse res) {

                setGetPasswordActionTime(res.next);

                if ((pd != null) && (pd.isShowing())) {
                    pd.dismiss();
                }

                new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.util_info_alert_title_str)
                        .setMessage(getString(R.string.recoverpassword_success_str) + ":" + res.emailMask)
                        .setPositiveButton(R.string.util_info_alert_button_ok_str, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccountActivity.this.setResult(RESULT_OK);
                            }
                        }).show();
            }
        };
    }

    /**
     * Allowed when no time is stored for the user or the clock has reached the stored time. For
     * example, with 1000 stored, a call at 999 is refused and one at 1000 is allowed.
     */
    private boolean isGetPasswordActionAllowedNow() {
        return !getPasswordActionTimeMap.containsKey(user) || System.currentTimeMillis() >= getPasswordActionTimeMap.get(user);
    }

    private void setGetPasswordActionTime(long actionTime) {
        getPasswordActionTimeMap.put(user, actionTime);
    }

    /**
     * Clears every input, then shows only the username field, the reset submit and the links to
     * login and sign up; mode keeps its previous value.
     */
    private void gotoFogetView() {

        // Each cleared field fires the text watcher, which revalidates against the current mode.
        cleanIputView();
        showBusinessView();

        toLogin2.setVisibility(View.VISIBLE);
        toSignup.setVisibility(View.VISIBLE);
        submit.setVisibility(View.VISIBLE);

        password.setVisibility(View.GONE);
        password2.setVisibility(View.GONE);
        forgetPass.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        fPassNotice.setVisibility(View.VISIBLE);
        requst_btn.setVisibility(View.GONE);

        cancel.setVisibility(View.GONE);

    }

    /**
     * Sets mode before canReadyView so the button is judged on the registration fields; typed
     * username and password are kept.
     */
    private void gototSinupView() {

        mode = MODE_REGISTER;
        // showBusinessView first hides toLogin, cancel and the bottom-right views; the lines after
        // it show again the ones this form needs.
        showBusinessView();

        toLogin.setVisibility(View.VISIBLE);
        toSignup.setVisibility(View.GONE);
        toLogin2.setVisibility(View.GONE);

        password.setVisibility(View.VISIBLE);
        password2.setVisibility(View.VISIBLE);
        forgetPass.setVisibility(View.GONE);
        email.setVisibility(View.VISIBLE);
        fPassNotice.setVisibility(View.GONE);
        requst_btn.setVisibility(View.VISIBLE);
        requst_btn.setText(getString(R.string.login_signup));

        canReadyView();
    }

    /**
     * Same order as the sign-up switch: mode first, then visibility, then the button state, which
     * here depends only on username and password.
     */
    private void gotoLoginView() {

        mode = MODE_LOGIN;

        showBusinessView();

        toLogin.setVisibility(View.GONE);
        toLogin2.setVisibility(View.GONE);
        toSignup.setVisibility(View.VISIBLE);

        password.setVisibility(View.VISIBLE);
        password2.setVisibility(View.GONE);
        forgetPass.setVisibility(View.VISIBLE);
        email.setVisibility(View.GONE);
        fPassNotice.setVisibility(View.GONE);
        requst_btn.setVisibility(View.VISIBLE);
        requst_btn.setText(getString(R.string.login_login_str));

        canReadyView();
    }

    private void cleanIputView() {
        username.setText("");
        password.setText("");
        password2.setText("");
        email.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Resets the shared controls before each form switch; each caller then turns on only what its
     * form uses.
     */
    private void showBusinessView() {
        businessView.setVisibility(View.VISIBLE);
        toLogin.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        for (View view : bottomRightViews) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Back acts like the cancel view and finishes the screen only while cancel is visible. Every
     * form switch hides cancel, so back normally takes the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && cancel.getVisibility() == View.VISIBLE) {
            cancel.performClick();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}
