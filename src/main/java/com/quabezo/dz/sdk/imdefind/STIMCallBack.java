/*
 * TIMCallBack whose success passes the sender, the local path and the sound element's duration to
 * IMServer.IMGroupRespond, and whose failure is only logged.
 */
package com.quabezo.dz.sdk.imdefind;

import com.quabezo.dz.sdk.IMServer;
import com.quabezo.dz.sdk.SdkServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSoundElem;

/**
 * Once a group voice message is downloaded to path, forwards it as a type 100 answer with mesType 1.
 */
public class STIMCallBack implements TIMCallBack {
    private TIMSoundElem elem;

    private String sender;

    private String path;

    public STIMCallBack(TIMSoundElem elem, String sender, String path) {
        this.elem = elem;
        this.sender = sender;
        this.path = path;
    }

    @Override
    public void onError(int code, String desc) {
        // A failed download sends Unity nothing, so that voice message is dropped and only this
        // debug line records it.
        SdkServer.Log(IMServer.IMTAG, "下载音效失败 code = " + code + ", desc = " + desc);
    }

    @Override
    public void onSuccess() {
        IMServer.IMGroupRespond(sender, 1, path, elem.getDuration());
    }
}
