// Stand-in for the Taurus framework's TArray (not in this project): a list kept as JSON, like TObject.
package com.taurus.core.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class TArray implements ITArray {
    final JsonArray json;

    public TArray() {
        this(new JsonArray());
    }

    public TArray(JsonArray json) {
        this.json = json;
    }

    public static TArray newInstance() {
        return new TArray();
    }

    public int size() {
        return json.size();
    }

    public TDataWrapper get(int index) {
        JsonElement e = json.get(index);
        if (e.isJsonObject()) {
            return new TDataWrapper(TDataType.TOBJECT, new TObject(e.getAsJsonObject()));
        }
        return new TDataWrapper(TDataType.INT, e.getAsInt());
    }

    public Integer getInt(int index) {
        return json.get(index).getAsInt();
    }

    public ITObject getTObject(int index) {
        return new TObject(json.get(index).getAsJsonObject());
    }

    public void addInt(int value) {
        json.add(value);
    }

    public void addTObject(ITObject value) {
        json.add(((TObject) value).json);
    }

    public void clear() {
        json.asList().clear();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
