package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 微信用户信息（由 JSON 解析得到）
 */
public class WeChatUserBean implements Serializable {
}
