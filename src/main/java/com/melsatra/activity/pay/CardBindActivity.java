/*
 * Screen for entering a payment card's number, CVC and expiry month and handing them to
 * NVPayManager to bind. A TextWatcher reformats the number on every change, picks the brand image
 * and sets the length limits of the number and CVC fields by brand. The expiry comes from a
 * month-only DatePickerDialog subclass and is kept in mYear and mMonth. bind() strips spaces and
 * runs canBind, which checks with NVPayManager and then with Stripe's Card validators, before
 * calling bindCard; the registered callback shows progress, then on success restarts the card list
 * that matches the mode, or shows an error. onCreate sets the callback on the shared manager, and
 * onDestroy calls clear on it.
 */
package com.melsatra.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.adapter.CardListAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVPayManager;
import com.stripe.android.model.Card;
import com.stripe.exception.CardException;

import java.util.Calendar;

public class CardBindActivity extends NVBaseActivity {
	/**
	 * Values for the "mode" extra; onUIBindScuess treats anything other than MODE_BINGD as pay
	 * mode.
	 */
	public static int MODE_PAY = 21;
	public static int MODE_BINGD = 22;
	ProgressDialog bindDialog;
	ImageView cad_im;
	// Card Number
	EditText et_card_id_0;
	// CVC
	EditText et_card_cvc;
	// Date
	TextView et_card_date;
	NVPayManager manager;
	NVDeviceNode node;
	int mode = MODE_BINGD;
	/**
	 * Null until the user picks a date, and canBind rejects a null month; holds the 1-based month,
	 * picker value plus one.
	 */
	private Integer mMonth;
	private Integer mYear;
	/**
	 * Set on the manager in onCreate; every callback first dismisses bindDialog if it is showing.
	 */
	NVPayManager.onBindRequstCallBack callbcak = new NVPayManager.onBindRequstCallBack() {
		@Override
		public void onUIStart() {
			// Dismissing first means a repeated start call still leaves a single visible dialog.
			if (CardBindActivity.this.bindDialog.isShowing()) {
				CardBindActivity.this.bindDialog.dismiss();
			}
			CardBindActivity.this.bindDialog.show();
		}

		@Override
		public void onUIBindScuess() {
			if (CardBindActivity.this.bindDialog.isShowing()) {
				CardBindActivity.this.bindDialog.dismiss();
			}
			// In bind mode the binding card list is closed and started again; in any other mode
			// the pay card list is.
			if (mode == MODE_BINGD) {
				CardListBindActivity.closeActivity();
				CardListBindActivity.start(CardBindActivity.this);
			} else {
				CardListPayActivity.closeActivity();
				CardListPayActivity.start(CardBindActivity.this);
			}

			Toast.makeText(CardBindActivity.this, getString(R.string.bind_scuess), Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onUIError(CardException e1, NVAPIException e2) {

			if (CardBindActivity.this.bindDialog.isShowing()) {
				CardBindActivity.this.bindDialog.dismiss();
			}
			// An API error takes priority over a card error; when both are null a generic
			// request-maker message is shown.
			if (e2 != null) {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(
						NVBusinessUtilA.getAPIReturnMessage(e2, CardBindActivity.this), CardBindActivity.this);
			} else if (e1 != null) {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.card_number_error),
						CardBindActivity.this);
			} else {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.local_err_invalid_requestmaker),
						CardBindActivity.this);
			}

		}
	};
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null) {
				// Spaces from earlier formatting are stripped, so the brand lookup and regrouping
				// always work on bare digits.
				String oldS = s.toString().replace(" ", "");
				String newS;
				int res = CardListAdapter.getCardImageRes(oldS);
				// American brand: its own grouping, number field limited to 19 characters and CVC
				// to 4; Diners gets 20 and 3, every other brand 23 and 3.
				if (R.drawable.ame == res) {
					newS = CardListAdapter.numeberSeparationForAmerca(oldS);
					et_card_id_0.setSingleLine(true);
					InputFilter[] filters0 = { new InputFilter.LengthFilter(19) };
					et_card_id_0.setFilters(filters0);
					InputFilter[] filters1 = { new InputFilter.LengthFilter(4) };
					et_card_cvc.setFilters(filters1);
				} else if (R.drawable.diners == res) {
					et_card_id_0.setSingleLine(true);
					InputFilter[] filters0 = { new InputFilter.LengthFilter(20) };
					newS = CardListAdapter.numeberSeparation(oldS, "  ");
					et_card_id_0.setFilters(filters0);
					InputFilter[] filters1 = { new InputFilter.LengthFilter(3) };
					et_card_cvc.setFilters(filters1);
				} else {
					InputFilter[] filters0 = { new InputFilter.LengthFilter(23) };
					et_card_id_0.setFilters(filters0);
					newS = CardListAdapter.numeberSeparation(oldS, "  ");
					InputFilter[] filters1 = { new InputFilter.LengthFilter(3) };
					et_card_cvc.setFilters(filters1);
				}
				cad_im.setImageResource(res);
				// The watcher is detached around setText, since setText fires onTextChanged again
				// and would re-enter this method without end.
				et_card_id_0.removeTextChangedListener(watcher);
				et_card_id_0.setText("" + newS);
				Editable ea = et_card_id_0.getText();
				// Moves the caret to the end so typing continues after the regrouped text.
				et_card_id_0.setSelection(ea.length());
				et_card_id_0.addTextChangedListener(watcher);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_bind);
		findView();
		// Read after findView; bind mode when the extra is absent.
		mode = getIntent().getIntExtra("mode", MODE_BINGD);
		node = NVAppManager.getInstance().getCurrentDeviceNode();
		manager = NVPayManager.getInstanc();
		// onDestroy calls clear on this same manager object.
		manager.setBindCallback(callbcak);
	}

	private void findView() {
		bindDialog = new ProgressDialog(this);
		bindDialog.setMessage(getString(R.string.wait_bg));
		// Cancelable, so the user can dismiss the wait dialog by backing out.
		bindDialog.setCancelable(true);
		findViewById(R.id.bind_btn).setOnClickListener(clickListener);
		findViewById(R.id.num_help_tv).setOnClickListener(clickListener);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
		// -----------card type------
		et_card_id_0 = (EditText) findViewById(R.id.et_card_id_0);
		cad_im = (ImageView) findViewById(R.id.cad_im);
		findViewById(R.id.card_help_tv).setOnClickListener(clickListener);
		et_card_id_0.addTextChangedListener(watcher);
		// -----------cvc ------
		et_card_cvc = (EditText) findViewById(R.id.et_card_cvc);
		// -----------date ------
		et_card_date = (TextView) findViewById(R.id.et_card_date);
		et_card_date.setOnClickListener(clickListener);
		// The current date seeds the picker's initial year, month and day.
		nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(System.currentTimeMillis());
	}

	Calendar nowCal;

	private void updateCardImage(String number) {

	}

	private void showNumHelp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.num_help));
		builder.setTitle(getString(R.string.n_title));
		builder.setNegativeButton(getString(R.string.know), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showCVCHelp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.cvc_help));
		builder.setTitle(getString(R.string.n_title));
		builder.setNegativeButton(getString(R.string.know), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showSelectDialog() {

		MonPickerDialog dialog = new MonPickerDialog(CardBindActivity.this, new DatePickerDialog.OnDateSetListener() {

			private void updateDate(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = new Integer(year);
				// DatePicker months are 0-based; the increment stores month 2 as 3 and shows the
				// field as year followed by "/3".
				mMonth = new Integer(monthOfYear);
				mMonth++;
				et_card_date.setText(String.valueOf(mYear) + "/" + String.valueOf(mMonth));
			}

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				updateDate(view, year, month, day);
			}
		}, nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH));
		dialog.show();

	}

	private void bind() {
		String cardNumber = et_card_id_0.getText().toString();
		// Removes the spaces inserted by the watcher before validation.
		cardNumber = cardNumber.replace(" ", "").trim();
		String cvc = et_card_cvc.getText().toString();
		if (canBind(cardNumber, cvc, mYear, mMonth)) {
			// The month passed is the 1-based value stored from the picker.
			manager.bindCard(cardNumber, cvc, mMonth, mYear, true);
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navbar_back_button_tv:
				// Backing out while the manager holds no cards also closes the binding card list.
				if(manager.getCardInfoList().isEmpty()){
					CardListBindActivity.closeActivity();
				}
				finish();
				break;
			case R.id.num_help_tv:
				showNumHelp();
				break;
			case R.id.et_card_date:
				showSelectDialog();
				break;
			case R.id.card_help_tv:
				showCVCHelp();
				break;
			case R.id.bind_btn:
				bind();
				break;

			default:
				break;
			}
		}
	};

	public static void start(Activity activity, int mode) {
		Intent it = new Intent(activity, CardBindActivity.class);
		it.putExtra("mode", mode);
		activity.startActivity(it);
	}

	/**
	 * An inner class so the constructor can read the activity's locale.
	 */
	public class MonPickerDialog extends DatePickerDialog {

		@SuppressLint("NewApi")
		public MonPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			// The title shows the 1-based month, so picker month 0 appears as year followed by
			// "/1".
			monthOfYear++;
			this.setTitle(year + "/" + monthOfYear);
			// Relies on the picker's internal view tree: child 2 of the inner layout is hidden for
			// CN and TW, child 1 otherwise, leaving only year and month.
			if (CardBindActivity.this.getResources().getConfiguration().locale.getCountry().equals("CN")
					|| CardBindActivity.this.getResources().getConfiguration().locale.getCountry().equals("TW")) {
				// Chinese locales: hide the day picker at a different position
				((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2)
						.setVisibility(View.GONE);
			} else {
				((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(1)
						.setVisibility(View.GONE);
			}
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			// Keeps the title in step with the picker as the user scrolls, using the same 1-based
			// month.
			super.onDateChanged(view, year, month, day);
			month++;
			this.setTitle(year + "/" + month);
		}

	}

	/**
	 * Checks stop at the first failure, each failure showing its own error dialog; true is
	 * returned only when the NVPayManager checks, both null checks and all three Stripe checks
	 * pass.
	 */
	private boolean canBind(String CardNumber, String cvc, Integer mYear, Integer mMonth) {
		boolean result = false;
		if (NVPayManager.validateCardNumber(CardNumber, this) && NVPayManager.validateCVC(cvc, this)) {

			if (mYear == null) {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.pay_date), CardBindActivity.this);
			} else if (mMonth == null) {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.pay_date), CardBindActivity.this);
			} else {

				// Stripe Card checks number, expiry and CVC in that order below.
				Card card = new Card(CardNumber, mMonth, mYear, cvc);

				if (!card.validateNumber()) {
					NVBusinessUtilA
							.getErrorAlertDialogWithMessage(getString(R.string.card_number_error), CardBindActivity.this);
				} else if (!card.validateExpiryDate()) {
					NVBusinessUtilA
							.getErrorAlertDialogWithMessage(getString(R.string.card_date_error), CardBindActivity.this);
				} else if (!card.validateCVC()) {
					NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.cvc_number_error),
							CardBindActivity.this);
				} else {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.clear();
	}
}
