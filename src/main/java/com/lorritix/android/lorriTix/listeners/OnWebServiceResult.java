package com.lorritix.android.lorriTix.listeners;

import com.lorritix.android.lorriTix.utils.CommonUtilities;

/**
 * Receives the answer of a web service call on the main thread.
 */
public interface OnWebServiceResult {
    void getWebResponse(String response, CommonUtilities.SERVICE_TYPE serviceName, boolean handlestatus);
}
