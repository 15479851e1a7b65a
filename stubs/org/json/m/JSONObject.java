/*
 * Stand-in for the psd toolkit's relocated JSON-java (org.json.m, not available as a library):
 * hands on to org.json:json's JSONObject. Its exceptions are unchecked.
 */
package org.json.m;

public class JSONObject {
    private final org.json.JSONObject json;

    public JSONObject(String source) {
        try {
            json = new org.json.JSONObject(source);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public double getDouble(String key) {
        try {
            return json.getDouble(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean getBoolean(String key) {
        try {
            return json.getBoolean(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
