package com.elviro.annetconsultation.activity.textdialog;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * 展示文字消息对话框 View
 */
interface TextDialogView extends MvpView {
}
