// Stand-in for the Taurus framework's ITArray (not in this project): the members that the robot calls.
package com.taurus.core.entity;

public interface ITArray {
    int size();

    TDataWrapper get(int index);

    Integer getInt(int index);

    ITObject getTObject(int index);

    void addInt(int value);

    void addTObject(ITObject value);

    void clear();
}
