/*
 * Static helpers for an Android survey app. They build storage paths under external storage, draw
 * a QR code into an ImageView, dim a window, check whether a package is installed, turn stored
 * status codes into display text, and list the survey pages a respondent may open. The only shared
 * state is static fields: the two public folder names, which the path getters read on every call,
 * and the QR size, which the renderer uses. The page-list builder only reads the record it is
 * given and returns new objects.
 */
package com.telvenix.quest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 工具类
 */
public class ProjectUtil {
	public static String azly = "Zsnsz22录音正式";
	/**
	 * Chosen once, when the class loads: if UpdateManager.LX equals "测试版" the test-data folder
	 * name is used, otherwise the production one. Later changes to LX do not change it unless this
	 * field is reassigned. LX must be non-null at load time, or class initialization fails.
	 */
	public static String azlj = UpdateManager.LX.equals("测试版") ? "Zsnsz22测数据5" : "Zsnsz22正数据";

	/**
	 * 录音存放目录
	 */
	public static String getAzlyPath() {
		// The path is rebuilt on each call from the current field value, so reassigning azly
		// redirects later calls. Nothing here creates the directory.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + azly;
	}

	/**
	 * 数据存放目录
	 */
	public static String getAzdbPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + azlj;
	}

	// 二维码数据宽高
	private static int QR_WIDTH = 850;
	/**
	 * One size drives the encoder request, the pixel array and the bitmap. At 850x850 that is
	 * 722,500 ints, about 2.9 MB, plus a bitmap of the same size.
	 */
	private static int QR_HEIGHT = 850;

	/**
	 * 生成二维码
	 */
	public static void createQRImage(ImageView imageView, String Url) {
		try {
			// 判断URL合法性
			if (Url == null || "".equals(Url) || Url.length() < 1) {
				// A null or empty string returns before anything is drawn, so the ImageView keeps
				// whatever image it already had.
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint makes the encoder store non-ASCII text, such as Chinese, as UTF-8
			// bytes instead of using its default charset.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(Url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Pixels are stored row by row, so cell (x, y) is at y*850+x. For example, x=3, y=2
			// gives 1703.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black and unset ones opaque white. The leading
						// ff alpha byte keeps every pixel fully opaque.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else
						pixels[y * QR_WIDTH + x] = 0xffffffff;
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals the width because the rows in the array are packed with no
			// padding.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			imageView.setImageBitmap(bitmap);  // 显示生成的二维码图片

		} catch (WriterException e) {
			// An encoding failure is only printed, and the ImageView is left unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * 设置变暗
	 */
	public static void setBackgroundAlpha(Activity context, float bgAlpha) {
		// lp.alpha changes the opacity of the whole window, not only its background.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// The float is compared exactly, so only 1 removes the dim flag. A value such as 0.99
		// still adds FLAG_DIM_BEHIND.
		if (bgAlpha == 1) {
			context.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			context.getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// Editing lp alone has no effect. Writing it back here applies both the alpha and the flag
		// change.
		context.getWindow().setAttributes(lp);
	}

	/**
	 * app是否已经安装
	 *
	 * @param context
	 * @param packagename
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			// Flags 0 ask only for basic package info. A missing package throws
			// NameNotFoundException, which is caught below and becomes false, and a stack trace is
			// printed each time.
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 上传状态转换 成中文
	 *
	 * @param wjstatus 文件状态
	 * @param upstatus 上传状态
	 */
	public static String tranUpStatus(String wjstatus, String upstatus) {
		// An empty or "无" file status gives blank text whatever upstatus holds. Otherwise "0"
		// means uploaded and any other value means not uploaded, so upstatus must be non-null on
		// that path.
		if (DbUtil.isEmpty(wjstatus) || wjstatus.equals("无")) {
			return "";
		} else if (upstatus.equals("0")) {
			return "已上传";
		} else {
			return "未上传";
		}
	}

	/**
	 * 调查完成状态转换 成中文
	 *
	 * @param wjstatus 文件状态
	 */
	public static String tranWjStatus(String wjstatus) {
		// Apart from the blank case, the input comes back unchanged, because the "已完成" branch
		// returns the same text it matched.
		if (DbUtil.isEmpty(wjstatus) || wjstatus.equals("无")) {
			return "";
		} else if (wjstatus.equals("已完成")) {
			return "已完成";

		} else {
			return wjstatus;
		}
	}

	/**
	 * 文件的存放状态转换 成中文
	 *
	 * @param wcpad  当前状态
	 * @param pad    表的状态
	 */
	public static String tranWcPad(String wcpad, String pad) {
		// The result is blank when wcpad is empty or exactly equals pad. For example, wcpad "A3"
		// with pad "B1" gives "在平板(A3)中已存在".
		if (DbUtil.isEmpty(wcpad) || wcpad.equals(pad)) {
			return "";
		} else {
			return "在平板(" + wcpad + ")中已存在";
		}
	}

	/**
	 * 新编码
	 *
	 * @param taskCode 任务编码
	 * @param newcode  新编码
	 */
	public static String tranNewCode(String taskCode, String newcode) {
		if (DbUtil.isEmpty(newcode)) {
			if (taskCode.length() > 20) {
				// A code over 20 characters is shortened to its first 5 and last 5 characters
				// joined by "..", so a 24-character code becomes 12 characters. Codes of 20 or
				// fewer are returned whole. taskCode must be non-null whenever newcode is empty.
				return taskCode.substring(0, 5) + ".." + taskCode.substring(taskCode.length()-5);
			}
			return taskCode;
		} else {
			return newcode;
		}
	}

	/**
	 * 健康评估-个人调查 按进度生成页面列表
	 *
	 * @param dcdxInfo
	 */
	public static List<DcdxInfo> GetGrSelectList(DcdxInfo dcdxInfo) {

		// This object is replaced at the next assignment and never added to the list.
		DcdxInfo info = new DcdxInfo();
		info.setName(dcdxInfo.getName());
		info.setSex(dcdxInfo.getSex());
		List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
		info = new DcdxInfo();
		info.setName(dcdxInfo.getName());
		info.setSex(dcdxInfo.getSex());
		// The home page e0.html is always the first entry, whatever the status.
		info.setTag("首页");
		info.setTag2("e0.html");
		dcdxList.add(info);

		// getStatus() must be non-null. The statuses are distinct strings, so at most one block
		// below runs. Each block adds pages from e1 up to the page after the named part, each a
		// new object carrying the name and sex. For example, "第三部分" yields e0 to e4, five entries.
		// A status that matches no block yields only the home page.
		if (dcdxInfo.getStatus().equals("第一部分")) {
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("基本信息");
			info.setTag2("e1.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("主要慢性病患病情况");
			info.setTag2("e2.html");
			dcdxList.add(info);

		}
		if (dcdxInfo.getStatus().equals("第二部分")) {
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("基本信息");
			info.setTag2("e1.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("主要慢性病患病情况");
			info.setTag2("e2.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("生活方式及行为");
			info.setTag2("e3.html");
			dcdxList.add(info);
		}
		if (dcdxInfo.getStatus().equals("第三部分")) {
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("基本信息");
			info.setTag2("e1.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("主要慢性病患病情况");
			info.setTag2("e2.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("生活方式及行为");
			info.setTag2("e3.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("饮食情况");
			info.setTag2("e4.html");
			dcdxList.add(info);
		}
		if (dcdxInfo.getStatus().equals("第四部分")) {
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("基本信息");
			info.setTag2("e1.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("主要慢性病患病情况");
			info.setTag2("e2.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("生活方式及行为");
			info.setTag2("e3.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("饮食情况");
			info.setTag2("e4.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("抑郁状态");
			info.setTag2("e5.html");
			dcdxList.add(info);
		}
		// "第五部分" adds e1 to e6, giving seven entries with the home page.
		if (dcdxInfo.getStatus().equals("第五部分")) {
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("基本信息");
			info.setTag2("e1.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("主要慢性病患病情况");
			info.setTag2("e2.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("生活方式及行为");
			info.setTag2("e3.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("饮食情况");
			info.setTag2("e4.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("抑郁状态");
			info.setTag2("e5.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("认知功能");
			info.setTag2("e6.html");
			dcdxList.add(info);
		}
		if (dcdxInfo.getStatus().equals("第六部分")) {
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("基本信息");
			info.setTag2("e1.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("主要慢性病患病情况");
			info.setTag2("e2.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("生活方式及行为");
			info.setTag2("e3.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("饮食情况");
			info.setTag2("e4.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("抑郁状态");
			info.setTag2("e5.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("认知功能");
			info.setTag2("e6.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("躯体功能");
			info.setTag2("e7.html");
			dcdxList.add(info);
		}
		// "第七部分" and "已完成" give the same list as "第六部分": the home page plus e1 to e7, eight
		// entries in all.
		if (dcdxInfo.getStatus().equals("第七部分") || dcdxInfo.getStatus().equals("已完成")) {
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("基本信息");
			info.setTag2("e1.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("主要慢性病患病情况");
			info.setTag2("e2.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("生活方式及行为");
			info.setTag2("e3.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("饮食情况");
			info.setTag2("e4.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("抑郁状态");
			info.setTag2("e5.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("认知功能");
			info.setTag2("e6.html");
			dcdxList.add(info);
			info = new DcdxInfo();
			info.setName(dcdxInfo.getName());
			info.setSex(dcdxInfo.getSex());
			info.setTag("躯体功能");
			info.setTag2("e7.html");
			dcdxList.add(info);
		}
		// A new ArrayList is returned on every call, so callers may change it without affecting
		// later results.
		return dcdxList;
	}
}
