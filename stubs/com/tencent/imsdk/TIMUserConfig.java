// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

/** The stand-in keeps the connection listener; it raises no user status, group or refresh events. */
public class TIMUserConfig {
    TIMConnListener connListener;

    public TIMUserConfig() {
    }

    protected TIMUserConfig(TIMUserConfig config) {
        connListener = config.connListener;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        return this;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
    }
}
