/*
 * Deletes one respondent's survey records by code. The code, typed or passed in, is first looked
 * up in V_调查对象表; if a name is found, a multi-choice dialog offers the record groups, a second
 * dialog confirms, and DeleteConfirmCallback calls deleteData. Each table deletion goes through
 * delete, which logs an equivalent SQL statement in 删除记录 before running it. Consent images are
 * moved to a time-stamped backup folder rather than removed. All database access goes through the
 * shared MainActivity.database.
 */
package com.telvenix.quest.fragment.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 调查对象删除
 */
@Page(name = "删除问卷", extra = R.mipmap.icon_menu_sc)
public class UMenu6Fragment extends BaseFragment {

    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btn_commit)
    ButtonView btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_sc1;
    }

    @Override
    protected void initViews() {
        // The tag holds an optional type restriction, and an empty string means no restriction; it
        // is set before anything reads it because showDialog calls toString on it directly.
        etCode.setTag("");
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("code")) {
                String code = bundle.getString("code");
                // The argument has the form code&type, e.g. "A01&个人问卷" puts A01 in the field and
                // 个人问卷 in the tag; with no '&' only the code is set and the tag stays empty.
                String bts[] = code.split("&");
                etCode.setText(bts[0]);
                if (bts.length >= 2) {
                    etCode.setTag(bts[1]);
                }
            }
        }

    }

    @SingleClick
    @OnClick(R.id.btn_commit)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_commit) {
            deleteCheck(etCode.getText().toString());
        }
    }

    /**
     * 删除问卷校验
     */
    public void deleteCheck(String grbh) {
        //调查对象表
        String xm = query("V_调查对象表", "姓名", "个人编码=?", new String[]{grbh}); //查询基本信息项
        // An empty name covers both a missing table and no matching row, since query returns "" in
        // both cases.
        if (DbUtil.isEmpty(xm)) {
            DialogUtils.showDialog(getContext(), "调查对象不存在！", R.drawable.icon_tip);
        } else {
            showDialog(grbh, xm);
        }
    }

    private void showDialog(String grbh, String xm) {
        List<String> list = new ArrayList<>();
        // With no restriction, three groups are offered; the consent-only label 知情同意书 appears only
        // when passed in through the tag, and a tag matching none of the four labels leaves the
        // list empty.
        if (etCode.getTag().toString().equals("")) {
            list.add("签到和知情同意书");
            list.add("个人问卷");
            list.add("体格检查");
        } else {
            if (etCode.getTag().toString().equals("知情同意书"))
                list.add("知情同意书");
            else if (etCode.getTag().toString().equals("签到和知情同意书"))
                list.add("签到和知情同意书");
            else if (etCode.getTag().toString().equals("个人问卷"))
                list.add("个人问卷");
            else if (etCode.getTag().toString().equals("体格检查"))
                list.add("体格检查");
        }
        new MaterialDialog.Builder(getContext())
                .title(grbh + "-" + xm)
                .items(list)
                .itemsCallbackMultiChoice(new Integer[]{}, (dialog, which, text) -> {
                    if (which.length == 0) {
                        XToastUtils.info("请选择删除的问卷类型");
                    } else {
                        StringBuilder types = new StringBuilder();
                        for (int i = 0; i < which.length; i++) {
                            // text holds the labels of the checked items, so the joined string
                            // carries the same labels that deleteData matches on.
                            types.append(text[i]).append(",");
                        }
                        // Drops the trailing comma: "个人问卷,体格检查," becomes "个人问卷,体格检查".
                        String bs = types.toString().substring(0, types.toString().length() - 1);
                        String msg = "您确定删除编码" + grbh + "(" + bs + ")吗？";
                        new MaterialDialog.Builder(getContext())
                                .title("提示")
                                .content(msg)
                                .iconRes(R.drawable.icon_tip)
                                .positiveText(R.string.lab_yes)
                                .negativeText(R.string.lab_no)
                                .onPositive(new DeleteConfirmCallback(this,bs,grbh))
                                .show();
                    }
                    return true;
                })
                .positiveText("删除")
                .negativeText("取消")
                .show();
    }

    /**
     * Types are matched with contains() on the joined labels; "知情同意书" alone is matched as a whole
     * label, since "签到和知情同意书" also contains it.
     */
    public void deleteData(String types, String grbh) {
        try {
            if (types.contains("个人问卷")) {
                delete("首页", grbh);
                delete("第一部分", grbh);
                delete("第二部分", grbh);
                delete("第三部分", grbh);
                delete("第四部分", grbh);
                delete("第五部分", grbh);
                delete("第六部分", grbh);
                delete("第七部分", grbh);
                // Recordings are not deleted: rows linked to this respondent are detached by
                // clearing the owner code and resetting zt to 0.
                MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码='',zt=0 where 所属调查对象代码=?", new Object[]{grbh});
            }
            // Example: "签到和知情同意书,个人问卷" splits into two labels, neither equal to 知情同意书, so only the
            // sign-in branch below handles the consent data.
            if (Arrays.asList(types.split(",")).contains("知情同意书")) {
                // Images are moved before the consent row is deleted, because delimg reads their
                // paths from 知情同意书.
                delimg(grbh); //删除图片
                delete("知情同意书", grbh);
            }
            if (types.contains("签到和知情同意书")) {
                delete("签到表", grbh);
                // Same order as above: delimg needs the consent row, so it runs before that row is
                // deleted.
                delimg(grbh); //删除图片
                delete("知情同意书", grbh);
            }
            if (types.contains("体格检查")) {
                delete("体格检查", grbh);
            }
            DialogUtils.showDialog(getContext(), "操作成功", R.drawable.icon_tip);
        } catch (Exception e) {
            // Any exception skips the remaining steps; statements already executed in this call
            // are not undone by this method.
            DialogUtils.showDialog(getContext(), "删除失败", R.drawable.icon_warning);
        }
    }

    /**
     * TABLENAME is concatenated into both SQL strings, and deleteData passes only literal table
     * names; the code itself is bound as a parameter in the actual delete.
     */
    public void delete(String TABLENAME, String grbh) {
        String sj = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        //删除记录：模块,编码,时间,PC删除语句
        ContentValues values = new ContentValues();
        values.put("模块", TABLENAME);
        values.put("编码", grbh);
        values.put("时间", sj);
        // The PC column stores the equivalent statement as text with the code embedded as a
        // literal, so single quotes are doubled: O'B becomes 'O''B'.
        values.put("PC", "delete from " + TABLENAME + " where 个人编码='" + grbh.replace("'", "''") + "'");
        // The log row is written before the delete, so a delete that throws still leaves its log
        // entry.
        MainActivity.database.insert("删除记录", null, values);
        MainActivity.database.execSQL("delete from " + TABLENAME + " where 个人编码=?", new Object[]{grbh});
    }

    //删除图片函数：将知情同意书图片移到按时间命名的备份目录
    public void delimg(String grbh) {
        Date date = new Date();
        SimpleDateFormat dateFm = new SimpleDateFormat("yyMMddHH");
        // The yyMMddHH stamp is appended directly to the base path, so every deletion within the
        // same hour shares one backup folder.
        String bakpath = ProjectUtil.getAzlyPath() + dateFm.format(date);
        File file_bak = new File(bakpath);
        if (!file_bak.exists()) {
            file_bak.mkdirs();
        }
        //查询数据，并进行操作
        String img1 = queryImage("第一张", grbh); //获取图片路径
        String img2 = queryImage("第二张", grbh); //获取图片路径
        String img3 = queryImage("签名", grbh); //获取图片路径
        if (!StringUtils.isEmptyTrim(img1)) {
            img1 = ProjectUtil.getAzlyPath() + "/" + img1;
            File imgFile = new File(img1);
            // Only existing regular files are moved; missing paths and directories are skipped.
            if (imgFile.exists()) {
                if (imgFile.isFile()) {
                    File bakfile = new File(file_bak.getPath() + "/" + imgFile.getName());
                    imgFile.renameTo(bakfile);
                }
            }
        }
        if (!StringUtils.isEmptyTrim(img2)) {
            img2 = ProjectUtil.getAzlyPath() + "/" + img2;
            File imgFile = new File(img2);
            if (imgFile.exists()) {
                if (imgFile.isFile()) {
                    File bakfile = new File(file_bak.getPath() + "/" + imgFile.getName());
                    imgFile.renameTo(bakfile);
                }
            }
        }
        if (!StringUtils.isEmptyTrim(img3)) {
            img3 = ProjectUtil.getAzlyPath() + "/" + img3;
            File imgFile = new File(img3);
            if (imgFile.exists()) {
                if (imgFile.isFile()) {
                    File bakfile = new File(file_bak.getPath() + "/" + imgFile.getName());
                    imgFile.renameTo(bakfile);
                }
            }
        }
    }

    private String queryImage(String lie, String grbh) {
        String fh = "";
        // lie is concatenated as a column name and comes only from the three literals in delimg;
        // only the first matching row is read.
        Cursor c = MainActivity.database.rawQuery("select " + lie + " from 知情同意书 where 个人编码=?", new String[]{grbh});
        if (c.moveToNext()) {
            String v = c.getString(0);
            fh = v == null ? "" : v;
        }
        DbUtil.gbcursor(c);
        return fh;
    }

    /**
     * 从指定表中查询指定字段
     *
     * @param table 表名
     * @param lie   字段名
     * @param tj    条件
     * @return 第一条记录的字段值，表不存在或无记录时为空字符串
     */
    public String query(final String table, final String lie, final String tj) {
        // Passes null args, so tj must hold its values inline with no ? placeholders.
        return query(table, lie, tj, null);
    }

    private String query(final String table, final String lie, final String tj, final String[] args) {
        String fh = "";
        // Checking sqlite_master first means a missing table yields "" instead of an SQL exception
        // from the query below.
        String sql = "select name from sqlite_master where name =?";
        Cursor btb = MainActivity.database.rawQuery(sql, new String[]{table}); //执行
        if (btb.moveToNext()) {
            //表存在，查询第一条记录
            DbUtil.gbcursor(btb);
            // distinct is true and the limit "0,1" means offset 0 and one row, so only the first
            // value is read; a NULL in that column comes back as null rather than "".
            Cursor bt = MainActivity.database.query(true, table, new String[]{lie}, tj, args, null, null, null, "0,1");
            while (bt.moveToNext()) {
                fh = bt.getString(0);
                break;
            }
            DbUtil.gbcursor(bt);
            return fh;
        } else {
            DbUtil.gbcursor(btb);
            return fh; //表不存在，不执行后续操作
        }
    }
}
