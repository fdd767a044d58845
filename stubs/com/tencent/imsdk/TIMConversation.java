// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMManager client;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private int unread;

    TIMConversation(TIMManager client, TIMConversationType type, String peer) {
        this.client = client;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends to the peer (C2C) or to every other member of the group, each a copy of its own. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String sender = client.user;
        if (sender == null) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        try {
            for (TIMElem elem : msg.elems) {
                if (elem instanceof TIMSoundElem) {
                    ((TIMSoundElem) elem).upload();
                }
            }
        } catch (IOException e) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_IO, e.toString()));
            return;
        }
        msg.sender = sender;
        msg.conversation = this;
        Collection<String> receivers = type == TIMConversationType.C2C
                ? Collections.singletonList(peer) : TIMManager.groups.getOrDefault(peer, Collections.emptySet());
        for (String receiver : receivers) {
            if (!receiver.equals(sender)) {
                TIMManager.deliver(msg, receiver, type, type == TIMConversationType.C2C ? sender : peer);
            }
        }
        TIMManager.post(() -> cb.onSuccess(msg));
    }

    /** Keeps an unread copy of msg in this conversation. */
    TIMMessage receive(TIMMessage msg) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(msg.elems);
        copy.sender = msg.sender;
        copy.conversation = this;
        messages.add(copy);
        unread++;
        return copy;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Marks every message read, whatever lastRead is (the code passes null). */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        unread = 0;
        TIMManager.post(cb::onSuccess);
    }
}
