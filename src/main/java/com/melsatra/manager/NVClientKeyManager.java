/*
 * Keeps the signed-in user's credential and session token in memory and mirrors each as JSON in
 * the private preferences file "nvpwd", so they survive restarts. The constructor reads both back
 * once; the load methods then return only the in-memory copies, and the store and wipe methods
 * change memory and preferences together. It also supplies the validity checks and client locale
 * that the key manager interface asks for.
 */
package com.melsatra.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.belvenix.utils.StringUtils;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;

import java.io.IOException;

public class NVClientKeyManager implements NVKeyManager {
    final private static String     PWD_FILE                  = "nvpwd";
    final private static String     KEY_NV_USER_CREDENTIAL    = "nvuc";
    final private static String     KEY_NV_USER_TOKEN         = "nvut";
    
    private SharedPreferences       sp                      = null;
    private NVUserCredential        userCredential          = null;
    private NVUserToken             userToken               = null;
    private Context                 context = null;

    public NVClientKeyManager(Context context) {
        this.context = context;
        
        sp = context.getSharedPreferences (PWD_FILE, Context.MODE_PRIVATE);
        if(sp != null) {
            String ucStr = sp.getString(KEY_NV_USER_CREDENTIAL, null);
            if(ucStr != null) {
                try {
                    // A stored value that no longer parses is only logged, leaving the field null
                    // so loadUserCredential reports no credential.
                    userCredential = NVObjectMapperFactory.getObjectMapper().readValue(ucStr, NVUserCredential.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            String utStr = sp.getString(KEY_NV_USER_TOKEN, null);
            if(utStr != null) {
                try {
                    userToken = NVObjectMapperFactory.getObjectMapper().readValue(utStr, NVUserToken.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public boolean isCredentialValid(NVUserCredential userCredential) {
        // Rejects a null credential, a missing passhash, or a username that fails the app's
        // username pattern.
        return (userCredential != null) && (userCredential.username != null) && (NVBusinessUtilA.validateUsernamePattern(userCredential.username)) &&
                (userCredential.passhash != null);
    }

    @Override
    public boolean isTokenValid(NVUserToken userToken) {
        // expires is compared with System.currentTimeMillis, so it is an epoch time in
        // milliseconds; an empty token string also counts as invalid.
        return (userToken != null) && (userToken.token != null) && (userToken.token.length()>0) &&
                (userToken.expires > System.currentTimeMillis());
    }

    @Override
    public NVUserCredential loadUserCredential() {
        return userCredential;
    }

    @Override
    public NVUserToken loadUserToken() {
        return userToken;
    }

    @Override
    public void storeUserCredential(NVUserCredential userCredential) {
        // Memory is updated before serializing, so the new value is returned by loadUserCredential
        // even if the write below does not happen.
        this.userCredential = userCredential;
        
        String userStr = null;
        if(this.userCredential != null) {
            try {
                userStr = NVObjectMapperFactory.getObjectMapper().writeValueAsString(this.userCredential);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        // Storing null, or a credential that cannot be serialized, goes through wipeAll and so
        // clears the token as well, not just the credential key.
        if(userStr == null) {
            wipeAll();
        } else if (sp != null) {
            // commit() writes synchronously before returning.
            sp.edit().putString(KEY_NV_USER_CREDENTIAL, userStr).commit();
        }
    }

    @Override
    public void storeUserToken(NVUserToken userToken) {
        this.userToken = userToken;
        
        String tokenStr = null;
        if(userToken != null) {
            try {
                tokenStr = NVObjectMapperFactory.getObjectMapper().writeValueAsString(this.userToken);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        // A null or unserializable token removes only the token key, leaving the stored credential
        // untouched.
        if(tokenStr == null) {
        	wipeUserToken();
        } else if (sp != null) {
            sp.edit().putString(KEY_NV_USER_TOKEN, tokenStr).commit();
        }
    }

    @Override
    public void wipeAll() {
        this.userCredential = null;
        this.userToken = null;
        
        if(sp != null) {
            sp.edit().remove(KEY_NV_USER_CREDENTIAL).commit();
            sp.edit().remove(KEY_NV_USER_TOKEN).commit();
        }
    }
    
    @Override
	public void wipeUserToken() {
    	this.userToken = null;
		if (sp != null) {
			sp.edit().remove(KEY_NV_USER_TOKEN).commit();
		}
	}
    
    @SuppressWarnings("deprecation")
    @Override
    public NVClientLocale getClientLocale() {
        try {
            String locale = NVBusinessUtilA.getLocale(context);
            // An empty locale falls back to en; a name that is not an NVClientLocale constant
            // makes valueOf throw, and the catch maps that to en too.
            return (StringUtils.isNullOrEmpty(locale))? NVClientLocale.en:NVClientLocale.valueOf(locale);
        } catch(Exception e) {
            e.printStackTrace();
            return NVClientLocale.en;
        }
    }
}
