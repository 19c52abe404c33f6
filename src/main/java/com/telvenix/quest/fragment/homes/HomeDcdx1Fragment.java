/*
 * Shows survey-subject rows from the local database in a paged list that can be filtered, and
 * sends taps on a row to questionnaire screens. The village dropdown, the three status dropdowns
 * and the search box all call initData. initData resets to page 1 and calls query, which builds
 * one WHERE text, reads a page of rows and recomputes total and pagecount for the load-more
 * listener. dcdxInfos holds the same rows as the adapter, so click positions map straight to rows.
 * A row tap runs startCheck1, then startCheck2, then startMain, and either check may first ask for
 * confirmation. Results coming back from opened pages or the scanner reload the list.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.xuexiang.xui.widget.spinner.DropDownMenu;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxView1ListAdapter;
import com.telvenix.quest.adapter.dropdown.CityDropDownAdapter;
import com.telvenix.quest.adapter.dropdown.ListDropDownAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.fragment.expands.qrcode.CustomCaptureActivity;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.fragment.utils.UMenu4Fragment;
import com.telvenix.quest.fragment.utils.UMenu5Fragment;
import com.telvenix.quest.fragment.utils.UMenu6Fragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.widget.CustomRefreshFooter;
import com.telvenix.quest.widget.DrawerAuditPopup;
import com.telvenix.quest.widget.DrawerSelectPopup;

import java.util.ArrayList;
import java.util.List;

@Page(anim = CoreAnim.present, name = "个人问卷")
public class HomeDcdx1Fragment extends BaseFragment{
    /**
     * The ButterKnife fields below are bound from R.layout.fragment_home_dcdx1, so they exist only
     * after the base fragment inflates that layout.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btnScan)
    SuperButton btnScan;

    // 分页参数
    private int pagenow = 1;
    /**
     * Recomputed on every query call from the total row count, so it always describes the filters
     * of the most recent query.
     */
    private int pagecount = 0;
    /**
     * Sets both the LIMIT size and the divisor that turns total into pagecount.
     */
    private int pagesize = 30;
    private int total = 0;

    /**
     * Shows the same rows, in the same order, as dcdxInfos; the click listeners index dcdxInfos
     * with adapter positions.
     */
    private DcdxView1ListAdapter mAdapter;
    /**
     * The PAD name read from 服务器配置 in initViews; each row's operation text is derived from it
     * through ProjectUtil.tranWcPad.
     */
    String pad = "";
    /**
     * Read from 系统设置表 in initViews; openScan refuses to start the scanner while it is empty.
     */
    String dcdcode="";
    /**
     * currentCity "" means no village filter. Each status value "全部" matches no branch in query,
     * so that status adds no condition.
     */
    String currentDcdx = "", currentCity = "",currentWJStatus="全部",currentUPStatus="全部",currentPJStatus="全部";
    /**
     * Set by a long click so the row menu knows which row it acts on; currentDcdx holds the same
     * row's uid.
     */
    DcdxInfo currentDcdxInfo=null;
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    /**
     * Element 0 is always "不限", added by GetDataCity; the city click handler relies on that.
     */
    private String[] mCitys;
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter,mUPStatusAdapter,mPJStatusAdapter;
    private String[] mWJStatuss,mUPStatuss,mPJStatuss;

    /**
     * MAIN_REQUEST_CODE and SCANNING_REQUEST_CODE are both 1. Changing one changes which branches
     * in the result handlers run for it.
     */
    private static final int MAIN_REQUEST_CODE = 1;
    /**
     * Only onFragmentResult checks this code; with RESULT_OK it puts the returned "id" into the
     * search box.
     */
    private static final int ADD_REQUEST_CODE = 200;
    private static final int SCANNING_REQUEST_CODE = 1;

    /**
     * One header per popup view. setDropDownMenu pairs them by index with mPopupViews, so both
     * must keep the same order and length.
     */
    private String[] mHeaders = {"选择村居", "完成状态","上传状态","评审状态"};
    private List<View> mPopupViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx1;
    }

    @Override
    protected TitleBar initTitle() {
        // Both actions open the same menu popup. mMenuPopup is created later in initViews, but it
        // is only read when an action is clicked.
        TitleBar titleBar = super.initTitle();
        titleBar.addAction(new TitleBar.TextAction("菜单") {
            @Override
            @SingleClick
            public void performAction(View view) {
                mMenuPopup.showDown(view);
            }
        });
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_navigation_more) {
            @Override
            @SingleClick
            public void performAction(View view) {
                mMenuPopup.showDown(view);
            }
        });
        return titleBar;
    }

    @Override
    protected void initArgs() {
        //动态读取村居数据
        List<String> list = GetDataCity();
        mCitys = list.toArray(new String[list.size()]);
        //加载本地集合资源
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
        mPJStatuss = ResUtils.getStringArray(R.array.pjstatus_entry);
    }

    /**
     * Builds one ListView per dropdown tab. Each click handler stores the chosen filter, marks the
     * selected row, shows the choice (or the header at position 0) on the tab, closes the menu and
     * reloads from page 1.
     */
    private void initSearchMenu() {
        ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);

        ListView wjstatusView = new ListView(getContext());
        wjstatusView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        wjstatusView.setAdapter(mWJStatusAdapter);

        ListView upstatusView = new ListView(getContext());
        upstatusView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        upstatusView.setAdapter(mUPStatusAdapter);

        ListView pjstatusView = new ListView(getContext());
        pjstatusView.setDividerHeight(0);
        mPJStatusAdapter = new ListDropDownAdapter(getContext(), mPJStatuss);
        pjstatusView.setAdapter(mPJStatusAdapter);

        mPopupViews.add(cityView);mPopupViews.add(wjstatusView);
        mPopupViews.add(upstatusView);mPopupViews.add(pjstatusView);

        cityView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // "不限" becomes "", and query's suffix LIKE '%' + "" then matches every row, so no
            // village filter applies.
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        wjstatusView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // An empty entry is mapped to "全部" so query adds no completion condition for it.
            currentWJStatus = mWJStatuss[position].equals("") ? "全部" : mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        upstatusView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            currentUPStatus = mUPStatuss[position].equals("") ? "全部" : mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        pjstatusView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            currentPJStatus = mPJStatuss[position].equals("") ? "全部" : mPJStatuss[position];
            mPJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[3] : mPJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    @Override
    protected void initViews() {
        // The menu popups and dropdowns are built before the list, and pad and dcdcode are read
        // before the first initData so rows get the right operation text.
        initMenuPopup();
        initSearchMenu();
        // Every edit, including setText from scanAdd or a page result, reloads the list from page
        // 1 with the new search text.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                initData();
            }
        });
        WidgetUtils.initRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter = new DcdxView1ListAdapter());
        // Only load-more is enabled, so paging always goes forward from the page 1 that initData
        // loads.
        mRefreshLayout.setEnableRefresh(false);//禁用刷新
        mRefreshLayout.setEnableAutoLoadMore(true);//启用列表项无限滚动
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);//内容不满一页时不启用加载更多
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pagecount comes from the last query. When it equals the current page, no further
                // query is made.
                if (pagenow == pagecount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pagenow++;
                    // query uses the already-incremented pagenow. For example, pagenow 2 gives
                    // LIMIT "30,30", and the new rows are appended to dcdxInfos and the adapter so
                    // positions stay aligned.
                    List<DcdxInfo> more = query(etCode.getText().toString().trim(),currentCity,pad);
                    dcdxInfos.addAll(more);
                    mAdapter.loadMore(more);
                    if (pagenow == pagecount){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else{
                        refreshLayout.finishLoadMore(1000);
                    }

                }
            }
        });
        pad = DbUtil.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");
        dcdcode = DbUtil.getstring(MainActivity.database,"SELECT 监测点代码 from 系统设置表");
        initData();
    }

    /**
     * Builds the village choices: "不限" first, then each distinct 名称 from V_乡镇村居, grouped and
     * sorted by 名称.
     */
    private List<String> GetDataCity() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        Cursor cursor = MainActivity.database.query("V_乡镇村居", null, "", null, "名称", null, "名称");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("名称"));
            list.add(name);
        }
        DbUtil.gbcursor(cursor);
        return list;
    }

    /**
     * Resets paging, replaces dcdxInfos and the adapter contents with page 1, and clears the
     * no-more-data footer so load-more works again. It shows the empty state when nothing matches.
     */
    private void initData() {
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentCity,pad));
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("未查询到数据");
        } else {
            mLlStateful.showContent();
        }
    }

    /**
     * jtbh matches any part of 姓名 or 个人编码. xz matches the end of the joined 乡镇名称 and 村居名称, with
     * ifnull so null parts join as empty text. The status filters add AND clauses through tj. The
     * same WHERE text then counts the rows to set total and pagecount. On an exception, the rows
     * read so far are returned and a dialog shows the message.
     */
    public  List<DcdxInfo> query(String jtbh,String xz,String pad)
    {
        List<DcdxInfo> dcdxs = new ArrayList<>();
        try {
            //完成状态
            String tj = "";
            if(currentWJStatus.equals("未完成")){
                tj+=" and 个人问卷完成!='已完成' and 个人问卷完成!='无' ";
            }else if(currentWJStatus.equals("已完成")){
                tj+=" and 个人问卷完成='已完成' ";
            }
            //上传状态
            if(currentUPStatus.equals("未上传"))
            {
                // An upload flag of 0 means uploaded, matching the row check below. Both upload
                // filters also require a completed questionnaire.
                tj+=" and 个人问卷上传!=0 and 个人问卷完成='已完成' ";
            }else if(currentUPStatus.equals("已上传")){
                tj+=" and 个人问卷上传=0 and 个人问卷完成='已完成' ";
            }
            //评审状态
            if(currentPJStatus.equals("通过")){
                tj+=" and 评审状态='通过' ";
            }else if(currentPJStatus.equals("不通过")){
                tj+=" and 评审状态='不通过' ";
            }else if(currentPJStatus.equals("重做")){
                tj+=" and 评审状态='重做' ";
            }
            // The LIMIT is "offset,count". For example, pagenow 3 with pagesize 30 gives "60,30",
            // which skips 60 rows.
            String limit = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
            Cursor cursor = MainActivity.database.query("V_调查对象表", null, " ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" + DbUtil.safeLiteral(jtbh) + "%'  or  个人编码  like '%" + DbUtil.safeLiteral(jtbh) + "%' )"+tj, null, null, null, "个人编码",limit);
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String gbh = cursor.getString(cursor.getColumnIndex("个人编码"));
                String jtzt = cursor.getString(cursor.getColumnIndex("姓名"));
                String xb = cursor.getString(cursor.getColumnIndex("性别"));
                String pszt = cursor.getString(cursor.getColumnIndex("评审状态"));
                String ztjd = cursor.getString(cursor.getColumnIndex("个人问卷完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("个人问卷完成PAD"));

                // The completion text is translated first. The upload status is filled in only
                // when that result is non-empty and not "无"; otherwise it is left unset.
                ztjd =  ProjectUtil.tranWjStatus(ztjd);
                if(!DbUtil.isEmpty(ztjd) && !ztjd.equals("无")){
                    //上传状态
                    if(cursor.getString(cursor.getColumnIndex("个人问卷上传")).equals("0")){
                        dcdxInfo.setUpStatus("已上传");
                    }
                    else{
                        dcdxInfo.setUpStatus("未上传");
                    }
                }

                // A null review status becomes "" because startCheck2, startMain and the custom
                // click listener call equals on getPsStatus.
                if(pszt == null)
                    pszt = "";

                dcdxInfo.setUid(gbh);
                dcdxInfo.setSex(xb);
                // Shows the translated code in brackets before the name; the raw code stays in uid
                // for every later lookup.
                dcdxInfo.setName("[" + ProjectUtil.tranNewCode(gbh,"") + "] " + jtzt);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));//操作
                dcdxInfo.setStatus(ztjd);//完成状态
                dcdxInfo.setPsStatus(pszt);//评审状态
                dcdxs.add(dcdxInfo);
            }
            DbUtil.gbcursor(cursor);
            // This count must use the same WHERE text as the page query above. Otherwise
            // pagecount drifts from the rows actually returned, and load-more stops early or runs
            // past the end.
            total = DbUtil.getsl(MainActivity.database, "select count(*) from V_调查对象表 where ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" + DbUtil.safeLiteral(jtbh) + "%'  or  个人编码  like '%" + DbUtil.safeLiteral(jtbh) + "%' )"+tj);

            // This rounds up. total 61 gives 61 % 30 = 1, so 61 / 30 + 1 = 3 pages; total 60 gives
            // exactly 2; total 0 gives 0.
            if (total % pagesize > 0) {
                pagecount = total / pagesize + 1;
            } else {
                pagecount = total / pagesize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(),ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxs;
    }

    @Override
    protected void initListeners() {
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // dcdxInfos holds the same rows as the adapter, so the adapter position indexes it
                // directly.
                DcdxInfo dcdx = dcdxInfos.get(position);
                currentDcdx = dcdx.getUid();
                startCheck1(dcdx);
            }
        });

        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdx = dcdxInfos.get(position);
                currentDcdx = dcdx.getUid();currentDcdxInfo = dcdx;
                mMenuPopupTo.showUp(itemView);
            }
        });

        // The adapter's own click callback opens the review-record drawer only for rows whose
        // review status is "不通过".
        mAdapter.onCustomClickListener = new DcdxView1ListAdapter.OnCustomClickListener() {
            @Override
            public void onItemClick(DcdxInfo model) {
                //查看审核记录
                if(model.getPsStatus().equals("不通过")){
                    startAudit(model.getUid());
                }
            }
        };

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScan();
            }
        });
    }

    private void startAudit(String gbh){
        // Builds one entry per row in 评审记录详情表 for this code and shows them in a drawer that opens
        // from the left.
        List<DcdxInfo> list = initAudit(gbh);
        DrawerAuditPopup drawerAudit = new DrawerAuditPopup(list,getContext());
        BasePopupView popupView = new XPopup.Builder(getContext()).popupPosition(PopupPosition.Left).asCustom(drawerAudit);
        popupView.show();
    }


    private List<DcdxInfo> initAudit(String code) {
        List<DcdxInfo> list = new ArrayList<>();
        Cursor cursor = MainActivity.database.rawQuery("select * from 评审记录详情表 where 个人编码=?", new String[]{code});
        while (cursor.moveToNext()) {
            String bl = cursor.getString(cursor.getColumnIndex("变量名称"));
            String wt = cursor.getString(cursor.getColumnIndex("问题类型"));
            String jy = cursor.getString(cursor.getColumnIndex("答案更正建议"));
            String bz = cursor.getString(cursor.getColumnIndex("备注"));
            // The first text joins 变量名称 and 问题类型. The second is "" when both the suggestion and
            // the note are empty, and otherwise holds "更正建议：" followed by both values.
            if (DbUtil.isEmpty(jy) && DbUtil.isEmpty(bz)) list.add(new DcdxInfo(bl + "，" + wt, ""));
            else list.add(new DcdxInfo(bl + "，" + wt, "更正建议：" + jy + " " + bz));
        }
        DbUtil.gbcursor(cursor);
        return list;
    }

    /**
     * For a "重做" row, the existing answers are moved aside with deleteCode, the row's status is
     * cleared and the list is reloaded before the section picker opens. Picking an entry closes
     * the drawer and only then starts Main2Activity, with the type "GR", the row's code and the
     * chosen entry's tag2 as url.
     */
    private void startMain(DcdxInfo dcdx){
        //弹出选择页面
        try{
            if(dcdx.getPsStatus().equals("重做")){
                deleteCode(dcdx.getUid());
                dcdx.setStatus("");
                initData();
            }

            List<DcdxInfo> list = ProjectUtil.GetGrSelectList(dcdx);
            DrawerSelectPopup drawer = new DrawerSelectPopup(list,getContext());
            BasePopupView popupView = new XPopup.Builder(getContext()).popupPosition(PopupPosition.Right).asCustom(drawer);
            drawer.OnItemClickListener = new SmartViewHolder.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int position) {
                    String url = list.get(position).getTag2();

                    getMessageLoader().show();
                    popupView.dismissWith(new Runnable() {
                        @Override
                        public void run() {
                            getMessageLoader().dismiss();
                            Intent intent = new Intent(getContext(), Main2Activity.class);
                            intent.putExtra("type","GR");
                            intent.putExtra("code",dcdx.getUid());
                            intent.putExtra("url",url);
                            // The result comes back with request code 1. That matches
                            // SCANNING_REQUEST_CODE in onActivityResult, whose second branch
                            // reloads the list.
                            startActivityForResult(intent, MAIN_REQUEST_CODE);
                        }
                    });
                }
            };
            popupView.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * On yes, this continues to startCheck2; on no, the flow stops.
     */
    private void startDialog1(DcdxInfo dcdx, String msg){
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                msg,
                getString(R.string.lab_yes),
                (dialog, which) -> {
                    dialog.dismiss();
                    startCheck2(dcdx);
                },
                getString(R.string.lab_no),
                (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    /**
     * On yes, this goes straight to startMain, which clears the "重做" data.
     */
    private void startDialog2(DcdxInfo dcdx, String msg){
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                msg,
                getString(R.string.lab_yes),
                (dialog, which) -> {
                    dialog.dismiss();
                    startMain(dcdx);
                },
                getString(R.string.lab_no),
                (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    /**
     * The first gate: an operation text containing "已存在" asks for confirmation before continuing
     * to startCheck2.
     */
    private void startCheck1(DcdxInfo dcdx){
        if(dcdx.getCz().contains("已存在")){
            startDialog1(dcdx,"个人问卷在其他PAD存在，再录入将会重复，不建议打开!");
        }else{
            startCheck2(dcdx);
        }
    }

    /**
     * The second gate: a "重做" review status asks for confirmation, because startMain will wipe the
     * existing answers.
     */
    private void startCheck2(DcdxInfo dcdx){
        if(dcdx.getPsStatus().equals("重做")){
            startDialog2(dcdx,"评审结果为重做，再次打开将会清空现在问卷数据并重新调查，确定要继续吗？");
        }else{
            startMain(dcdx);
        }
    }

    /**
     * Reads the row's gid and passes it to updateCode for the home table and all seven part
     * tables, then clears 评审状态. If no gid is found, nowgu stays "", so the rows are marked '删除'
     * but keep their code unchanged.
     */
    private void deleteCode(String gbh) {
        String nowgu = "";
        Cursor gidCursor = MainActivity.database.rawQuery("select gid from 调查对象表 where 个人编码=?", new String[]{gbh});
        if (gidCursor.moveToFirst() && gidCursor.getString(0) != null) {
            nowgu = gidCursor.getString(0);
        }
        DbUtil.gbcursor(gidCursor);
        updateCode("首页",gbh,nowgu);

        updateCode("第一部分",gbh,nowgu);
        updateCode("第二部分",gbh,nowgu);
        updateCode("第三部分",gbh,nowgu);
        updateCode("第四部分",gbh,nowgu);
        updateCode("第五部分",gbh,nowgu);
        updateCode("第六部分",gbh,nowgu);
        updateCode("第七部分",gbh,nowgu);

        MainActivity.database.execSQL("update 调查对象表 set 评审状态='' where 个人编码=?", new Object[]{gbh});
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL string literal; null becomes
     * "".
     */
    private static String sqlLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * First writes a 删除记录 row holding the module, the code, the current time and the text of the
     * update statement with its values filled in. Then it runs the same update with bound
     * parameters. The update appends gid to 个人编码 and sets 数据类型 to '删除', so the old rows no longer
     * match the bare code.
     */
    public void updateCode(String cott,String bm,String gid) {
        String toTime =DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        String syntax = "update " + cott + " set 个人编码=(个人编码||'" + sqlLiteral(gid) + "'),数据类型='删除' where 个人编码='" + sqlLiteral(bm) + "'";
        ContentValues cv = new ContentValues();
        cv.put("模块", cott);
        cv.put("编码", bm);
        cv.put("时间", toTime);
        cv.put("PC", syntax);
        MainActivity.database.insert("删除记录", null, cv);

        syntax = "update " + cott + " set 个人编码=(个人编码||?),数据类型='删除' where 个人编码=?";
        MainActivity.database.execSQL(syntax, new Object[]{gid, bm});
    }

    /*=============主页菜单popup===============*/
    XUISimplePopup mMenuPopup;
    /**
     * menuChange matches these titles by exact text, so a title changed here must also be changed
     * there.
     */
    public static AdapterItem[] menuItems = {
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb)
    };

    /**
     * The long-press row menu; menuChangeTo matches these titles by exact text.
     */
    public static AdapterItem[] menuItemsTo = {
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };

    private XUISimplePopup mMenuPopupTo;

    private void initMenuPopup() {
        // The click handler passes the item's title text on, so the menu action is chosen by title
        // rather than by position.
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems).create(700, (adapter, item, position) -> {
            menuChange(item.getTitle().toString());
        });
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo).create(400, (adapter, item, position) -> {
            menuChangeTo(item.getTitle().toString());
        });
    }

    private void menuChange(String key) {
        if (key.equals("下载数据")) {
            openNewPageForResult(UMenu1Fragment.class,false, MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }
        if (key.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class,false, MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }

        if (key.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class,false, MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }
        if (key.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class,true, MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }
        if (key.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class,true, MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }
        if (key.equals("删除问卷")) {
            openNewPageForResult(UMenu6Fragment.class,true, MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }
        if (key.equals("检查更新")) {
            Utils.checkUpdate(getContext(),true);//检查更新(立即版本更新)
        }
    }

    private void menuChangeTo(String key) {
        // The selected row's uid and this page's name are joined with "&" and passed under the key
        // "code" to the opened page.
        String code = currentDcdx+"&"+getPageName();
        if (key.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class,"code",code,MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }
        if (key.equals("删除问卷")) {
            openNewPageForResult(UMenu6Fragment.class,"code",code,MAIN_REQUEST_CODE); //如果要打开新页面，请用此方法
        }
    }

    /**
     * 打开扫一扫界面
     */
    private void openScan() {
        // Scanning is blocked until 监测点代码 in 系统设置表 is non-empty.
        if(DbUtil.isEmpty(dcdcode)){
            DialogUtils.showDialog(getContext(),"平板尚未注册！");
            return;
        }
        CustomCaptureActivity.start(this, SCANNING_REQUEST_CODE, R.style.XQRCodeTheme_Custom);
    }

    /**
     * Accepts only 18-character codes that start with "22". When the code is not already in 调查对象表
     * and village data has been downloaded, it inserts a new subject row with an empty name and
     * sex and a fresh guid as gid and PC. It then puts the code in the search box, which reloads
     * the list through the text watcher.
     */
    private void scanAdd(String code) {
        if (code.startsWith("22") && code.length() == 18) {
            //扫描添加检测点人员
            if (DbUtil.getsl(MainActivity.database,"select count(*) from 村居信息表")==0)  {
                XToastUtils.error("请先下载数据");
                return;
            }
            if (DbUtil.getsl(MainActivity.database,"select count(*) from 调查对象表 where 个人编码=?", new String[]{code})==0) {
                String gid = DbUtil.guid();
                ContentValues cv = new ContentValues();
                cv.put("个人编码", code);
                cv.put("个人编码gid", code);
                cv.put("姓名", "");
                cv.put("性别", "");
                // Characters 2 to 13 of the code, 12 characters in all, are looked up as 村居代码. If
                // no village row matches, the subject is inserted without site, township or
                // village fields.
                Cursor cur = MainActivity.database.rawQuery("select * from 村居信息表 where 村居代码=? limit 1", new String[]{code.substring(2,14)});
                if (cur.moveToFirst()) {
                    cv.put("监测点代码", cur.getString(cur.getColumnIndex("监测点代码")));
                    cv.put("监测点名称", cur.getString(cur.getColumnIndex("监测点名称")));
                    cv.put("乡镇代码", cur.getString(cur.getColumnIndex("乡镇代码")));
                    cv.put("乡镇名称", cur.getString(cur.getColumnIndex("乡镇名称")));
                    cv.put("村居代码", cur.getString(cur.getColumnIndex("村居代码")));
                    cv.put("村居名称", cur.getString(cur.getColumnIndex("村居名称")));
                }
                DbUtil.gbcursor(cur);
                cv.put("gid", gid);
                cv.put("PC", gid);
                MainActivity.database.insert("调查对象表", null, cv);
            }
            etCode.setText(code);
        } else {
            XToastUtils.error("请扫描现场个人登记表中的二维码");
        }
    }

    /**
     * 扫码返回
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode== SCANNING_REQUEST_CODE && resultCode== Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result_data");
            // Removes U+FEFF characters that may come with the scanned text before the code is
            // checked.
            String cst = scanResult.replace("\ufeff","");
            scanAdd(cst);
        }
        // Runs for every result with request code 1, not only successful scans, so the list also
        // reloads after returning from Main2Activity.
        if(requestCode == SCANNING_REQUEST_CODE){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Pages opened from either menu return with this code, and the list reloads so it shows
        // their changes.
        if(requestCode == MAIN_REQUEST_CODE){
            initData();
        }
        if (requestCode == ADD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("id");
            // Setting the text triggers the text watcher, which reloads the list filtered by the
            // returned id.
            etCode.setText(result);
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
