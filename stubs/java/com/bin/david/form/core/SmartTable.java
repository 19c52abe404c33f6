// Stand-in for SmartTable (com.bin.david.form): shows a list of @SmartTable beans as a grid of TextViews (a
// TableLayout: optional title, optional column letters, header row of @SmartColumn names in id order, then one
// row per bean with optional row numbers), scrollable both ways. Clicking a data row or cell calls the
// TableData's row click listener with the cell's column, the bean, the column index and the row index.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.table.TableData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's SmartTable is one View that draws the whole grid on a Canvas. This stub instead
 * nests a vertical ScrollView inside a HorizontalScrollView and adds a TableLayout of TextViews,
 * one per cell, so its view hierarchy and its scrolling differ from the library's.
 */
public class SmartTable<T> extends HorizontalScrollView {
    private final TableConfig config = new TableConfig();
    private final TableLayout table;
    private TableData<T> tableData;

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView vertical = new ScrollView(context);
        table = new TableLayout(context);
        vertical.addView(table);
        addView(vertical, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    /** Builds the columns from the beans' class and shows the rows. */
    public void setData(List<T> data) {
        List<T> rows = new ArrayList<>(data);
        List<Column> columns = new ArrayList<>();
        String name = "";
        if (!rows.isEmpty()) {
            Class<?> clazz = rows.get(0).getClass();
            com.bin.david.form.annotation.SmartTable tableAnno =
                    clazz.getAnnotation(com.bin.david.form.annotation.SmartTable.class);
            if (tableAnno != null) {
                name = tableAnno.name();
            }
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(SmartColumn.class)) {
                        fields.add(f);
                    }
                }
            }
            fields.sort((a, b) -> Integer.compare(a.getAnnotation(SmartColumn.class).id(),
                    b.getAnnotation(SmartColumn.class).id()));
            for (Field f : fields) {
                SmartColumn anno = f.getAnnotation(SmartColumn.class);
                columns.add(new Column<T>(anno.name(), f, anno.minHeight()));
            }
        }
        tableData = new TableData<>(name, rows, columns);
        render();
    }

    private void render() {
        table.removeAllViews();
        List<Column> columns = tableData.getColumns();
        if (columns.isEmpty()) {
            return;
        }
        if (config.isShowTableTitle()) {
            TextView title = new TextView(getContext());
            title.setText(tableData.getTableName());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            title.setPadding(dp(8), dp(8), dp(8), dp(8));
            table.addView(title);
        }
        if (config.isShowXSequence()) {
            TableRow letters = new TableRow(getContext());
            if (config.isShowYSequence()) {
                letters.addView(cell(""));
            }
            for (int c = 0; c < columns.size(); c++) {
                letters.addView(cell(columnLetters(c)));
            }
            table.addView(letters);
        }
        TableRow header = new TableRow(getContext());
        if (config.isShowYSequence()) {
            header.addView(cell(""));
        }
        for (Column column : columns) {
            TextView h = cell(column.getColumnName());
            h.setTypeface(Typeface.DEFAULT_BOLD);
            header.addView(h);
        }
        table.addView(header);

        List<T> rows = tableData.getT();
        ICellBackgroundFormat<CellInfo> format = config.getContentCellBackgroundFormat();
        for (int r = 0; r < rows.size(); r++) {
            final int row = r;
            final T bean = rows.get(r);
            TableRow tr = new TableRow(getContext());
            if (config.isShowYSequence()) {
                tr.addView(cell(String.valueOf(r + 1)));
            }
            for (int c = 0; c < columns.size(); c++) {
                final int col = c;
                final Column column = columns.get(c);
                String value = column.format(bean);
                TextView cell = cell(value);
                cell.setMinHeight(dp(column.getMinHeight()));
                if (format != null) {
                    CellInfo info = new CellInfo(row);
                    int color = format.getTextColor(info);
                    if (color != 0) {
                        cell.setTextColor(color);
                    }
                    cell.setBackground(new CellBackground(format, info));
                }
                cell.setOnClickListener(v -> onRowClick(column, bean, col, row));
                tr.addView(cell);
            }
            tr.setOnClickListener(v -> onRowClick(columns.get(0), bean, 0, row));
            table.addView(tr);
        }
    }

    private void onRowClick(Column column, T bean, int col, int row) {
        TableData.OnRowClickListener<T> listener = tableData.getOnRowClickListener();
        if (listener != null) {
            listener.onClick(column, bean, col, row);
        }
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(8), dp(6), dp(8), dp(6));
        return tv;
    }

    private static String columnLetters(int index) {
        StringBuilder sb = new StringBuilder();
        for (int i = index; i >= 0; i = i / 26 - 1) {
            sb.insert(0, (char) ('A' + i % 26));
        }
        return sb.toString();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Background that lets the content format draw into the cell's bounds. */
    private static class CellBackground extends Drawable {
        private final ICellBackgroundFormat<CellInfo> format;
        private final CellInfo info;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CellBackground(ICellBackgroundFormat<CellInfo> format, CellInfo info) {
            this.format = format;
            this.info = info;
        }

        @Override
        public void draw(Canvas canvas) {
            format.drawBackground(canvas, getBounds(), info, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
