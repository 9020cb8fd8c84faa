/*
 * Runs the order-entry screen. It opens the class, frequency and type pickers with fixed request
 * codes, turns their results back into beans for the view, and sends the finished order to
 * ConfirmAdviceActivity. Every path checks view for null first. The launch methods cast
 * view.getContext() to OthersAdviceActivity, so they only work when attached to that activity.
 */
package com.elviro.annetconsultation.activity.othersadvice;

import android.content.Intent;

import com.bigkoo.pickerview.TimePickerView;
import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.createadvice.CreateAdvicePresenterImpl;
import com.elviro.annetconsultation.activity.selectadviceclass.SelectAdviceClassActivity;
import com.elviro.annetconsultation.activity.selectadvicefrequency.SelectAdviceFrequencyActivity;
import com.elviro.annetconsultation.activity.selectadvicetype.SelectAdviceTypeActivity;
import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 其他医嘱界面数据驱动实现类
 *
 * @see BasePresenter
 * @see OthersAdvicePresenterContract
 */
public class OthersAdvicePresenter extends BasePresenter<OthersAdviceView>
        implements OthersAdvicePresenterContract {

    /**
     * 显示开始时间选择框
     */
    public void showStartTimePicker() {
        TimePickerView timePickerView =
                new TimePickerView(view.getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        // The current calendar supplies the year, passed as both arguments to setRange(int, int), and
        // the current time, passed to setTime(Date).
        Calendar calendar = Calendar.getInstance();
        timePickerView.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
        timePickerView.setTime(calendar.getTime());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setTitle("开始时间");
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen Date is formatted as year, month, day, hour, minute and second with
                // Chinese separators. The view check covers a callback that fires after the
                // presenter was detached.
                String strTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
                if (view != null) {
                    view.showStartTime(strTime);
                }
            }
        });
        timePickerView.show();
    }

    /**
     * 处理ActivityResult的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data, for example from a picker closed without setting a result, is logged and
        // ignored before any code is checked.
        if (data == null) {
            Logger.logClassMessage(OthersAdvicePresenter.class, "data == null");
            return;
        }
        // Request and result codes must both match: 100/200 for class, 500/600 for frequency,
        // 700/800 for type. Any other pair, including a cancelled result, falls through without
        // effect.
        if (100 == requestCode && 200 == resultCode) {
            // 选择医嘱分类回调
            AdviceClassBean adviceClassBean = (AdviceClassBean) data.getSerializableExtra("adviceClassBean");
            if (view != null) {
                view.showAdviceClass(adviceClassBean);
            }
        } else if (500 == requestCode && 600 == resultCode) {
            // 选择医嘱频次
            FrequencyBean frequencyBean = (FrequencyBean) data.getSerializableExtra("frequencyBean");
            if (view != null) {
                view.showFrequency(frequencyBean);
            }
        } else if (700 == requestCode && 800 == resultCode) {
            // 选择其他医嘱类型
            AdviceTypeBean adviceTypeBean = (AdviceTypeBean) data.getSerializableExtra("adviceTypeBean");
            if (view != null) {
                view.showAdviceType(adviceTypeBean);
            }
        }
    }

    /**
     * 打开医嘱分类选择
     *
     * @param tempAdvice 是否是临时医嘱类型
     */
    public void openAdviceClassSelect(boolean tempAdvice) {
        if (view != null) {
            // The cast ties this presenter to OthersAdviceActivity; any other view context would
            // throw ClassCastException.
            OthersAdviceActivity activity = (OthersAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceClassActivity.class);
            // 设置当前选择的是临时医嘱
            intent.putExtra("isTempAdvice", tempAdvice);
            // Request code 100 pairs with the class branch in handleActivityResult.
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * 打开频次选择
     */
    public void openFrequencySelect() {
        if (view != null) {
            OthersAdviceActivity activity = (OthersAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceFrequencyActivity.class);
            // Request code 500 pairs with the frequency branch. Unlike the other pickers, no
            // isTempAdvice extra is sent.
            activity.startActivityForResult(intent, 500);
        }
    }

    /**
     * 打开其他医嘱类型选择
     *
     * @param tempAdvice 是否是临时医嘱类型
     */
    public void openAdviceTypeSelect(boolean tempAdvice) {
        if (view != null) {
            OthersAdviceActivity activity = (OthersAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceTypeActivity.class);
            // 设置当前选择的是临时医嘱
            intent.putExtra("isTempAdvice", tempAdvice);
            // Request code 700 pairs with the type branch in handleActivityResult.
            activity.startActivityForResult(intent, 700);
        }
    }

    /**
     * 打开确认医嘱页面
     *
     * @param adviceModelBean 医嘱实体类
     * @param hospitalBean    当前医院实体信息
     */
    public void confirmAdvice(AdviceModelBean adviceModelBean, NewHospitalBean hospitalBean) {
        // Three guards return after logging, so a missing order, hospital or focus patient leaves
        // the screen unchanged.
        if (adviceModelBean == null) {
            Logger.logClassMessage(CreateAdvicePresenterImpl.class, "adviceModelBean == null");
            return;
        }
        if (hospitalBean == null) {
            Logger.logClassMessage(CreateAdvicePresenterImpl.class, "hospitalBean == null");
            return;
        }
        if (hospitalBean.getFocusPatient() == null) {
            Logger.logClassMessage(CreateAdvicePresenterImpl.class, "focusPatient == null");
            return;
        }
        if (view != null) {
            OthersAdviceActivity activity = (OthersAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, ConfirmAdviceActivity.class);
            // The single order is wrapped in an ArrayList because the confirm screen takes a list
            // extra named adviceModelBeanList.
            ArrayList<AdviceModelBean> adviceModelBeanList = new ArrayList<>();
            adviceModelBeanList.add(adviceModelBean);
            intent.putExtra("adviceModelBeanList", adviceModelBeanList);
            intent.putExtra("hospitalBean", hospitalBean);
            // Started without a result request, so this screen stays underneath and receives no
            // callback from confirmation.
            activity.startActivity(intent);
        }
    }
}
