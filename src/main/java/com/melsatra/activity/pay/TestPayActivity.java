/*
 * Drives a manual payment test screen where each button binds a fixed card through the Stripe SDK,
 * unbinds it, lists the server's cards, or submits a cloud-recording transaction. The card fields
 * and the sendTokenToServer and type flags are state shared between onClick and the AsyncTask
 * subclasses, so each click sets them before starting its task. bindCard turns the card into a
 * Stripe token and, when asked, passes it to SendTokenTask. makeTransaction calls bindCard
 * synchronously from a worker thread for the token variants. Server calls go through
 * NVRestFactory's client, and an NVAPIException is only printed.
 */
package com.melsatra.activity.pay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.belvenix.transaction.SERVICE_PERIOD;
import com.belvenix.transaction.USAGE;
import com.melsatra.activity.config.BaseConfigActivity;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateBankCardRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateTransactionRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteBankCardRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetBankCardsResponse;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import java.util.concurrent.CountDownLatch;

public class TestPayActivity extends BaseConfigActivity implements View.OnClickListener {

	Button bindCard;
	Button unBindCard;
	Button getCardList;
	Button makeTransactionWithToken;
	Button makeTransactionWithoutToken;
	Button makeTransactionWithoutTokenYear;
	Button makeTransactionWithTokenYear;
	TextView requestText;
	TextView resultText;
	TextView cardListText;
	TextView transactionText;
	/**
	 * Picks both amount and period in makeTransaction; onClick sets it before each transaction
	 * task.
	 */
	SERVICE_PERIOD type = SERVICE_PERIOD.MONTHLY;

	/**
	 * Set by every transaction case in onClick and read by MakeTransactionTask as the hasToken
	 * argument.
	 */
	boolean sendTokenToServer = false;
	/**
	 * Fixed card details used to build the Stripe Card and as the card key in the unbind and
	 * transaction requests.
	 */
	String cardNumber = "4242424242424242";
	String CVC = "123";
	int year = 2017;
	int month = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_pay);
		bindCard = (Button) findViewById(R.id.bind_card);
		unBindCard = (Button) findViewById(R.id.unbind_card);
		getCardList = (Button) findViewById(R.id.get_bank_list);
		makeTransactionWithToken = (Button) findViewById(R.id.make_transaction_with_token);
		makeTransactionWithTokenYear = (Button) findViewById(R.id.make_transaction_with_token_year);
		makeTransactionWithoutToken = (Button) findViewById(R.id.make_transaction_without_token);
		makeTransactionWithoutTokenYear = (Button) findViewById(R.id.make_transaction_without_token_year);
		requestText = (TextView) findViewById(R.id.pay_request);
		resultText = (TextView) findViewById(R.id.pay_result);
		cardListText = (TextView) findViewById(R.id.bank_list);
		transactionText = (TextView) findViewById(R.id.transaction);
		bindCard.setOnClickListener(this); 
		unBindCard.setOnClickListener(this);
		getCardList.setOnClickListener(this);
		makeTransactionWithTokenYear.setOnClickListener(this);
		makeTransactionWithToken.setOnClickListener(this);
		makeTransactionWithoutToken.setOnClickListener(this);
		makeTransactionWithoutTokenYear.setOnClickListener(this);

	}
	
	/**
	 * Validates the card locally first; an invalid card skips the request and returns null. The
	 * one-slot array and the latch carry the token out of the asynchronous callback. Off the main
	 * thread the call blocks until onSuccess or onError counts the latch down. On the main thread
	 * it returns at once, so the result is non-null only if the callback has already run.
	 */
	public Token bindCard(final boolean sendToServer){
		final Token[] tokenRes = new Token[1];
		final CountDownLatch tokenLatch = new CountDownLatch(1);
		Card card = new Card(cardNumber, month, year,
				CVC);
		boolean validation = card.validateCard();
		if (validation) {
			try {
				Stripe stripe = new Stripe("YOUR_STRIPE_PUBLISHABLE_KEY");
				
				stripe.createToken(card,
						new TokenCallback() {
							public void onSuccess(Token token) {
								// Stores the token before counting down, so a thread released from
								// await sees it in the slot.
								tokenRes[0] = new Token(token.getId(), token.getLivemode(), token.getCreated(), token.getUsed(), token.getCard());
								tokenLatch.countDown();
								resultText.setText("success: cardnumber=" + token.getCard().getNumber() + ",tokenId=" + token.getId());
								
								// makeTransaction passes false, so only the bind button posts the
								// token to the server.
								if(sendToServer){
									new SendTokenTask().execute(cardNumber,token.getId());
								}
							}

							public void onError(Exception error) {
								// Counting down on error as well keeps a waiting worker from
								// blocking forever; the slot stays null, and makeTransaction then
								// sends nothing.
								tokenLatch.countDown();
								Toast.makeText(TestPayActivity.this, error.toString(), Toast.LENGTH_LONG).show();
							}
						});
				// Blocking is skipped on the main thread so the UI thread never waits on the
				// latch.
				if (Looper.myLooper() != Looper.getMainLooper()) {
					try {
						tokenLatch.await();
					} catch (InterruptedException e) {
						// Restores the interrupt flag; the method then returns whatever the slot
						// holds, possibly null.
						Thread.currentThread().interrupt();
					}
				}
			} catch (AuthenticationException e) {
				e.printStackTrace();
			}
		}
		return tokenRes[0];

	}
	
	/**
	 * params[0] is the card number and params[1] the token id; the card brand is always sent as
	 * "visa".
	 */
	class SendTokenTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			try {
				NVRestFactory.getRestClient().bindBankCard(new NVRestAPICreateBankCardRequest(params[0],params[1],"visa"));
			} catch (NVAPIException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	class UnbindCardTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			unbindCard();
			return null;
		}
		
	}
	
	public void unbindCard(){
		try {
			NVRestFactory.getRestClient().unbindBankCard(new NVRestAPIDeleteBankCardRequest(cardNumber));
		} catch (NVAPIException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If getList hit an API error, the view shows the literal text "null"; if there are no cards,
	 * it shows empty text.
	 */
	class GetCardListTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			
			return getList();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				cardListText.setText(result);
			}else{
				cardListText.setText("null");
			}
		}
	}
	
	/**
	 * Builds one "card:<number>" line per card. A null response or an empty list gives an empty
	 * string, and only an NVAPIException gives null.
	 */
	public String getList(){
		try {
			NVRestAPIGetBankCardsResponse response = NVRestFactory.getRestClient().getBankCardList();
			StringBuilder stringBuilder = new StringBuilder();
			if(response != null && response.cards.size()>0){
				for (BankCardInfo bankCardInfo : response.cards) {
					stringBuilder.append("card:"+bankCardInfo.cardNumber+"\n");
				}
			}
			return stringBuilder.toString();
		} catch (NVAPIException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	class MakeTransactionTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			makeTransaction(sendTokenToServer);
			return null;
		}
		
	}

	/**
	 * With hasToken, a fresh token comes from a blocking bindCard call, so this must run off the
	 * main thread; a null token returns without any request. Without it, the token field is an
	 * empty string.
	 */
	public void makeTransaction(boolean hasToken){
		NVRestAPICreateTransactionRequest nvRestAPICreateTransactionRequest  = new NVRestAPICreateTransactionRequest();
		nvRestAPICreateTransactionRequest.cardNumber = cardNumber;
		
		//付款两种方式
		if(hasToken){
			Token token = bindCard(false);
			if (token == null) {
				return;
			}
			nvRestAPICreateTransactionRequest.token = token.getId();
		}else{
			nvRestAPICreateTransactionRequest.token = "";
		}
		// MONTHLY sends an amount of 2, and any other period, such as YEARLY, sends 20.
		if(type == SERVICE_PERIOD.MONTHLY){
			nvRestAPICreateTransactionRequest.amount = (float) 2;
		}else{
			nvRestAPICreateTransactionRequest.amount = (float) 20;
		}

		nvRestAPICreateTransactionRequest.usage = USAGE.CLOUD_RECORDING;
		nvRestAPICreateTransactionRequest.period = type;
		nvRestAPICreateTransactionRequest.deviceID = 18173;
		try {
			NVRestFactory.getRestClient().makeBankCardTransaction(nvRestAPICreateTransactionRequest);
		} catch (NVAPIException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		// Each case sets the shared flags before starting its task. The token variants run on
		// THREAD_POOL_EXECUTOR, while the others use execute(), AsyncTask's default serial
		// executor. bind_card runs bindCard on the UI thread, so the token reaches the server only
		// from the callback.
		switch (v.getId()) {
		case R.id.bind_card:
			sendTokenToServer = true;
			bindCard(sendTokenToServer);
			break;
		case R.id.unbind_card:
			new UnbindCardTask().execute();
			break;
		case R.id.get_bank_list:
			new GetCardListTask().execute();
			break;
		case R.id.make_transaction_with_token:
			sendTokenToServer = true;
			type = SERVICE_PERIOD.MONTHLY;
			 new MakeTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.make_transaction_without_token:
			sendTokenToServer = false;
			type = SERVICE_PERIOD.MONTHLY;
			 new MakeTransactionTask().execute();
			break;
		case R.id.make_transaction_without_token_year:
			sendTokenToServer = false;
			type = SERVICE_PERIOD.YEARLY;
			 new MakeTransactionTask().execute();
			break;
		case R.id.make_transaction_with_token_year:
			sendTokenToServer = true;
			type = SERVICE_PERIOD.YEARLY;
			 new MakeTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}
		
	}

}
