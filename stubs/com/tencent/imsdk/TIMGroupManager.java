// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

import java.util.LinkedHashSet;

/** getInstance() manages the groups of the app's client; new TIMGroupManager(client), another client's. */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager(TIMManager.getInstance());

    private final TIMManager client;

    public TIMGroupManager(TIMManager client) {
        this.client = client;
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** The client's user joins the group, which is made on the first join. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        if (client.user == null) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        // The reason is ignored and the join never waits for approval, unlike service groups set
        // to require it.
        TIMManager.groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(client.user);
        TIMManager.post(cb::onSuccess);
    }
}
