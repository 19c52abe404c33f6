// Stand-in for SmartTable (com.bin.david.form): what a cell format is told about the cell.
package com.bin.david.form.data;

public class CellInfo {
    /** Row index among the data rows (0 = first). */
    public int row;

    public CellInfo(int row) {
        this.row = row;
    }
}
