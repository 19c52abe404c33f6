// Stand-in for LinkageRecyclerView (com.kunminx.linkage): one entry of a grouped list, either a group header
// (isHeader, header) or an item (info).
package com.kunminx.linkage.bean;

public class BaseGroupedItem<T> {
    public String header;
    public T info;

    public BaseGroupedItem(boolean isHeader, String header) {
        this.header = header;
    }

    public BaseGroupedItem(T info) {
        this.info = info;
    }
}
