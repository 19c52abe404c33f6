package com.telvenix.quest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvenix.quest.activity.MainActivity;
import com.xuexiang.xpage.base.XPageFragment;

import org.robolectric.Robolectric;

/** Shared steps of the tests: the app started as a user starts it, the looper run, the tablet registered. */
public final class TestSupport {
    private TestSupport() {
    }

    /** MainActivity started as the launcher starts it, with the server stand-in running at the setting's address. */
    public static MainActivity start() {
        TestServer.get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends XPageFragment> T top(MainActivity activity) {
        idle();
        return (T) activity.getTopPage();
    }

    /** The rows that registering (注册) leaves: the tablet's server configuration and its monitoring point. */
    public static void register(String pad, String dcd) {
        MainActivity.database.execSQL("delete from 服务器配置");
        MainActivity.database.execSQL("delete from 系统设置表");
        MainActivity.database.execSQL("insert into 服务器配置(平板使用人, PAD名称, 机器码) values (?, ?, ?)",
                new Object[]{"pad01", pad, MainActivity.mac});
        MainActivity.database.execSQL("insert into 系统设置表(监测点代码, 监测点名称县区, ORGID) values (?, ?, ?)",
                new Object[]{dcd, "测试县", dcd});
    }
}
