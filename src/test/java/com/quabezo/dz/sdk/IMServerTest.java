/*
 * Exercises IMServer against the Tencent IM classes: Init, Login, joining and selecting a group
 * conversation, sending text and voice, and reading unread server text. Every IM callback is
 * posted to the main looper, so the tests call idle() before checking results. What IMServer sends
 * to Unity is read back from log lines under the tag Unity. Each line carries a ProtocalRespond
 * JSON whose content is parsed a second time for types 100 and 101.
 */
package com.quabezo.dz.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The IM service is static and outlives each test: every test has its own users and groups. */
@RunWith(RobolectricTestRunner.class)
public class IMServerTest {
    /**
     * nanoTime gives each test its own server account, so C2C text meant for another test's user
     * never counts here.
     */
    private final String serverId = "server" + System.nanoTime();

    private Activity activity;

    private IMServer im;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        im = new IMServer();
        // Init must precede Login; the first test checks IsInited right away.
        im.Init(activity, 1400000000, serverId);
    }

    @Test
    public void loginStateFollowsLoginAndLogout() {
        assertTrue(im.IsInited());
        im.Login("u1", "sig");
        // State 1 right after Login, because the login callback waits on the main looper.
        assertEquals(1, im.GetImState());
        idle();
        // 2 once the posted login success has run.
        assertEquals(2, im.GetImState());
        im.LoginOut();
        idle();
        assertEquals(0, im.GetImState());
        // An empty signature is refused by login, so after idle the state is 0, not 2.
        im.Login("u1", "");
        idle();
        assertEquals(0, im.GetImState());
    }

    @Test
    public void joinedGroupEchoesOwnTextUntilLeft() {
        enterGroup("u2", "g2");
        // Joining is reported first, as a type 101 answer with opearteType 0.
        assertEquals(101, answer(0).getIntValue("type"));
        assertEquals(0, content(0).getIntValue("opearteType"));
        im.SendMessage("hi");
        idle();
        assertEquals(100, answer(1).getIntValue("type"));
        // The app's own message comes back with sender "0", not u2.
        assertEquals("0", content(1).getString("sender"));
        assertEquals("hi", content(1).getString("mesContent"));
        // After LeaveConversation, SendMessage yields no answer, so the count stays at the join
        // plus the first echo.
        im.LeaveConversation();
        im.SendMessage("bye");
        idle();
        assertEquals(2, answers().size());
    }

    @Test
    public void membersTextAndVoiceAreForwarded() throws Exception {
        enterGroup("u3", "g3");
        TIMConversation group = client("bob3", "g3").getConversation(TIMConversationType.Group, "g3");
        TIMTextElem text = new TIMTextElem();
        text.setText("hello");
        // bob3's text is answer 1; answer 0 is this user's own join.
        send(group, text);
        byte[] voice = {1, 2, 3};
        TIMSoundElem sound = new TIMSoundElem();
        sound.setPath(Files.write(File.createTempFile("voice", ".amr").toPath(), voice).toString());
        sound.setDuration(3);
        // The voice answer's mesContent must name a local file holding the same bytes as the sent
        // one, so the sound is fetched to disk before Unity hears of it.
        send(group, sound);
        idle();
        assertEquals(3, answers().size());
        assertEquals("bob3", content(1).getString("sender"));
        assertEquals(0, content(1).getIntValue("mesType"));
        assertEquals("hello", content(1).getString("mesContent"));
        assertEquals(1, content(2).getIntValue("mesType"));
        assertEquals(3, content(2).getLongValue("duration"));
        assertArrayEquals(voice, Files.readAllBytes(new File(content(2).getString("mesContent")).toPath()));
    }

    @Test
    public void voiceReachesOtherMembersInSeconds() throws Exception {
        enterGroup("u4", "g4");
        List<TIMMessage> received = new ArrayList<>();
        client("bob4", "g4").addMessageListener(received::addAll);
        // The duration is given as 2500 and must arrive as 2, so SendSoundMessage takes
        // milliseconds and the element carries seconds.
        im.SendSoundMessage(Files.write(File.createTempFile("voice", ".amr").toPath(), new byte[]{4}).toString(), 2500);
        idle();
        // Other members see the real user id, u4, as the sender, unlike the local echo's "0".
        assertEquals("u4", received.get(0).getSender());
        assertEquals(2, ((TIMSoundElem) received.get(0).getElement(0)).getDuration());
    }

    @Test
    public void serverTextIsForwardedLiveAndOnlyLastUnreadOnce() {
        // No idle here: the client helper below idles after its own login, which also completes
        // this one before any text is sent.
        im.Login("u5", "sig");
        // A second client signed in as the server account sends C2C text to u5.
        TIMConversation c2c = client(serverId, null).getConversation(TIMConversationType.C2C, "u5");
        for (String s : new String[]{"first", "second"}) {
            TIMTextElem text = new TIMTextElem();
            text.setText(s);
            send(c2c, text);
        }
        idle();
        // Both texts reach Unity live as type 200 answers, in sending order.
        assertEquals("first", answer(0).getString("content"));
        assertEquals(200, answer(1).getIntValue("type"));
        assertEquals("second", answer(1).getString("content"));
        // The first call must resend only the latest unread text, "second"; the second call must
        // add nothing, since no unread text is left.
        im.ReadUnreadMessageNum();
        idle();
        im.ReadUnreadMessageNum();
        idle();
        assertEquals(3, answers().size());
        assertEquals("second", answer(2).getString("content"));
    }

    /**
     * Login and join each need idle() so their callbacks have run before the next step;
     * SetConversation is called with no idle after it.
     */
    private void enterGroup(String user, String groupId) {
        im.Login(user, "sig");
        idle();
        im.ApplyJoinGroup(groupId);
        idle();
        im.SetConversation(groupId);
    }

    /** Another user, on a client of its own, in groupId unless null. */
    private TIMManager client(String user, String groupId) {
        // A new TIMManager joins the same service as another client, so messages between it and im
        // go through delivery as between two devices.
        TIMManager client = new TIMManager();
        client.init(activity, new TIMSdkConfig(1400000000));
        client.login(user, "sig", IGNORE);
        idle();
        if (groupId != null) {
            // Joins through this client's own group manager, adding its user to the shared
            // membership of groupId.
            new TIMGroupManager(client).applyJoinGroup(groupId, "hi", IGNORE);
            idle();
        }
        return client;
    }

    private static void send(TIMConversation conversation, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        conversation.sendOnlineMessage(msg, IGNORE);
    }

    /**
     * Runs the callbacks queued on the main looper, which is where every IM result and message
     * arrives.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity got: the JSON that follows "SdkServer OnRespond " in each Unity log line. */
    private static List<JSONObject> answers() {
        List<JSONObject> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Every Unity line is expected to start with the prefix; ShadowLog is reset between
            // tests, so indices start at 0 in each test.
            answers.add(JSON.parseObject(item.msg.substring("SdkServer OnRespond ".length())));
        }
        return answers;
    }

    private static JSONObject answer(int i) {
        return answers().get(i);
    }

    private static JSONObject content(int i) {
        return JSON.parseObject(answer(i).getString("content"));
    }

    /**
     * One no-op callback serves both the plain and the message-valued callback types where a test
     * observes effects only through IMServer's answers.
     */
    private static final Ignore IGNORE = new Ignore();

    private static class Ignore implements TIMCallBack, TIMValueCallBack<TIMMessage> {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onSuccess(TIMMessage msg) {
        }
    }
}
