/*
 * Shows a contact's profile from a DetailUserBean built out of the "user" intent extra, and checks
 * the local friend store to decide whether the contact is a network friend. That flag, kept in
 * netFriend, drives the rest of the screen: the main button opens either a chat or the add-friend
 * screen, the menu arrow shows only for other users who are friends, and deletion goes ahead only
 * for them. onCreate must find the views before binding, and the friend store must be set before
 * bindUser reads it. Deletion goes to Tencent's TIMFriendshipManager first and updates the local
 * store in its callback, and calling uses the CALL_PHONE runtime permission.
 */
package com.elviro.annetconsultation.activity.userdetail;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.TestFriendActivity;
import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.StatusBarUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.ActionSheet;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Desc: 用户详情
 */
public class UserDetailActivity extends MVPBaseActivity<UserDetailView, Object> implements UserDetailView, View.OnClickListener {

  private View topView;
  private ImageView backImage;
  private CircleImageView faceImage;
  private TextView nameText;
  private ImageView rightArrowImage;
  private TextView phoneText;
  private ImageView callPhoneImage;
  private RelativeLayout phoneLayout;
  private TextView userIdText;
  private View topLine;
  private TextView hospitalText;
  private TextView professionText;
  private TextView departmentText;
  private View bottomLine;
  private TextView introductionText;
  private TextView goodAtText;
  private Button addToAddressBookButton;
  private DetailUserBean userBean; //传递过来的值
  private boolean netFriend = false; //是否是网络好友，默认为不是
  private UserBaseInfoDao friendManager;//好友数据
  /**
   * Created anew on each showPopupMenu call; popupClickListener can only fire from a sheet that
   * was shown, so it is non-null whenever that listener dismisses it.
   */
  private ActionSheet popupWindow;

  /**
   * Single listener for the four views registered in initViews; any other id is ignored.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_user_detail_right:
        showPopupMenu();
        break;
      case R.id.iv_call_phone: //拨打电话按钮
        callPhone();
        break;
      case R.id.btn_add_to_address_book:
        openChatOrDetail();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_detail_new);
    // initViews must run first: the status bar helper needs topView, and bindUser writes to the
    // views it finds.
    initViews();
    StatusBarUtil.setStatusBar(this, topView);//设置沉浸式状态布
    loadUserFromIntent();
  }

  /**
   * 是网络好友就打开聊天页面，否则打开添加好友页面
   */
  private void openChatOrDetail() {
    if (netFriend) {
      ActivityStack.getInstance().finishActivitiesExceptKept();
      Intent intent = new Intent(this, ChatActivity.class);
      // The contact's userId becomes the chat's sessionId, and the contact is saved to the local
      // contact store before the chat opens; finish() removes this page from the back stack.
      String friendUserId = userBean.getUserId();
      intent.putExtra("sessionId", friendUserId);
      intent.putExtra("sessionType", 0);
      TencentImManager.syncContacts();//保存最新通讯录到数据库
      startActivity(intent);
      finish();
    } else {
      Intent intent = new Intent(this, TestFriendActivity.class);
      // The same bean is forwarded under the "user" key that this activity itself reads.
      intent.putExtra("user", userBean);
      startActivity(intent);
    }
  }

  /**
   * 拨打电话
   */
  private void callPhone() {
    // The number comes from the displayed text rather than from userBean, so it still carries the
    // label prefix written in bindUser.
    String phone = phoneText.getText().toString().trim();
    if (StringUtils.isEmpty(phone)) {
      return;
    }
    // 去掉“手机号：”前缀
    final String number = phone.substring(4);
    // Request code 1 asks only for CALL_PHONE; ACTION_CALL places the call directly, so the intent
    // is started only on success, and a denial is handed to PermissionHelper.
    PermissionHelper.requestPermissions(this,
            1,
            new String[]{Manifest.permission.CALL_PHONE},
            new CompletionCallback() {
              @Override
              public void onSuccess() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
              }

              @Override
              public void onFailure() {
                PermissionHelper.showPermissionTip(UserDetailActivity.this);
              }
            });
  }

  /**
   * Confirmation dialog for deletion; netFriend is checked when OK is pressed, not when the dialog
   * is built, and the dialog closes on every path.
   */
  private void showDeleteFriendDialog() {
    CommonDialog.Builder builder = new CommonDialog.Builder(this);
    builder.setLayout(R.layout.view_base_dialog);
    builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
//        因为有的好友不是网络好友，所以不能删除
        if (netFriend) {
          Logger.logClassMessage(UserDetailActivity.class, "删除好友！！！");
          if (!StringUtils.isEmpty(userBean.getUserId())) {
            //删除该好友
            deleteFriend(userBean.getUserId());
          } else {
            Logger.logClassMessage(UserDetailActivity.class, "userId为空！");
          }
        } else {
          ToastUtils.showShortToast(StringUtils.getStringResource(R.string.org_friends_not_delete));
        }
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setTitle(StringUtils.getStringResource(R.string.confirm_delete_friend));
    builder.setContent(StringUtils.getStringResource(R.string.delete_can_not_news_info));

    builder.createContentDialog().show();
  }

  private void initFriendManager() {
    // Must be set before bindUser, since judgeNetFriend queries it.
    friendManager = DataManager.getInstance().getUserInfoDao();
  }

  private void loadUserFromIntent() {
    Serializable serializable = getIntent().getSerializableExtra("user");
    // The raw extra is wrapped in a new DetailUserBean; bindUser runs only here, so netFriend
    // reflects the friend store as it was when the activity was created.
    userBean = new DetailUserBean(serializable);
    initFriendManager();
    bindUser(userBean);
  }

  private void initViews() {
    topView = findViewById(R.id.rv_top_view);
    backImage = findViewById(R.id.iv_back);
    faceImage = findViewById(R.id.iv_user_face_image);
    nameText = findViewById(R.id.tv_user_name);
    TextView tvIsNameA = findViewById(R.id.tv_is_name_authentication);
    rightArrowImage = findViewById(R.id.iv_user_detail_right);
    phoneText = findViewById(R.id.tv_phone);
    callPhoneImage = findViewById(R.id.iv_call_phone);
    phoneLayout = findViewById(R.id.rl_phone);
    userIdText = findViewById(R.id.tv_user_userId);
    topLine = findViewById(R.id.v_detail_line_top);
    hospitalText = findViewById(R.id.tv_hospital);
    professionText = findViewById(R.id.tv_professional);
    departmentText = findViewById(R.id.tv_department_name);
    bottomLine = findViewById(R.id.v_detail_line_bottom);
    introductionText = findViewById(R.id.tv_good_at_top);
    goodAtText = findViewById(R.id.tv_good_at);
    addToAddressBookButton = findViewById(R.id.btn_add_to_address_book);

    //绑定监听事件
    addToAddressBookButton.setOnClickListener(this);
    backImage.setOnClickListener(this);
    rightArrowImage.setOnClickListener(this);
    callPhoneImage.setOnClickListener(this);  //拨打电话
  }

  /** PopupWindow
   * 显示底部弹出菜单
   */
  private void showPopupMenu() {
    // A new sheet is built on every tap and anchored to the bottom centre of the root layout.
    popupWindow = new ActionSheet(UserDetailActivity.this, popupClickListener);
    popupWindow.showAtLocation((View) findViewById(R.id.user_detail_main),
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

  }

  /**
   * 底部PopupWindow监听事件
   */
  private View.OnClickListener popupClickListener = new View.OnClickListener() {

    // The sheet closes first for every button; the remark option only logs, and unknown ids just
    // close the sheet.
    @Override
    public void onClick(View v) {
      // 隐藏窗口
      popupWindow.dismiss();
      switch (v.getId()) {
        case R.id.btn_modify_friend_remark:
          Logger.logClassMessage(UserDetailActivity.class, "修改备注！！！");
          break;
        case R.id.btn_delete_friend:
          showDeleteFriendDialog();//删除该好友
          break;
      }
    }
  };

  /**
   * 删除好友 （腾讯使用的）
   */
  private void deleteFriend(String userId) {
    // A one-element request list carrying only the identifier; TIM_FRIEND_DEL_BOTH asks the server
    // to remove the relation on both sides.
    List<TIMAddFriendRequest> friendRequestList = new ArrayList<>();
    TIMAddFriendRequest timAddFriendRequest = new TIMAddFriendRequest();
    timAddFriendRequest.setIdentifier(userId);
    friendRequestList.add(timAddFriendRequest);

    TIMValueCallBack<List<TIMFriendResult>> callBack = new TIMValueCallBack<List<TIMFriendResult>>() {
      @Override
      public void onSuccess(List<TIMFriendResult> timFriendResults) {
        // One result per requested identifier: each is logged with its status and then removed
        // from the local friend store, and the boolean that deleteUser returns picks between
        // finishing the activity and logging.
        for (TIMFriendResult entity : timFriendResults) {
          //列出接口结果
          String friendId = entity.getIdentifer(); //好友ID
          String stateName = String.valueOf(entity.getStatus());
          Logger.logClassMessage(UserDetailActivity.class, "UserId = " + friendId + "----状态 = " + stateName);

          if (!friendManager.deleteUser(entity.getIdentifer())) { //如果删除成功就执行下面代码
            Logger.logClassMessage(UserDetailActivity.class, "删除好友成功！！！");
            finish();
          } else {
            Logger.logClassMessage(UserDetailActivity.class, "删除好友失败！！！");
          }
        }
      }

      @Override
      public void onError(int errorCode, String errorMsg) {
        // Server errors are only logged; the local store and the screen stay as they were.
        Logger.logClassMessage(UserDetailActivity.class, "错误码 = " + errorCode + "描述 = " + errorMsg);
      }
    };

    //删除好友
    TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH, friendRequestList, callBack);
  }


  /**
   * 绑定用户
   */
  private void bindUser(DetailUserBean user) {
    String userId = user.getUserId();

    String name = user.getName();
    //机构名称
    String organizationName = user.getOrgName();
    //科室
    String departmentName = user.getDeptName();
    //简介
    String introduction = user.getIntroduction();

    String phone = user.getPhone();
    String faceUrl = user.getFaceUrl();

    //职称
    String profession = user.getProfession();
    //擅长
    String goodAt = user.getGoodAt();

    // Without a name, the userId is shown as the name and userIdText is left unset; otherwise the
    // userId line is hidden when it equals the name, e.g. name "abc" with userId "abc".
    if (StringUtils.isEmpty(name)) {
      UiHelper.setTextViewText(nameText, userId);
    } else {
      UiHelper.setTextViewText(nameText, name);
      UiHelper.setTextViewText(userIdText, userId);
      userIdText.setVisibility(name.equals(userId) ? View.GONE : View.VISIBLE);
    }

    // Each labelled field is written even when its view is hidden; only visibility follows whether
    // the value is empty.
    phoneLayout.setVisibility(StringUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
    UiHelper.setTextViewText(phoneText, "手机号：" + phone);

    //设置顶部横线的隐藏 （手机号，机构，科室，职称等字段都没值）
    topLine.setVisibility(
            (StringUtils.isEmpty(phone) && StringUtils.isEmpty(organizationName) && StringUtils.isEmpty(departmentName) &&
                    StringUtils.isEmpty(profession)) ? View.GONE : View.VISIBLE);

    hospitalText.setVisibility(StringUtils.isEmpty(organizationName) ? View.GONE : View.VISIBLE);
    UiHelper.setTextViewText(hospitalText, "医院：" + organizationName);

    // 科室为空或为“♥”时不显示
    if (StringUtils.isEmpty(departmentName) || "♥".equals(departmentName)) {
      departmentText.setVisibility(View.GONE);
    } else {
      departmentText.setVisibility(View.VISIBLE);
    }
    UiHelper.setTextViewText(departmentText, "科室：" + departmentName);

    professionText.setVisibility(StringUtils.isEmpty(profession) ? View.GONE : View.VISIBLE);
    UiHelper.setTextViewText(professionText, "职称：" + profession);

    //设置底部横线的隐藏
    bottomLine.setVisibility(StringUtils.isEmpty(goodAt) && StringUtils.isEmpty(introduction) ? View.GONE : View.VISIBLE);

    introductionText.setVisibility(!StringUtils.isEmpty(introduction) && !StringUtils.isBlankCharSequence(introduction) ? View.VISIBLE : View.GONE);
    UiHelper.setTextViewText(introductionText, "简介：" + introduction);

    goodAtText.setVisibility(StringUtils.isEmpty(goodAt) ? View.GONE : View.VISIBLE);
    UiHelper.setTextViewText(goodAtText, "擅长：" + goodAt);

    //加载图片
    if (!StringUtils.isEmpty(faceUrl)) {
      // With no faceUrl, the image view keeps its layout default.
      UiHelper.loadImageWithPlaceholder(faceUrl, faceImage, R.drawable.ic_peason_grey_48);
    }

    //判断是否是好友
    netFriend = judgeNetFriend(user);

    // netFriend, set just above, picks the button text: a send-message label for friends and an
    // add-to-contacts label otherwise.
    addToAddressBookButton.setText(netFriend ? "发消息" : "添加到通讯录");

    //判断userId是否和本人userId相同
    boolean equals = UserSession.getUserId().equals(userId);
    // INVISIBLE keeps the arrow's space in the header; it is hidden for the user's own profile or
    // for a non-friend, while the button is removed only for the user's own profile.
    rightArrowImage.setVisibility(equals || !netFriend ? View.INVISIBLE : View.VISIBLE);
    addToAddressBookButton.setVisibility(equals ? View.GONE : View.VISIBLE);
    //仅显示简介：隐藏菜单和按钮，rightArrowImage要占位置
    if ("OnlyShowSummary".equals(user.getUserType())) {
      // This user type overrides the visibility rules above, whatever the friendship state.
      rightArrowImage.setVisibility(View.INVISIBLE);
      addToAddressBookButton.setVisibility(View.GONE);
    }

  }

  /**
   * 判断是否是网络好友
   */
  private boolean judgeNetFriend(DetailUserBean bean) {
    // A null bean or an empty userId counts as not a friend; otherwise membership in the local
    // friend store decides, with no server call.
    if (bean == null) {
      Logger.logClassMessage(UserDetailActivity.class, "judgeNetFriend ---- bean == null");
      return false;

    } else if (StringUtils.isEmpty(bean.getUserId())) {
      Logger.logClassMessage(UserDetailActivity.class, "judgeNetFriend ---- StringUtil.StringisEmpty(userId)");
      return false;

    } else {
      boolean existsUser = friendManager.existsUser(bean.getUserId());
      return existsUser;
    }

  }


}
