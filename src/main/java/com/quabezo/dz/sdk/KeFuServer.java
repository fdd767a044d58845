/*
 * Thin pass-through to the Ntalker customer-service SDK: Init stores the context and initializes
 * the SDK with debug output on, and the other methods forward to the SDK's base instance and
 * return its int results unchanged.
 */
package com.quabezo.dz.sdk;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

public class KeFuServer {
    private Context context;

    private String loginUid;

    private String loginName;

    private static final String TAG = "KeFuServer";

    /**
     * Must run before StartChat, which uses the context stored here.
     */
    public void Init(Context c, String appKey, String appSecret) {
        context = c;

        //程序在创建的时候就需要初始化环境
        Ntalker.getBaseInstance().enableDebug(true);

        //初始化SDK
        Ntalker.getBaseInstance().initSDK(context, appKey, appSecret);
    }

    public int StartChat(String settingId, String title, ChatParamsBody chatParamsBody) {
        return Ntalker.getBaseInstance().startChat(context, settingId, title, chatParamsBody);
    }

    /**
     * The user id and name are stored in fields before the SDK login is called.
     */
    public int Login(String userId, String userName) {
        loginUid = userId;
        loginName = userName;

        return Ntalker.getBaseInstance().login(userId, userName, 0);
    }

    public void LoginOut() {
        Ntalker.getBaseInstance().logout();
    }

}
