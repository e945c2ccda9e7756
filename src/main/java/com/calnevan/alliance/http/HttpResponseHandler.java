package com.calnevan.alliance.http;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Callbacks of one HttpClient request, run on the main thread. A success enters through
 * handleSuccessMessage and each level hands on to the next, so overriding any one level works.
 */
public class HttpResponseHandler {

    protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
        onSuccess(statusCode, headers, responseBody);
    }

    public void onSuccess(int statusCode, Headers headers, String content) {
        onSuccess(statusCode, content);
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Request request, IOException e) {
    }
}
