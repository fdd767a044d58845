/*
 * Envelope of every answer to Unity; for types 100 and 101, content is itself a JSON string, so
 * readers parse twice, as IMServerTest's content helper does.
 */
package com.quabezo.dz.sdk.protocal;

/**
 * An answer to Unity: 100 = group message (content: ProtocalIMMes JSON), 101 = group operation
 * (content: ProtocalIMOperateMes JSON), 200 = server text.
 */
public class ProtocalRespond {
    private int type;

    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
