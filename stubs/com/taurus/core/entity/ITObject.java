// Stand-in for the Taurus framework's ITObject (not in this project): the members that the robot calls.
package com.taurus.core.entity;

import java.util.Set;

public interface ITObject {
    Integer getInt(String key);

    String getString(String key);

    Boolean getBoolean(String key);

    ITArray getTArray(String key);

    ITObject getTObject(String key);

    boolean containsKey(String key);

    Set<String> getKeys();

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putTArray(String key, ITArray value);
}
