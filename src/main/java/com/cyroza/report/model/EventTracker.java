/*
 * Sends one analytics report per call. track merges the device's system info (OPEN only) with the
 * caller's params, encodes the result through NetworkHelper into the single "data" field, and
 * posts it to the path chosen by the report type. The response is only logged.
 */
package com.cyroza.report.model;

import com.cyroza.controller.PTController;
import com.cyroza.network.NetworkClient;
import com.cyroza.network.NetworkClientFactory;
import com.cyroza.network.NetworkHelper;
import com.cyroza.network.NetworkRequest;
import com.cyroza.network.ResponseCallback;
import com.cyroza.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics host's API client: each report type goes to its path under the bi-agent base URL
 * as one signed, encrypted form field "data".
 */
public class EventTracker {
    public static final int OPEN = 0;
    public static final int SET_GAME_INFO = 1;
    public static final int TUTORIAL = 2;
    public static final int HEARTBEAT = 3;

    /**
     * Indexed by the type constants above, so their order must match; a type outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] PATHS = {
            "/api/pingback/open", "/api/pingback/set_game_info", "/v1/user/tutorial", "/v1/user/heartbeat"};

    private final NetworkClient client = NetworkClientFactory.create();

    /**
     * The open report also carries the device identity; params may be null.
     */
    public void track(final int type, Map<String, String> params) {
        Map<String, String> data = new HashMap<>();
        if (type == OPEN) {
            data.putAll(PTController.getInstance().getSystemInfo().toMap());
        }
        if (params != null) {
            // Params are added after the system info, so a caller's value replaces a system field
            // with the same key.
            data.putAll(params);
        }
        NetworkRequest request = new NetworkRequest()
                .setUrl(NetworkHelper.getBaseUrl() + PATHS[type])
                .addParam("data", NetworkHelper.buildSignedBody(data))
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onResult(NetworkResponse response) {
                        // Goes through Logger.info, so this result line appears only in debug
                        // mode.
                        Logger.info("EventTracker", PATHS[type] + " -> " + response.getCode());
                    }
                });
        client.connect(request);
    }
}
