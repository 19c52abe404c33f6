/*
 * Shows per-area counts as a striped table, read from the database view "v_调查对象统计", inside a
 * layout that switches between loading, empty and content states. initViews sets up how the table
 * draws and then calls initData. initData calls getData, which reads every row of the view through
 * MainActivity.database and turns each row into a TotalInfo1. It then puts the rows into the
 * shared list dcdxInfos and hands that list to the table.
 */
package com.telvenix.quest.fragment.homes;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import butterknife.BindView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.entity.TotalInfo1;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.socket.DbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查对象统计
 */
public class HomeTotal1Fragment extends BaseFragment {

    @BindView(R.id.smartTable)
    SmartTable smartTable;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    /**
     * Backing list handed to smartTable.setData; each load clears and refills this same instance
     * rather than creating a new one.
     */
    private List<TotalInfo1> dcdxInfos = new ArrayList<>();

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dcdx_total1;
    }

    @Override
    protected void initViews() {
        // Turns off the row and column sequence headers and the table title, so only the data
        // columns are drawn.
        smartTable.getConfig().setShowXSequence(false);
        smartTable.getConfig().setShowYSequence(false);
        smartTable.getConfig().setShowTableTitle(false);
        smartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public int getTextColor(CellInfo cellInfo) {
                return 0;
            }

            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                // Only cells whose row index is even get the black5 fill, so rows 0, 2, 4 are
                // shaded and rows 1, 3, 5 keep the default background, giving alternating stripes.
                if(cellInfo.row % 2 == 0){
                    paint.setColor(ResUtils.getColor(R.color.black5));
                    canvas.drawRect(rect, paint);
                }
            }
        });

        // Runs after the table config so the first setData already uses the headers and row
        // background set above.
        initData();
    }

    private void initData() {
        // getData runs synchronously on this call, so the loading state is replaced by empty or
        // content before this method returns.
        mLlStateful.showLoading();
        dcdxInfos.clear();
        dcdxInfos.addAll(getData());
        smartTable.setData(dcdxInfos);
        // Zero rows shows the empty message; this also covers a query that fails before any row is
        // read.
        if( dcdxInfos.size() == 0) mLlStateful.showEmpty("未查询到数据");
        else mLlStateful.showContent();
    }

    public List<TotalInfo1> getData(){
        List<TotalInfo1> dcdxInfoList = new ArrayList<>();
        // No columns, filter or ordering are given, so every column of every row comes back in the
        // view's own order.
        Cursor cursor = MainActivity.database.query("v_调查对象统计",
            null, null, null, null, null, null);
        try{
            while (cursor.moveToNext()){
                TotalInfo1 dcdxInfo = new TotalInfo1();
                // Columns are looked up by name, and each count is read as a string into
                // TotalInfo1.
                dcdxInfo.setSqname(cursor.getString(cursor.getColumnIndex("村居名称")));
                dcdxInfo.setTotal1(cursor.getString(cursor.getColumnIndex("知情同意书")));
                dcdxInfo.setTotal2(cursor.getString(cursor.getColumnIndex("签到表")));
                dcdxInfo.setTotal3(cursor.getString(cursor.getColumnIndex("个人问卷")));
                dcdxInfo.setTotal4(cursor.getString(cursor.getColumnIndex("体格检查")));
                dcdxInfoList.add(dcdxInfo);
            }
        } catch (Exception ex){
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }
        // Reached on both success and caught failure, because the catch does not rethrow, so the
        // cursor is released either way.
        DbUtil.gbcursor(cursor);
        return dcdxInfoList;
    }

}
