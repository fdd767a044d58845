// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
