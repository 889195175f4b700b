/*
 * Holds one inspection record as a single bean that serves both the local table T_ZFPT_XCJC and
 * JSON exchange. Every mapped field except isSubmitted carries the same name in @Column and
 * @SerializedName, so a table row and a JSON object use identical keys. The Java names sometimes
 * differ, such as longitude for JD and actor for YHID. The xh field is the table's id. Apart from
 * the boolean submit flag, every value, including coordinates and times, is kept as a String with
 * no parsing or checks in the accessors.
 */
package com.alrolix.supervise.gty.bean;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Implements Cloneable without overriding clone, so Object.clone gives a field-by-field copy.
 * Every field is a String or a boolean, so the copy shares no mutable state with the original.
 */
@Table(name = "T_ZFPT_XCJC")
public class SuperviseRecord implements Cloneable {
    /**
     * 巡逻检查id
     */
    @Column(name = "XH", isId = true)
    @SerializedName("XH")
    private String xh;

    /**
     * WRYID and WRYBH are separate columns with separate setters, and nothing here derives one
     * from the other.
     */
    @Column(name = "WRYID")
    @SerializedName("WRYID")
    private String wryId;

    @Column(name = "WRYBH")
    @SerializedName("WRYBH")
    private String wrybh;

    @Column(name = "WRYMC")
    @SerializedName("WRYMC")
    private String wrymc;

    @Column(name = "WRYDZ")
    @SerializedName("WRYDZ")
    private String wrydz;

    /**
     * 所属区县
     */
    @Column(name = "SSQX")
    @SerializedName("SSQX")
    private String ssqx;

    /**
     * 行业类别
     */
    @Column(name = "HYLB")
    @SerializedName("HYLB")
    private String hylb;

    /**
     * 经度
     */
    @Column(name = "JD")
    @SerializedName("JD")
    private String longitude;

    /**
     * 纬度
     */
    @Column(name = "WD")
    @SerializedName("WD")
    private String latitude;

    /**
     * 是否存在问题
     */
    @Column(name = "SFFXWT")
    @SerializedName("SFFXWT")
    private String isExistProblem;

    /**
     * Stored apart from SFFXWT (isExistProblem); the two values are set independently.
     */
    @Column(name = "SFCZHJWT")
    @SerializedName("SFCZHJWT")
    private String sfczhjwt;

    /**
     * 违法类型
     */
    @Column(name = "WTLX")
    @SerializedName("WTLX")
    private String illegalType;


    /**
     * 巡检情况
     */
    @Column(name = "XCQK")
    @SerializedName("XCQK")
    private String situation;


    /**
     * 处理方式
     */
    @Column(name = "CLFS")
    @SerializedName("CLFS")
    private String solution;

    @Column(name = "DCNR")
    @SerializedName("DCNR")
    private String dcnr;

    @Column(name = "IS_SUBMIT")
    private boolean isSubmitted;

    /**
     * The column and JSON key are TR_ID, while the getter and setter use the Java name
     * timeRecordId.
     */
    @Column(name = "TR_ID")
    @SerializedName("TR_ID")
    private String timeRecordId;

    /**
     * 巡检开始时间
     */
    @Column(name = "KSSJ")
    @SerializedName("KSSJ")
    private String kssj;

    /**
     * 巡检结束时间
     */
    @Column(name = "JSSJ")
    @SerializedName("JSSJ")
    private String jssj;


    @Column(name = "CJR")
    @SerializedName("CJR")
    private String cjr;

    @Column(name = "CJSJ")
    @SerializedName("CJSJ")
    private String cjsj;

    @Column(name = "XGR")
    @SerializedName("XGR")
    private String xgr;

    @Column(name = "XGSJ")
    @SerializedName("XGSJ")
    private String xgsj;

    /**
     * Column YHID is reached through getActor and setActor.
     */
    @Column(name = "YHID")
    @SerializedName("YHID")
    private String actor;

    @Column(name = "SZDM")
    @SerializedName("SZDM")
    private String szdm;

    @Column(name = "PWYZ")
    @SerializedName("PWYZ")
    private String pwyz;
    @Column(name = "ZFRY")
    @SerializedName("ZFRY")
    private String zfry;

    @Column(name = "ZZJGDM")
    @SerializedName("ZZJGDM")
    private String zzjgdm;

    @Column(name = "TYSHXYDM")
    @SerializedName("TYSHXYDM")
    private String tyshxydm;

    /**
     * The accessors only copy values in and out; none trims, validates or parses, so empty or null
     * strings pass through unchanged.
     */
    public String getDcnr() {
        return dcnr;
    }

    public void setDcnr(String dcnr) {
        this.dcnr = dcnr;
    }

    public String getSzdm() {
        return szdm;
    }

    public void setSzdm(String szdm) {
        this.szdm = szdm;
    }

    public String getSfczhjwt() {
        return sfczhjwt;
    }

    public void setSfczhjwt(String sfczhjwt) {
        this.sfczhjwt = sfczhjwt;
    }

    public String getXh() {
        return xh;
    }

    public String getWryId() {
        return wryId;
    }

    public String getTyshxydm() {
        return tyshxydm;
    }

    public String getZzjgdm() {
        return zzjgdm;
    }

    public String getWrymc() {
        return wrymc;
    }

    public String getWrydz() {
        return wrydz;
    }

    public String getSsqx() {
        return ssqx;
    }

    public String getHylb() {
        return hylb;
    }

    public String getIsExistProblem() {
        return isExistProblem;
    }

    public String getIllegalType() {
        return illegalType;
    }

    public String getSituation() {
        return situation;
    }

    public String getSolution() {
        return solution;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Coordinates come back as the stored text, not as numbers.
     */
    public String getLongitude() {
        return longitude;
    }


    public String getCjr() {
        return cjr;
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getXgr() {
        return xgr;
    }

    public String getXgsj() {
        return xgsj;
    }


    public String getActor() {
        return actor;
    }

    public String getZfry() {
        return zfry;
    }


    public void setXh(String xh) {
        this.xh = xh;
    }

    public void setWryId(String wryId) {
        this.wryId = wryId;
    }


    public void setWrymc(String wrymc) {
        this.wrymc = wrymc;
    }

    public void setTyshxydm(String tyshxydm) {
        this.tyshxydm = tyshxydm;
    }

    public void setZzjgdm(String zzjgdm) {
        this.zzjgdm = zzjgdm;
    }

    public void setWrydz(String wrydz) {
        this.wrydz = wrydz;
    }

    public void setSsqx(String ssqx) {
        this.ssqx = ssqx;
    }


    public void setHylb(String hylb) {
        this.hylb = hylb;
    }


    public void setIsExistProblem(String isExistProblem) {
        this.isExistProblem = isExistProblem;
    }


    public void setIllegalType(String illegalType) {
        this.illegalType = illegalType;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    public void setCjr(String cjr) {
        this.cjr = cjr;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }


    /**
     * The boolean accessors use the is-prefix form, so the getter is isSubmitted and the setter is
     * setSubmitted.
     */
    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }


    public String getTimeRecordId() {
        return timeRecordId;
    }

    public void setTimeRecordId(String timeRecordId) {
        this.timeRecordId = timeRecordId;
    }

    /**
     * Start and end times are plain strings, and nothing here checks that the end follows the
     * start.
     */
    public String getKssj() {
        return kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getWrybh() {
        return wrybh;
    }

    public void setWrybh(String wrybh) {
        this.wrybh = wrybh;
    }


    public String getPwyz() {
        return pwyz;
    }

    public void setPwyz(String pwyz) {
        this.pwyz = pwyz;
    }

    public void setZfry(String zfry) {
        this.zfry = zfry;
    }


    /**
     * Quotes each String value, so a null field prints as 'null', while the boolean prints bare.
     * The dcnr, sfczhjwt, szdm, zzjgdm and tyshxydm fields are not included, so two records that
     * differ only in those fields print the same.
     */
    @Override
    public String toString() {
        return "SuperviseRecord{" +
                "xh='" + xh + '\'' +
                ", wryId='" + wryId + '\'' +
                ", wrybh='" + wrybh + '\'' +
                ", wrymc='" + wrymc + '\'' +
                ", wrydz='" + wrydz + '\'' +
                ", ssqx='" + ssqx + '\'' +
                ", hylb='" + hylb + '\'' +
                ", pwyz='" + pwyz + '\'' +
                ", isExistProblem='" + isExistProblem + '\'' +
                ", illegalType='" + illegalType + '\'' +
                ", situation='" + situation + '\'' +
                ", solution='" + solution + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", cjr='" + cjr + '\'' +
                ", cjsj='" + cjsj + '\'' +
                ", xgr='" + xgr + '\'' +
                ", xgsj='" + xgsj + '\'' +
                ", actor='" + actor + '\'' +
                ", isSubmitted=" + isSubmitted +
                ", timeRecordId='" + timeRecordId + '\'' +
                ", kssj='" + kssj + '\'' +
                ", jssj='" + jssj + '\'' +
                ", zfry='" + zfry + '\'' +
                '}';
    }
}
