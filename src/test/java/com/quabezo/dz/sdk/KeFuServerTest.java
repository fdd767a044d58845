/*
 * Checks that KeFuServer returns the chat service's result codes unchanged: 0 for a valid login
 * and chat start, and non-zero for a login with an empty user id.
 */
package com.quabezo.dz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.xiaoneng.coreapi.ChatParamsBody;

@RunWith(RobolectricTestRunner.class)
public class KeFuServerTest {
    @Test
    public void chatServiceCodesArePassedBack() {
        KeFuServer kefu = new KeFuServer();
        kefu.Init(RuntimeEnvironment.getApplication(), "key", "secret");
        assertEquals(0, kefu.Login("u1", "Ann"));
        assertEquals(0, kefu.StartChat("kf_1", "Help", new ChatParamsBody()));
        assertNotEquals(0, kefu.Login("", "Ann"));
    }
}
