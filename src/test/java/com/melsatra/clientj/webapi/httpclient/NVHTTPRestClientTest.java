/*
 * Runs the REST client against a CloudStandIn that is started once for the class and stopped after
 * it. Before each test the factory's endpoint is set to the cloud's root, and a client is fetched;
 * the key manager is shared with the app and holds the user token between calls. The test lets a
 * token lapse and expects the next call to get a new one. It then stores a token the server does
 * not know, expects TOKEN_INVALID with the token wiped, and expects the following call to sign in
 * again.
 */
package com.melsatra.clientj.webapi.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvenix.util.common.MD5;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.common.webapi.pojo.user.NVUserToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class NVHTTPRestClientTest {
	static CloudStandIn cloud;
	NVRestClient rest;
	NVKeyManager keys;

	@BeforeClass
	public static void startCloud() throws Exception {
		// Port 0 lets the cloud pick a free port; getRoot then gives the address the client must
		// use.
		cloud = CloudStandIn.start(0);
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	@Before
	public void pointAtCloud() {
		keys = NVRestFactory.getKeyManager();   // the NVClientKeyManager that NVApp made with the application
		NVRestFactory.setRestEndpoint(cloud.getRoot());
		rest = NVRestFactory.getRestClient();
	}

	private void signUp(String user) throws NVAPIException {
		rest.createUser(new NVRestAPICreateUserRequest(user, MD5.genMD5("secret"), user + "@example.com", "udid-1", NVClientLocale.en));
		// The test reads this token back from the key manager right after sign-up, so it relies on
		// this call storing it.
		rest.createUserToken(new NVRestAPICreateUserTokenRequest(user, MD5.genMD5("secret"), "udid-1", NVClientLocale.en));
	}

	@Test
	public void callAfterTheTokenExpiredSignsInAgain() throws Exception {
		// The sleep of 400 is longer than the lifetime of 300, so the first token has lapsed by
		// the next call. The lifetime is raised before that call, so its new token stays valid for
		// the rest of the test.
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
			// Reached only if the rejected token was accepted.
			fail();
		} catch (NVAPIException e) {
			assertEquals(NVRestAPIReturnErrorCode.TOKEN_INVALID, e.getReturnErrorCode());
		}
		assertNull(keys.loadUserToken());
		rest.getDevices(new NVRestAPIGetDevicesRequest());
		// The call made after the wipe must leave a token that the key manager accepts as valid.
		assertTrue(keys.isTokenValid(keys.loadUserToken()));
	}
}
