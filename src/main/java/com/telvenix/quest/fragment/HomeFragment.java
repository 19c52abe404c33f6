/*
 * Shows the survey's home menu as a two-column grid of tiles and opens the matching questionnaire
 * or statistics page when a tile is tapped. initRecyclerView builds the tile list, with each
 * PageInfo carrying a display name and a mipmap icon in its extra field. It hands the list to
 * WidgetItem2Adapter and attaches a click listener that routes by name. Routing compares the
 * tile's name with the literals used when the list was built, so renaming a tile in one place but
 * not the other leaves its tap doing nothing.
 */
package com.telvenix.quest.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.WidgetItem2Adapter;
import com.telvenix.quest.base.BaseHome2Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx0Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx1Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx2Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx3Fragment;
import com.telvenix.quest.fragment.homes.HomeTotalFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
@Page(name = "河南省健康老龄化水平调查", anim = CoreAnim.none)
public class HomeFragment extends BaseHome2Fragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_menu;
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Two is the span count, so the tiles fill the grid two per row.
        WidgetUtils.initGridRecyclerView(mRecyclerView, 2);
        List<PageInfo> list = new ArrayList<>();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setName("知情同意书");
        pageInfo.setExtra(R.mipmap.icon_home_tq);
        pageInfo = new PageInfo();
        pageInfo.setName("签到和知情同意书");
        pageInfo.setExtra(R.mipmap.icon_home_zq);
        // Only PageInfo objects passed to list.add appear in the grid, and the order of the add
        // calls is the order of the tiles.
        list.add(pageInfo);
        pageInfo = new PageInfo();
        pageInfo.setName("个人问卷");
        pageInfo.setExtra(R.mipmap.icon_home_gr);
        list.add(pageInfo);
        pageInfo = new PageInfo();
        pageInfo.setName("体格检查");
        pageInfo.setExtra(R.mipmap.icon_home_st);
        list.add(pageInfo);
        pageInfo = new PageInfo();
        pageInfo.setName("数据统计");
        pageInfo.setExtra(R.mipmap.icon_home_tj);
        list.add(pageInfo);

        // The adapter receives the finished list, so every tile must be added before this point.
        WidgetItem2Adapter mWidgetItemAdapter = new WidgetItem2Adapter(list);
        mWidgetItemAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener<PageInfo>() {
            @Override
            public void onItemClick(View itemView, PageInfo item, int position) {
                // Matching is an exact string comparison on the name; a name with no branch falls
                // through, and the tap is ignored.
                if (item.getName().equals("知情同意书")) {
                    openNewPage(HomeDcdx0Fragment.class);
                } else if (item.getName().equals("个人问卷")) {
                    openNewPage(HomeDcdx1Fragment.class);
                } else if (item.getName().equals("体格检查")) {
                    openNewPage(HomeDcdx2Fragment.class);
                } else if (item.getName().equals("签到和知情同意书")) {
                    openNewPage(HomeDcdx3Fragment.class);
                } else if (item.getName().equals("数据统计")) {
                    openNewPage(HomeTotalFragment.class);
                }
            }
        });

        // The grid has no items until the adapter is attached, so the click listener is already in
        // place when the tiles first appear.
        mRecyclerView.setAdapter(mWidgetItemAdapter);
    }
}
