/*
 * Lists survey subjects from the shared local database for the "知情同意书" page, 30 rows at a time,
 * filtered by the etCode text field and three drop-down menus, and lets the user photograph or
 * view each subject's form pages. Each filter change and each edit of etCode calls initData, which
 * resets to page one and calls query. Load-more calls query again with pagenow raised, and every
 * query call both returns one page and recomputes total and pagecount. Tapping an item sets
 * currentDcdx and goes through startCheck and startMain to the camera or the image preview. Camera
 * and signature results return under TQ_REQUEST_CODE and insert or update the 知情同意书 row for
 * currentDcdx, so that field must already name the tapped subject.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.king.signature.PaintActivity;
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
import com.xuexiang.xaop.annotation.Permission;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.xuexiang.xui.widget.spinner.DropDownMenu;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxView6ListAdapter;
import com.telvenix.quest.adapter.dropdown.CityDropDownAdapter;
import com.telvenix.quest.adapter.dropdown.ListDropDownAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.adapter.entity.ImageViewInfo;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.fragment.expands.camera.Camera2Activity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Page(name = "知情同意书", anim = CoreAnim.present)
public class HomeDcdx0Fragment extends BaseFragment {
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx6;
    }

    /**
     * Request codes route the returned results: MAIN reloads the list, TQ stores a captured image
     * name, and ADD copies a returned id into the search field.
     */
    private static final int MAIN_REQUEST_CODE = 1;
    private static final int TQ_REQUEST_CODE = 100;
    private static final int ADD_REQUEST_CODE = 200;

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // Both title actions read fragment.mMenuPopup only when clicked, so the popup only needs
        // to exist by the time of the first click.
        titleBar.addAction(new MenuTextAction(this, "菜单"));
        titleBar.addAction(new MenuImageAction(this, R.drawable.ic_navigation_more));
        return titleBar;
    }

    /**
     * pad is this device's name and is passed to query to build each row's Cz text. An empty
     * dcdcode makes openScan refuse to start the scanner.
     */
    String pad = "", dcdcode = "";

    private DcdxView6ListAdapter mAdapter;
    /**
     * An empty currentCity adds nothing to the village pattern, so every row matches it. "全部"
     * makes query add no status condition. currentDcdx holds the uid of the last tapped or
     * long-pressed item, and the delete menu and the TQ result both use it.
     */
    String currentDcdx = "", currentCity = "", currentWJStatus = "全部", currentUPStatus = "全部";
    DcdxInfo currentDcdxInfo = null;
    /**
     * Kept in the same order as the adapter's items, so click positions from the adapter can index
     * into it. initData and load-more must update both lists together.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    @Override
    protected void initArgs() {
        // Reads the village names from the database here, so MainActivity.database must already be
        // open. GetDataCity puts "不限" first, which gives the "no filter" entry position 0.
        List<String> dca = GetDataCity();
        mCitys = dca.toArray(new String[dca.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);

        // A "code" argument pre-fills the search field, so the list is filtered by that code when
        // initData runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("code")) {
                String code = bundle.getString("code");
                etCode.setText(code);
            }
        }
    }

    /**
     * pagenow is 1-based. pagecount and total are rewritten by every query call.
     */
    private int pagenow = 1, pagecount = 0, pagesize = 30, total = 0;

    //region 搜索界面
    private String[] mCitys;
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;
    private String[] mUPStatuss;
    private String[] mWJStatuss;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    /**
     * These header texts come back on a tab whenever its first entry, position 0, is picked.
     */
    private String[] mHeaders = {"选择村居", "完成状态", "上传状态"};

    /**
     * The popup views must be added in the same order as mHeaders, because setDropDownMenu pairs
     * them by index.
     */
    private List<View> mPopupViews = new ArrayList<>();

    //初始化查询菜单
    private void initSearchMenu() {
        //菜单查询
        //========city
        final ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);

        //========status
        final ListView WJStatusView = new ListView(getContext());
        WJStatusView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        WJStatusView.setAdapter(mWJStatusAdapter);

        final ListView UPStatusView = new ListView(getContext());
        UPStatusView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        UPStatusView.setAdapter(mUPStatusAdapter);

        //init popupviews
        mPopupViews.add(cityView);
        mPopupViews.add(WJStatusView);
        mPopupViews.add(UPStatusView);

        //add item click event======city
        cityView.setOnItemClickListener((parent, view, position, id) -> {
            // "不限" becomes an empty filter. The tab shows its header again at position 0, or else
            // the chosen name. The menu is closed before the reload.
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        WJStatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry in the resource array is mapped to "全部", which query treats as no
            // completion filter.
            currentWJStatus = mWJStatuss[position].equals("") ? "全部" : mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        UPStatusView.setOnItemClickListener((parent, view, position, id) -> {
            // Same mapping as the completion filter, applied to upload status.
            currentUPStatus = mUPStatuss[position].equals("") ? "全部" : mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        //init mDropDownMenu
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    //endregion

    @Override
    protected void initViews() {
        //创建弹窗
        initMenuPopup();
        //搜索
        initSearchMenu();
        // Any change to etCode, whether typed or set by a scan, an argument or a page result, runs
        // a full reload.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke resets paging to page one and runs the query again.
                initData();
            }
        });
        //=============================================
        WidgetUtils.initRecyclerView(mRecyclerView);
        if (!SystemUtil.isTablet(getContext())) {
            mAdapter = new DcdxView6ListAdapter();
            mRecyclerView.setAdapter(mAdapter);
        } else {

            mAdapter = new DcdxView6ListAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        // Pull-to-refresh is off, so new pages come only from the footer. Loading more is also
        // disabled while the first page does not fill the screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Example: with total 65, pagecount is 3. Two loads bring pagenow to 3, and after
                // that the footer only reports that there is no more data.
                if (pagenow == pagecount) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    pagenow++;
                    // query reads pagenow to compute its offset and also recomputes pagecount, so
                    // a change in matching rows during paging changes the last page.
                    List<DcdxInfo> more = query(etCode.getText().toString().trim(), currentCity, pad);
                    // The new rows are appended to both dcdxInfos and the adapter so that click
                    // positions stay aligned.
                    dcdxInfos.addAll(more);
                    mAdapter.loadMore(more);
                    if (pagenow == pagecount) {
                        refreshlayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // The footer is closed after a 1000 ms delay.
                        refreshlayout.finishLoadMore(1000);
                    }
                }
            }
        });

        // Both settings are read before the first initData, so the first query already has pad.
        pad = DbUtil.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
        dcdcode = DbUtil.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表");
        initData();
    }

    /**
     * Groups by 名称 and orders by 名称, so each village name appears once in sorted order after the
     * leading "不限".
     */
    private List<String> GetDataCity() {
        List<String> dca = new ArrayList<>();
        dca.add("不限");
        Cursor cursor = MainActivity.database.query("V_乡镇村居", null, "",
                null, "名称", null, "名称");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("名称"));
            dca.add(name);
        }
        DbUtil.gbcursor(cursor);
        return dca;
    }

    /**
     * Shows the loading state, then replaces the whole list with page one. resetNoMoreData lets
     * the footer load again after an earlier filter had run out of pages.
     */
    private void initData() {
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(), currentCity, pad));
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        // With no rows, the empty state and its message replace the list.
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("未查询到数据");
        } else {
            mLlStateful.showContent();
        }
    }

    /**
     * Builds one WHERE clause from the village pattern xz, the search text and the two status
     * fields. It reads page pagenow ordered by 个人编码, then counts all matches to set total and
     * pagecount. On an exception it shows the message in a dialog and returns the rows read so
     * far, and total and pagecount keep their old values if the count did not run.
     */
    public List<DcdxInfo> query(String search, String xz, String pad) {
        List<DcdxInfo> dcdxList = new ArrayList<>();
        try {
            String tj = "";
            // "未完成" leaves out both '已完成' and '无'. Both upload filters also require '已完成', where
            // 上传=0 means uploaded and any other value means not uploaded.
            if (currentWJStatus.equals("未完成")) {
                tj += " and 知情同意书完成!='已完成' and 知情同意书完成!='无' ";
            } else if (currentWJStatus.equals("已完成")) {
                tj += " and 知情同意书完成='已完成' ";
            }
            if (currentUPStatus.equals("未上传")) {
                tj += " and 知情同意书上传!=0 and 知情同意书完成='已完成' ";
            } else if (currentUPStatus.equals("已上传")) {
                tj += " and 知情同意书上传=0 and 知情同意书完成='已完成' ";
            }
            // SQLite limit in "offset,count" form. For example, pagenow 3 gives "60,30".
            String limit = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
            // Town and village names are joined, with null treated as ''. The pattern has '%' only
            // in front of xz, so the join must end with the chosen name. The search text may
            // appear anywhere in 姓名 or 个人编码. All three values go through DbUtil.safeLiteral before
            // they are spliced in.
            Cursor cursor = MainActivity.database.query("V_调查对象表", null,
                    " ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" + DbUtil.safeLiteral(search) + "%'  or " +
                            " 个人编码  like '%" + DbUtil.safeLiteral(search) + "%' )" + tj, null, null, null,
                    "个人编码", limit);
            while (cursor.moveToNext()) {
                DcdxInfo dcdx = new DcdxInfo();
                String uid = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String img1 = cursor.getString(cursor.getColumnIndex("第一张"));
                String img2 = cursor.getString(cursor.getColumnIndex("第二张"));

                String ztjd = cursor.getString(cursor.getColumnIndex("知情同意书完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("知情同意书完成PAD"));

                // The raw status is translated first. Upload status is set only when the
                // translated value is non-empty and not "无", and otherwise it stays unset on the
                // row.
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!DbUtil.isEmpty(ztjd) && !ztjd.equals("无")) {
                    String wjsclz = cursor.getString(cursor.getColumnIndex("知情同意书上传"));
                    if (wjsclz.equals("0")) {
                        dcdx.setUpStatus("已上传");
                    } else {
                        dcdx.setUpStatus("未上传");
                    }
                }

                dcdx.setUid(uid);
                dcdx.setSex(sex);
                // The display name puts the translated code in brackets in front of the name, for
                // example "[<code>] name".
                dcdx.setName("[" + ProjectUtil.tranNewCode(uid, "") + "] " + name);
                dcdx.setImg1(img1);
                dcdx.setImg2(img2);
                // tranWcPad receives the PAD that completed the form and this device's pad.
                // startCheck later looks for "已存在" in the result.
                dcdx.setCz(ProjectUtil.tranWcPad(wjpd, pad));

                dcdx.setStatus(ztjd);

                dcdxList.add(dcdx);
            }
            DbUtil.gbcursor(cursor);
            // Repeats the WHERE clause of the page query, so the count and the pages agree.
            String countwjs = "select count(*) from V_调查对象表 where ifnull(乡镇名称,'')||ifnull(村居名称,'') like '%" + DbUtil.safeLiteral(xz) + "' and (姓名 like '%" + DbUtil.safeLiteral(search) + "%'  or  个人编码  like '%" + DbUtil.safeLiteral(search) + "%' )" + tj;
            total = DbUtil.getsl(MainActivity.database, countwjs);
            //计算页码
            if (total % pagesize > 0) {
                pagecount = (total / pagesize) + 1;
            } else {
                pagecount = (total / pagesize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }
        return dcdxList;
    }

    @Override
    protected void initListeners() {
        // The adapter position indexes dcdxInfos, which holds the same rows in the same order.
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DcdxInfo dcdx = dcdxInfos.get(position);
                currentDcdx = dcdx.getUid();
                startCheck(dcdx);
            }
        });
        // A long press saves the item, then shows the single-entry delete popup at that item.
        // menuChangeTo uses the saved uid.
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdx = dcdxInfos.get(position);
                currentDcdx = dcdx.getUid();
                currentDcdxInfo = dcdx;
                mMenuPopupTo.showUp(itemView);
            }
        });
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScan();
            }
        });
    }

    @Permission({"android.permission-group.CAMERA", "android.permission-group.STORAGE"})
    private void startMain(DcdxInfo dcdx) {
        // PhotoOptionsListener dispatches by item text, so these content strings must match the
        // ones it compares.
        List<MaterialSimpleListItem> items = new ArrayList<>();
        items.add(new MaterialSimpleListItem.Builder(getContext())
                .content("拍照")
                .icon(R.drawable.ic_expand_camera)
                .build());
        items.add(new MaterialSimpleListItem.Builder(getContext())
                .content("查看")
                .icon(R.drawable.ic_widget_imageview)
                .build());
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(items).setOnItemClickListener(new PhotoOptionsListener(this, dcdx));
        new MaterialDialog.Builder(getContext())
                .title("选项")
                .adapter(adapter, null)
                .show();
    }

    /**
     * Builds the file name from the uid plus a suffix that contains 知情同意书1 or 知情同意书2, for example
     * uid A gives "A_知情同意书1.png". onActivityResult searches the returned path for that text to
     * pick the column.
     */
    final void openCamera(DcdxInfo dcdx) {
        List<MaterialSimpleListItem> item = new ArrayList<>();
        item.add(new MaterialSimpleListItem.Builder(getContext())
                .content("拍第一张")
                .icon(R.drawable.ic_expand_camera)
                .build());
        item.add(new MaterialSimpleListItem.Builder(getContext())
                .content("拍第二张")
                .icon(R.drawable.ic_expand_camera)
                .build());
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(item, false).setOnItemClickListener(new MaterialSimpleListAdapter.OnItemClickListener() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                String filename = dcdx.getUid() + (item.getContent().equals("拍第一张") ? "_知情同意书1.png" : "_知情同意书2.png");
                Intent intent = new Intent(getContext(), Camera2Activity.class);
                intent.putExtra("filename", filename);
                startActivityForResult(intent, TQ_REQUEST_CODE);
            }
        });
        new MaterialDialog.Builder(getContext())
                .title("选项")
                .adapter(adapter, null)
                .show();
    }

    /**
     * Gathers up to three non-empty image names, adds the getAzlyPath directory in front of each,
     * and opens the preview at the first one. If there are none, a toast is shown instead.
     */
    final void startImageViews(DcdxInfo dcdx) {
        List<ImageViewInfo> ztys = new ArrayList<>();
        String photoPath = "";
        if (!StringUtils.isEmpty(dcdx.getImg0())) {
            photoPath = ProjectUtil.getAzlyPath() + "/" + dcdx.getImg0();
            ztys.add(new ImageViewInfo(photoPath));
        }
        if (!StringUtils.isEmpty(dcdx.getImg1())) {
            photoPath = ProjectUtil.getAzlyPath() + "/" + dcdx.getImg1();
            ztys.add(new ImageViewInfo(photoPath));
        }
        if (!StringUtils.isEmpty(dcdx.getImg2())) {
            photoPath = ProjectUtil.getAzlyPath() + "/" + dcdx.getImg2();
            ztys.add(new ImageViewInfo(photoPath));
        }
        if (ztys.size() == 0) {
            XToastUtils.info("暂无照片");
        } else {
            PreviewBuilder.from(getActivity())
                    .setImgs(ztys)
                    .setSingleFling(true)
                    .setCurrentIndex(0)
                    .setProgressColor(R.color.xui_config_color_main_theme)
                    .setType(PreviewBuilder.IndicatorType.Number)
                    .start();
        }
    }

    /**
     * Only the positive button goes on to startMain. The negative button just closes the dialog.
     */
    private void startDialog(DcdxInfo dcdx, String msg) {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content(msg)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes)
                .negativeText(R.string.lab_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startMain(dcdx);
                    }
                })
                .show();
    }

    /**
     * A Cz text containing "已存在" shows a warning that must be confirmed first. Any other text goes
     * straight to the photo options.
     */
    private void startCheck(DcdxInfo dcdx) {
        if (dcdx.getCz().contains("已存在")) {
            startDialog(dcdx, "知情同意书在其他PAD存在，再录入将会重复，不建议打开!");
        } else {
            startMain(dcdx);
        }
    }

    /**
     * Package-private so that the static nested title actions can read it through their fragment
     * field.
     */
    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;
    //=================POP菜单===================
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
     * Dispatch uses the item title, so each title here must match a string tested in menuChange or
     * menuChangeTo exactly.
     */
    public static AdapterItem[] menuItemsTo = new AdapterItem[]{
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
    };

    /**
     * This equals MAIN_REQUEST_CODE, so a scan result also passes the first check in
     * onActivityResult and reloads the list.
     */
    private static final int SCANNING_REQUEST_CODE = 1;

    /**
     * Each popup hands the clicked item's title text to its dispatcher.
     */
    private void initMenuPopup() {
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems).create(700,
                (adapter, item, position) -> {
                    menuChange(item.getTitle().toString());
                });
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo).create(400,
                (adapter, item, position) -> {
                    menuChangeTo(item.getTitle().toString());
                });
    }

    /**
     * Every page is opened with MAIN_REQUEST_CODE, so returning from any of them reloads the list.
     * "检查更新" calls Utils.checkUpdate directly and opens no page.
     */
    private void menuChange(String menu) {
        if (menu.equals("下载数据")) {
            openNewPageForResult(UMenu1Fragment.class, false, MAIN_REQUEST_CODE);
        }
        if (menu.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class, false, MAIN_REQUEST_CODE);
        }
        if (menu.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class, false, MAIN_REQUEST_CODE);
        }
        if (menu.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class, true, MAIN_REQUEST_CODE);
        }
        if (menu.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, true, MAIN_REQUEST_CODE);
        }
        if (menu.equals("删除问卷")) {
            openNewPageForResult(UMenu6Fragment.class, true, MAIN_REQUEST_CODE);
        }
        if (menu.equals("检查更新")) {
            Utils.checkUpdate(getContext(), true);
        }
    }

    private void menuChangeTo(String menu) {
        // The delete page gets the uid and this page's name joined by "&". For example, uid U1
        // gives "U1&" followed by the page name.
        String code = currentDcdx + "&" + getPageName();

        if (menu.equals("删除问卷")) {
            openNewPageForResult(UMenu6Fragment.class, "code", code, MAIN_REQUEST_CODE);
        }
    }

    /**
     * The scanner starts only after dcdcode has been loaded as a non-empty value.
     */
    private void openScan() {
        if (DbUtil.isEmpty(dcdcode)) {
            DialogUtils.showDialog(getContext(), "平板尚未注册！");
            return;
        }
        CustomCaptureActivity.start(this, SCANNING_REQUEST_CODE, R.style.XQRCodeTheme_Custom);
    }

    /**
     * Accepts only 18-character codes that start with "22", and only once 村居信息表 holds rows. An
     * unknown code is inserted as a subject with blank name and sex, and the same new guid is used
     * for gid and PC. Known and new codes both end by setting etCode, which reruns the search.
     */
    private void scanAdd(String guid) {
        if (guid.startsWith("22") && guid.length() == 18) {
            if (DbUtil.getsl(MainActivity.database, "select count(*) from 村居信息表") == 0) {
                XToastUtils.error("请先下载数据");
                return;
            }
            int scount = DbUtil.getsl(MainActivity.database, "select count(*) from 调查对象表 where 个人编码=?", new String[]{guid});
            if (scount == 0) {
                String uuid = DbUtil.guid();
                ContentValues values = new ContentValues();
                values.put("个人编码", guid);
                values.put("个人编码gid", guid);
                values.put("姓名", "");
                values.put("性别", "");
                String jsql = "select * from 村居信息表 where 村居代码=? limit 1";
                // substring(2, 14) takes the 12 characters after the leading "22" as the village
                // code. If no village row matches, the location columns are left out of the
                // insert.
                Cursor cursor = MainActivity.database.rawQuery(jsql, new String[]{guid.substring(2, 14)});
                if (cursor.moveToFirst()) {
                    values.put("监测点代码", cursor.getString(cursor.getColumnIndex("监测点代码")));
                    values.put("监测点名称", cursor.getString(cursor.getColumnIndex("监测点名称")));
                    values.put("乡镇代码", cursor.getString(cursor.getColumnIndex("乡镇代码")));
                    values.put("乡镇名称", cursor.getString(cursor.getColumnIndex("乡镇名称")));
                    values.put("村居代码", cursor.getString(cursor.getColumnIndex("村居代码")));
                    values.put("村居名称", cursor.getString(cursor.getColumnIndex("村居名称")));
                }
                DbUtil.gbcursor(cursor);
                values.put("gid", uuid);
                values.put("PC", uuid);
                MainActivity.database.insert("调查对象表", null, values);
            }
            etCode.setText(guid);
        } else {
            XToastUtils.error("请扫描现场个人登记表中的二维码");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  @Nullable Intent data) {
        // Checked separately from the scan branch, so a scan result also reaches this reload.
        if (requestCode == MAIN_REQUEST_CODE) {
            initData();
        }
        if (requestCode == SCANNING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //处理扫描结果（在界面上显示）
            String qr = data.getExtras().getString("result_data").replace("\ufeff", ""); // 去除bom头

            // scanAdd adds a new code, then sets the text, which reruns the search through the watcher.
            scanAdd(qr);
        }
        // Looks up an existing 知情同意书 row for currentDcdx. With none, it inserts one whose start
        // and end times are both now. Otherwise it updates only the matching image column and sets
        // zt back to 0.
        if (requestCode == TQ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            String sql = "SELECT COUNT(*) FROM 知情同意书 WHERE 个人编码=?";
            int scount = DbUtil.getsl(MainActivity.database, sql, new String[]{currentDcdx});
            if (scount == 0) {
                String uuid = DbUtil.guid();
                // The same timestamp, in the yyyyMMddHHmmss pattern, is used as both start and end
                // time.
                String ddate = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
                ContentValues values = new ContentValues();
                values.put("个人编码", currentDcdx);
                values.put("个人编码gid", currentDcdx);
                values.put("调查开始时间", ddate);
                values.put("调查结束时间", ddate);
                // A path containing 知情同意书1 goes to 第一张, one containing 知情同意书2 goes to 第二张, and any
                // other path goes to 签名. Only the file name is stored, not the directory.
                if (path.contains("知情同意书1")) {
                    values.put("第一张", new File(path).getName());
                } else if (path.contains("知情同意书2")) {
                    values.put("第二张", new File(path).getName());
                } else {
                    values.put("签名", new File(path).getName());
                }
                values.put("gid", uuid);
                values.put("PC", uuid);
                MainActivity.database.insert("知情同意书", null, values);
                initData();
            } else {
                ContentValues values = new ContentValues();
                if (path.contains("知情同意书1")) {
                    values.put("第一张", new File(path).getName());
                } else if (path.contains("知情同意书2")) {
                    values.put("第二张", new File(path).getName());
                } else {
                    values.put("签名", new File(path).getName());
                }
                //更改知情同意书结果
                values.put("zt", 0);
                MainActivity.database.update("知情同意书", values, "个人编码=?", new String[]{currentDcdx});
                initData();
            }
            // Removes 上传记录 rows whose path contains the subject's uid anywhere, using the pattern
            // "%uid%".
            sql = "delete from 上传记录 where path like ?";
            MainActivity.database.execSQL(sql, new Object[]{"%" + currentDcdx + "%"});
        }
        // The superclass handler runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // MAIN returns from the menu pages reload the list. ADD copies the returned id into
        // etCode, and the text watcher then runs the search for it.
        if (requestCode == MAIN_REQUEST_CODE) {
            initData();
        }
        if (requestCode == ADD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //处理增加页面返回的结果
            String id = data.getStringExtra("id");
            etCode.setText(id);
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    static class MenuTextAction extends TitleBar.TextAction {
        final HomeDcdx0Fragment fragment;

        MenuTextAction(HomeDcdx0Fragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        @SingleClick
        public void performAction(View view) {
            fragment.mMenuPopup.showDown(view);
        }
    }

    /**
     * Works like MenuTextAction but shows an icon, and opens the same popup.
     */
    static class MenuImageAction extends TitleBar.ImageAction {
        final HomeDcdx0Fragment fragment;

        MenuImageAction(HomeDcdx0Fragment fragment, int iconRes) {
            super(iconRes);
            this.fragment = fragment;
        }

        @Override
        @SingleClick
        public void performAction(View view) {
            fragment.mMenuPopup.showDown(view);
        }
    }

    /**
     * Keeps the row that was chosen when the dialog was built. "查看" opens the preview, "签名" opens
     * PaintActivity, and any other text, "拍照" included, goes to openCamera.
     */
    static class PhotoOptionsListener implements MaterialSimpleListAdapter.OnItemClickListener {
        final HomeDcdx0Fragment fragment;
        final DcdxInfo dcdx;


        PhotoOptionsListener(HomeDcdx0Fragment homeDcdx0Fragment, DcdxInfo dcdxInfo) {
            fragment = homeDcdx0Fragment;
            dcdx=dcdxInfo;
        }

        @Override
        public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
            if (item.getContent().equals("查看")) {
                fragment.startImageViews(dcdx);
            } else if (item.getContent().equals("签名")) {
                String filename = dcdx.getUid() + "_" + "签名";
                // PaintActivity is given a white background, cropping, PNG output and the
                // zqtys2.png image from the getAzdbPath directory.
                Intent intent = new Intent(fragment.getContext(), PaintActivity.class);
                intent.putExtra("background", Color.WHITE);
                intent.putExtra("crop",true);
                intent.putExtra("format", "PNG");
                intent.putExtra("image", ProjectUtil.getAzdbPath()+"/zqtys2.png");
                intent.putExtra("filename", filename);

                // The fragment's camera branch stores this result too. A file name without 知情同意书1
                // or 2 is saved to 签名.
                fragment.startActivityForResult(intent, TQ_REQUEST_CODE);
            } else {
                fragment.openCamera(dcdx);
            }
        }
    }
}
