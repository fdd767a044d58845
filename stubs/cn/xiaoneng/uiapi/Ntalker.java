// Stand-in for the Ntalker customer-service chat SDK (not served) and its online service: it keeps the
// sign-in state and answers 0 for success, non-zero for a call it refuses; it opens no chat window.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {
    private static final Ntalker instance = new Ntalker();

    private static final int ERR_NOT_INITED = 1;
    private static final int ERR_PARAM = 2;

    private boolean debug;

    private boolean inited;

    private String userId;

    public static Ntalker getBaseInstance() {
        return instance;
    }

    public void enableDebug(boolean debug) {
        this.debug = debug;
    }

    public int initSDK(Context context, String appKey, String appSecret) {
        inited = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        return answer("initSDK", inited ? 0 : ERR_PARAM);
    }

    public int login(String userId, String userName, int userLevel) {
        if (!inited) {
            return answer("login", ERR_NOT_INITED);
        }
        if (TextUtils.isEmpty(userId)) {
            return answer("login", ERR_PARAM);
        }
        this.userId = userId;
        return answer("login", 0);
    }

    public int logout() {
        userId = null;
        return answer("logout", 0);
    }

    public int startChat(Context context, String settingId, String title, ChatParamsBody chatParamsBody) {
        if (!inited) {
            return answer("startChat", ERR_NOT_INITED);
        }
        return answer("startChat", TextUtils.isEmpty(settingId) ? ERR_PARAM : 0);
    }

    private int answer(String call, int code) {
        if (debug) {
            Log.d("Ntalker", call + " = " + code + ", user " + userId);
        }
        return code;
    }
}
