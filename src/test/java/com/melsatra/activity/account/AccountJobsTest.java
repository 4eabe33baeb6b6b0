/*
 * Tests the account flows of the app against the cloud that AppHost runs: first start through the
 * guide, registration, sign-out, sign-in, a wrong password, a password reset and a password
 * change. Each test registers a new user through the screens, then checks both the screen that
 * follows and the credential kept in NVRestFactory's key manager. Alerts are read and closed
 * through dialogMessage, which waits for a showing alert that is not a progress spinner and clicks
 * its positive button.
 */
package com.melsatra.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.melsatra.AppHost;
import com.melsatra.ChangePasswordActivity;
import com.melsatra.MoreActivity;
import com.melsatra.NetViewActivity;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.manager.NVAppManager;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	AppHost host;
	/**
	 * JUnit makes a new instance per test, so each test registers under its own name.
	 */
	String user = "u" + System.nanoTime() % 100000000;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** the message of the alert in front, closed by its button */
	private String dialogMessage() {
		// Waits first because the alert appears only after a reply; progress spinners count as no
		// alert.
		host.waitUntil(() -> alert() != null);
		AlertDialog dialog = alert();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// Clicking the positive button closes the alert, so the flow behind it can go on.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	/**
	 * Returns null instead of a ProgressDialog, which is itself an AlertDialog and would otherwise
	 * look like the answer.
	 */
	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	/** first start: guide, then the account screen; registering opens the main screen signed in */
	private AccountActivity register() {
		// With no stored credential the app opens on the guide, and its leave button leads to the
		// account screen.
		assertTrue(host.launch() instanceof Guide01Activity);
		host.top().findViewById(R.id.leve_btn).performClick();
		AccountActivity account = host.waitFor(AccountActivity.class);
		// Switches the account screen to sign-up, which shows the second password and email
		// fields.
		account.findViewById(R.id.wel_tosignup_tv).performClick();
		type(account, R.id.wel_username_et, user);
		type(account, R.id.wel_password_et, "secret1");
		type(account, R.id.wel_password2_et, "secret1");
		type(account, R.id.wel_email_et, user + "@example.com");
		account.findViewById(R.id.requst_btn).performClick();
		// Registration signs the user in, so the main screen opens with no separate login.
		host.waitFor(NetViewActivity.class);
		return account;
	}

	/**
	 * Only fills in and submits; the caller waits for whichever screen should follow.
	 */
	private void login(String pass) {
		Activity account = host.waitFor(AccountActivity.class);
		type(account, R.id.wel_username_et, user);
		type(account, R.id.wel_password_et, pass);
		account.findViewById(R.id.requst_btn).performClick();
	}

	private MoreActivity more() {
		host.top().findViewById(R.id.navbar_back_button_tv).performClick();
		return host.waitFor(MoreActivity.class);
	}

	@Test
	public void registerThenSignOutAndSignInAgain() {
		register();
		assertEquals(user, NVRestFactory.getKeyManager().loadUserCredential().username);
		assertTrue(NVAppManager.getInstance().isLoginMode(RuntimeEnvironment.getApplication()));

		more().findViewById(R.id.more_logout_rl).performClick();
		// Confirms the logout alert before the app signs out.
		dialogMessage();
		host.waitFor(AccountActivity.class);
		// Signing out deletes the stored credential.
		assertNull(NVRestFactory.getKeyManager().loadUserCredential());

		login("secret1");
		host.waitFor(NetViewActivity.class);
	}

	@Test
	public void laterStartWithStoredCredentialGoesToMainScreen() {
		register();
		// A second launch with the credential kept skips the guide and account screens.
		assertTrue(host.launch() instanceof NetViewActivity);
	}

	@Test
	public void wrongPasswordAndEmptyFieldShowTheAppsMessages() {
		register();
		// Wiping the key store removes the credential, so the next launch opens the account
		// screen.
		NVRestFactory.getKeyManager().wipeAll();
		host.launch();
		login("wrong12");
		assertEquals(host.top().getString(R.string.rr_err_user_pwd_not_match), dialogMessage());

		type(host.top(), R.id.wel_password_et, "");
		// An empty password disables the submit button, so no request can be sent.
		assertFalse(host.top().findViewById(R.id.requst_btn).isEnabled());
	}

	@Test
	public void passwordResetIsRequested() {
		register();
		NVRestFactory.getKeyManager().wipeAll();
		Activity account = host.launch();
		account.findViewById(R.id.wel_forgetpass_tv).performClick();
		type(account, R.id.wel_username_et, user);
		account.findViewById(R.id.wel_submit_tv).performClick();
		// Only the start is compared, since the success text may be followed by more.
		assertTrue(dialogMessage().startsWith(account.getString(R.string.recoverpassword_success_str)));
	}

	@Test
	public void changePasswordSignsOut() {
		register();
		more().findViewById(R.id.more_repassword_rl).performClick();
		Activity change = host.waitFor(ChangePasswordActivity.class);
		type(change, R.id.more_username_old, "secret1");
		type(change, R.id.more_username_new, "secret2");
		type(change, R.id.more_username_new2, "secret2");
		change.findViewById(R.id.change_password_requst_btn).performClick();
		// After the change the app signs out, and only the new password signs in.
		dialogMessage();
		host.waitFor(AccountActivity.class);
		assertNull(NVRestFactory.getKeyManager().loadUserCredential());

		login("secret2");
		host.waitFor(NetViewActivity.class);
	}
}
