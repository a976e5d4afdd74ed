package com.dorlebex.sdk.api.server_connect;

/** A parsed answer of the SDK's server. */
public class ResultData<T> {
    private final T mData;

    public ResultData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
