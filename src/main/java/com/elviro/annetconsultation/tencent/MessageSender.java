/*
 * Builds outgoing Tencent IM messages for a chat session, records each one locally through
 * MessageDao, and hands it to IMMessageHandler for delivery. Each public send method follows the
 * same order: look up the TIMConversation for the session id, then build a TIMMessage. That
 * message holds plain text, an image, sound or video, or custom elements carrying a resource
 * marker plus JSON. It is wrapped in a MessageItem with the SDK timestamp converted to
 * milliseconds and the SDK message id, and the item is saved before it is sent. Resends enter
 * through sendMessage, which routes a stored item by its message type back into the matching
 * builder, and one shared instance holds the two DAOs.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ShareRecordBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.media.AudioPlayer;
import com.elviro.annetconsultation.tencent.media.FileUtil;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageSender {

    /**
     * Created eagerly when the class is initialized, which also runs the field initializers below
     * and so fetches both DAOs at that moment; after release() the next getInstance() builds a
     * fresh instance that fetches them again.
     */
    private static MessageSender instance = new MessageSender();

    public static MessageSender getInstance() {

        // Only reached after release() has cleared the field.
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    private MessageSender() {
    }

    /**
     * Local message store; every send path saves its MessageItem here before handing it to
     * IMMessageHandler, so the item exists locally even when sending is skipped.
     */
    private MessageDao messageDao = DbManager.getInstance().getSessionStore();
    /**
     * Used only to read the current user's head icon URL for text, media, resend and screenshot
     * items; the record, consult and appointment paths take it from
     * TencentImManager.getSelfFaceUrl() instead.
     */
    private UserBaseInfoDao contactManager = DataManager.getInstance().getUserInfoDao();


    /**
     * Drops the shared instance; callers that still hold the old reference keep using it, while
     * getInstance() creates a new one.
     */
    public void release() {
        instance = null;
    }

    /**
     * 发送媒体消息(语音，图片，视频等)
     * messitem 不为空时为消息重发
     * mediaPath 多媒体文件本地存储路径
     * mediaType 发送消息的类型
     */
    public MessageItem sendMediaMessage(String mediaPath, TIMElemType mediaType, String sessionId, int voicetime, MessageItem messitem) {


        // A missing conversation returns the caller's item unchanged (null for a new message),
        // before anything is saved or sent.
        TIMConversation timConversation = TencentImManager.getConversationById(sessionId);

        if (timConversation == null) {
            Logger.logText("sendTimFile----conversation == null");
            return messitem;
        }
        // Looked up before the path check, so it runs even for input that is rejected next.
        String headIconUrl = contactManager.getUser(UserSession.getUserId()).getHeadIconUrl();
        //错误判断
        if (mediaPath.length() <= 0) {
            Logger.logText("录音文件路径为空！");
            return null;
        }
        MessageItem item = null;
        // Created up front so that its timestamp and SDK message id can be copied into a new
        // MessageItem in each branch.
        TIMMessage timEntity = new TIMMessage();

        long currentTime = timEntity.timestamp();
        //通过腾讯SDK系统时间发送的消息需要将系统的秒数乘1000
        long date = currentTime * 1000;

        // Any exception from element building, file reading or thumbnail work below is logged and
        // turns into a null return, and the message is not sent.
        try {

            if (mediaType == TIMElemType.Image) {

                //接下来填充message
                TIMImageElem elem = new TIMImageElem();
                elem.setLevel(0);
                elem.setPath(mediaPath);
                // addElement reports failure with a nonzero result; the item is then neither saved
                // nor sent.
                if (timEntity.addElement(elem) != 0) {

                    Logger.logText("timEntity.addElement异常");
                    return null;
                }
                if (messitem == null) {//新消息
                    String messageUUID = timEntity.getMsgId();
                    // Type 2 is the image type that sendMessage routes back to this branch; the
                    // local path is passed in two argument positions and the SDK message id links
                    // the stored row to the TIMMessage.
                    item = new MessageItem(2, date, mediaPath, mediaPath, headIconUrl, false, 0, sessionId, messageUUID, 0);
                    item.setImageSend(true);
                    item.setIdentify(UserSession.getUserId());
                    item.setIsSuccessSend(1);
                } else {//消息重发
                    // On resend the stored item is reused as is, so its date and message id are
                    // not refreshed here, while the TIMMessage carries a new id.
                    item = messitem;
                }

                // Saved before sending, as in the other branches.
                messageDao.saveMessage(item);


            } else if (mediaType == TIMElemType.Sound) {

                File f = new File(mediaPath);
                // File.length() is 0 both for an empty file and for one that does not exist, so
                // both cases return null.
                if (f.length() == 0) {
                    Logger.logText("f.length()异常");
                    return null;
                }
                // The whole recording is read into memory in one array sized from the file length.
                byte[] data = new byte[(int) f.length()];
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(f);
                    DataInputStream dis = new DataInputStream(fin);
                    dis.readFully(data);
                    dis.close();
                } catch (Exception e) {
                    Logger.logException(e);
                    return null;
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                TIMSoundElem elem = new TIMSoundElem();
                elem.setData(data);
                elem.setDuration(voicetime);
                if (messitem == null) {//新消息
                    item = new MessageItem(3, date, "[语音消息]", headIconUrl, false, 0, sessionId, 0);
                    item.setVread(true);
                    item.setIdentify(UserSession.getUserId());
                    item.setMessageLocal(mediaPath);
                    item.setVoiceTime(voicetime);
                    item.setMsgId(timEntity.getMsgId());
                    item.setIsSuccessSend(1);
                } else {//消息重发
                    item = messitem;
                    // sendMessage resends voice items with voicetime 0, so the duration is taken
                    // from the stored item instead of the argument.
                    elem.setDuration(item.getVoiceTime());
                }
                // Unlike the image and video branches the element is added after the item is
                // built, but a failure still returns null before anything is saved.
                if (timEntity.addElement(elem) != 0) {
                    Logger.logText("添加消息对象失败！");
                    return null;
                } else {
                    messageDao.saveMessage(item);
                }
            } else if (mediaType == TIMElemType.Video) {

                Logger.logText("构建视频消息");
                TIMVideoElem elem = new TIMVideoElem();
                TIMVideo video = new TIMVideo();
                video.setType("MP4");
                // Duration comes from loading the file into AudioPlayer and is passed to the
                // TIMVideo as is.
                long duration = AudioPlayer.getInstance().loadAndGetDuration(mediaPath);
                video.setDuaration(duration);
                elem.setVideo(video);
                elem.setVideoPath(mediaPath);

                // MINI_KIND requests the smaller of the media store thumbnail sizes; the bitmap's
                // height and width are copied into the snapshot below.
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Images.Thumbnails.MINI_KIND);
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // The thumbnail file name is the current time in the yyyyMMdd_HHmmss pattern, a
                // 15-character name; the path returned by FileUtil.saveBitmap becomes the snapshot
                // path.
                String path = df.format(new Date());
                path = FileUtil.saveBitmap(bitmap, path);
                elem.setSnapshotPath(path);
                TIMSnapshot snapshot = new TIMSnapshot();
                snapshot.setType("PNG");
                snapshot.setHeight(bitmap.getHeight());
                snapshot.setWidth(bitmap.getWidth());
                elem.setSnapshot(snapshot);

                if (timEntity.addElement(elem) != 0) {
                    Logger.logText("timEntity.addElement异常");
                    return null;
                }

                if (messitem == null) {//新消息
                    String messageUUID = timEntity.getMsgId();
                    // Type 14 is the video type; the rest mirrors the image branch.
                    item = new MessageItem(14, date, mediaPath, mediaPath, headIconUrl, false, 0, sessionId, messageUUID, 0);
                    item.setImageSend(true);
                    item.setIdentify(UserSession.getUserId());
                    item.setIsSuccessSend(1);
                } else {//消息重发
                    item = messitem;
                }

                messageDao.saveMessage(item);
            }
        } catch (Exception e) {

            Logger.logException(e);
            return null;
        }
        // Delivery is left to IMMessageHandler; the saved item is returned at once, with send
        // status 1 as set when it was built or stored.
        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, timEntity);


        return item;


    }

    /**
     * Refreshes a caller-built item from an already prepared TIMMessage (date in ms, send status
     * 1, own icon and user id, SDK message id, session id), saves it, and sends it only while ctx
     * is an active ChatActivity; a null or finishing activity leaves the item saved but unsent.
     */
    public MessageItem sendMessageItem(final ChatActivity ctx, final TIMMessage message, final String sessionId, MessageItem item) {

        final TIMConversation timConversation = TencentImManager.getConversationById(sessionId);
        String headIconUrl = contactManager.getUser(UserSession.getUserId()).getHeadIconUrl();
        long currentTime = message.timestamp();
        long date = currentTime * 1000;

        if (item != null) {
            item.setDate(date);
            item.setIsSuccessSend(1);
            item.setHeadIconUrl(headIconUrl);
            item.setIdentify(UserSession.getUserId());
            item.setMsgId(message.getMsgId());
            item.setSessionId(sessionId);
        }
        messageDao.saveMessage(item);


        if (ctx == null || ctx.isFinishing()) {
            return item;
        }

        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, message);


        return item;
    }

    /**
     * 数据封包
     *
     * @param jsonstr 需要传递的json格式字符串（不能为空）
     * @return 封装好的消息
     */
    private TIMMessage buildShareRecordMessage(String jsonstr) {


        // Two custom elements in fixed order: the first holds the share-record description and
        // code strings from resources, the second the JSON bytes; buildCustomRecordMessage,
        // buildConsultMessage and buildAppointmentMessage use the same layout with other
        // resources.
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elemsha = new TIMCustomElem();
        TIMCustomElem elemshajson = new TIMCustomElem();

        String descExt = StringUtils.getStringResource(R.string.share_record);
        String dataPath = StringUtils.getStringResource(R.string.share_record_code);
        elemsha.setDesc(descExt);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        elemsha.setData(dataPath.getBytes());

        // Both callers skip this method when the JSON is empty according to StringUtils.isEmpty.
        elemshajson.setData(jsonstr.getBytes());


        // The addElement results are not checked, so this method never returns null.
        timMessage.addElement(elemsha);
        timMessage.addElement(elemshajson);
        return timMessage;
    }

    /**
     * Sends plain text. A null item means a new message built from the TIMMessage's id and
     * timestamp; a non-null item is a resend from sendMessage and is saved and sent unchanged. A
     * missing conversation returns the given item, a failed addElement returns null, and a null
     * ctx or content stores the item without sending it.
     */
    public MessageItem sendTextMessage(Context ctx, String sessionId, String content, MessageItem item) {

        TIMConversation timConversation = TencentImManager.getConversationById(sessionId);

        if (timConversation == null) {
            Logger.logText("sendTimMessage----conversation == null");
            return item;
        }
        String headIconUrl = contactManager.getUser(UserSession.getUserId()).getHeadIconUrl();
        TIMMessage timEntity = new TIMMessage();
        long currentTime = timEntity.timestamp();
        long date = currentTime * 1000;

        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        if (timEntity.addElement(elem) != 0) {
            return null;
        }

        if (item == null) {
            //新消息
            String sender = timConversation.getPeer();
            // Type 1 as routed by sendMessage; the conversation peer and its conversation type are
            // stored with the item.
            item = new MessageItem(1, date, content, headIconUrl, false, 0, sender, StringUtils.getConversationType(timConversation));
            item.setIsSuccessSend(1);
            item.setMsgId(timEntity.getMsgId());
            item.setIdentify(UserSession.getUserId());
        }
        messageDao.saveMessage(item);

        // Resends from sendMessage pass the application context, so only a null content can stop
        // them here.
        if (ctx == null || content == null) {
            return item;
        }
        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, timEntity);
        return item;
    }


    /**
     * Same refresh, save and send steps as sendMessageItem for a TIMMessage the caller already
     * built, but a missing conversation returns null before the item is touched or saved.
     */
    public MessageItem sendCustomMessage(final ChatActivity ctx, final TIMMessage timEntity, final String sessionId, MessageItem item) {

        TIMConversation timConversation = TencentImManager.getConversationById(sessionId);

        if (timConversation == null) {
            Logger.logText("sendCustomMessage----conversation == null");
            return null;
        }
        String headIconUrl = contactManager.getUser(UserSession.getUserId()).getHeadIconUrl();

        long currentTime = timEntity.timestamp();
        long date = currentTime * 1000;

        if (item != null) {
            item.setDate(date);
            item.setIsSuccessSend(1);
            item.setHeadIconUrl(headIconUrl);
            item.setIdentify(UserSession.getUserId());
            item.setMsgId(timEntity.getMsgId());
            item.setSessionId(sessionId);
        }

        messageDao.saveMessage(item);

        if (ctx == null || ctx.isFinishing()) {
            return item;
        }

        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, timEntity);
        return item;
    }


    /**
     * Shared tail of the share-record, custom-record and type-6 resend paths: it saves the item
     * and sends it, returning with nothing saved when the conversation is missing and saving
     * without sending when ctx is null. Every caller in this class passes the application
     * instance.
     */
    private void dispatchMessage(Context ctx, String sessionId, MessageItem item, TIMMessage timEntity) {
        final TIMConversation timConversation = TencentImManager.getConversationById(sessionId);

        if (timConversation == null) {
            Logger.logText("sendCustomMessage----conversation == null");
            return;
        }
        int type = item.getMsgType();
        messageDao.saveMessage(item);


        if (ctx == null) {
            return;
        }

        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, timEntity);

    }

    /**
     * 分享本地病历 重发消息
     * 此方法用于重发分享本地病历消息
     *
     * @param sessionId 会话ID
     * @param item      需要重发的原消息
     */
    private void sendShareRecordMessage(String sessionId, MessageItem item) {

        // A resend of a shared record goes out as a brand-new message rebuilt from the stored
        // JSON, with a new id and date, after which the original row is deleted.
        TIMConversation timConversation = TencentImManager.getConversationById(sessionId);
        if (timConversation == null) {
            Logger.logText("sendShareRecordMessage----conversation == null");
            return;
        }
        String recordJsonMsg = item.getRecordMessage();


        // An item without stored JSON is dropped silently and the original row stays.
        if (StringUtils.isEmpty(recordJsonMsg)) return;

        TIMMessage timMessage = buildShareRecordMessage(recordJsonMsg);
        String headIconUrl = TencentImManager.getSelfFaceUrl();
        String sender = timConversation.getPeer();
        long currentTime = timMessage.timestamp();
        long date = currentTime * 1000;
        String msg = StringUtils.getStringResource(R.string.share_record_msg_type);
        String messageUUID = timMessage.getMsgId();
        // Type 4 is the type sendMessage routes back here.
        MessageItem newItem = new MessageItem(4, date, msg, headIconUrl, false, 0, sender, 0);

        newItem.setRecordMessage(recordJsonMsg);
        newItem.setIsSuccessSend(1);
        newItem.setMsgId(messageUUID);
        newItem.setIdentify(UserSession.getUserId());
        newItem.setChatType(StringUtils.getConversationType(timConversation));

        // dispatchMessage saves the new item first; the delete below then removes the original by
        // its old message id.
        dispatchMessage(CCPApplication.getInstance(), sessionId, newItem, timMessage);


        //删除原消息
        MessageDao messageDao = DbManager.getInstance().getSessionStore();
        // Fetched again from DbManager rather than using the field; the two existence logs bracket
        // the delete.
        Logger.logText("存在：" + messageDao.isMessageExist(item.getMsgId()));


        messageDao.deleteMessageById(item.getMsgId());

        Logger.logText("存在：" + messageDao.isMessageExist(item.getMsgId()));


    }

    /**
     * 重新发送消息
     *
     * @param item 重发消息实体
     */
    public void sendMessage(MessageItem item) {

        // Dispatch is on getMsgType(); any type not handled below is ignored without a log.
        int chatType = item.getMsgType();
        String sessionId = item.getSessionId();

        //消息类型：1 文本，2 图片，3 语音，4 分享病历，6 自定义病历，14 视频
        if (chatType == 1) {
            String msg = item.getMessage();
            // The stored item is resent as is; sendTextMessage only builds a new item when given
            // null.
            sendTextMessage(CCPApplication.getInstance(), sessionId, msg, item);
        } else if (chatType == 4) {
            sendShareRecordMessage(sessionId, item);
        } else if (chatType == 2) {
            // Media resends read the file again from the stored local path; the voicetime of 0 is
            // replaced by the stored duration in the sound branch.
            sendMediaMessage(item.getMessageLocal(), TIMElemType.Image, sessionId, 0, item);
        } else if (chatType == 3) {
            sendMediaMessage(item.getMessageLocal(), TIMElemType.Sound, sessionId, 0, item);
        } else if (chatType == 14) {
            sendMediaMessage(item.getMessageLocal(), TIMElemType.Video, sessionId, 0, item);
        } else if (chatType == 6) {

            // Type 6 keeps the original item rather than building a new one as type 4 does;
            // missing record JSON makes buildCustomRecordMessage return null and nothing is sent.
            TIMMessage timMessage = buildCustomRecordMessage(item.getRecordMessage());
            if (timMessage == null) {
                return;
            }


            dispatchMessage(CCPApplication.getInstance(), sessionId, item, timMessage);

        }
    }

    /**
     * 分享本地病历
     *
     * @param patientBean  病人信息
     * @param hospitalBean 当前院区信息
     * @param patientToken 病人Token
     * @param powerTime    历史时间
     */
    public MessageItem sendShareRecord(PatientBean patientBean, NewHospitalBean hospitalBean, String patientToken, long powerTime, String sender) {


        //构建recordJsonMsg

        String recordJsonMsg = buildShareRecordJson(patientBean, hospitalBean, patientToken, powerTime);
        // buildShareRecordJson returns an empty string for a null patient, which ends here with
        // null.
        if (StringUtils.isEmpty(recordJsonMsg)) {
            Logger.logText("sendShareRecord ---- StringUtil.StringisEmpty(recordJsonMsg)");
            return null;
        }

        TIMMessage timMessage = buildShareRecordMessage(recordJsonMsg);
        if (timMessage == null) {
            Logger.logText("sendShareRecord ---- txyMessage == null");
            return null;
        }

        // The sender parameter is used as the conversation id; the peer of that conversation
        // becomes senderForMsg.
        TIMConversation timConversation = TencentImManager.getConversationById(sender);

        if (timConversation == null) {
            Logger.logText("sendShareRecord----conversation == null");
            return null;
        }
        String headIconUrl = TencentImManager.getSelfFaceUrl();

        String senderForMsg = timConversation.getPeer();
        long currentTime = timMessage.timestamp();
        long date = currentTime * 1000;
        String msg = StringUtils.getStringResource(R.string.share_record_msg_type);
        String messageUUID = timMessage.getMsgId();


        // msg holds the share-record text from resources, while the JSON is stored with
        // setRecordMessage so that sendShareRecordMessage can rebuild the message on resend.
        MessageItem item = new MessageItem(4, date, msg, headIconUrl, false, 0, senderForMsg, 0);

        item.setRecordMessage(recordJsonMsg);
        item.setIsSuccessSend(1);
        item.setMsgId(messageUUID);
        item.setIdentify(UserSession.getUserId());
        item.setChatType(StringUtils.getConversationType(timConversation));

        dispatchMessage(CCPApplication.getInstance(), sender, item, timMessage);

        return item;

    }

    /**
     * 构建分享病历json
     */
    private String buildShareRecordJson(PatientBean patient, NewHospitalBean hospitalBean,
                                        String patientToken, long powerTime) {
        // A null patient yields an empty string, which sendShareRecord treats as failure.
        if (patient == null)
            return "";

        ShareRecordBean bean = new ShareRecordBean();
        bean.setName(patient.getPatientName());
        bean.setBedNum(patient.getBedNo());
        bean.setGender(patient.getGender());
        bean.setAge(patient.getAge());
        bean.setDeptName(patient.getDeptName());
        bean.setDeptCode(patient.getDeptNo());
        bean.setPatientSno(patient.getPatientSno());
        bean.setPatientNo(patient.getPatientNo());
        // Numbers are turned into strings by concatenation, e.g. a powerTime of 1500 becomes
        // "1500".
        bean.setPowerTime(powerTime + "");
        bean.setTreattype(patient.getTreatType());
        // Creation time is the current wall-clock time in milliseconds, not the TIMMessage
        // timestamp.
        bean.setCreateTime(System.currentTimeMillis() + "");
        bean.setOrgCode(hospitalBean.getOrgCode());
        bean.setOrgName(hospitalBean.getOrgName());
        // Connection settings come from the hospital's organization config and the data token from
        // its user data account; all of them travel inside the shared JSON.
        bean.setOrgIP(hospitalBean.getOrganizationConfig().getCdsIp());
        bean.setOrgPort(hospitalBean.getOrganizationConfig().getCdsPort() + "");
        bean.setOrgToken(hospitalBean.getUserDataAccount().getDataToken());
        bean.setPatientToken(patientToken);
        // The boolean VPN flag is encoded as "1" or "0".
        bean.setIsVpn(hospitalBean.getOrganizationConfig().getIsVpn() ? "1" : "0");
        bean.setVpnIp(hospitalBean.getOrganizationConfig().getVpnIp());
        bean.setVpnPort(hospitalBean.getOrganizationConfig().getVpnPort());
        bean.setVpnUser(hospitalBean.getOrganizationConfig().getVpnUsername());
        bean.setVpnPassword(hospitalBean.getOrganizationConfig().getVpnPassword());
        bean.setCdsVersion(hospitalBean.getOrganizationConfig().getCdsVersion() + "");

        return BeanJsonParser.toJsonString(bean);
    }

    /**
     * 发送自定义病历
     *
     * @param bean      病历信息
     * @param sessionId 会话ID
     */
    public MessageItem sendCustomRecord(MedicalRecordBean bean, String sessionId) {
        if (bean == null) {
            Logger.logText("sendCustomRecord ---- bean == null");
            return null;
        }

        // Only the patient name and medical id go into this JSON, unlike the full connection
        // details of a shared record.
        String recordJsonMsg = BeanJsonParser.toJsonString(new CustomRecordBean(bean.getPatientName(), bean.getMedicalId()));

        // The same JSON is stored on the item so that sendMessage can rebuild this message for a
        // type-6 resend.
        TIMMessage timMessage = buildCustomRecordMessage(recordJsonMsg);
        if (timMessage == null) {
            Logger.logText("sendCustomRecord ---- txyMessage == null");
            return null;
        }

        TIMConversation timConversation = TencentImManager.getConversationById(sessionId);
        if (timConversation == null) {
            Logger.logText("sendCustomRecord----conversation == null");
            return null;
        }
        String headIconUrl = TencentImManager.getSelfFaceUrl();
        String sender = timConversation.getPeer();
        long currentTime = timMessage.timestamp();
        long date = currentTime * 1000;
        String msg = StringUtils.getStringResource(R.string.emr_msg_type);
        String messageUUID = timMessage.getMsgId();

        // Type 6 as routed by sendMessage; msg is the record text from resources.
        MessageItem item = new MessageItem(6, date, msg, headIconUrl, false, 0, sender, 0);
        item.setRecordMessage(recordJsonMsg);
        item.setIsSuccessSend(1);
        item.setMsgId(messageUUID);
        item.setIdentify(UserSession.getUserId());
        item.setChatType(StringUtils.getConversationType(timConversation));

        dispatchMessage(CCPApplication.getInstance(), sessionId, item, timMessage);

        return item;
    }

    /**
     * Returns null for empty JSON, which sendCustomRecord and the type-6 resend path treat as
     * nothing to send; otherwise it uses the two-element layout of buildShareRecordMessage with
     * the custom-record resources.
     */
    private TIMMessage buildCustomRecordMessage(String jsonStr) {
        if (StringUtils.isEmpty(jsonStr)) {
            Logger.logText("packageCustomRecordMsg ---- StringUtil.StringisEmpty(jsonStr)");
            return null;
        }

        TIMMessage txyMessage = new TIMMessage();
        TIMCustomElem elemsha = new TIMCustomElem();
        TIMCustomElem elemshajson = new TIMCustomElem();

        String descExt = StringUtils.getStringResource(R.string.custom_record);
        String dataPath = StringUtils.getStringResource(R.string.custom_record_code);
        elemsha.setDesc(descExt);
        elemsha.setData(dataPath.getBytes());

        elemshajson.setData(jsonStr.getBytes());


        txyMessage.addElement(elemsha);
        txyMessage.addElement(elemshajson);

        return txyMessage;
    }

    public MessageItem sendCaptureScreen(String messagePath, String sender) {
        // A missing file returns null before any message is built.
        File mFile = new File(messagePath);

        if (!mFile.exists()) {
            Logger.logText("sendCaptureScreen ---- 发送文件失败");
            return null;
        }


        TIMMessage timMessage = new TIMMessage();
        // The first element marks the message as a screen shot with the resource description and
        // code; the second carries the image file itself.
        TIMCustomElem elemExt = new TIMCustomElem();
        TIMImageElem images = new TIMImageElem();

        String descExt = StringUtils.getStringResource(R.string.screen_shot);
        String dataPath = StringUtils.getStringResource(R.string.screen_shot_code);
        elemExt.setDesc(descExt);
        elemExt.setData(dataPath.getBytes());

        images.setLevel(0);
        images.setPath(messagePath);

        timMessage.addElement(elemExt);
        timMessage.addElement(images);

        long currentTime = timMessage.timestamp();
        long date = currentTime * 1000;

        String headIconUrl = contactManager.getUser(UserSession.getUserId()).getHeadIconUrl();

        // Stored as type 2, so a later resend through sendMessage goes through the image branch of
        // sendMediaMessage, which sends the image alone without the marker element.
        MessageItem item = new MessageItem(2, date, messagePath, messagePath, headIconUrl, false, 0, sender, timMessage.getMsgId(), 0);

        item.setImageSend(true);
        item.setIdentify(UserSession.getUserId());
        item.setIsSuccessSend(1);

        // The conversation is checked only after the item is built; when it is missing nothing is
        // saved and null is returned.
        TIMConversation timConversation = TencentImManager.getConversationById(sender);
        if (timConversation == null) {
            Logger.logText("sendCustomRecord----conversation == null");
            return null;
        }

        messageDao.saveMessage(item);
        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, timMessage);

        return item;
    }

    /**
     * 分享会诊
     *
     * @param bean     会诊信息
     * @param receiver 接受者ID
     */
    public MessageItem sendConsult(ConsultBean bean, String receiver) {

        if (bean == null) {
            return null;
        }

        TIMMessage timMessage = buildConsultMessage(bean);
        if (timMessage == null) {
            Logger.logText("sendShareRecord ---- txyMessage == null");
            return null;
        }

        // receiver is the conversation id; as in sendShareRecord its peer is stored on the item.
        TIMConversation timConversation = TencentImManager.getConversationById(receiver);
        if (timConversation == null) {
            Logger.logText("sendShareRecord----conversation == null");
            return null;
        }

        String headIconUrl = TencentImManager.getSelfFaceUrl();
        String senderForMsg = timConversation.getPeer();
        long date = timMessage.timestamp() * 1000;
        String msg = StringUtils.getStringResource(R.string.medical_consult_msg_type);
        String messageUUID = timMessage.getMsgId();

        // Type 11; the item stores the same bean JSON that buildConsultMessage put into the second
        // element.
        MessageItem item = new MessageItem(11, date, msg, headIconUrl, false, 0, senderForMsg, 0);

        item.setRecordMessage(BeanJsonParser.toJsonString(bean));
        item.setIsSuccessSend(1);
        item.setMsgId(messageUUID);
        item.setIdentify(UserSession.getUserId());
        item.setChatType(StringUtils.getConversationType(timConversation));
        if (TencentImManager.getConversationById(receiver) == null) {
            Logger.logText("timConversation == null");
            return null;
        }
        messageDao.saveMessage(item);
        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, timMessage);

        return item;
    }

    /**
     * Two-element layout as in buildShareRecordMessage, using the consult resources and the JSON
     * of the whole ConsultBean; never returns null.
     */
    private TIMMessage buildConsultMessage(ConsultBean bean) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elemsha = new TIMCustomElem();
        TIMCustomElem elemshajson = new TIMCustomElem();

        String descExt = StringUtils.getStringResource(R.string.medical_consult_str);
        String dataPath = StringUtils.getStringResource(R.string.medical_consult_code);
        elemsha.setDesc(descExt);
        elemsha.setData(dataPath.getBytes());

        String s = BeanJsonParser.toJsonString(bean);
        elemshajson.setData(s.getBytes());

        timMessage.addElement(elemsha);
        timMessage.addElement(elemshajson);

        return timMessage;
    }

    /**
     * 发送确认的会诊时间
     *
     * @param appointmentTime 会诊时间
     * @param bean            当前会诊
     */
    public MessageItem sendAppointmentTime(String appointmentTime, Consultation bean) {
        if (StringUtils.isEmpty(appointmentTime)) {
            Logger.logText("选择的时间为空！");
            return null;
        }

        if (bean == null) {
            Logger.logText("当前会诊为空！");
            return null;
        }

        //当前用户在会诊中的名称
        String initiatorName = "";
        // Finds the current user's display name among the consultation members; the first match
        // wins, and the name stays empty if the user is not a member.
        for (ConsultationMember member : bean.getMembers()) {
            if (UserSession.getUserId().equals(member.getUserId())) {
                initiatorName = member.getName();
                break;
            }
        }

        // The bean carries the consultation id, the chosen time and that name; it is both sent as
        // JSON and stored on the item.
        AppointmentTimeBean appointmentTimeBean = new AppointmentTimeBean(bean.getConsultationId(), appointmentTime, initiatorName);

        TIMMessage timMessage = buildAppointmentMessage(appointmentTimeBean);
        if (timMessage == null) {
            Logger.logText("sendShareRecord ---- txyMessage == null");
            return null;
        }

        // The consultation's own session id selects the conversation, so the time goes to that
        // consultation's chat.
        TIMConversation timConversation = TencentImManager.getConversationById(bean.getSessionId());
        if (timConversation == null) {
            Logger.logText("sendShareRecord----conversation == null");
            return null;
        }


        String headIconUrl = TencentImManager.getSelfFaceUrl();
        String senderForMsg = timConversation.getPeer();
        long date = timMessage.timestamp() * 1000;
        String msg = StringUtils.getStringResource(R.string.appointment_time_msg_type);
        String messageUUID = timMessage.getMsgId();

        // Type 12; unlike the other custom items the last constructor argument is 2 instead of 0.
        MessageItem item = new MessageItem(12, date, msg, headIconUrl, false, 0, senderForMsg, 2);

        item.setRecordMessage(BeanJsonParser.toJsonString(appointmentTimeBean));
        item.setIsSuccessSend(1);
        item.setMsgId(messageUUID);
        item.setIdentify(UserSession.getUserId());
        item.setChatType(StringUtils.getConversationType(timConversation));

        if (TencentImManager.getConversationById(bean.getSessionId()) == null) {
            Logger.logText("timConversation == null");
            return null;
        }
        messageDao.saveMessage(item);
        IMMessageHandler.getInstance().sendMessageItem(timConversation, item, timMessage);

        return item;
    }

    /**
     * Same two-element layout as buildShareRecordMessage, with the appointment-time resources and
     * the AppointmentTimeBean JSON; never returns null.
     */
    private TIMMessage buildAppointmentMessage(AppointmentTimeBean bean) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elemsha = new TIMCustomElem();
        TIMCustomElem elemshajson = new TIMCustomElem();

        String descExt = StringUtils.getStringResource(R.string.appointment_time_str);
        String dataPath = StringUtils.getStringResource(R.string.appointment_time_code);
        elemsha.setDesc(descExt);
        elemsha.setData(dataPath.getBytes());


        String s = BeanJsonParser.toJsonString(bean);
        elemshajson.setData(s.getBytes());

        timMessage.addElement(elemsha);
        timMessage.addElement(elemshajson);

        return timMessage;
    }


}
