/*
 * Shows a paged, filterable list of survey subjects from the local database and sends taps to a
 * sign-in page. initArgs loads town and village names. initViews then builds the title menus,
 * three drop-down filters, the search box and the load-more list, reads the device and site
 * settings, and runs initData. Every filter change, search edit or return from a child page calls
 * initData, which resets to page 1 and refills the shared dcdxInfos list through query; load-more
 * appends later pages to the same list. Item taps index dcdxInfos by position, so it must mirror
 * the adapter's rows.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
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
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xaop.aspectj.SingleClickAspectJ;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.xuexiang.xui.widget.spinner.DropDownMenu;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxView7ListAdapter;
import com.telvenix.quest.adapter.dropdown.CityDropDownAdapter;
import com.telvenix.quest.adapter.dropdown.ListDropDownAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.base.BaseFragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 调查对象Fragment
 */
@Page(anim = CoreAnim.present, name = "签到和知情同意书")
public class HomeDcdx3Fragment extends BaseFragment {

    /**
     * These titles are also the dispatch keys: menuChange compares them by string equality, so a
     * renamed title must be renamed in its branch too.
     */
    public static AdapterItem[] menuItems = new AdapterItem[]{
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb),
    };

    /**
     * Long-press menu for one row; menuChangeTo matches these titles against its branches and acts
     * on currentDcdx, the uid set just before the popup opens.
     */
    public static AdapterItem[] menuItemsTo = new AdapterItem[]{
            new AdapterItem("取消认证", R.mipmap.icon_menu_sc),
            new AdapterItem("重新上传", R.mipmap.icon_menu_up),
            new AdapterItem("知情同意书", R.mipmap.icon_home_tq),
    };

    /**
     * Package-visible so MenuTextAction and MenuImageAction can open it from the title bar.
     */
    XUISimplePopup mMenuPopup;

    private XUISimplePopup mMenuPopupTo;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.btnScan)
    SuperButton btnScan;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;

    /**
     * Paging state shared by query and the load-more listener: pagenow is 1-based, pagecount is
     * recomputed from total on each query, and pagesize sets the LIMIT.
     */
    private int pagenow = 1;
    private int pagecount = 0;
    private int pagesize = 30;
    private int total = 0;

    /**
     * Both are filled once in initViews from settings tables; pad feeds each row's
     * completion-device text, and an empty dcdcode blocks openScan.
     */
    String pad = "";
    String dcdcode = "";

    /* 扫描后返回码 */
    private static final int SCANNING_REQUEST_CODE = 1;
    /* 主页资料请求码 */
    private static final int MAIN_REQUEST_CODE = 1;
    /**
     * Only onFragmentResult checks this code, putting the returned "id" extra into the search box.
     */
    private static final int ADD_REQUEST_CODE = 200;

    /**
     * currentDcdx holds the uid of the last tapped or long-pressed row; the filter strings start
     * empty or as "全部", which query treats as no filter.
     */
    String currentDcdx="";
    String currentCity="";
    String currentWJStatus="全部";
    String currentUPStatus="全部";
    private String[] mCitys;
    private String[] mWJStatuss;
    private String[] mUPStatuss;

    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;

    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;

    @Override
    protected TitleBar initTitle() {
        // Two title-bar actions, one text and one icon, both open the same main menu popup.
        TitleBar titleBar = super.initTitle();
        titleBar.addAction(new MenuTextAction(this, "菜单"));
        titleBar.addAction(new MenuImageAction(this, R.drawable.ic_navigation_more));
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx7;
    }

    @Override
    protected void initArgs() {
        // "不限" is prepended before the database names, so index 0 of mCitys always means no town
        // filter.
        List<String> cityList = GetDataCity();
        mCitys = cityList.toArray(new String[cityList.size()]);
        mWJStatuss=ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss=ResUtils.getStringArray(R.array.upstatus_entry);
    }

    private String[] mHeaders = {"选择村居", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();


    /**
     * Needs mCitys, mWJStatuss and mUPStatuss already filled by initArgs; the three list views are
     * added in header order because DropDownMenu pairs mHeaders with mPopupViews by index.
     */
    private void initSearchMenu() {
        ListView cityView = new ListView(getContext());
        mCityAdapter =new CityDropDownAdapter(getContext(), mCitys);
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

        //init popupviews
        mPopupViews.add(cityView);
        mPopupViews.add(wjstatusView);
        mPopupViews.add(upstatusView);

        //add item click event
        cityView.setOnItemClickListener((parent, view, position, id) -> {
            // Choosing "不限" clears the filter, because query's pattern then becomes just '%',
            // which matches every row; at position 0 the tab label reverts to its header.
            currentCity = mCitys[position].equals("不限")?"":mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        wjstatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry is mapped to "全部", for which query adds no condition.
            currentWJStatus = mWJStatuss[position].equals("")? "全部":mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        upstatusView.setOnItemClickListener((parent, view, position, id) -> {
            currentUPStatus = mUPStatuss[position].equals("")? "全部":mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    private DcdxView7ListAdapter mAdapter;

    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();
        btnScan.setText("开始签到");
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including setText from a scan or a page result, reloads from page 1.
                initData();
            }
        });
        WidgetUtils.initRecyclerView(mRecyclerView);
        if (!SystemUtil.isTablet(getContext())) {
            mRecyclerView.setAdapter(mAdapter = new DcdxView7ListAdapter());
        } else {
            mRecyclerView.setAdapter(mAdapter = new DcdxView7ListAdapter());
        }
        // Only pull-up loading is used; the list is refreshed in code by initData.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false); //是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When the last page is already shown, this stops without querying. Otherwise it
                // fetches the next page, appends it to dcdxInfos and to the adapter in step, and
                // marks the end if that page was the last.
                if(pagenow==pagecount){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    pagenow = pagenow + 1;
                    List<DcdxInfo> datas = query(etCode.getText().toString().trim(),currentCity,pad);
                    dcdxInfos.addAll(datas);
                    mAdapter.loadMore(datas);
                    if(pagenow==pagecount){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        // 1000 is the delay in milliseconds before the footer closes.
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }
        });
        // Read before initData so the first query already has pad.
        pad = DbUtil.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
        dcdcode = DbUtil.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表");
        initData();
    }

    private List<String> GetDataCity(){
        List<String> cityList =new ArrayList<>();
        cityList.add("不限");
        // Village names are grouped and ordered by 名称; the cursor is closed through
        // DbUtil.gbcursor after the loop.
        Cursor c=MainActivity.database.query("V_乡镇村居",null,"",null,"名称",null,"名称");
        while (c.moveToNext()){
            cityList.add(c.getString(c.getColumnIndex("名称")));
        }
        DbUtil.gbcursor(c);
        return cityList;
    }

    private void initData(){
        // Resets to page 1 and replaces dcdxInfos rather than appending; resetNoMoreData
        // re-enables load-more after an earlier end-of-data state.
        mLlStateful.showLoading();
        pagenow=1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentCity,pad));
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        if(dcdxInfos.size()==0){
            mLlStateful.showEmpty("未查询到数据");
        }else {
            mLlStateful.showContent();
        }
    }

    /**
     * Shared backing list for click lookups: initData replaces it, the load-more listener appends
     * to it, and the adapter receives the same rows.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    /**
     * Builds one WHERE clause from the town filter xz, the search text jtbh and the two status
     * filters, then reads one page ordered by 个人编码. It then counts all matching rows with the same
     * clause to set total and pagecount.
     */
    public List<DcdxInfo> query(String jtbh,String xz,String pad) {
        List<DcdxInfo> dcdxList = new ArrayList<>();
            try {
                String tj = "";
                // "未完成" excludes both completed rows and rows marked "无"; "已完成" keeps only
                // completed ones.
                if (currentWJStatus.equals("未完成")){
                    tj+= " and 签到表完成!='已完成' and 签到表完成!='无' ";
                }else if (currentWJStatus.equals("已完成")) {
                    tj += " and 签到表完成='已完成' ";
                }
                // The upload filters apply only to completed sign-ins; 签到表上传 = 0 means uploaded,
                // which matches the row mapping below.
                if (currentUPStatus.equals("未上传")) {
                    tj += " and 签到表上传!=0 and 签到表完成='已完成' ";
                }else if(currentUPStatus.equals("已上传")) {
                    tj += " and 签到表上传=0 and 签到表完成='已完成' ";
                }
                // Uses SQLite's "offset,count" form; for example, pagenow 3 with pagesize 30 gives
                // "60,30".
                String limit =Integer.toString((pagenow-1)*pagesize)+","+Integer.toString(pagesize);
                // The town part matches rows whose town-plus-village text ends with xz, since only
                // a leading % is added; the search text matches anywhere in the name or the
                // personal code.
                Cursor c = MainActivity.database.query("V_调查对象表", null, " ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" + DbUtil.safeLiteral(jtbh) + "%'  or  个人编码  like '%" +DbUtil.safeLiteral(jtbh) + "%' )" + tj, null,null,null,"个人编码",limit);
                while (c.moveToNext()) {
                    DcdxInfo dcdxInfo = new DcdxInfo();
                    String tjdx = c.getString(c.getColumnIndex("个人编码"));
                    String xm = c.getString(c.getColumnIndex("姓名"));
                    String xb = c.getString(c.getColumnIndex("性别"));
                    String qrxm = c.getString(c.getColumnIndex("认证姓名"));
                    String qrzj = c.getString(c.getColumnIndex("认证身份证号"));
                    String cx = c.getString(c.getColumnIndex("采血编码"));
                    String qz = c.getString(c.getColumnIndex("知情同意书完成"));
                    qz = ProjectUtil.tranWjStatus(qz);
                    String wcstatus = c.getString(c.getColumnIndex("签到表完成"));
                    String wcpad = c.getString(c.getColumnIndex("签到表完成PAD"));

                    wcstatus = ProjectUtil.tranWjStatus(wcstatus);
                    // Upload status is set only for rows whose completion status is something
                    // other than "无"; other rows leave it unset.
                    if(!DbUtil.isEmpty(wcstatus)&&!wcstatus.equals("无")){
                        if(c.getString(c.getColumnIndex("签到表上传")).equals("0")){
                            dcdxInfo.setUpStatus("已上传");
                        }else{
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                    dcdxInfo.setUid(tjdx);
                    dcdxInfo.setSex(xb);
                    // The display name is the converted code in brackets, followed by the person's
                    // name.
                    dcdxInfo.setName("[" + ProjectUtil.tranNewCode(tjdx, "") + "] " + xm);
                    dcdxInfo.setCz(ProjectUtil.tranWcPad(wcpad, pad));
                    dcdxInfo.setStatus(wcstatus);
                    // img0 carries the plain name, which openScan later sends as "name".
                    dcdxInfo.setImg0(xm);
                    dcdxInfo.setImg1(qrxm);
                    dcdxInfo.setImg2(qrzj);
                    dcdxInfo.setImg3(cx);
                    dcdxInfo.setImg4(qz);
                    dcdxList.add(dcdxInfo);
                }
                DbUtil.gbcursor(c);
                total = DbUtil.getsl(MainActivity.database, "select count(*) from V_调查对象表 where ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" + DbUtil.safeLiteral(jtbh) + "%'  or  个人编码  like '%" +DbUtil.safeLiteral(jtbh) + "%' )" + tj);
                // Ceiling division: a total of 65 gives 2 full pages plus a remainder of 5, so 3
                // pages; 60 gives 2; 0 gives 0.
                if (total%pagesize > 0) {
                    pagecount = total / pagesize + 1;
                } else {
                    pagecount = total / pagesize;
                }
            } catch (Exception ex) {
                // On failure the error is shown in a dialog and the rows read so far are returned;
                // total and pagecount keep their old values if the count was not reached.
                ex.printStackTrace();
                DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
            }

        return dcdxList;
    }

    @Override
    protected void initListeners() {

        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes dcdxInfos, so this list must match the adapter's rows.
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx=dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx=dcdxInfo.getUid();
                // currentDcdx is set first because menuChangeTo reads it when a popup item is
                // chosen.
                mMenuPopupTo.showUp(itemView);
            }
        });
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no preselected person, so the auth page opens without parameters.
                openScan(null);
            }
        });
    }

    /**
     * Confirmation for a record that also exists on another device; only the positive button
     * continues to startMain.
     */
    private void startDialog(DcdxInfo dcdxInfo){
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("签到和知情同意书在其他PAD存在，再录入将会重复，不建议打开!")
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes)
                .negativeText(R.string.lab_no)
                .onPositive((dialog, which) ->
                        startMain(dcdxInfo)
                ).show();
    }

    private void startCheck(DcdxInfo dcdxInfo){
        // getCz comes from ProjectUtil.tranWcPad; any text containing "已存在" goes through the
        // confirmation dialog first.
        if(dcdxInfo.getCz().contains("已存在")){
            startDialog(dcdxInfo);
        }else {
            startMain(dcdxInfo);
        }
    }

    private void startMain(DcdxInfo dcdxInfo) {
        String status = dcdxInfo.getStatus();
        // A subject who has already signed in gets a warning and is not reopened.
        if (status.equals("已完成")) {
            XToastUtils.warning("该调查对象已签到！");
            return;
        }
        openScan(dcdxInfo);
    }

    private void initMenuPopup() {
        // Both popups pass the tapped item's title text to their dispatch method.
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems)
                .create(700, (adapter, item, position) -> {
                    menuChange(item.getTitle().toString());
                });
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo)
                .create(400, (adapter, item, position) -> {
                    menuChangeTo(item.getTitle().toString());
                });
    }

    /**
     * Each page branch opens with MAIN_REQUEST_CODE, so returning reloads the list through
     * onFragmentResult; "检查更新" instead runs the update check directly.
     */
    private void menuChange(String menu)
    {
        if(menu.equals("下载数据")){
            openNewPageForResult(UMenu1Fragment.class, false, MAIN_REQUEST_CODE);
        }
        if(menu.equals("上传数据")){
            openNewPageForResult(UMenu2Fragment.class, false, MAIN_REQUEST_CODE);
        }
        if(menu.equals("上传文件")){
            openNewPageForResult(UMenu3Fragment.class, false, MAIN_REQUEST_CODE);
        }
        if(menu.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class, true, MAIN_REQUEST_CODE);
        }
        if(menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class, true, MAIN_REQUEST_CODE);
        }
        if(menu.equals("删除问卷")){
            openNewPageForResult(UMenu6Fragment.class, true, MAIN_REQUEST_CODE);
        }
        if(menu.equals("检查更新")) {
            Utils.checkUpdate(getContext(), true);
        }
    }
    private void menuChangeTo(String menu)
    {
        // Passes the selected uid and the page name joined by "&", e.g. "A001&" followed by
        // getPageName().
        String selectdcd=currentDcdx+"&"+getPageName();
        if(menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class, "code", selectdcd, MAIN_REQUEST_CODE);
        }
        if(menu.equals("取消认证")){
            openNewPageForResult(UMenu6Fragment.class, "code", selectdcd, MAIN_REQUEST_CODE);
        }
        if(menu.equals("重新上传")) {
            // Clears zt on both forms for this person, and deletes every upload record whose path
            // contains the uid anywhere, before opening the upload page for that person.
            MainActivity.database.execSQL("update 签到表 set zt=0 where 个人编码=?", new String[]{currentDcdx});
            MainActivity.database.execSQL("update 知情同意书 set zt=0 where 个人编码=?", new String[]{currentDcdx});
            MainActivity.database.execSQL("delete from 上传记录 where path like ?", new String[]{"%"+currentDcdx+"%"});
            openNewPageForResult(UMenu2Fragment.class, "code", selectdcd, MAIN_REQUEST_CODE);
        }
        if(menu.equals("知情同意书")) {
            // Opens the consent page with the bare uid rather than the "&" form.
            openNewPageForResult(HomeDcdx0Fragment.class, "code", currentDcdx, MAIN_REQUEST_CODE);
        }
    }


    private void openScan(DcdxInfo dcdxInfo) {
        // Without a site code the device counts as unregistered and no page opens.
        if(DbUtil.isEmpty(dcdcode)){
            DialogUtils.showDialog(getContext(), "平板尚未注册！");
        }else {
            if (dcdxInfo == null) {
                openNewPageForResult(HomeAuthFragment.class, false, MAIN_REQUEST_CODE);
            } else {
                // Passes the selected person's name and code as a "params" map.
                Map<String, String> map = new HashMap<>();
                map.put("name", dcdxInfo.getImg0());
                map.put("code", dcdxInfo.getUid());
                openNewPageForResult(HomeAuthFragment.class, "params", map, MAIN_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        // Strips U+FEFF byte-order marks from the scanned text before it goes into the search box,
        // and the text watcher then reloads the list.
        if (requestCode == SCANNING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                //获取扫描得到的条形码
                Bundle bundle = data.getExtras();
                String qr = bundle.getString("result_data");
                qr = qr.replace("\ufeff", "");
                etCode.setText(qr);
            }
        }
        // A return with MAIN_REQUEST_CODE reloads the list whatever the result code.
        if (requestCode == MAIN_REQUEST_CODE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MAIN_REQUEST_CODE) {
            initData();
        }
        if (requestCode == ADD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("id");
                etCode.setText(result);
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Title-bar text action that keeps its fragment so a click can open the fragment's main menu
     * popup; every click passes through the SingleClick aspect first.
     */
    static class MenuTextAction extends TitleBar.TextAction {

        final HomeDcdx3Fragment fragment;

        MenuTextAction(HomeDcdx3Fragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        @SingleClick
        public void performAction(View view) {
            // Builds a join point for this call, wraps the body and its arguments in
            // PerformActionClosure, and hands both to SingleClickAspectJ, which decides whether
            // the closure runs.
            try {
                JoinPoint joinPoint = Factory.makeJP(performActionStaticPart, this, this, view);
                SingleClickAspectJ aspect = SingleClickAspectJ.aspectOf();
                ProceedingJoinPoint proceedingJoinPoint = (new PerformActionClosure(new Object[]{this, view, joinPoint})).linkClosureAndJoinPoint(69648);
                // The annotation is read by reflection once per class and cached in the static
                // field.
                SingleClick annotation = singleClickAnnotation;
                if (annotation == null) {
                    annotation = MenuTextAction.class.getDeclaredMethod("performAction", View.class).getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                aspect.aroundJoinPoint(proceedingJoinPoint, annotation);
            } catch (Throwable throwable) {
                // Any throwable, checked or not, is rethrown as is, without wrapping.
                throw sneakyThrow(throwable);
            }
        }

        // Body of performAction, invoked by the AspectJ closure once the click is let through
        static final void performActionBody(MenuTextAction action, View view, JoinPoint joinPoint) {
            action.fragment.mMenuPopup.showDown(view);
        }

        // Rethrows any throwable unchecked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Static join-point data is built once in the static initializer, before any click.
         */
        private static SingleClick singleClickAnnotation;
        private static JoinPoint.StaticPart performActionStaticPart = null;

        static {
            initJoinPoints();
        }

        /**
         * Describes performAction's public signature for the join point; the class and parameter
         * names must match the method as declared.
         */
        private static void initJoinPoints() {
            Factory factory =new Factory("HomeDcdx3Fragment.java", MenuTextAction.class);
            performActionStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "performAction", "com.telvenix.quest.fragment.homes.HomeDcdx3Fragment$MenuTextAction", "android.view.View", "view", "", "void"),
                    124
            );
        }

        /**
         * run ignores its args and reads the captured state in the order performAction stored it:
         * action, view, join point.
         */
        public static class PerformActionClosure extends AroundClosure {
            public PerformActionClosure(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                MenuTextAction.performActionBody(
                        (MenuTextAction) state[0],
                        (View) state[1],
                        (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Icon counterpart of MenuTextAction with the same click path; it opens the same popup.
     */
    static class MenuImageAction extends TitleBar.ImageAction {

        final HomeDcdx3Fragment fragment;

        MenuImageAction(HomeDcdx3Fragment fragment, int drawable) {
            super(drawable);
            this.fragment = fragment;
        }

        @Override
        @SingleClick
        public void performAction(View view) {
            // Same flow as MenuTextAction.performAction, using this class's own closure and static
            // join point.
            try {
                JoinPoint joinPoint = Factory.makeJP(performActionStaticPart, this, this, view);
                SingleClickAspectJ aspect = SingleClickAspectJ.aspectOf();
                ProceedingJoinPoint proceedingJoinPoint = (new PerformActionClosure(new Object[]{this, view, joinPoint})).linkClosureAndJoinPoint(69648);
                // The SingleClick annotation is read by reflection once and kept in
                // singleClickAnnotation for later clicks.
                SingleClick annotation = singleClickAnnotation;
                if (annotation == null) {
                    annotation = MenuImageAction.class.getDeclaredMethod("performAction", View.class).getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                aspect.aroundJoinPoint(proceedingJoinPoint, annotation);
            } catch (Throwable throwable) {
                // Checked throwables such as a reflection failure escape unwrapped.
                throw sneakyThrow(throwable);
            }
        }

        // Body of performAction, invoked by the AspectJ closure once the click is let through
        static final void performActionBody(MenuImageAction action, View view, JoinPoint joinPoint) {
            action.fragment.mMenuPopup.showDown(view);
        }

        // Rethrows any throwable unchecked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static SingleClick singleClickAnnotation;
        private static JoinPoint.StaticPart performActionStaticPart = null;

        static {
            // Runs when the class loads, so performActionStaticPart exists before the first click
            // builds a join point.
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory =new Factory("HomeDcdx3Fragment.java", MenuImageAction.class);
            performActionStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "performAction", "com.telvenix.quest.fragment.homes.HomeDcdx3Fragment$MenuImageAction", "android.view.View", "view", "", "void"),
                    131
            );
        }

        /**
         * The state array must keep the order action, view, join point, matching the array built
         * in performAction.
         */
        public static class PerformActionClosure extends AroundClosure {
            public PerformActionClosure(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                MenuImageAction.performActionBody(
                        (MenuImageAction) state[0],
                        (View) state[1],
                        (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
