// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

/** The stand-in writes no logs, so the log settings are not kept. */
public class TIMSdkConfig {
    public TIMSdkConfig(int sdkAppId) {
    }

    public TIMSdkConfig enableLogPrint(boolean logPrint) {
        return this;
    }

    public TIMSdkConfig setLogLevel(int logLevel) {
        return this;
    }

    public TIMSdkConfig setLogPath(String logPath) {
        return this;
    }

    public void setLogListener(TIMLogListener logListener) {
    }
}
