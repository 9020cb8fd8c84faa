/*
 * Patient search screen for one hospital and one of three search kinds, both read from the
 * arguments that newInstance stores. The user types a keyword and presses Enter or taps the search
 * button. doSearch checks the keyword and calls the matching SearchPatientPresenter method, and
 * the presenter answers through showPatients, which refills the list shared with the adapter.
 * Outpatient and LeaveHospital searches also let the user pick a search field and a time range
 * from two selection views. InHospital search hides those selectors and also runs as the user
 * types. Selecting a row is reported to the presenter and, when hosted by SearchPatientActivity,
 * to that activity too.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.adapter.PatientListAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.PatientHistoryCache;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.view.SelectionConditionView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索患者列表
 * 布局 :
 * 1。顶部搜索布局
 * 2.搜索显示患者信息布局
 * 3.没有患者布局
 */
public class SearchPatientFragment extends Fragment implements SearchPatientView {

    private View rootView;
    private EditText searchInput;
    private TextView searchButton;
    private PatientListAdapter adapter;
    private RecycleEmptyView recyclerView;

    /**
     * Selector for the search field. Its selected index picks an entry of conditionNames.
     */
    private SelectionConditionView nameCondition;
    /**
     * Selector for the time range. Its selected index picks an entry of timeRangeNames and is also
     * sent, plus one, as the time code.
     */
    private SelectionConditionView timeCondition;

    /**
     * Collapsed summary row that shows the chosen field and range as text while both selectors are
     * hidden.
     */
    private LinearLayout extendLayout;
    private TextView extendText1;
    private TextView extendText2;


    private List<PatientBean> patients = new ArrayList<>();
    private SearchPatientPresenter presenter;

    protected Context context;
    private NewHospitalBean hospital;
    private SearchType searchType;

    /**
     * Both lists stay null for InHospital search, because initConditions runs only for the other
     * search types.
     */
    private List<String> conditionNames; //搜索条件
    private List<String> timeRangeNames; // 时间范围

    // 设置显示搜索条件
    private void updateConditionTexts() {
        // Collapses the selectors into the summary row: both selection views are hidden, the
        // summary is shown, and its two texts show the selected names. When the condition list is
        // null, as for InHospital search, both texts are set to empty strings.
        nameCondition.setVisibility(View.GONE);
        timeCondition.setVisibility(View.GONE);

        if (extendLayout.getVisibility() == View.GONE) {
            extendLayout.setVisibility(View.VISIBLE);
        }

        String condition = "";
        String period = "";

        if (conditionNames != null && timeCondition != null) {
            // For example, field index 1 and range index 0 show the admission-number label and the
            // half-year label.
            condition = conditionNames.get(nameCondition.getSelectViewIndex());
            period = timeRangeNames.get(timeCondition.getSelectViewIndex());
        }

        extendText1.setText(condition);
        extendText2.setText(period);
    }

    /**
     * 获取参数
     */
    private void readArguments() {
        Bundle bundle = getArguments();

        // Without arguments, hospital and searchType stay null, yet initViews and doSearch read
        // searchType. The fragment therefore needs to be created through newInstance.
        if (bundle == null) {
            return;
        }

        hospital = (NewHospitalBean) bundle.getSerializable("HOSPITAL_KEY");
        searchType = (SearchType) bundle.getSerializable("SEARCH_TYPE");
    }

    private void initConditions() {
        // 初始化选择条查询条件
        conditionNames = new ArrayList<>();
        // The order fixes the index that nameCondition reports: 0 name, 1 admission number, 2
        // patient number, 3 ID number, 4 phone number.
        conditionNames.add(getString(R.string.name));
        conditionNames.add(getString(R.string.admission_number));
        conditionNames.add(getString(R.string.patient_number));
        conditionNames.add(getString(R.string.id_number));
        conditionNames.add(getString(R.string.phone_number));

        nameCondition.setConditions(conditionNames);
        nameCondition.setTitle(getString(R.string.search_criteria));

        // 初始化查询时间段
        timeRangeNames = new ArrayList<>();
        // The order fixes the time code sent to the presenter: half year is index 0 and is sent as
        // "1", then one year "2", two years "3" and all "4".
        timeRangeNames.add(getString(R.string.time_range_half_year));
        timeRangeNames.add(getString(R.string.time_range_one_year));
        timeRangeNames.add(getString(R.string.time_range_two_year));
        timeRangeNames.add(getString(R.string.time_range_all));

        timeCondition.setConditions(timeRangeNames);
        timeCondition.setTitle(getString(R.string.time_range));

    }

    /**
     * 开始搜索
     */
    private void doSearch() {
        String keyName = searchInput.getText().toString().trim();

        // An empty or whitespace-only keyword is rejected with a toast.
        if (StringUtils.isEmpty(keyName)) {
            ToastUtils.showShortToast("input不能为空");
            return;
        }

        // 隐藏搜索前的条件
        updateConditionTexts();

        if (searchType.equals((SearchType.InHospital))) {
            // InHospital search needs at least two characters. A shorter keyword returns without
            // searching and without any message.
            if (keyName.length() >= 2) {
                presenter.searchInHospital(keyName);
            }
        } else if (searchType.equals((SearchType.Outpatient))) {
            int keyType = nameCondition.getSelectViewIndex();
            // The field is sent as its display name, not as its index.
            String keyString = conditionNames.get(keyType);

            int timeType = timeCondition.getSelectViewIndex();

            // The time code is the selected index plus one, as a string; index 2 (two years) is
            // sent as "3".
            presenter.searchOutpatient(keyName, keyString, (timeType + 1) + "");

        } else if (searchType.equals(SearchType.LeaveHospital)) {
            int keyType = nameCondition.getSelectViewIndex();
            String keyString = conditionNames.get(keyType);

            int timeType = timeCondition.getSelectViewIndex();

            // Uses the same field and time encoding as the outpatient branch.
            presenter.searchLeaveHospital(keyName, keyString, (timeType + 1) + "");

        }

    }

    /**
     * Both values go into the argument Bundle as Serializable, so they are still there when the
     * fragment is recreated from its arguments.
     */
    public static SearchPatientFragment newInstance(NewHospitalBean hospital, SearchType searchType) {
        SearchPatientFragment fragment = new SearchPatientFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HOSPITAL_KEY", hospital);
        bundle.putSerializable("SEARCH_TYPE", searchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        // Clearing history also collapses any open selectors back into the summary row.
        view.findViewById(R.id.tv_search_history).setOnClickListener(v -> {
            presenter.clearHistory();
            updateConditionTexts();
        });

        extendLayout = view.findViewById(R.id.ll_extend_text);
        extendText1 = view.findViewById(R.id.tv_extend_text_1);
        extendText2 = view.findViewById(R.id.tv_extend_text_2);

        ImageView extendImage = view.findViewById(R.id.iv_extend_img);
        View extendView = view.findViewById(R.id.ll_extend);

        // InHospital search has no field or time choice, so the toggle that opens the selectors is
        // hidden.
        if (searchType.equals(SearchType.InHospital)) {
            extendView.setVisibility(View.GONE);
        } else {
            // Switches between the summary row and the two selectors, and the arrow icon changes
            // with it.
            extendView.setOnClickListener(v -> {
                if (extendLayout.getVisibility() == View.GONE) {
                    extendLayout.setVisibility(View.VISIBLE);

                    // 隐藏搜索条件
                    extendImage.setImageResource(R.drawable.annet_nav_down_grey_small);
                    updateConditionTexts();
                } else {
                    extendLayout.setVisibility(View.GONE);
                    extendImage.setImageResource(R.drawable.annet_nav_up_grey_small);

                    // 改变搜索条件
                    nameCondition.setVisibility(View.VISIBLE);
                    timeCondition.setVisibility(View.VISIBLE);
                }
            });
        }

        searchButton = view.findViewById(R.id.tv_search_or_cancel);
        searchButton.setOnClickListener(v -> {
            // The same button acts as search or cancel depending on its current label, which the
            // text watcher sets. A non-empty keyword shows the search label, and an empty one
            // shows the cancel label, which finishes the hosting activity.
            if (searchButton.getText().toString().equals(getString(R.string.search_str)))   {
                doSearch();
            } else {
                ((Activity)context).finish();
            }
        });

        searchInput = view.findViewById(R.id.et_search_input);

        // 按键事件
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            // Enter is consumed on both key down and key up, but only key down searches, so one
            // press starts one search.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    doSearch();
                }
                return true;
            }
            return false;
        });

        // 搜索条件改变
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyName = searchInput.getText().toString().trim();

                // Whitespace-only input counts as empty here, as it does in doSearch.
                if (StringUtils.isEmpty(keyName)) {
                    searchButton.setText(R.string.wechat_cancel);
                    searchButton.setTextColor(ContextCompat.getColor(context, R.color.common_font_black));
                } else {
                    searchButton.setText(R.string.search_str);
                    searchButton.setTextColor(ContextCompat.getColor(context, R.color.blue));

                    // InHospital search runs live on each change once the trimmed keyword has two
                    // or more characters. Other search types wait for an explicit search.
                    if (keyName.length() >= 2) {
                        if (searchType.equals(SearchType.InHospital)) {
                            if (searchType.equals((SearchType.InHospital))) {
                                presenter.searchInHospital(keyName);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 搜索条件
        nameCondition = view.findViewById(R.id.selection_condition);

        // 搜索时间段
        timeCondition = (view.findViewById(R.id.selection_condition_time));

        // nameCondition and timeCondition must be looked up before this point, since both branches
        // use them.
        if (searchType == SearchType.InHospital) {
            updateConditionTexts();
        } else {
            initConditions();
        }

        // 显示幅面
        recyclerView = view.findViewById(R.id.rv_search_patient);
        adapter = new PatientListAdapter(patients);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);

        View emptyView = view.findViewById(R.id.ll_no_context);
        recyclerView.setEmptyView(emptyView);

        // Only InHospital rows get the follow handler; the other search types never set one.
        if (searchType.equals(SearchType.InHospital)) {
            adapter.setAttentionListener(new PatientConcernHelper((bean, concerned) -> {
                if (concerned) {
                    if (patients.size() == 0) {
                        return;
                    }

                    // 设置关注状态
                    int pos;
                    for (pos = 0; pos < patients.size(); pos++) {
                        PatientBean localBean = patients.get(pos);
                        if (localBean.getPatientNo().equals(bean.getPatientNo())) {
                            localBean.setConcerned(bean.getConcerned());
                            break;
                        }
                    }

                    // A row is refreshed only when a matching patient number was found. If none
                    // matches, pos equals the list size and nothing is notified.
                    if (pos < patients.size()) {
                        adapter.notifyItemChanged(pos);
                    }
                }
            }));
        }

        adapter.setItemClickListener((position) -> {
            // Ignores a position that lies beyond the current list, for example after the list was
            // refilled.
            if (patients.size() > position) {
                PatientBean bean = patients.get(position);
                // Records the row index on the bean before handing it to the presenter and the
                // host.
                bean.setPosition(position);
                presenter.selectPatient(bean);

                if (context instanceof SearchPatientActivity) {
                    ((SearchPatientActivity) context).onPatientSelected(bean);
                    // Stores a value per search type in PatientHistoryCache: 0 for InHospital, 1
                    // for Outpatient, 2 for LeaveHospital.
                    switch (searchType) {
                        case InHospital :
                            PatientHistoryCache.setCount(0); break;

                        case Outpatient :
                            PatientHistoryCache.setCount(1); break;

                        case LeaveHospital :
                            PatientHistoryCache.setCount(2);; break;
                    }
                }
            }
        });

    }

    @Override
    public void showPatients(List<PatientBean> patients) {
        this.patients.clear();

        if (patients != null) {

            // For one specific organization code combined with outpatient search, only patients
            // whose doctor code equals UserSession.getDataAccount2() are kept. Every other case
            // shows all results, and a null input leaves the list empty.
            if (("12440000455350680K".equals(hospital.getOrgCode()))
                    && SearchType.Outpatient.equals(searchType)) {
                for (PatientBean bean : patients) {
                    if (UserSession.getDataAccount2().equals(bean.getDoctorCode())) {
                        this.patients.add(bean);
                    }
                }
            } else {
                this.patients.addAll(patients);
            }
        }

        // Reached on every path, so an empty or null result still rebinds and shows an empty list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_patient, container, false);
            // Arguments must be read before initViews, because the view setup branches on
            // searchType.
            readArguments();
            initViews(rootView);

            // The presenter is created after initViews, so loadData runs against views that are
            // already fully built.
            presenter = new PatientSearchPresenter(searchType, hospital);
            presenter.attachView(this);
            presenter.loadData();
        }

        return rootView;
    }

    @Override
    public BaseActivity_ getBaseActivity() {
        // Casts the attached context, so the host activity must extend BaseActivity_.
        return ((BaseActivity_) context);
    }

    public enum SearchType {
        InHospital, LeaveHospital, Outpatient
    }
}
