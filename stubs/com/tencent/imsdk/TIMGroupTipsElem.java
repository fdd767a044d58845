// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

/** The stand-in raises no group tips events. */
public class TIMGroupTipsElem {
    private int tipsType;

    public int getTipsType() {
        return tipsType;
    }
}
