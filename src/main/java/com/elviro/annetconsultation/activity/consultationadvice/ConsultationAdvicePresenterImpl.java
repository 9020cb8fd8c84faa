/*
 * Ends the advice page for the presenter and returns the advices to the page that opened it. It
 * always sends result code 600 with an "confirmAdvices" extra, and the view's context is treated
 * as the advice activity.
 */
package com.elviro.annetconsultation.activity.consultationadvice;

import android.content.Intent;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会诊建议presenter实现类
 */

public class ConsultationAdvicePresenterImpl extends BasePresenter<ConsultationAdviceView> implements ConsultationAdvicePresenter {

    /**
     * 结束当前页面，将医嘱数据回传给上级页面
     *
     * @param advices 医嘱列表
     */
    public void finishWithAdvices(List<AdviceBean> advices) {
        Intent intent = new Intent();
        // A null argument becomes an empty ArrayList, so the receiver always finds a list under
        // this key, never a missing extra.
        intent.putExtra("confirmAdvices", (Serializable) (advices == null ? new ArrayList<AdviceBean>() : advices));
        // When there is no attached view or no context, nothing happens: no result is set and the
        // page stays open.
        if (view != null) {
            ConsultationAdviceActivity context = (ConsultationAdviceActivity) view.getContext();
            if (context != null) {
                context.setResult(600, intent);
                context.finish();
            }
        }
    }
}
