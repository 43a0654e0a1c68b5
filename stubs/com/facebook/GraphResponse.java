// Stand-in for the Facebook SDK 4.x GraphResponse (see FacebookSdk).
package com.facebook;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GraphResponse {
    private final HttpURLConnection connection;
    private final JSONObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(HttpURLConnection connection, JSONObject graphObject, FacebookRequestError error) {
        this.connection = connection;
        this.graphObject = graphObject;
        this.error = error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }
}
