package psd;

import org.json.JSONObject;

/** A parameter of a layout node: an id and its JSON object, e.g. {"id":"move","json":{"x":0.5,"y":0}}. */
public class Param {
    private final String id;
    private final String json;

    public Param(String id, String json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    /** A new JSONObject each call, so callers may read it freely. */
    public JSONObject getJson() {
        return new JSONObject(json == null ? "{}" : json);
    }
}
