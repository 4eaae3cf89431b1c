// Stand-in for the Taurus framework's TObject (not in this project): a key-value object kept as JSON, so that it
// prints and travels on the wire as JSON. getInt and getTObject give null when the key is absent.
package com.taurus.core.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

public class TObject implements ITObject {
    final JsonObject json;

    public TObject() {
        this(new JsonObject());
    }

    public TObject(JsonObject json) {
        this.json = json;
    }

    public static TObject newInstance() {
        return new TObject();
    }

    private JsonElement value(String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    public Integer getInt(String key) {
        JsonElement e = value(key);
        return e == null ? null : e.getAsInt();
    }

    public String getString(String key) {
        JsonElement e = value(key);
        return e == null ? null : e.getAsString();
    }

    public Boolean getBoolean(String key) {
        JsonElement e = value(key);
        return e == null ? null : e.getAsBoolean();
    }

    public ITArray getTArray(String key) {
        JsonElement e = value(key);
        return e == null ? null : new TArray(e.getAsJsonArray());
    }

    public ITObject getTObject(String key) {
        JsonElement e = value(key);
        return e == null ? null : new TObject(e.getAsJsonObject());
    }

    public boolean containsKey(String key) {
        return json.has(key);
    }

    public Set<String> getKeys() {
        return json.keySet();
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public void putBoolean(String key, boolean value) {
        json.addProperty(key, value);
    }

    public void putTArray(String key, ITArray value) {
        json.add(key, ((TArray) value).json);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
