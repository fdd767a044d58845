// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One client of the service. getInstance() is the app's; new TIMManager() makes another in this
 * process. The service itself (clients, groups, uploaded sounds) is static.
 */
public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID = 6017;
    static final int ERR_IO = 6004;

    static final List<TIMManager> clients = new ArrayList<>();
    static final Map<String, Set<String>> groups = new HashMap<>();
    static final Map<String, byte[]> sounds = new HashMap<>();

    private static final TIMManager instance = new TIMManager();

    private boolean inited;
    String user;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();

    public TIMManager() {
        clients.add(this);
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Ignores both arguments and always succeeds, while the Tencent SDK initialises with the app
     * id from config.
     */
    public void init(Context context, TIMSdkConfig config) {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /** The stand-in checks no signature: any non-empty one signs in. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (!inited || TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            post(() -> cb.onError(ERR_INVALID, "not inited, or empty identifier or userSig"));
            return;
        }
        post(() -> {
            user = identifier;
            cb.onSuccess();
            if (userConfig.connListener != null) {
                userConfig.connListener.onConnected();
            }
        });
    }

    public void logout(TIMCallBack cb) {
        if (user == null) {
            post(() -> cb.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        post(() -> {
            user = null;
            cb.onSuccess();
        });
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(this, type, peer));
    }

    /** Hands a copy of msg to every client online as receiver, in its conversation of type with peer. */
    static void deliver(TIMMessage msg, String receiver, TIMConversationType type, String peer) {
        for (TIMManager client : clients) {
            if (receiver.equals(client.user)) {
                TIMMessage copy = client.getConversation(type, peer).receive(msg);
                post(() -> {
                    for (TIMMessageListener listener : client.listeners) {
                        listener.onNewMessages(Collections.singletonList(copy));
                    }
                });
            }
        }
    }

    /** Like the SDK's, every callback runs later on the main looper. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
