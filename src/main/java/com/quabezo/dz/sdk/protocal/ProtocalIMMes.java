/*
 * Plain bean carried as the content of a type 100 answer; IMServerTest reads it back under the
 * keys sender, mesType, mesContent and duration, so these property names form part of the protocol
 * with Unity.
 */
package com.quabezo.dz.sdk.protocal;

/**
 * A group message: mesType 0 = text (mesContent the text), 1 = voice (mesContent the local file,
 * duration in seconds).
 */
public class ProtocalIMMes {
    /**
     * For text sent by the app's own user, the tests expect "0" here rather than the user id.
     */
    private String sender;

    private int mesType;

    private String mesContent;

    private long duration;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getMesType() {
        return mesType;
    }

    public void setMesType(int mesType) {
        this.mesType = mesType;
    }

    public String getMesContent() {
        return mesContent;
    }

    public void setMesContent(String mesContent) {
        this.mesContent = mesContent;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
