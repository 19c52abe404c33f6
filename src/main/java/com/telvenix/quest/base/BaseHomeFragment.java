/*
 * Builds a home screen that shows the subclass's pages as a three-column grid and adds a popup
 * menu of data actions to the title bar. initViews builds the popup from the shared menuItems
 * array, then fills the grid with getPageContents sorted by class path. Grid taps and popup picks
 * are both routed by comparing display labels as strings, so a label in menuItems must match the
 * literal checked in menuChange. The left title button asks the hosting MainActivity to open its
 * menu, so the fragment must live in that activity.
 */
package com.telvenix.quest.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.WidgetItemAdapter;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.fragment.utils.UMenu4Fragment;
import com.telvenix.quest.fragment.utils.UMenu5Fragment;
import com.telvenix.quest.fragment.utils.UMenu6Fragment;
import com.telvenix.quest.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *     desc  : 基于Xpage的主页框架
 * </pre>
 */
public abstract class BaseHomeFragment extends BaseFragment implements RecyclerViewHolder.OnItemClickListener<PageInfo> {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created in initViews and shown by both title-bar actions; a menu action tapped before
     * initViews runs would find it null.
     */
    XUISimplePopup mMenuPopup;

    /**
     * All six popup pages share this one code, so a returned result cannot tell which page
     * produced it.
     */
    private static final int MAIN_REQUEST_CODE = 1;

    /**
     * The popup is built from this array and menuChange matches the same titles by text, so
     * renaming an entry here means changing its literal there too.
     */
    public  static AdapterItem[] menuItems = new AdapterItem[]{
                           new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
                           new AdapterItem("上传数据", R.mipmap.icon_menu_up),
                           new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
                           new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
                           new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
                           new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
                           new AdapterItem("检查更新", R.mipmap.icon_menu_gx)};


    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle()
                .setLeftText("")
                .setLeftImageResource(R.drawable.ic_action_menu)
                .setLeftClickListener(new MenuClickListener());

        // The two menu actions appear only when the title text equals this exact label; on any
        // other title the popup exists but nothing in the bar opens it.
        if (titleBar.getCenterText().getText().toString().equals("生物样本")) {
            titleBar.addAction(new MenuTextAction("菜单"));
            titleBar.addAction(new MenuImageAction(R.drawable.ic_navigation_more));
        }
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_container;
    }

    @Override
    protected void initViews() {

        initMenuPopup();
        initRecyclerView();

    }

    /**
     * 初始化控件
     */
    private void initRecyclerView() {
        WidgetUtils.initGridRecyclerView(mRecyclerView, 3);
        // The list from getPageContents is sorted in place before the adapter gets it, so the
        // subclass's list object is reordered.
        WidgetItemAdapter mWidgetItemAdapter = new WidgetItemAdapter(sortPageInfo(getPageContents()));
        mWidgetItemAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mWidgetItemAdapter);
    }

    protected abstract List<PageInfo> getPageContents();

    private List<PageInfo> sortPageInfo(List<PageInfo> pageInfoList) {
        // Orders by class path rather than display name, so "a.b.Z" comes before "a.c.A" whatever
        // their titles.
        Collections.sort(pageInfoList, (o1, o2) -> o1.getClassPath().compareTo(o2.getClassPath()));
        return pageInfoList;
    }

    @SingleClick
    @Override
    public void onItemClick(View itemView, PageInfo widgetInfo, int pos) {


        // Only three labels go to fixed fragments and one checks for updates; every other name,
        // including the remaining popup labels, is passed to openNewPage as a page name.
        if (widgetInfo != null) {
            if(widgetInfo.getName().equals("采血冻存盒")){
                // This entry leaves the page framework and starts a separate activity, passing
                // fixed "type" and "url" extras.
                Intent intent=new Intent(getContext(), Main2Activity.class);
                intent.putExtra("type", "swyb");
                intent.putExtra("url", "ldhgl1.html");
                startActivity(intent);
            }else if (widgetInfo.getName().equals("下载数据")) {
                openNewPage(UMenu1Fragment.class, "key_support_slide_back", false);
            } else if (widgetInfo.getName().equals("上传数据")) {
                openNewPage(UMenu2Fragment.class, "key_support_slide_back", false);
            } else if (widgetInfo.getName().equals("上传文件")) {
                openNewPage(UMenu3Fragment.class, "key_support_slide_back", false);
            } else if (widgetInfo.getName().equals("检查更新")) {
                Utils.checkUpdate(getContext(),false);
            } else {
                openNewPage(widgetInfo.getName());
            }
        }
    }

    private void initMenuPopup() {
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems)
                .create(700, (adapter, item, position) -> {
                    menuChange(item.getTitle().toString());
                });
    }

    //自定义菜单
    private void menuChange(String menu) {
        // The checks are independent rather than else-if, but since the labels are distinct at
        // most one branch runs; an unmatched label does nothing.
        if (menu.equals("下载数据")) {
            openNewPageForResult(UMenu1Fragment.class, false,MAIN_REQUEST_CODE);
        }
        if (menu.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class, false,MAIN_REQUEST_CODE);
        }
        if (menu.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class, false,MAIN_REQUEST_CODE);
        }
        if (menu.equals("重复上传")) {
            // Unlike the first three entries, these pages are opened with true as the second
            // argument.
            openNewPageForResult(UMenu4Fragment.class, true,MAIN_REQUEST_CODE);
        }
        if (menu.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, true,MAIN_REQUEST_CODE);
        }
        if (menu.equals("删除问卷")) {
            openNewPageForResult(UMenu6Fragment.class, true,MAIN_REQUEST_CODE);
        }
        if (menu.equals("检查更新")) {
            Utils.checkUpdate(getContext(),true);
        }
    }

    /**
     * 获取主页
     */
    public MainActivity getContainer() {
        // The cast fails with ClassCastException if the fragment is hosted by any other activity.
        return (MainActivity) getActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 标题栏位于首位时重新加载标题栏
        ViewGroup rootView = (ViewGroup) getRootView();
        View view = rootView.getChildAt(0);
        // Only a TitleBar in first position is removed and rebuilt through initTitle, which
        // reattaches the left menu listener and, for the matching title, the menu actions.
        if (view instanceof TitleBar) {
            rootView.removeViewAt(0);
            initTitle();
        }
    }

    class MenuTextAction extends TitleBar.TextAction {

        public MenuTextAction(String text) {
            super(text);
        }

        @SingleClick
        @Override
        public void performAction(View view) {
            // Anchors the shared popup below the tapped action view.
            mMenuPopup.showDown(view);
        }
    }

    private class MenuImageAction extends TitleBar.ImageAction {

        public MenuImageAction(int imageRes) {
            super(imageRes);
        }

        @SingleClick
        @Override
        public void performAction(View view) {
            mMenuPopup.showDown(view);
        }
    }

    private class MenuClickListener implements View.OnClickListener {

        @SingleClick
        @Override
        public void onClick(View v) {
            // Goes through getContainer, so this click relies on the host being MainActivity.
            getContainer().openMenu();
        }
    }
}
