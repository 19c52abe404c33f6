/*
 * Registers this tablet with the server and, on success, stores the resulting local configuration.
 * initViews shows a one-time guide, pre-fills the two fields from the saved server configuration
 * row and wires the commit button to register. register posts the account, name, a time-based key
 * and the device serial. Its callback drives the button's progress state and, on success, rewrites
 * the 服务器配置 and 系统设置表 tables, saves login preferences and asks whether to go on to data download.
 * The PDF helpers fill the name into a bundled form template and render its first page to a PNG
 * image.
 */
package com.telvenix.quest.fragment.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.internal.LinkedTreeMap;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.guidview.FocusShape;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.file.FileUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.SecretUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Page(name = "注册", extra = R.mipmap.icon_menu_zc)
public class UMenu8Fragment extends BaseFragment {

    @BindView(R.id.et_name)
    AppCompatEditText etName;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btn_commit)
    ActionProcessButton btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_zc;
    }

    @Override
    protected void initViews() {
        // The guide is set up before the click listener and the stored data, and it focuses on the
        // commit button.
        initTip();
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString();
                String name = etName.getText().toString();
                // isEmptyTrim treats whitespace-only input as empty, so a blank field shows the
                // dialog and no request is sent.
                if (StringUtils.isEmptyTrim(code) || StringUtils.isEmptyTrim(name)) {
                    DialogUtils.showDialog(getContext(), "请完善注册信息");
                    return;
                }
                register(code, name);
            }
        });
        initData();
    }

    private void initData() {
        // Only the first row is read. Column 0 goes to the code field and column 1 to the name
        // field, matching how SaveServer stores code and name. With no row, both fields keep their
        // layout defaults.
        Cursor cursor = MainActivity.database.rawQuery("select 平板使用人,PAD名称 from 服务器配置", null);
        if (cursor.moveToNext()) {
            etCode.setText(cursor.getString(0));
            etName.setText(cursor.getString(1));
        }
        cursor.close();
    }

    /**
     * 注册
     *
     * @param code
     */
    private void register(final String code, final String name) {
        // One nowtime value feeds both the key and the time parameters, so the two always describe
        // the same moment within a request.
        String nowtime = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        //判断注册是否成功
        PostRequest reg = XHttp.post("/appservice/" + UpdateManager.reg_api)
                .params("account", code)
                .params("name", name)
                .params("password", UpdateManager.login_pwd)
                .params("key", SecretUtil.createkey(nowtime))
                .params("time", nowtime)
                .params("SERIAL", MainActivity.serial);
        // onStart disables the button at progress 50, onError sets -1, re-enables it and shows the
        // error's display message, and onCompleted sets 100 and re-enables it.
        reg.execute(new CallBack<Object>() {
            @Override
            public void onStart() {
                btnCommit.setEnabled(false);
                btnCommit.setProgress(50);
            }

            @Override
            public void onSuccess(Object o) {
                // Server and system tables are written before the preferences and the follow-up
                // dialog. The name becomes the stored login user and the code the stored login
                // password.
                SaveServer(code, name);
                SaveConfig(o);
                SettingSPUtils.getInstance().setLoginUser(name);
                SettingSPUtils.getInstance().setLoginPwd(code);
                pop();
            }

            @Override
            public void onError(ApiException e) {
                btnCommit.setProgress(-1);
                btnCommit.setEnabled(true);
                DialogUtils.showDialog(getContext(), e.getDisplayMessage());
            }

            @Override
            public void onCompleted() {
                btnCommit.setProgress(100);
                btnCommit.setEnabled(true);
            }
        });
    }

    /**
     * 保存服务器配置
     */
    private void SaveServer(String code, String name) {
        // Every row is deleted before the insert, so the table holds at most one row, which is the
        // row initData reads back.
        MainActivity.database.delete("服务器配置", null, null);
        ContentValues values = new ContentValues();
        values.put("平板使用人", code);
        values.put("PAD名称", name);
        values.put("机器码", MainActivity.serial);
        // gid and PC come from two separate DbUtil.guid() calls.
        values.put("gid", DbUtil.guid());
        values.put("PC", DbUtil.guid());
        MainActivity.database.insert("服务器配置", null, values);
    }

    /**
     * 保存系统配置
     *
     * @param o
     */
    private void SaveConfig(Object o) {
        // The response body is cast to Gson's LinkedTreeMap, the type Gson produces for a JSON
        // object parsed as Object. org_id fills both 监测点代码 and ORGID, and dept_name fills 监测点名称县区.
        LinkedTreeMap<?, ?> config = (LinkedTreeMap) o;
        MainActivity.database.delete("系统设置表", null, null);
        ContentValues values = new ContentValues();
        values.put("监测点代码", config.get("org_id").toString());
        values.put("监测点名称县区", config.get("dept_name").toString());
        values.put("ORGID", config.get("org_id").toString());
        MainActivity.database.insert("系统设置表", null, values);
    }

    /**
     * 创建pdf
     */
    private void createPdf(String name) {
        try {
            // The template asset is copied through a stamper that sets the form field "name" and
            // flattens the form, so the value becomes fixed page content. The stamper is closed
            // before rendering, because the output file is complete only after close.
            String pdfPath = ProjectUtil.getAzdbPath() + "/zqtysmb.pdf";
            FileUtils.createOrExistsFile(pdfPath);
            InputStream template = getContext().getResources().getAssets().open("zqtys.pdf");
            PdfReader reader = new PdfReader(template);
            PdfStamper fillPdf = new PdfStamper(reader, new FileOutputStream(pdfPath));
            AcroFields fields = fillPdf.getAcroFields();
            fields.setField("name", name);
            fillPdf.setFormFlattening(true);
            fillPdf.close();
            reader.close();
            createPngByIum(pdfPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建png
     */
    private void createPng(String pdfPath) {
        try {
            // Only the first page (index 0) is rendered.
            int pageNum = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer pdfRenderer = new PdfRenderer(descriptor);
                PdfRenderer.Page page = pdfRenderer.openPage(pageNum);
                // Integer division runs before the multiplication, so at 480 dpi the factor is 6
                // and a 595-point-wide page becomes 3570 pixels wide.
                int pdfWidthPx = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int pdfHeightPx = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(pdfWidthPx, pdfHeightPx, Bitmap.Config.ARGB_8888);
                Rect render = new Rect(0, 0, pdfWidthPx, pdfHeightPx);
                page.render(bitmap, render, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pdfRenderer.close();
                Utils.saveImage(bitmap, 100, "PNG", "zqtys");
            } else {
                //系统版本过低
                XToastUtils.warning("系统版本过低，请升级系统");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建png
     */
    private void createPngByIum(String pdfPath) {
        // Renders page 0 with Pdfium into a bitmap of the size Pdfium reports, drawn from origin
        // 0,0 over the full width and height. The page is opened before its size is queried.
        int pageNum = 0;
        try {
            PdfiumCore pdfiumCore = new PdfiumCore(getContext());
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfDocument pdfDocument = pdfiumCore.newDocument(pfd);
            pdfiumCore.openPage(pdfDocument, pageNum);
            int width = pdfiumCore.getPageWidth(pdfDocument, pageNum);
            int height = pdfiumCore.getPageHeight(pdfDocument, pageNum);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNum, 0, 0, width, height);
            // Both render paths save the bitmap as a PNG at quality 100 under the name "zqtys".
            Utils.saveImage(bitmap, 100, "PNG", "zqtys");
            pdfiumCore.closeDocument(pdfDocument);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 弹框消息
     */
    private void pop() {
        // Yes opens UMenu1Fragment and then pops this page. No only pops this page.
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("注册成功，是否前往下载数据？")
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes)
                .negativeText(R.string.lab_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        openNewPage(UMenu1Fragment.class);
                        popToBack();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        popToBack();
                    }
                })
                .show();
    }

    /**
     * 显示新手提示
     */
    private void initTip() {
        // The guide is shown at most once per guide key. setShowOnce records it right after
        // showing, so later visits skip it.
        if (!GuideCaseView.isShowOnce(getContext(), getString(R.string.guide_key_menu8))) {
            new GuideCaseView.Builder(getActivity())
                    .focusOn(btnCommit)
                    .title("首次使用需要注册平板")
                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .roundRectRadius(20)
                    .build()
                    .show();
            GuideCaseView.setShowOnce(getContext(), getString(R.string.guide_key_menu8));
        }
    }
}
