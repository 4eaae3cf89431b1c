// Stand-in for the Taurus framework's TDataWrapper (not in this project): one element of a TArray and its kind.
package com.taurus.core.entity;

public class TDataWrapper {
    private final TDataType typeId;
    private final Object object;

    public TDataWrapper(TDataType typeId, Object object) {
        this.typeId = typeId;
        this.object = object;
    }

    public TDataType getTypeId() {
        return typeId;
    }

    public Object getObject() {
        return object;
    }
}
