/*
 * One HTTP call that takes a request body and returns the response either as a string or as an
 * input stream for a compressed reply; failures surface as UnirestException.
 */
package com.melsatra.clientj.webapi.httpclient;

import com.melsatra.clientj.shade.com.mashape.unirest.http.HttpResponse;
import com.melsatra.clientj.shade.com.mashape.unirest.http.exceptions.UnirestException;

import java.io.InputStream;

public interface UnirestExecutable {
    HttpResponse<String> execute(String body) throws UnirestException;
    HttpResponse<InputStream> executeWithCompression(String body) throws UnirestException;
}
