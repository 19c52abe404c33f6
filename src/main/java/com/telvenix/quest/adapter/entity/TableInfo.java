/*
 * One row of a searchable survey-subject table, drawn by the SmartTable library from its
 * annotations. Each field tagged with SmartColumn becomes a column with its Chinese label:
 * personal code, name, sex, township name and village name. The getters and setters store and
 * return the raw strings without conversion or checks.
 */
package com.telvenix.quest.adapter.entity;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

import java.io.Serializable;

@SmartTable(name = "调查对象表搜索")
public class TableInfo implements Serializable {
    /**
     * It has no SmartColumn annotation, so it is held on the row but not declared as a displayed
     * column.
     */
    private String flag;
    @SmartColumn(id = 2,name = "个人编码",minHeight = 40,fast = true)
    private String code;
    @SmartColumn(id = 3,name = "姓名",fast = true)
    private String name;

    @SmartColumn(id = 4,name = "性别",fast = true)
    private String sex;
    @SmartColumn(id = 6,name = "乡镇名称",fast = true)
    private String jdname;
    @SmartColumn(id = 8,name = "村居名称",fast = true)
    private String sqname;


    public TableInfo() {

    }

    /**
     * It takes name before code, which is the reverse of their column order. sex, jdname, sqname
     * and flag stay null until they are set.
     */
    public TableInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJdname() {
        return jdname;
    }

    public void setJdname(String jdname) {
        this.jdname = jdname;
    }

    public String getSqname() {
        return sqname;
    }

    public void setSqname(String sqname) {
        this.sqname = sqname;
    }



}
