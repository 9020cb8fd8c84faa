/*
 * Opens the pickers behind the order form and turns their answers into view updates. Each pick
 * method starts a picker activity from the view's context with its own request code: drug room
 * 100, usage 300, frequency 500, type 700. handleResult accepts an answer only when the result
 * code is the matching 200, 400, 600 or 800. The start time is chosen in place and written
 * straight to the view. submitResult checks the built order and hospital, then returns the order
 * to the caller with result code 1002 and finishes the activity.
 */
package com.elviro.annetconsultation.activity.createadvice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.elviro.annetconsultation.activity.searchadviceusage.SearchAdviceUsageActivity;
import com.elviro.annetconsultation.activity.selectadvicedrugroom.SelectAdviceDrugRoomActivity;
import com.elviro.annetconsultation.activity.selectadvicefrequency.SelectAdviceFrequencyActivity;
import com.elviro.annetconsultation.activity.selectadvicetype.SelectAdviceTypeActivity;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateAdvicePresenterImpl extends BasePresenter<CreateAdviceView>
        implements CreateAdvicePresenter {

    public void pickStartTime() {
        TimePickerView pvTime = new TimePickerView(view.getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        // 控制时间范围
        Calendar calendar = Calendar.getInstance();
        pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
        pvTime.setTime(calendar.getTime());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setTitle("开始时间");
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen date is formatted to the second in the 年/月/日 pattern, with a new
                // formatter on every call.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                String startTime = format.format(date);
                if (view != null) {
                    view.showStartTime(startTime);
                }
            }
        });
        pvTime.show();
    }

    public void pickUsage() {
        if (view != null) {
            // The context is cast to CreateAdviceActivity, so starting the picker on it routes the
            // answer back through that activity's onActivityResult into handleResult.
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SearchAdviceUsageActivity.class);
            // Request code 300 pairs with result code 400 in handleResult.
            activity.startActivityForResult(intent, 300);
        }
    }

    public void showRemarkInput(LinearLayout layout) {
        if (layout != null && view != null) {
            Activity activity = (CreateAdviceActivity) view.getContext();
            // Only a GONE panel is opened; if the panel is already visible nothing happens, so
            // tapping the remark again does not close it.
            if (View.GONE == layout.getVisibility()) {
                layout.setVisibility(View.VISIBLE);
                // The input is looked up inside the given layout, so that layout must contain
                // et_advice_remark.
                EditText remarkInput = (EditText) layout.findViewById(R.id.et_advice_remark);
                //获取焦点
                remarkInput.setFocusable(true);
                remarkInput.setFocusableInTouchMode(true);
                remarkInput.requestFocus();
                //显示输入法
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(activity.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles rather than forces, so the keyboard appears here only if
                // it was hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void pickFrequency() {
        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceFrequencyActivity.class);
            // Request code 500 pairs with result code 600 in handleResult.
            activity.startActivityForResult(intent, 500);
        }
    }

    public void pickAdviceType(boolean tempAdvice) {
        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceTypeActivity.class);
            intent.putExtra("isTempAdvice", tempAdvice);
            // Request code 700 pairs with result code 800 in handleResult.
            activity.startActivityForResult(intent, 700);
        }
    }

    public void pickDrugRoom(AdviceDrugBean adviceDrug) {
        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceDrugRoomActivity.class);
            intent.putExtra("adviceDrugBean", adviceDrug);
            // Request code 100 pairs with result code 200 in handleResult.
            activity.startActivityForResult(intent, 100);
        }
    }

    public void saveRemark(TextView remarkText, EditText remarkInput, LinearLayout layout) {
        // The trimmed input replaces the remark text, and empty input leaves an empty remark;
        // submitAdvice later reads remarkText, not the input.
        UiHelper.setTextViewText(remarkText, remarkInput.getText().toString().trim());
        layout.setVisibility(View.GONE);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // A missing result intent, such as from a picker closed without setting a result, is
        // logged and no show method is called.
        if (data == null) {
            Logger.logClassMessage(CreateAdvicePresenterImpl.class, "onActivityResult ---- data == null");
            return;
        }
        // 需要的用药房信息
        if (100 == requestCode && 200 == resultCode) {
            // Each branch reads the extra key its picker puts in the result intent: drugStoreBean,
            // adviceUsageBean, frequencyBean or adviceTypeBean.
            DrugStoreBean drugStoreBean = (DrugStoreBean) data.getSerializableExtra("drugStoreBean");
            if (view != null) {
                view.showDrugRoom(drugStoreBean);
            }
        } else if (300 == requestCode && 400 == resultCode) {
            AdviceUsageBean adviceUsageBean =
                    (AdviceUsageBean) data.getSerializableExtra("adviceUsageBean");
            if (view != null) {
                view.showUsage(adviceUsageBean);
            }
        } else if (500 == requestCode && 600 == resultCode) {
            FrequencyBean frequencyBean = (FrequencyBean) data.getSerializableExtra("frequencyBean");
            if (view != null) {
                view.showFrequency(frequencyBean);
            }
        } else if (700 == requestCode && 800 == resultCode) {
            AdviceTypeBean adviceTypeBean = (AdviceTypeBean) data.getSerializableExtra("adviceTypeBean");
            if (view != null) {
                view.showAdviceType(adviceTypeBean);
            }
        }
    }

    public void submitResult(AdviceModelBean adviceModelBean, NewHospitalBean hospital) {
        // Checks run in order, and each failure only logs and returns, so the screen stays open
        // with no message shown to the user.
        if (adviceModelBean == null) {
            Logger.logClassMessage(CreateAdvicePresenterImpl.class, "adviceModelBean == null");
            return;
        }
        if (hospital == null) {
            Logger.logClassMessage(CreateAdvicePresenterImpl.class, "hospitalBean == null");
            return;
        }
        if (hospital.getFocusPatient() == null) {
            Logger.logClassMessage(CreateAdvicePresenterImpl.class, "focusPatient == null");
            return;
        }
        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent();
            intent.putExtra("adviceModelBean", adviceModelBean);

            // The order goes back only to the activity that started this one for a result, under
            // result code 1002 and the adviceModelBean extra; this class sends it nowhere else.
            activity.setResult(1002, intent);
            activity.finish();
        }
    }
}
