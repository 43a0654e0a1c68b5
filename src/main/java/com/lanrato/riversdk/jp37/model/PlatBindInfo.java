/*
 * One platform's row in a reply to the bind page. bind_type holds a BindInfo code. BindPresenter
 * fills status and nick name from BindStatusCache for the GOOGLEPLAY, FACEBOOK and TWITTER codes
 * and leaves both empty for GAMECENTER.
 */
package com.lanrato.riversdk.jp37.model;

public class PlatBindInfo {
    private String bind_type;
    private String bind_status;
    private String nick_name;

    public PlatBindInfo(String bind_type, String bind_status, String nick_name) {
        this.bind_type = bind_type;
        this.bind_status = bind_status;
        this.nick_name = nick_name;
    }


    public PlatBindInfo() {
    }

    public String getBind_status() {
        return bind_status;
    }

    public String getBind_type() {
        return bind_type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setBind_status(String bind_status) {
        this.bind_status = bind_status;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
