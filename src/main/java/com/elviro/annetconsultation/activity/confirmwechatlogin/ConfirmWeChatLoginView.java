package com.elviro.annetconsultation.activity.confirmwechatlogin;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * 确认微信登录页面view
 */

interface ConfirmWeChatLoginView extends MvpView {

}
