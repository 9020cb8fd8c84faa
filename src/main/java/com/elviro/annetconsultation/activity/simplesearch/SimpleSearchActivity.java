/*
 * Hosts a generic search screen where typed text goes to the presenter method picked by the
 * integer searchType extra. The presenter answers through one of the show* callbacks. Each
 * callback turns its typed list into display strings for the shared adapter and stops the spinning
 * search icon. The typed list is kept in currentData, so a tapped row can be mapped back to its
 * object and returned to the caller with setResult. Callers launch the screen through start, which
 * uses the search type both as the extra and as the request code. For type 3001 the frequency list
 * is shown at once, either from the cache or from one request.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.TextListAdapter;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.session.DictionaryCache;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 通用的搜索界面
 */
public class SimpleSearchActivity
        extends MVPBaseActivity<SimpleSearchView, SimpleSearchPresenterImpl> implements SimpleSearchView {
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    /**
     * 搜素结果recyclerview
     */
    private RecyclerView resultRecycler;
    /**
     * 搜索结果adapter
     */
    private TextListAdapter resultAdapter;
    /**
     * 转动动画
     */
    private RotateAnimation loadingAnimation;

    private EditText searchInput;

    private ImageView loadingIcon;

    /**
     * Display strings handed to the adapter; the show* methods rebuild it in place, while
     * showKeywords replaces it outright with the presenter's list.
     */
    private List<String> keywords = new ArrayList<>();

    /**
     * Typed results behind the rows, indexed like the adapter rows; it stays null until a typed
     * show* method runs, and row taps are ignored while it is null.
     */
    private List currentData;

    /**
     * 搜索类型，param参数
     */
    private int searchType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_surgery);
        // Views must exist before initSearchType, because the type 3001 path can call
        // showFrequencyMedications at once, and that uses the adapter and the loading icon.
        initViews();

        initSearchType();
    }

    private void initSearchType() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra leaves -1, which search treats as no search type, so typing then starts
        // the icon but sends no request.
        searchType = intent.getIntExtra("searchType", -1);
        // For type 3001 the list is shown without waiting for input; a null cache means it has not
        // been loaded yet.
        if (searchType == 3001) {
            List<FrequencyMedication> frequencyMedications = DictionaryCache.getFrequencyMedications();

            if (frequencyMedications == null) {
                XmlRequests.getDeptFrequency((b, result) -> {
                    List<FrequencyMedication> temp;
                    if (b) {
                        temp = XmlBeanParser.parseFrequencyMedications(result);
                    } else {
                        // A failed request is shown as an empty list.
                        temp = new ArrayList<>();
                    }

                    showFrequencyMedications(temp);
                    if (b) {
                        DictionaryCache.setFrequencyMedications(temp);
                    }
                });
                // Returns so the code below does not show the null cache before the asynchronous
                // result arrives.
                return;
            }

            showFrequencyMedications(frequencyMedications);
        }
    }

    private void initLoadingAnimation() {
        // Rotates from 360 to 0 degrees around the icon centre, one full turn per 1000 ms,
        // repeating until cleared; the linear interpolator keeps the speed even across turns.
        loadingAnimation = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While spinning, the icon shows the loading image; onAnimationEnd puts the search
                // image back.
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
        loadingIcon = findViewById(R.id.iv_search_tip);
        initLoadingAnimation();

        searchInput = findViewById(R.id.et_search);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new request, so several responses can overlap, and whichever
                // arrives last is what stays listed.
                search(s.toString());
            }
        });

        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(v -> finish());

        resultRecycler = findViewById(R.id.rv_search);
        resultAdapter = new TextListAdapter();
        resultRecycler.setAdapter(resultAdapter);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.addItemDecoration(new SpaceItemDecoration());
        resultAdapter.setClickListener(position -> {
            // Guards against taps before any typed result is stored, or on a position past the end
            // of the stored list.
            if (currentData == null || position >= currentData.size()) {
                return;
            }

            Object data = currentData.get(position);

            // Only Serializable items can go into the Intent. The result code is the search type,
            // not RESULT_OK: a pick started with 1002 comes back with requestCode 1002, resultCode
            // 1002 and the item under searchResult.
            if (data instanceof Serializable) {
                Intent intent = new Intent();
                intent.putExtra("searchResult", (Serializable) data);
                setResult(searchType, intent);
            }

            // Finishes even when no result was set, in which case the caller receives the default
            // cancelled result.
            finish();
        });
    }

    private void search(String s) {
        // Empty text returns before the animation starts, so clearing the box leaves the previous
        // results listed.
        if (StringUtils.isEmpty(s)) {
            return;
        }

        // Each show* callback clears this animation, so it keeps spinning until a response reaches
        // the view.
        loadingIcon.startAnimation(loadingAnimation);

        // 根据类型，使用不同的查询方式
        if (searchType != -1) {
            // 1002 searches diagnoses, 1001 surgery base info, 2002 code names, 3001 frequency
            // medications, and 4001 loads a fixed placeholder list.
            switch (searchType) {
                case 1002:
                    presenter.searchSurgicalDiagnoses(s);
                    break;
                case 1001:
                    presenter.searchSurgeryBaseInfos(s);
                    break;
                case 2002:
                    presenter.searchCodeNames(s);
                    break;
                case 3001:
                    presenter.searchFrequencyMedications(s);
                    break;
                case 4001:
                    presenter.loadFakeData(s);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void showKeywords(List<String> keywords) {
        // Keeps the presenter's list itself rather than a copy; currentData is left unchanged.
        this.keywords = keywords;
        resultAdapter.setTexts(this.keywords);
        resultAdapter.notifyDataSetChanged();

        loadingIcon.clearAnimation();
    }

    @Override
    public void showSurgicalDiagnoses(List<SurgicalDiagnosis> diagnoses) {
        // Rows are rebuilt from scratch; null diagnoses are skipped, and each row shows the ICD
        // name.
        keywords.clear();

        currentData = diagnoses;

        if (diagnoses != null) {
            for (SurgicalDiagnosis diagnosis : diagnoses) {
                if (diagnosis != null) {
                    keywords.add(diagnosis.getIcdName());
                }
            }
        }

        resultAdapter.setTexts(keywords);
        resultAdapter.notifyDataSetChanged();

        loadingIcon.clearAnimation();
    }

    @Override
    public void showCodeNames(List<CodeName> codeNames) {
        // keywords is null here only if showKeywords was handed null, so it is recreated instead
        // of cleared.
        if (keywords == null) {
            keywords = new ArrayList<>();
        } else {
            keywords.clear();
        }
        if (codeNames != null) {
            for (CodeName codeName : codeNames) {
                keywords.add(codeName.getName());
            }
        }

        currentData = codeNames;

        resultAdapter.setTexts(this.keywords);
        resultAdapter.notifyDataSetChanged();

        loadingIcon.clearAnimation();
    }

    @Override
    public void showSurgeryBaseInfos(List<SurgeryBaseInfo> infos) {
        // Rows show each surgery's name; null entries are skipped.
        keywords.clear();

        currentData = infos;

        if (infos != null) {
            for (SurgeryBaseInfo info : infos) {
                if (info != null) {
                    keywords.add(info.getName());
                }
            }
        }

        resultAdapter.setTexts(keywords);
        resultAdapter.notifyDataSetChanged();

        loadingIcon.clearAnimation();
    }

    /**
     * 启动
     */
    public static void start(Activity act, int searchType) {
        Intent intent = new Intent(act, SimpleSearchActivity.class);
        intent.putExtra("searchType", searchType);
        // The search type doubles as the request code, so the caller's onActivityResult can tell
        // searches apart by it.
        act.startActivityForResult(intent, searchType);
    }

    public static void start(Fragment fragment, int searchType) {
        Intent intent = new Intent(fragment.getContext(), SimpleSearchActivity.class);

        intent.putExtra("searchType", searchType);
        // Started through the fragment, so the result is delivered to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, searchType);
    }

    @Override
    public void showFrequencyMedications(List<FrequencyMedication> medications) {
        // Rows show each medication's frequency name; null entries are skipped.
        keywords.clear();

        currentData = medications;

        if (medications != null) {
            for (FrequencyMedication medication : medications) {
                if (medication != null) {
                    keywords.add(medication.getFrequencyName());
                }
            }
        }

        resultAdapter.setTexts(keywords);
        resultAdapter.notifyDataSetChanged();

        loadingIcon.clearAnimation();
    }
}
