// Stand-in for the Tencent iLive live-scene SDK (com.tencent.livesdk), which no registry serves: a text message sent in a room.
package com.tencent.livesdk;

public class ILVText {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
