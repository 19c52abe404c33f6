// Stand-in for XPage (com.xuexiang.xpage): page transition kinds.
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    none, slide, present, fade
}
