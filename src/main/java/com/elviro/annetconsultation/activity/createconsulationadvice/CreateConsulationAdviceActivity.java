/*
 * Form screen for creating or editing one consultation advice entry, made up of a name, a per-dose
 * amount, a frequency, a usage and a number of days. onCreate binds the views, fills them from an
 * incoming "adviceBean" extra if one is present, and then asks the presenter to load the usage
 * options. The frequency comes back from a separate selection activity through onActivityResult,
 * while usage and days are picked in presenter-owned popups that call setUsageDescription and
 * setDays. The TextViews and EditTexts are the only store of the current choices. On submit the
 * presenter reads them back, checks them, and returns a new "adviceBean" extra with result code
 * 4000.
 */
package com.elviro.annetconsultation.activity.createconsulationadvice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.advicefrequencyselect.AdviceFrequencySelectActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

public class CreateConsulationAdviceActivity extends MVPBaseActivity<CreateConsulationAdviceView, CreateConsulationAdvicePresenterImpl>
        implements CreateConsulationAdviceView, View.OnClickListener {

    private LinearLayout rootLayout;
    private ImageView quitButton;
    private TextView addButton;
    private EditText nameEdit;
    private EditText perDosageEdit;

    /**
     * Frequency is kept as two texts, a code and a description, and submission is refused unless
     * both are non-empty.
     */
    private TextView frequencyCodeText;
    private TextView frequencyDescText;
    private LinearLayout frequencyLayout;

    private TextView usageDescText;
    private LinearLayout usageLayout;

    private TextView daysText;
    private LinearLayout daysLayout;

    private void bindViews() {
        rootLayout = findViewById(R.id.ll_create_advice_root);
        quitButton = findViewById(R.id.iv_advice_quit);
        addButton = findViewById(R.id.tv_add_advice);
        nameEdit = findViewById(R.id.et_advice_name);
        perDosageEdit = findViewById(R.id.et_advice_per_dosage);
        frequencyCodeText = findViewById(R.id.tv_advice_frequency_code);
        frequencyDescText = findViewById(R.id.tv_advice_frequency_desc);
        frequencyLayout = findViewById(R.id.ll_advice_frequency);
        usageDescText = findViewById(R.id.tv_advice_usage_desc);
        usageLayout = findViewById(R.id.ll_advice_usage);
        daysText = findViewById(R.id.tv_advice_days);
        daysLayout = findViewById(R.id.ll_advice_days);

        // All five clickable views route to onClick, which dispatches on the view id.
        quitButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        daysLayout.setOnClickListener(this);
    }


    /**
     * A null bean is ignored, so a result without the extra leaves the current frequency in place.
     */
    private void showFrequency(@Nullable AdviceFrequencyBean adviceFrequencyBean) {
        if (adviceFrequencyBean == null) return;
        UiHelper.setTextViewText(frequencyCodeText, adviceFrequencyBean.getFrequencyCode());
        UiHelper.setTextViewText(frequencyDescText, adviceFrequencyBean.getFrequencyDescription());
    }

    /**
     * This must run after bindViews because it writes into the bound views. It reads the same
     * "adviceBean" key that submitAdvice uses for its result, so an entry built here has the shape
     * expected on input.
     */
    private void populateFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            AdviceBean adviceBean = (AdviceBean) intent.getSerializableExtra("adviceBean");
            if (adviceBean != null) {
                UiHelper.setTextViewText(frequencyCodeText, adviceBean.getFrequencyCode());
                UiHelper.setTextViewText(frequencyDescText, adviceBean.getFrequencyDescription());
                UiHelper.setTextViewText(daysText, adviceBean.getDays());
                UiHelper.setTextViewText(usageDescText, adviceBean.getUsageDescription());

                UiHelper.setTextViewText(nameEdit, adviceBean.getName());
                UiHelper.setTextViewText(perDosageEdit, adviceBean.getPerDosage());
            }
        }

        // Usage options are fetched on every open, whether or not an entry was passed in.
        presenter.loadUsages();
    }

    @Override
    public void setUsageDescription(String usageDescription) {
        UiHelper.setTextViewText(usageDescText, usageDescription);
    }

    @Override
    public void setDays(String daysString) {
        UiHelper.setTextViewText(daysText, daysString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the frequency screen closes without setting a result, for example
        // after the back key.
        if (null == data) return;
        //频次选择结果
        if (1000 == requestCode && 2000 == resultCode) {
            // Only request code 1000, which onClick uses to start the frequency picker, together
            // with result code 2000 is handled; any other pair is ignored.
            AdviceFrequencyBean adviceFrequencyBean = (AdviceFrequencyBean) data.getSerializableExtra("adviceFrequencyBean");
            showFrequency(adviceFrequencyBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_quit:
                finish();
                break;
            case R.id.ll_advice_frequency: {
                // Request code 1000 must match the check in onActivityResult.
                Intent intent = new Intent(this, AdviceFrequencySelectActivity.class);
                startActivityForResult(intent, 1000);
            }
            break;
            case R.id.ll_advice_usage:
                // rootLayout is the parent the presenter shows the usage popup against, at its
                // bottom edge.
                presenter.showUsagePopup(rootLayout);
                break;
            case R.id.ll_advice_days:
                presenter.showDaysPicker();
                break;
            case R.id.tv_add_advice:
                // The views themselves are passed, so the presenter reads their current text, and
                // the checks, the result and the finish all happen there.
                presenter.submitAdvice(nameEdit, perDosageEdit, frequencyCodeText, frequencyDescText, usageDescText, daysText);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_consultaion_advice);
        bindViews();
        populateFromIntent();
    }
}
