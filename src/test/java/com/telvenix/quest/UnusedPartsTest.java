/*
 * Exercises VirtualView's ExprEngine by assembling raw bytecode in run and then checking registers
 * or a bean. It also checks GzipUtil's round trip and binds single rows through DcdxTypeAdapter
 * and the two linkage adapter configs. Each engine test first calls engine(), which wires up a
 * string table kept in the strings list, so id() must run on the same instance that executes the
 * code. Engine results are read from registers obtained with register(); the row tests read texts,
 * spans and drawable resource ids from the bound views.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.libra.expr.common.ExprCode;
import com.libra.expr.common.StringSupport;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.adapter.DcdxTypeAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.GzipUtil;
import com.telvenix.quest.widget.linkage.DcdxSecondaryAdapterConfig;
import com.telvenix.quest.widget.linkage.DcdxSecondaryAdapterConfig2;
import com.tmall.wireless.vaf.expr.engine.ExprEngine;
import com.tmall.wireless.vaf.expr.engine.NativeObjectManager;
import com.tmall.wireless.vaf.expr.engine.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The expression executors in VirtualView's engine, GzipUtil and the row binders no screen uses. */
@RunWith(RobolectricTestRunner.class)
public class UnusedPartsTest {
    // Engine opcodes (ExprEngine's executor order) and operand types (ArithExecutor.TYPE_*).
    private static final byte MUL = 2, MOD = 4, TER = 6, MUL_EQ = 18;
    /**
     * In TER these type codes are packed three bits apiece into one short, as ternary shows.
     */
    private static final byte INT = 1, FLOAT = 2, STRING = 3, REGISTER = 4;
    /**
     * Assembled as opcode byte, this byte, an int register index and a constant: run(null, MOD,
     * REG_INT, 0, 3) writes 4, 12, 0, 0, 0, 0, 3, 0, 0, 0.
     */
    private static final byte REG_INT = 12, REG_FLOAT = 13, REG_STRING = 14; // BinExecutor: register op constant
    private static final int THIS = "this".hashCode(); // findObject's token for the object the code runs on

    /**
     * A per-instance string table: a string's id is its index plus one, so ids start at 1 and each
     * distinct string gets exactly one id.
     */
    private final List<String> strings = new ArrayList<>();
    /**
     * Built by engine() at the start of each engine test; register() and run() both use it.
     */
    private ExprEngine engine;

    @Test
    public void modMulAndMulEqOverIntFloatAndString() {
        engine();
        Data r0 = register(0);
        r0.setInt(7);
        // 7 % 3 leaves 1 in register 0, the same register the operation reads.
        assertTrue(run(null, MOD, REG_INT, 0, 3));
        assertEquals(1, r0.getInt());
        r0.setInt(7);
        // An int register with a float constant yields a float: 7 % 2.5 = 2.0; a float register
        // gives 7.5 % 2 = 1.5 and 5.5 % 2.0 = 1.5.
        assertTrue(run(null, MOD, REG_FLOAT, 0, 2.5f));
        assertEquals(2.0f, r0.getFloat(), 0);
        r0.setFloat(7.5f);
        assertTrue(run(null, MOD, REG_INT, 0, 2));
        assertEquals(1.5f, r0.getFloat(), 0);
        r0.setFloat(5.5f);
        assertTrue(run(null, MOD, REG_FLOAT, 0, 2f));
        assertEquals(1.5f, r0.getFloat(), 0);
        r0.setInt(7);
        // Modulo by zero fails and leaves the int register at 7; the float register fails the same
        // way.
        assertFalse("int % 0", run(null, MOD, REG_INT, 0, 0));
        assertEquals(7, r0.getInt());
        r0.setFloat(7.5f);
        assertFalse("float % 0", run(null, MOD, REG_INT, 0, 0));
        r0.setInt(7);
        // A string operand is refused for modulo, and for multiplication below.
        assertFalse("int % string", run(null, MOD, REG_STRING, 0, id("3")));

        r0.setInt(6);
        assertTrue(run(null, MUL, REG_INT, 0, 7));
        assertEquals(42, r0.getInt());
        r0.setInt(6);
        // 6 * 0.5 = 3.0, and the register's type changes from int to TYPE_FLOAT.
        assertTrue(run(null, MUL, REG_FLOAT, 0, 0.5f));
        assertEquals(Data.TYPE_FLOAT, r0.mType);
        assertEquals(3.0f, r0.getFloat(), 0);
        r0.setFloat(1.5f);
        assertTrue(run(null, MUL, REG_INT, 0, 4));
        assertEquals(6.0f, r0.getFloat(), 0);
        r0.setFloat(1.5f);
        assertTrue(run(null, MUL, REG_FLOAT, 0, 2f));
        assertEquals(3.0f, r0.getFloat(), 0);
        r0.setInt(6);
        assertFalse("int * string", run(null, MUL, REG_STRING, 0, id("7")));

        // this.score *= 3 and this.ratio *= 3 / *= 2.0 on the object the code runs on
        Counter counter = new Counter();
        counter.setScore(4);
        counter.setRatio(1.5f);
        // score goes 4 * 3 = 12; ratio goes 1.5 * 3 = 4.5 with an int constant, then 4.5 * 2.0 =
        // 9.0 with a float one. The property is named by its string id, so id("score") must be in
        // the table the engine reads.
        assertTrue(run(counter, MUL_EQ, INT, -1, (byte) 2, THIS, id("score"), 3, (byte) 1));
        assertEquals(12, counter.getScore());
        assertTrue(run(counter, MUL_EQ, INT, -1, (byte) 2, THIS, id("ratio"), 3, (byte) 1));
        assertEquals(4.5f, counter.getRatio(), 0);
        assertTrue(run(counter, MUL_EQ, FLOAT, -1, (byte) 2, THIS, id("ratio"), 2f, (byte) 1));
        assertEquals(9.0f, counter.getRatio(), 0);
    }

    @Test
    public void ternaryPicksByItsConditionType() {
        engine();
        Data result = register(1);
        // INT, STRING and FLOAT pack to 1 | 3 << 3 | 2 << 6 = 153; a non-zero int condition picks
        // the string, and zero picks the float.
        assertTrue(ternary(INT, 2, STRING, id("是"), FLOAT, 1.5f));
        assertEquals("是", result.getString());
        assertTrue(ternary(INT, 0, STRING, id("是"), FLOAT, 1.5f));
        assertEquals(1.5f, result.getFloat(), 0);
        // A float condition is tested the same way: 0.5 picks 10 and 0 picks 20; the string "x"
        // picks the first branch.
        assertTrue(ternary(FLOAT, 0.5f, INT, 10, INT, 20));
        assertEquals(10, result.getInt());
        assertTrue(ternary(FLOAT, 0f, INT, 10, INT, 20));
        assertEquals(20, result.getInt());
        assertTrue(ternary(STRING, id("x"), INT, 10, INT, 20));
        assertEquals(10, result.getInt());
        assertTrue(ternary(STRING, id(""), INT, 10, INT, 20));
        assertEquals(20, result.getInt());
        // A condition of another type (an object in a register) is an error; the register is the result.
        register(5).setObject(new Object());
        // REGISTER | INT << 3 | INT << 6 = 76, and the int 5 after it selects the register read as
        // the condition.
        assertFalse(run(null, TER, (short) (REGISTER | INT << 3 | INT << 6), 5, 10, 20));
    }

    @Test
    public void gzipRoundTripsTextAndGivesNullForEmpty() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            // i * 7919 % 1000 varies the number across the 200 lines, e.g. i = 2 gives 838.
            text.append("第").append(i * 7919 % 1000).append("号调查对象：健康老龄化 survey;\n");
        }
        String packed = GzipUtil.compress(text.toString());
        assertTrue(packed.contains("\n")); // long output is wrapped
        assertNotEquals(text.toString(), packed);
        // uncompress restores the text exactly, Chinese characters and line breaks included.
        assertEquals(text.toString(), GzipUtil.uncompress(packed));
        assertEquals("河南省", GzipUtil.uncompress(GzipUtil.compress("河南省")));
        assertNull(GzipUtil.compress(""));
        assertNull(GzipUtil.compress(null));
        assertNull(GzipUtil.uncompress(""));
    }

    @Test
    public void rowBindersFillTheirRows() {
        // Rows are inflated with the app theme through ContextThemeWrapper; the FrameLayout serves
        // only as the inflation parent.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ViewGroup parent = new FrameLayout(context);

        DcdxTypeAdapter types = new DcdxTypeAdapter();
        types.refresh(Collections.singletonList(person("医学体检表", "", "1", "已完成", "本机")));
        // View type 0 and position 0 bind the single item refreshed into the adapter.
        SmartViewHolder row = types.createViewHolder(parent, 0);
        types.bindViewHolder(row, 0);
        assertEquals("医学体检表", text(row.itemView, R.id.tv_name));
        assertEquals("已完成", text(row.itemView, R.id.tv_status));
        assertEquals("未上传", text(row.itemView, R.id.tv_upstatus));
        assertEquals("本机", text(row.itemView, R.id.tv_cz));
        assertEquals(R.mipmap.icon_home_st, icon(row.itemView));

        List<String> events = new ArrayList<>();
        // Each listener method records its kind together with the item's uid, so the event list
        // shows which callback each tap reached and in what order.
        DcdxSecondaryAdapterConfig config = new DcdxSecondaryAdapterConfig(new DcdxSecondaryAdapterConfig.OnSecondaryItemClickListener() {
            public void onSecondaryItemClick(LinkageSecondaryViewHolder h, ViewGroup v, BaseGroupedItem<DcdxInfo> item) {
                events.add("click " + item.info.getUid());
            }

            public void onSecondaryLongItemClick(LinkageSecondaryViewHolder h, ViewGroup v, BaseGroupedItem<DcdxInfo> item) {
                events.add("long " + item.info.getUid());
            }

            public void onImageItemClick(LinkageSecondaryViewHolder h, ViewGroup v, BaseGroupedItem<DcdxInfo> item) {
                events.add("qr " + item.info.getUid());
            }
        });
        config.setContext(context);
        LinkageSecondaryViewHolder item = new LinkageSecondaryViewHolder(
                LayoutInflater.from(context).inflate(config.getLinearLayoutId(), parent, false));
        // Sex "2" and uid "2": the name gets the cz text on a new line, and the icon chosen is
        // icon_sex2.
        config.onBindViewHolder(item, new BaseGroupedItem<>(person("[0001] 张三", "2", "2", "未完成", "已存在")));
        CharSequence name = ((TextView) item.getView(R.id.tv_name)).getText();
        assertEquals("[0001] 张三\n已存在", name.toString());
        ForegroundColorSpan red = ((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // The red span starts just after the newline: "[0001] 张三" is 9 characters, so the span
        // starts at 10.
        assertEquals("[0001] 张三".length() + 1, ((Spanned) name).getSpanStart(red));
        assertEquals("未完成", text(item.itemView, R.id.tv_status));
        assertEquals(R.mipmap.icon_sex2, icon(item.itemView));
        item.getView(R.id.card_view).performClick();
        item.getView(R.id.card_view).performLongClick();
        item.getView(R.id.iv_qr).performClick();
        // The card's tap and long tap and the QR image's tap reach the three listener methods, in
        // that order.
        assertEquals(List.of("click 2", "long 2", "qr 2"), events);
        LinkageSecondaryHeaderViewHolder header = new LinkageSecondaryHeaderViewHolder(
                LayoutInflater.from(context).inflate(config.getHeaderLayoutId(), parent, false));
        // The true flag makes this a header item whose text is the group title.
        config.onBindHeaderViewHolder(header, new BaseGroupedItem<>(true, "东关村"));
        assertEquals("东关村", text(header.itemView, config.getHeaderTextViewId()));

        events.clear();
        // config2's listener has only the item and long-item callbacks, and its row is checked for
        // the name and the icon.
        DcdxSecondaryAdapterConfig2 config2 = new DcdxSecondaryAdapterConfig2(new DcdxSecondaryAdapterConfig2.OnSecondaryItemClickListener() {
            public void onSecondaryItemClick(LinkageSecondaryViewHolder h, ViewGroup v, BaseGroupedItem<DcdxInfo> item) {
                events.add("click " + item.info.getUid());
            }

            public void onSecondaryLongItemClick(LinkageSecondaryViewHolder h, ViewGroup v, BaseGroupedItem<DcdxInfo> item) {
                events.add("long " + item.info.getUid());
            }
        });
        config2.setContext(context);
        LinkageSecondaryViewHolder item2 = new LinkageSecondaryViewHolder(
                LayoutInflater.from(context).inflate(config2.getLinearLayoutId(), parent, false));
        // Sex "1" gives icon_sex1, and uid "3" appears in both recorded events.
        config2.onBindViewHolder(item2, new BaseGroupedItem<>(person("[0002] 李四", "1", "3", "已完成", "")));
        assertEquals("[0002] 李四", text(item2.itemView, R.id.tv_name));
        assertEquals(R.mipmap.icon_sex1, icon(item2.itemView));
        item2.getView(R.id.card_view).performClick();
        item2.getView(R.id.card_view).performLongClick();
        assertEquals(List.of("click 3", "long 3"), events);
    }

    /** A bean the expression code runs on: its properties are read and written through getters and setters. */
    public static class Counter {
        private int score;
        private float ratio;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }

    /** VirtualView's expression engine with its string table and native object manager, as a template sets it up. */
    private void engine() {
        StringSupport support = new StringSupport() {
            public String getString(int id) {
                // Ids are 1-based, so id 1 is strings.get(0).
                return strings.get(id - 1);
            }

            public int getStringId(String s) {
                // Both lookups add the string if it is new, whatever the add flag says.
                return id(s);
            }

            public int getStringId(String s, boolean add) {
                return id(s);
            }

            public boolean isSysString(int id) {
                // No string counts as a system string, so every id is resolved through this table.
                return false;
            }

            public boolean isSysString(String s) {
                return false;
            }
        };
        NativeObjectManager objects = new NativeObjectManager();
        objects.setStringManager(support);
        engine = new ExprEngine();
        engine.setStringSupport(support);
        engine.setNativeObjectManager(objects);
        // The string support and the object manager are both set before initFinished is called.
        engine.initFinished();
    }

    private int id(String s) {
        if (!strings.contains(s)) {
            strings.add(s);
        }
        return strings.indexOf(s) + 1;
    }

    private Data register(int index) {
        // Registers come from the engine context's register manager, so a Data set here is the one
        // the executed code reads and writes.
        return engine.getEngineContext().getRegisterManager().get(index);
    }

    /** cond ? a : b over three constants, the result into register 1. */
    private boolean ternary(byte t1, Object v1, byte t2, Object v2, byte t3, Object v3) {
        return run(null, TER, (short) (t1 | t2 << 3 | t3 << 6), v1, v2, v3, (byte) 1);
    }

    /** Runs code assembled from the parts (byte, short, int, float; little-endian) on the object com. */
    private boolean run(Object com, Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            long value;
            int size;
            // Each part is written at its own width, lowest byte first: a Byte as 1 byte, a Short
            // as 2, a Float as its 4 IEEE bits, and any other part, cast to Integer, as 4. For
            // example (short) 153 gives 153, 0, and the int -1 gives four 0xFF bytes.
            if (part instanceof Byte) {
                value = (Byte) part;
                size = 1;
            } else if (part instanceof Short) {
                value = (Short) part;
                size = 2;
            } else if (part instanceof Float) {
                value = Float.floatToIntBits((Float) part);
                size = 4;
            } else {
                // A part of any other type throws ClassCastException here.
                value = (Integer) part;
                size = 4;
            }
            for (int i = 0; i < size; i++) {
                // write keeps only the low 8 bits of each shifted value, which yields the
                // little-endian order.
                out.write((int) (value >> (8 * i)));
            }
        }
        byte[] code = out.toByteArray();
        // The whole array forms one ExprCode from offset 0; execute's boolean result is what the
        // tests assert.
        return engine.execute(com, new ExprCode(code, 0, code.length));
    }

    private static DcdxInfo person(String name, String sex, String uid, String status, String cz) {
        // The name is also used as the QR text, and the upload status is always 未上传, which the
        // type row shows.
        DcdxInfo info = new DcdxInfo();
        info.setUid(uid);
        info.setName(name);
        info.setQr(name);
        info.setSex(sex);
        info.setStatus(status);
        info.setUpStatus("未上传");
        info.setCz(cz);
        return info;
    }

    private static int icon(View row) {
        // Reads, through Robolectric's shadow, the resource id the sex icon's drawable was created
        // from, so tests compare it with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId();
    }
}
