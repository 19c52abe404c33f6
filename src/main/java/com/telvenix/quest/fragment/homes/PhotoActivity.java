/*
 * Lists, adds and deletes the image files stored in "膳食文件表" under one person code. onCreate binds
 * the views, reads the "code" extra, wires up the listeners and loads the list. The camera button
 * opens Camera2Activity with request code 100; on RESULT_OK the "path" extra it returns is
 * inserted as a new row. Tapping an image opens a dialog whose "查看" entry previews the images and
 * whose "删除" entry removes both the row and the file. Every change ends in loadPhoto, which
 * rebuilds the whole grid from the database.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.xuexiang.xui.widget.imageview.nine.ItemImageClickListener;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.NineGridRecycleAdapter;
import com.telvenix.quest.adapter.entity.ImageViewInfo;
import com.telvenix.quest.adapter.entity.NineGridInfo;
import com.telvenix.quest.fragment.expands.camera.Camera2Activity;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends AppCompatActivity {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.btn_camera)
    ButtonView mbtnCamera;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_camera)
    LinearLayout mLlCamera;
    /**
     * Kept so onDestroy can release the view bindings.
     */
    private Unbinder mUnbinder;
    NineGridRecycleAdapter mAdapter;
    /**
     * Person code from the launching intent; it filters every query and delete and is written into
     * every inserted row.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_photo_select);
        mUnbinder = ButterKnife.bind(this);
        code = getIntent().getStringExtra("code");
        initView();
        loadPhoto();
    }

    private void initView(){

        mTitleBar.setLeftClickListener(view -> finish());
        mbtnCamera.setOnClickListener(view -> openCamera());
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter = new NineGridRecycleAdapter());
        // The grid reports the tapped index together with the full image list, and both are passed
        // on to the options dialog.
        mAdapter.onImageClickListener = new ItemImageClickListener<ImageViewInfo>() {
            @Override
            public void onItemImageClick(ImageView imageView, int index, List<ImageViewInfo> list) {
                openConfirm(index, list);
            }
        };

    }

    private void loadPhoto(){
        List<NineGridInfo> nineGridInfos = new ArrayList<>();
        List<ImageViewInfo> imgsList = new ArrayList<>();

        // Only bare file names are stored in the table; each one is joined to this root, so
        // "123.png" becomes "<root>/123.png".
        String path = ProjectUtil.getAzlyPath() + "/";
        Cursor cursor = MainActivity.database.query("膳食文件表",
                null,
                "个人编码=?",
                new String[]{code},
                null, null, null);
        while (cursor.moveToNext()) {
            String filename = cursor.getString(cursor.getColumnIndex("文件名称"));
            imgsList.add(new ImageViewInfo(path + filename));
        }
        cursor.close();

        // All images go into a single group titled "图片列表", and refresh replaces whatever the
        // adapter showed before.
        nineGridInfos.add(new NineGridInfo("图片列表", imgsList));
        mAdapter.refresh(nineGridInfos);
    }

    private void savePhoto(String filename){
        // Start and end times get the same timestamp, and one generated guid fills both the gid
        // and PC columns.
        String now = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        String gid = DbUtil.guid();
        ContentValues values = new ContentValues();
        values.put("个人编码", code);
        values.put("调查开始时间", now);
        values.put("调查结束时间", now);
        values.put("文件名称", filename);
        values.put("gid", gid);
        values.put("PC", gid);
        MainActivity.database.insert("膳食文件表", null, values);
        loadPhoto();
    }

    private void openCamera(){
        // The name is the current epoch milliseconds plus ".png", for example 1234567 gives
        // "1234567.png". savePhoto stores the "path" value returned by Camera2Activity, not this
        // name.
        String filename = DateUtils.getNowMills() + ".png";
        Intent intent = new Intent(this, Camera2Activity.class);
        intent.putExtra("filename", filename);
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    private void openConfirm( int imageIndex, List<ImageViewInfo> imageViewInfoList ){
        //创建列表适配器
        List<MaterialSimpleListItem> items = new ArrayList<>();
        items.add(new MaterialSimpleListItem.Builder(this)
                .content("查看")
                .icon(R.drawable.ic_widget_imageview)
                .build());
        items.add(new MaterialSimpleListItem.Builder(this)
                .content("删除")
                .icon(R.drawable.icon_delete)
                .build());

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(items);
        adapter.setOnItemClickListener(new MaterialSimpleListAdapter.OnItemClickListener() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The chosen action is identified by its displayed text, so these labels must stay
                // identical to the strings compared in execConfirm.
                String menu = item.getContent().toString();
                dialog.dismiss();
                execConfirm(menu, imageIndex, imageViewInfoList);
            }
        });
        new MaterialDialog.Builder(this)
                .title("选项")
                .adapter(adapter, null)
                .show();
    }

    private void execConfirm( String menu, int index, List<ImageViewInfo> imageViewInfoList ){
        // Opens the previewer on the whole list, starting at the tapped image.
        if (menu.equals("查看")){
            PreviewBuilder.from(PhotoActivity.this)
                    .setImgs(imageViewInfoList)
                    .setCurrentIndex(index)
                    .setProgressColor(R.color.xui_config_color_main_theme)
                    .setType(PreviewBuilder.IndicatorType.Dot)
                    .start();
        }
        if (menu.equals("删除")){
            // loadPhoto built this URL as root plus the stored name, so getName recovers the
            // stored name, for example "<root>/123.png" gives "123.png". The table row is deleted
            // before the file on disk.
            String url = imageViewInfoList.get(index).getUrl();
            File file = new File(url);
            MainActivity.database.execSQL("delete from 膳食文件表 where 个人编码=? and 文件名称=?", new String[]{code, file.getName()});
            file.delete();
            XToastUtils.success("删除成功");
            loadPhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes and cancelled captures fall through, so nothing is saved.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String filename = data.getStringExtra("path");
            savePhoto(filename);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // mUnbinder is set only when onCreate binds the views; the null check covers the case
        // where that never happened.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
