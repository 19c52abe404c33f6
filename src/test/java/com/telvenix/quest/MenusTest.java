/*
 * Drives the home screen's title-bar menu, the utilities grid, a list page's popup menu, the
 * settings switch and the share page, and checks which page each control opens and what it stores.
 * Each test starts the main activity through the TestSupport helpers, then walks pages with click,
 * top and onBackPressed. After going back it asserts that the very same fragment instance is on
 * top again. The private menu helper clicks the first child of a page's title bar and then picks
 * an item in the latest alert dialog. The title helper reads the TitleBar as the first child of
 * the page's root view, so both helpers rely on that layout order.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.click;
import static com.telvenix.quest.TestSupport.home;
import static com.telvenix.quest.TestSupport.idle;
import static com.telvenix.quest.TestSupport.start;
import static com.telvenix.quest.TestSupport.startPage;
import static com.telvenix.quest.TestSupport.top;
import static com.telvenix.quest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.HomeFragment;
import com.telvenix.quest.fragment.SettingFragment;
import com.telvenix.quest.fragment.UtilitiesFragment;
import com.telvenix.quest.fragment.homes.HomeDcdx2Fragment;
import com.telvenix.quest.fragment.homes.HomeImageFragment;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.fragment.utils.UMenu4Fragment;
import com.telvenix.quest.fragment.utils.UMenu5Fragment;
import com.telvenix.quest.fragment.utils.UMenu6Fragment;
import com.telvenix.quest.fragment.utils.UMenu7Fragment;
import com.telvenix.quest.fragment.utils.UMenu8Fragment;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The menus, the settings switch and the share page. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Test
    public void homeMenuOpensUtilitiesWhoseTilesOpenTheirPagesAndSettings() {
        MainActivity activity = home();
        HomeFragment home = top(activity);
        // Item 0 of the side menu opens the utilities page.
        menu(home, 0);
        UtilitiesFragment utilities = top(activity);
        // Maps each tile label to the fragment class it must open; the grid has exactly one more
        // tile than this map, the 检查更新 tile, which the loop skips.
        Map<String, Class<?>> pages = new HashMap<>();
        pages.put("下载数据", UMenu1Fragment.class);
        pages.put("上传数据", UMenu2Fragment.class);
        pages.put("上传文件", UMenu3Fragment.class);
        pages.put("重复上传", UMenu4Fragment.class);
        pages.put("修改编号", UMenu5Fragment.class);
        pages.put("删除问卷", UMenu6Fragment.class);
        pages.put("升级到正式版", UMenu7Fragment.class);
        pages.put("注册", UMenu8Fragment.class);
        RecyclerView grid = utilities.getView().findViewById(R.id.recyclerView);
        // Eight mapped pages plus the update tile give nine tiles.
        assertEquals(pages.size() + 1, grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so this loop needs all nine tiles bound at once.
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) tile.findViewById(R.id.tv_name)).getText().toString();
            if (name.equals("检查更新")) {
                continue; // an update check, no page (FilesAndUpdateTest checks for updates)
            }
            click(tile);
            // 下载数据 and 上传数据 log in as they open: wait until no XHttp request runs.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("XHttp")));
            XPageFragment page = top(activity);
            // The tile label is the failure message, so a wrong page names the tile that opened
            // it.
            assertEquals(name, pages.get(name), page.getClass());
            if (name.equals("下载数据")) {
                // The default of true makes the check fail both when the argument is missing and
                // when it is true, so only a stored false passes.
                assertFalse(page.getArguments().getBoolean("key_support_slide_back", true));
            }
            activity.onBackPressed();
            // assertSame, not assertEquals: going back must reveal the same utilities instance
            // rather than a new copy of the page.
            assertSame(utilities, top(activity));
        }
        // Return to home before using side-menu item 1, which must open the settings page.
        activity.onBackPressed();
        menu(home, 1);
        assertTrue(top(activity) instanceof SettingFragment);
    }

    @Test
    public void listPageMenuPopupOpensTheItemsPage() {
        MainActivity activity = home();
        RecyclerView grid = top(activity).getView().findViewById(R.id.recyclerView);
        // Tile 2 of the home grid opens the list page HomeDcdx2Fragment.
        click(grid.findViewHolderForAdapterPosition(2).itemView);
        HomeDcdx2Fragment list = top(activity);
        // The title bar's third child holds its right-hand actions; the first of those is the 菜单
        // text.
        ViewGroup actions = (ViewGroup) title(list).getChildAt(2);
        assertEquals("菜单", ((TextView) actions.getChildAt(0)).getText().toString());
        click(actions.getChildAt(0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        // The label at position 4 is asserted before the click, so a reordered menu fails on the
        // label instead of quietly opening another page.
        int position = 4;
        assertEquals("修改编号", ((TextView) items.getAdapter().getView(position, null, items)).getText().toString());
        // performItemClick with a null view dispatches position 4 with id 4; idle then runs the
        // posted dismissal and page switch before the asserts.
        items.performItemClick(null, position, position);
        idle();
        assertFalse(popup.isShowing());
        assertTrue(top(activity) instanceof UMenu5Fragment);
        activity.onBackPressed();
        assertSame(list, top(activity));
    }

    @Test
    public void settingSwitchStoresFontZoomThatTheQuestionnaireReads() {
        MainActivity activity = home();
        menu(top(activity), 1);
        SettingFragment setting = top(activity);
        SuperTextView row = setting.getView().findViewById(R.id.stv_save);
        assertTrue(row.getSwitchIsChecked());
        click(row);
        assertFalse(row.getSwitchIsChecked());
        // Reading with default true proves a false value was actually written under isFontZoom,
        // not merely that the key is absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFontZoom", true));

        Main2Activity questionnaire = startPage(activity, "GR", "220101000000000001", "e0.html");
        // A page opened while the switch is off has its web view's wide view port turned off.
        assertFalse(((WebView) questionnaire.findViewById(R.id.webView)).getSettings().getUseWideViewPort());

        click(row);
        // This time the default is false, so only a stored true passes after switching back on.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFontZoom", false));
    }

    @Test
    public void sharePageShowsTitleAndQrOfItsParams() throws Exception {
        MainActivity activity = start();
        HashMap<String, String> params = new HashMap<>();
        params.put("dcdx", "张三的家庭成员");
        params.put("qr", "家庭:220101000000000001");
        Bundle args = new Bundle();
        // The params map travels as a Serializable under "params": dcdx becomes the page title and
        // qr is the text encoded in the image.
        args.putSerializable("params", params);
        activity.openPage("分享家庭成员", args);
        HomeImageFragment page = top(activity);
        assertEquals("张三的家庭成员", title(page).getCenterText().getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.imageview)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills ARGB ints row by row with a stride of the width, which is the layout
        // RGBLuminanceSource expects; the reader must decode back to the exact qr text.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("家庭:220101000000000001", new QRCodeReader().decode(image).getText());
    }

    /** The home title's menu button, then the side menu's item (0 菜单, 1 设置). */
    private static void menu(XPageFragment home, int item) {
        // Child 0 of the title bar is the left button that opens the side-menu dialog.
        click(title(home).getChildAt(0));
        // clickOnItem picks the list item of the latest alert dialog; idle lets the page switch
        // finish before the caller inspects top.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static TitleBar title(XPageFragment page) {
        // The cast assumes the page root is a ViewGroup whose first child is the TitleBar; any
        // other layout fails here with ClassCastException.
        return (TitleBar) ((ViewGroup) page.getView()).getChildAt(0);
    }
}
