/*
 * Callback contract for reporting events and game info; each call carries an int type plus a
 * PageInfo whose public string fields callers fill in directly.
 */
package com.cyroza.listener;

import com.cyroza.utils.Marker;

public interface ResultListener extends Marker {

    void reportEvent(final int type, final PageInfo pageInfo);

    void setGameInfo(final int type, final PageInfo pageInfo);


    class PageInfo implements Marker {
        public String step;
        public String gameUserId;
        public String registTime;
        public String serverId;
        public String userId;
    }

}
