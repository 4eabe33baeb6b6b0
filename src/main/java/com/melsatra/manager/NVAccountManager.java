/*
 * Runs account requests (login, register, password reset and password change), each on a new
 * background thread, and reports back through abstract onUI* callbacks on the handler's thread.
 * Each public call sends PREPARE first. The worker then sends either its result, tagged with that
 * call's success code, or the NVAPIException, tagged ERROR. handleMessage casts msg.obj to the
 * response type for that code. Passwords are sent as MD5 hashes, and a successful register also
 * stores the user's credential and token in the key manager.
 */
package com.melsatra.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPasswordResetRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserPasswordResetResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;

/**
 * 账户: 登录, 注册, 找回密码, 修改密码; 回调在主线程
 */
public abstract class NVAccountManager {

    /**
     * Message codes carried in msg.what; each success code also tells handleMessage which response
     * type msg.obj holds.
     */
    private static final int ERROR = -1;
    private static final int PREPARE = 0;
    private static final int LOGIN_SCUESS = 1;
    private static final int REGISTER_SCUESS = 2;
    private static final int PASSWORD_GET_SCUESS = 3;
    private static final int PASSWORD_CHANAGE_SCUESS = 4;

    private Activity activity;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the manager; construct the manager on the main thread to get UI-thread
     * callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    onUIRequestError((NVAPIException) msg.obj);
                    break;
                case PREPARE:
                    onUIRequestStart();
                    break;
                case LOGIN_SCUESS:
                    onUILoginScuess((NVRestAPICreateUserTokenResponse) msg.obj);
                    break;
                case REGISTER_SCUESS:
                    onUIRegisterScuess((NVRestAPICreateUserResponse) msg.obj);
                    break;
                case PASSWORD_GET_SCUESS:
                    onUIPasswordGetScuess((NVRestAPICreateUserPasswordResetResponse) msg.obj);
                    break;
                case PASSWORD_CHANAGE_SCUESS:
                    onUIPasswordChanageScuess();
                    break;
            }
        }
    };

    public NVAccountManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Parameter order is password first, then user name; the request carries the MD5 of the
     * password, the device UDID and the client locale.
     */
    public void login(final String pass, final String user) {
        request(LOGIN_SCUESS, new Request() {
            @Override
            public Object run() throws NVAPIException {
                return NVRestFactory.getRestClient().createUserToken(new NVRestAPICreateUserTokenRequest(user,
                        NVBusinessUtilA.getMD5(pass), NVBusinessUtilA.getUDID(activity), NVRestFactory.getKeyManager().getClientLocale()));
            }
        });
    }

    public void register(final String pass, final String user, final String email) {
        request(REGISTER_SCUESS, new Request() {
            @Override
            public Object run() throws NVAPIException {
                NVKeyManager km = NVRestFactory.getKeyManager();
                // Hashed once and reused, so the same hash goes to the server and into the stored
                // credential.
                String passhash = NVBusinessUtilA.getMD5(pass);
                NVRestAPICreateUserResponse res = NVRestFactory.getRestClient().createUser(new NVRestAPICreateUserRequest(user,
                        passhash, email, NVBusinessUtilA.getUDID(activity), km.getClientLocale()));
                // 注册成功即登录: 保存账户和 token
                km.storeUserCredential(new NVUserCredential(res.userid, user, passhash, email));
                // Runs only when createUser returned without throwing; a thrown NVAPIException
                // skips storing and ends in onUIRequestError.
                km.storeUserToken(new NVUserToken(res.token, res.userid, res.expires));
                return res;
            }
        });
    }

    public void getPasswrod(final String user) {
        request(PASSWORD_GET_SCUESS, new Request() {
            @Override
            public Object run() throws NVAPIException {
                // The response object is passed unchanged to onUIPasswordGetScuess.
                return NVRestFactory.getRestClient().createUserPasswordReset(new NVRestAPICreateUserPasswordResetRequest(user));
            }
        });
    }

    public void chanagePassword(final String newPassword) {
        request(PASSWORD_CHANAGE_SCUESS, new Request() {
            @Override
            public Object run() throws NVAPIException {
                NVRestFactory.getRestClient().updateUser(new NVRestAPIUpdateUserRequest(NVBusinessUtilA.getMD5(newPassword)));
                // No result is needed, because PASSWORD_CHANAGE_SCUESS calls
                // onUIPasswordChanageScuess without reading msg.obj.
                return null;
            }
        });
    }

    private interface Request {
        Object run() throws NVAPIException;
    }

    /**
     * 在后台线程请求, 结果(或错误)回到主线程
     */
    private void request(final int what, final Request request) {
        // Queued from the calling thread before the worker starts, so PREPARE always sits ahead of
        // the result or error and onUIRequestStart runs first.
        sendMessage(null, PREPARE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If run throws, no message with the success code is sent; only the ERROR
                    // message follows.
                    sendMessage(request.run(), what);
                } catch (NVAPIException e) {
                    sendMessage(e, ERROR);
                }
            }
        }).start();
    }

    /**
     * obtainMessage fills what and obj; handleMessage ignores any code its switch does not list.
     */
    private void sendMessage(Object obj, int what) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public abstract void onUIRequestStart();

    public abstract void onUIRequestError(NVAPIException e);

    public abstract void onUIRegisterScuess(NVRestAPICreateUserResponse res);

    public abstract void onUILoginScuess(NVRestAPICreateUserTokenResponse res);

    public abstract void onUIPasswordGetScuess(NVRestAPICreateUserPasswordResetResponse res);

    public abstract void onUIPasswordChanageScuess();
}
