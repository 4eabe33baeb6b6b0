package com.melsatra.clientj.webapi.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvenix.util.common.MD5;
import com.belvenix.util.common.ReturnResult;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import standin.cloud.CloudStandIn;

public class NVHTTPRestClientTest {
	static CloudStandIn cloud;
	NVRestClient rest;

	// in memory, as NVClientKeyManager keeps them in SharedPreferences
	NVKeyManager keys = new NVKeyManager() {
		NVUserCredential credential;
		NVUserToken token;
		public boolean isCredentialValid(NVUserCredential c) { return c != null && c.username != null && c.passhash != null; }
		public boolean isTokenValid(NVUserToken t) { return t != null && t.token != null && t.token.length() > 0 && t.expires > System.currentTimeMillis(); }
		public NVUserCredential loadUserCredential() { return credential; }
		public NVUserToken loadUserToken() { return token; }
		public void storeUserCredential(NVUserCredential c) { credential = c; }
		public void storeUserToken(NVUserToken t) { token = t; }
		public void wipeAll() { credential = null; token = null; }
		public void wipeUserToken() { token = null; }
		public NVClientLocale getClientLocale() { return NVClientLocale.en; }
	};

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = CloudStandIn.start(0);
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	@Before
	public void pointAtCloud() {
		NVRestFactory.init(keys, "obbelio-android", "udid-1");
		NVRestFactory.setRestEndpoint(cloud.getRoot());
		rest = NVRestFactory.getRestClient();
	}

	private void signUp(String user) throws NVAPIException {
		rest.createUser(new NVRestAPICreateUserRequest(user, MD5.genMD5("secret"), user + "@example.com", "udid-1", NVClientLocale.en));
		rest.createUserToken(new NVRestAPICreateUserTokenRequest(user, MD5.genMD5("secret"), "udid-1", NVClientLocale.en));
	}

	@Test
	public void registerAndSignIn() throws Exception {
		signUp("alice");
		assertEquals("alice", NVRestFactory.getKeyManager().loadUserCredential().username);
		assertTrue(rest.getDevices(new NVRestAPIGetDevicesRequest()).devices.isEmpty());
	}

	@Test
	public void callAfterTheTokenExpiredSignsInAgain() throws Exception {
		cloud.tokenLifetime = 300;
		signUp("bob");
		String first = keys.loadUserToken().token;
		Thread.sleep(400);
		cloud.tokenLifetime = 3600000;
		rest.getDevices(new NVRestAPIGetDevicesRequest());
		assertNotEquals(first, keys.loadUserToken().token);

		// a token the server no longer knows: 401 wipes it, and the next call signs in again
		keys.storeUserToken(new NVUserToken(first, keys.loadUserToken().userID, Long.MAX_VALUE));
		try {
			rest.getDevices(new NVRestAPIGetDevicesRequest());
			fail();
		} catch (NVAPIException e) {
			assertEquals(NVRestAPIReturnErrorCode.TOKEN_INVALID, e.getReturnErrorCode());
		}
		assertNull(keys.loadUserToken());
		rest.getDevices(new NVRestAPIGetDevicesRequest());
		assertTrue(keys.isTokenValid(keys.loadUserToken()));
	}

	@Test
	public void wrongPasswordAndBusinessErrorArriveWithTheirCodes() throws Exception {
		signUp("carol");
		try {
			rest.createUserToken(new NVRestAPICreateUserTokenRequest("carol", MD5.genMD5("wrong"), "udid-1", NVClientLocale.en));
			fail();
		} catch (NVAPIException e) {
			assertEquals(NVRestAPIReturnErrorCode.CREDENTIAL_INVALID, e.getReturnErrorCode());
			assertEquals(ReturnResult.ERR_USER_PW_NOT_MATCH, e.getReturnResult());
		}
		try {
			rest.addDevice(new NVRestAPIAddDeviceRequest("NOSUCHSERIAL0001", "door"));
			fail();
		} catch (NVAPIException e) {
			assertEquals(NVRestAPIReturnErrorCode.BUSINESS_ERROR, e.getReturnErrorCode());
			assertEquals(ReturnResult.ERR_DEVICE_NOT_EXISTS, e.getReturnResult());
		}
	}

	@Test
	public void compressedListIsInflated() throws Exception {
		signUp("dave");
		long id = cloud.addDevice("DAVE000000000001", "0700110001", "k", "127.0.0.1:1");
		rest.addDevice(new NVRestAPIAddDeviceRequest("DAVE000000000001", "garden"));
		Map<String, Object> posted = cloud.post("DAVE000000000001", "alarms", new HashMap<String, String>(), new byte[] {1, 2, 3});

		NVRestAPIGetDeviceEventsResponseV2 res = rest.getDeviceEventsV2(new NVRestAPIGetDeviceEventsRequest(id,
				NVGetDeviceEventsCallOrder.desc, 0, 30, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1), 0L, true);
		assertEquals(1, res.events.size());
		assertEquals(posted.get("key"), res.events.get(0).keys[0]);
	}
}
