/*
 * Holds the fields of a WeChat Pay order request as plain strings, filled through setters and read
 * back through getters with no checks or conversion. Every field starts as an empty string, so an
 * unset field reads back as "" rather than null. toString prints all nine fields on one line for
 * logging.
 */
package com.elviro.annetconsultation.bean;

/**
 * 微信支付请求订单的json 类
 *
 */

public class WechatOrderBean {

    /**
     * Kept as text, not a number; no format or unit is checked here, so the amount goes out in
     * whatever form the caller stored.
     */
    String totlefee = "";//总金额
    String mchType = "";//平台
    String orderCreater = "";  //订单创建人
    String payee = "";   //多项目账号名称;
    String body = "";   //商品描述
    String tradeType = "";   //交易类型 JSAPI，NATIVE，APP，WAP,APPLET （小程序版）
    String openId="";// 微信公众号
    String productId="";//商品标识
    String productType="";// 商品类型

    public String getBody() {
        return body;
    }

    public String getMchType() {
        return mchType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOrderCreater() {
        return orderCreater;
    }

    public String getPayee() {
        return payee;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTotlefee() {
        return totlefee;
    }

    public String getTradeType() {
        return tradeType;
    }

    /**
     * Like every setter in this class, stores the argument as given; passing null replaces the
     * empty-string default, and toString then prints that field as 'null'.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void setMchType(String mchType) {
        this.mchType = mchType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderCreater(String orderCreater) {
        this.orderCreater = orderCreater;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setTotlefee(String totlefee) {
        this.totlefee = totlefee;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }


    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty field shows as totlefee='' and an
        // unset field is still visible in the log line.
        return "WechatOrderBean{" +
                "totlefee='" + totlefee + '\'' +
                ", mchType='" + mchType + '\'' +
                ", orderCreater='" + orderCreater + '\'' +
                ", payee='" + payee + '\'' +
                ", body='" + body + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", openId='" + openId + '\'' +
                ", productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                '}';
    }
}
