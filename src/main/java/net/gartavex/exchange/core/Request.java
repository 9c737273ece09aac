package net.gartavex.exchange.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request to the bank's server: its path and its parameters, or a JSON body.
 */
public class Request {

    private final String path;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private JSONObject jsonBody;

    public Request(String path) {
        this.path = path;
    }

    /** Adds a parameter; a null value is sent as "". */
    public Request add(String name, Object value) {
        parameters.put(name, value != null ? String.valueOf(value) : "");
        return this;
    }

    public Request setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public JSONObject getJsonBody() {
        return jsonBody;
    }
}
