/*
 * One row per village in a statistics table: the village name, then four count columns for the
 * consent form, sign-in sheet, individual questionnaire and body measurement. Counts are held as
 * strings, so the text the caller sets is shown as it is, with no arithmetic here.
 */
package com.telvenix.quest.adapter.entity;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

import java.io.Serializable;

@SmartTable(name = "数据统计")
public class TotalInfo1 implements Serializable {
    /**
     * fixed = true pins this column, so each row keeps its village name while the count columns
     * scroll sideways.
     */
    @SmartColumn(id = 1,name = "村居名称",minHeight = 40,fast = true,fixed = true)
    private String sqname;

    /**
     * total1 to total4 follow column ids 2 to 5. Callers must match each count to the form named
     * in its label, because the field name does not show it.
     */
    @SmartColumn(id = 2,name = "知情同意书",minHeight = 40,fast = true)
    private String total1;

    @SmartColumn(id = 3,name = "签到表",minHeight = 40,fast = true)
    private String total2;
    @SmartColumn(id = 4,name = "个人问卷",minHeight = 40,fast = true)
    private String total3;
    @SmartColumn(id = 5,name = "身体测量",minHeight = 40,fast = true)
    private String total4;

    public String getSqname() {
        return sqname;
    }

    public void setSqname(String sqname) {
        this.sqname = sqname;
    }

    public String getTotal1() {
        return total1;
    }

    public void setTotal1(String total1) {
        this.total1 = total1;
    }

    public String getTotal2() {
        return total2;
    }

    public void setTotal2(String total2) {
        this.total2 = total2;
    }

    public String getTotal3() {
        return total3;
    }

    public void setTotal3(String total3) {
        this.total3 = total3;
    }

    public String getTotal4() {
        return total4;
    }

    public void setTotal4(String total4) {
        this.total4 = total4;
    }

}
