/*
 * One row of a statistics table keyed by monitoring point and sex, with one count column for each
 * single year of age from 60 to 79. The first three columns are pinned, so the row stays
 * identified while the twenty age columns scroll. Every count is a string set from outside. Only
 * getSex changes its value on the way out; every other accessor passes the stored string through
 * untouched.
 */
package com.telvenix.quest.adapter.entity;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

import java.io.Serializable;

@SmartTable(name = "数据统计")
public class TotalInfo3 implements Serializable {
    /**
     * Ids 1, 2 and 3 put code, name and sex first. All three are fixed, unlike the age columns.
     */
    @SmartColumn(id = 1,name = "监测点代码",fixed = true,fast = true)
    private String code;

    @SmartColumn(id = 2,name = "监测点名称",fixed = true,fast = true)
    private String name;

    @SmartColumn(id = 3,name = "性别",fixed = true,fast = true)
    private String sex;

    /**
     * Each age field's id equals the age it counts, and that number also appears in its header and
     * field name: total60 is column id 60, headed 年龄60. Adding an age means keeping that triple in
     * step.
     */
    @SmartColumn(id = 60,name = "年龄60",fast = true)
    private String total60;
    @SmartColumn(id = 61,name = "年龄61",fast = true)
    private String total61;
    @SmartColumn(id = 62,name = "年龄62",fast = true)
    private String total62;
    @SmartColumn(id = 63,name = "年龄63",fast = true)
    private String total63;
    @SmartColumn(id = 64,name = "年龄64",fast = true)
    private String total64;
    @SmartColumn(id = 65,name = "年龄65",fast = true)
    private String total65;
    @SmartColumn(id = 66,name = "年龄66",fast = true)
    private String total66;
    @SmartColumn(id = 67,name = "年龄67",fast = true)
    private String total67;
    @SmartColumn(id = 68,name = "年龄68",fast = true)
    private String total68;
    @SmartColumn(id = 69,name = "年龄69",fast = true)
    private String total69;
    @SmartColumn(id = 70,name = "年龄70",fast = true)
    private String total70;
    @SmartColumn(id = 71,name = "年龄71",fast = true)
    private String total71;
    @SmartColumn(id = 72,name = "年龄72",fast = true)
    private String total72;
    @SmartColumn(id = 73,name = "年龄73",fast = true)
    private String total73;
    @SmartColumn(id = 74,name = "年龄74",fast = true)
    private String total74;
    @SmartColumn(id = 75,name = "年龄75",fast = true)
    private String total75;
    @SmartColumn(id = 76,name = "年龄76",fast = true)
    private String total76;
    @SmartColumn(id = 77,name = "年龄77",fast = true)
    private String total77;
    @SmartColumn(id = 78,name = "年龄78",fast = true)
    private String total78;
    /**
     * total79 with id 79 is the last age column. Ages outside 60 to 79 have no field here.
     */
    @SmartColumn(id = 79,name = "年龄79",fast = true)
    private String total79;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Maps the coded sex value ("1"/"2") to its display text
    public String getSex() {
        // Calling equals on the literal means a null sex skips both branches instead of throwing.
        if ("1".equals(sex)) {
            return "男";
        }else if ("2".equals(sex)){
            return "女";
        }
        // Any other value falls through and is returned unchanged, including null, an empty string
        // or text already shown as 男.
        return sex;
    }

    /**
     * Stores the raw code. After setSex("1"), getSex() returns 男 rather than "1", so copying a row
     * through the getter and setter replaces the code with its display text.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * A plain pass-through, like every age column accessor from total60 to total79.
     */
    public String getTotal60() {
        return total60;
    }

    public void setTotal60(String total60) {
        this.total60 = total60;
    }

    public String getTotal61() {
        return total61;
    }

    public void setTotal61(String total61) {
        this.total61 = total61;
    }

    public String getTotal62() {
        return total62;
    }

    public void setTotal62(String total62) {
        this.total62 = total62;
    }

    public String getTotal63() {
        return total63;
    }

    public void setTotal63(String total63) {
        this.total63 = total63;
    }

    public String getTotal64() {
        return total64;
    }

    public void setTotal64(String total64) {
        this.total64 = total64;
    }

    public String getTotal65() {
        return total65;
    }

    public void setTotal65(String total65) {
        this.total65 = total65;
    }

    public String getTotal66() {
        return total66;
    }

    public void setTotal66(String total66) {
        this.total66 = total66;
    }

    public String getTotal67() {
        return total67;
    }

    public void setTotal67(String total67) {
        this.total67 = total67;
    }

    public String getTotal68() {
        return total68;
    }

    public void setTotal68(String total68) {
        this.total68 = total68;
    }

    public String getTotal69() {
        return total69;
    }

    public void setTotal69(String total69) {
        this.total69 = total69;
    }

    public String getTotal70() {
        return total70;
    }

    public void setTotal70(String total70) {
        this.total70 = total70;
    }

    public String getTotal71() {
        return total71;
    }

    public void setTotal71(String total71) {
        this.total71 = total71;
    }

    public String getTotal72() {
        return total72;
    }

    public void setTotal72(String total72) {
        this.total72 = total72;
    }

    public String getTotal73() {
        return total73;
    }

    public void setTotal73(String total73) {
        this.total73 = total73;
    }

    public String getTotal74() {
        return total74;
    }

    public void setTotal74(String total74) {
        this.total74 = total74;
    }

    public String getTotal75() {
        return total75;
    }

    public void setTotal75(String total75) {
        this.total75 = total75;
    }

    public String getTotal76() {
        return total76;
    }

    public void setTotal76(String total76) {
        this.total76 = total76;
    }

    public String getTotal77() {
        return total77;
    }

    public void setTotal77(String total77) {
        this.total77 = total77;
    }

    public String getTotal78() {
        return total78;
    }

    public void setTotal78(String total78) {
        this.total78 = total78;
    }

    public String getTotal79() {
        return total79;
    }

    public void setTotal79(String total79) {
        this.total79 = total79;
    }
}
