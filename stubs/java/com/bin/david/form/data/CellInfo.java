// Stand-in for SmartTable (com.bin.david.form): what a cell format is told about the cell.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo<T> {
    /** The row's bean. */
    public T data;
    /** Row index among the data rows (0 = first). */
    public int row;
    public int col;
    public Column column;
    /** The text shown in the cell. */
    public String value;

    public CellInfo(T data, int row, int col, Column column, String value) {
        this.data = data;
        this.row = row;
        this.col = col;
        this.column = column;
        this.value = value;
    }
}
