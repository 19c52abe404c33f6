// Stand-in for XOrmlite (com.xuexiang.xormlite): where a database lives.
package com.xuexiang.xormlite.enums;

public enum DataBaseType {
    INTERNAL
}
