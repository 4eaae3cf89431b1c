// Stand-in for the Taurus framework's TDataType (not in this project): the kinds that a TArray holds.
package com.taurus.core.entity;

public enum TDataType {
    INT, TOBJECT
}
