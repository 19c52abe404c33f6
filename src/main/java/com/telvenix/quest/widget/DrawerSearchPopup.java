/*
 * Full-screen popup that searches survey subjects in V_调查对象表 by a substring of name or personal
 * code and shows the matches in a SmartTable. Every change to the text field reruns the query. A
 * row click goes to the TableListener unless that subject is already marked complete. The search
 * passed to the constructor fills the field, and if it matches nothing, a dialog reports it once.
 */
package com.telvenix.quest.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.table.TableData;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.entity.TableInfo;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawerSearchPopup extends FullScreenPopupView {
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.smartTable)
    SmartTable smartTable;
    @BindView(R.id.btn_close)
    ButtonView btnClose;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    /**
     * The same list is cleared and refilled by each query, then handed to the table.
     */
    List<TableInfo> dcdxInfos = new ArrayList<>();
    Context mContext;
    /**
     * The search text given at construction; set to null after its first unmatched search so the
     * dialog appears only once.
     */
    String mSearch;
    Unbinder mUnbinder;

    /**
     * Optional; every call through it is guarded by a null check.
     */
    private TableListener listener;

    public DrawerSearchPopup(@NonNull Context context, String search) {
        super(context);
        this.mContext = context;
        this.mSearch = search;
    }

    public void setTableListener(TableListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.search_list_drawer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding fills the @BindView fields through DrawerSearchPopup_ViewBinding, so it must
        // happen before initViews uses them.
        mUnbinder = ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires for text set by code, such as setText(mSearch) below and
                // setText("") in initData.
                initData();
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onClose();
            }
        });

        smartTable.getConfig().setShowXSequence(false);
        smartTable.getConfig().setShowYSequence(false);
        smartTable.getConfig().setShowTableTitle(false);

        // Even rows (0, 2, 4, ...) get a black5 background, which stripes the table.
        smartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public int getTextColor(CellInfo cellInfo) {
                return 0;
            }

            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                if (cellInfo.row % 2 == 0) {
                    paint.setColor(ResUtils.getColor(R.color.black5));
                    canvas.drawRect(rect, paint);
                }
            }
        });
        // The first load uses whatever the field holds; setting mSearch on the next line fires
        // afterTextChanged, which loads again with that text.
        initData();
        etCode.setText(mSearch);
    }

    private void initData() {
        mLlStateful.showLoading();
        dcdxInfos.clear();
        // An empty field gives the pattern '%%', which matches every row whose name or code is not
        // null.
        dcdxInfos.addAll(query(etCode.getText().toString()));

        smartTable.setData(dcdxInfos);
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("未查询到数据");
            if (DbUtil.isnotEmpty(mSearch)) {
                // keep the unmatched search text in the tag before clearing the field; the given
                // search is told once, so later typing is not cleared
                etCode.setTag(etCode.getText().toString());
                // mSearch is cleared before setText(""), because setText reruns initData; with
                // mSearch null, that nested run cannot enter this branch again.
                mSearch = null;
                etCode.setText("");
                // The field has just been emptied, so the unmatched text is read back from the
                // tag.
                DialogUtils.showDialog(getContext(),"没有找到此【" + etCode.getTag().toString() + "】调查对象，请确认");
            }
        } else {
            // Set only when rows exist, on the table data just passed to setData.
            smartTable.getTableData().setOnRowClickListener(new TableData.OnRowClickListener() {
                @Override
                public void onClick(Column column, Object o, int col, int row) {
                    // The clicked row's object is the TableInfo built in query.
                    startCheck((TableInfo) o);
                }
            });
            mLlStateful.showContent();
        }
    }

    public List<TableInfo> query(String keywords) {
        List<TableInfo> list = new ArrayList<>();
        try {
            // Keywords pass through DbUtil.safeLiteral before going into both LIKE patterns;
            // results are ordered by 个人编码.
            Cursor cursor = MainActivity.database
                    .query("V_调查对象表", null, " (姓名 like '%" + DbUtil.safeLiteral(keywords) + "%' or 个人编码 like '%" + DbUtil.safeLiteral(keywords) + "%')", null, null, null, "个人编码");
            while (cursor.moveToNext()) {
                TableInfo dcdxInfo = new TableInfo();
                dcdxInfo.setCode(cursor.getString(cursor.getColumnIndex("个人编码")));
                dcdxInfo.setName(cursor.getString(cursor.getColumnIndex("姓名")));
                dcdxInfo.setSex(cursor.getString(cursor.getColumnIndex("性别")));
                dcdxInfo.setJdname(cursor.getString(cursor.getColumnIndex("乡镇名称")));
                dcdxInfo.setSqname(cursor.getString(cursor.getColumnIndex("村居名称")));
                dcdxInfo.setFlag(cursor.getString(cursor.getColumnIndex("签到表完成")));
                list.add(dcdxInfo);
            }
            DbUtil.gbcursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showDialog(getContext(),e.getMessage(),R.drawable.icon_tip);
        }
        return list;
    }

    private void startCheck(TableInfo item) {
        // Subjects whose flag is "已完成" are rejected with a warning and never reach the listener.
        if (item.getFlag().equals("已完成")){
            XToastUtils.warning("该调查对象已签到！");
            return;
        }
        if (listener != null) listener.onItemClick(item);
    }

    /**
     * Callbacks to the host: the close button and a click on a subject that is not yet complete.
     */
    public interface TableListener {
        void onClose();

        void onItemClick(TableInfo info);
    }
}
