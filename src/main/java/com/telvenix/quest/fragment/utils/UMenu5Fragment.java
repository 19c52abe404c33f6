/*
 * Moves a survey subject's questionnaire records from one 个人编码 to another in the SQLite database
 * held by MainActivity. initViews fills in the old code from the "code" argument and keeps an
 * optional questionnaire type as the first field's tag. The commit button runs check, then check2,
 * then showDialog, which offers only the types that tag allows. After a multi-choice pick and a
 * yes/no confirmation, update refuses if the new code already has data in a chosen type; otherwise
 * it rewrites every affected table inside one transaction.
 */
package com.telvenix.quest.fragment.utils;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;

import java.util.ArrayList;
import java.util.List;

@Page(name = "修改编号",extra = R.mipmap.icon_menu_xg)
public class UMenu5Fragment extends BaseFragment {
    @BindView(R.id.et_code1)
    AppCompatEditText etCode1;
    @BindView(R.id.et_code2)
    AppCompatEditText etCode2;
    @BindView(R.id.btn_commit)
    ButtonView btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_xg;
    }

    @Override
    protected void initViews() {
        // An empty tag means no type restriction, and setting it first lets showDialog call
        // toString on the tag even when no argument arrives.
        etCode1.setTag("");
        Bundle bundle=this.getArguments();
        if(bundle!=null){
            if (bundle.containsKey("code")){
                // The argument has the form "oldCode&type", so "A01&个人问卷" fills A01 and tags 个人问卷;
                // without "&" only the code is filled and the tag stays empty.
                String[] code=bundle.getString("code").split("&");
                etCode1.setText(code[0]);
                if(code.length>=2) etCode1.setTag(code[1]);
            }
        }
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        switch(view.getId()){
            case R.id.btn_commit:
                check(etCode1.getText().toString(),etCode2.getText().toString());
                break;
        }
    }

    /**
     * 校验编号
     */
    public void check(String grbh,String grbhx){
        // The comparison is on raw text, so two empty fields also count as equal.
        if(grbh.equals(grbhx)){
            DialogUtils.showDialog(getContext(), "两个编码不能相同！", R.drawable.icon_tip);
            return;
        }
        check2(grbh,grbhx);
    }

    public void check2(String grbh,String grbhx){
        // Both codes must already exist in the V_调查对象表 view. A code with no row, or with a blank
        // 姓名, gives an empty string and stops here. sqlEscapeString quotes the code as a literal
        // in the selection clause.
        String xm=query("V_调查对象表","姓名","个人编码="+DatabaseUtils.sqlEscapeString(grbh));
        if(DbUtil.isEmpty(xm)){
            DialogUtils.showDialog(getContext(), "原调查对象不存在！", R.drawable.icon_tip);
            return;
        }
        String xin=query("V_调查对象表","姓名","个人编码="+DatabaseUtils.sqlEscapeString(grbhx));
        if(DbUtil.isEmpty(xin)){
            DialogUtils.showDialog(getContext(), "新调查对象不存在！", R.drawable.icon_tip);
            return;
        }
        showDialog(grbh,grbhx);
    }

    /**
     * 问卷类型选择
     */
    private void showDialog(String grbh, String grbhx) {
        List<String> arr=new ArrayList<>();
        // The tag decides the choices: an empty tag offers 个人问卷 and 体格检查, and a known type offers
        // only itself. Any other tag leaves the list empty.
        if(etCode1.getTag().toString().equals("")){
            arr.add("个人问卷");
            arr.add("体格检查");
        }else if(etCode1.getTag().toString().equals("知情同意书")){
            arr.add("知情同意书");
        }else if(etCode1.getTag().toString().equals("个人问卷")){
            arr.add("个人问卷");
        }else if(etCode1.getTag().toString().equals("体格检查")){
            arr.add("体格检查");
        }

        new MaterialDialog.Builder(getContext())
                .title(grbh+"->"+grbhx)
                .items(arr)
                .itemsCallbackMultiChoice(new Integer[]{}, (dialog, which, text) -> {
                    // Returning true keeps the dialog open; with nothing picked, only a toast is
                    // shown.
                    if(which.length==0){
                        XToastUtils.info("请选择修改的问卷类型");
                        return true;
                    }else{
                        StringBuilder result=new StringBuilder();
                        for(int i=0;i<which.length;i++){
                            result.append(text[i]).append(",");
                        }
                        // Joins the selected labels and strips the trailing comma, so picking 个人问卷
                        // and 体格检查 gives "个人问卷,体格检查". update later tests this string with
                        // contains.
                        String lx=result.toString().substring(0,result.toString().length()-1);
                        String msg="您确定修改编码"+grbh+"("+lx+")吗？";
                        new MaterialDialog.Builder(this.getContext())
                                .title("提示").content(msg)
                                .iconRes(R.drawable.icon_tip).positiveText(R.string.lab_yes)
                                .negativeText(R.string.lab_no)
                                .onPositive((dialog1,which1)->{
                                    update(lx,grbh,grbhx);
                                }).show();
                    }
                return true;
        }).positiveText("修改").negativeText("取消")
                .show();
    }

    /**
     * 编号修改
     */
    public void update(String lx,String grbh,String grbhx){
        // Both pre-checks run before any write, and a row already under the new code aborts with
        // nothing changed. For the personal questionnaire only 首页 is checked, though updategr
        // rewrites eight tables.
        if(lx.contains("体格检查")){
            String[] tjjc=querysz("体格检查",new String[]{"个人编码","个人编码"}, "个人编码="+DatabaseUtils.sqlEscapeString(grbhx));
            if(tjjc!=null){
                if(!DbUtil.isEmpty(tjjc[0])){
                    DialogUtils.showDialog(getContext(), "新调查对象的【体格检查】已有问卷数据！", R.drawable.icon_tip);
                    return;
                }
            }
        }
        if(lx.contains("个人问卷")){
            String[] gr=querysz("首页",new String[]{"个人编码","个人编码"}, "个人编码="+DatabaseUtils.sqlEscapeString(grbhx));
            if(gr!=null){
                if(!DbUtil.isEmpty(gr[0])){
                    DialogUtils.showDialog(getContext(), "新调查对象的【个人问卷】已有问卷数据！", R.drawable.icon_tip);
                    return;
                }
            }
        }
        // One transaction: an exception partway through leaves every table under the old code.
        MainActivity.database.beginTransaction();
        try{
            if(lx.contains("体格检查")){
                // The fourth argument is the old code, so moved rows carry it in 个人编码gid.
                update("体格检查", grbh, grbhx,grbh);
            }
            if(lx.contains("个人问卷")){
                updategr(grbh, grbhx,grbh);
            }
            if(lx.contains("知情同意书")){
                update("知情同意书", grbh, grbhx,grbh);
            }
            // This line is reached only when every execSQL succeeded. endTransaction in finally
            // then commits; an exception skips this line, so endTransaction rolls back.
            MainActivity.database.setTransactionSuccessful();
            DialogUtils.showDialog(getContext(), "操作成功", R.drawable.icon_tip);
        }catch(Exception e){
            String m=e.getMessage();
            DialogUtils.showDialog(getContext(), "修改失败"+m.replace("'",""), R.drawable.icon_tip);
        }finally{
            MainActivity.database.endTransaction();
        }
    }

    /**
     * 编号修改，个人问卷
     */
    public void updategr(String grbh, String grbhx,String grbhxgid){
        update("首页",grbh, grbhx,grbhxgid);
        update("第一部分",grbh, grbhx,grbhxgid);
        update("第二部分",grbh, grbhx,grbhxgid);
        update("第三部分",grbh, grbhx,grbhxgid);
        update("第四部分",grbh, grbhx,grbhxgid);
        update("第五部分",grbh, grbhx,grbhxgid);
        update("第六部分",grbh, grbhx,grbhxgid);
        update("第七部分",grbh, grbhx,grbhxgid);
        MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码=?,zt=0 where 所属调查对象代码=?",
                new Object[]{grbhx, grbh});
    }

    public void update(String tableName,String bh1,String bh2,String gid){
        // Order matters: zt is reset while the rows are still found under the old code, and rows
        // with zt 3 keep their status. The second statement then moves all matching rows to the
        // new code, whatever their zt.
        MainActivity.database.execSQL("update "+tableName+" set zt=0 where 个人编码=? and zt<>3 ", new Object[]{bh1});
        MainActivity.database.execSQL("update "+tableName+" set 个人编码=?,个人编码gid=? where 个人编码=?", new Object[]{bh2, gid, bh1});
    }

    public String[] querysz(String tableName,String[] lie, String id) {
        String[] ret={"",""};
        // A distinct query limited by "0,1" to the first row; when no row matches, both entries
        // stay "".
        Cursor cur = MainActivity.database.query(true, tableName,lie,id,null, null, null, null, "0,1");
        if (cur.moveToNext()) {
            ret[0] = cur.getString(0);
            ret[1] = cur.getString(1);
            // The cursor is closed on both branches before returning.
            DbUtil.gbcursor(cur);
        }else{
            DbUtil.gbcursor(cur);
        }
        return ret;
    }

    /**
     * 查询
     *
     * @param lie 列名
     * @param id  查询条件
     * @return 结果
     */
    public String query(String tableName,String lie, String id) {
        // Returns "" when the selection matches nothing, which check2 treats as a missing subject.
        String ret = "";
        Cursor cur = MainActivity.database.query(true, tableName, new String[]{lie},
                id, null, null, null, null, "0,1");
        if (cur.moveToNext()) {
            ret = cur.getString(0);
        }
        DbUtil.gbcursor(cur);
        return ret;
    }
}
