// Stand-in for the Tencent iLive live-scene SDK (com.tencent.livesdk), which no registry serves: a custom command sent in a room.
package com.tencent.livesdk;

public class ILVCustomCmd {
    private int cmd;
    private String param = "";

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
