package com.dorlebex.sdk.api.server_connect;

/** Hears, on the main thread, how a request to the SDK's server ended. */
public interface ApiResultCallback<T> {
    void onServerResult(ResultData<?> result);

    void onFailed();
}
