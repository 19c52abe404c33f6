// Stand-in for SmartTable (com.bin.david.form): one table column, bound to a bean field.
package com.bin.david.form.data.column;

import java.lang.reflect.Field;

public class Column<T> {
    private final String columnName;
    private final Field field;
    private final int minHeight;

    public Column(String columnName, Field field, int minHeight) {
        this.columnName = columnName;
        this.field = field;
        this.minHeight = minHeight;
        field.setAccessible(true);
    }

    public String getColumnName() {
        return columnName;
    }

    /** Minimum cell height in dp. */
    public int getMinHeight() {
        return minHeight;
    }

    /** The bean's field value as shown in the cell ("" for null). */
    public String format(Object bean) {
        try {
            Object v = field.get(bean);
            return v == null ? "" : String.valueOf(v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
