/*
 * Drives the chat screen's message list, turning each MessageItem into one of nineteen row kinds
 * and wiring each row's taps to the matching action. getView asks getItemViewType for the row
 * kind, which depends on msgType and on whether the message was received (isComMeg). On a fresh
 * row an init method inflates the layout and stores a holder in the view tag; on a recycled row
 * the holder is read back from the tag. A bind method then fills that holder. Names and avatars
 * come from the consultation or card member lists that the screen sets, with local DAO records as
 * the fallback. Voice rows share one MediaPlayer and one running animation, and long-pressing a
 * record row opens a single forwarding popup.
 */
package com.elviro.annetconsultation.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.session.FeatureRegistry;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.av.activity.ReinviteActivity;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.GroupTipMessage;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ShareRecordBean;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.HtmlFontTagHandler;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.elviro.annetconsultation.engine.ConsultationMessageHelper.toProfileList;
import static com.elviro.annetconsultation.ui.UiHelper.loadImageWithPlaceholder;
import static com.elviro.annetconsultation.ui.UiHelper.loadResImage;
import static com.elviro.annetconsultation.ui.UiHelper.setPatientBedText;
import static com.elviro.annetconsultation.ui.UiHelper.setTextViewText;

/**
 * 聊天对话 ListView Adapter
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Row kinds returned by getItemViewType. ListView needs each value to be in the range 0 to
     * getViewTypeCount()-1, so the values run without gaps from 0 to 18 and the count below is 19.
     * A new kind needs a new constant, a higher count and cases in all three switches of getView.
     */
    private static final int CUSTOM_INFO = 0;//自定义信息
    private static final int LEFT_TEXT = 1;//文字消息
    private static final int LEFT_IMAGE = 2;//图像消息
    private static final int LEFT_VOICE = 3;//语音消息
    private static final int LEFT_RECORD = 4;//病历消息
    private static final int RIGHT_TEXT = 5;
    private static final int RIGHT_IMAGE = 6;
    private static final int RIGHT_VOICE = 7;
    private static final int RIGHT_RECORD = 8;
    private static final int LEFT_SHARE_RECORD = 9;
    private static final int RIGHT_SHARE_RECORD = 10;
    private static final int LEFT_WEB_INFO = 11;
    private static final int RIGHT_WEB_INFO = 12;
    private static final int LEFT_MEDICAL_CONSULT = 13;
    private static final int RIGHT_MEDICAL_CONSULT = 14;
    private static final int LEFT_VIDEO = 15;
    private static final int RIGHT_VIDEO = 16;
    private static final int CHECK_IN_LIST = 17;//签到列表
    private static final int MDT_MEMBER_LIST = 18;//MDT成员列表
    /**
     * The one forwarding popup that showTransmitPopup builds and dismissTransmitPopup hides; while
     * it is showing, a second long press does not build another.
     */
    private CustomPopupWindow transmitPopup;
    /**
     * The caller's list itself, not a copy, so addMessage and the read and send-state updates
     * change the list the activity holds.
     */
    private List<MessageItem> messages;
    /**
     * Filled by setConsultationMembers or setMembers. When this list is non-empty it takes
     * priority over the card list for names, avatars, group-tip text and user detail lookups.
     */
    private List<ConsultationMember> consultationMembers = new ArrayList<>();//会诊成员列表
    /**
     * Used for names and user details only while the consultation member list is empty.
     */
    private List<UserCardBean> userCardMembers = new ArrayList<>();//名片成员列表
    /**
     * One player shared by left and right voice rows, so starting one clip stops the clip that is
     * playing.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();//播放语音
    /**
     * Animation of the voice icon that is playing now, kept so the next play or the player
     * callbacks can stop it.
     */
    private AnimationDrawable currentAnimation;
    private ChatActivity chatActivity;//聊天界面
    /**
     * Message store used to read a session's image URLs, save read state and delete voice or video
     * invite messages that are no longer valid.
     */
    private com.elviro.annetconsultation.database.MessageDao session;//数据库管理对象

    /**
     * 构造方法：创建适配器
     *
     * @param messages
     */
    public ChatMessageAdapter(List<MessageItem> messages, ChatActivity chatActivity) {
        // The list must not be null, because getCount and getItem use it without a check.
        this.messages = messages;
        session = com.elviro.annetconsultation.database.DbManager.getInstance().getSessionStore();
        this.chatActivity = chatActivity;
    }

    /**
     * 得到消息的位置索引
     *
     * @param messageKey 消息key
     * @return
     */
    private int indexOfMessage(String messageKey) {
        // Linear scan that returns the first index whose message ID equals the key, or -1 if none
        // does or the list is empty. The key must not be null while the list has items, because
        // equals is called on it.
        if (messages != null && messages.size() >= 1) {
            for (int i = 0; i < messages.size(); i++) {
                if (messageKey.equals(messages.get(i).getMsgId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        // Row count is the live list size, so changes to the list take effect on the next
        // notifyDataSetChanged.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so IDs are not stable when messages are inserted above
        // others.
        return position;
    }

    //加载类型总数
    @Override
    public int getViewTypeCount() {
        // Must stay one more than the highest row-kind constant (MDT_MEMBER_LIST = 18), or
        // ListView can index past its recycler pools.
        return 19;
    }

    //Item类型
    @Override
    public int getItemViewType(int position) {
        // Maps a message to its row kind. System-style types are checked first and ignore
        // direction. Chat types then split into left for received and right for sent.
        MessageItem item = messages.get(position);
        //是否为接收的消息
        boolean isComMsg = item.isComMeg();
        //消息类型
        int msgType = item.getMsgType();
        // These message types all draw as a centred info line from either side; bindCustomInfo
        // tells them apart again by msgType.
        if (15 == msgType
                || 7 == msgType
                || 12 == msgType
                || 16 == msgType
                || 20 == msgType
                || 19 == msgType) {
            return CUSTOM_INFO;
        }

        // MDT member list and check-in list rows also ignore direction.
        if (18 == msgType) {
            return MDT_MEMBER_LIST;
        }

        if (17 == msgType) {
            return CHECK_IN_LIST;
        }
        // Received messages use the LEFT_ layouts, except type 9, which becomes an info line.
        if (isComMsg) {
            if (msgType == 1) {
                return LEFT_TEXT;
            } else if (msgType == 2) {
                return LEFT_IMAGE;

            } else if (msgType == 3) {
                return LEFT_VOICE;

            } else if (msgType == 14) {
                return LEFT_VIDEO;
            } else if (msgType == 9) {
                return CUSTOM_INFO;
            } else if (msgType == 6) {
                return LEFT_RECORD;
            } else if (msgType == 4) {
                return LEFT_SHARE_RECORD;
            } else if (msgType == 8) {
                return LEFT_WEB_INFO;
            } else if (msgType == 11) {
                return LEFT_MEDICAL_CONSULT;
            }
            // A received message whose type matches no branch gets RIGHT_VOICE, so it is drawn
            // with the right-hand voice layout.
            return RIGHT_VOICE;

        } else {

            // Sent messages use the same type table with the RIGHT_ layouts.
            if (msgType == 1) {
                return RIGHT_TEXT;
            } else if (msgType == 2) {
                return RIGHT_IMAGE;
            } else if (msgType == 3) {
                return RIGHT_VOICE;
            } else if (msgType == 14) {
                return RIGHT_VIDEO;
            } else if (msgType == 9) {
                return CUSTOM_INFO;
            } else if (msgType == 6) {
                return RIGHT_RECORD;
            } else if (msgType == 4) {
                return RIGHT_SHARE_RECORD;
            } else if (msgType == 8) {
                return RIGHT_WEB_INFO;
            } else if (msgType == 11) {
                return RIGHT_MEDICAL_CONSULT;
            }
            // Any sent type not listed also falls back to the voice row.
            return RIGHT_VOICE;
        }
    }

    /**
     * 获取 View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Two phases: get or create the holder for this row kind, then bind the item. Only one
        // holder variable is non-null per call, picked by type, and the bind phase must use that
        // same variable.
        MessageItem item = messages.get(position);
        int type = getItemViewType(position);
        //左边布局
        //创建view容器holder对象
        LeftTextViewHolder leftTextViewHolder = null;
        LeftImageViewHolder leftImageViewHolder = null;
        LeftVoiceViewHolder leftVoiceViewHolder = null;
        LeftVideoViewHolder leftVideoViewHolder = null;
        LeftRecordViewHolder leftRecordViewHolder = null;
        LeftShareRecordViewHolder leftShareRecordViewHolder = null;
        LeftWebInfoViewHolder leftWebInfoViewHolder = null;
        LeftMedicalConsultViewHolder leftMedicalConsultViewHolder = null;

        //右边布局
        RightTextViewHolder rightTextViewHolder = null;
        RightImageViewHolder rightImageViewHolder = null;
        RightVoiceViewHolder rightVoiceViewHolder = null;
        RightVideoViewHolder rightVideoViewHolder = null;
        RightRecordViewHolder rightRecordViewHolder = null;
        RightShareRecordViewHolder rightShareRecordViewHolder = null;
        RightWebInfoViewHolder rightWebInfoViewHolder = null;
        RightMedicalConsultViewHolder rightMedicalConsultViewHolder = null;

        //自定义信息
        CustomInfoViewHolder customInfoViewHolder = null;

        View flagView = null;
        MdtMemberListViewHolder mdtMemberListViewHolder = null;
        //布局为空时加载布局,不为空则重复利用
        if (convertView == null) {

            // New row: inflate the layout for the kind, and let the init method find the child
            // views and store the holder with setTag so later reuse can read it back.
            switch (type) {

                case LEFT_TEXT://左边文字
                    //实例化布局
                    //映射界面
                    leftTextViewHolder = new LeftTextViewHolder();
                    // Inflated with a null parent, so the list attaches the row without taking
                    // layout params from the parent.
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_text_item, null);
                    initLeftText(leftTextViewHolder, convertView, item);
                    break;

                case LEFT_IMAGE://左边图像

                    leftImageViewHolder = new LeftImageViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_image_item, null);
                    initLeftImage(leftImageViewHolder, convertView, item);

                    break;

                case LEFT_VOICE://左边语音

                    leftVoiceViewHolder = new LeftVoiceViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_voice_item, null);
                    initLeftVoice(leftVoiceViewHolder, convertView, item);

                    break;

                case LEFT_VIDEO://左边视频

                    leftVideoViewHolder = new LeftVideoViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_video_item, null);
                    initLeftVideo(leftVideoViewHolder, convertView, item);

                    break;

                case LEFT_RECORD://左边病历

                    leftRecordViewHolder = new LeftRecordViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_record_item, null);
                    initLeftRecord(leftRecordViewHolder, convertView, item);
                    break;

                case RIGHT_TEXT://右边文字

                    rightTextViewHolder = new RightTextViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_right_text_item, null);
                    initRightText(rightTextViewHolder, convertView, item);
                    break;

                case RIGHT_IMAGE://右边图像

                    rightImageViewHolder = new RightImageViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_right_image_item, null);
                    initRightImage(rightImageViewHolder, convertView, item);

                    break;

                case RIGHT_VOICE://右边语音

                    rightVoiceViewHolder = new RightVoiceViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_right_voice_item, null);
                    initRightVoice(rightVoiceViewHolder, convertView, item);

                    break;

                case RIGHT_VIDEO://右边视频

                    rightVideoViewHolder = new RightVideoViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(R.layout.chating_right_video_item, null);
                    initRightVideo(rightVideoViewHolder, convertView, item);

                    break;

                case RIGHT_SHARE_RECORD:

                    rightShareRecordViewHolder = new RightShareRecordViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_right_share_record_item, null);
                    initRightShareRecord(rightShareRecordViewHolder, convertView, item);
                    break;

                case LEFT_SHARE_RECORD:

                    leftShareRecordViewHolder = new LeftShareRecordViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_share_record_item, null);
                    initLeftShareRecord(leftShareRecordViewHolder, convertView, item);
                    break;

                case RIGHT_RECORD:

                    rightRecordViewHolder = new RightRecordViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_right_record_item, null);
                    initRightRecord(rightRecordViewHolder, convertView, item);
                    break;

                case LEFT_WEB_INFO://左侧云取片信息

                    leftWebInfoViewHolder = new LeftWebInfoViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_web_info_item, null);
                    initLeftWebInfo(leftWebInfoViewHolder, convertView, item);

                    break;

                case RIGHT_WEB_INFO://右边云取片信息

                    rightWebInfoViewHolder = new RightWebInfoViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_right_web_info_item, null);
                    initRightWebInfo(rightWebInfoViewHolder, convertView, item);

                    break;

                case LEFT_MEDICAL_CONSULT:

                    leftMedicalConsultViewHolder = new LeftMedicalConsultViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_left_medical_consult_item, null);
                    initLeftMedicalConsult(leftMedicalConsultViewHolder, convertView, item);
                    break;

                case RIGHT_MEDICAL_CONSULT:

                    rightMedicalConsultViewHolder = new RightMedicalConsultViewHolder();
                    convertView = LayoutInflater.from(chatActivity).inflate(
                            R.layout.chating_right_medical_consult_item, null);
                    initRightMedicalConsult(rightMedicalConsultViewHolder, convertView, item);

                    break;

                case CUSTOM_INFO:

                    customInfoViewHolder = new CustomInfoViewHolder();
                    convertView = LayoutInflater.from(chatActivity)
                            .inflate(R.layout.chating_custom_info_item, null);
                    initCustomInfo(customInfoViewHolder, convertView, item);

                    break;

                case MDT_MEMBER_LIST:

                    mdtMemberListViewHolder = new MdtMemberListViewHolder();
                    convertView = LayoutInflater.from(chatActivity)
                            .inflate(R.layout.chating_mdt_member_list_item, null);
                    initMdtMemberList(mdtMemberListViewHolder, convertView, item);
                    break;

                case CHECK_IN_LIST:

                    // Check-in rows have no holder; the view is stored as its own tag so the reuse
                    // branch can fetch it the same way.
                    flagView = LayoutInflater.from(chatActivity)
                            .inflate(R.layout.chating_check_in_list_item, null);
                    flagView.setTag(flagView);
                    convertView = flagView;
                    break;
            }
        } else {

            // Reused row: ListView only passes back a view made for the same row kind, so the tag
            // can be cast to that kind's holder.
            switch (type) {
                case LEFT_TEXT:
                    leftTextViewHolder = (LeftTextViewHolder) convertView.getTag();
                    break;

                case LEFT_IMAGE:
                    leftImageViewHolder = (LeftImageViewHolder) convertView.getTag();
                    break;

                case LEFT_VOICE:
                    leftVoiceViewHolder = (LeftVoiceViewHolder) convertView.getTag();
                    break;

                case LEFT_VIDEO:
                    leftVideoViewHolder = (LeftVideoViewHolder) convertView.getTag();
                    break;

                case LEFT_RECORD:
                    leftRecordViewHolder = (LeftRecordViewHolder) convertView.getTag();
                    break;

                case RIGHT_TEXT:
                    rightTextViewHolder = (RightTextViewHolder) convertView.getTag();
                    break;

                case RIGHT_IMAGE:
                    rightImageViewHolder = (RightImageViewHolder) convertView.getTag();
                    break;

                case RIGHT_VOICE:
                    rightVoiceViewHolder = (RightVoiceViewHolder) convertView.getTag();
                    break;

                case RIGHT_VIDEO:
                    rightVideoViewHolder = (RightVideoViewHolder) convertView.getTag();
                    break;

                case RIGHT_SHARE_RECORD:
                    rightShareRecordViewHolder = (RightShareRecordViewHolder) convertView.getTag();
                    break;

                case LEFT_SHARE_RECORD:
                    leftShareRecordViewHolder = (LeftShareRecordViewHolder) convertView.getTag();
                    break;

                case RIGHT_RECORD:
                    rightRecordViewHolder = (RightRecordViewHolder) convertView.getTag();
                    break;

                case LEFT_WEB_INFO:
                    leftWebInfoViewHolder = (LeftWebInfoViewHolder) convertView.getTag();
                    break;

                case RIGHT_WEB_INFO:
                    rightWebInfoViewHolder = (RightWebInfoViewHolder) convertView.getTag();
                    break;

                case LEFT_MEDICAL_CONSULT:
                    leftMedicalConsultViewHolder = (LeftMedicalConsultViewHolder) convertView.getTag();
                    break;

                case RIGHT_MEDICAL_CONSULT:
                    rightMedicalConsultViewHolder = (RightMedicalConsultViewHolder) convertView.getTag();
                    break;

                case CUSTOM_INFO:
                    customInfoViewHolder = (CustomInfoViewHolder) convertView.getTag();
                    break;

                case CHECK_IN_LIST:
                    // Read back the view that was stored as its own tag.
                    flagView = (View) convertView.getTag();
                    break;

                case MDT_MEMBER_LIST:
                    mdtMemberListViewHolder = (MdtMemberListViewHolder) convertView.getTag();
                    break;

                default:
                    break;
            }
        }

        // Bind phase. RIGHT_WEB_INFO is bound in the else branch and every other kind in the
        // switch, which gives the same result as one full switch.
        if (type != RIGHT_WEB_INFO) {
            switch (type) {
                case LEFT_TEXT:
                    bindLeftText(leftTextViewHolder, item, position);
                    break;

                case LEFT_IMAGE:
                    bindLeftImage(leftImageViewHolder, item, position);
                    break;

                case LEFT_VOICE:
                    bindLeftVoice(leftVoiceViewHolder, item, position);
                    break;

                case LEFT_VIDEO:
                    bindLeftVideo(leftVideoViewHolder, item, position);
                    break;

                case LEFT_RECORD:
                    bindLeftRecord(leftRecordViewHolder, item, position);
                    break;

                case RIGHT_TEXT:
                    bindRightText(rightTextViewHolder, item, position);
                    break;

                case RIGHT_IMAGE:
                    bindRightImage(rightImageViewHolder, item, position);
                    break;

                case RIGHT_VOICE:
                    bindRightVoice(rightVoiceViewHolder, item, position);
                    break;

                case RIGHT_VIDEO:
                    bindRightVideo(rightVideoViewHolder, item, position);
                    break;

                case RIGHT_SHARE_RECORD:
                    bindRightShareRecord(rightShareRecordViewHolder, item, position);
                    break;

                case LEFT_SHARE_RECORD:
                    bindLeftShareRecord(leftShareRecordViewHolder, item, position);
                    break;

                case RIGHT_RECORD:
                    bindRightRecord(rightRecordViewHolder, item, position);
                    break;

                case LEFT_WEB_INFO:
                    bindLeftWebInfo(leftWebInfoViewHolder, item, position);
                    break;

                case LEFT_MEDICAL_CONSULT:
                    bindLeftMedicalConsult(leftMedicalConsultViewHolder, item, position);
                    break;

                case RIGHT_MEDICAL_CONSULT:
                    bindRightMedicalConsult(rightMedicalConsultViewHolder, item, position);
                    break;

                case CUSTOM_INFO:
                    bindCustomInfo(customInfoViewHolder, item, position);
                    break;

                case CHECK_IN_LIST:
                    // The listener is set again on every bind, which replaces the old one on a
                    // reused row.
                    flagView.setOnClickListener(v -> {
                        chatActivity.openCheckInPage();
                    });
                    break;

                case MDT_MEMBER_LIST:
                    bindMdtMemberList(mdtMemberListViewHolder, item, position);
                    break;

                default:
                    break;
            }
        } else {
            // Only reached when type is RIGHT_WEB_INFO, so the right web info holder is set here.
            bindRightWebInfo(rightWebInfoViewHolder, item, position);
        }

        // A row kind with no case in the first switch would leave convertView null here.
        return convertView;
    }

    //重新发送消息
    private void resendMessage(MessageItem item) {
        // Does nothing when no sender instance exists. Otherwise the row is flipped to state 1
        // (sending) first, so its progress spinner shows at once, and then the message is sent
        // again.
        MessageSender messageSender = MessageSender.getInstance();
        if (messageSender != null) {

            // State 1 makes the bind methods show the progress bar and hide the fail icon.
            updateSendStatus(item.getMsgId(), 1);
            messageSender.sendMessage(item);
        }
    }

    //显示大图
    private void showBigImage(MessageItem item) {

        //获取某张图片或图片源
        String messageSrc = item.getMessageSrc();
        // Messages with no remote source are skipped, because the viewer gets its list from remote
        // URLs.
        if (StringUtils.isEmpty(messageSrc)) {
            return;
        }

        //根据会话id获取全部的图片URL
        List<String> imgUrlList = session.getImgUrls(item.getSessionId());
        // Stops when the session has no stored image URLs, so the viewer never opens with an empty
        // list.
        if (imgUrlList == null || imgUrlList.size() < 1) {
            Logger.logText("showBigImage ---- imgUrlList == null || imgUrlList.size() < 1");
            return;
        }

        Bundle bundle = new Bundle();
        // Finds the clicked image in the session list by remote or local path, rewrites that entry
        // to the remote source and records its index as the start position. If several entries
        // match, the last one sets the position.
        for (int i = 0; i < imgUrlList.size(); i++) {
            if (imgUrlList.get(i).equals(messageSrc)
                    || imgUrlList.get(i).equals(item.getMessageLocal())) {
                imgUrlList.set(i, messageSrc);
                bundle.putInt("position", i);
            }
        }

        // Sends the full session image list so the viewer can page through all images, starting at
        // the clicked one.
        bundle.putStringArrayList("imgUrl", (ArrayList) imgUrlList);
        Intent intent = new Intent(chatActivity, ChatBigImgActivity.class);
        intent.putExtras(bundle);
        chatActivity.startActivity(intent);
    }

    //进入某人的信息界面
    private void openUserDetail(MessageItem item) {

        // Looks for the sender among consultation members first, then among card members, and only
        // queries the IM service if both lists are empty and the sender is not the current user. A
        // sender missing from a non-empty list opens nothing.
        if (consultationMembers != null && consultationMembers.size() > 0) {
            List<TIMUserProfileBean> userProfileBeanList = toProfileList(consultationMembers);
            if (userProfileBeanList == null || userProfileBeanList.size() < 1) {
                return;
            }

            for (TIMUserProfileBean profileBean : userProfileBeanList) {
                if (profileBean.getIdentifier().equals(item.getIdentify())) {
                    Intent intent = new Intent(chatActivity, UserDetailActivity.class);
                    intent.putExtra("user", profileBean);
                    intent.putExtra("userBeanType", "TIMUserProfileBean");
                    chatActivity.startActivity(intent);
                }
            }
        } else if (userCardMembers != null && userCardMembers.size() > 0) {

            // The card is opened with the avatar URL from the message, written into the card
            // object before it is passed on.
            String msgUserId = item.getIdentify();
            for (UserCardBean cardBean : userCardMembers) {
                if (msgUserId.equals(cardBean.getUserId())) {
                    Intent intent = new Intent(chatActivity, UserDetailActivity.class);
                    cardBean.setFaceUrl(item.getHeadIconUrl());
                    intent.putExtra("user", cardBean);
                    intent.putExtra("userBeanType", "UserCardBean");
                    chatActivity.startActivity(intent);
                }
            }
        } else if (!UserSession.getUserId().equals(item.getIdentify())) {
            // Messages from the current user open nothing here.
            openUserDetailByIdentify(item);
        }
    }

    //播放视频
    private void playVideo(MessageItem item) {

        // The video must already be at a local path; an empty path shows a toast and does not open
        // the player.
        String videoUrl = item.getMessageLocal();
        if (StringUtils.isEmpty(videoUrl)) {
            ToastUtils.showShortToast("视频不存在");
            return;
        }

        PlayerActivity.start(chatActivity, videoUrl);
    }

    //打开电子病历
    private void openSharedRecord(MessageItem item) {
        // Opens a shared electronic record in the consultation screen. It parses the record JSON,
        // rejects expired shares and shares without a token, copies the share into a Consultation,
        // and only starts the screen when the record's org code is registered.
        ShareRecordBean recordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), ShareRecordBean.class);
        if (recordBean == null) {
            return;
        }

        // Both fields are read as milliseconds. Example: create 1,000, power 500, now 1,600 gives
        // 600 > 500, so the share has expired. If either value parses to 0 there is no expiry
        // check.
        long createTime = StringUtils.parseLongOrZero(recordBean.getCreateTime());
        long powerTime = StringUtils.parseLongOrZero(recordBean.getPowerTime());
        long nowTime = System.currentTimeMillis();

        if (createTime != 0 && powerTime != 0) {
            if (nowTime - createTime > powerTime) {//分享电子病历已过期
                ToastUtils.showShortToast("病历已过期");
                return;
            }
        }

        //获取Token
        String patientToken = recordBean.getPatientToken();
        if (StringUtils.isEmpty(patientToken)) {
            Logger.logText("查看的分享病历Token为空！");
            return;
        }

        // Logs a behaviour event with code 24 after the share has passed the checks.
        AppLogger.recordBehavior(24);

        String patientSno = recordBean.getPatientSno();
        String patientName = recordBean.getName();
        String patientAge = recordBean.getAge();
        String patientDep = recordBean.getBedNum();
        String patientBed = recordBean.getDeptName();
        String deptCode = recordBean.getDeptCode();
        String cdsVersion = recordBean.getCdsVersion();
        String orgCode = recordBean.getOrgCode();
        String orgIP = recordBean.getOrgIP();
        String orgPort = recordBean.getOrgPort();
        String patientToken2 = recordBean.getPatientToken();

        String vpnIp = recordBean.getVpnIp();
        String vpnPassword = recordBean.getVpnPassword();
        String vpnPort = recordBean.getVpnPort();
        String vpnUser = recordBean.getVpnUser();
        boolean isVpn = recordBean.getIsVpn();

        // The patient token is used as both the consultation ID and the token, and the chat
        // session ID links the record screen back to this conversation.
        Consultation consultation = new Consultation();
        consultation.setConsultationId(patientToken);
        consultation.setPatientSnoType(recordBean.getTreattype());
        consultation.setPatientSno(patientSno);
        consultation.setPatientName(patientName);
        consultation.setPatientAge(patientAge);
        consultation.setPatientBedNo(patientDep);
        consultation.setPatientDepartment(patientBed);
        consultation.setPatientDeptCode(deptCode);
        // The record screen takes the VPN flag as the string "1" or "0".
        consultation.setIsVpn(isVpn ? "1" : "0");
        consultation.setVpnIp(vpnIp);
        consultation.setVpnPassword(vpnPassword);
        consultation.setVpnPort(vpnPort);
        consultation.setVpnUser(vpnUser);
        consultation.setCdsVersion(cdsVersion);
        consultation.setSessionId(item.getSessionId());
        consultation.setOrgCode(orgCode);
        consultation.setOrgIP(orgIP);
        consultation.setOrgPort(orgPort);
        consultation.setToken(patientToken2);
        // Fixed values for the record screen: in-same-screen 3 here and consultation mode 1 on the
        // intent.
        consultation.setInSameScreen(3);

        // The hospital extra is built from the same Consultation, so both extras carry the same
        // org and VPN fields.
        Intent intent = new Intent(chatActivity, ConsultationMedicalMainActivity.class);
        intent.putExtra("consultationMode", 1);
        intent.putExtra("consultation", consultation);
        intent.putExtra("hospital", new NewHospitalBean(consultation));


        // Only org codes present in FeatureRegistry may open the record; others get a log line and
        // a toast.
        if (FeatureRegistry.isRegistered(orgCode)) {
            //跳转到电子病历界面
            chatActivity.startActivity(intent);
        } else {
            Logger.logText("您没有“" + recordBean.getOrgName() + "”的病历权限！");
            ToastUtils.showShortToast(chatActivity.getResources().getString(R.string.send_record_error));
        }


    }

    //转发病历
    private void openCustomRecord(MessageItem item) {

        // Forwards a custom record. It fetches the full medical record by ID and then opens member
        // selection, so forwarding waits for the network reply.
        CustomRecordBean customRecordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), CustomRecordBean.class);
        if (customRecordBean == null) {
            Logger.logText("getMedicalRedirectInfo ---- customRecordBean == null");
            return;
        }

        MedicalRecordApi.getInstance().getMedicalInfo(customRecordBean.getMedicalId(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // A null result stops here without a toast.
                        MedicalRecordBean medicalRecordBean = (MedicalRecordBean) result;
                        if (medicalRecordBean == null) {
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setClass(chatActivity, SelectGroupMemberActivity.class);
                        intent.putExtra("mode", 5);
                        intent.putExtra("medicalRecordBean", medicalRecordBean);
                        // Opened for a result with request code 123 and mode 5, so ChatActivity's
                        // result handling gets the selected members.
                        chatActivity.startActivityForResult(intent, 123);
                    }

                    @Override
                    public void onResult(String result) {
                        Logger.logText(result);
                        ToastUtils.showShortToast(result);
                    }
                });


    }

    //转发分享的电子病历
    private void openHospitalRecord(MessageItem item) {
        //获取电子病历信息
        ShareRecordBean shareRecordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), ShareRecordBean.class);
        if (shareRecordBean == null) {
            return;
        }

        // Forwards a shared electronic record. It looks up the hospital by org code, writes the
        // shared patient fields onto that hospital's focus patient object and opens member
        // selection in mode 200 with both objects.
        HospitalRepository.getInstance().getHospitalByOrgCode(shareRecordBean.getOrgCode(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        NewHospitalBean hospitalBean = (NewHospitalBean) result;

                        //获取医院重点患者，并设置信息
                        PatientBean patientBean = hospitalBean.getFocusPatient();
                        // Changes the PatientBean returned by getFocusPatient in place before it
                        // is put in the bundle.
                        patientBean.setDeptName(shareRecordBean.getDeptName());
                        patientBean.setPatientName(shareRecordBean.getName());
                        patientBean.setGender(shareRecordBean.getGender());
                        patientBean.setAge(shareRecordBean.getAge());
                        patientBean.setBedNo(shareRecordBean.getBedNum());
                        patientBean.setPatientSno(shareRecordBean.getPatientSno());
                        patientBean.setPatientNo(shareRecordBean.getPatientNo());
                        patientBean.setTreatType(shareRecordBean.getTreattype());

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("hospital", hospitalBean);
                        bundle.putSerializable("patient", patientBean);
                        // Mode 200 is the value for this flow; openCustomRecord uses mode 5.
                        bundle.putInt("mode", 200);
                        intent.putExtras(bundle);
                        intent.setClass(chatActivity, SelectGroupMemberActivity.class);
                        chatActivity.startActivity(intent);
                    }

                    @Override
                    public void onResult(String result) {
                        Logger.logText(result);
                        ToastUtils.showShortToast(result);
                    }
                });
    }

    //进入某个人的个人信息界面
    private void openUserDetailByIdentify(MessageItem item) {
        // Two async steps: fetch the IM profile for the sender, then fetch the server user record
        // in getUserDetail and open the detail screen. A failure at either step only logs.
        if (item == null) {
            Logger.logText("goToUserDetail ---- message == null");
            return;
        }

        TIMValueCallBack<List<TIMUserProfile>> callBack = new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Logger.logText("错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Only the first profile is used, because one identifier was requested.
                if (timUserProfiles == null || timUserProfiles.size() <= 0) {
                    return;
                }
                TIMUserProfile userProfile = timUserProfiles.get(0);
                getUserDetail(userProfile);
            }
        };

        // The callback runs after this returns, so several taps can start several lookups.
        TencentImManager.fetchUserProfile(item.getIdentify(), callBack);
    }

    /**
     * Exposes the shared player so code outside the adapter can reach it.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 标记已阅
     *
     * @param msg Item
     */
    private synchronized void markAsRead(MessageItem msg) {
        // Synchronized because it reads and writes the shared list. It finds the row by message
        // ID, sets its read flag, saves the read state for that session and redraws, which hides
        // the unread dot on left voice rows. An ID not in the list changes nothing.
        int index = indexOfMessage(msg.getMsgId());
        if (index < 0 || index >= messages.size()) {
            return;
        }

        messages.get(index).setVread(true);
        session.updateReadState(msg.getMsgId(), msg.getSessionId());
        notifyDataSetChanged();
    }

    //新添加一条消息
    public void addMessage(MessageItem message) {
        // Appends at the end and redraws. The caller's list grows too, because it is the same
        // list.
        messages.add(message);
        this.notifyDataSetChanged();
    }

    /**
     * 修改该消息发送状态
     *
     * @param messageKey
     * @param status     0：发送失败
     *                   1：发送中
     */
    public void updateSendStatus(String messageKey, int status) {
        // Finds the message by ID, writes the new state and redraws. Besides 0 and 1 in the doc,
        // the bind methods treat any other value as sent with no indicator, and right video rows
        // also treat -1 as sending.
        if (messages == null || messages.size() < 1) {
            return;
        }

        int index = indexOfMessage(messageKey);
        if (index < 0 || index >= messages.size()) {
            return;
        }

        MessageItem message = messages.get(index);
        if (message != null) {
            message.setIsSuccessSend(status);
            this.notifyDataSetChanged();
        } else {
            Logger.logText("更新消息对象不能为空！");
        }
    }

    /**
     * 设置名片成员列表
     *
     * @param dataList
     */
    public void setUserCardMembers(List<UserCardBean> dataList) {
        // Null or empty input keeps the current list. There is no redraw, so the names change on
        // the next bind.
        if (dataList == null || dataList.size() < 1) {
            Logger.logText("setUserCardMembers ---- userCardList == null || userCardList.size() < ");
            return;
        }

        this.userCardMembers = dataList;
    }

    //设置会诊成员列表
    public void setConsultationMembers(List<ConsultationMember> dataList) {
        // Null or empty input is ignored, so a member list cannot be cleared this way. A non-empty
        // list replaces the old one and redraws so names and avatars resolve from it.
        if (dataList == null || dataList.size() < 1) {
            return;
        }

        this.consultationMembers = dataList;
        notifyDataSetChanged();
    }

    /**
     * 选择转发记录的人员
     * choice：0：转发分享的电子病历
     * 1：转发病历
     */
    private void onTransmitChoice(MessageItem item, int choice) {
        // Choice 0 comes from shared record rows and forwards via openHospitalRecord. Choice 1
        // comes from custom record rows and forwards via openCustomRecord. Other values do
        // nothing.
        if (choice == 0) {
            //转发分享的电子病历
            openHospitalRecord(item);
        } else if (1 == choice) {
            //转发病历
            openCustomRecord(item);
        }
    }

    private boolean showTransmitPopup(MessageItem item, int choice) {
        // Used as a long-click handler. It returns true in every path so the long press is
        // consumed and the plain click does not also open the record.
        if (transmitPopup != null && transmitPopup.isShowing()) {
            return true;
        }

        View contentView = LayoutInflater.from(chatActivity)
                .inflate(R.layout.trans_popup_window, null);

        Button btnTransmit = contentView.findViewById(R.id.btn_transmit);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);

        btnTransmit.setText(R.string.trans_record);

        // Starts the forward and then dismisses; the popup closes whether or not the async lookup
        // later succeeds.
        btnTransmit.setOnClickListener(v -> {
            onTransmitChoice(item, choice);
            dismissTransmitPopup();
        });

        btnCancel.setOnClickListener(v -> dismissTransmitPopup());

        CustomPopupWindow.CustomPopupWindowBuilder builder =
                new CustomPopupWindow.CustomPopupWindowBuilder(chatActivity);

        builder.setContentView(contentView);
        // The popup fills the screen, so a tap outside the buttons falls on the popup and not on
        // the list.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        transmitPopup = builder.build();

        // Anchored to the activity's rootView field, so that view must exist before any long
        // press.
        transmitPopup.showAtLocation(chatActivity.rootView, Gravity.BOTTOM, 0, 0);
        // Consumes the long press.
        return true;
    }

    private void dismissTransmitPopup() {
        // Safe to call when no popup was built or it is already hidden.
        if (transmitPopup != null && transmitPopup.isShowing()) {
            transmitPopup.dismiss();
        }
    }

    private void bindMdtMemberList(MdtMemberListViewHolder memberListViewHolder,
                                   MessageItem item,
                                   int position) {

        // A new inner adapter is built on every bind, so the member list shown always comes from
        // the current consultationMembers.
        MemberListAdapter adapter = new MemberListAdapter();
        adapter.setRefreshCallback(() -> Logger.logText("会诊成员表"));
        adapter.setMembers(consultationMembers);
        memberListViewHolder.memberList.setLayoutManager(new LinearLayoutManager(chatActivity));
        memberListViewHolder.memberList.setAdapter(adapter);
    }

    private void initMdtMemberList(MdtMemberListViewHolder memberListViewHolder,
                                   View convertView,
                                   MessageItem item) {

        // Only the RecyclerView is cached; its layout manager and adapter are set in bind.
        memberListViewHolder.memberList = convertView.findViewById(R.id.rv_mdt_member_list);
        convertView.setTag(memberListViewHolder);
    }

    //右边医疗资讯
    private void bindRightMedicalConsult(RightMedicalConsultViewHolder urlViewHolder,
                                         MessageItem item,
                                         int position) {
        // Fills a sent article card from the ConsultBean JSON. If parsing fails, the title and
        // image fall back to empty strings and a tap does nothing.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String msg = item.getMessage();
        String userId = item.getIdentify();
        // Parsed once per bind and captured by the click lambda, so the tap opens the article
        // shown in the row.
        ConsultBean consultBean = BeanJsonParser.parseBean(item.getRecordMessage(), ConsultBean.class);
        String title = "";
        String imgUrl = "";

        if (consultBean != null) {
            title = consultBean.getTitle();
            imgUrl = consultBean.getImgUrl();
        }


        setTextViewText(urlViewHolder.timeView, time);
        setTextViewText(urlViewHolder.urlView, title);
        loadImageWithPlaceholder(imgUrl, urlViewHolder.imageView, R.drawable.annet_chat_male);

        setSelfFace(item, urlViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        // Send state: 0 shows the fail icon, 1 shows the spinner, anything else shows neither.
        // Both views are set every time so a reused row drops the previous item's state.
        if (isSuccessSend == 0) {//0:发送失败
            urlViewHolder.failIcon.setVisibility(View.VISIBLE);
            urlViewHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {//1:发送中
            urlViewHolder.failIcon.setVisibility(View.GONE);
            urlViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            urlViewHolder.failIcon.setVisibility(View.GONE);
            urlViewHolder.progressBar.setVisibility(View.GONE);
        }

        // The time label was already filled; this only decides if it is shown.
        if (shouldShowTime(item, position)) {
            urlViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            urlViewHolder.timeView.setVisibility(View.GONE);
        }

        urlViewHolder.failIcon.setOnClickListener(v -> resendMessage(item));
        // Tapping the fail icon sends the message again; tapping the body opens the article page.
        urlViewHolder.bodyLayout.setOnClickListener(v -> openConsultation(consultBean));
    }

    //打开医疗资讯
    private void openConsultation(ConsultBean consultBean) {
        // Null when the article JSON did not parse, and then the tap is ignored.
        if (consultBean != null) {
            X5WebViewActivity.start(chatActivity, consultBean.getUrl(), "医疗资讯");
        }
    }

    //左边医疗资讯
    private void bindLeftMedicalConsult(LeftMedicalConsultViewHolder urlViewHolder,
                                        MessageItem item,
                                        int position) {
        // Received article card. The sender name comes from getNameByUserId, and
        // setMessageNameAndFace may replace it with a member name.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();
        String name = "";
        String msg = item.getMessage();
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);
        ConsultBean consultBean = BeanJsonParser.parseBean(item.getRecordMessage(), ConsultBean.class);
        String title = "";
        String imgUrl = "";
        if (consultBean != null) {
            title = consultBean.getTitle();
            imgUrl = consultBean.getImgUrl();
        }

        setTextViewText(urlViewHolder.timeView, time);
        setTextViewText(urlViewHolder.urlView, title);
        loadImageWithPlaceholder(imgUrl, urlViewHolder.imageView, R.drawable.annet_chat_male);
        setMessageNameAndFace(item, name, faceUrl, urlViewHolder.faceView, urlViewHolder.nameView);

        if (shouldShowTime(item, position)) {
            urlViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            urlViewHolder.timeView.setVisibility(View.GONE);
        }

        urlViewHolder.faceView.setOnClickListener(v -> openUserDetail(item));
        urlViewHolder.bodyLayout.setOnClickListener(v -> openConsultation(consultBean));
    }

    //初始化右边医疗资讯
    private void initRightMedicalConsult(RightMedicalConsultViewHolder urlViewHolder,
                                         View convertView,
                                         MessageItem item) {
        // Right article rows also cache the fail icon and spinner, which the left layout does not
        // have.
        urlViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        urlViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        urlViewHolder.urlView = (TextView) convertView.findViewById(R.id.tv_msg_url);
        urlViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        urlViewHolder.bodyLayout =
                (LinearLayout) convertView.findViewById(R.id.ll_message_body);
        urlViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        urlViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(urlViewHolder);
    }

    //初始化左边医疗资讯
    private void initLeftMedicalConsult(LeftMedicalConsultViewHolder urlViewHolder,
                                        View convertView,
                                        MessageItem item) {

        // Left article rows add the name view and have no send-state views.
        urlViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        urlViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        urlViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        urlViewHolder.urlView = (TextView) convertView.findViewById(R.id.tv_msg_url);
        urlViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        urlViewHolder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_body);
        convertView.setTag(urlViewHolder);
    }

    //文字：左侧云取片消息
    private void bindLeftWebInfo(LeftWebInfoViewHolder webInfoViewHolder,
                                 MessageItem item,
                                 int position) {
        // Received cloud-film link. The message text is the URL that the web view opens on tap.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();
        String name = "";
        String msg = item.getMessage();
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);

        setTextViewText(webInfoViewHolder.timeView, time);
        setMessageNameAndFace(item, name, faceUrl, webInfoViewHolder.faceView, webInfoViewHolder.nameView);

        if (shouldShowTime(item, position)) {
            webInfoViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            webInfoViewHolder.timeView.setVisibility(View.GONE);
        }

        webInfoViewHolder.faceView.setOnClickListener(v -> openUserDetail(item));

        // Copied to a local variable so the lambda captures the URL of this bind and not a later
        // one.
        String url = msg;
        webInfoViewHolder.bodyLayout.setOnClickListener(v -> X5WebViewActivity.start(chatActivity, url, "云取片"));
    }

    //文字：右边云取片消息
    private void bindRightWebInfo(RightWebInfoViewHolder webInfoViewHolder,
                                  MessageItem item,
                                  int position) {

        // Sent cloud-film link. Same send-state and time rules as the other right rows, and the
        // body tap opens the message text as a URL.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String msg = item.getMessage();
        String identify = item.getIdentify();

        setTextViewText(webInfoViewHolder.timeView, time);
        setSelfFace(item, webInfoViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        if (isSuccessSend == 0) {//0:发送失败
            webInfoViewHolder.failIcon.setVisibility(View.VISIBLE);
            webInfoViewHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {//1:发送中
            webInfoViewHolder.failIcon.setVisibility(View.GONE);
            webInfoViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            webInfoViewHolder.failIcon.setVisibility(View.GONE);
            webInfoViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (shouldShowTime(item, position)) {
            webInfoViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            webInfoViewHolder.timeView.setVisibility(View.GONE);
        }

        webInfoViewHolder.failIcon.setOnClickListener(v -> resendMessage(item));

        String url = msg;
        webInfoViewHolder.bodyLayout.setOnClickListener(v -> X5WebViewActivity.start(chatActivity, url, "云取片"));
    }

    //初始化文字：左侧云取片消息
    private void initLeftWebInfo(LeftWebInfoViewHolder webInfoViewHolder,
                                 View convertView,
                                 MessageItem item) {

        // The text view is looked up and cached but neither web info bind method writes to it.
        webInfoViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        webInfoViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        webInfoViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_msg_text);
        webInfoViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        webInfoViewHolder.bodyLayout = (RelativeLayout) convertView.findViewById(R.id.ll_message_body);
        convertView.setTag(webInfoViewHolder);
    }

    //初始化文字：右边云取片消息
    private void initRightWebInfo(RightWebInfoViewHolder webInfoViewHolder,
                                  View convertView,
                                  MessageItem item) {

        // Same as the left version, with the fail icon and spinner in place of the name view.
        webInfoViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        webInfoViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        webInfoViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_msg_text);
        webInfoViewHolder.bodyLayout = (RelativeLayout) convertView.findViewById(R.id.ll_message_body);

        webInfoViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        webInfoViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(webInfoViewHolder);
    }

    //文字：左边分享电子病历
    private void bindLeftShareRecord(LeftShareRecordViewHolder shareRecordViewHolder,
                                     MessageItem item,
                                     int position) {

        // Received shared electronic record card. If the record JSON does not parse, it returns
        // after setting only the time text, and the other views keep whatever a reused row held
        // before.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();
        String name = "";
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);

        setTextViewText(shareRecordViewHolder.timeView, time);

        //接收消息的内容
        ShareRecordBean recordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), ShareRecordBean.class);

        // An early return also skips the click handlers, so an unparsable record row keeps the
        // listeners of the row it reuses, or none on a new row.
        if (recordBean == null) {
            return;
        }

        setTextViewText(shareRecordViewHolder.timeView, time);
        setTextViewText(shareRecordViewHolder.recordNameView, recordBean.getName());
        setPatientBedText(shareRecordViewHolder.bedNumView, recordBean.getBedNum());

        // Gender "1" shows the male icon; any other value, including null, shows the female icon.
        int genderImgId = "1".equals(recordBean.getGender())
                ? R.drawable.annet_list_male : R.drawable.annet_list_female;
        shareRecordViewHolder.genderIcon.setImageResource(genderImgId);

        setTextViewText(shareRecordViewHolder.ageView, recordBean.getAge());
        setTextViewText(shareRecordViewHolder.deptView, recordBean.getDeptName());

        //门诊与住院使用不同的编号前缀
        String hospitalNoType = "";
        // Treat type "1" gets the outpatient number prefix and any other value gets the inpatient
        // one. Example: type "1" with patient number "A7" shows the outpatient label followed by
        // "A7".
        if ("1".equals(recordBean.getTreattype())) {
            //门诊
            hospitalNoType = StringUtils.getStringResource(R.string.outpatient_service_name);
        } else {
            hospitalNoType = StringUtils.getStringResource(R.string.patient_sno_name);
        }
        setTextViewText(shareRecordViewHolder.inHospitalNoView, hospitalNoType + recordBean.getPatientNo());

        String orgName = recordBean.getOrgName();
        // The org name is only written when it is non-empty, and treat type 2 appends the
        // campus-record suffix to it. With an empty org name the view keeps its previous text.
        if (!StringUtils.isEmpty(recordBean.getOrgName())) {
            if (2 == StringUtils.parseIntOrZero(recordBean.getTreattype())) {
                //院区病历
                orgName = orgName + chatActivity.getResources().getString(R.string.on_hospital_record);
            }
            setTextViewText(shareRecordViewHolder.orgNameView, orgName);
        }

        setMessageNameAndFace(item, name, faceUrl, shareRecordViewHolder.faceView, shareRecordViewHolder.nameView);

        if (shouldShowTime(item, position)) {
            shareRecordViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            shareRecordViewHolder.timeView.setVisibility(View.GONE);
        }

        // Tap opens the shared record; long press offers to forward it with choice 0.
        shareRecordViewHolder.faceView.setOnClickListener(v -> openUserDetail(item));
        shareRecordViewHolder.boxLayout.setOnClickListener(v -> openSharedRecord(item));
        shareRecordViewHolder.boxLayout.setOnLongClickListener(v -> showTransmitPopup(item, 0));
    }

    //文字：右边分享电子病历
    private void bindRightShareRecord(RightShareRecordViewHolder shareRecordViewHolder,
                                      MessageItem item,
                                      int position) {

        // Sent shared record card. It matches the left version, except that the patient name goes
        // into nameView and there is no sender name, only send state.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String identify = item.getIdentify();

        //接收消息的内容
        ShareRecordBean recordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), ShareRecordBean.class);
        if (recordBean == null) {
            return;
        }
        setTextViewText(shareRecordViewHolder.timeView, time);
        // In right share rows nameView holds the patient's name, not the sender's.
        setTextViewText(shareRecordViewHolder.nameView, recordBean.getName());
        setPatientBedText(shareRecordViewHolder.bedNumView, recordBean.getBedNum());

        int genderImgId = "1".equals(recordBean.getGender())
                ? R.drawable.annet_list_male : R.drawable.annet_list_female;
        shareRecordViewHolder.genderIcon.setImageResource(genderImgId);

        setTextViewText(shareRecordViewHolder.ageView, recordBean.getAge());
        setTextViewText(shareRecordViewHolder.deptView, recordBean.getDeptName());

        //门诊与住院使用不同的编号前缀
        String hospitalNoType = "";
        if ("1".equals(recordBean.getTreattype())) {
            //门诊
            hospitalNoType = StringUtils.getStringResource(R.string.outpatient_service_name);
        } else {
            hospitalNoType = StringUtils.getStringResource(R.string.patient_sno_name);
        }
        setTextViewText(shareRecordViewHolder.inHospitalNoView, hospitalNoType + recordBean.getPatientNo());

        String orgName = recordBean.getOrgName();

        if (!StringUtils.isEmpty(recordBean.getOrgName())) {
            if (2 == StringUtils.parseIntOrZero(recordBean.getTreattype())) {
                //院区病历
                orgName = orgName + chatActivity.getResources().getString(R.string.on_hospital_record);
            }
            setTextViewText(shareRecordViewHolder.orgNameView, orgName);
        }

        setSelfFace(item, shareRecordViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        if (isSuccessSend == 0) {//0:发送失败
            shareRecordViewHolder.failIcon.setVisibility(View.VISIBLE);
            shareRecordViewHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {//1:发送中
            shareRecordViewHolder.failIcon.setVisibility(View.GONE);
            shareRecordViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            shareRecordViewHolder.failIcon.setVisibility(View.GONE);
            shareRecordViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (shouldShowTime(item, position)) {
            shareRecordViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            shareRecordViewHolder.timeView.setVisibility(View.GONE);
        }

        shareRecordViewHolder.failIcon.setOnClickListener(v -> resendMessage(item));
        shareRecordViewHolder.boxLayout.setOnClickListener(v -> openSharedRecord(item));
        shareRecordViewHolder.boxLayout.setOnLongClickListener(v -> showTransmitPopup(item, 0));
    }

    //初始化文字：左边分享电子病历
    private void initLeftShareRecord(LeftShareRecordViewHolder shareRecordViewHolder,
                                     View convertView,
                                     MessageItem item) {

        // The left share layout has separate views for the sender name (tv_msg_name) and the
        // patient name (tv_record_name).
        shareRecordViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        shareRecordViewHolder.nameView = convertView.findViewById(R.id.tv_msg_name);
        shareRecordViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        shareRecordViewHolder.boxLayout =
                (RelativeLayout) convertView.findViewById(R.id.rl_share_record_msg_box);

        shareRecordViewHolder.recordNameView =
                (TextView) convertView.findViewById(R.id.tv_record_name);
        shareRecordViewHolder.bedNumView =
                (TextView) convertView.findViewById(R.id.tv_record_bed_num);
        shareRecordViewHolder.ageView =
                (TextView) convertView.findViewById(R.id.tv_record_age);
        shareRecordViewHolder.genderIcon =
                (ImageView) convertView.findViewById(R.id.iv_record_gender);
        shareRecordViewHolder.deptView =
                (TextView) convertView.findViewById(R.id.tv_record_dept);
        shareRecordViewHolder.inHospitalNoView =
                (TextView) convertView.findViewById(R.id.tv_record_in_hospital_no);
        shareRecordViewHolder.orgNameView =
                (TextView) convertView.findViewById(R.id.tv_record_orgName);

        convertView.setTag(shareRecordViewHolder);
    }

    //初始化文字：右边分享电子病历
    private void initRightShareRecord(RightShareRecordViewHolder shareRecordViewHolder,
                                      View convertView,
                                      MessageItem item) {
        // Here nameView is bound to tv_record_name, the patient name view.
        shareRecordViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        shareRecordViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        shareRecordViewHolder.boxLayout =
                (RelativeLayout) convertView.findViewById(R.id.rl_share_record_msg_box);
        shareRecordViewHolder.nameView =
                (TextView) convertView.findViewById(R.id.tv_record_name);
        shareRecordViewHolder.bedNumView =
                (TextView) convertView.findViewById(R.id.tv_record_bed_num);
        shareRecordViewHolder.ageView =
                (TextView) convertView.findViewById(R.id.tv_record_age);
        shareRecordViewHolder.genderIcon =
                (ImageView) convertView.findViewById(R.id.iv_record_gender);
        shareRecordViewHolder.deptView =
                (TextView) convertView.findViewById(R.id.tv_record_dept);
        shareRecordViewHolder.inHospitalNoView =
                (TextView) convertView.findViewById(R.id.tv_record_in_hospital_no);
        shareRecordViewHolder.orgNameView =
                (TextView) convertView.findViewById(R.id.tv_record_orgName);
        shareRecordViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        shareRecordViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(shareRecordViewHolder);
    }

    //签到信息和提示信息
    @SuppressLint("ResourceAsColor")
    private void bindCustomInfo(CustomInfoViewHolder customInfoViewHolder,
                                MessageItem item,
                                int position) {

        //类型15的消息使用白底黑字
        if (15 == item.getMsgType()) {

            // The background and text colour are reset on every bind, because a reused info row
            // may have shown a type 15 message before.
            customInfoViewHolder.infoView
                    .setBackgroundResource(R.drawable.shape_white_corners_4_stroke_1);

            customInfoViewHolder.infoView
                    .setTextColor(chatActivity.getResources().getColor(R.color.common_font_black));
        } else {
            customInfoViewHolder.infoView
                    .setBackgroundResource(R.drawable.shape_custom_gray_solid_gray_stroke);
            customInfoViewHolder.infoView
                    .setTextColor(chatActivity.getResources().getColor(R.color.white));
        }

        // Defaults to the raw message text. Types 20, 16 and 19 replace it and return early; type
        // 12 replaces it and goes on to the HTML rendering below; other types render the raw text.
        String info = item.getMessage();

        // The message body is JSON for a group tip. User IDs are turned into member names, and the
        // sentence depends on the operation type.
        if (20 == item.getMsgType()) {//群成员变动提示
            // The field starts as an empty list and the setters reject null, so this guard does
            // not stop the usual flow.
            if (consultationMembers == null) {
                return;
            }

            GroupTipMessage groupTipMessage = BeanJsonParser.parseBean(info, GroupTipMessage.class);
            String operateType = groupTipMessage.getType();
            String operateUserId = groupTipMessage.getOperateUser();
            List<String> changedUserIdList = groupTipMessage.getChangedUser();
            String operateUserName = getDisplayName(operateUserId);
            StringBuilder changedUserNames = new StringBuilder();
            // Names are joined with commas in list order. Example: IDs a and b with names A and B
            // give "A,B". IDs not in the member list add empty names.
            if (changedUserIdList != null && changedUserIdList.size() > 0) {
                String changedUserId = changedUserIdList.get(0);
                changedUserNames.append(getDisplayName(changedUserId));
                for (int i = 1; i < changedUserIdList.size(); i++) {
                    changedUserId = changedUserIdList.get(i);
                    String userName = getDisplayName(changedUserId);
                    changedUserNames.append(",").append(userName);
                }
            }

            // Type "1" is a join, with "X invited …" when the operator is known. "2" is a leave
            // and "3" is a removal by the operator. Any other type leaves the text empty.
            info = "";
            if ("1".equals(operateType)) {
                if (StringUtils.isEmpty(operateUserName)) {
                    info = changedUserNames.append("加入会诊").toString();
                } else {
                    info = operateUserName + "邀请" + changedUserNames.toString() + "加入会诊";
                }
            } else if ("2".equals(operateType)) {
                //退出会诊
                info = changedUserNames.append("退出会诊").toString();
            } else if ("3".equals(operateType)) {

                //踢出会诊
                info = operateUserName + " 将" + changedUserNames.toString() +
                        "踢出会诊";
            }

            customInfoViewHolder.infoView.setText(info);
            String time = DateUtils.formatDateTimeDefault(item.getDate());
            setTextViewText(customInfoViewHolder.timeView, time);
            if (shouldShowTime(item, position)) {
                customInfoViewHolder.timeView.setVisibility(View.VISIBLE);
            } else {
                customInfoViewHolder.timeView.setVisibility(View.GONE);
            }

            // Returns before the HTML and voice/video handling below, so group tips are plain text
            // with no click action.
            return;

        } else if (16 == item.getMsgType()) {//签到消息


            // Check-in line with a full timestamp in the text, so the separate time label is
            // hidden.
            long time = item.getDate();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String time2 = df.format(new Date(time));
            customInfoViewHolder.timeView.setVisibility(View.GONE);//不显示时间
            if (item.isComMeg()) {//是否是对方发出的消息
                String phone = item.getMsgName();
                // Body fields are separated by "|". With more than three parts the third part is
                // used as the name if it is non-empty; otherwise the sender's msgName is used.
                // Example: "x|y|A|z" gives "A", while "x|y|A" with only three parts falls back to
                // msgName.
                String[] doctorMsg = item.getMessage().split("\\|");
                String name = phone;
                if (doctorMsg.length > 3) {
                    name = doctorMsg[2] != null && !StringUtils.isEmpty(doctorMsg[2]) ? doctorMsg[2] : phone;
                }
                info = name + " " + "于" + time2 + "签到";

            } else {//自己发出的消息
                info = "您 " + "于" + time2 + "签到";
            }
            customInfoViewHolder.infoView.setText(info);
            return;
        } else if (19 == item.getMsgType()) {//会诊邀请回复消息
            // Reply to a consultation invite. The text names the replier and whether they
            // accepted.
            long time = item.getDate();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String date = dateFormat.format(new Date(time));
            customInfoViewHolder.timeView.setVisibility(View.GONE);//不显示时间

            String phone = item.getMsgName();
            // Fields are separated by "-". Only with more than three parts are the third (name)
            // and fourth (state) used. Example: "x-y-A-0" gives name A with state rejected; a body
            // with three parts counts as accepted.
            String[] doctorMsg = item.getMessage().split("-");
            String name = phone;
            String state = "";

            if (doctorMsg.length > 3) {
                name = doctorMsg[2] != null ? doctorMsg[2] : phone;
            }

            if (doctorMsg.length > 3) {
                state = doctorMsg[3] != null ? doctorMsg[3] : "";
            }

            // Only a state of exactly "0" counts as rejected; anything else, including empty,
            // counts as accepted.
            if (state.equals("0")) {//邀请被拒绝
                state = "拒绝";
            } else {//接受邀请
                state = "接受";
            }

            if (item.isComMeg()) {//是否是对方发出的消息
                info = name + state + "了会诊";

            } else {//自己发出的消息
                info = "您" + state + "了会诊";
            }
            customInfoViewHolder.infoView.setText(info);
            return;
        } else if (12 == item.getMsgType()) {//修改预约时间消息

            // Appointment time change. The timestamp comes from the record JSON, and the actor
            // name comes from the member list, then msgName, and is "你" for the user's own
            // message.
            AppointmentTimeBean timeBean =
                    BeanJsonParser.parseBean(item.getRecordMessage(), AppointmentTimeBean.class);

            String time = DateUtils.formatDateMinute(StringUtils.parseLongOrZero(timeBean.getDateClock()));
            String name = "";
            if (consultationMembers != null && consultationMembers.size() > 0) {
                List<TIMUserProfileBean> userProfileBeanList =
                        toProfileList(consultationMembers);

                if (userProfileBeanList == null || userProfileBeanList.size() < 1) {
                    return;
                }

                // Scans every profile, so if several match the last one gives the name.
                for (TIMUserProfileBean profileBean : userProfileBeanList) {
                    if (profileBean.getIdentifier().equals(item.getIdentify())) {
                        name = profileBean.getName();
                    }
                }
            }

            if (StringUtils.isEmpty(name)) {
                name = item.getMsgName();
            }

            // The user's own change always reads "你", whatever name was found.
            if (!item.isComMeg()) {
                name = "你";
            }

            info = name + "修改了会诊预约时间：" + time;
        }

        // Replacing "font" with "AnnetHtmlFont" turns font tags into unknown tags, so
        // Html.fromHtml passes them to HtmlFontTagHandler instead of handling them itself. The
        // replacement is plain text and also changes the word inside any text.
        String valueString = info.replaceAll("font", "AnnetHtmlFont");

        Spanned mySpanned = Html.fromHtml(valueString,
                null, new HtmlFontTagHandler());

        customInfoViewHolder.infoView.setText(mySpanned);

        String time = DateUtils.formatDateTimeDefault(item.getDate());
        setTextViewText(customInfoViewHolder.timeView, time);
        if (shouldShowTime(item, position)) {
            customInfoViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            customInfoViewHolder.timeView.setVisibility(View.GONE);
        }

        // A voice/video invite with a room ID that is no longer valid makes the bind delete the
        // session's voice/video messages from the database.
        if (!item.getAvMsg().getAvRoomId().equals("")
                && !item.getAvMsg().getAvMsgIsValid()) {
            /*已失效的音视频邀请消息，从数据库删除*/
            session.deleteAvMessages(item.getSessionId());
        }

        // Tapping an info line that carries a voice/video room starts a new invite from that
        // message; other info lines ignore taps.
        customInfoViewHolder.infoView.setOnClickListener(v -> {
            if (!item.getAvMsg().getAvRoomId().equals("")) {
                ReinviteActivity.reinviteFromMessage(item);
            }
        });
    }

    //根据用户ID获取昵称
    private String getDisplayName(String userId) {
        // Returns the member's name, or the phone number if the name is empty, or "" if the ID is
        // not in the list or both are null. userId must not be null while the list has entries,
        // since equals is called on it.
        if (consultationMembers == null) {
            return "";
        }

        for (ConsultationMember member : consultationMembers) {
            if (member == null) {
                continue;
            }

            if (!userId.equals(member.getUserId())) {
                continue;
            }

            // The first non-null member with a matching ID decides the result.
            String displayName = member.getName();
            if (StringUtils.isEmpty(displayName)) {
                displayName = member.getPhone();
            }

            if (displayName == null) {
                return "";
            }

            return displayName;
        }

        return "";
    }

    //右边病历
    private void bindRightRecord(RightRecordViewHolder recordViewHolder,
                                 MessageItem item,
                                 int position) {
        // Sent record card. The title starts from recordTitle and is replaced by the patient name
        // when the record JSON parses.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String identify = item.getIdentify();

        // The title falls back to recordTitle only when parsing fails; if the parsed patient name
        // is empty, the unknown-patient label below is used.
        String message = item.getRecordTitle();
        String consultationFee = item.getRecordFee();//获取咨询费用

        //接收消息的内容
        CustomRecordBean customRecordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), CustomRecordBean.class);

        if (customRecordBean != null) {
            message = customRecordBean.getPatientName();
        } else {
            Logger.logText("showRightRecordViewHolder ---- customRecordBean == null");
        }

        setTextViewText(recordViewHolder.timeView, time);
        // Empty names give the unknown-patient label. Otherwise the record suffix is appended, for
        // example name A becomes A followed by the ones_record string.
        message = StringUtils.isEmpty(message)
                ? "未知姓名患者的" + StringUtils.getStringResource(R.string.case_history)
                : message + StringUtils.getStringResource(R.string.ones_record);
        setTextViewText(recordViewHolder.titleView, message);

        //无费用时隐藏费用
        if (StringUtils.isEmpty(consultationFee) || "0".equals(consultationFee)) {
            // An empty fee or exactly "0" hides the fee and coin as INVISIBLE, which keeps their
            // space. A value such as "0.0" is not equal to "0" and would still show.
            recordViewHolder.feeView.setVisibility(View.INVISIBLE);
            recordViewHolder.coinIcon.setVisibility(View.INVISIBLE);
        } else {
            recordViewHolder.feeView.setVisibility(View.VISIBLE);
            recordViewHolder.coinIcon.setVisibility(View.VISIBLE);
            setTextViewText(recordViewHolder.feeView, "￥" + StringUtils.formatTwoDecimals(consultationFee));
        }

        setSelfFace(item, recordViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        if (isSuccessSend == 0) {//0:发送失败
            recordViewHolder.failIcon.setVisibility(View.VISIBLE);
            recordViewHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {//1:发送中
            recordViewHolder.failIcon.setVisibility(View.GONE);
            recordViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            recordViewHolder.failIcon.setVisibility(View.GONE);
            recordViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (shouldShowTime(item, position)) {
            recordViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            recordViewHolder.timeView.setVisibility(View.GONE);
        }

        // Tap opens the record detail, long press offers to forward with choice 1, and the fail
        // icon sends again.
        recordViewHolder.failIcon.setOnClickListener(v -> resendMessage(item));
        recordViewHolder.boxLayout.setOnClickListener(v -> openMedicalRecord(item));
        recordViewHolder.boxLayout.setOnLongClickListener(v -> showTransmitPopup(item, 1));
    }

    //打开病历详情
    private void openMedicalRecord(MessageItem item) {
        // Loads the full record for this message and opens it in record mode 3. A progress dialog
        // covers the wait.
        CustomRecordBean customRecordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), CustomRecordBean.class);
        if (customRecordBean == null) {
            Logger.logText("getMedicalRedirectInfo ---- customRecordBean == null");
            return;
        }

        // Shown before the request. Both callback paths below close it, except a success result
        // that is not a MedicalRecordBean, which leaves it open.
        DialogUtils.showProgressDialog(chatActivity);
        MedicalRecordApi.getInstance().getMedicalInfo(customRecordBean.getMedicalId(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The result type is checked here, unlike the forwarding path, which casts
                        // directly.
                        if (result instanceof MedicalRecordBean) {
                            DialogUtils.dismissProgressDialog();
                            MedicalRecordBean medicalRecordBean = (MedicalRecordBean) result;
                            // Record mode 3 is set on the fetched bean before it is passed to the
                            // detail screen.
                            medicalRecordBean.setRECORD_MODE(3);
                            Intent intent = new Intent(chatActivity, MedicalRecordActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("medicalRecordBean", medicalRecordBean);
                            intent.putExtras(bundle);
                            chatActivity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onResult(String result) {
                        // Failure closes the dialog and shows the error text.
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast(result);
                    }
                });
    }

    /**
     * 判断是否显示消息时间
     *
     * @param item     消息
     * @param position 当前位置
     * @return 是否显示时间
     */
    private boolean shouldShowTime(MessageItem item, int position) {
        //首条消息（会话类型不为2）、第二条类型为7的消息直接显示时间
        if ((position == 0 && 2 != item.getChatType())
                || (position == 1 && 7 == item.getMsgType())) {

            // The first row shows its time unless the chat type is 2, and the second row shows it
            // when it is type 7.
            return true;
        }

        // A first row of chat type 2 never shows its time.
        if (position == 0) {
            return false;
        }

        //与上一条消息间隔不少于3分钟时显示时间
        MessageItem prevItem = (MessageItem) getItem(position - 1);
        // Rows after the first show a time when they are at least three minutes (180,000 ms) after
        // the previous row. Example: 10:00:00 then 10:02:59 is 179,000 ms, so hidden; 10:03:00 is
        // 180,000 ms, so shown. Because the gap is measured to the previous message, inserting or
        // removing a row can change the times shown for later rows.
        return (item.getDate() - prevItem.getDate() >= 3 * 60 * 1000);
    }

    //右边语音
    private void bindRightVoice(RightVoiceViewHolder voiceViewHolder,
                                MessageItem item,
                                int position) {
        // Sent voice row. The length label only changes when a local file path exists, so rows
        // without a path keep whatever a reused view showed.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String identify = item.getIdentify();
        String voicePath = item.getMessageLocal();
        setTextViewText(voiceViewHolder.timeView, time);

        if (!StringUtils.isEmpty(voicePath)) {//语音文件路径不为空时显示时长

            //语音时间的长度
            int voiceLength = item.getVoiceTime();
            // Shown as seconds with an "s" suffix, for example 7 becomes "7s". A length of 0 is
            // hidden with GONE.
            setTextViewText(voiceViewHolder.voiceTimeView, voiceLength + "s");
            voiceViewHolder.voiceTimeView
                    .setVisibility(voiceLength == 0 ? View.GONE : View.VISIBLE);
        }


        setSelfFace(item, voiceViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        if (isSuccessSend == 0) {//0:发送失败
            voiceViewHolder.failIcon.setVisibility(View.VISIBLE);
            voiceViewHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {//1:发送中
            voiceViewHolder.failIcon.setVisibility(View.GONE);
            voiceViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            voiceViewHolder.failIcon.setVisibility(View.GONE);
            voiceViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (shouldShowTime(item, position)) {
            voiceViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            voiceViewHolder.timeView.setVisibility(View.GONE);
        }

        // Tapping the body plays this clip through the shared player; the fail icon sends again.
        voiceViewHolder.bodyLayout
                .setOnClickListener(v -> playRightVoice(voiceViewHolder, item));
        voiceViewHolder.failIcon.setOnClickListener(v -> resendMessage(item));
    }

    //右边图片
    private void bindRightImage(RightImageViewHolder rightImageViewHolder,
                                MessageItem item,
                                int position) {

        // Sent image row. The local path is shown, with the default avatar as placeholder, and a
        // tap opens the full-screen viewer.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String identify = item.getIdentify();
        String imgPath = item.getMessageLocal();

        setTextViewText(rightImageViewHolder.timeView, time);
        loadImageWithPlaceholder(imgPath, rightImageViewHolder.imageView, R.drawable.annet_chat_male);

        setSelfFace(item, rightImageViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        if (isSuccessSend == 0) {//0:发送失败
            rightImageViewHolder.failIcon.setVisibility(View.VISIBLE);
            rightImageViewHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {//1:发送中
            rightImageViewHolder.failIcon.setVisibility(View.GONE);
            rightImageViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            rightImageViewHolder.failIcon.setVisibility(View.GONE);
            rightImageViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (shouldShowTime(item, position)) {
            rightImageViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightImageViewHolder.timeView.setVisibility(View.GONE);
        }

        // Opens the viewer that pages through all images of this session.
        rightImageViewHolder.imageView
                .setOnClickListener(v -> showBigImage(item));
        rightImageViewHolder.failIcon
                .setOnClickListener(v -> resendMessage(item));
    }

    //右边视频
    private void bindRightVideo(RightVideoViewHolder rightVideoViewHolder,
                                MessageItem item,
                                int position) {
        // Sent video row, showing the local path as a thumbnail with the play graphic as
        // placeholder.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String identify = item.getIdentify();
        String imgPath = item.getMessageLocal();

        setTextViewText(rightVideoViewHolder.timeView, time);
        // The video's local path goes to the image loader, so the thumbnail depends on that loader
        // handling video files.
        loadImageWithPlaceholder(imgPath, rightVideoViewHolder.imageView, R.drawable.annet_btn_vedio_play_white_line);
        setSelfFace(item, rightVideoViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        // Unlike the other right rows, -1 also counts as sending here.
        if (isSuccessSend == 0) {//0:发送失败
            Logger.logText("视频消息状态为: 发送失败");
            rightVideoViewHolder.failIcon.setVisibility(View.VISIBLE);
            rightVideoViewHolder.progressBar.setVisibility(View.GONE);
        } else if (-1 == isSuccessSend || 1 == isSuccessSend) {//-1、1:发送中
            rightVideoViewHolder.failIcon.setVisibility(View.GONE);
            rightVideoViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            rightVideoViewHolder.failIcon.setVisibility(View.GONE);
            rightVideoViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (shouldShowTime(item, position)) {
            rightVideoViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightVideoViewHolder.timeView.setVisibility(View.GONE);
        }

        rightVideoViewHolder.imageView
                .setOnClickListener(v -> playVideo(item));
        rightVideoViewHolder.failIcon
                .setOnClickListener(v -> resendMessage(item));
    }

    //文字：右边
    private void bindRightText(RightTextViewHolder rightViewHolder,
                               MessageItem item,
                               int position) {

        // Sent text row. It has the same send-state and time rules as the other right rows and no
        // tap action besides resend.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String faceUrl = item.getHeadIconUrl();
        String msg = item.getMessage();
        String identify = item.getIdentify();

        setTextViewText(rightViewHolder.timeView, time);
        setTextViewText(rightViewHolder.textView, msg);
        setSelfFace(item, rightViewHolder.faceView);

        //消息发送状态
        int isSuccessSend = item.getIsSuccessSend();
        if (isSuccessSend == 0) {//0:发送失败
            rightViewHolder.failIcon.setVisibility(View.VISIBLE);
            rightViewHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {//1:发送中
            rightViewHolder.failIcon.setVisibility(View.GONE);
            rightViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            rightViewHolder.failIcon.setVisibility(View.GONE);
            rightViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (shouldShowTime(item, position)) {
            rightViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightViewHolder.timeView.setVisibility(View.GONE);
        }

        rightViewHolder.failIcon.setOnClickListener(v -> resendMessage(item));
    }

    /**
     * 自己的消息显示自己的头像
     *
     * @param item      对象
     * @param imageView 对象
     */
    private void setSelfFace(MessageItem item, ImageView imageView) {
        // Avatar for sent rows. An empty sender ID gets the default image, and the current user
        // gets the head icon from the local user table.
        String identify = item.getIdentify();
        if (StringUtils.isEmpty(identify)) {
            Logger.logText("setSelfFaceUrl ---- StringUtil.StringisEmpty(identify)");
            imageView.setImageResource(R.drawable.annet_chat_male);
            return;
        }

        // A sender ID that is not the current user leaves the image view unchanged, so a reused
        // row keeps the previous avatar.
        if (UserSession.getUserId().equals(identify)) {
            UserBaseInfoBean userBean =
                    DataManager.getInstance().getUserInfoDao().getUser(identify);
            String headIconUrl = userBean.getHeadIconUrl();
            showFaceUrl(headIconUrl, imageView);
        }
    }

    //左边病历
    private void bindLeftRecord(LeftRecordViewHolder recordViewHolder,
                                MessageItem item,
                                int position) {

        // Received record card. It uses the same title and fee rules as the sent card, with the
        // sender name and no send state.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();
        String name = "";
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);
        String message = "";
        String consultationFee = item.getRecordFee();//获取咨询费用

        setTextViewText(recordViewHolder.timeView, time);

        //接收消息的内容
        CustomRecordBean customRecordBean =
                BeanJsonParser.parseBean(item.getRecordMessage(), CustomRecordBean.class);

        if (customRecordBean != null) {
            message = customRecordBean.getPatientName();
        } else {
            Logger.logText("showLeftRecordViewHolder ---- customRecordBean == null");
        }

        message = StringUtils.isEmpty(message)
                ? "未知姓名患者的" + StringUtils.getStringResource(R.string.case_history)
                : message + StringUtils.getStringResource(R.string.ones_record);
        setTextViewText(recordViewHolder.titleView, message);


        //无费用时隐藏费用
        if (StringUtils.isEmpty(consultationFee) || "0".equals(consultationFee)) {
            recordViewHolder.feeView.setVisibility(View.INVISIBLE);
            recordViewHolder.coinIcon.setVisibility(View.INVISIBLE);
        } else {
            recordViewHolder.feeView.setVisibility(View.VISIBLE);
            recordViewHolder.coinIcon.setVisibility(View.VISIBLE);
            setTextViewText(recordViewHolder.feeView, "￥" + StringUtils.formatTwoDecimals(consultationFee));
        }

        setMessageNameAndFace(item, name, faceUrl, recordViewHolder.faceView, recordViewHolder.nameView);
        if (shouldShowTime(item, position)) {
            recordViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            recordViewHolder.timeView.setVisibility(View.GONE);
        }
        recordViewHolder.faceView.setOnClickListener(v -> openUserDetail(item));
        recordViewHolder.boxLayout.setOnClickListener(v -> openMedicalRecord(item));
        recordViewHolder.boxLayout.setOnLongClickListener(v -> showTransmitPopup(item, 1));
    }

    //左边语音
    private void bindLeftVoice(LeftVoiceViewHolder voiceViewHolder,
                               MessageItem item,
                               int position) {
        // Received voice row. The length label and unread dot only update when the clip has a
        // local path.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();
        String name = "";
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);

        String voicePath = item.getMessageLocal();

        setTextViewText(voiceViewHolder.timeView, time);

        // With no local path the length and unread dot are left as they were on the reused view.
        if (!StringUtils.isEmpty(voicePath)) {//语音文件路径不为空时显示时长

            //语音时间的长度
            int voiceLength = item.getVoiceTime();
            setTextViewText(voiceViewHolder.voiceTimeView, item.getVoiceTime() + "s");
            // A length of 0 is hidden with INVISIBLE here and with GONE on the right row, so left
            // rows keep the label's space.
            voiceViewHolder.voiceTimeView
                    .setVisibility(voiceLength == 0 ? View.INVISIBLE : View.VISIBLE);

            //未读语音显示新消息标记
            voiceViewHolder.newTipIcon
                    .setVisibility(item.isVread() ? View.INVISIBLE : View.VISIBLE);
        }

        setMessageNameAndFace(item, name, faceUrl, voiceViewHolder.faceView, voiceViewHolder.nameView);
        if (shouldShowTime(item, position)) {
            voiceViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            voiceViewHolder.timeView.setVisibility(View.GONE);
        }

        // Tapping plays the clip and marks it read; tapping the face opens the sender's detail.
        voiceViewHolder.bodyLayout
                .setOnClickListener(v -> playLeftVoice(voiceViewHolder, item));
        voiceViewHolder.faceView
                .setOnClickListener(v -> openUserDetail(item));

    }

    //左边图片
    private void bindLeftImage(LeftImageViewHolder leftImageViewHolder,
                               MessageItem item,
                               int position) {

        // Received image row. Same image and viewer behaviour as the sent row, plus the sender
        // name and a face tap that opens user detail.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();

        String name = "";
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);

        String imgPath = item.getMessageLocal();

        setTextViewText(leftImageViewHolder.timeView, time);
        loadImageWithPlaceholder(imgPath, leftImageViewHolder.imageView, R.drawable.annet_chat_male);
        setMessageNameAndFace(item, name, faceUrl, leftImageViewHolder.faceView, leftImageViewHolder.nameView);
        if (shouldShowTime(item, position)) {
            leftImageViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftImageViewHolder.timeView.setVisibility(View.GONE);
        }

        leftImageViewHolder.imageView
                .setOnClickListener(v -> showBigImage(item));
        leftImageViewHolder.faceView
                .setOnClickListener(v -> openUserDetail(item));
    }

    //左边视频
    private void bindLeftVideo(LeftVideoViewHolder leftVideolViewHolder,
                               MessageItem item,
                               int position) {

        // Received video row. Here send state 1 means the download is still running, so the play
        // icon shows a loading image and a tap shows a toast instead of playing.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();
        String name = "";
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);
        String imgPath = item.getMessageLocal();

        setTextViewText(leftVideolViewHolder.timeView, time);
        loadImageWithPlaceholder(imgPath, leftVideolViewHolder.imageView, R.drawable.annet_btn_vedio_play_white_line);
        // State 1 shows the loading image; any other state shows the play icon.
        if (item.getIsSuccessSend() == 1) {
            loadResImage(leftVideolViewHolder.playIcon, R.drawable.loading_git);
        } else {
            loadResImage(leftVideolViewHolder.playIcon, R.drawable.annet_btn_vedio_play_white_line);
        }
        setMessageNameAndFace(item, name, faceUrl, leftVideolViewHolder.faceView, leftVideolViewHolder.nameView);
        if (shouldShowTime(item, position)) {
            leftVideolViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftVideolViewHolder.timeView.setVisibility(View.GONE);
        }

        // The state is read at tap time, so once the stored item changes the same row can play
        // without being bound again.
        leftVideolViewHolder.imageView
                .setOnClickListener(v -> {
                    if (item.getIsSuccessSend() == 1) {
                        ToastUtils.showShortToast("视频下载中，请稍后");
                    } else {
                        playVideo(item);
                    }
                });
        leftVideolViewHolder.faceView
                .setOnClickListener(v -> openUserDetail(item));

    }

    /**
     * 设置消息的姓名和头像
     * 自己发出的消息显示自己的头像，
     * 其他人的消息优先使用消息中的头像地址，
     * 没有时使用好友信息中的头像。
     */
    private void setMessageNameAndFace(MessageItem item,
                                       String userName,
                                       String faceUrl,
                                       ImageView imageView,
                                       TextView nameView) {

        // Sets the sender name and avatar for left rows. The name comes from the member lists when
        // they are set, otherwise from the name passed in. The avatar comes from the local user
        // table for the current user, then from the message URL, then from the friend table.
        String identify = item.getIdentify();
        // This one fixed identifier always shows the name from the annet_anan string.
        if ("200061".equals(identify)) {
            setTextViewText(nameView, StringUtils.getStringResource(R.string.annet_anan));
        } else {
            // Consultation members take priority. If the profile list turns out empty, the method
            // returns here and skips the avatar as well.
            if (consultationMembers != null && consultationMembers.size() > 0) {
                List<TIMUserProfileBean> userProfileBeanList = toProfileList(consultationMembers);
                if (userProfileBeanList == null || userProfileBeanList.size() < 1) {
                    return;
                }

                // The name only changes if a profile matches; with no match the reused view keeps
                // its previous name.
                for (TIMUserProfileBean profileBean : userProfileBeanList) {
                    if (profileBean.getIdentifier().equals(item.getIdentify())) {

                        setTextViewText(nameView, profileBean.getName());
                    }
                }
            } else if (userCardMembers != null && userCardMembers.size() > 0) {
                //显示名片成员的名称
                for (UserCardBean userCardBean : userCardMembers) {
                    // Walks the cards in order. Each card that does not match sets the fallback
                    // name (the passed name, or the local user's name when that is empty), and a
                    // matching card sets the card name and stops the loop.
                    if (identify.equals(userCardBean.getUserId())) {
                        setTextViewText(nameView, userCardBean.getName());
                        break;
                    }

                    // Runs once for each card that does not match the sender.
                    if (StringUtils.isEmpty(userName)) {//昵称为空，显示本地用户名称
                        UserBaseInfoBean userBean = DataManager.getInstance().getUserInfoDao().getUser(identify);
                        setTextViewText(nameView, userBean.getName());
                    } else {//显示昵称
                        setTextViewText(nameView, userName);
                    }
                }

            } else {
                // With no member lists, the name from getNameByUserId is shown as is.
                setTextViewText(nameView, userName);
            }
        }

        // The user's own messages use the head icon stored in the local user table, not the one in
        // the message.
        if (UserSession.getUserId().equals(item.getIdentify())) {
            UserBaseInfoBean userBean = DataManager.getInstance()
                    .getUserInfoDao().getUser(identify);
            String headIconUrl = userBean.getHeadIconUrl();
            showFaceUrl(headIconUrl, imageView);
        } else {
            // Without a URL in the message, the avatar is looked up in the local friend table by
            // sender ID; with no sender ID the default image is used.
            if (StringUtils.isEmpty(faceUrl)) {
                Logger.logText("setMessageFaceName ---- StringUtil.StringisEmpty(headIconUrl)");
                if (StringUtils.isEmpty(identify)) {
                    Logger.logText("setMessageFaceName ---- StringUtil.StringisEmpty(sessionId)");
                    imageView.setImageResource(R.drawable.annet_chat_male);
                } else {
                    // The friend record is used directly, unlike getNameByUserId, which checks it
                    // for null.
                    FriendsBaseInfoBean friendsBaseInfoBean =
                            DataManager.getInstance().getExtraDao().getBaseInfoByUserId(identify);
                    String headIconUrl = friendsBaseInfoBean.getHeadIconUrl();
                    showFaceUrl(headIconUrl, imageView);
                }
            } else {
                showFaceUrl(faceUrl, imageView);
            }
        }
    }

    /**
     * An empty URL shows the default avatar. Otherwise the image loads with the default avatar as
     * placeholder.
     */
    private void showFaceUrl(String faceUrl, ImageView imageView) {
        if (StringUtils.isEmpty(faceUrl)) {
            Logger.logText("showFaceUrl ---- StringUtil.StringisEmpty(headIconUrl)");
            imageView.setImageResource(R.drawable.annet_chat_male);
        } else {
            loadImageWithPlaceholder(faceUrl, imageView, R.drawable.annet_chat_male);
        }
    }

    //左边文字
    private void bindLeftText(LeftTextViewHolder leftTextViewHolder,
                              MessageItem item,
                              int position) {

        // Received text row. A tap on the text starts a new voice/video invite when the message
        // carries a room ID.
        String time = DateUtils.formatDateTimeDefault(item.getDate());
        String msgName = item.getMsgName();
        String faceUrl = item.getHeadIconUrl();
        String name = "";
        String msg = item.getMessage();
        String identify = item.getIdentify();
        name = getNameByUserId(identify, msgName);

        setTextViewText(leftTextViewHolder.timeView, time);
        setTextViewText(leftTextViewHolder.textView, msg);
        setMessageNameAndFace(item, name, faceUrl, leftTextViewHolder.faceView, leftTextViewHolder.nameView);
        if (shouldShowTime(item, position)) {
            leftTextViewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftTextViewHolder.timeView.setVisibility(View.GONE);
        }

        leftTextViewHolder.faceView.setOnClickListener(v -> openUserDetail(item));

        // Messages with an empty room ID ignore the tap.
        leftTextViewHolder.textView.setOnClickListener(v -> {
            if (!item.getAvMsg().getAvRoomId().equals("")) {
                ToastUtils.showShortToast("重新发起音视频");
                ReinviteActivity.reinviteFromMessage(item);
            }
        });
    }

    //初始化右边病历布局
    private void initRightRecord(RightRecordViewHolder rightRecordViewHolder,
                                 View convertView,
                                 MessageItem item) {
        // The message view is cached here but the record bind methods do not write to it.
        rightRecordViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        rightRecordViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightRecordViewHolder.boxLayout =
                (RelativeLayout) convertView.findViewById(R.id.rl_record_msg_box);
        rightRecordViewHolder.titleView =
                (TextView) convertView.findViewById(R.id.tv_receive_msg_name);
        rightRecordViewHolder.messageView =
                (TextView) convertView.findViewById(R.id.tv_receive_msg_message);
        rightRecordViewHolder.feeView =
                (TextView) convertView.findViewById(R.id.tv_receive_msg_fee);
        rightRecordViewHolder.coinIcon =
                convertView.findViewById(R.id.iv_coin_yen_small);
        rightRecordViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightRecordViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightRecordViewHolder);
    }

    //初始化右边布局
    private void initRightVoice(RightVoiceViewHolder rightVoiceViewHolder,
                                View convertView,
                                MessageItem item) {
        // Caches the voice icon whose background is swapped for the play animation, plus the
        // send-state views.
        rightVoiceViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        rightVoiceViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightVoiceViewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_msg_voice);
        rightVoiceViewHolder.bodyLayout =
                (LinearLayout) convertView.findViewById(R.id.ll_message_body);

        rightVoiceViewHolder.voiceTimeView = (TextView) convertView.findViewById(R.id.tv_voice_time);
        rightVoiceViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightVoiceViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightVoiceViewHolder);
    }

    //播放右边语音
    private void playRightVoice(RightVoiceViewHolder voiceHolder,
                                MessageItem item) {
        //标记已阅
        markAsRead(item);

        // markAsRead runs above before the path check, so a clip with no local file is still
        // marked read.
        String voicePath = item.getMessageLocal();

        if (StringUtils.isEmpty(voicePath)) {
            return;
        }

        // The player is created with the field, so this only matters if it is set to null
        // elsewhere.
        if (mediaPlayer == null)
            return;

        // Stops and resets the clip that is playing so setDataSource can be called again; the
        // animation of the row that was playing stops too.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            if (currentAnimation != null) {
                currentAnimation.stop();
            }
        }
        // Sets the animated background and keeps it in currentAnimation so later plays and
        // callbacks can stop it. setOneShot(false) makes it loop until stopped.
        voiceHolder.voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_right);
        currentAnimation = (AnimationDrawable) voiceHolder.voiceIcon.getBackground();
        currentAnimation.setOneShot(false);
        currentAnimation.start();
        // Loads and plays the file synchronously. If any step fails, the player is reset and the
        // icon goes back to the silent image.
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.reset();
            currentAnimation.stop();
            voiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
        }

        //音频播放监听
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            // When the clip ends, the player is reset for the next clip and the icon goes back to
            // the silent image. Each play replaces these listeners, so they always act on the row
            // that played last.
            mediaPlayer.stop();
            mediaPlayer.reset();
            currentAnimation.stop();
            voiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
        });

        // Returning true marks the error as handled, so the player does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
            mediaPlayer.reset();
            currentAnimation.stop();
            voiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
            return true;
        });
    }

    //初始化右边布局
    private void initRightImage(RightImageViewHolder rightImageViewHolder,
                                View convertView,
                                MessageItem item) {
        // Right image rows cache the image, face and send-state views; there is no name view.
        rightImageViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        rightImageViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightImageViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        rightImageViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightImageViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightImageViewHolder);
    }

    //初始化右边布局
    private void initRightVideo(RightVideoViewHolder rightVideoViewHolder,
                                View convertView,
                                MessageItem item) {
        // Same views as the right image row; the image view shows the video thumbnail.
        rightVideoViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        rightVideoViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightVideoViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        rightVideoViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightVideoViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightVideoViewHolder);
    }

    //初始化右边布局
    private void initRightText(RightTextViewHolder rightViewHolder,
                               View convertView,
                               MessageItem item) {
        // The body layout is cached but the right text bind does not use it.
        rightViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        rightViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_msg_text);
        rightViewHolder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_body);
        rightViewHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightViewHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightViewHolder);
    }

    //初始化左边布局
    private void initLeftRecord(LeftRecordViewHolder leftRecordViewHolder,
                                View convertView,
                                MessageItem item) {
        // Left record rows cache the sender name view; there are no send-state views.
        leftRecordViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftRecordViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        leftRecordViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftRecordViewHolder.boxLayout =
                (RelativeLayout) convertView.findViewById(R.id.rl_record_msg_box);
        leftRecordViewHolder.titleView =
                (TextView) convertView.findViewById(R.id.tv_receive_msg_name);
        leftRecordViewHolder.messageView =
                (TextView) convertView.findViewById(R.id.tv_receive_msg_message);
        leftRecordViewHolder.feeView =
                (TextView) convertView.findViewById(R.id.tv_receive_msg_fee);
        leftRecordViewHolder.coinIcon =
                (ImageView) convertView.findViewById(R.id.iv_coin_yen_small);
        convertView.setTag(leftRecordViewHolder);
    }

    //初始化左边布局
    private void initLeftVoice(LeftVoiceViewHolder leftVoiceViewHolder,
                               View convertView,
                               MessageItem item) {
        // Also caches the unread dot, which playLeftVoice hides at once and bindLeftVoice sets
        // from the read flag.
        leftVoiceViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftVoiceViewHolder.nameView = convertView.findViewById(R.id.tv_msg_name);
        leftVoiceViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftVoiceViewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_msg_voice);
        leftVoiceViewHolder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_body);
        leftVoiceViewHolder.newTipIcon = (ImageView) convertView.findViewById(R.id.iv_new_tip);
        leftVoiceViewHolder.voiceTimeView = (TextView) convertView.findViewById(R.id.tv_voice_time);
        convertView.setTag(leftVoiceViewHolder);
    }

    //播放左边语音
    private void playLeftVoice(LeftVoiceViewHolder voiceHolder,
                               MessageItem item) {
        //标记已阅
        markAsRead(item);

        // Same flow as playRightVoice with left-side drawables. It also hides the unread dot at
        // once, before the redraw from markAsRead, and shows a toast when playback fails.
        String voicePath = item.getMessageLocal();

        if (StringUtils.isEmpty(voicePath)) {
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            if (currentAnimation != null) {
                currentAnimation.stop();
            }
        }

        voiceHolder.voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_left);
        // Hidden directly so the dot goes away even before the list redraws.
        voiceHolder.newTipIcon.setVisibility(View.INVISIBLE);
        currentAnimation = (AnimationDrawable) voiceHolder.voiceIcon.getBackground();
        currentAnimation.setOneShot(false);
        currentAnimation.start();
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Only the left side shows a toast on failure; the right side resets silently.
            e.printStackTrace();
            mediaPlayer.reset();
            currentAnimation.stop();
            voiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.voice_play_failed));
        }

        //音频播放监听
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.stop();
            mediaPlayer.reset();
            currentAnimation.stop();
            voiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
        });

        mediaPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
            mediaPlayer.reset();
            currentAnimation.stop();
            voiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
            return true;
        });
    }

    //初始化左边布局
    private void initLeftImage(LeftImageViewHolder leftImageViewHolder,
                               View convertView,
                               MessageItem item) {

        // Left image rows have no send-state views.
        leftImageViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftImageViewHolder.nameView = convertView.findViewById(R.id.tv_msg_name);
        leftImageViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftImageViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);

        convertView.setTag(leftImageViewHolder);
    }

    //初始化左边布局
    private void initLeftVideo(LeftVideoViewHolder leftVideoViewHolder,
                               View convertView,
                               MessageItem item) {
        // The play icon switches between a loading image and a play image depending on download
        // state.
        leftVideoViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftVideoViewHolder.nameView = convertView.findViewById(R.id.tv_msg_name);
        leftVideoViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftVideoViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        leftVideoViewHolder.playIcon = (ImageView) convertView.findViewById(R.id.iv_player_video);
        convertView.setTag(leftVideoViewHolder);
    }

    //进入某个人的个人信息界面
    private void getUserDetail(TIMUserProfile userProfile) {
        // Fetches the server record for the IM profile and opens the detail screen. When the
        // server returns nothing, the IM identifier, nickname and face URL are used instead.
        if (userProfile == null) {
            Logger.logText("getUserDetail ---- userProfile == null");
            return;
        }

        ResultCallback successCallBack = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result is replaced with a bean built from the IM profile, so the detail
                // screen still opens.
                UserBaseInfoBean userBaseInfoBean = (UserBaseInfoBean) result;
                if (userBaseInfoBean == null) {
                    Logger.logText("getUserDetail ---- userBaseInfoBean == null");
                    userBaseInfoBean = new UserBaseInfoBean();

                    userBaseInfoBean.setUserId(userProfile.getIdentifier());
                    userBaseInfoBean.setName(userProfile.getNickName());
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }

                // An empty server avatar is filled in from the IM profile's face URL.
                if (StringUtils.isEmpty(userBaseInfoBean.getHeadIconUrl())) {
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }

                Intent intent = new Intent(chatActivity, UserDetailActivity.class);
                intent.putExtra("user", userBaseInfoBean);
                intent.putExtra("userBeanType", "UserBaseInfoBean");
                chatActivity.startActivity(intent);
            }

            @Override
            public void onResult(String result) {
                Logger.logText("getUserDetail ---- failCallBack ---- " + result);
            }
        };

        // Searched by identifier with an empty phone argument; a failure is only logged.
        TencentImManager.searchUserByIdOrPhone(userProfile.getIdentifier(), "",
                successCallBack);
    }

    //初始化左边布局
    private void initLeftText(LeftTextViewHolder leftTextViewHolder,
                              View convertView,
                              MessageItem item) {
        // Caches the text view that gets the voice/video re-invite tap handler.
        leftTextViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftTextViewHolder.nameView = convertView.findViewById(R.id.tv_msg_name);
        leftTextViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftTextViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_msg_text);
        leftTextViewHolder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_body);
        convertView.setTag(leftTextViewHolder);
    }

    private void initCustomInfo(CustomInfoViewHolder customInfoViewHolder,
                                View convertView,
                                MessageItem item) {
        // Info rows cache only the message and time views; style and click are set in bind.
        customInfoViewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_custom_info);
        customInfoViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        convertView.setTag(customInfoViewHolder);
    }

    /**
     * 根据用户ID获取用户昵称
     *
     * @param sessionId 用户ID
     * @param userName 来自于消息对象的名称
     * @return 用户昵称
     */
    private String getNameByUserId(String sessionId, String userName) {

        // Name priority: the name carried by the message, then the friend table's name, then the
        // raw ID. Example: empty message name with no friend record returns the ID itself; an
        // empty ID returns "".
        if (!StringUtils.isEmpty(userName)) {
            return userName;
        }

        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("getNameByUserId ---- StringUtil.StringisEmpty(sessionId) 返回 空字符串");
            return "";
        }

        // A friend record with an empty name also falls back to the ID.
        FriendsBaseInfoBean friendsBaseInfoBean =
                DataManager.getInstance().getExtraDao().getBaseInfoByUserId(sessionId);
        if (friendsBaseInfoBean == null) {
            Logger.logText("getNameByUserId ---- userBean == null 返回 sessionId");
            return sessionId;
        }

        String name = friendsBaseInfoBean.getName();
        if (StringUtils.isEmpty(name)) {
            Logger.logText("getNameByUserId ---- StringUtil.StringisEmpty(name)");
            name = sessionId;
        }

        return name;
    }

    /**
     * Like setConsultationMembers, but without a redraw, so it can be used before the list is
     * first drawn. Null or empty input keeps the current list.
     */
    public void setMembers(List<ConsultationMember> userList) {
        if (userList == null || userList.size() < 1) {
            return;
        }

        this.consultationMembers = userList;
    }

    /**
     * Holder classes cache each layout's child views so a bind does not repeat findViewById. Each
     * is filled by the init method of the same name and stored in the row's tag.
     */
    class LeftTextViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        TextView textView;
        LinearLayout bodyLayout;
    }

    class LeftImageViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        ImageView imageView;
    }

    class LeftVideoViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        ImageView imageView;
        ImageView playIcon;
    }

    /**
     * The voice icon's background is replaced during playback; the unread dot reflects the
     * message's read flag.
     */
    class LeftVoiceViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        ImageView voiceIcon;
        ImageView newTipIcon;
        TextView voiceTimeView;
        LinearLayout bodyLayout;

    }

    class LeftRecordViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        RelativeLayout boxLayout;
        TextView titleView;
        TextView messageView;
        TextView feeView;
        ImageView coinIcon;
    }

    /**
     * Right-side holders add a progress bar and fail icon for the send state.
     */
    class RightTextViewHolder {
        TextView timeView;
        ImageView faceView;
        TextView textView;
        LinearLayout bodyLayout;
        ProgressBar progressBar;
        ImageView failIcon;
    }

    class RightImageViewHolder {
        TextView timeView;
        ImageView faceView;
        ImageView imageView;
        ProgressBar progressBar;
        ImageView failIcon;
    }

    class RightVideoViewHolder {
        TextView timeView;
        ImageView faceView;
        ImageView imageView;
        ProgressBar progressBar;
        ImageView failIcon;
    }

    class RightVoiceViewHolder {
        TextView timeView;
        ImageView faceView;
        ImageView voiceIcon;
        TextView voiceTimeView;
        LinearLayout bodyLayout;
        ProgressBar progressBar;
        ImageView failIcon;
    }

    class RightRecordViewHolder {
        TextView timeView;
        ImageView faceView;
        RelativeLayout boxLayout;
        TextView titleView;
        TextView messageView;
        TextView feeView;
        ImageView coinIcon;
        ProgressBar progressBar;
        ImageView failIcon;
    }

    /**
     * nameView holds the patient name, since sent rows show no sender name.
     */
    class RightShareRecordViewHolder {
        TextView timeView;
        ImageView faceView;
        RelativeLayout boxLayout;
        TextView nameView;
        TextView bedNumView;
        ImageView genderIcon;
        TextView ageView;
        TextView deptView;
        TextView inHospitalNoView;
        ProgressBar progressBar;
        ImageView failIcon;
        TextView orgNameView;
    }

    class LeftShareRecordViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        RelativeLayout boxLayout;
        TextView recordNameView;
        TextView bedNumView;
        ImageView genderIcon;
        TextView ageView;
        TextView deptView;
        TextView inHospitalNoView;
        TextView orgNameView;
    }

    class RightWebInfoViewHolder {
        TextView timeView;
        ImageView faceView;
        TextView textView;
        RelativeLayout bodyLayout;
        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftWebInfoViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        TextView textView;
        RelativeLayout bodyLayout;
    }

    class RightMedicalConsultViewHolder {
        TextView timeView;
        ImageView faceView;
        TextView urlView;
        ImageView imageView;
        LinearLayout bodyLayout;
        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftMedicalConsultViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView;
        TextView urlView;
        ImageView imageView;
        LinearLayout bodyLayout;
    }

    /**
     * Used for every CUSTOM_INFO message type; bindCustomInfo restyles it on every bind.
     */
    class CustomInfoViewHolder {
        TextView timeView;
        TextView infoView;
    }

    /**
     * Holds the nested member RecyclerView, whose adapter is set again on every bind.
     */
    class MdtMemberListViewHolder {
        RecyclerView memberList;
    }

}
