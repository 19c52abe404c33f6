/*
 * A village-per-row statistics layout for follow-up work, with counts for the follow-up
 * questionnaire, the six-month review form and the twelve-month review form, all held as plain
 * strings.
 */
package com.telvenix.quest.adapter.entity;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

import java.io.Serializable;

@SmartTable(name = "数据统计")
public class TotalInfo2 implements Serializable {
    /**
     * This is the only pinned column, which keeps the village name beside the counts.
     */
    @SmartColumn(id = 1,name = "村居名称",minHeight = 40,fast = true,fixed = true)
    private String sqname;

    /**
     * total1 to total3 map to ids 2 to 4, in the order follow-up questionnaire, six-month review,
     * twelve-month review.
     */
    @SmartColumn(id = 2,name = "随访问卷",minHeight = 40,fast = true)
    private String total1;

    @SmartColumn(id = 3,name = "六个月回顾调查表",minHeight = 40,fast = true)
    private String total2;
    @SmartColumn(id = 4,name = "十二个月回顾调查表",minHeight = 40,fast = true)
    private String total3;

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


}
