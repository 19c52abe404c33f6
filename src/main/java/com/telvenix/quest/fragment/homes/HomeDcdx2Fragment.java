/*
 * Shows a paged, filterable list of survey subjects for the physical examination, read from the
 * SQLite database held in MainActivity.database. The three drop-down filters, the search box and
 * returns from other pages all end in initData, which starts again at page one and calls query.
 * The load-more footer calls query again with pagenow advanced, and relies on the total and
 * pagecount that each query call leaves behind. Tapping a row opens Main2Activity for that
 * subject, and long-pressing a row opens a two-item action popup. The title-bar menu opens utility
 * pages, and scanner results come back through onActivityResult and onFragmentResult, which reload
 * the list or set the search text.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.king.signature.util.SystemUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.xuexiang.xui.widget.spinner.DropDownMenu;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxView0ListAdapter;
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
import com.telvenix.quest.widget.address.action.HandlerAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter strings, paging counters and dcdxInfos are shared by every listener below. dcdxInfos
 * must stay in the same order as the adapter's rows, because the click handlers index it by
 * adapter position.
 */
@Page(name = "体格检查", anim = CoreAnim.present)
public class HomeDcdx2Fragment extends BaseFragment {

    /**
     * menuChange matches these titles by exact string, so a renamed entry needs its matching
     * branch renamed too, or the item does nothing.
     */
    public static AdapterItem[] menuItems = new AdapterItem[] {
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb)
                                              };

    /**
     * menuChangeTo matches these titles the same way, and both actions apply to currentDcdx.
     */
    public static AdapterItem[] menuItemsTo = new AdapterItem[] {
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };

    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btnScan)
    SuperButton btnScan;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;

    /**
     * Each array fills one drop-down, and index 0 of each is the entry that puts its tab back to
     * the header text.
     */
    private String[] mCitys;
    private String[] mWJStatuss;
    private String[] mUPStatuss;

    private DcdxView0ListAdapter mAdapter;

    /**
     * One-based page number; query computes its LIMIT offset from it, so it must be set before
     * each query call.
     */
    private int pagenow = 1;
    /**
     * query recomputes this from the count of matching rows, and the load-more listener stops once
     * pagenow reaches it.
     */
    private int pagecount = 0;
    private int pagesize = 30;
    private int total = 0;

    private static final int ADD_REQUEST_CODE = 200;
    private static final int MAIN_REQUEST_CODE = 1;
    /**
     * This has the same value as MAIN_REQUEST_CODE, so a scan result also runs the delayed reload
     * in onActivityResult.
     */
    private static final int SCANNING_REQUEST_CODE = 1;

    /**
     * Read from 服务器配置 in initViews and passed to tranWcPad for every row.
     */
    String pad = "";
    /**
     * Read from 系统设置表 in initViews; while it is empty, openScan refuses to start the scanner.
     */
    String dcdcode = "";
    /**
     * Uid of the last tapped or long-pressed row; it stays empty until a row has been touched, and
     * menuChangeTo sends it as is.
     */
    String currentDcdx = "";
    /**
     * Empty means no location filter, because the LIKE pattern in query then reduces to '%'.
     */
    String currentCity = "";
    /**
     * "全部" adds no SQL condition in query, and neither does any value other than the ones query
     * checks.
     */
    String currentWJStatus = "全部";
    String currentUPStatus = "全部";
    DcdxInfo currentDcdxInfo = null;

    private List<DcdxInfo> dcdxInfos = new ArrayList<>();
    /**
     * DropDownMenu pairs these headers with mPopupViews by position, so both must keep the same
     * order.
     */
    private String[] mHeaders = {"选择村居", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();

    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // Opens the seven-item menu below the tapped action, with an x offset of -200.
        titleBar.addAction(new TitleBar.TextAction("菜单"){
            @Override
            public void performAction(View view) {
                mMenuPopup.showDown(view, -200, 0);
            }
        });
        // Opens the per-subject popup without a long-press, so it acts on whatever currentDcdx
        // already holds.
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_navigation_more){
            @Override
            public void performAction(View view) {
                mMenuPopupTo.showUp(view);
            }
        });
        return titleBar;
    }

    @Override
    protected void initArgs() {
        // GetDataCity reads the database here, so it must already be open; initSearchMenu later
        // builds its adapters from these arrays.
        List<String> cityList=GetDataCity();
        mCitys=cityList.toArray(new String[cityList.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    private void initSearchMenu() {
        final ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);

        final ListView wjStatusView = new ListView(getContext());
        wjStatusView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        wjStatusView.setAdapter(mWJStatusAdapter);

        final ListView upStatusView = new ListView(getContext());
        upStatusView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        upStatusView.setAdapter(mUPStatusAdapter);

        mPopupViews.add(cityView);
        mPopupViews.add(wjStatusView);
        mPopupViews.add(upStatusView);

        cityView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the "不限" entry that GetDataCity adds, so it clears the filter, and the
            // tab text goes back to the header.
            currentCity=mCitys[position].equals("不限")?"":mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        wjStatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry is stored as "全部", which adds no condition in query.
            currentWJStatus =mWJStatuss[position].equals("")?"全部": mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        upStatusView.setOnItemClickListener(((parent, view, position, id) -> {
            currentUPStatus =mUPStatuss[position].equals("")?"全部": mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        }));

        // Runs only after all three views have been added, so that the views line up with
        // mHeaders.
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                initData();
            }
        });
        WidgetUtils.initRecyclerView(mRecyclerView);
        if (!SystemUtil.isTablet(getContext())) {
            mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());
        }else{
            mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());
        }

        // Pull-to-refresh is off, so only the footer loads more, and it does not load when the
        // first page leaves the list short of the screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pagecount comes from the last query. For example, 61 rows give 3 pages, so two
                // loads run before the footer reports no more data.
                if (pagenow==pagecount){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    pagenow++;
                    // New rows go into dcdxInfos as well as into the adapter, so the positions the
                    // click listeners get still index the right subject.
                    List<DcdxInfo> newList = query(etCode.getText().toString().trim(),currentCity,pad);
                    dcdxInfos.addAll(newList);
                    mAdapter.loadMore(newList);
                    if (pagenow==pagecount){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        // Closes the footer after a 1000 ms delay.
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }
        });

        // pad must be loaded before the initData call below, because every query passes it to
        // tranWcPad.
        pad = DbUtil.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
        dcdcode = DbUtil.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表");
        initData();
    }

    private List<String> GetDataCity() {
        List<String> result=new ArrayList<>();
        result.add("不限");
        // Grouping and ordering by 名称 gives each name once, in sorted order, after the "不限" entry
        // at index 0.
        Cursor c = MainActivity.database.query("V_乡镇村居", null, "", null, "名称", null,"名称");
        while (c.moveToNext()) {
            result.add(c.getString(c.getColumnIndex("名称")));
        }
        DbUtil.gbcursor(c);
        return result;
    }

    /**
     * Rebuilds the whole list from page one; each filter change, each keystroke in the search box
     * and each return from another page calls it.
     */
    private void initData() {
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentCity,pad));
        mAdapter.refresh(dcdxInfos);
        // Clears the no-more-data state that an earlier load-more left on the footer, so paging
        // works again under the new filter.
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("未查询到数据");
        } else {
            mLlStateful.showContent();
        }
    }

    /**
     * Returns one page of matching rows (pagesize rows at page pagenow) and also updates total and
     * pagecount. The pad parameter shadows the field, and the callers pass the field.
     */
    public List<DcdxInfo> query(String jtbh, String xz, String pad){
        List<DcdxInfo> dcdxList = new ArrayList<>();
        try{
            String tj="";
            // "未完成" excludes both '已完成' and '无'. Both upload filters also require '已完成', so they
            // only list finished examinations.
            if (currentWJStatus.equals("未完成")) {
                tj += " and 体格检查完成!='已完成' and 体格检查完成!='无' ";
            } else if (currentWJStatus.equals("已完成")) {
                tj += " and 体格检查完成='已完成' ";
            }
            // An upload value of 0 means uploaded, which matches how the rows are labelled below.
            if (currentUPStatus.equals("未上传")) {
                tj += " and 体格检查上传!=0 and 体格检查完成='已完成' ";
            } else if (currentUPStatus.equals("已上传")) {
                tj += " and 体格检查上传=0 and 体格检查完成='已完成' ";
            }
            // Uses SQLite's "offset,count" form: page 1 gives "0,30" and page 3 gives "60,30".
            String limit = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);

            // xz only has a leading %, so it matches rows whose joined township and village name
            // ends with it. jtbh is wrapped in % on both sides and may match either the name or
            // the code. Rows are ordered by 个人编码 so that successive pages follow one order.
            Cursor c = MainActivity.database.query("V_调查对象表", null, " ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" +  DbUtil.safeLiteral(jtbh) + "%'  or  个人编码  like '%" +  DbUtil.safeLiteral(jtbh) + "%' )" + tj, null, null, null,"个人编码", limit);
            while (c.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String code = c.getString(c.getColumnIndex("个人编码"));
                String name = c.getString(c.getColumnIndex("姓名"));
                String sex = c.getString(c.getColumnIndex("性别"));
                String ztjd = c.getString(c.getColumnIndex("体格检查完成"));
                String wjpd = c.getString(c.getColumnIndex("体格检查完成PAD"));
                ztjd=ProjectUtil.tranWjStatus(ztjd);
                // Upload status is set only when the translated status is non-empty and not "无";
                // other rows keep DcdxInfo's default.
                if (!DbUtil.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (c.getString(c.getColumnIndex("体格检查上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    }else{
                        dcdxInfo.setUpStatus("未上传");
                    }
                }

                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName("[" + ProjectUtil.tranNewCode(code, "") + "] " + name);
                // startCheck1 looks for "已存在" in this value and warns before opening the subject.
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(ztjd);
                dcdxList.add(dcdxInfo);
            }

            DbUtil.gbcursor(c);
            // Uses the same WHERE clause as the page query, so total counts every matching row
            // across all pages.
            total=DbUtil.getsl(MainActivity.database,"select count(*) from V_调查对象表 where ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" +  DbUtil.safeLiteral(jtbh) + "%'  or  个人编码  like '%" +  DbUtil.safeLiteral(jtbh) + "%' )"+tj);
            // Rounds up: 61 rows give 3 pages, 60 give 2, and 0 give 0.
            if (total % pagesize > 0) {
                pagecount = total / pagesize + 1;
            } else {
                pagecount = total / pagesize;
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogUtils.showDialog(getContext(), e.getMessage(), R.drawable.icon_tip);
        }
        return dcdxList;
    }

    @Override
    protected void initListeners() {
        // Uses mAdapter, which initViews creates, so it must run after initViews.
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes dcdxInfos, which holds the same rows as the adapter.
                DcdxInfo dcdxInfo=dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                startCheck1(dcdxInfo);
            }
        });
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdxInfo=dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                // Kept so that the popup's actions apply to this row.
                currentDcdxInfo=dcdxInfo;
                mMenuPopupTo.showUp(itemView);
            }
        });
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScan();
            }
        });
    }

    private void startMain(DcdxInfo dcdxInfo) {
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type","GR");
        intent.putExtra("code", dcdxInfo.getUid());
        intent.putExtra("url", "st.html");
        // Main2Activity returns under MAIN_REQUEST_CODE, so onActivityResult reloads the list 300
        // ms after it closes.
        startActivityForResult(intent, MAIN_REQUEST_CODE);
    }

    private void startDialog(DcdxInfo dcdxInfo,String msg) {
        new MaterialDialog.Builder(getContext())
            .title("提示")
            .content(msg)
            .iconRes(R.drawable.icon_tip)
            .positiveText(R.string.lab_yes)
            .negativeText(R.string.lab_no)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    startCheck2(dcdxInfo);
                }
             })
            .show();
    }

    private void startCheck1(DcdxInfo dcdxInfo) {
        // The "已存在" marker comes from tranWcPad in query.
        if (dcdxInfo.getCz().contains("已存在")) {
            startDialog(dcdxInfo,"体格检查在其他PAD存在，再录入将会重复，不建议打开!");
        }else{
            startCheck2(dcdxInfo);
        }
    }

    private void startCheck2(DcdxInfo dcdxInfo){
        startMain(dcdxInfo);
    }

    private void initMenuPopup(){
        mMenuPopup=new XUISimplePopup<>(getContext(),menuItems).create(700,new XUISimplePopup.OnPopupItemClickListener() {
            @Override
            public void onItemClick(XUISimpleAdapter adapter, AdapterItem item, int position) {
                menuChange(item.getTitle().toString());
            }
        });

        mMenuPopupTo=new XUISimplePopup<>(getContext(),menuItemsTo).create(400,new XUISimplePopup.OnPopupItemClickListener() {
            @Override
            public void onItemClick(XUISimpleAdapter adapter, AdapterItem item, int position) {
                menuChangeTo(item.getTitle().toString());
            }
        });
    }

    private void menuChange(String menu) {
        if (menu.equals("下载数据")) {
            // Each page opened here returns under MAIN_REQUEST_CODE, so onFragmentResult reloads
            // the list when the user comes back.
            openNewPageForResult(UMenu1Fragment.class, false,MAIN_REQUEST_CODE);
        }
        if (menu.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class, false,MAIN_REQUEST_CODE);
        }
        if (menu.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class, false,MAIN_REQUEST_CODE);
        }
        if (menu.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class, true,MAIN_REQUEST_CODE);
        }
        if (menu.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, true,MAIN_REQUEST_CODE);
        }
        if (menu.equals("删除问卷")) {
            openNewPageForResult(UMenu6Fragment.class, true,MAIN_REQUEST_CODE);
        }
        if (menu.equals("检查更新")) {
            // Checking for updates opens no page, so no reload follows.
            Utils.checkUpdate(getContext(), true);
        }
    }

    private void menuChangeTo(String menu) {
        // The tag has the form "uid&pageName" and is sent under the key "code"; when no row has
        // been touched yet, the uid part is empty.
        String tag=currentDcdx+"&"+getPageName();
        if (menu.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, "code",tag,MAIN_REQUEST_CODE);
        }
        if (menu.equals("删除问卷")) {
            openNewPageForResult(UMenu6Fragment.class, "code",tag,MAIN_REQUEST_CODE);
        }
    }

    private void openScan() {
        // Scanning needs dcdcode from 系统设置表; when it is empty, a dialog is shown instead of the
        // scanner.
        if (DbUtil.isEmpty(dcdcode)) {
            DialogUtils.showDialog(getContext(), "平板尚未注册！");
        } else {
            // The result arrives in onActivityResult under SCANNING_REQUEST_CODE.
            CustomCaptureActivity.start(this, SCANNING_REQUEST_CODE, R.style.XQRCodeTheme_Custom);
        }
    }

    private void scanAdd(String code) {
        // Accepts only 18-character codes that begin with "22"; any other code gets an error
        // toast.
        if (code.startsWith("22") && code.length() == 18) {
            int villagesize=DbUtil.getsl(MainActivity.database,"select count(*) from 村居信息表");
            // With 村居信息表 empty, no village can be matched, so the user is told to download data
            // first.
            if (villagesize == 0) {
                XToastUtils.error("请先下载数据");
            }else{
                int sl=DbUtil.getsl(MainActivity.database,"select count(*) from 调查对象表 where 个人编码=?",new String[]{code});
                // Inserts a placeholder subject only when no row has this 个人编码, so scanning the
                // same code twice adds just one row.
                if(sl==0) {
                    String guid = DbUtil.guid();
                    ContentValues cv = new ContentValues();
                    cv.put("个人编码", code);
                    cv.put("个人编码gid", code);
                    cv.put("姓名", "");
                    cv.put("性别", "");
                    //查村居信息
                    Cursor c = MainActivity.database.rawQuery("select * from 村居信息表 where 村居代码=? limit 1", new String[]{code.substring(2,14)});
                    if (c.moveToFirst()) {
                        cv.put("监测点代码", c.getString(c.getColumnIndex("监测点代码")));
                        cv.put("监测点名称", c.getString(c.getColumnIndex("监测点名称")));
                        cv.put("乡镇代码", c.getString(c.getColumnIndex("乡镇代码")));
                        cv.put("乡镇名称", c.getString(c.getColumnIndex("乡镇名称")));
                        cv.put("村居代码", c.getString(c.getColumnIndex("村居代码")));
                        cv.put("村居名称", c.getString(c.getColumnIndex("村居名称")));
                    }
                    DbUtil.gbcursor(c);
                    cv.put("gid", guid);
                    // gid and PC both get the same generated guid.
                    cv.put("PC", guid);
                    MainActivity.database.insert("调查对象表", null, cv);
                }
                // Setting the text fires the TextWatcher, which reruns initData with this code as
                // the search filter.
                etCode.setText(code);
            }
        } else {
            XToastUtils.error("请扫描现场个人登记表中的二维码");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SCANNING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // Strips the U+FEFF byte order mark before the text becomes the search filter.
                // Setting the text reloads the list through the TextWatcher.
                String qr = bundle.getString("result_data").replace("\ufeff", "");
                etCode.setText(qr);
            }
        }
        if (requestCode == MAIN_REQUEST_CODE) {
            // Posts the reload 300 ms later on the shared handler instead of running it at once.
            HandlerAction.HANDLER.postDelayed(()-> initData(),300);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Pages opened from menuChange and menuChangeTo come back here with MAIN_REQUEST_CODE.
        if (requestCode==MAIN_REQUEST_CODE) {
            initData();
        }
        if (requestCode == ADD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The returned "id" becomes the search text, which reruns the query through the
            // TextWatcher.
            String result = data.getStringExtra("id");
            //返回登记卡全码
            etCode.setText(result);
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
