/*
 * Read-only host and port of the screen-sharing service; the port is kept as a string, not a
 * number.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 同屏服务的地址和端口
 */
public class ScreenServiceInfoBean implements Serializable {

    private String ip = "";
    private String port = "";

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }
}
