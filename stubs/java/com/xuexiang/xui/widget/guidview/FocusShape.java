// Stand-in for XUI (com.xuexiang.xui): the outline drawn around the view a guide points at.
package com.xuexiang.xui.widget.guidview;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
