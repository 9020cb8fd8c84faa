/*
 * Builds the account screen: a header with the user's name, masked phone or WeChat label, avatar
 * and an authentication badge, above two four-column card grids. The personal grid matches each
 * card position to a Runnable in personageLinks that starts an activity. The help grid maps
 * positions to HelpItemBean entries in helpLinks, which come from the user-guide endpoint; a Dicom
 * entry is spliced in, and tapping it triggers a second request before a web view opens.
 * onCreateView inflates and wires the layout once and then refreshes the guide data, while
 * onResume reloads the user and certification records from the local DAOs. Card taps are reported
 * through AppLogger behavior codes, and a QR popup for the user is built on first use and then
 * reused.
 */
package com.elviro.annetconsultation.fragment.myinformation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.AccountSecurityActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.SettingAccountActivity;
import com.elviro.annetconsultation.activity.about.AboutActivity;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity;
import com.elviro.annetconsultation.activity.searchicd10.ICD10PresenterImpl;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.CardButtonAdapter;
import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.database.UserCertificationDao;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.QrCodeUtil;
import com.elviro.annetconsultation.util.StatusBarUtil;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面
 */
public class MyInformationFragment extends Fragment implements View.OnClickListener {
    private RecyclerView mPersonageRv;
    private RecyclerView mHelpRv;
    private TextView mUserName;
    private TextView mUserPhone;
    private ImageView mUserPhoneImg;
    private ImageView mQrImg;
    private ImageView mSetting;
    private ImageView mUserFace;
    private LinearLayout mLlMyInfo;
    private CardButtonAdapter personageAdapter;
    private CardButtonAdapter helpAdapter;
    private UserBaseInfoDao mDaoUserBaseInfo;
    private UserCertificationDao mDaoUserCertification;
    /**
     * Stored record of the session user, read by bindUserInfo and the avatar loader; refreshDate
     * replaces it on every resume.
     */
    private UserBaseInfoBean mUserBaseInfo;
    private UserCertificationBean mUserCertification;
    private TextView mMyInfoNameAuthentication;
    /**
     * Built on the first showQrCode call and reused afterwards; null until then.
     */
    private CustomPopupWindow mCustomPopupWindow;

    /**
     * Actions for the personal grid, looked up by the tapped card's position, so they must be
     * added in the same order as the cards in initData2, which clears the list before refilling
     * it.
     */
    private List<Runnable> personageLinks = new ArrayList<>();
    /**
     * Help entries indexed by help-card position; while this list is empty, every help tap shows
     * the error toast.
     */
    private List<HelpItemBean> helpLinks = new ArrayList<>();
    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once per fragment
     * instance.
     */
    View rootView;
    View topView;

    /**
     * Dismisses the QR popup only when it exists and is showing, so it can be called at any time.
     */
    private void closeQrDialog() {
        if (mCustomPopupWindow != null && mCustomPopupWindow.isShowing()) {
            mCustomPopupWindow.dismiss();
        }
    }

    /**
     * Takes the DAOs from DataManager after init() and loads the stored base info for the session
     * user; refreshGuide reads this record and refreshDate needs both DAO fields.
     */
    private void initData() {
        DataManager mDataManager = DataManager.getInstance();
        mDataManager.init();
        mDaoUserBaseInfo = mDataManager.getUserInfoDao();
        mDaoUserCertification = mDataManager.getCertificationDao();
        String userId = UserSession.getUserId();
        mUserBaseInfo = new UserBaseInfoBean();
        mUserCertification = new UserCertificationBean();
        mUserBaseInfo = mDaoUserBaseInfo.getUser(userId);
    }

    /**
     * Redraws the header from the cached user record and refreshes the badge, then posts to the
     * user-guide endpoint and rebuilds helpLinks from the reply.
     */
    private void refreshGuide() {
        bindUserInfo();
        UiHelper.loadImageWithPlaceholder(mUserBaseInfo.getHeadIconUrl(), mUserFace, R.drawable.annet_chat_male);
        //更新账户认证状态显示
        refreshAuthenticationState();
        NetworkClient.getInstance().postJson(
                "https://app.medportal.example/v3/guide/userGuide", response -> {
                    DialogUtils.dismissProgressDialog();
                    // UserGuideTypeToken supplies the full generic type so Gson can build the list
                    // of HelpItemBean inside the message.
                    ResponseMessage<List<HelpItemBean>> responseMessage = BeanJsonParser.parseResponseMessage(response, new UserGuideTypeToken().getType());
                    // A reply counts only when the code is "OK" and the message is "success";
                    // otherwise a toast is shown and helpLinks keeps its previous content.
                    if (responseMessage.getCode().equals("OK") &&
                            "success".equals(responseMessage.getMessage())) {
                        List<HelpItemBean> data = responseMessage.getData();
                        helpLinks.clear();
                        // A null or empty data list leaves helpLinks empty after the clear, so no
                        // help card opens anything.
                        if (data != null && data.size() > 0) {
                            helpLinks.addAll(data);
                            // Inserts the Dicom entry at index 2 to line up with the third help
                            // card from initHelpData. With a single item from the server, the
                            // second card's place is held by null, which its tap ignores.
                            while (helpLinks.size() < 2) helpLinks.add(null);
                            // With three server items A, B and C the list becomes A, B, Dicom, C,
                            // so the server's third item moves to position 3.
                            helpLinks.add(2, new HelpItemBean("Dicom", "Dicom"));
                        }
                    } else {
                        //处理异常
                        ToastUtils.showShortToast("数据异常，请稍后重试");
                    }
                }, error -> Logger.logClassException(
                        ICD10PresenterImpl.class, error));
    }

    /**
     * Builds the help grid's cards, whose positions must line up with helpLinks, where index 2 is
     * the Dicom entry. The two named channels get three cards and any other app name gets five.
     */
    private List<CardButtonBean> initHelpData() {
        List<CardButtonBean> buttonBeans = new ArrayList<>();
        buttonBeans.add(new CardButtonBean(ThemeResources.getLinkIcon(),
                getString(R.string.my_info_how_bind), getString(R.string.my_info_bound_hospital_subhead)));
        buttonBeans.add(new CardButtonBean(ThemeResources.getMineEmrIcon(),
                getString(R.string.my_info_Check_records)));
        buttonBeans.add(new CardButtonBean(ThemeResources.getDicomIcon(),
                getString(R.string.my_info_dicom), getString(R.string.my_info_dicom_subhead)));
        if ("云游粤医".equals(CCPApplication.getAppName()) || "九院移动医疗".equals(CCPApplication.getAppName())) {
            //这些渠道不显示以下两个入口
        } else {
            buttonBeans.add(new CardButtonBean(ThemeResources.getConsultationIcon(),
                    getString(R.string.my_info_remote_group)));
            buttonBeans.add(new CardButtonBean(ThemeResources.getReferralIcon(),
                    getString(R.string.my_info_referral)));
        }
        return buttonBeans;
    }

    /**
     * Shows the badge when the session user's hospital list has at least one entry, and hides it
     * when the list is null or empty or the call reports an error.
     */
    private void refreshAuthenticationState() {
        ResultCallback queryallRD = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                //处理结果
                List list = (List) result;
                if (list == null || list.size() < 1) {
                    mMyInfoNameAuthentication.setVisibility(View.INVISIBLE);
                } else {
                    mMyInfoNameAuthentication.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(String errorMessage) {
                //处理错误
                mMyInfoNameAuthentication.setVisibility(View.INVISIBLE);
            }
        };
        // The outcome arrives through queryallRD; only whether the list is non-empty matters here.
        HospitalRepository.getInstance().getHospitalList(UserSession.getUserId(), queryallRD);
    }

    /**
     * Builds the personal grid's cards and, step by step, the matching personageLinks actions; for
     * the two channels that filter the online-customer card, its action is skipped as well, so
     * later cards keep their matching actions.
     */
    private List<CardButtonBean> initData2() {
        List<CardButtonBean> buttonBeans = new ArrayList<>();
        personageLinks.clear();
        String myInfoBoundHospital;

        // That channel uses a fixed label in place of the string resource.
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            myInfoBoundHospital = "关联账户";
        } else {
            myInfoBoundHospital = getString(R.string.my_info_bound_hospital);
        }
        buttonBeans.add(new CardButtonBean(ThemeResources.getHospIcon(),
                myInfoBoundHospital, getString(R.string.my_info_bound_hospital_subhead)));
        personageLinks.add(() -> {
            //绑定医院
            Intent starter = new Intent(getContext(), ControlHospitalActivity.class);
            startActivity(starter);
        });
        buttonBeans.add(new CardButtonBean(ThemeResources.getSafeIcon(),
                getString(R.string.my_info_account_security)));
        personageLinks.add(() -> {
            //安全设置
            Intent intent = new Intent(getContext(), AccountSecurityActivity.class);
            startActivity(intent);
        });
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            //过滤掉在线客服
        } else if ("中山移动医生".equals(CCPApplication.getAppName())) {
            //过滤掉在线客服
        } else {
            buttonBeans.add(new CardButtonBean(ThemeResources.getMineServiceIcon(),
                    getString(R.string.online_customer)));
            personageLinks.add(() -> {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("sessionType", 0);
                intent.putExtra("sessionId", "200061");
                getContext().startActivity(intent);
            });
        }
        buttonBeans.add(new CardButtonBean(ThemeResources.getAboutIcon(),
                getString(R.string.about_annet)));
        personageLinks.add(() -> {
            //关于页面
            Intent intent = new Intent(getContext(), AboutActivity.class);
            startActivity(intent);
        });
        if ("九院移动医疗".equals(CCPApplication.getAppName())) {
            //过滤掉我的图片
        } else {
            buttonBeans.add(new CardButtonBean(ThemeResources.getPhotoIcon(),
                    getString(R.string.my_info_my_picture), getString(R.string.my_info_my_picture_subhead)));
        }
        // Opens the camera in my-image mode for the focused patient of the stored current
        // hospital; with no hospital or no focused patient, it only shows a toast asking the user
        // to follow a patient first.
        personageLinks.add(() -> {
            Intent intent = new Intent(getActivity(), CameraModeActivity.class);
            NewHospitalBean currentHospital = DbManager.getInstance().getFileStore().getHospital();
            if (currentHospital != null) {
                PatientBean currentPatient = currentHospital.getFocusPatient();
                if (currentPatient == null) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_follow_one_patient));
                } else {
                    // Stamps the patient with the hospital's org code before it is passed as an
                    // extra.
                    currentPatient.setHospital(currentHospital.getOrgCode());
                    intent.putExtra("patientBean", currentPatient);
                    intent.putExtra("myImageMode", true);
                    startActivity(intent);
                }
            } else {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_follow_one_patient));
            }
        });

        return buttonBeans;
    }

    /**
     * 展示二维码对话框
     */
    private void showQrCode() {
        String userId = UserSession.getUserId();
        // Without a session user id there is nothing to encode, so the popup is neither built nor
        // shown.
        if (StringUtils.isEmpty(userId)) {
            Logger.logError("个人userId为空，获取个人信息失败！");
            return;
        }
        //拼接二维码内容
        String qrCodeContent = "https://hospital.medportal.example/qrcode/atzl/app?type=gzys" +
                "&orgCode=atyyy&userId=" + userId;
        //获取用户信息
        UserBaseInfoBean bean;
        bean = DataManager.getInstance().getUserInfoDao().getUser(userId);
        // The popup shows the stored name, role and department, so a missing local record stops
        // before anything is built.
        if (bean == null) {
            Logger.logError("数据库个人信息为空，获取个人信息失败！");
            return;
        }
        FragmentActivity mContext = getActivity();
        // The avatar, texts and QR bitmap are filled in only when the window is first built; later
        // calls reuse that window as it is.
        if (mCustomPopupWindow == null) {
            //创建弹窗
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.qr_code_doctor_info_popup_window, null);
            RelativeLayout mQrRootLayout = contentView.findViewById(R.id.rl_doctor_info_qr_root);
            CircleImageView mDoctorQrFace = contentView.findViewById(R.id.iv_doctor_qr_face);
            TextView mDoctorQrName = contentView.findViewById(R.id.tv_doctor_qr_name);
            TextView mDoctorQrProfession = contentView.findViewById(R.id.tv_doctor_qr_profession);
            TextView mDoctorQrDepartment = contentView.findViewById(R.id.tv_doctor_qr_department);
            ImageView mDoctorQr = contentView.findViewById(R.id.iv_qr_code);
            //加载头像
            UiHelper.loadImageWithPlaceholder(bean.getHeadIconUrl(), mDoctorQrFace, R.drawable.annet_chat_male);
            //姓名
            UiHelper.setTextViewText(mDoctorQrName, bean.getName());
            //职称
            UiHelper.setTextViewText(mDoctorQrProfession, bean.getRole());
            //科室
            UiHelper.setTextViewText(mDoctorQrDepartment, bean.getDepartmentName());
            //关闭弹窗
            mQrRootLayout.setOnClickListener(v -> closeQrDialog());
            //生成二维码
            Bitmap qrCodeBitmap = QrCodeUtil.createQrCode(qrCodeContent, 480, 480);
            // The URL built above, with the user id appended, is rendered at 480 by 480 pixels.
            mDoctorQr.setImageBitmap(qrCodeBitmap);
            // Full-screen, focusable window with the AnimUp animation and an alpha of 0.8 passed
            // to the builder; tapping the root layout dismisses it through closeQrDialog.
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(mContext);
            builder.setContentView(contentView);
            builder.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            builder.setAnimationStyle(R.style.AnimUp);
            builder.setAlpha(0.8f);
            builder.setFocusable(true);
            mCustomPopupWindow = builder.build();
        }
        //显示弹窗
        showQrDialog();
    }

    /**
     * Shows the cached popup centred, anchored on mQrImg; it does nothing if the popup was never
     * built or is already visible, so repeated taps open it only once.
     */
    private void showQrDialog() {
        if (mCustomPopupWindow == null || mCustomPopupWindow.isShowing()) {
            return;
        }
        mCustomPopupWindow.showAtLocation(mQrImg, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts to the Dicom guide endpoint and opens the first returned item's URL and title in
     * X5WebViewActivity; the help grid calls it when the tapped entry is titled "Dicom".
     */
    private void openDicomActivity() {
        NetworkClient.getInstance().postJson(
                "https://app.medportal.example/v3/guide/dicomGuide", response -> {
                    DialogUtils.dismissProgressDialog();
                    ResponseMessage<List<HelpItemBean>> responseMessage = BeanJsonParser.parseResponseMessage(response, new DicomGuideTypeToken().getType());
                    if (responseMessage.getCode().equals("OK") &&
                            "success".equals(responseMessage.getMessage())) {
                        List<HelpItemBean> data = responseMessage.getData();
                        if (data != null && data.size() > 0) {
                            HelpItemBean helpItem = data.get(0);
                            // A null first item, like an empty list, ends without any feedback.
                            if (helpItem == null) {
                                return;
                            }
                            // When getContext() returns null the fragment is not attached, and
                            // nothing opens.
                            if (getContext() != null) {
                                X5WebViewActivity.start(getContext(), helpItem.getUrl(), helpItem.getTitle());
                            }
                        }
                    } else {
                        //处理异常
                        ToastUtils.showShortToast("数据异常，请稍后重试");
                    }
                }, error -> Logger.logClassException(
                        ICD10PresenterImpl.class, error));
    }

    /**
     * Runs from onResume: reloads the user and certification records from the DAOs and updates the
     * avatar, badge and header texts; it is skipped entirely when there is no session user id.
     */
    private void refreshDate() {
        String userId = UserSession.getUserId();
        if (!StringUtils.isEmpty(userId)) {
            mUserBaseInfo = mDaoUserBaseInfo.getUser(userId);
            UiHelper.loadImageWithPlaceholder(mUserBaseInfo.getHeadIconUrl(), mUserFace, R.drawable.annet_chat_male);
            mUserCertification = mDaoUserCertification.getCertification(userId);
            String state = mUserCertification.getState();
            // State "1" shows the badge, "0" and "2" hide it, and an empty or any other state
            // leaves its visibility as it was. refreshAuthenticationState also sets this badge, so
            // whichever runs last decides it.
            if (!StringUtils.isEmpty(state)) {
                if ("0".equals(state)) {
                    mMyInfoNameAuthentication.setVisibility(View.INVISIBLE);
                } else if ("1".equals(state)) {
                    mMyInfoNameAuthentication.setVisibility(View.VISIBLE);
                } else if ("2".equals(state)) {
                    mMyInfoNameAuthentication.setVisibility(View.INVISIBLE);
                }
            }
            // bindUserInfo reads fields of mUserBaseInfo, so it runs only with a loaded record.
            if (mUserBaseInfo != null) {
                bindUserInfo();
            }
        }
    }

    /**
     * 显示用户信息
     */
    private void bindUserInfo() {
        //展示用户姓名
        if (!StringUtils.isEmpty(mUserBaseInfo.getName())) {
            // The name falls back to the masked phone number, then to an empty string.
            UiHelper.setTextViewText(mUserName, mUserBaseInfo.getName());
        } else if (!StringUtils.isEmpty(mUserBaseInfo.getPhone())) {
            UiHelper.setTextViewText(mUserName, StringUtils.maskPhoneNumber(mUserBaseInfo.getPhone()));
        } else {
            UiHelper.setTextViewText(mUserName, "");
        }
        //展示用户手机
        if (!StringUtils.isEmpty(mUserBaseInfo.getPhone())) {
            // The second line prefers the masked phone with a phone icon, then a WeChat label with
            // the WeChat icon when only an open id exists; with neither, the icon is hidden and
            // the text is left unchanged.
            UiHelper.setTextViewText(mUserPhone, StringUtils.maskPhoneNumber(mUserBaseInfo.getPhone()));
            mUserPhoneImg.setVisibility(View.VISIBLE);
            mUserPhoneImg.setImageResource(R.drawable.ic_mine_phone_12);
        } else if (!StringUtils.isEmpty(mUserBaseInfo.getOpenId())) {
            UiHelper.setTextViewText(mUserPhone, getString(R.string.my_info_WeChat));
            mUserPhoneImg.setVisibility(View.VISIBLE);
            mUserPhoneImg.setImageResource(R.drawable.annet_wechat_pay_white);
        } else if (StringUtils.isEmpty(mUserBaseInfo.getPhone())
                && StringUtils.isEmpty(mUserBaseInfo.getOpenId())) {
            mUserPhoneImg.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the header views and builds each grid only while its adapter is null, using a
     * four-column GridLayoutManager and a click listener that maps the position to an action or a
     * help entry.
     */
    private void initViews(View view) {
        topView = view.findViewById(R.id.top_view);
        topView.setBackground(ThemeResources.getGradientDrawable());

        mSetting = view.findViewById(R.id.my_info_setting);
        mSetting.setOnClickListener(this);
        mUserFace = view.findViewById(R.id.my_info_face);//个人头像
        mUserName = view.findViewById(R.id.my_info_name);//用户名称
        mUserPhoneImg = view.findViewById(R.id.my_info_phone_img);
        mUserPhone = view.findViewById(R.id.my_info_phone);//登陆手机号
        mMyInfoNameAuthentication = view.findViewById(R.id.my_info_name_authentication);//实名认证标识
        mPersonageRv = view.findViewById(R.id.my_info_personage_rv);
        mHelpRv = view.findViewById(R.id.my_info_help_rv);
        mQrImg = view.findViewById(R.id.my_info_qr);
        mQrImg.setOnClickListener(v -> showQrCode());
        mQrImg.setVisibility(View.GONE);
        if (personageAdapter == null) {
            personageAdapter = new CardButtonAdapter(initData2());
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            mPersonageRv.setLayoutManager(manager);
            mPersonageRv.setAdapter(personageAdapter);
            personageAdapter.setOnItemClickListener(position -> {
                //过滤信息后的面板
                if (personageLinks == null || position >= personageLinks.size()) {
                    ToastUtils.showShortToast("数据异常，请稍后重试");
                    return;
                }
                Runnable action = personageLinks.get(position);
                if (action != null)
                    action.run();
                reportCardClick(position, "personageCardAdapter");
            });
        }
        if (helpAdapter == null) {
            helpAdapter = new CardButtonAdapter(initHelpData());
            GridLayoutManager manager2 = new GridLayoutManager(getContext(), 4);
            mHelpRv.setLayoutManager(manager2);
            mHelpRv.setAdapter(helpAdapter);
            helpAdapter.setOnItemClickListener(position -> {
                if (helpLinks == null || helpLinks.size() <= position) {
                    ToastUtils.showShortToast("数据异常，请稍后重试");
                } else {
                    HelpItemBean helpItem = helpLinks.get(position);
                    // Null slots are the padding added in refreshGuide; they return before the
                    // click is reported.
                    if (helpItem == null) {
                        return;
                    }
                    reportCardClick(position, "helpCardAdapter");
                    // Matching on the title sends the spliced Dicom entry to its own request
                    // instead of opening a stored URL.
                    if ("Dicom".equals(helpItem.getTitle())) {
                        openDicomActivity();
                        return;
                    }
                    X5WebViewActivity.start(getContext(), helpItem.getUrl(), helpItem.getTitle());
                }
            });
        }
        //个人信息
        mLlMyInfo = view.findViewById(R.id.ll_my_info);
        mLlMyInfo.setOnClickListener(this);
        // Theme 1 hides the help grid together with its heading and divider line.
        if (ThemeResources.getTheme() == 1 ) {
            mHelpRv.setVisibility(View.GONE);
            view.findViewById(R.id.parent_grey_line).setVisibility(View.GONE);
            view.findViewById(R.id.tv_my_info_help).setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {
        // Each branch records its behavior code, 57 for the info row and 58 for settings, before
        // starting the activity.
        Intent mIntent;
        switch (view.getId()) {
            case R.id.ll_my_info:
                AppLogger.recordBehavior(57);
                //点击个人信息
                mIntent = new Intent(getContext(), AccountDetailActivity.class);
                startActivity(mIntent);
                break;
            case R.id.my_info_setting:
                //设置调用
                AppLogger.recordBehavior(58);
                mIntent = new Intent(getContext(), SettingAccountActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, wires and loads the DAOs. refreshGuide runs on every call
        // and needs both the views from initViews and the record from initData, which is why it
        // comes after them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_information, container, false);
            initViews(rootView);
            StatusBarUtil.setStatusBar(getActivity(), topView);
            initData();
        }
        refreshGuide();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads local user and certification data each time the fragment resumes.
        refreshDate();
    }

    /**
     * Maps card positions 0 to 4 to codes 47 to 51 for the personal grid and 52 to 56 for any
     * other adapter name; for example, help position 2 records 54. Positions above 4 are not
     * recorded.
     */
    private void reportCardClick(int position, String adapterName) {
        switch (position) {
            case 0:
                AppLogger.recordBehavior("personageCardAdapter".equals(adapterName) ? 47 : 52);
                break;
            case 1:
                AppLogger.recordBehavior("personageCardAdapter".equals(adapterName) ? 48 : 53);
                break;
            case 2:
                AppLogger.recordBehavior("personageCardAdapter".equals(adapterName) ? 49 : 54);
                break;
            case 3:
                AppLogger.recordBehavior("personageCardAdapter".equals(adapterName) ? 50 : 55);
                break;
            case 4:
                AppLogger.recordBehavior("personageCardAdapter".equals(adapterName) ? 51 : 56);
                break;
        }
    }
}
