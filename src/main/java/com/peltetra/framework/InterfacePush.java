/*
 * Push plugin contract: start and stop push, add or remove an alias or a list of tags, and report
 * identity and versions. FcmService hands received messages for this plugin to PushWrapper.
 */
package com.peltetra.framework;

import java.util.ArrayList;

/**
 * Push plugin, type 5. Code 1 carries the push token, code 0 a received message.
 */
public interface InterfacePush {
    void startPush();

    void closePush();

    void setAlias(String alias);

    void delAlias(String alias);

    void setTags(ArrayList<String> tags);

    void delTags(ArrayList<String> tags);

    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
