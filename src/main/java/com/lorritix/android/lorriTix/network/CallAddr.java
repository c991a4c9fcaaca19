/*
 * Runs one form POST through OkHttp on a background thread. It then passes the body, the
 * SERVICE_TYPE it was built with and the success flag to an OnWebServiceResult on the main thread.
 * The constructor only stores its inputs and execute starts the call; like every AsyncTask, an
 * instance runs once.
 */
package com.lorritix.android.lorriTix.network;

import android.content.Context;
import android.os.AsyncTask;

import com.lorritix.android.lorriTix.listeners.OnWebServiceResult;
import com.lorritix.android.lorriTix.utils.CommonUtilities;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form off the main thread and hands the answer body to the listener on the main thread:
 * "" when the call fails, handlestatus true when the answer was 2xx.
 */
public class CallAddr extends AsyncTask<Void, Void, String> {
    String url;
    FormBody.Builder postParameters;
    CommonUtilities.SERVICE_TYPE serviceType;
    OnWebServiceResult listener;
    boolean handlestatus;

    public CallAddr(Context context, String url, FormBody.Builder postParameters, CommonUtilities.SERVICE_TYPE serviceType, OnWebServiceResult listener) {
        this.url = url;
        this.postParameters = postParameters;
        this.serviceType = serviceType;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        Request request = new Request.Builder().url(url).post(postParameters.build()).build();
        // try-with-resources closes the response after the body is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Set on the background thread before the body is read; AsyncTask orders it before
            // onPostExecute reads it.
            handlestatus = response.isSuccessful();
            return response.body().string();
        } catch (Exception e) {
            CommonUtilities._Log(CommonUtilities.logs.e, "CallAddr", url + " " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.getWebResponse(response, serviceType, handlestatus);
    }
}
