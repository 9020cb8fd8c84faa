/*
 * Shows and edits the signed-in user's profile on one screen, with the work done by
 * AccountDetailPresenter. onCreate reads the user record from the local DAO, binds the views, has
 * the presenter fill the fields and starts an asynchronous hospital-list load, which comes back
 * through showHospitals. Row taps go to the presenter, which opens an edit dialog, the image
 * picker or a selector screen. Selector and image results return through onActivityResult, where
 * the shared userMessage bean is changed, saved locally and then posted to the server.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.AccountExpertActivity;
import com.elviro.annetconsultation.activity.AccountSummaryActivity;
import com.elviro.annetconsultation.activity.AccountHospitalInfoActivity;
import com.elviro.annetconsultation.activity.ProfessionActivity;
import com.elviro.annetconsultation.adapter.NewHospitalAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailActivity extends MVPBaseActivity<IAccountDetailView, AccountDetailPresenter> implements IAccountDetailView, View.OnClickListener, AdapterView.OnItemClickListener
{
    private NewHospitalAdapter hospitalAdapter;
    /**
     * Backing list given to the adapter in initView. showHospitals clears and refills this same
     * instance, and onItemClick indexes into it by row position.
     */
    private List<NewHospitalBean> hospitals = new ArrayList<>();
    private ListView hospitalListView;
    private CircleImageView facePic;
    private TextView tvAccountName, tvAccountUserId,tvAccountHospital, tvAccountDepartment, tvAccountProfession;
    private RelativeLayout rlAccountFace, rlAccountName, rlAccountHospital, rlAccountDepartment,rlAccountProfession;
    /**
     * Local record for the session user, read once in initData. It is null when the DAO has no
     * row; fillUserInfo tolerates that and onItemClick checks for it. Every edit path changes this
     * one bean and saves it.
     */
    private UserBaseInfoBean userMessage;
    private UserBaseInfoDao userBaseInfoDao;
    private String userId ;
    private ScrollView sv_account_info;
    /**
     * App name, compared with the app_zlhz_name string. It decides whether the department is typed
     * freely in a dialog or chosen from SelectDeptActivity.
     */
    private String XcloudHosptialTag;
    private View deptArrow;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The order matters. initData must set XcloudHosptialTag before initView compares it.
        // initView must find the TextViews before fillUserInfo writes them. The adapter must exist
        // before loadHospitals can call back into showHospitals, which calls notifyDataSetChanged
        // on it.
        initData();
        initView();
        presenter.fillUserInfo(userMessage, tvAccountName, tvAccountUserId,
               tvAccountHospital, tvAccountDepartment, tvAccountProfession,facePic);
        presenter.loadHospitals();
    }

    private void initData()
    {
        DataManager dataManager = DataManager.getInstance();
        userId = UserSession.getUserId();
        userBaseInfoDao = dataManager.getUserInfoDao();
        userMessage = userBaseInfoDao.getUser(userId);
        XcloudHosptialTag = DialogUtils.getAppName(getContext());
    }

    private void initView()
    {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.account_detail_info));
        titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        facePic = (CircleImageView) findViewById(R.id.iv_account_face);

        rlAccountFace = (RelativeLayout) findViewById(R.id.rl_account_detail_face);
        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        rlAccountName = (RelativeLayout) findViewById(R.id.rl_account_detail_name);
        tvAccountUserId = (TextView) findViewById(R.id.tv_account_userId);
        RelativeLayout rlAccountAccount = (RelativeLayout) findViewById(R.id.rl_account_detail_account);
        tvAccountHospital = (TextView) findViewById(R.id.tv_account_hospital);
        rlAccountHospital = (RelativeLayout) findViewById(R.id.rl_account_detail_hospital);
        tvAccountDepartment = (TextView) findViewById(R.id.tv_account_department);
        rlAccountDepartment = (RelativeLayout) findViewById(R.id.rl_account_detail_department);
        tvAccountProfession = (TextView) findViewById(R.id.tv_account_profession);
        rlAccountProfession = (RelativeLayout) findViewById(R.id.rl_account_detail_profession);
        TextView tvAccountAuthentication = (TextView) findViewById(R.id.tv_account_authentication);
        RelativeLayout rlAccountAuthentication = (RelativeLayout) findViewById(R.id.rl_account_detail_authentication);
        RelativeLayout rlAccountExpert = (RelativeLayout) findViewById(R.id.rl_account_detail_expert);
        RelativeLayout rlAccountSummary = (RelativeLayout) findViewById(R.id.rl_account_detail_summary);

        hospitalListView = (ListView) findViewById(R.id.lv_account_hospital);
        sv_account_info = (ScrollView) findViewById(R.id.sv_account_info);

        deptArrow = findViewById(R.id.iv_dept_general_right);
        // In the free-text department mode the row opens an edit dialog rather than a selector
        // screen, so its arrow is hidden. onClick makes the same comparison.
        if (StringUtils.getStringResource(R.string.app_zlhz_name).equals(XcloudHosptialTag))
        {
            deptArrow.setVisibility(View.INVISIBLE);
        }

        hospitalListView.setOnItemClickListener(this);
        // Starts the scroll view at its top.
        sv_account_info.smoothScrollTo(0, 0);

        rlAccountFace.setOnClickListener(this);
        rlAccountName.setOnClickListener(this);
        rlAccountHospital.setOnClickListener(this);
        rlAccountDepartment.setOnClickListener(this);
        rlAccountProfession.setOnClickListener(this);
        rlAccountExpert.setOnClickListener(v -> startActivity(new Intent(this, AccountExpertActivity.class)));
        rlAccountSummary.setOnClickListener(v -> startActivity(new Intent(this, AccountSummaryActivity.class)));

        // Builds the adapter only once, over the shared hospitals list.
        if (hospitalAdapter == null)
        {
            hospitalAdapter = new NewHospitalAdapter(this, hospitals, R.layout.item_account_hospital);
            hospitalListView.setAdapter(hospitalAdapter);
        }
    }



    @Override
    public void showHospitals(List<NewHospitalBean> hospitals)
    {
        // A null or empty result leaves the list empty and does not recompute the list view
        // height. Otherwise the rows are added first, and then the height is set through
        // UiHelper.setListViewHeight with the value 148.
        this.hospitals.clear();
        if (hospitals != null && hospitals.size() > 0)
        {
            this.hospitals.addAll(hospitals);
            UiHelper.setListViewHeight(AccountDetailActivity.this, hospitalListView, 148);
        }
        hospitalAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logClassMessage(ProfessionActivity.class, "requestCode =" + requestCode
                + "resultCode=" + resultCode);
        // Changing the avatar takes two steps. First the picked image's Uri goes to cropImage with
        // a 160-pixel square output. Then the crop comes back here under
        // REQUEST_CODE_IMAGE_CROPPED and applyCroppedImage reads the file.
        if (AccountDetailPresenter.REQUEST_CODE_PICK_IMAGE == requestCode
                && Activity.RESULT_OK == resultCode)
        {
            Uri uri = data.getData();
            presenter.cropImage(this, uri, 160);
        }
        else if (AccountDetailPresenter.REQUEST_CODE_IMAGE_CROPPED == requestCode
                && Activity.RESULT_OK == resultCode)
        {
            presenter.applyCroppedImage(this, facePic, userMessage);

        }
        else if (AccountDetailPresenter.REQUEST_CODE_PROFESSIONAL == requestCode
                && AccountDetailPresenter.RESPOND_CODE_PROFESSIONAL == resultCode)
        {
            presenter.applyProfession(data, tvAccountProfession, userMessage);
        }
        else if (AccountDetailPresenter.REQUEST_CODE_DEPT == requestCode
                && AccountDetailPresenter.RESPOND_CODE_DEPT == resultCode)
        {
            // The department name from SelectDeptActivity is set on the bean, and all fields are
            // redrawn from the bean. The bean is then saved locally and serialized and posted by
            // saveUserInfo, whose returned JSON is logged.
            String deptName = data.getStringExtra("deptName");
            userMessage.setDepartmentName(deptName);
            presenter.fillUserInfo(userMessage, tvAccountName, tvAccountUserId, tvAccountHospital, tvAccountDepartment, tvAccountProfession, facePic);
            userBaseInfoDao.saveUser(userMessage);
            Logger.logClassMessage(AccountDetailActivity.class, presenter.saveUserInfo(userMessage));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_account_detail_face:
                presenter.pickImage(AccountDetailActivity.this);
                break;
            // Name and hospital rows open the same edit dialog with their flag, passing the
            // TextViews the dialog may update.
            case R.id.rl_account_detail_name:
                presenter.showEditDialog(AccountDetailActivity.this, userMessage, AccountDetailPresenter.FLAG_QUICK_EDIT_NAME,
                        tvAccountName, tvAccountHospital, tvAccountDepartment);
                break;
            case R.id.rl_account_detail_hospital:
                presenter.showEditDialog(AccountDetailActivity.this, userMessage, AccountDetailPresenter.FLAG_QUICK_EDIT_HOSPITAL,
                        tvAccountName, tvAccountHospital, tvAccountDepartment);
                break;
            case R.id.rl_account_detail_department:
                // Same app-name check as in initView: the free-text dialog in that mode, the
                // selector screen otherwise.
                if (StringUtils.getStringResource(R.string.app_zlhz_name).equals(XcloudHosptialTag))
                {
                    presenter.showEditDialog(AccountDetailActivity.this, userMessage, AccountDetailPresenter.FLAG_QUICK_EDIT_DEPT,
                            tvAccountName, tvAccountHospital, tvAccountDepartment);
                }
                else
                {
                    presenter.openDeptSelector(AccountDetailActivity.this);
                }
                break;
            case R.id.rl_account_detail_profession:
                presenter.openProfessionSelector(AccountDetailActivity.this);
                break;
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        // position indexes hospitals directly. No detail screen opens when there is no local user
        // record.
        NewHospitalBean hospitalBean = hospitals.get(position);
        if (hospitalBean != null && userMessage != null)
        {
            Intent intent = new Intent(this, AccountHospitalInfoActivity.class);
            intent.putExtra("newHospitalBean", hospitalBean);
            intent.putExtra("userBaseInfoBean", userMessage);
            startActivity(intent);
        }
    }

    @Override
    public void showMessage(String msg)
    {
        ToastUtils.showShortToast(msg);
    }
}
