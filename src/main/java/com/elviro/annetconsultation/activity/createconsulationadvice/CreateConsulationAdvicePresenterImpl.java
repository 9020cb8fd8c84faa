/*
 * Presenter behind the advice form, which owns the usage option list, builds the usage popup and
 * the days picker, and checks and returns the finished entry. loadUsages fills usages from the
 * server and falls back to a built-in list on a non-success reply or a network error.
 * showUsagePopup shows that same list, and picking an item passes its description to the view
 * through setUsageDescription.
 * showDaysPicker passes the chosen label to setDays. submitAdvice reads the form's views and stops
 * at the first empty field; otherwise it sets result 4000 with an "adviceBean" extra on the
 * activity and finishes it.
 */
package com.elviro.annetconsultation.activity.createconsulationadvice;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elviro.annetconsultation.adapter.AdviceUsageAdapter;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.AdviceUsage;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateConsulationAdvicePresenterImpl extends BasePresenter<CreateConsulationAdviceView>
        implements CreateConsulationAdvicePresenter, AdapterView.OnItemClickListener {

    /**
     * This list object is never reassigned; loadUsages clears and refills it in place. onItemClick
     * indexes into the same object that is handed to the adapter.
     */
    private List<AdviceUsage> usages = new ArrayList<>();
    /**
     * The popup is rebuilt on every showUsagePopup call. It is kept in a field so a tap while it
     * is showing does nothing, and so onItemClick can dismiss it.
     */
    private CustomPopupWindow popupWindow;
    private AdviceUsageAdapter usageAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes usages directly because the list view's adapter was built from this
        // list. The popup is dismissed before the view update, which only runs while view is
        // non-null.
        AdviceUsage usage = usages.get(position);
        popupWindow.dismiss();
        if (null != this.view) {
            this.view.setUsageDescription(usage.getUsageDescription());
        }
    }

    public void showUsagePopup(LinearLayout parent) {
        // Returning while a popup is already visible stops repeated taps from stacking popups.
        if (null != popupWindow && popupWindow.isShowing()) return;

        Context context = view.getContext();
        View popView = LayoutInflater.from(context).inflate(R.layout.advice_select_usage, null);
        ListView lvUsage = popView.findViewById(R.id.lv_select_usage);
        // The adapter is created once, on the first popup, and reused by every later popup.
        if (usageAdapter == null) {
            usageAdapter = new AdviceUsageAdapter(context, usages, R.layout.item_advice_usage);
        }
        lvUsage.setAdapter(usageAdapter);
        lvUsage.setOnItemClickListener(this);

        DialogUtils.measureView(popView);

        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(context);
        builder.setContentView(popView);
        // The popup fills the screen at 0.8 alpha and is shown at the bottom of the given parent
        // with no offset.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        popupWindow = builder.build();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void loadUsages() {
        String url = "https://service.example/v3/doctorAdvice/findAllUsage";
        NetworkClient.getInstance().requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.logText(response.toString());
                Type type = new TypeToken<ResponseMessage<List<AdviceUsage>>>() {
                }.getType();
                ResponseMessage<List<AdviceUsage>> responseMessage = BeanJsonParser.parseResponseMessage(response, type);
                // The list is cleared before either branch. An OK reply with null or empty data
                // therefore leaves no options at all, while a non-success reply gets the eight
                // built-in usages below.
                usages.clear();
                // Success needs both code "OK" and message "success"; any other reply takes the
                // fallback branch.
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    List<AdviceUsage> usageList = responseMessage.getData();
                    if (null != usageList && usageList.size() > 0) {
                        usages.addAll(usageList);
                    }
                } else {
                    addBuiltInUsages();
                }
                if (null != usageAdapter) {
                    usageAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error writes a log entry; usages keeps what it held before, and an
                // empty list gets the same eight built-in usages as a refused reply.
                Logger.logError(error);
                if (usages.isEmpty()) {
                    addBuiltInUsages();
                    if (null != usageAdapter) {
                        usageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, false);

    }

    /** The eight built-in usages offered when the server's list can't be had. */
    private void addBuiltInUsages() {
        usages.add(new AdviceUsage("静脉注射"));
        usages.add(new AdviceUsage("皮下注射"));
        usages.add(new AdviceUsage("肌肉注射"));
        usages.add(new AdviceUsage("口服"));
        usages.add(new AdviceUsage("舌下含服"));
        usages.add(new AdviceUsage("雾化吸入"));
        usages.add(new AdviceUsage("外用"));
        usages.add(new AdviceUsage("直肠给药"));
    }

    public void showDaysPicker() {
        // The labels shown in the picker are the exact strings sent to setDays, so days are stored
        // as labels, not as numbers.
        ArrayList<String> sdata = new ArrayList<>();
        OptionsPickerView picker = new OptionsPickerView<>(view.getContext());

        sdata.add("1天");
        sdata.add("2天");
        sdata.add("3天");
        sdata.add("4天");
        sdata.add("5天");
        sdata.add("6天");
        sdata.add("一周");
        sdata.add("两周");
        sdata.add("一个月");

        picker.setPicker(sdata);
        picker.setCyclic(false);
        picker.setTitle(StringUtils.getStringResource(R.string.select_course_type));
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2) {
                // Only the first index is used, and it selects from sdata: i = 0 gives "1天" and i
                // = 8 gives the last label.
                String selectedDays = sdata.get(i);
                if (view != null) {
                    view.setDays(selectedDays);
                }
            }
        });
        picker.show();
    }

    public void submitAdvice(EditText nameEdit, EditText perDosageEdit, TextView frequencyCodeText, TextView frequencyDescText, TextView usageDescText, TextView daysText) {

        // All six values are trimmed first, so entries made only of spaces reach the emptiness
        // checks as empty strings.
        String name = nameEdit.getText().toString().trim();
        String perDosage = perDosageEdit.getText().toString().trim();

        String frequencyCode = frequencyCodeText.getText().toString().trim();
        String frequencyDesc = frequencyDescText.getText().toString().trim();
        String usage = usageDescText.getText().toString().trim();
        String days = daysText.getText().toString().trim();

        // The checks run in form order and return at the first failure, so only one message is
        // shown per tap.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShortToast("医嘱名称不能为空");
            return;
        }

        if (StringUtils.isEmpty(perDosage)) {
            ToastUtils.showShortToast("每次量不能为空");
            return;
        }

        if (StringUtils.isEmpty(frequencyCode) || StringUtils.isEmpty(frequencyDesc)) {
            ToastUtils.showShortToast("频次不能为空");
            return;
        }

        if (StringUtils.isEmpty(usage)) {
            ToastUtils.showShortToast("用法不能为空");
            return;
        }

        if (StringUtils.isEmpty(days)) {
            ToastUtils.showShortToast("天数不能为空");
            return;
        }

        // The constructor takes usage second, and the frequency description before the code, which
        // differs from the reading order above; keep the argument order in step with AdviceBean.
        AdviceBean adviceBean = new AdviceBean(name, usage, perDosage, frequencyDesc, frequencyCode, days);
        Intent i = new Intent();
        i.putExtra("adviceBean", adviceBean);
        // This cast needs the view's context to be the advice activity itself.
        CreateConsulationAdviceActivity createConsulationAdviceActivity = (CreateConsulationAdviceActivity) view.getContext();
        // Result code 4000 and the "adviceBean" key are what the calling screen receives.
        createConsulationAdviceActivity.setResult(4000, i);
        createConsulationAdviceActivity.finish();
    }

}
