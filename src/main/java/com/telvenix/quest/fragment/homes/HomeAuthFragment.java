/*
 * Runs a check-in page that links one survey subject to an identity card and records it in the
 * local database. The subject comes from the page arguments or from a search popup, and is kept in
 * dcdxInfo and shown in two read-only fields. The card name and number are typed in or read by OCR
 * from a photographed card. Saving validates the number, warns on a name mismatch, asks for a
 * numeric code, rejects a code or card number already in 签到表, and inserts one row. It then opens a
 * consent-photo dialog whose results are written to 知情同意书; 完成 clears the form and leaves the page.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.king.signature.PaintActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.gamerole.orcameralib.CameraActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.msd.ocr.idcard.LibraryInitOCR;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.guidview.FocusShape;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.entity.TableInfo;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.fragment.expands.camera.Camera2Activity;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.IdCardUtil;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.telvenix.quest.widget.DrawerSearchPopup;
import com.telvenix.quest.widget.address.action.HandlerAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Page(anim = CoreAnim.present, name = "签到")
public class HomeAuthFragment extends BaseFragment {

    /**
     * Receives OCR decode results. It is created only when UpdateManager.isCard is true, and it
     * must exist before LibraryInitOCR.initDecode receives it.
     */
    Handler ocrHandler;

    /**
     * Marks the card-photo result so onActivityResult hands that photo to the OCR decoder.
     */
    private static final int CARD_REQUEST_CODE = 300;
    /**
     * Shared by every consent-capture activity; onActivityResult tells the photos apart only by
     * the returned file path.
     */
    private static final int TQ_REQUEST_CODE = 100;
    @BindView(R.id.btn_input)
    ButtonView btnInput;
    @BindView(R.id.btn_read)
    ButtonView btnRead;
    @BindView(R.id.btn_save)
    ButtonView btnSave;
    @BindView(R.id.textViewName)
    MaterialEditText mTextViewName;
    @BindView(R.id.textViewID)
    MaterialEditText mTextViewID;
    @BindView(R.id.textBaseName)
    MaterialEditText mTextBaseName;
    @BindView(R.id.textBaseCode)
    MaterialEditText mTextBaseCode;

    /**
     * The selected subject; it stays null until set from the arguments or the search popup, and
     * resetView sets it back to null. Saving is refused while it is null, and every later insert,
     * update and file name takes its code.
     */
    TableInfo dcdxInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_auth;
    }

    @Override
    protected void initArgs() {
        Bundle bundle = getArguments();
        // A "params" map with "name" and "code" keys preselects the subject, so the operator need
        // not search for it.
        if (bundle != null && bundle.containsKey("params")) {
            Map<String, String> map = (Map<String, String>) getArguments().getSerializable("params");
            mTextBaseName.setText(map.get("name"));
            mTextBaseCode.setText(map.get("code"));
            dcdxInfo = new TableInfo(map.get("name"), map.get("code"));
        }
        // OCR is wired up only on devices flagged as supporting card reading; the read button
        // checks the same flag.
        if (UpdateManager.isCard) {
            initHandler();
            LibraryInitOCR.initDecode(getContext(), ocrHandler, false);
        }
    }

    @Override
    protected void initViews() {
        showTip();
        // TYPE_NULL blocks keyboard entry, so the subject fields change only through the
        // arguments, bindView or resetView.
        mTextBaseName.setInputType(InputType.TYPE_NULL);
        mTextBaseCode.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void initListeners() {
        btnInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string opens the search popup with no query filled in.
                searchDialog("");
            }
        });


        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without card support the read button only shows a message and never starts the
                // camera.
                if (!UpdateManager.isCard) {
                    DialogUtils.showDialog(getContext(), "设备不支持，请手动录入。");
                    return;
                }
                Intent intent = new Intent(getContext(), CameraActivity.class);
                // The camera writes to a fixed card.jpg, and onActivityResult decodes that same
                // path, so the two must match; each scan overwrites the last photo.
                intent.putExtra("outputFilePath", ProjectUtil.getAzdbPath() + "/card.jpg");
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, CARD_REQUEST_CODE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subject and a card number are required, but the card name is not; a name
                // mismatch only produces a warning in saveCheck.
                if (dcdxInfo == null
                        || DbUtil.isEmpty(mTextBaseCode.getText().toString())
                        || DbUtil.isEmpty(mTextViewID.getText().toString())) {
                    DialogUtils.showDialog(getContext(), "请扫描或录入身份证");
                    return;
                }
                if (!IdCardUtil.isValidCard(mTextViewID.getText().toString())) {
                    DialogUtils.showDialog(getContext(), "身份证错误，请重新扫描或录入");
                    return;
                }
                // An empty result means no warnings, so the code prompt opens at once; otherwise
                // the operator confirms the warning first, and "yes" leads to the same prompt.
                String tips = saveCheck();
                if (tips.length() == 0) {
                    showSWYB();
                } else {
                    DialogLoader.getInstance().showConfirmDialog(
                            getContext(),
                            tips + "确定要继续吗？",
                            getString(R.string.lab_yes),
                            (dialog, which) -> {
                                dialog.dismiss();
                                showSWYB();
                            },
                            getString(R.string.lab_no),
                            (dialog, which) -> dialog.dismiss()
                    );
                }
            }
        });
    }

    /**
     * Compares the subject name with the card name using String.equals, without trimming, and
     * returns one warning line ending in a newline, or "" when they match. For example, "张三"
     * against "张三 " gives a warning because of the trailing space.
     */
    final String saveCheck() {
        String baseName = mTextBaseName.getText().toString();
        String authName = mTextViewName.getText().toString();
        StringBuilder stringBuilder = new StringBuilder();
        if (!baseName.equals(authName)) {
            stringBuilder.append("调查对象姓名【" + baseName + "】与认证姓名【" + authName + "】不符");
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Asks for a numeric code of 6 to 10 characters and reads it from the edit text when the
     * positive button is pressed. The code is checked for duplicates first, then the card number,
     * and saveSFRZ runs only when both counts are zero.
     */
    public void showSWYB() {
        new MaterialDialog.Builder(getContext())
                .title("采血编码")
                .inputRange(6, 10)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("", "", (dialog, input) -> {

                })
                .onPositive((dialog, which) -> {
                    String input = dialog.getInputEditText().getText().toString();
                    String sfzh = mTextViewID.getText().toString();
                    if (!checkSWYB(input)) {
                        DialogUtils.showDialog(getContext(), "采血编码重复，请重新录入！");
                    } else if (!checkSFZH(sfzh)) {
                        DialogUtils.showDialog(getContext(), "身份证号重复，请重新录入！");
                    } else {
                        saveSFRZ(input);
                    }
                }).positiveText(R.string.lab_submit)
                .negativeText(R.string.lab_cancel)
                .show();
    }

    /**
     * Inserts one 签到表 row and then opens the consent dialog. Start and end time share one
     * timestamp, and one new guid fills both gid and PC. The insert result is not checked, so the
     * dialog opens even if the insert failed.
     */
    public void saveSFRZ(String swyb) {

        String gid = DbUtil.guid();
        String now_time = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        String sfz = mTextViewID.getText().toString();


        ContentValues values = new ContentValues();
        values.put("个人编码", dcdxInfo.getCode());
        values.put("认证姓名", mTextViewName.getText().toString());
        values.put("认证身份证号", sfz);
        values.put("采血编码", swyb);
        values.put("调查开始时间", now_time);
        values.put("调查结束时间", now_time);
        values.put("gid", gid);
        values.put("PC", gid);
        MainActivity.database.insert("签到表", null, values);

        openCamera();
    }

    /**
     * Returns true only when no 签到表 row holds this card number, so each card can check in once
     * across all subjects.
     */
    private boolean checkSFZH(String code) {
        String sql = "SELECT COUNT(*) FROM 签到表 WHERE 认证身份证号=?";
        // 读取数据
        return DbUtil.getsl(MainActivity.database, sql, new String[]{code}) == 0;
    }

    /**
     * Returns true only when no 签到表 row holds this code, so each code is used once.
     */
    private boolean checkSWYB(String code) {
        String sql = "SELECT COUNT(*) FROM 签到表 WHERE 采血编码=?";
        // 读取数据
        return DbUtil.getsl(MainActivity.database, sql, new String[]{code}) == 0;
    }

    /**
     * The popup opens with input as its query; handleResult passes the card name here. Choosing an
     * item replaces dcdxInfo and refreshes the fields, while closing leaves the current selection
     * as it was.
     */
    private void searchDialog(String input) {
        DrawerSearchPopup selectPopup = new DrawerSearchPopup(getContext(), input);
        BasePopupView popupView = new XPopup.Builder(getContext())
                .asCustom(selectPopup);
        selectPopup.setTableListener(new DrawerSearchPopup.TableListener() {
            @Override
            public void onItemClick(TableInfo tableInfo) {
                popupView.dismiss();
                dcdxInfo = tableInfo;
                bindView();
            }

            @Override
            public void onClose() {
                popupView.dismiss();
            }
        });
        popupView.show();
    }

    /**
     * Copies the chosen subject into the two read-only fields; dcdxInfo must be non-null here.
     */
    private void bindView() {
        mTextBaseName.setText(dcdxInfo.getName());
        mTextBaseCode.setText(dcdxInfo.getCode());
    }

    /**
     * Clears the subject and both ID fields so the next person starts empty; the guide is shown
     * again 500 ms later if the page is still open.
     */
    private void resetView() {
        dcdxInfo = null;
        mTextViewName.setText("");
        mTextViewID.setText("");
        mTextBaseName.setText("");
        mTextBaseCode.setText("");
        HandlerAction.HANDLER.postDelayed(() -> {
            if (isAdded()) {
                showTip();
            }
        }, 500);
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that runs initArgs. That is
        // why the OCR results can update views in handleMessage.
        ocrHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2: // OCR结果
                        // The message object is an Intent whose "OCRResult" extra is JSON with
                        // "num" and "name" fields; the JSON is parsed once for each field.
                        String ocrResult = ((Intent) msg.obj).getStringExtra("OCRResult");
                        String cardNumber = JSON.parseObject(ocrResult).getString("num");
                        String cardName = JSON.parseObject(ocrResult).getString("name");
                        handleResult(cardNumber, cardName);
                        break;
                    case 6: // 未识别到身份证号
                        XToastUtils.info("未识别到身份证号");
                        break;
                }
            }
        };
    }

    /**
     * An invalid number shows an error and leaves the fields unchanged. A valid one fills both
     * card fields and opens the subject search, already filled with the card name, so the operator
     * picks the matching subject.
     */
    private void handleResult(String cardNumber, String cardName) {
        if (!IdCardUtil.isValidCard(cardNumber)) {
            DialogUtils.showDialog(getContext(), "身份证错误，请重新扫描或录入");
            return;
        }

        mTextViewName.setText(cardName);
        mTextViewID.setText(cardNumber);

        searchDialog(cardName);
    }

    /**
     * Opens a non-cancelable list with two photo items; each one starts Camera2Activity under
     * TQ_REQUEST_CODE. Only the 完成 button closes the list, and the list stays open between
     * captures, so photos can be retaken.
     */
    private void openCamera() {
        List<MaterialSimpleListItem> items = new ArrayList<>();
        items.add(new MaterialSimpleListItem.Builder(getContext())
                .content("拍第一张知情同意书")
                .icon(R.drawable.ic_expand_camera)
                .build());
        items.add(new MaterialSimpleListItem.Builder(getContext())
                .content("拍第二张知情同意书")
                .icon(R.drawable.ic_expand_camera)
                .build());
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(items, false)
                .setOnItemClickListener((dialog, index, item) -> {
                    String filename;
                    if (item.getContent().equals("签名")) {
                        filename = dcdxInfo.getCode() + "_签名";
                        Intent intent = new Intent(getContext(), PaintActivity.class);
                        intent.putExtra("background", Color.WHITE);
                        intent.putExtra("crop", true);
                        intent.putExtra("format", "PNG");
                        intent.putExtra("image", ProjectUtil.getAzdbPath() + "/zqtys2.png");
                        intent.putExtra("filename", filename);
                        startActivityForResult(intent, TQ_REQUEST_CODE);

                    } else {
                        // The file name is the subject code plus a suffix. For example, code
                        // "A001" and the first item give "A001_知情同意书1.png", which onActivityResult
                        // maps to the 第一张 column.
                        filename = dcdxInfo.getCode() + (item.getContent().equals("拍第一张知情同意书") ? "_知情同意书1.png" : "_知情同意书2.png");
                        Intent intent = new Intent(getContext(), Camera2Activity.class);
                        intent.putExtra("filename", filename);
                        startActivityForResult(intent, TQ_REQUEST_CODE);
                    }
                });

        new MaterialDialog.Builder(getContext())
                .title("知情同意书")
                .cancelable(false)
                .negativeText("完成")
                .onNegative((dialog, which) -> {
                    // Clears the subject and the card fields before leaving the page, so no stale
                    // values stay in the fragment.
                    resetView();
                    popToBack();
                })
                .adapter(adapter, null)
                .show();
    }

    /**
     * Puts a rounded highlight over the read button with the scan-or-enter prompt. It runs when
     * the views are set up and again after each reset, and each time it calls setShowOnce with the
     * same guide key.
     */
    private void showTip() {
        new GuideCaseView.Builder(getActivity())
                .focusOn(btnRead)
                .title("请扫描或录入身份证")
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(20)
                .build()
                .show();
        GuideCaseView.setShowOnce(getContext(), getString(R.string.guide_key_menu8));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Decoding runs only after the camera returns RESULT_OK; the result arrives later through
        // ocrHandler, and only a thrown exception shows the retry message here.
        if (requestCode == CARD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                LibraryInitOCR.decode(ProjectUtil.getAzdbPath() + "/card.jpg");
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showDialog(getContext(), "识别失败，请重试");
            }

        }

        if (requestCode == TQ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The "path" extra holds the saved consent file; only its file name is stored in the
            // database.
            String filePath = data.getStringExtra("path");
            String sql = "SELECT COUNT(*) FROM 知情同意书 WHERE 个人编码=?";
            // The first photo for a subject inserts the 知情同意书 row, and later photos update that
            // row, so each subject has at most one row written here.
            if (DbUtil.getsl(MainActivity.database, sql, new String[]{dcdxInfo.getCode()}) == 0) {

                String gid = DbUtil.guid();
                String now_time = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
                ContentValues contentValues = new ContentValues();
                contentValues.put("个人编码", dcdxInfo.getCode());
                // 个人编码gid is filled with the subject code as well, not with a guid.
                contentValues.put("个人编码gid", dcdxInfo.getCode());
                contentValues.put("调查开始时间", now_time);
                contentValues.put("调查结束时间", now_time);
                // The column is chosen by a substring of the path: "知情同意书1" goes to 第一张, "知情同意书2"
                // goes to 第二张, and any other path goes to 签名.
                if (filePath.contains("知情同意书1")) {
                    contentValues.put("第一张", new File(filePath).getName());
                } else if (filePath.contains("知情同意书2")) {
                    contentValues.put("第二张", new File(filePath).getName());
                } else {
                    contentValues.put("签名", new File(filePath).getName());
                }

                contentValues.put("gid", gid);
                contentValues.put("PC", gid);
                MainActivity.database.insert("知情同意书", null, contentValues);
            } else {
                ContentValues contentValues = new ContentValues();
                if (filePath.contains("知情同意书1")) {
                    contentValues.put("第一张", new File(filePath).getName());
                } else if (filePath.contains("知情同意书2")) {
                    contentValues.put("第二张", new File(filePath).getName());
                } else {
                    contentValues.put("签名", new File(filePath).getName());
                }
                // Each update also sets zt back to 0, besides the column for the new photo.
                contentValues.put("zt", 0);
                MainActivity.database.update("知情同意书", contentValues, "个人编码=?", new String[]{dcdxInfo.getCode()});
            }
            // LIKE "%code%" deletes every upload record whose path contains the code anywhere, so
            // code "A1" also matches a path containing "A12".
            MainActivity.database.execSQL("delete from 上传记录 where path like ?", new Object[]{"%" + dcdxInfo.getCode() + "%"});
        }
        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
