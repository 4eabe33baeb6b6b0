/*
 * Builds a TLS client context whose trust decisions come only from certificates in a keystore
 * file. The two chained setters must run before getSslContext, and the path is required. No key
 * managers are given, so the client presents no certificate of its own.
 */
package com.belvenix.nvs.ssl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLClientContextGenerator {

	private String sslPassword;
	private String truststoreFilePath;

	public SSLClientContextGenerator setSslPassword(String sslPassword) {
		this.sslPassword = sslPassword;
		return this;
	}

	public SSLClientContextGenerator setTruststoreFilePath(String truststoreFilePath) {
		this.truststoreFilePath = truststoreFilePath;
		return this;
	}

	public SSLContext getSslContext() throws Exception {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// A null path makes this constructor throw before any keystore work starts.
		InputStream in = new FileInputStream(truststoreFilePath);
		try {
			// A null password still loads the store, but the store's integrity is not checked.
			trustStore.load(in, sslPassword == null ? null : sslPassword.toCharArray());
		} finally {
			in.close();
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext context = SSLContext.getInstance("TLS");
		// Passing null key managers means no client certificate. Passing null randomness lets the
		// provider pick its default source.
		context.init(null, tmf.getTrustManagers(), null);
		return context;
	}
}
