/*
 * Wraps the Tencent IM SDK for one client. Init configures and initializes the SDK and installs a
 * message listener. Login and LoginOut move the imState flag between not logged in, logging in and
 * logged in. Incoming messages take one of two paths. Elements from the group chosen with
 * SetConversation are reported as type 100 responses through IMGroupRespond. Text from the
 * configured server account is reported as type 200 responses. Both kinds of response go to
 * SdkServer.CallRespond as fastjson strings. SendMessage and SendSoundMessage post to that same
 * group, and any send failure resets imState to not logged in.
 */
package com.quabezo.dz.sdk;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.session.SessionWrapper;
import com.quabezo.dz.sdk.imdefind.STIMCallBack;
import com.quabezo.dz.sdk.imdefind.StorageManage;
import com.quabezo.dz.sdk.protocal.ProtocalIMMes;
import com.quabezo.dz.sdk.protocal.ProtocalIMOperateMes;
import com.quabezo.dz.sdk.protocal.ProtocalRespond;

import java.util.List;

public class IMServer {
    TIMSdkConfig mTIMSdkConfig;

    public static final String IMTAG = "IMServer";

    /**
     * Account id set in Init; incoming C2C text from this sender is forwarded as type 200, and
     * ReadUnreadMessageNum reads the C2C conversation with this peer.
     */
    String l_serverId;

    String l_identifier;

    String l_userSig;

    /**
     * Group conversation that incoming messages are matched against and that sends go to; null
     * means no group is selected and both send methods return early.
     */
    TIMConversation timConversation;

    /**
     * Starts at STATE_UNLOGIN. Login sets STATE_LOGINING, and login success sets STATE_LOGINSUCC.
     * Login failure, a disconnect, any send failure and logout success all set STATE_UNLOGIN.
     */
    int imState = STATE_UNLOGIN;

    private static final int STATE_UNINIT = -1;
    private static final int STATE_UNLOGIN = 0;
    private static final int STATE_LOGINING = 1;
    private static final int STATE_LOGINSUCC = 2;

    /**
     * When the process is not the main process, this returns after building the config, so the SDK
     * is not initialized and no listeners are installed.
     */
    public void Init(Activity c, int sdkAppId, String serverId) {

        l_serverId = serverId;

        // SDK console log printing is off and its log files go under "imlog/" on external storage.
        mTIMSdkConfig = new TIMSdkConfig(sdkAppId)
                .enableLogPrint(false)
                .setLogLevel(6)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/imlog/");

        // SDK log lines handed to this listener are discarded.
        mTIMSdkConfig.setLogListener(new TIMLogListener() {
            @Override
            public void log(int i, String s, String s1) {
            }
        });

        if (!SessionWrapper.isMainProcess(c.getApplicationContext())) {
            SdkServer.Log(IMTAG, "IMServer需在主线程下执行");
            return;
        }

        TIMManager.getInstance().init(c.getApplicationContext(), mTIMSdkConfig);

        TIMRefreshListener refreshListener = new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                SdkServer.Log(IMTAG,"onRefresh");
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                SdkServer.Log(IMTAG,"onRefreshConversation, conversation size: " + conversations.size());
            }
        };

        TIMUserConfig userConfig = new TIMUserConfig()
                // 设置用户状态变更事件监听器
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        SdkServer.Log(IMTAG, "im onForceOffline");
                    }

                    @Override
                    public void onUserSigExpired() {
                        SdkServer.Log(IMTAG, "onUserSigExpired");
                    }
                })
                // 设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        SdkServer.Log(IMTAG, "im onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        imState = STATE_UNLOGIN;

                        SdkServer.Log(IMTAG, "im onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        SdkServer.Log(IMTAG, "onWifiNeedAuth");
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        SdkServer.Log(IMTAG, "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                });

        userConfig.setRefreshListener(refreshListener);

        // Disables local message storage and enables read receipts; the extended config replaces
        // the plain user config on the manager.
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig);
        ext.enableStorage(false).enableReadReceipt(true);

        TIMManager.getInstance().setUserConfig(ext);

        // Each message is routed by its conversation peer first and then by its sender. A message
        // whose peer matches the current group has its elements reported via IMGroupRespond.
        // Otherwise, text from l_serverId is forwarded as type 200. Messages that fit neither case
        // are only logged.
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                SdkServer.Log(IMTAG, "mes len = " + list.size());
                for(int i = 0; i < list.size(); i++) {
                    TIMMessage mes = list.get(i);
                    SdkServer.Log(IMTAG, "mes sender = " + mes.getSender() + " , peer = " + mes.getConversation().getPeer());
                    // Matching is on the peer id alone, so messages from groups other than the one
                    // selected by SetConversation fall through to the server-sender check.
                    if(timConversation != null && mes.getConversation().getPeer().equals(timConversation.getPeer())) { // 对话组消息
                        for(int j = 0; j < mes.getElementCount(); j++) {
                            TIMElem elem = mes.getElement(j);
                            TIMElemType type = elem.getType();
                            SdkServer.Log(IMTAG, "group elem type: " + type.name());
                            if(type.equals(TIMElemType.Text)) { // 文字
                                TIMTextElem txtElem = (TIMTextElem) elem;
                                // Message type 0 with duration 0 marks a text entry for the
                                // caller.
                                IMGroupRespond(mes.getSender(), 0, txtElem.getText(), 0);
                            }
                            else if(type.equals(TIMElemType.Sound)) { //音效
                                TIMSoundElem so = (TIMSoundElem) elem;
                                // The sound is downloaded to a path derived from its uuid; the
                                // progress callback is empty, and the completion callback object
                                // receives the element, the sender and the path.
                                String path = StorageManage.getInstance().getUniquePath(so.getUuid());
                                SdkServer.Log(IMTAG, "下载音效到 uuid = " + so.getUuid() + " path = " + path);
                                so.getSoundToFile(path, new TIMValueCallBack<ProgressInfo>() {
                                    @Override
                                    public void onError(int code, String desc) {
                                    }

                                    @Override
                                    public void onSuccess(ProgressInfo progressInfo) {
                                    }
                                }, new STIMCallBack(so, mes.getSender(), path));
                            }
                        }
                    }
                    else if(mes.getSender().equals(l_serverId)) {
                        for(int j = 0; j < mes.getElementCount(); j++) {
                            TIMElem elem = mes.getElement(j);
                            TIMElemType type = elem.getType();
                            SdkServer.Log(IMTAG, "server elem type: " + type.name());
                            // Only text elements from the server account are forwarded; other
                            // element types are just logged.
                            if(type == TIMElemType.Text) { // 文字
                                TIMTextElem txtElem = (TIMTextElem) elem;
                                ProtocalRespond r = new ProtocalRespond();
                                r.setType(200);
                                r.setContent(txtElem.getText());
                                SdkServer.CallRespond(JSON.toJSONString(r));
                            }
                        }
                    }
                }

                return true;
            }
        });
    }

    /**
     * The state becomes STATE_LOGINING before the call returns, so GetImState reports 1 until one
     * of the callbacks fires. The identifier and signature are stored in fields.
     */
    public void Login(String identifier, String userSig) {
        SdkServer.Log(IMTAG,"im Login start");
        l_identifier = identifier;
        l_userSig = userSig;
        imState = STATE_LOGINING;
        TIMManager.getInstance().login(identifier,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        imState = STATE_UNLOGIN;

                        SdkServer.Log(IMTAG, "login failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        imState = STATE_LOGINSUCC;

                        SdkServer.Log(IMTAG, "IM login succ");
                    }
                });
    }

    /**
     * imState changes only on success; a failed logout is logged and leaves the previous state.
     */
    public void LoginOut() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                SdkServer.Log(IMTAG,"IM logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                imState = STATE_UNLOGIN;
            }
        });
    }

    /**
     * Checks the C2C conversation with the server account. If it has unread messages, only the
     * latest one is inspected and forwarded when its sender is the server account. The
     * conversation is then marked read. For example, with three unread messages only the last is
     * forwarded, yet all are marked read.
     */
    public void ReadUnreadMessageNum() {
        TIMConversation serverConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, l_serverId);

        TIMConversationExt imConversationExt = new TIMConversationExt(serverConversation);

        long unreadNum = imConversationExt.getUnreadMessageNum();

        SdkServer.Log(IMTAG,"ReadUnreadMessageNum: " + unreadNum);

        if(unreadNum > 0) {
            // unreadNum > 0 implies the conversation has a last message to fetch.
            TIMMessage mes = imConversationExt.getLastMsg();

            SdkServer.Log(IMTAG, "mes sender = " + mes.getSender() + " , peer = " + mes.getConversation().getPeer());

            if(mes.getSender().equals(l_serverId)) {
                for(int j = 0; j < mes.getElementCount(); j++) {
                    TIMElem elem = mes.getElement(j);
                    TIMElemType type = elem.getType();
                    SdkServer.Log(IMTAG, "server elem type: " + type.name());
                    if(type == TIMElemType.Text) { // 文字
                        TIMTextElem txtElem = (TIMTextElem) elem;
                        ProtocalRespond r = new ProtocalRespond();
                        r.setType(200);
                        r.setContent(txtElem.getText());
                        SdkServer.CallRespond(JSON.toJSONString(r));
                    }
                }
            }
            // A null message is passed to setReadMessage; a failure is only logged.
            imConversationExt.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    SdkServer.Log(IMTAG,"setReadMessage failed, code: " + code + "|desc: " + desc);
                }

                @Override
                public void onSuccess() {
                    SdkServer.Log(IMTAG,"setReadMessage succ");
                }
            });
        }
    }

    /**
     * Sends a join request with the fixed text "hello group". On success the caller receives a
     * type 101 response whose content is an operate message with type 0; on failure the error is
     * only logged.
     */
    public void ApplyJoinGroup(String groupId) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "hello group", new TIMCallBack() {//申请加群，附带验证消息
            @Override
            public void onError(int code, String desc) {
                SdkServer.Log(IMTAG, "applyJoinGroup err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                SdkServer.Log(IMTAG, "applyJoinGroup success");

                ProtocalIMOperateMes mes = new ProtocalIMOperateMes();
                mes.setOpearteType(0);
                ProtocalRespond r = new ProtocalRespond();
                r.setType(101);
                r.setContent(JSON.toJSONString(mes));
                SdkServer.CallRespond(JSON.toJSONString(r));
            }
        });
    }

    /**
     * Selects the group by id for sending and for matching incoming messages. Leaving first only
     * clears the field; no SDK call is made for either step.
     */
    public void SetConversation(String groupId) {
        if(this.timConversation != null) {
            LeaveConversation();
        }

        SdkServer.Log(IMTAG,"进入对话组 groupId = " + groupId);
        this.timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    public void LeaveConversation() {
        SdkServer.Log(IMTAG,"离开对话组");
        this.timConversation = null;
    }

    /**
     * Needs a prior SetConversation. On success the sent text is echoed to the caller as a type
     * 100 entry with sender "0". On failure imState is reset to not logged in even though the
     * cause may be something else.
     */
    public void SendMessage(String content) {
        SdkServer.Log(IMTAG,"SendMessage");
        if(this.timConversation == null) {
            SdkServer.Log(IMTAG,"timConversation = null");
            return;
        }

        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        // addElement returns 0 on success; on any other value nothing is sent and no response is
        // produced.
        if(msg.addElement(elem) != 0) {
            SdkServer.Log(IMTAG,"addElement failed");
            return;
        }

        timConversation.sendOnlineMessage(msg,new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                SdkServer.Log(IMTAG,"send message failed. code: " + code + " errmsg: " + desc);

                imState = STATE_UNLOGIN;
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.d(IMTAG, "SendMsg ok");

                IMGroupRespond("0", 0, content, 0);
            }
        });
    }

    public void SendSoundMessage(String path, long duration) {
        SdkServer.Log(IMTAG,"SendSoundMessage filePath = " + path);
        if(this.timConversation == null) {
            SdkServer.Log(IMTAG,"timConversation = null");
            return;
        }

        TIMMessage msg = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        // The duration arrives in milliseconds and becomes whole seconds by integer division: 2500
        // gives 2, and anything under 1000 gives 0.
        elem.setDuration(duration / 1000);
        if(msg.addElement(elem) != 0) {
            SdkServer.Log(IMTAG,"addElement failed");
            return;
        }

        timConversation.sendOnlineMessage(msg,new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                SdkServer.Log(IMTAG,"im send sound message failed. code: " + code + " errmsg: " + desc);

                imState = STATE_UNLOGIN;
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                SdkServer.Log(IMTAG, "SendSoundMsg ok");
            }
        });
    }

    /**
     * Returns 0, 1 or 2 as set by the login flow and the listeners.
     */
    public int GetImState() {
        return imState;
    }

    public boolean IsInited() {
        return TIMManager.getInstance().isInited();
    }

    /**
     * Wraps a chat entry in a type 100 response. The inner ProtocalIMMes is serialized first and
     * stored as the content string, so the outer JSON carries the inner JSON as an escaped string.
     */
    public static void IMGroupRespond(String sender, int type, String content, long duration) {
        ProtocalIMMes r = new ProtocalIMMes();
        r.setSender(sender);
        r.setMesType(type);
        r.setMesContent(content);
        r.setDuration(duration);

        ProtocalRespond r2 = new ProtocalRespond();
        r2.setType(100);
        r2.setContent(JSON.toJSONString(r));
        SdkServer.CallRespond(JSON.toJSONString(r2));
    }
}
