/*
 * Declares three callbacks: one for a response body, one for an error message, and one for no
 * network.
 */
package com.ixranix.Caller.Name.Talker.customevent;

public interface ResponseApi {
    void onResponse(String responseBody);
    void onFailed(String errorMsg);
    void onNetworkNotAvailable();
}
