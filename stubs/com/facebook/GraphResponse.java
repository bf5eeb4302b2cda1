// Stand-in for the Facebook SDK's GraphResponse: the JSON answer of a graph request, or the error
// that kept it from coming.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject json;
    private final String error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }

    /** The answer's JSON object, null when the request failed. */
    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (json != null ? json : "null") + ", error: " + error + "}";
    }
}
