/*
 * Search screen for adding a prescription item: the user picks an item category, types a keyword,
 * and results from SearchPrescriptionPresenterImpl fill the list. The category picker is a
 * StringSimpleListDialogFragment. Its choice comes back through onItemSelected and sets
 * selectedCategory, which decides both which presenter query runs and which results are kept.
 * Categories come from DictionaryCache or, when that is empty, from a server request. Tapping a
 * result opens DrugDetailActivity unless the drug is out of stock or is already in the
 * prescription list passed in the Intent. An OK result from that flow is passed straight back to
 * this screen's caller.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.drugdetail.DrugDetailActivity;
import com.elviro.annetconsultation.adapter.PrescriptionListAdapter;
import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.session.DictionaryCache;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @des 添加处方搜索界面
 */
public class SearchPrescriptionTypeActivity extends MVPBaseActivity<SearchPrescriptionView, SearchPrescriptionPresenterImpl> implements SearchPrescriptionView {

    private TextView cancelButton;
    private TextView typeLabel;
    private EditText searchInput;
    private ImageView backButton;
    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;

    private RecyclerView resultRecyclerView;
    private PrescriptionListAdapter resultAdapter;
    /**
     * Backing list shared with resultAdapter. It is only cleared and refilled in place, so the
     * adapter always sees the same list object.
     */
    private List<ItemBean> items = new ArrayList<>();
    /**
     * Patient loaded from preferences in onCreate; its department number is sent with drug
     * searches.
     */
    PatientBean patient;

    /**
     * Category list. Its order matches the picker's rows, so a picker position indexes straight
     * into it.
     */
    private List<CodeName> codeNames;
    /**
     * Category used until the user picks one; its code filters the results and its name chooses
     * the query.
     */
    private CodeName selectedCategory = new CodeName("P", "西药");



    private void loadCategories() {
        // A cached list opens the picker at once. Otherwise the categories are fetched with
        // XmlRequests.getItem("1"), parsed, stored in DictionaryCache and then shown.
        if (codeNames != null && codeNames.size() > 0) {
            showCategoryDialog();
        } else {
            DialogUtils.showWaitingDialog(this);
            XmlRequests.getItem("1", (successful, result) -> {
                if (successful) {
                    codeNames = XmlBeanParser.parseCodeNames(result);
                    DictionaryCache.setDiagnosisCodes(codeNames);
                    showCategoryDialog();
                }

                // Runs on success and on failure alike, so a failed fetch only closes the waiting
                // dialog and shows no picker.
                DialogUtils.dismissProgressDialog();
            });
        }
    }

    private StringSimpleListDialogFragment getCategoryDialog() {
        String tag = "StringSimpleListDialogFragment";
        // Reuses a picker already registered under this tag rather than creating a second
        // instance.
        StringSimpleListDialogFragment frag =
                (StringSimpleListDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);

        if (frag == null) {
            frag = StringSimpleListDialogFragment.newInstance();
        }

        return frag;
    }

    private void initLoadingAnimation() {
        // Spins a full turn from 360 to 0 degrees around the icon's centre every second, repeating
        // until it is cleared.
        loadingAnimation = new RotateAnimation(360.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        // The icon shows the loading image while spinning and shows the search image again once
        // the animation ends.
        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                loadingIcon.setImageResource(R.drawable.annet_loading_blue);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadingIcon.setImageResource(R.drawable.annet_nav_search_lightgrey);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViews() {
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        initLoadingAnimation();

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener((v) -> {
            finish();
        });

        typeLabel = (TextView) findViewById(R.id.tv_prescription_type);
        typeLabel.setText(R.string.type_western_medicine);
        typeLabel.setOnClickListener((v) -> {
            loadCategories();
        });

        searchInput = (EditText) findViewById(R.id.et_search_input);
        // cancelButton is looked up further down. The watcher only reads it when the text changes,
        // and by then initViews has set it.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows the back button and hides cancel without searching. Any text
                // swaps the two buttons and starts a search on every change.
                if (s == null || s.length() == 0) {
                    backButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    return;
                }

                backButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                if (s.length() >= 1) {
                    searchPrescriptionItems();
                }
            }
        });

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener((v) -> {
            finish();
        });

        resultRecyclerView = (RecyclerView) findViewById(R.id.rv_prescription_type);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.addItemDecoration(new SpaceItemDecoration());

        resultAdapter = new PrescriptionListAdapter(items);
        resultRecyclerView.setAdapter(resultAdapter);

        resultAdapter.setItemClickListener(position -> {
            // Ignores positions outside the current list.
            if (items == null || position >= items.size()) {
                return;
            }

            ItemBean itemBean = items.get(position);
            Object data = itemBean.getData();

            // A drug whose stock quantity is the string "0" only shows an out-of-stock notice and
            // is not opened.
            if (data instanceof DrugState && "0".equals(((DrugState) data).getRealQty())) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle("提示");
                builder.setLayout(R.layout.view_base_dialog);
                builder.setMessage("此药品库存不足");

                builder.setNegativeButton("返回", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

                builder.create().show();
                return;
            }

            // Items whose code already appears in the passed prescription list are refused with a
            // notice, so they are not added twice.
            if (isAlreadyPrescribed(data)) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle("提示");
                builder.setLayout(R.layout.view_base_dialog);
                builder.setMessage("已存在相同的处方");

                builder.setNegativeButton("返回", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

                builder.create().show();
                return;
            }

            // Opens the detail screen with the current category and the tapped DrugState or
            // NonDrugInfo.
            DrugDetailActivity.start(this, selectedCategory, (Serializable) itemBean.getData());
        });

        // Runs last so the category picker opens as soon as the screen is built.
        loadCategories();
    }



    // 搜索
    private void searchPrescriptionItems() {
        String keyword = searchInput.getText().toString();

        if (StringUtils.isEmpty(keyword)) {
            return;
        }

        // The category name picks the request. The three drug names query stock with the patient's
        // department, and the listed non-drug names query by category code. Any other name starts
        // no search and no spinner.
        switch (selectedCategory.getName()) {
            case "西药":
            case "中草药":
            case "中成药":
                presenter.loadDrugs(keyword, selectedCategory.getCode(), patient.getDeptNo());
                loadingIcon.startAnimation(loadingAnimation);
                break;
            case "检查":
            case "检验":
            case "计量":
            case "会诊":
            case "手术":
            case "治疗":
            case "护理":
            case "病情":
            case "描述医嘱":
            case "膳食":
            case "其它":
            case "非药品":
                presenter.loadNonDrugs(keyword, selectedCategory.getCode());
                loadingIcon.startAnimation(loadingAnimation);
                break;
        }
    }

    private void showCategoryDialog() {

        // Names are added in codeNames order, so the picked position maps back to the same
        // CodeName; with no categories the picker is shown empty.
        ArrayList<String> prescriptionTypes = new ArrayList<>();
        if (codeNames != null && codeNames.size() > 0) {
            for (CodeName codeName : codeNames) {
                prescriptionTypes.add(codeName.getName());
            }
        }
        StringSimpleListDialogFragment categoryDialog=getCategoryDialog();
        // A picker restored after recreation is already shown and is kept as it is.
        if (categoryDialog.isAdded()) {
            return;
        }
        // 请求码 1001 对应类别选择
        categoryDialog.setData(getString(R.string.item_category), prescriptionTypes, 2, 1001);
        categoryDialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 100 is forwarded, with its data unchanged, to this
        // screen's caller before closing. Other results leave the screen open.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, because initViews calls loadCategories and a cached list there
        // avoids the server request.
        codeNames= DictionaryCache.getDiagnosisCodes();
        setContentView(R.layout.activity_search_prescription_type);
        // Loaded before initViews so the patient is in place before any search can run.
        patient= BeanJsonParser.loadObjectFromPrefs("patientBean",PatientBean.class);
        initViews();

        if (getIntent() != null) {
            // The already-prescribed orders are only used when a result is tapped, so reading them
            // after initViews is early enough.
            Serializable list = getIntent().getSerializableExtra("PRESCRIPTION_LIST_KEY");
            if (list instanceof List) {
                prescriptionList = (List<MedicalOrder>) list;
            }
        }
    }

    /**
     * Orders already on the prescription. This is null when the Intent carried no list, and then
     * no duplicate check applies.
     */
    private List<MedicalOrder> prescriptionList;


    @Override
    public void showDrugResults(List<DrugState> items) {
        this.items.clear();

        // A null result list leaves the display empty; the spinner is stopped either way.
        if (items != null) {
            for (DrugState item : items) {
                // Only results whose class code equals the selected category code are kept, and a
                // null category code becomes "". For example, with code "P" an item of class "P"
                // stays and all others are dropped.
                String realCode = selectedCategory.getCode() != null ? selectedCategory.getCode() : "";

                if (!realCode.equals(item.getClassCode())) {
                    continue;
                }

                this.items.add(new ItemBean(1, item));
            }
        }

        resultAdapter.notifyDataSetChanged();
        loadingIcon.clearAnimation();
    }

    private boolean isAlreadyPrescribed(Object data) {
        if (prescriptionList == null) {
            return false;
        }

        // Drugs are compared by drug code and non-drug items by item code; any other data keeps
        // the empty code.
        String itemCode = "";
        if (data instanceof DrugState) {
            itemCode = ((DrugState) data).getDrugCode();
        } else if (data instanceof NonDrugInfo) {
            itemCode = ((NonDrugInfo) data).getItemCode();
        }

        for (MedicalOrder prescription : prescriptionList) {
            // Returns on the first order whose recipe-detail item code matches.
            if (prescription.getMetOrdRecipeDetail().getItem_code().equals(itemCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showNonDrugResults(List<NonDrugInfo> items) {
        this.items.clear();

        if (items != null) {
            for (NonDrugInfo item : items) {
                String realCode = selectedCategory.getCode() != null ? selectedCategory.getCode() : "";

                // Same filter as for drugs, but using the item category instead of the class code.
                if (!realCode.equals(item.getItemCategory())) {
                    continue;
                }

                this.items.add(new ItemBean(1, item));
            }
        }

        resultAdapter.notifyDataSetChanged();
        loadingIcon.clearAnimation();
    }

    @Override
    public void onItemSelected(int position, String tag, int requestCode) {
        if (requestCode == 1001) {
            // An out-of-range position keeps the old category but still resets the search below.
            if (codeNames != null && codeNames.size() > position) {
                selectedCategory = codeNames.get(position);
                UiHelper.setTextViewText(typeLabel, selectedCategory.getName());
            }

            // Clearing the text fires the watcher with empty input, so back shows and cancel hides
            // without a search. The old results and the spinner are cleared as well.
            searchInput.setText("");
            items.clear();
            resultAdapter.notifyDataSetChanged();
            loadingIcon.clearAnimation();
        }
    }
}
