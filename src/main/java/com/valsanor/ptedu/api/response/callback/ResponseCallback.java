package com.valsanor.ptedu.api.response.callback;

import com.valsanor.ptedu.api.response.ApiResponse;

/**
 * Receives the client-side result of every API call.
 */
public interface ResponseCallback {
    void onResult(ApiResponse response);
}
