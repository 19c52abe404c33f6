/*
 * Sets up the app's libraries when the process starts. attachBaseContext installs MultiDex before
 * anything else runs. onCreate then initialises the basic library helper, the UI, picture and
 * camera setup, and HTTP, in that order. Next it sets the shared UpdateManager.isCard flag from
 * the Android version and the device model. The ID card OCR service starts only when that flag is
 * true, and other code that reads isCard sees the value chosen here.
 */
package com.telvenix.quest;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.google.android.cameraview.CameraView;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.msd.ocr.idcard.LibraryInitOCR;
import com.xuexiang.xormlite.annotation.DataBase;
import com.xuexiang.xormlite.enums.DataBaseType;
import com.xuexiang.xui.XUI;
import com.telvenix.quest.utils.sdkinit.AutoCameraStrategy;
import com.telvenix.quest.utils.sdkinit.XBasicLibInit;
import com.telvenix.quest.utils.sdkinit.XHttpInit;
import com.telvenix.quest.utils.socket.UpdateManager;

@DataBase(name = "XUI", type = DataBaseType.INTERNAL)//初始化数据库
public class MyApp extends Application {

    //区分调试模式
    public static boolean isDebug() {
        // The flag is fixed at false, so the XUI debug logging set in initUI stays off.
        boolean isDebug = false;
        return isDebug;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex must be installed here, before any class in a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XBasicLibInit.init(this);
        initUI();//PictureSelector 图片选择器 + XUI
        XHttpInit.init(this);//初始化XHttp
        isDebug();
        // On Android 10 (Q) and above, only models BZT3-W09 and KOB2-W09HN get isCard true; below
        // Q, every device gets true.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            if (Build.MODEL.equals("BZT3-W09")||Build.MODEL.equals("KOB2-W09HN")){
                UpdateManager.isCard=true;
            }else {
                UpdateManager.isCard=false;
            }
        }else {
            UpdateManager.isCard=true;
        }
        // 初始化身份证OCR服务
        if (UpdateManager.isCard){
            LibraryInitOCR.initOCR(this);
        }

    }

    private void initUI() {
        XUI.init(this); //初始化UI框架
        XUI.debug(isDebug());  //开启UI框架调试日志
        PictureFileUtils.setAppName("xui");
        // The strategy receives 1920 * 1080 = 2073600 as its argument.
        CameraView.setICameraStrategy(new AutoCameraStrategy(1920 * 1080));

    }

}
