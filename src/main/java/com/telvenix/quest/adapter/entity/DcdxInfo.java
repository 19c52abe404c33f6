package com.telvenix.quest.adapter.entity;

import java.io.Serializable;

/**
 * One survey person (or one of their pages, or one review note) as the lists show it. Every text
 * defaults to "", so the lists can compare without null checks.
 * img0..img4 hold the row's extra texts: photo file names or the sign-in details.
 */
public class DcdxInfo implements Serializable {

    /** The person code (个人编码). */
    private String uid = "";
    /** The shown name, e.g. "[code] name". */
    private String name = "";
    /** "1"/"2" or 男/女. */
    private String sex = "";
    /** Completion status. */
    private String status = "";
    /** Upload status. */
    private String upStatus = "";
    /** Review status. */
    private String psStatus = "";
    /** Note when another PAD holds the data; the lists need it non-null. */
    private String cz = "";
    /** Questionnaire type title. */
    private String qr = "";
    /** Page name in the page drawer. */
    private String tag = "";
    /** Page file, e.g. e0.html. */
    private String tag2 = "";
    /** Review note title. */
    private String title = "";
    /** Review note's suggested correction. */
    private String group = "";
    private String img0 = "";
    private String img1 = "";
    private String img2 = "";
    private String img3 = "";
    private String img4 = "";

    public DcdxInfo() {
    }

    public DcdxInfo(String title, String group) {
        this.title = title;
        this.group = group;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(String upStatus) {
        this.upStatus = upStatus;
    }

    public String getPsStatus() {
        return psStatus;
    }

    public void setPsStatus(String psStatus) {
        this.psStatus = psStatus;
    }

    public String getCz() {
        return cz;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup() {
        return group;
    }

    public String getImg0() {
        return img0;
    }

    public void setImg0(String img0) {
        this.img0 = img0;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }
}
