// Stand-in for SmartTable (com.bin.david.form): the rows and columns a table shows, and its row click listener.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.List;

public class TableData<T> {

    public interface OnRowClickListener<T> {
        void onClick(Column column, T t, int col, int row);
    }

    private final String tableName;
    private final List<Column> columns;
    private final List<T> t;
    private OnRowClickListener<T> onRowClickListener;

    public TableData(String tableName, List<T> t, List<Column> columns) {
        this.tableName = tableName;
        this.t = t;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public List<T> getT() {
        return t;
    }

    public void setOnRowClickListener(OnRowClickListener<T> listener) {
        this.onRowClickListener = listener;
    }

    public OnRowClickListener<T> getOnRowClickListener() {
        return onRowClickListener;
    }
}
