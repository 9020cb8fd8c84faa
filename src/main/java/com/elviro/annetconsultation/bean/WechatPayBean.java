/*
 * Stores the fields of a WeChat prepaid order as strings, with plain getters and setters and no
 * validation or logic of its own. Every field starts as an empty string, so a getter returns ""
 * until its setter is called. toString prints all nine fields on one line under a Chinese label
 * for logging.
 */
package com.elviro.annetconsultation.bean;

/**
 * 简述: 微信json支付订单类
 */
public class WechatPayBean {

    /**
     * Stored exactly as set; nothing here computes it or checks it against the other fields, so
     * whoever fills the object must keep it consistent with them.
     */
    private String sign = "";
    private String timestamp = "";
    private String noncestr = "";
    private String partnerid = "";
    private String prepayid = "";
    /**
     * Spelled with a doubled e because package is a reserved word in Java and cannot be a field
     * name.
     */
    private String packagee = "";
    private String appid = "";
    private String return_code = "";
    private String out_trade_no = "";

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPackagee() {
        return packagee;
    }


    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getReturn_code() {
        return return_code;
    }


    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setPackagee(String packagee) {
        this.packagee = packagee;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        // Unlike the order bean, values are not quoted, so an empty field prints with nothing
        // after its equals sign, as in sign=, timestamp=.
        return "微信预付单 [sign=" + sign + ", timestamp=" + timestamp + ", noncestr=" + noncestr + ", partnerid="
                + partnerid + ", prepayid=" + prepayid + ", packagee=" + packagee + ", appid=" + appid + ", return_code="
                + return_code + ", out_trade_no=" + out_trade_no + "]";
    }
}
