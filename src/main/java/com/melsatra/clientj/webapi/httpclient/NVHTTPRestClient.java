/*
 * Calls a remote REST service over HTTP through the shaded Unirest library, with one public method
 * per server endpoint. Most calls follow the same path: an optional token check that can log in
 * again with the stored credential, serialization of the request to JSON, an anonymous
 * UnirestExecutable that builds the URL and headers and sends the call, and a shared check that
 * turns the status code into a parsed object, a null result or an NVAPIException. The key manager
 * is the shared state. Headers read the credential and token from it, token creation writes them,
 * and a 401 wipes the token. Two event queries can instead fetch a compressed binary body, which
 * is decompressed before parsing.
 */
package com.melsatra.clientj.webapi.httpclient;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.base.Joiner;
import com.google.common.io.ByteStreams;
import com.belvenix.util.common.ReturnResult;
import com.belvenix.utils.CompressionUtils;
import com.melsatra.clientj.shade.com.mashape.unirest.http.HttpResponse;
import com.melsatra.clientj.shade.com.mashape.unirest.http.Unirest;
import com.melsatra.clientj.shade.com.mashape.unirest.http.exceptions.UnirestException;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;
import com.melsatra.common.webapi.api.pojo.bm.response.NVRestAPIBMGetFirmwareUpgradePathResponse;
import com.melsatra.common.webapi.api.pojo.bm.response.NVRestAPIBMGetFullFirmwareUpgradeTestResponse;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateBankCardRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateTransactionRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUpgradeMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoV2Request;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoV3Request;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPasswordResetRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmInfosRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteBankCardRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDoorBellEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceIDRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceOpenInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDoorBellEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIRemoveDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateClientDelayRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserPasswordWithCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICommonResultResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingCodeResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserPasswordResetResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAlarmsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetBankCardsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetClientUpdateResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDefaultClientDelayResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceAlarmInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponseV2;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceIDResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSNSEndpointResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicesResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDoorBellEventsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumResponse;
import com.melsatra.common.webapi.pojo.bm.NVBMFirmwareUpgradeParam;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

/**
 * Each instance holds a client id, a device id and a key manager. The endpoint root and protocol
 * version are static, so every instance in the process shares them.
 */
public class NVHTTPRestClient implements NVRestClient {
    /**
     * Header names and values used by getHeader. The UCID, Cache-Control and Accept headers go on
     * every request, while the token and content-type headers depend on the two flags passed in.
     */
    private static final String                 NVHEADER_NAME_UCID           = "x-nvs-ucid";
    private static final String                 NVHEADER_NAME_ACCEPT         = "Accept";
    private static final String                 NVHEADER_NAME_TOKEN          = "x-nvs-token";
    private static final String                 NVHEADER_NAME_CONTENT_TYPE   = "Content-Type";
    private static final String                 NVHEADER_NAME_CACHE_CONTROL  = "Cache-Control";

    /**
     * Status codes read by the response checks. 200 means there is a body to parse, and 204 is the
     * success code for calls that expect no body. A 401 wipes the stored token. Only the two
     * token-creation calls turn a 403 into a credential error.
     */
    private static final int                    RESPONSE_CODE_SUCCESS_OK          = 200;
    private static final int                    RESPONSE_CODE_SUCCESS_NO_CONTENT  = 204;
    private static final int                    RESPONSE_CODE_FORBIDDEN           = 403;
    private static final int                    RESPONSE_CODE_NOT_AUTH            = 401;

    private static final String                 NVHEADER_VALUE_CONTENT_TYPE_JSON  = "application/json";
    private static final String                 NVHEADER_VALUE_CACHE_CONTROL_NOCACHE   = "no-cache";
    private static final String                 NVHEADER_VALUE_ACCEPT_JSON              = "application/json";

    /**
     * Public, mutable and static. getV1URL reads it each time a request is sent, so changing it
     * redirects the later requests of every instance.
     */
    public static String                        NVHTTP_ENDPOINT_ROOT      = "https://api.service.example";
    /**
     * Placed between the root and the endpoint path, so the endpoint "/bankcard" becomes the root
     * followed by "/v1/bankcard".
     */
    private static String                       NVHTTP_PROTOCOL_VERSION   = "v1";

    /**
     * Client identifier sent in its own header on every request, with or without a token.
     */
    protected String                            UCID;
    /**
     * Device identifier, sent only in the login requests that renew an invalid token.
     */
    protected String                            UDID;
    /**
     * Holds the credential and the token. Header building, automatic re-login, successful logins
     * and 401 handling all read or write through it.
     */
    protected NVKeyManager                      keyManager;


    /**
     * Stores the three values as given. Nothing is checked or fetched until the first call.
     */
    public NVHTTPRestClient(String ucid, String udid, NVKeyManager keyManager) {
        this.UCID = ucid;
        this.UDID = udid;
        this.keyManager = keyManager;
    }

    /**
     * Joins root, version and endpoint with String.format, then passes the result through
     * URLEncode so query values are escaped. If URLEncode cannot parse the joined string, this
     * returns null.
     */
    protected String getV1URL(String endpoint) {
        String urlString = String.format("%s/%s%s", NVHTTP_ENDPOINT_ROOT, NVHTTP_PROTOCOL_VERSION, endpoint);
        return URLEncode(urlString);
    }

    /**
     * Splits the query at '&' and rebuilds it only from parameters whose key is one or more ASCII
     * letters, URL-encoding each value as UTF-8. Other parameters are dropped. For example, "a=x
     * y&v2=1&b=c/d" becomes "a=x+y&b=c%2Fd". Path segments are left as they are, and a URL with no
     * query comes back unchanged. If the URL is malformed, the stack trace is printed and null is
     * returned.
     */
    public static String URLEncode(String urlString){
        try {
            URL url = new URL(urlString);
            if(url.getQuery() != null){
                // An empty piece, such as the middle of "a=1&&b=2", fails the pattern below and is
                // left out of the rebuilt query.
                String[] params = url.getQuery().split("&");
                List<String> new_params = new ArrayList<String>();
                for (int i = 0; i < params.length; i++) {
                    // matches must cover the whole piece, so a key containing digits, underscores
                    // or dashes fails. A parameter such as "v2=1" is removed from the query.
                    if(params[i].matches("[a-zA-Z]+=.*")){
                        // indexOf finds the first '=', so for "q=a=b" the whole "a=b" is encoded
                        // as the value, giving "q=a%3Db".
                        int index = params[i].indexOf("=");
                        String prefix = params[i].substring(0, index + 1);
                        params[i] = prefix + URLEncoder.encode(params[i].substring(index + 1), "UTF-8");
                        new_params.add(params[i]);
                    }
                }
                // Rejoined with '&' in the original order. If every parameter was dropped, the
                // result is an empty query string.
                String encodedQueryString = Joiner.on("&").join(new_params);
                // String.replace swaps every literal occurrence of the raw query text in the URL
                // for the rebuilt, encoded text.
                return urlString.replace(url.getQuery(), encodedQueryString);
            }
            return urlString;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions has been printed.
        return null;
    }

    /**
     * Builds a new header map for each request. With hasToken, the token is read from the key
     * manager at send time, so an assert step must run first. With hasBody, the JSON content type
     * is added. getHeader(true, false), for example, gives four entries: UCID, token,
     * Cache-Control and Accept.
     */
    protected Map<String, String> getHeader(boolean hasToken, boolean hasBody) {
        Map<String, String> header = new HashMap<>();
        header.put(NVHEADER_NAME_UCID, UCID);

        if(hasToken) {
            // Read inside execute, after the caller's assert step, so a token renewed a moment
            // earlier is the one that gets sent.
            header.put(NVHEADER_NAME_TOKEN, keyManager.loadUserToken().token);
        }
        if(hasBody) {
            header.put(NVHEADER_NAME_CONTENT_TYPE, NVHEADER_VALUE_CONTENT_TYPE_JSON);
        }
        header.put(NVHEADER_NAME_CACHE_CONTROL, NVHEADER_VALUE_CACHE_CONTROL_NOCACHE);
        header.put(NVHEADER_NAME_ACCEPT, NVHEADER_VALUE_ACCEPT_JSON);
        return header;
    }

    /**
     * Throws CREDENTIAL_INVALID with ERR_USER_PW_NOT_MATCH when the key manager rejects the stored
     * credential. It is used only as the guard before an automatic re-login.
     */
    private void assertUserCredential() throws NVAPIException {
        if (!keyManager.isCredentialValid(keyManager.loadUserCredential()))
            throw new NVAPIException(NVRestAPIReturnErrorCode.CREDENTIAL_INVALID, ReturnResult.ERR_USER_PW_NOT_MATCH, null);
    }

    /**
     * Logs in again only when the stored token fails isTokenValid. It first checks the stored
     * credential, then calls createUserToken with the stored username and passhash, this client's
     * UDID and the key manager's locale. A token that passes the check leaves everything
     * untouched.
     */
    private void assertUserToken() throws NVAPIException {
        if (!keyManager.isTokenValid(keyManager.loadUserToken())) {
            assertUserCredential();
            // The returned response is ignored here. What later calls rely on is that
            // createUserToken stores the new credential and token in the key manager.
            createUserToken(new NVRestAPICreateUserTokenRequest(
                    keyManager.loadUserCredential().username,
                    keyManager.loadUserCredential().passhash,
                    UDID,
                    keyManager.getClientLocale())
            ); // Get and store token
        }
    }

    /**
     * Does the same renewal as assertUserToken, but goes through createBMUserToken and the
     * /bm/token endpoint. Both paths store into the same key manager, so whichever ran last
     * supplies the next token header.
     */
    private void assertBMUserToken() throws NVAPIException {
        if (!keyManager.isTokenValid(keyManager.loadUserToken())) {
            assertUserCredential();
            createBMUserToken(new NVRestAPICreateUserTokenRequest(
                    keyManager.loadUserCredential().username,
                    keyManager.loadUserCredential().passhash,
                    UDID,
                    keyManager.getClientLocale())
            ); // Get and store token
        }
    }

    /**
     * Serializes the request with the shared ObjectMapper. A null request gives a null body rather
     * than an error. Callers evaluate this as an argument to executeUnirest, so a serialization
     * failure throws NETWORK_ERROR with ERR_ACTION_NOT_SUPPORT before any HTTP request is sent.
     */
    private <T> String assertRequest(T request) throws NVAPIException {
        String json = null;
        if(request != null) {
            try {
                json = NVObjectMapperFactory.getObjectMapper().writeValueAsString(request);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                throw new NVAPIException(NVRestAPIReturnErrorCode.NETWORK_ERROR, ReturnResult.ERR_ACTION_NOT_SUPPORT, null);
            }
        }
        return json;
    }

    /**
     * Turns a text response into a result according to its status and the expected class. A null
     * class with 204 returns null, and a non-null class with 200 parses the raw body into that
     * class. A 401 wipes the token and throws TOKEN_INVALID. Any other combination parses the body
     * as a common result and throws BUSINESS_ERROR with that result's code and message. This means
     * a void call answered with 200 also takes the error branch. A null response, or a parse or
     * read failure, ends as NETWORK_ERROR.
     */
    private <T> T assertResponse(HttpResponse<String> response, Class<T> responseClass) throws NVAPIException
    {
        if (response != null) {
            // Prints the status code to standard output for each response that is not null.
            System.out.println("Code:" + response.getCode());
            T result = null;
            try {
                // This outer test lets only the void-success case skip all parsing and reach the
                // return with result still null.
                if (!(null == responseClass && RESPONSE_CODE_SUCCESS_NO_CONTENT == response.getCode())) {
                    if(null != responseClass && RESPONSE_CODE_SUCCESS_OK == response.getCode()) {
                        result = NVObjectMapperFactory.getObjectMapper().readValue(response.getRawBody(), responseClass);
                    } else {
                        if( NVHTTPRestClient.RESPONSE_CODE_NOT_AUTH == response.getCode() ) {
                            // After the wipe, the next call's assertUserToken finds no valid token
                            // and logs in again with the stored credential.
                            keyManager.wipeUserToken();
                            throw new NVAPIException(NVRestAPIReturnErrorCode.TOKEN_INVALID, ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION, null);
                        } else {
                            // Error bodies are expected to have the common result shape. An empty
                            // or non-JSON body makes readValue throw, and that exception is caught
                            // below, so the call ends with NETWORK_ERROR rather than
                            // BUSINESS_ERROR.
                            NVRestAPICommonResultResponse resultResponse = NVObjectMapperFactory.getObjectMapper().
                                    readValue(response.getRawBody(), NVRestAPICommonResultResponse.class);
                            throw new NVAPIException(NVRestAPIReturnErrorCode.BUSINESS_ERROR, resultResponse.result, resultResponse.message);
                        }
                    }
                }
                return result;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null response and after any of the caught parse or read failures.
        throw new NVAPIException(NVRestAPIReturnErrorCode.NETWORK_ERROR, ReturnResult.ERR_ACTION_NOT_SUPPORT, null);
    }

    /**
     * Uses the same status rules as assertResponse, but a 200 body is read from the stream,
     * decompressed with CompressionUtils and then parsed. Bodies for other statuses are parsed as
     * plain JSON with no decompression. A DataFormatException from a damaged compressed body ends,
     * like the JSON and IO failures, as NETWORK_ERROR.
     */
    private <T> T assertCompressedResponse(HttpResponse<InputStream> response, Class<T> responseClass) throws NVAPIException{
        T result = null;
        if (response != null) {
            // Logs the status and the body object to standard output before the raw stream is
            // read.
            System.out.println("Code:" + response.getCode() + ",\t" + response.getBody());
            try {
                if (!(null == responseClass && RESPONSE_CODE_SUCCESS_NO_CONTENT == response.getCode())) {
                    if(null != responseClass && RESPONSE_CODE_SUCCESS_OK == response.getCode()) {
                        // ByteStreams reads the stream to its end, so the whole compressed payload
                        // is in memory before decompression starts.
                        byte[] compressed = ByteStreams.toByteArray(response.getRawBody());
                        // The decompressed bytes go straight to the ObjectMapper, so the payload
                        // must be JSON for the expected class once inflated.
                        byte[] decompressed = CompressionUtils.decompress(compressed);
                        result = NVObjectMapperFactory.getObjectMapper().readValue(decompressed, responseClass);
                    } else {
                        if( NVHTTPRestClient.RESPONSE_CODE_NOT_AUTH == response.getCode() ) {
                            keyManager.wipeUserToken();
                            throw new NVAPIException(NVRestAPIReturnErrorCode.TOKEN_INVALID, ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION, null);
                        } else {
                            NVRestAPICommonResultResponse resultResponse = NVObjectMapperFactory.getObjectMapper().
                                    readValue(response.getRawBody(), NVRestAPICommonResultResponse.class);
                            throw new NVAPIException(NVRestAPIReturnErrorCode.BUSINESS_ERROR, resultResponse.result, resultResponse.message);
                        }
                    }
                }
                return result;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DataFormatException e) {
                e.printStackTrace();
            }
        }
        throw new NVAPIException(NVRestAPIReturnErrorCode.NETWORK_ERROR, ReturnResult.ERR_ACTION_NOT_SUPPORT, null);
    }

    /**
     * Runs the executable's text request with the serialized body and turns a UnirestException
     * into NETWORK_ERROR. The response comes back with its status unchecked. Status handling is
     * left to assertResponse, or to the caller for deleteDoorBellEvents.
     */
    private HttpResponse<String> executeUnirest(UnirestExecutable executable, String body) throws NVAPIException {
        HttpResponse<String> response = null;
        try {
            response = executable.execute(body);
        } catch (UnirestException e) {
            e.printStackTrace();
            throw new NVAPIException(NVRestAPIReturnErrorCode.NETWORK_ERROR, ReturnResult.ERR_ACTION_NOT_SUPPORT, null);
        }
        return response;
    }

    /**
     * Binary version, used only by the two queries that offer compression. An executable whose
     * executeWithCompression returns null passes null on, and assertCompressedResponse then throws
     * NETWORK_ERROR.
     */
    private HttpResponse<InputStream> executeUnirestWithCompression(UnirestExecutable executable, String body) throws NVAPIException{
        HttpResponse<InputStream> response = null;
        try {
            response = executable.executeWithCompression(body);
        } catch (UnirestException e) {
            e.printStackTrace();
            throw new NVAPIException(NVRestAPIReturnErrorCode.NETWORK_ERROR, ReturnResult.ERR_ACTION_NOT_SUPPORT, null);
        }
        return response;
    }

    /**
     * Logs in without a token header and posts the serialized request to /token, with the locale's
     * enum name as the query value. A 403 becomes CREDENTIAL_INVALID. Any other status goes
     * through assertResponse, which expects 200. On success, both the credential and the token are
     * stored before the response is returned.
     */
    @Override
    public NVRestAPICreateUserTokenResponse createUserToken(
            final NVRestAPICreateUserTokenRequest request) throws NVAPIException {
        String body = assertRequest(request);
        final HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                // getHeader(false, true) sends no token header, because this call is the one that
                // obtains a token.
                return Unirest.post(getV1URL(String.format("/token?locale=%s", request.locale.name()))).
                        headers(getHeader(false, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                // Returns null because this endpoint is only requested as text.
                // executeUnirestWithCompression is never called with this executable.
                return null;
            }
        }, body);
        // Checked before assertResponse, because assertResponse would report a 403 as
        // BUSINESS_ERROR rather than as a credential problem.
        if( RESPONSE_CODE_FORBIDDEN == response.getCode() ) {
            NVRestAPICommonResultResponse resultResponse = null;
            try {
                resultResponse = NVObjectMapperFactory.getObjectMapper().
                        readValue(response.getRawBody(), NVRestAPICommonResultResponse.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When the 403 body is empty or does not parse as a common result, the generic
            // password-mismatch code is used instead of the server's own result and message.
            if (resultResponse == null) {
                throw new NVAPIException(NVRestAPIReturnErrorCode.CREDENTIAL_INVALID, ReturnResult.ERR_USER_PW_NOT_MATCH, null);
            }
            throw new NVAPIException(NVRestAPIReturnErrorCode.CREDENTIAL_INVALID, resultResponse.result, resultResponse.message);
        } else {
            // If assertResponse throws, nothing below runs, so the key manager keeps its previous
            // credential and token.
            NVRestAPICreateUserTokenResponse responseOK = assertResponse(response, NVRestAPICreateUserTokenResponse.class);
            // The username and passhash come from the request and the email and user id come from
            // the response. assertUserToken reloads these values for later automatic logins.
            NVUserCredential userCredential = new NVUserCredential();
            userCredential.username = request.username;
            userCredential.passhash = request.passhash;
            userCredential.email = responseOK.email;
            userCredential.userID = responseOK.userid;
            keyManager.storeUserCredential(userCredential);
            // The token's expiry is stored with it, which is presumably what isTokenValid checks
            // before each authenticated call.
            NVUserToken userToken = new NVUserToken();
            userToken.expires = responseOK.expires;
            userToken.token = responseOK.token;
            userToken.userID = responseOK.userid;
            keyManager.storeUserToken(userToken);
            return responseOK;
        }
    }

    /**
     * Same login against /bm/token, storing credential and token in the same way. A 403 here gives
     * ERR_USER_PW_NOT_MATCH without reading the response body.
     */
    @Override
    public NVRestAPICreateUserTokenResponse createBMUserToken(
            final NVRestAPICreateUserTokenRequest request) throws NVAPIException {
        String body = assertRequest(request);
        final HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/bm/token?locale=%s", request.locale.name()))).
                        headers(getHeader(false, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, body);
        // Unlike createUserToken, the 403 body is not parsed, so the server's own message is not
        // passed on.
        if( RESPONSE_CODE_FORBIDDEN == response.getCode() ) {
            throw new NVAPIException(NVRestAPIReturnErrorCode.CREDENTIAL_INVALID, ReturnResult.ERR_USER_PW_NOT_MATCH, null);
        }
        else {
            NVRestAPICreateUserTokenResponse responseOK = assertResponse(response, NVRestAPICreateUserTokenResponse.class);
            NVUserCredential userCredential = new NVUserCredential();
            userCredential.username = request.username;
            userCredential.passhash = request.passhash;
            userCredential.email = responseOK.email;
            userCredential.userID = responseOK.userid;
            keyManager.storeUserCredential(userCredential);
            NVUserToken userToken = new NVUserToken();
            userToken.expires = responseOK.expires;
            userToken.token = responseOK.token;
            userToken.userID = responseOK.userid;
            keyManager.storeUserToken(userToken);
            return responseOK;
        }
    }

    /**
     * Registers a user. There is no token check and no token header. It posts the JSON request to
     * /users with the locale's enum name in the query and returns the parsed body only on 200.
     */
    @Override
    public NVRestAPICreateUserResponse createUser(
            final NVRestAPICreateUserRequest request) throws NVAPIException {
        return assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.post(getV1URL(String.format("/users?locale=%s", request.locale.name()))).
                                headers(getHeader(false, true)).
                                body(body).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), NVRestAPICreateUserResponse.class);
    }

    /**
     * Puts the JSON request to /user/{id} with a token header. Only 204 counts as success. The id
     * is not taken from the request but from the credential that the last login stored.
     */
    @Override
    public void updateUser(final NVRestAPIUpdateUserRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                // %d needs an integral userID. The credential is loaded at send time, after
                // assertUserToken may have replaced it with a fresh login.
                return Unirest.put(getV1URL(String.format("/user/%d", keyManager.loadUserCredential().userID))).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Sends a DELETE with a JSON body to /device/{deviceID}/events. The device id comes from the
     * separate argument, not from the request, and only 204 counts as success.
     */
    @Override
    public void deleteDeviceEvents(final NVRestAPIDeleteDeviceEventsRequest request, final Long deviceID) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                // Unirest allows a body on DELETE here, which is how the server learns which
                // events to remove.
                return Unirest.delete(getV1URL(String.format("/device/%d/events", deviceID))).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Posts the JSON request to /passreset without any token. It returns the parsed reset response
     * on 200. updateUserPasswordWithCode sends a PUT to the same path.
     */
    @Override
    public NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(
            final NVRestAPICreateUserPasswordResetRequest request) throws NVAPIException {
        return assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.post(getV1URL("/passreset")).
                                headers(getHeader(false, true)).
                                body(body).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), NVRestAPICreateUserPasswordResetResponse.class);
    }

    /**
     * Posts the JSON request to the fixed path /device/0 with a token header. Any status other
     * than 204 ends in an NVAPIException.
     */
    @Override
    public void addDevice(final NVRestAPIAddDeviceRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        // The device id in the path is the literal 0. The device details travel
                        // only in the JSON body.
                        return Unirest.post(getV1URL("/device/0")).
                                headers(getHeader(true, true)).
                                body(body).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), null);
    }

    /**
     * Puts the JSON request to /device/{deviceID}, with the id read from the request itself. Only
     * 204 counts as success.
     */
    @Override
    public void updateDevice(final NVRestAPIUpdateDeviceRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.put(getV1URL(String.format("/device/%d", request.deviceID))).
                                headers(getHeader(true, true)).
                                body(body).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), null);
    }

    /**
     * Sends a DELETE to /device/{deviceID} with a token header and no content type. The request is
     * still serialized first, so a request that cannot be serialized fails before sending. The
     * sent DELETE carries no body.
     */
    @Override
    public void removeDevice(final NVRestAPIRemoveDeviceRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.delete(getV1URL(String.format("/device/%d", request.deviceID))).
                                headers(getHeader(true, false)).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), null);
    }

    /**
     * Gets /devices with type and version as query values. Type "cam" and version "2", for
     * example, give "/devices?type=cam&v=2". Both keys are letters only, so URLEncode keeps and
     * encodes them. The parsed list is returned on 200.
     */
    @Override
    public NVRestAPIGetDevicesResponse getDevices(final NVRestAPIGetDevicesRequest request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/devices?type=%s&v=%s", request.type, request.version))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDevicesResponse.class);
    }

    /**
     * Posts the JSON request to /sharings with a token header and returns the created sharing
     * parsed from a 200 response.
     */
    @Override
    public NVRestAPICreateDeviceSharingResponse createDeviceSharing(final NVRestAPICreateDeviceSharingRequest request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.post(getV1URL("/sharings")).
                                headers(getHeader(true, true)).
                                body(body).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), NVRestAPICreateDeviceSharingResponse.class);
    }

    /**
     * Puts the JSON request to /sharing/{sharingID}, with the id taken from the request. Only 204
     * counts as success.
     */
    @Override
    public void updateDeviceSharing(final NVRestAPIUpdateDeviceSharingRequest request)
            throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.put(getV1URL(String.format("/sharing/%d", request.sharingID))).
                                headers(getHeader(true, true)).
                                body(body).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), null);
    }

    /**
     * Sends a DELETE to /sharing/{sharingID} with no body and no content type. The request only
     * supplies the id. Only 204 counts as success.
     */
    @Override
    public void deleteDeviceSharing(final NVRestAPIDeleteDeviceSharingRequest request)
            throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.delete(getV1URL(String.format("/sharing/%d", request.sharingID))).
                                headers(getHeader(true, false)).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, null), null);
    }

    /**
     * Gets /sharings/device/{deviceID}?v={version}. The single letter key "v" passes URLEncode's
     * pattern, so the version is kept and encoded. The result is parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetDeviceSharingsResponse getDeviceSharings(final NVRestAPIGetDeviceSharingsRequest request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/sharings/device/%d?v=%s", request.deviceID, request.version))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceSharingsResponse.class);
    }

    /**
     * Gets /device/{deviceID}/liveinfo with a token header and no body, and parses the 200
     * response into the live-info class.
     */
    @Override
    public NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(final NVRestAPIGetDeviceLiveinfoRequest request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/liveinfo", request.deviceID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceLiveinfoResponse.class);
    }

    /**
     * Gets /device/{deviceID}/function with a token header and returns the settings parsed from a
     * 200 response.
     */
    @Override
    public NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(final NVRestAPIGetDeviceFunctionSettingRequest request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/function", request.deviceID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceFunctionSettingResponse.class);
    }

    /**
     * Puts the JSON request to the same /device/{deviceID}/function path that the getter reads.
     * Only 204 counts as success.
     */
    @Override
    public void updateDeviceFunctionSetting(final NVRestAPIUpdateDeviceFunctionSettingRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/device/%d/function", request.deviceID))).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Gets /device/{deviceID}/pns with a token header and returns the push settings parsed from a
     * 200 response.
     */
    @Override
    public NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(final NVRestAPIGetDevicePNSSettingRequest request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/pns", request.deviceID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDevicePNSSettingResponse.class);
    }

    /**
     * Puts the JSON request to /device/{deviceID}/pns, the path the getter above reads. Only 204
     * counts as success.
     */
    @Override
    public void updateDevicePNSSetting(final NVRestAPIUpdateDevicePNSSettingRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/device/%d/pns", request.deviceID))).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Gets a single event at /device/{deviceID}/event/{eventID}. Both ids are formatted with %d,
     * so they must be integral, and the result is parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetDeviceEventResponse getDeviceEvent(final NVRestAPIGetDeviceEventRequest request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/event/%d", request.deviceID, request.eventID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceEventResponse.class);
    }

    /**
     * Same path as getDeviceEvent with "/v2" appended. The 200 body is parsed into the V2 response
     * class instead.
     */
    @Override
    public NVRestAPIGetDeviceEventResponseV2 getDeviceEvent2(final NVRestAPIGetDeviceEventRequest request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/event/%d/v2", request.deviceID, request.eventID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceEventResponseV2.class);
    }

    /**
     * Gets /device/{deviceID}/doorbellevents with order, from and limit as query values. Device 7,
     * order "desc", from 0 and limit 20, for example, give
     * "/device/7/doorbellevents?order=desc&from=0&limit=20".
     */
    @Override
    public NVRestAPIGetDoorBellEventsResponse getDoorBellEvents(
            final NVRestAPIGetDoorBellEventsRequest request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/doorbellevents?order=%s&from=%d&limit=%d", request.deviceID, request.order, request.from, request.limit))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDoorBellEventsResponse.class);
    }

    /**
     * Sends a DELETE with a JSON body to /device/{deviceId}/doorbellevents and hands back the raw
     * response. The status is not checked and a 401 does not wipe the token, so the caller must
     * inspect the code. Only serialization and transport failures throw here.
     */
    @Override
    public HttpResponse<String> deleteDoorBellEvents(
            final NVRestAPIDeleteDoorBellEventRequest request, final Long deviceId)
            throws NVAPIException {
        assertUserToken();
        return executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/device/%d/doorbellevents", deviceId))).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request));
    }

    /**
     * Gets /device/{deviceID}/events with order, from, limit and version as the query. All four
     * keys are letters only, so every value survives URLEncode. The response is parsed from a 200.
     */
    @Override
    public NVRestAPIGetDeviceEventsResponse getDeviceEvents(
            final NVRestAPIGetDeviceEventsRequest request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/events?order=%s&from=%d&limit=%d&v=%s", request.deviceID, request.order, request.from, request.limit, request.version))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceEventsResponse.class);
    }

    /**
     * Sends a DELETE to /device/{deviceID}/event/{eventID} with no body and no content type. Only
     * 204 counts as success.
     */
    @Override
    public void deleteDeviceEvent(final NVRestAPIDeleteDeviceEventRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/device/%d/event/%d", request.deviceID, request.eventID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), null);
    }

    /**
     * Posts to /aws/credential with no body. The type is sent without its first character through
     * substring(1), so "xyz" becomes "yz". An empty type throws StringIndexOutOfBoundsException
     * before the request is built. The keys type, bucket and eventType are letters only, so all
     * three values are kept.
     */
    @Override
    public NVRestAPIGetAWSCredentialResponse getAWSCredential(final NVRestAPIGetAWSCredentialRequest request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/aws/credential?type=%s&bucket=%s&eventType=%d", request.type.substring(1), request.bucket, request.eventType))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetAWSCredentialResponse.class);
    }

    /**
     * Gets /client/version with no token check and no token header, so it works without any login.
     * The result is parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException {
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL("/client/version")).
                        headers(getHeader(false, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetClientUpdateResponse.class);
    }

    /**
     * Posts the JSON request to /users/pns with a token header. Only 204 counts as success.
     */
    @Override
    public void createUserPNSInfo(final NVRestAPICreateUserPNSInfoRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/users/pns")).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Sends a DELETE to /user/pns/{udid} with no body. URLEncode only rewrites the query, so the
     * udid goes into the path exactly as given.
     */
    @Override
    public void deleteUserPNSInfo(final NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/user/pns/%s", request.udid))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), null);
    }

    /**
     * Posts the JSON request to /sharing/code with a token header and returns the created code
     * parsed from a 200 response.
     */
    @Override
    public NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(
            final NVRestAPICreateDeviceSharingCodeRequest request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/sharing/code")).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), NVRestAPICreateDeviceSharingCodeResponse.class);
    }

    /**
     * Gets /deviceid/{serialNum}. The serial number is a path segment that URLEncode does not
     * escape. The id is parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetDeviceIDResponse getDeviceID(final NVRestAPIGetDeviceIDRequest request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/deviceid/%s", request.serialNum))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceIDResponse.class);
    }

    /**
     * Gets /device/{deviceID}/open with a token header and returns the open info parsed from a 200
     * response.
     */
    @Override
    public NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(final NVRestAPIGetDeviceOpenInfoRequest request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/open", request.deviceID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceOpenInfoResponse.class);
    }

    /**
     * Puts the JSON request to /passreset with no token check or token header. The request must
     * carry whatever the server needs to approve it. Only 204 counts as success.
     */
    @Override
    public void updateUserPasswordWithCode(final NVRestAPIUpdateUserPasswordWithCodeRequest request)
            throws NVAPIException {
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL("/passreset")).
                        headers(getHeader(false, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Posts to /device/{deviceID}/message with a token and the JSON content type. The text sent is
     * the request's own body field, and the serialized request passed in is not used. Only 204
     * counts as success.
     */
    @Override
    public void createMessageToDevice(final NVRestAPICreateMessageToDeviceRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
                    @Override
                    public HttpResponse<String> execute(String body) throws UnirestException {
                        return Unirest.post(getV1URL(String.format("/device/%d/message", request.deviceID))).
                                headers(getHeader(true, true)).
                                body(request.body).
                                asString();
                    }
                    @Override
                    public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                        return null;
                    }
                }, assertRequest(request)), null);
    }

    /**
     * Puts to /device/{deviceID}/upgrade with a token header and no body or content type. The
     * request only supplies the device id. Only 204 counts as success.
     */
    @Override
    public void createUpgradeMessageToDevice(final NVRestAPICreateUpgradeMessageToDeviceRequest request)
            throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/device/%d/upgrade", request.deviceID))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), null);
    }

    /**
     * Uses the BM token check before posting the JSON parameters to /bm/firmware/upgrade/tests.
     * Only 204 counts as success.
     */
    @Override
    public void createFirmwareUpgradeTest(final NVBMFirmwareUpgradeParam request) throws NVAPIException {
        assertBMUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/bm/firmware/upgrade/tests")).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Gets /bm/firmware/upgrade/tests after the BM token check. From "1.0" and to "1.2", for
     * example, give "?from=1.0&to=1.2", since URLEncoder leaves dots unchanged. The result is
     * parsed from a 200 response.
     */
    @Override
    public NVRestAPIBMGetFullFirmwareUpgradeTestResponse getFirmwareUpgradeTestResult(final String from, final String to)
            throws NVAPIException {
        assertBMUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/bm/firmware/upgrade/tests?from=%s&to=%s", from, to))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIBMGetFullFirmwareUpgradeTestResponse.class);
    }

    /**
     * Works like getFirmwareUpgradeTestResult but against /bm/firmware/upgrade/paths. It returns
     * the path response parsed from a 200.
     */
    @Override
    public NVRestAPIBMGetFirmwareUpgradePathResponse getFirmwareUpgradePath(final String from, final String to)
            throws NVAPIException {
        assertBMUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/bm/firmware/upgrade/paths?from=%s&to=%s", from, to))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIBMGetFirmwareUpgradePathResponse.class);
    }

    /**
     * Gets /device/{deviceID}/alarms/{alarmid}/events with from and limit. Device 3, alarm 5, from
     * 0 and limit 50, for example, give "/device/3/alarms/5/events?from=0&limit=50&compressed=1"
     * on the compressed branch. The two executable methods differ only in the compressed flag and
     * in reading text or binary.
     */
    @Override
    public NVRestAPIGetDeviceEventsResponseV2 getDeviceEventsV2(
            final NVRestAPIGetDeviceEventsRequest request, final Long alarmid, final boolean useCompress) throws NVAPIException {
        assertUserToken();

        UnirestExecutable unirestExecutable = new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/alarms/%d/events?from=%d&limit=%d&compressed=0", request.deviceID, alarmid, request.from, request.limit))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                // asBinary keeps the body as a stream, so assertCompressedResponse can decompress
                // the bytes before parsing.
                return Unirest.get(getV1URL(String.format("/device/%d/alarms/%d/events?from=%d&limit=%d&compressed=1", request.deviceID, alarmid, request.from, request.limit))).
                        headers(getHeader(true, false)).
                        asBinary();
            }
        };

        // Only the branch chosen by useCompress sends a request. The executable's other method is
        // never called.
        return useCompress ? assertCompressedResponse(executeUnirestWithCompression(unirestExecutable, null), NVRestAPIGetDeviceEventsResponseV2.class) :
                assertResponse(executeUnirest(unirestExecutable, null), NVRestAPIGetDeviceEventsResponseV2.class);
    }

    /**
     * Gets /alarminfos with a token header. String.format with no arguments returns the path
     * unchanged. The result is parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetDeviceAlarmInfoResponse getAlarmInfo() throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/alarminfos"))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceAlarmInfoResponse.class);
    }

    /**
     * Same as getAlarmInfo but under the /nightwatcherhd prefix, parsed into the same response
     * class.
     */
    @Override
    public NVRestAPIGetDeviceAlarmInfoResponse getNightWatcherAlarmInfo() throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/nightwatcherhd/alarminfos"))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDeviceAlarmInfoResponse.class);
    }

    /**
     * Gets /timealbums with a token header and returns the albums parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetTimeAlbumResponse getTimeAlbums() throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/timealbums"))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetTimeAlbumResponse.class);
    }

    /**
     * Gets /device/{deviceid}/date/{time}/timealbumevents with the time formatted as a decimal
     * number. Device 4 and time 1000, for example, give
     * "/device/4/date/1000/timealbumevents?compressed=0" on the text branch. useCompress selects
     * the binary, decompressing path.
     */
    @Override
    public NVRestAPIGetTimeAlbumEventResponse getTimeAlbumEvents(final Long deviceid, final long time, final boolean useCompress)
            throws NVAPIException {
        assertUserToken();

        UnirestExecutable unirestExecutable = new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/date/%d/timealbumevents?compressed=0", deviceid, time))).
                        headers(getHeader(true, false)).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/date/%d/timealbumevents?compressed=1", deviceid, time))).
                        headers(getHeader(true, false)).
                        asBinary();
            }
        };

        return useCompress ? assertCompressedResponse(executeUnirestWithCompression(unirestExecutable, null), NVRestAPIGetTimeAlbumEventResponse.class) :
                assertResponse(executeUnirest(unirestExecutable, null), NVRestAPIGetTimeAlbumEventResponse.class);
    }

    /**
     * Gets /device/{deviceID}/date/{date}/alarms with order, from and limit, taking every value
     * except the date from the request. The list is parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetAlarmsResponse getAlamList(
            final NVRestAPIGetDeviceEventsRequest request, final long date) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/date/%d/alarms?order=%s&from=%d&limit=%d", request.deviceID, date, request.order, request.from, request.limit)))
                        .headers(getHeader(true, false))
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetAlarmsResponse.class);
    }

    /**
     * Same query as getAlamList under the /nightwatcherhd prefix, parsed into the same response
     * class.
     */
    @Override
    public NVRestAPIGetAlarmsResponse getNightWatcherAlamList(
            final NVRestAPIGetDeviceEventsRequest request, final long date) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/nightwatcherhd/device/%d/date/%d/alarms?order=%s&from=%d&limit=%d", request.deviceID, date, request.order, request.from, request.limit)))
                        .headers(getHeader(true, false))
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetAlarmsResponse.class);
    }

    /**
     * Sends a DELETE with a JSON body to /device/{deviceID}/alarms/0/events. The alarm segment is
     * the literal 0, and the device id comes from the argument. Only 204 counts as success.
     */
    @Override
    public void deleteEventsV3(final NVRestAPIDeleteDeviceEventsRequest request, final Long deviceID) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/device/%d/alarms/0/events", deviceID))).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Posts the JSON request to /users/pnsv2 with a token header. Unlike createUserPNSInfo, it
     * expects 200 and returns the parsed endpoint response.
     */
    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV2(final NVRestAPICreateUserPNSInfoV2Request request)
            throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/users/pnsv2")).
                        headers(getHeader(true, true)).
                        body(body).
                        asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    /**
     * Sends a DELETE with a JSON body to /users/pnsv2, whereas deleteUserPNSInfo puts the udid in
     * the path. Only 204 counts as success.
     */
    @Override
    public void deleteUserPNSInfoV2(final NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL("/users/pnsv2"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Posts the JSON request to /clientdelay without a token check or token header. Only 204
     * counts as success.
     */
    @Override
    public void updateClientDelay(final NVRestAPIUpdateClientDelayRequest updateClientDelayRequest) throws NVAPIException {
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/clientdelay"))
                        .headers(getHeader(false, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(updateClientDelayRequest)), null);
    }

    /**
     * Gets /clientdelay?model={model} without a token. Model "A 1", for example, is sent as
     * "model=A+1" after URLEncode. The default delay is parsed from a 200 response.
     */
    @Override
    public NVRestAPIGetDefaultClientDelayResponse getClientDelay(final String model) throws NVAPIException {
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/clientdelay?model=%s", model)))
                        .headers(getHeader(false, false))
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetDefaultClientDelayResponse.class);
    }

    /**
     * Posts the V3 request to /users/pnsv3 with a token header and returns the endpoint response
     * parsed from a 200.
     */
    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV3(final NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/users/pnsv3"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    /**
     * Uses the same V3 request type as createUserPNSInfoV3 but posts to /users/pnsv4. It returns
     * the endpoint response parsed from a 200.
     */
    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV4(final NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/users/pnsv4"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    /**
     * Sends a DELETE with a JSON body to /users/pnsv3. Only 204 counts as success.
     */
    @Override
    public void deleteUserPNSInfoV3(final NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL("/users/pnsv3"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Sends a DELETE with a JSON body to /users/pnsv4, otherwise identical to deleteUserPNSInfoV3.
     */
    @Override
    public void deleteUserPNSInfoV4(final NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL("/users/pnsv4"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Overloads getClientUpdate with a locale query value and still sends no token. "locale" is
     * letters only, so URLEncode keeps and encodes the value.
     */
    @Override
    public NVRestAPIGetClientUpdateResponse getClientUpdate(final String locale) throws NVAPIException {
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/client/version?locale=%s", locale)))
                        .headers(getHeader(false, false))
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetClientUpdateResponse.class);
    }

    /**
     * Sends a DELETE with a JSON body to /alarminfos with a token header. Only 204 counts as
     * success.
     */
    @Override
    public void deleteAlarmInfo(final NVRestAPIDeleteAlarmInfosRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/alarminfos")))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Same as deleteAlarmInfo under the /nightwatcherhd prefix.
     */
    @Override
    public void deleteNightWatcherAlarmInfo(final NVRestAPIDeleteAlarmInfosRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/nightwatcherhd/alarminfos")))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Sends a DELETE with a JSON body to /device/{deviceID}/date/{date}/alarms. Both path values
     * are primitive longs passed as arguments, so neither can be null. Only 204 counts as success.
     */
    @Override
    public void deleteAlarms(final NVRestAPIDeleteAlarmEventsRequest request, final long deviceID, final long date)
            throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/device/%d/date/%d/alarms", deviceID, date)))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Same as deleteAlarms under the /nightwatcherhd prefix.
     */
    @Override
    public void deleteNightWatcherAlarms(final NVRestAPIDeleteAlarmEventsRequest request, final long deviceID, final long date)
            throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/nightwatcherhd/device/%d/date/%d/alarms", deviceID, date)))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Posts the JSON request to /bankcard with a token header. Only 204 counts as success.
     */
    @Override
    public void bindBankCard(final NVRestAPICreateBankCardRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/bankcard")))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Sends a DELETE with a JSON body to the same /bankcard path. The body tells the server which
     * card to remove. Only 204 counts as success.
     */
    @Override
    public void unbindBankCard(final NVRestAPIDeleteBankCardRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/bankcard")))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }

    /**
     * Gets /bankcard with a token header and no body and returns the list parsed from a 200
     * response.
     */
    @Override
    public NVRestAPIGetBankCardsResponse getBankCardList() throws NVAPIException {
        assertUserToken();
        return assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/bankcard")))
                        .headers(getHeader(true, false))
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, null), NVRestAPIGetBankCardsResponse.class);
    }

    /**
     * Posts the JSON request to /maketransaction with a token header. Only 204 counts as success,
     * so any other status, including 200, ends in an NVAPIException.
     */
    @Override
    public void makeBankCardTransaction(final NVRestAPICreateTransactionRequest request) throws NVAPIException {
        assertUserToken();
        assertResponse(executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/maketransaction")))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }
            @Override
            public HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException {
                return null;
            }
        }, assertRequest(request)), null);
    }
}
