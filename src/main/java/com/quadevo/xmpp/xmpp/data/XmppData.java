/*
 * Groups the settings for one IM login. Server host, port, domain and connection mode are fixed by
 * the constructor and have no setters; username, token, jid and device info are set afterwards and
 * stay null until then.
 */
package com.quadevo.xmpp.xmpp.data;

/**
 * 登录 IM 所需的数据：服务器地址、端口、域名、连接方式，以及账号、token 和设备信息
 */
public class XmppData {
    private String host;
    /**
     * Kept as text, so any numeric conversion happens in the caller.
     */
    private String port;
    private String domain;
    private int connectionMode;
    private String username;
    private String password;
    private String token;
    private String jid;
    /**
     * Holds the DeviceInfo object passed in, not a copy, so later changes to that object show
     * through here.
     */
    private DeviceInfo devInfo;

    public XmppData(String host, String port, String domain, int connectionMode) {
        this.host = host;
        this.port = port;
        this.domain = domain;
        this.connectionMode = connectionMode;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDomain() {
        return domain;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public DeviceInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DeviceInfo devInfo) {
        this.devInfo = devInfo;
    }
}
