// Stand-in for XUI (com.xuexiang.xui): which parts a TimePickerView lets the user pick.
package com.xuexiang.xui.widget.picker.widget.configure;

public enum TimePickerType {
    /** Date and time. */
    ALL,
    /** Time of day only. */
    TIME
}
