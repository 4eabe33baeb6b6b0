/*
 * Keeps card payment state for the app behind a lazily created shared instance: the cached list of
 * saved bank cards, the selected card and service info, and the chosen monthly or yearly period.
 * pay checks the cached list and either asks the UI to bind a new card or posts a transaction on
 * an AsyncTask. bindCard turns card details into a token with the Stripe SDK and, when asked,
 * sends it to the server through SendTokenTask. The card list is fetched on a single-thread
 * executor and its progress posted to a main-thread Handler, while deletion runs on its own
 * AsyncTask. Each flow reports to its own listener interface, set through the setters.
 */
package com.melsatra.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.belvenix.transaction.SERVICE_PERIOD;
import com.belvenix.transaction.USAGE;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.application.NVAppConfig;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateBankCardRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateTransactionRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteBankCardRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetBankCardsResponse;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;
import com.stripe.exception.CardException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NVPayManager {

    /**
     * Shared instance, created on the first getInstanc call.
     */
    private static NVPayManager instance;
    /**
     * Filled by getCardList on the executor thread and read by needToken and deleteCard;
     * getCardInfoList hands out this same list object, so callers see later refreshes and
     * removals.
     */
    private List<BankCardInfo> list = new ArrayList<BankCardInfo>();
    private NVServiceInfo info;
    private BankCardInfo currCardInfo;
    private onListRequstCallBack mCallBack;
    private onBindRequstCallBack bindCallBack;
    private onPayRequstCallBack payCallBack;
    private AsyncTask<Void, Void, Boolean> payTask;
    private AsyncTask<Void, Void, Boolean> deleteCardTask;
    /**
     * Static and guarded by lock in getPool; clearGetCardListTask shuts it down and the next
     * getPool call replaces it.
     */
    private static ExecutorService pool;
    private static Object lock = new Object();
    public static String tag = "NVPayManager";
    /**
     * Period for the next transaction; starts as monthly and is changed by payForYear and
     * payForMonth.
     */
    SERVICE_PERIOD type = SERVICE_PERIOD.MONTHLY;
    public static NVPayManager getInstanc() {
        if (instance == null){
            instance = new NVPayManager();
        }
        return instance;
    }

    public void setNVServiceInfo(NVServiceInfo cardInfo) {
        info = cardInfo;
    }

    public NVServiceInfo getServiceInfo() {
        return info;
    }

    public void setBankCardInfo(BankCardInfo cardInfo) {
        currCardInfo = cardInfo;
    }

    public BankCardInfo getBankCardInfo(){
        return currCardInfo;
    }
    
    /**
     * A shut-down executor rejects new tasks, so after clearGetCardListTask calls shutdownNow a
     * fresh single-thread executor is created here.
     */
    public ExecutorService getPool() {
        synchronized (lock) {
            if (pool == null) {
                pool = Executors.newSingleThreadExecutor();
            }
            if (pool.isShutdown()) {
                pool = null;
                pool = Executors.newSingleThreadExecutor();
            }
        }
        return pool;
    }
    public void payForYear() {
        type = SERVICE_PERIOD.YEARLY;
    }

    public void payForMonth() {
        type = SERVICE_PERIOD.MONTHLY;
    }

    
    public SERVICE_PERIOD getServiceType(){
        return type;
    }
    /**
     * Returns false when the number matches a card in the cached list, meaning a saved card can be
     * charged without a new token. An empty list, as before the first getCardList, makes every
     * number need a token.
     */
    private boolean needToken(String cardNumber) {
        for (BankCardInfo info : list) {
            if (info.cardNumber.equals(cardNumber)) {
                return false;
            }
        }
        return true;
    }

    /**
     * For a saved card, charges with an empty token; otherwise it only tells the pay listener to
     * collect card details and starts no request.
     */
    public void pay(String cardNumber, final long deviceID) {
        boolean need = needToken(cardNumber);
        if (need) {
            if (payCallBack != null) {
                payCallBack.onUINeedBindAndPay();
            }

        } else {
            pay(cardNumber, "", deviceID);
        }

    }
    
    /**
     * Tokenizes the card through bind and charges with the id of the returned token; bindToServer
     * decides whether bind also saves the card on the server.
     */
    public void pay(long deviceID, String cardNumber, String CVC, Integer month, Integer year,boolean bindToServer) {
        Token token = bind(cardNumber, CVC, month, year,bindToServer);
        pay(cardNumber, token.getId(), deviceID);
    }
    
    /**
     * Cancels any running payment task before starting this one, so at most one payment task is
     * held.
     */
    private void pay(final String cardNumber, final String tokenId,
            final long deviceID) {
        clearPayTask();
        payTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (payCallBack != null) {
                    payCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                NVRestAPICreateTransactionRequest request = new NVRestAPICreateTransactionRequest();
                request.cardNumber = cardNumber;
                request.token = tokenId;
                // The amount follows the period: 2.0 for MONTHLY and 20.0 for any other period.
                // type is read when the background step runs, so the period in effect then decides
                // the charge.
                if (type == SERVICE_PERIOD.MONTHLY) {
                    request.amount = 2.0f;
                } else {
                    request.amount = 20.0f;
                }
                request.usage = USAGE.CLOUD_RECORDING;
                request.period = type;
                request.deviceID = deviceID;
                try {
                    NVRestFactory.getRestClient().makeBankCardTransaction(
                            request);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (payCallBack != null) {
                        payCallBack.onUIPayScuess();
                    }
                } else {
                    if (payCallBack != null) {
                        payCallBack.onUIError(nVAPIException);
                    }
                }
            }
            
        };
        payTask.execute();
    }
    

    /**
     * Created in the constructor without a Looper argument, so it binds to the Looper of the
     * thread that first builds the instance; list callbacks run on that thread.
     */
    Handler uiHandler;

    /**
     * Tells the bind listener a bind has started, then tokenizes; success is later reported by
     * SendTokenTask only when bindCard is true.
     */
    public void bindCard(String cardNumber, String CVC, Integer month,
    		Integer year, boolean bindCard)
    {
    	if(bindCallBack != null)
        {
            bindCallBack.onUIStart();
        }
    	bind(cardNumber, CVC, month, year, bindCard);
	}
    
    private Token bind(final String cardNumber, String CVC, Integer month,
            Integer year, final boolean bindCard) {
    	// A one-element array lets the anonymous callback store the token, since captured locals
    	// must be final.
    	final Token [] tokenRes = new Token[1];
        final Card card = new Card(cardNumber, month, year, CVC);
        // When validateCard fails, no token request is made and null is returned.
        if (card.validateCard()) {
            try {
                Stripe stripe = new Stripe(NVAppConfig.STRIPR_KEY);
                stripe.createToken(card,
                        new TokenCallback() {

                            @Override
                            public void onSuccess(Token token) {
                                // Copies the token's fields into a new Token held in tokenRes for
                                // the return value.
                                tokenRes[0] = new Token(token.getId(), token.getLivemode(), token.getCreated(),
                                                token.getUsed(), token.getCard());
                                if (bindCard) {
                                    // Passes card number, token id and card type as
                                    // SendTokenTask's three parameters, in that order.
                                    new SendTokenTask()
                                            .execute(cardNumber, token.getId(),
                                                    card.getType());
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                            	if(bindCallBack != null)
                                {
                                    // Stays null when the error is not a CardException, so the
                                    // listener then gets null in both arguments.
                                    CardException e = null;
                                    if(error instanceof  CardException)
                                        e = (CardException)error;
                                    bindCallBack.onUIError(e, null);
                                }
                            }
                        });
            } catch (AuthenticationException e) {
                // An authentication failure from the Stripe constructor is only logged, and bind
                // returns without a token.
                e.printStackTrace();
            }
        }
        
        return tokenRes[0];
    }

    /**
     * Cancels any earlier delete, then removes the card on the server. On success the card is
     * dropped from the cached list and the list is passed to the list listener; the local removal
     * happens only inside the listener check.
     */
    public void deleteCard(final BankCardInfo item) {
        clearDeleteTask();
        deleteCardTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (mCallBack != null) {
                    mCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    NVRestFactory.getRestClient().unbindBankCard(
                            new NVRestAPIDeleteBankCardRequest(item.cardNumber));
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                } catch(Exception e1){
                    e1.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (mCallBack != null) {
                        list.remove(item);
                        mCallBack.onUIDeleteScuess(list);
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.onUIError(nVAPIException);
                    }
                }
            }
            
        };
        deleteCardTask.execute();
    }

    /**
     * Params are card number, token id and card type; the server's bind result goes to the bind
     * listener on the main thread.
     */
    class SendTokenTask extends AsyncTask<String, Void, Boolean> {
        NVAPIException nve;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                NVRestFactory.getRestClient().bindBankCard(
                        new NVRestAPICreateBankCardRequest(params[0],
                                params[1], params[2]));
            } catch (NVAPIException e) {
                e.printStackTrace();
                nve = e;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (bindCallBack != null) {
                    bindCallBack.onUIBindScuess();
                }
            } else {
                if (bindCallBack != null) {
                    // The card-exception argument is null because this failure came from the
                    // server call, not from tokenization.
                    bindCallBack.onUIError(null, nve);
                }
            }

        }

    }

    public void setBindCallback(onBindRequstCallBack callbcak) {
        bindCallBack = callbcak;
    }
    
    public void setRequestPayCallback(onPayRequstCallBack callbcak) {
        payCallBack = callbcak;
    }

    public void setRequestCardListCallBack(onListRequstCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Cancels pay and delete tasks and shuts down the list executor; a later getCardList gets a
     * new executor through getPool.
     */
    public void clear() {
        clearPayTask();
        clearGetCardListTask();
        clearDeleteTask();
    }
    
    private void clearDeleteTask(){
        if (deleteCardTask != null) {
            try {
                deleteCardTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteCardTask = null;
        }
    }
    
    private void clearPayTask() {
        if (payTask != null) {
            try {
                payTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            payTask = null;
        }
    }

    private void clearGetCardListTask() {
        // shutdownNow interrupts a running fetch and drops queued ones; the executor is replaced
        // on the next getPool call.
        getPool().shutdownNow();
    }

    public NVPayManager() {
        // Turns START, SCUESS and ERROR messages from the list fetch into list listener calls on
        // the handler's thread; ERROR carries the NVAPIException in msg.obj.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case START:
                	if(mCallBack != null)
                    {
                        mCallBack.onUIStart();
                    }
                    break;
                case SCUESS:
                    if(mCallBack != null)
                    {
                        mCallBack.onUIGetListScuess();
                    }
                    break;
                case ERROR:
                	if(mCallBack != null)
                    {
                        mCallBack.onUIError((NVAPIException) msg.obj);
                    }
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
            
        };
    }

    /**
     * Refreshes the card list; this is the only caller of getCardList.
     */
    public void reset() {
        getCardList();
    }

    /**
     * Message codes for uiHandler: START is 1, SCUESS 2 and ERROR 3.
     */
    private final int START = 1;
    private final int SCUESS = START + 1;
    private final int ERROR = SCUESS + 1;
    
    private void sendMessage(int what, Object object){
        Message msg = new Message();
        msg.what = what;
        if(object != null)
            msg.obj = object;
        uiHandler.sendMessage(msg);
    }

    /**
     * Stops any earlier fetch, then fetches on the single-thread executor. START is posted first,
     * the cached list is replaced only after the server call returns, and SCUESS follows; on
     * NVAPIException the list keeps its old contents and ERROR is posted.
     */
    private void getCardList() {
        clearGetCardListTask();
        getPool().execute(new Runnable() {
            

            @Override
            public void run() {
                try {
                    sendMessage(START, null);
                    NVRestAPIGetBankCardsResponse response = NVRestFactory
                            .getRestClient().getBankCardList();
                    // Clear and addAll run on the executor thread on the same list the UI reads
                    // through getCardInfoList.
                    list.clear();
                    list.addAll(response.cards);
                    sendMessage(SCUESS, null);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    sendMessage(ERROR, e);
                }
            }
        });
    }

    public List<BankCardInfo> getCardInfoList(){
        return list;
    }
    

    
    
    /**
     * Accepts 3 or 4 characters: null or '12' shows the short message, '12345' shows the long one.
     * Only the length is checked, not whether the characters are digits.
     */
    public static boolean validateCVC(String cvc, Activity context) {
        boolean validation = true;
        if (cvc == null) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    context.getString(R.string.cvc_number_short), context);
            validation = false;
        } else if(cvc.length() < 3){
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    context.getString(R.string.cvc_number_short), context);
            validation = false;
        }else if (cvc.length() > 4) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    context.getString(R.string.cvc_number_long), context);
            validation = false;
        }
        return validation;
    }

    /**
     * Accepts lengths 14 through 16 inclusive: a 13-character number shows the short message and a
     * 17-character one the long message. Any character, including spaces, counts toward the
     * length.
     */
    public static boolean validateCardNumber(String cardNumber, Activity context) {
        boolean validation = true;
        if (cardNumber == null) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    context.getString(R.string.card_number_short), context);
            validation = false;
        } else if(cardNumber.length() < 14){
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    context.getString(R.string.card_number_short), context);
            validation = false;
        }else if (cardNumber.length() > 16) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    context.getString(R.string.card_number_long), context);
            validation = false;
        }
        return validation;
    }

    /**
     * onUIError gets a CardException for tokenization failures and an NVAPIException for server
     * bind failures, with the other argument null.
     */
    public interface onBindRequstCallBack{
    	void onUIStart();

        void onUIBindScuess();

        void onUIError(CardException cardException, NVAPIException e);
    }
   
    /**
     * onUINeedBindAndPay is called instead of a request when the card number is not in the cached
     * list.
     */
    public interface onPayRequstCallBack {
        void onUINeedBindAndPay();

        void onUIStart();
        
        void onUIPayScuess();
        
        void onUIError(NVAPIException e);
    }

    /**
     * onUIDeleteScuess receives the cached card list after the removal.
     */
    public interface onListRequstCallBack {
        void onUIStart();

        void onUIGetListScuess();

        void onUIDeleteScuess(Object object);

        void onUIError(NVAPIException e);
    }
    
}
