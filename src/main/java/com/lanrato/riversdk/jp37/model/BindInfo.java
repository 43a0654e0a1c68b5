/*
 * Carries the list of per-platform bind entries sent back to the bind page. Its short type codes
 * are what BindPresenter matches against the page's "type" field and uses as each entry's
 * bind_type.
 */
package com.lanrato.riversdk.jp37.model;

import java.util.List;

public class BindInfo {
    public List<PlatBindInfo> bind_info;

    public static final String FACEBOOK = "fb";
    public static final String TWITTER = "tw";
    public static final String GOOGLEPLAY = "gp";
    public static final String ANYNOMOUS = "am";
    public static final String GAMECENTER = "gc";
    public static final String MIGRATE_CODE = "mg";

    public List<PlatBindInfo> getBind_info() {
        return bind_info;
    }

    public void setBind_info(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

    public BindInfo() {
    }

    public BindInfo(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

}
