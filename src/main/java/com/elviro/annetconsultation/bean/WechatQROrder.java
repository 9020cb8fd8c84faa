/*
 * Holds the result of a WeChat scan-to-pay order: a return code, the code URL and the merchant
 * trade number, each starting as an empty string and accessed through plain getters and setters.
 */
package com.elviro.annetconsultation.bean;

/**
 * 简述:  微信扫码返回json
 */
public class WechatQROrder {

    private String return_code = "";
    private String code_url = "";
    private String out_trade_no = "";


    public String getCode_url() {
        return code_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getReturn_code() {
        return return_code;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }


    @Override
    public String toString() {
        // Values print unquoted, so an unset code_url appears as code_url= with nothing after it.
        return "WechatQROrder [return_code=" + return_code + ", code_url=" + code_url + ", out_trade_no="
                + out_trade_no + "]";
    }

}
