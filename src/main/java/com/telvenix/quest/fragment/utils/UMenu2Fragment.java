/*
 * Uploads survey records from the local database to a server table by table, showing progress as
 * it goes. On view setup it reads the site code and the tablet user and name, then logs in and
 * stores the returned token. The commit button starts an UploadThread that runs uploadInit, which
 * calls upload for each table in a fixed order and stops at the first table that fails. Each row
 * with zt='0' (every row for 首页) is sent as JSON in a synchronous request and marked zt=1 on
 * success. The worker posts integer codes to mHandler, which updates the button, the circle view
 * and dialogs, and sets isUploading, which blocks leaving the page.
 */
package com.telvenix.quest.fragment.utils;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dd.processbutton.iml.ActionProcessButton;
import com.king.view.circleprogressview.CircleProgressView;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.SecretUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.util.ArrayList;
import java.util.List;

@Page(name = "上传数据",extra = R.mipmap.icon_menu_up)
public class UMenu2Fragment extends BaseFragment{

    @BindView(R.id.msv_status)
    MultipleStatusView mStatusView;

    @BindView(R.id.cpv)
    CircleProgressView cpv;

    @BindView(R.id.btn_commit)
    ActionProcessButton btnCommit;

    /**
     * Site code read in initViews; if it is empty, pressing commit only shows a not-registered
     * dialog.
     */
    String dcdcode = "";
    /**
     * Tablet user: sent as the login account, and appended in brackets to each uploaded row's
     * PAD名称.
     */
    String paduser = "";
    String padname = "";
    /**
     * Error text from the last failed row, passed to the handler in a 1005 message.
     */
    String uploadResultMsg = "";
    /**
     * Set when any queried table returns at least one row; at the end it chooses between the 100
     * success message and the 101 nothing-to-upload message.
     */
    boolean uploadFlag = false;
    /**
     * Starts true for each run and turns false at the first failed request; nothing sets it back
     * within a run, so once false the current table stops and uploadInit goes no further.
     */
    boolean uploadSuccess = true;
    /**
     * Changed only by the handler: 1001 sets it, and 1002, 1003 and 1005 clear it, so it becomes
     * true only once the handler has processed 1001.
     */
    boolean isUploading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_up;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // The back arrow is refused with a toast while an upload runs, matching onKeyDown.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isUploading){
                    popToBack();
                }else{
                    XToastUtils.info("正在上传，请耐心等待...",3000);
                }
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews(){
        //数据源
        MainActivity.resetDatabase();
        dcdcode = DbUtil.getstring(MainActivity.database,"SELECT 监测点代码 from 系统设置表");//监测点代码
        paduser = DbUtil.getstring(MainActivity.database,"SELECT 平板使用人 from 服务器配置");//平板使用人
        padname = DbUtil.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");//平板名称

        // Login runs each time the views are set up, so the Authorization token that upload sends
        // comes from this page's login.
        login();
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // Each accepted press starts a new UploadThread; the guard depends on isUploading,
                // which is set only after the 1001 message is handled.
                if(!isUploading){
                    if(DbUtil.isEmpty(dcdcode)){
                        DialogUtils.showDialog(getContext(),"尚未注册");
                        return;
                    }
                    new UploadThread().start();
                }else{
                    XToastUtils.info("正在上传");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key during an upload; returning false lets normal back
        // handling go ahead.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isUploading){
                XToastUtils.info("正在上传，请耐心等待...",3000);
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    /************************************* xhttp2请求数据 *******************************************************/

    private void login(){
        // The same time string is sent as time and used to build key, so both params must come
        // from this one value.
        String time = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        XHttp.post("/appservice/" + UpdateManager.login_api)
                .params("account",paduser)
                .params("password",UpdateManager.login_pwd)
                .params("key",SecretUtil.createkey(time))
                .params("time",time)
                .execute(new CallBack<String>() {
                    @Override
                    public void onStart() {
                        mStatusView.showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The raw response body is stored as the token and later sent unchanged as
                        // the Authorization header in upload.
                        SettingSPUtils.getInstance().setLoginToken(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        mStatusView.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onCompleted() {
                        mStatusView.showContent();
                    }
                });
    }

    public void uploadInit() {//上传主函数
        // msg is filled only once, after the last table, with either the 100 or the 101 result.
        Message msg = new Message();
        // 1001 marks the start and disables the button; 5 is the first progress value drawn on the
        // circle view.
        mHandler.sendEmptyMessage(1001);
        mHandler.sendEmptyMessage(5);

        // Each nested call runs only if the previous table uploaded fully, and the number sent
        // after it is the progress percentage, e.g. after 签到表 the circle goes to 10. On failure
        // upload has already sent 1005, so no 1002 follows.
        if(upload("知情同意书")) {
            mHandler.sendEmptyMessage(8);
            if(upload("签到表")) {
                mHandler.sendEmptyMessage(10);
                if(upload("首页")) {
                    mHandler.sendEmptyMessage(15);
                    if(upload("第一部分")) {
                        mHandler.sendEmptyMessage(20);
                        if(upload("第二部分")) {
                            mHandler.sendEmptyMessage(25);
                            if(upload("第三部分")) {
                                mHandler.sendEmptyMessage(30);
                                if(upload("第四部分")) {
                                    mHandler.sendEmptyMessage(35);
                                    if (upload("第五部分")) {
                                        mHandler.sendEmptyMessage(40);
                                        if (upload("第六部分")) {
                                            mHandler.sendEmptyMessage(45);
                                            if (upload("第七部分")) {
                                                mHandler.sendEmptyMessage(50);
                                                if (upload("体格检查")) {
                                                    mHandler.sendEmptyMessage(60);
                                                    if (upload("PAD录音文件表")) {
                                                        mHandler.sendEmptyMessage(80);
                                                        // uploadFlag is true here only if at least one table
                                                        // had a matching row.
                                                        if (!uploadFlag) {
                                                            msg.what = 101;
                                                            msg.obj = "没有数据可上传";
                                                            mHandler.sendMessage(msg);
                                                        } else {
                                                            msg.what = 100;
                                                            msg.obj = "上传成功";
                                                            mHandler.sendMessage(msg);
                                                        }
                                                        // 1002 re-enables the button after the result
                                                        // message.
                                                        mHandler.sendEmptyMessage(1002);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean upload(final String table) {//上传
        // Only rows with zt='0' are selected, except for 首页, where 1=1 selects every row; cxtj is
        // empty, so it adds nothing.
        String cxtj = "";//查询条件
        String uptj = " zt='0' " + cxtj;//更新条件
        if(table.equals("首页")){//首页要取全部
            uptj = " 1=1 " + cxtj;
        }
        //上传数据
        String time = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        // The cursor stays open until the loop ends, so the error callback can still read the
        // current row.
        Cursor c = MainActivity.database.query(table,null,uptj,null,null,null,null);
        // Each row becomes one request; the loop breaks at the first failure, and rows of this
        // table sent before it stay marked zt=1.
        while(c.moveToNext()){
            uploadFlag = true;
            JSONObject jobject = new JSONObject();
            for(int i=0;i<c.getColumnCount();i++){
                String k = c.getColumnName(i);
                String v = "";
                if(DbUtil.isnotEmpty(c.getString(i))){
                    // Every occurrence of the text null is removed from a value, so a stored
                    // "null" becomes an empty string.
                    v = c.getString(i).replace("null","");
                }
                // Columns listed in filterField, and any column ending in 完成PAD, are not sent.
                if (!filterField().contains(k) && !k.endsWith("完成PAD")){
                    jobject.put(k,v);
                }
            }
            // PAD名称 is dropped by the filter and re-added as name[user], e.g. padname T1 and
            // paduser U give T1[U].
            jobject.put("PAD名称",padname + "[" + paduser + "]");

            // 主键列及其值，更新状态时作为绑定参数传入
            String masterColumn;
            // The column that identifies the row in the zt update: path for 上传记录 and PC for every
            // other table.
            if(table.equals("上传记录")){
                masterColumn = "path";
            }else {
                masterColumn = "PC";
            }
            // String.valueOf turns a null column value into the text "null", which is then bound
            // in the update.
            String finalMasterValue = String.valueOf(c.getString(c.getColumnIndex(masterColumn)));
            String PKCLS = "PC";
            // pkcls is PC for every table. With syncRequest(true) the callback has already run
            // when execute returns, which is why uploadSuccess can be checked right after it.
            XHttp.post("/appservice/add")
                    .syncRequest(true)          //是否同步请求
                    .onMainThread(false)        //是否主线程回调
                    .headers("Authorization",SettingSPUtils.getInstance().getLoginToken())
                    .params("pkcls",PKCLS)
                    .params("key",SecretUtil.createkey(time))
                    .params("time",time)
                    .params("table","TSNSZ_" + table)
                    .params("insert",jobject.toJSONString())
                    .execute(new SimpleCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // Success marks only this row as uploaded by binding its key value, so
                            // a later run skips it, except for 首页, whose query ignores zt.
                            MainActivity.database.execSQL("update "+ table +" set zt=1 where " + masterColumn + "=?", new Object[]{finalMasterValue});
                        }

                        @Override
                        public void onError(ApiException e) {
                            String errorbm = "";String errorxm = "";
                            String errormsg = e.getDisplayMessage();
                            // 个人编码 is read only if the table has that column; otherwise errorbm
                            // stays empty.
                            if(c.getColumnIndex("个人编码") >= 0){
                                errorbm = c.getString(c.getColumnIndex("个人编码"));
                            }
                            // Single quotes in the code are doubled before it is placed inside the
                            // SQL literal.
                            errorxm = DbUtil.getstring(MainActivity.database,"SELECT 姓名 from 调查对象表 where 个人编码='" + String.valueOf(errorbm).replace("'", "''") + "'");

                            // Network connection errors keep the library's message unchanged.
                            if(errormsg.contains("网络连接异常") || errormsg.contains("网络连接超时")){//请求异常

                            }else if((errormsg.toUpperCase().contains("UNIQUE") || errormsg.toLowerCase().contains("duplicate") || errormsg.contains("占用") || errormsg.contains("重复")) && !(errormsg.contains("采血") || errormsg.contains("身份"))){//键值重复
                                // Duplicate-key errors (UNIQUE, duplicate, 占用 or 重复 in the text)
                                // that mention neither 采血 nor 身份 are replaced by a message asking
                                // the user to delete the record on the PC or on this tablet.
                                errormsg = "【" + castTableName(table) + "】的【"+ errorbm + "】【"+ errorxm+ "】已经在电脑端的【"+ castTableName(table) + "】模块存在，请删除电脑端或者此平板中【"+ errorbm + "】【"+ errorxm+ "】的【"+ castTableName(table) + "】";
                            }else{
                                // Other errors get a prefix with the table's display name, code
                                // and name, e.g. 首页 is shown as 个人问卷.
                                errormsg = "【" + castTableName(table) + "】的【"+ errorbm + "】【"+ errorxm+ "】" + errormsg;
                            }
                            uploadResultMsg = errormsg;
                            uploadSuccess = false;
                        }
                    });
            // Checked after each row, so a failure sends 1005 with the message and ends this
            // table's loop.
            if(!uploadSuccess){
                Message msg = new Message();
                msg.what = 1005;
                msg.obj = uploadResultMsg;
                // 将消息加入到消息队列
                mHandler.sendMessage(msg);
                break;
            }
        }
        c.close();
        // Returning false here also stops uploadInit before the next table.
        return uploadSuccess;
    }

    /**
     * Builds a new list on each call, so it is rebuilt for every column of every row.
     */
    private List<String> filterField(){
        List<String> lf = new ArrayList<>();
        lf.add("PAD名称");
        lf.add("RowNumber");
        lf.add("pcctime");
        lf.add("updatetime");
        lf.add("SelfSn");
        lf.add("gsn");
        lf.add("个人编码ID");
        lf.add("zt");
        lf.add("ztmsg");
        return lf;
    }

    private String castTableName(String tn){
        // 首页 is shown to the user as 个人问卷; other names pass through unchanged.
        return (tn.equals("首页")?"个人问卷":tn);
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * fragment, so messages from UploadThread are handled there and not on the worker.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1001){//开始上传
                isUploading = true;
                // ActionProcessButton treats 50 as in progress; the values below mean complete
                // (100), normal (0) and error (-1).
                btnCommit.setProgress(50);
                btnCommit.setEnabled(false);
                return;
            }else if(msg.what == 1002){//上传结束
                isUploading = false;
                btnCommit.setProgress(100);
                btnCommit.setEnabled(true);
                return;
            }else if(msg.what == 1003){//上传异常
                isUploading = false;
                btnCommit.setProgress(0);
                btnCommit.setEnabled(true);
                return;
            }else if(msg.what == 1005){//上传失败
                isUploading = false;
                btnCommit.setProgress(-1);
                btnCommit.setEnabled(true);
                DialogUtils.showDialog(getContext(),msg.obj.toString());
                return;
            }else if(msg.what == 101){//没有数据可以上传
                // The circle still goes to 100 when nothing was sent, followed by the same tip
                // dialog and update check as a success.
                cpv.showAppendAnimation(100);
                DialogUtils.showDialog(getContext(),msg.obj.toString(),R.drawable.icon_tip);
                Utils.checkUpdate(getContext(),true);//检查下程序更新
                return;
            }
            // Any other code is a progress value, e.g. 45 after 第六部分; 100 also arrives here first
            // and is then drawn again below.
            cpv.showAppendAnimation(msg.what);
            if(msg.what == 100){
                cpv.showAppendAnimation(100);
                DialogUtils.showDialog(getContext(),msg.obj.toString(),R.drawable.icon_tip);
                Utils.checkUpdate(getContext(),true);//检查下程序更新
                return;
            }
        }
    };

    private class UploadThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // The flags are reset at the start of each run, so a previous failure or message does
            // not carry over.
            uploadFlag = false;
            uploadSuccess = true;
            uploadResultMsg = "";
            uploadInit();
            // The loop runs what the run posted to this thread, then ends with the thread.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending messages are dropped once the views are gone, so handleMessage does not touch
        // btnCommit or cpv afterwards.
        super.onDestroyView();
        // 及时将Handler中的消息去掉
        mHandler.removeCallbacksAndMessages(null);
    }
}
