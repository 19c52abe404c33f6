// Stand-in for XPopup (com.lxj.xpopup): where a popup sits on the screen.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right
}
