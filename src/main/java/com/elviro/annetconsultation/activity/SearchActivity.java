/*
 * Runs one search screen whose behaviour is chosen by the "fromActivity" intent extra, which is
 * read in onCreate before the views are built. initViews picks the hint, the adapter and the
 * item-click action for that mode. onTextChanged then sends each edit to the matching search:
 * local contact filtering, an account lookup through the IM manager, a native patient search, an
 * ICD-10 proxy request, or an online organisation search. Results land in shared lists (contacts,
 * patients, icdItems, hospitals) that the click handlers read by position, so each list must stay
 * in step with the adapter showing it. Picked organisations and ICD-10 codes go back to the caller
 * through setResult, while a picked patient is saved and posted on the EventBus.
 */
package com.elviro.annetconsultation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.adapter.PatientListAdapter3;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FileStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMConfig;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 搜索界面
 *
 */

public class SearchActivity extends PatientBaseActivity implements OnClickListener, TextWatcher, OnItemClickListener,
        OnFocusChangeListener {
    private EditText searchInput;
    private View clearButton;
    private ListView resultList;
    private View friendsRow;
    private TextView friendsText;
    /**
     * Mode key for the whole screen. Every branch calls equals on a literal, so a missing extra
     * (null) matches no mode and falls through to the organisation-search default.
     */
    private String fromActivity = "";
    private TextView cancelButton;// 取消按钮
    /**
     * True only in patient mode while the trimmed input has two or more characters. onClick then
     * treats the cancel button as a search button instead of closing the screen.
     */
    private boolean searchActive = false;
    /**
     * Set only in patient mode and used only by that mode's item-click handler to save the chosen
     * hospital.
     */
    private FileStore hospitalManager;
    private PatientListAdapter3 patientAdapter;

    /**
     * Filled from the "hospitalInfo" extra in patient mode only. searchPatients returns at once
     * while it is null.
     */
    private NewHospitalBean selectedHospital = null;// 当前选中的医院

    /**
     * hospitals and hospitalNames are parallel arrays built from the same response, so row i of
     * the organisation list maps to hospitals.get(i).
     */
    private List<NewHospitalBean> hospitals;
    private String[] hospitalNames;
    private ArrayAdapter<String> listAdapter = null;
    private static final int HOSPITAL_ACTIVITY = 1;
    /**
     * Sent as the result code (1) when an organisation is picked, not as a request code.
     */
    private int requestCode = HOSPITAL_ACTIVITY;

    private ContactListAdapter contactAdapter;
    /**
     * allContacts is the full snapshot loaded from the DAO. contacts is the subset on screen, and
     * contactAdapter wraps that same list instance, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private List<UserBaseInfoBean> allContacts;
    private List<UserBaseInfoBean> contacts = new ArrayList<>();
    /**
     * Unlike contacts, this list is replaced on each patient search, and a new adapter is built
     * around the new list.
     */
    private List<PatientBean> patients = new ArrayList<>();

    /**
     * Holds "code name" strings for ICD-10 mode. It is cleared in place because the list adapter
     * is built over this same instance.
     */
    private ArrayList<String> icdItems = new ArrayList<>();

    /**
     * Registered for patientListAction in patient and ICD-10 modes. It reruns searchPatients with
     * the current trimmed input; in ICD-10 mode selectedHospital stays null, so the call returns
     * without searching.
     */
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理患者搜索
            searchPatients(searchInput.getText().toString().trim());
        }
    };

    /**
     * Drops focus from the input and hides the soft keyboard. Called when focus is lost and before
     * an online friend search.
     */
    private void registerReceivers() {
        searchInput.clearFocus();
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);// 隐藏软键盘
    }

    /**
     * Shown only by searchPatients, when a search yields no patients.
     */
    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // Must run before initViews, because every branch in initViews depends on fromActivity.
        readIntentExtras();

        initViews();

        // 延迟弹出软键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 998);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only in the two modes that registered searchReceiver in initViews. Calling
        // unregisterReceiver for a receiver that was never registered throws
        // IllegalArgumentException, which this check avoids.
        if ("PatientListActivity".equals(fromActivity) || "ApplyReferralActivity".equals(fromActivity)) {
            if (searchReceiver != null) {
                unregisterReceiver(searchReceiver);
            }
        }
    }

    private void readIntentExtras() {
        // 界面来源
        fromActivity = this.getIntent().getStringExtra("fromActivity");
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search_hospital);// 搜索输入框
        cancelButton = (TextView) findViewById(R.id.tv_search_cancel);// 取消按钮
        friendsText = (TextView) findViewById(R.id.tv_search_friends);

        clearButton = findViewById(R.id.rl_search_clear);
        clearButton.setOnClickListener(this);
        friendsRow = findViewById(R.id.rl_search_friends);
        // The ripple drawable is used from API 21 up; older versions get a plain white background.
        friendsRow.setBackgroundResource(android.os.Build.VERSION.SDK_INT > 20 ? R.drawable.ripple_bg
                : R.color.common_bg_white);
        friendsRow.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        resultList = (ListView) findViewById(R.id.lv_search_hospital);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_context);
        resultList.setVisibility(View.GONE);

        searchInput.addTextChangedListener(this);

        // Contacts mode filters local contacts. The list starts empty and fills as the user types.
        if ("TabContactsFragment".equals(fromActivity)) {
            searchInput.setHint(StringUtils.getStringResource(R.string.input_name));
            resultList.setVisibility(View.VISIBLE);
            allContacts = DataManager.getInstance().getUserInfoDao().getAllUsers();
            contactAdapter = new ContactListAdapter(this, contacts, R.layout.contacts_child_item);
            resultList.setAdapter(contactAdapter);
            // position indexes contacts, the same list contactAdapter displays.
            resultList.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent(SearchActivity.this, UserDetailActivity.class);
                intent.putExtra("user", contacts.get(position));
                intent.putExtra("userBeanType", "UserBaseInfoBean");
                startActivity(intent);
            });
        } else if ("CreateTypeActivity".equals(fromActivity) || "NewFriendActivity".equals(fromActivity)) {
            searchInput.setHint(StringUtils.getStringResource(R.string.input_phone_account_to_search));
            resultList.setVisibility(View.VISIBLE);
            allContacts = DataManager.getInstance().getUserInfoDao().getAllUsers();
            contactAdapter = new ContactListAdapter(this, contacts, R.layout.contacts_child_item);
            resultList.setAdapter(contactAdapter);
            resultList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SearchActivity.this, UserDetailActivity.class);
                    intent.putExtra("user", (Serializable) contacts.get(position));
                    intent.putExtra("userBeanType", "UserBaseInfoBean");
                    startActivity(intent);
                }
            });
        } else if ("PatientListActivity".equals(fromActivity)) {
            hospitalManager = DbManager.getInstance().getFileStore();
            searchInput.setHint(StringUtils.getStringResource(R.string.clinic_patient_name));
            IntentFilter filter = new IntentFilter();
            filter.addAction(patientListAction);
            registerReceiver(searchReceiver, filter);

            resultList.setVisibility(View.VISIBLE);
            patientAdapter = new PatientListAdapter3(SearchActivity.this, patients, R.layout.item_new_patient_list);
            resultList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 点击后对应点开
                    if (patients.size() > position) {
                        // 切换到其他患者，在跳转
                        FocusPatientSession.clearFocusPatient();
                        UserSession.resetHospital();
                        // 获取当前点击的就诊人，用于返回患者详情界面
                        PatientBean bean = patients.get(position);
                        bean.setPosition(position);

                        // Copies the patient's department onto the hospital's focus info and marks
                        // the hospital selected. The hospital is saved and other activities are
                        // closed before the bundle (PATIENT plus isAssociated=true) is posted on
                        // the EventBus.
                        selectedHospital.getFocusInfo().setDepartmentName(bean.getDeptName());
                        selectedHospital.getFocusInfo().setDepartmentCode(bean.getDeptNo());
                        selectedHospital.setFocusPatient(bean);
                        selectedHospital.setIsSelected(true);

                        // 存入数据库
                        hospitalManager.saveHospital(selectedHospital);
                        // 关闭当前界面和主界面
                        ActivityStack.getInstance().finishActivitiesExceptKept();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PATIENT", bean);
                        bundle.putBoolean("isAssociated", true);
                        EventBus.getDefault().post(new ObjectEnvelope(bundle));
                    }
                }
            });
            resultList.setAdapter(patientAdapter);
            // Read after the adapter is set up. It is only needed once a search or click happens.
            selectedHospital = (NewHospitalBean) getIntent().getSerializableExtra("hospitalInfo");
        } else if ("ApplyReferralActivity".equals(fromActivity)) {
            searchInput.setHint(StringUtils.getStringResource(R.string.input_ICD10_code));
            IntentFilter filter = new IntentFilter();
            filter.addAction(patientListAction);
            registerReceiver(searchReceiver, filter);

            resultList.setVisibility(View.VISIBLE);
            listAdapter = new ArrayAdapter<>(CCPApplication.getInstance().getApplicationContext(), R.layout.view_text_list_view,
                    icdItems);
            resultList.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            // Returns the whole "code name" row text as the ICD10 extra with RESULT_OK, then
            // closes the screen.
            resultList.setOnItemClickListener((arg0, arg1, index, arg3) -> {
                String icd10 = icdItems.get(index);
                Intent intent = new Intent();
                intent.putExtra("ICD10", icd10);
                if (!StringUtils.isEmpty(fromActivity)) {
                    intent.setClass(SearchActivity.this, ApplyReferralActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // Default organisation mode: row index maps into hospitals, which searchOrgOnline
            // fills in parallel with hospitalNames.
            resultList.setOnItemClickListener((parent, view, index, arg3) -> {
                NewHospitalBean hospital = hospitals.get(index);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("hospital", hospital);
                intent.putExtras(bundle);
                // A result is returned for any non-empty source. Only the two named sources get an
                // explicit target class on the intent.
                if (!StringUtils.isEmpty(fromActivity)) {
                    if ("AssociatedHospitalActivity".equals(fromActivity)) {// 关联医院界面
                        intent.setClass(SearchActivity.this, AssociatedHospitalActivity.class);
                    } else if ("ApplyPermissionActivity".equals(fromActivity)) {// 申请权限界面
                        intent.setClass(SearchActivity.this, ApplyPermissionActivity.class);
                    }
                    setResult(requestCode, intent);
                    finish();
                }
            });
        }
        // 强制获取焦点
        searchInput.requestFocus();
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // requestFocus returns false when the view cannot take focus, in which case no keyboard
        // request is made.
        if (searchInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including result returns, so the screen fades out instead of
        // using the default transition.
        this.overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * 判断是否为自己的手机号
     *
     * @return 如果为自己则返回true
     */
    private boolean isSelfPhone(String account) {
        if (StringUtils.isEmpty(account)) {
            Logger.logText("judgeIsSelfPhone ---- 判断的手机号为空");
            return false;
        }
        UserBaseInfoDao userBaseInfoDB = DataManager.getInstance().getUserInfoDao();
        if (userBaseInfoDB == null) {
            Logger.logText("judgeIsSelfPhone ---- userBaseInfoDB == null");
            return false;
        }
        UserBaseInfoBean baseInfoBean = userBaseInfoDB.getUser(UserSession.getUserId());
        if (baseInfoBean == null) {
            Logger.logText("judgeIsSelfPhone ---- baseInfoBean == null");
            return false;
        }
        String selfPhone = baseInfoBean.getPhone();
        if (StringUtils.isEmpty(selfPhone)) {
            Logger.logText("judgeIsSelfPhone ---- 数据库存储的自己手机号为空");
        }
        return account.equals(selfPhone);
    }

    /**
     * 查找机构
     */
    private void searchOrgOnline(String keyword) {
        // The keyword is encoded as a single URL path segment.
        String url = "https://service.example/v3/org/searchOrg/" + Uri.encode(keyword);
        // The response handler runs once per request. Each request replaces hospitals,
        // hospitalNames and the adapter, so item positions always index the latest hospitals list.
        NetworkClient.getInstance().postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Logger.logText(data.toString());
                ResponseMessage<List<NewHospitalBean>> responseMessage = BeanJsonParser.parseResponseMessage(data,
                        new TypeToken<ResponseMessage<List<NewHospitalBean>>>() {
                        }.getType());
                // Only a code of "OK" shows results; any other code hides the list.
                if (responseMessage.getCode().equals("OK")) {
                    resultList.setVisibility(View.VISIBLE);
                    try {
                        hospitals = responseMessage.getData();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    int size = hospitals.size();
                    hospitalNames = new String[size];
                    for (int i = 0; i < hospitals.size(); i++) {
                        NewHospitalBean hospital = hospitals.get(i);
                        // Organisation names are trimmed before display, and their order matches
                        // hospitals exactly.
                        hospitalNames[i] = hospital.getOrgName().trim();
                        Logger.logText("医院列表" + hospital);
                    }

                    listAdapter = new ArrayAdapter<>(CCPApplication.getInstance().getApplicationContext(),
                            R.layout.view_text_list_view, hospitalNames);
                    resultList.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                } else {
                    resultList.setVisibility(View.GONE);
                }
            }
        }, Logger::logException);
    }

    // 过滤联系人
    private void filterContacts(String keyword) {
        // Does nothing when no contacts were loaded, leaving the list as it is.
        if (allContacts != null && allContacts.size() >= 1) {
            contacts.clear();
            for (UserBaseInfoBean bean : allContacts) {
                if (StringUtils.isEmpty(bean.getSortName())) {
                    // Sort names are filled in lazily the first time a contact is checked, then
                    // stored on the bean for later keystrokes.
                    TencentImManager.fillSortName(bean);
                }
                // Case-sensitive substring match on the sort name; for example, keyword "b" keeps
                // a contact whose sort name is "abc".
                if (bean.getSortName().contains(keyword)) {
                    contacts.add(bean);
                }
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索icd10
     */
    private void searchIcd10(String keyword) {
        // The same keyword is sent as both code and name, so one request matches either field.
        String[] params = {"code", "name"};
        String[] values = {keyword, keyword};
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                RequestNetDataBean bean = BeanJsonParser.parseRequestNetDataBean(result);
                // A null or unsuccessful reply hides the list and leaves the previous icdItems
                // untouched.
                if (bean == null || !bean.checkRequestSucces()) {
                    resultList.setVisibility(View.GONE);
                    return;
                }
                resultList.setVisibility(View.VISIBLE);
                LinkedHashMap<String, String> map = BeanJsonParser.parseIcdNameMap(bean.getData());

                if (icdItems.size() != 0) {
                    icdItems.clear();
                }

                // Entries keep the map's insertion order, and each becomes "key value"; an entry K
                // → V shows as "K V".
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    icdItems.add(entry.getKey() + " " + entry.getValue());
                }

                listAdapter = new ArrayAdapter<>(CCPApplication.getInstance().getApplicationContext(),
                        R.layout.view_text_list_view, icdItems);
                resultList.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }
        }.executeProxy(10811, params, values);
    }

    // 在线搜索
    private void searchNewFriends(String account) {
        // Validation runs in order: empty input, the user's own id, non-digit input, then length.
        // Only 11 digits (a phone) or 6 digits (an account) get through.
        if (StringUtils.isEmpty(account)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.annet_input_not_empty));
            return;
        }
        if (UserSession.getUserId().equals(account)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.not_add_self));
            return;
        }
        if (!StringUtils.isDigits(account)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_right_account));
            return;
        }
        // 电话
        String phone = "";
        // 六位账号
        String inPatientNo = "";
        // For example, "123456" sets inPatientNo to "123456" and phone to "", while an 11-digit
        // number sets phone only. So exactly one of the two search keys is non-empty.
        if (account.length() == 11) {
            // 电话
            if (isSelfPhone(account)) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.not_add_self));
                return;
            }
            phone = account;

        } else if (account.length() == 6) {
            // 账号
            inPatientNo = account;
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_right_account));
            return;
        }
        String finalInPatientNo = StringUtils.isEmpty(inPatientNo) ? "" : inPatientNo;
        String finalPhone = StringUtils.isEmpty(phone) ? "" : phone;

        TencentImManager.searchUserByIdOrPhone(finalInPatientNo, finalPhone, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                // A found user replaces the whole contacts list, so at most one row shows. A null
                // result is only logged.
                UserBaseInfoBean baseInfoBean = (UserBaseInfoBean) object;
                if (baseInfoBean == null) {
                    Logger.logText("searchNewFriends ---- userBaseInfoBean == null");
                    return;
                }
                contacts.clear();
                contacts.add(baseInfoBean);
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResult(String error) {
                Logger.logText("searchNewFriends ---- " + error);
                ToastUtils.showShortToast(error);
            }
        });
    }

    /**
     * 搜索就诊人
     */
    public void searchPatients(String str) {
        // Does nothing on empty input or when no hospital was passed in. The native search runs in
        // a background task.
        if (StringUtils.isEmpty(str) || selectedHospital == null) {
            return;
        }
        // The data account and token come from the hospital passed in by the caller.
        String dataAccount = selectedHospital.getUserDataAccount().getDataAccount();
        String dataToken = selectedHospital.getUserDataAccount().getDataToken();
        DcmtkJni dcmtkJni = new DcmtkJni();
        // The token is the uppercase MD5 of "account;token;"; for example, account "a" and token
        // "t" hash the string "a;t;".
        String token = StringUtils.md5Upper(dataAccount + ";" + dataToken + ";");
        String tempR = System.currentTimeMillis() + "";
        // The patient name is sent with a "NAME:" prefix.
        String searchKey = "NAME:" + str;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                try {
                    int codes[] = new int[1];
                    long newTime = System.currentTimeMillis();
                    Logger.logText("getPatientList  start)");
                    // Runs off the UI thread. codes[0] is only read for logging, and any exception
                    // leaves result as "".
                    result = dcmtkJni.SearchInPatient(24567, token, tempR, dataAccount, searchKey, codes);
                    Logger.logText(codes[0] + "");
                    Logger.logText("getPatientList time:" + (System.currentTimeMillis() - newTime));
                } catch (Exception e) {
                    // 搜索失败时按无结果处理
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (!StringUtils.isEmpty(result)) {
                    // A non-empty result is parsed into a new patients list. A null or empty parse
                    // shows the empty view instead of the list.
                    patients = XmlBeanParser.parsePatients(result, 1);
                    if (patients == null || patients.size() < 1) {
                        resultList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // A fresh adapter over the new list keeps the adapter and the click
                        // handler reading the same patients instance.
                        patientAdapter = new PatientListAdapter3(SearchActivity.this, patients, R.layout.item_new_patient_list,
                                new PatientBaseActivity.ConcernHelper());
                        resultList.setAdapter(patientAdapter);
                        resultList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        patientAdapter.notifyDataSetChanged();
                    }
                } else {
                    resultList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Handles the clear button, the cancel/search button and the friend-search row.
        switch (v.getId()) {
            case R.id.rl_search_clear:
                searchInput.setText("");
                // Clearing in patient mode also resets the cancel button, since onTextChanged with
                // empty text does the same.
                if ("PatientListActivity".equals(fromActivity)) {
                    cancelButton.setText(StringUtils.getStringResource(R.string.annet_cancel));
                    searchActive = false;
                }
                // In these modes emptying the field by typing leaves the list visible, so the
                // clear button hides it here.
                if ("ApplyReferralActivity".equals(fromActivity) || "AssociatedHospitalActivity".equals(fromActivity)
                        || "ApplyPermissionActivity".equals(fromActivity)) {
                    resultList.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_search_cancel:
                // With two or more characters typed in patient mode the button reruns the search;
                // otherwise it closes the screen.
                if (searchActive) {
                    searchPatients(searchInput.getText().toString().trim());
                } else {
                    finish();
                }
                break;
            case R.id.rl_search_friends:
                // 取消输入框聚焦，手动隐藏键盘
                registerReceivers();
                String account = searchInput.getText().toString().trim();
                // Empty input clears any earlier lookup result instead of searching.
                if (StringUtils.isEmpty(account)) {
                    // 清空列表
                    contacts.clear();
                    contactAdapter.notifyDataSetChanged();
                    return;
                }
                // The online lookup needs the IM SDK to be initialized; otherwise a network error
                // toast is shown.
                if (!IMConfig.imInitialized) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                    return;
                }
                searchNewFriends(account);
        }
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        // Shows the keyboard when the input gains focus and hides it when focus is lost.
        if (hasFocus) {
            // 主动弹出键盘
            showKeyboard();
        } else {
            // 隐藏键盘
            registerReceivers();
        }
    }

    /**
     * textWathcer方法
     */
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * In patient mode a search runs on every change of two or more trimmed characters, and each
     * search is a native call made in a background task.
     */
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Contacts mode uses the untrimmed length, so a single space still runs the filter.
        if ("TabContactsFragment".equals(fromActivity)) {
            if (arg0.toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                filterContacts(arg0.toString());
            } else {
                clearButton.setVisibility(View.GONE);
                // 清空列表
                contacts.clear();
                contactAdapter.notifyDataSetChanged();
            }
        } else if ("CreateTypeActivity".equals(fromActivity) || "NewFriendActivity".equals(fromActivity)) {
            if (arg0.toString().trim().length() > 0) {
                friendsRow.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                // The row label is the search prompt followed by the raw, untrimmed input.
                friendsText.setText(StringUtils.getStringResource(R.string.search_friends) + arg0);
            } else {
                clearButton.setVisibility(View.GONE);
                friendsRow.setVisibility(View.GONE);
                // 清空列表
                contacts.clear();
                contactAdapter.notifyDataSetChanged();
            }
        } else if ("PatientListActivity".equals(fromActivity)) {
            if (arg0.toString().trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                // Searches start at two trimmed characters; for example, "a" keeps the cancel
                // label, while "ab" switches to the search label and queries.
                if (arg0.toString().trim().length() >= 2) {
                    cancelButton.setText(StringUtils.getStringResource(R.string.search_str));
                    searchActive = true;
                    searchPatients(arg0.toString().trim());
                } else if (arg0.toString().trim().length() < 2) {
                    cancelButton.setText(StringUtils.getStringResource(R.string.annet_cancel));
                    searchActive = false;
                }
            } else {
                // Emptying the input in patient mode hides the list and restores the cancel
                // button.
                resultList.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                cancelButton.setText(StringUtils.getStringResource(R.string.annet_cancel));
                searchActive = false;
            }

        } else if ("ApplyReferralActivity".equals(fromActivity)) {
            if (arg0.toString().trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                // ICD-10 queries use the same two-character threshold, and one character hides the
                // list.
                if (arg0.toString().trim().length() >= 2) {
                    searchIcd10(arg0.toString().trim());
                } else if (arg0.toString().trim().length() < 2) {
                    resultList.setVisibility(View.GONE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            if (arg0.toString().trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                // Organisation searches use the same two-character threshold, with one request per
                // qualifying edit.
                if (arg0.toString().trim().length() >= 2) {
                    searchOrgOnline(arg0.toString().trim());
                } else if (arg0.toString().trim().length() < 2) {
                    resultList.setVisibility(View.GONE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, View arg1, final int index, long arg3) {
    }

    /**
     * Binds UserBaseInfoBean rows for both contact modes, using the contacts_child_item layout.
     */
    public static class ContactListAdapter extends BaseListAdapter2<UserBaseInfoBean> {
        TextView nameText;
        ImageView selectIcon;
        ImageView faceView;
        View dividerView;

        public ContactListAdapter(Context context, List<UserBaseInfoBean> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void bindView(CommonHolder holder, UserBaseInfoBean itemData) {
            String sortName = itemData.getSortName();
            String headIconUrl = itemData.getHeadIconUrl();
            String userId = itemData.getUserId();
            selectIcon = (ImageView) holder.findView(R.id.iv_is_select);
            faceView = (ImageView) holder.findView(R.id.iv_net_friends_face);
            nameText = (TextView) holder.findView(R.id.tv_item_net_friend_name);
            dividerView = holder.findView(R.id.v_net_friend_lines);

            // The selection icon and divider are hidden on every row, because this list only
            // navigates.
            selectIcon.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);

            // An empty avatar URL gets the default face image. Otherwise the image is loaded with
            // that same image as its placeholder.
            if (StringUtils.isEmpty(headIconUrl)) {
                faceView.setImageResource(R.drawable.annet_chat_male);
            } else {
                UiHelper.loadImageWithPlaceholder(headIconUrl, faceView, R.drawable.annet_chat_male);
            }
            nameText.setText(sortName);
        }
    }
}
