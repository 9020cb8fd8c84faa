/*
 * Connects the app's local stores and its HTTP backend to the Tencent IM SDK through static
 * helpers. syncAllData starts several asynchronous SDK requests for friends, groups, the user's
 * own profile and organisations, and their callbacks write the results into the DataManager and
 * DbManager tables. Group lists are split into batches on one executor, and group details are
 * written to the database on a second one. Unknown message senders are looked up both through a
 * backend search and through an SDK profile request. Group creation and friend adds report through
 * the shared Android Handler set by setCallHandler, while backend calls report through
 * ResultCallback: its Object overload carries data and its String overload carries an error text.
 */
package com.elviro.annetconsultation.tencent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.IMBaseActivity;
import com.elviro.annetconsultation.bean.CustomRecordMemberBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.NewFriendBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.FeatureRegistry;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.util.BeanUtils;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMPageDirectionType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Every member is static and the instance has no fields, so the singleton is only a handle. All
 * shared state lives in the static handler and the two executors.
 */
public class TencentImManager {

    private static TencentImManager instance;

    /**
     * Registered by setCallHandler. saveGroupAndNotify checks it for null before posting codes 109
     * or 105. addFriend2 posts 107 to it without a check, so a handler must be set before that
     * callback fires.
     */
    private static Handler callHandler;

    /**
     * Runs the work of splitting the SDK group list into detail batches, so that loop runs off the
     * SDK callback thread.
     */
    private static ScheduledExecutorService groupListExecutor;

    /**
     * Runs the database writes of fetched group details, keeping them off the SDK callback thread.
     */
    private static ScheduledExecutorService groupDetailExecutor;

    static {
        // Each executor is a ScheduledThreadPoolExecutor with a core size of two and named daemon
        // threads. Daemon threads do not keep the process alive when they are idle, and the names
        // make the threads easy to tell apart in thread dumps.
        BasicThreadFactory.Builder nameThreadFactory1 = new BasicThreadFactory.Builder()
                .namingPattern("getSelfGroupList-%d");
        nameThreadFactory1.daemon(true);
        BasicThreadFactory namedThreadFactory1 = nameThreadFactory1.build();
        groupListExecutor = new ScheduledThreadPoolExecutor(2, namedThreadFactory1);

        BasicThreadFactory.Builder nameThreadFactory2 = new BasicThreadFactory.Builder()
                .namingPattern("saveGroupDetailInfo-%d");
        nameThreadFactory2.daemon(true);
        BasicThreadFactory namedThreadFactory2 = nameThreadFactory2.build();
        groupDetailExecutor = new ScheduledThreadPoolExecutor(2, namedThreadFactory2);
    }

    /**
     * Creates the instance lazily on first call. There is no synchronization, so the lazy creation
     * assumes it is called from a single thread.
     */
    public static TencentImManager getInstance() {
        if (instance == null) {
            instance = new TencentImManager();
        }
        return instance;
    }

    /**
     * Rebuilds the local display name of the signed-in user and pushes it to the IM profile. If
     * the user has no local record, neither the local store nor the SDK is touched.
     */
    public static void updateSelfImInfo() {
        UserBaseInfoDao userBaseInfoDao = DataManager.getInstance().getUserInfoDao();
        UserBaseInfoBean userBean = userBaseInfoDao.getUser(UserSession.getUserId());
        if (userBean == null) {
            return;
        }

        // fillSortName picks name, phone or user id as the display value. That value then replaces
        // the stored name, so a user whose name equals their id is saved and published under their
        // phone number instead.
        fillSortName(userBean);

        String sortName = userBean.getSortName();
        userBean.setName(sortName);
        userBaseInfoDao.saveUser(userBean);

        // One shared callback serves up to three profile updates. Failures are only logged, and
        // success does nothing.
        TIMCallBack timCallBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logText("updateSelfIMInfo ---- " + "错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {

            }
        };

        TIMFriendshipManager.getInstance().setNickName(sortName, timCallBack);

        String hospital = userBean.getOrgName();
        if (!StringUtils.isEmpty(hospital)) {
            // The organisation name is stored as a custom profile field in raw bytes, using the
            // platform default charset (UTF-8 on Android). syncContacts decodes these same keys as
            // UTF-8 when it reads friend profiles. An empty value skips the update, so an older
            // remote value stays in place.
            TIMFriendshipManager.getInstance().setCustomInfo("Tag_Profile_Custom_YOUR_SDK_APP_ID_orgName", hospital.getBytes(), timCallBack);
        }
        String power = userBean.getDepartmentName();
        if (!StringUtils.isEmpty(power)) {
            TIMFriendshipManager.getInstance().setCustomInfo("Tag_Profile_Custom_YOUR_SDK_APP_ID_depName", power.getBytes(), timCallBack);
        }
    }

    static void persistGroupDetails(final List<TIMGroupDetailInfo> timGroupDetailInfos) {
        saveGroupInfos(timGroupDetailInfos);
    }

    /**
     * Makes sure a conversation peer has a local friend record, fetching one when needed. It
     * returns early for an empty id, the user's own id, the fixed system and push sender ids, ids
     * already in the user table, and ids with consultation, group or monitor prefixes, since those
     * do not name individual users.
     */
    static void fetchUnknownUser(final String identifier) {
        if (StringUtils.isEmpty(identifier)) {
            return;
        }

        if (UserSession.getUserId().equals(identifier)) {
            return;
        }

        if ("@TIM#SYSTEM".equals(identifier)) {
            return;
        }

        if ("ANNETPUSH".equals(identifier)) {
            return;
        }

        if ("ANNETSYSTEM".equals(identifier)) {
            return;
        }

        UserBaseInfoDao userBaseInfoDao = DataManager.getInstance().getUserInfoDao();
        if (userBaseInfoDao.existsUser(identifier)) {
            return;
        }

        if (identifier.startsWith("$consultation$")
                || identifier.startsWith("@TGS#")
                || identifier.startsWith("$RecordDiscussion$")
                || identifier.startsWith("$transconsultation$")
                || identifier.startsWith("TransConsultation")
                || identifier.startsWith("ANNETMONITOR")) {
            return;
        }

        // The friend table is checked separately from the user table. A record counts as missing
        // when it is absent, or when its user id or name is empty.
        FriendsBaseInfoDao friendsBaseInfoDB = DataManager.getInstance().getExtraDao();
        FriendsBaseInfoBean friendsBaseInfoBean = friendsBaseInfoDB.getBaseInfoByUserId(identifier);
        if (friendsBaseInfoBean == null || StringUtils.isEmpty(friendsBaseInfoBean.getUserId()) || StringUtils.isEmpty(friendsBaseInfoBean.getName())) {
            // 如果本地没有该用户的信息或者是信息不完整，就从网络上获取更详细的人员信息
            searchUserByIdOrPhone(identifier, identifier, new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    UserBaseInfoBean user = (UserBaseInfoBean) object;
                    if (user == null) {
                        Logger.logText("searchUserById ---- user == null");
                        return;
                    }

                    DataManager managerAccount = DataManager.getInstance();
                    if (managerAccount == null) {
                        Logger.logText("searchUserById ---- managerAccount == null");
                        return;
                    }

                    FriendsBaseInfoDao dataBase = managerAccount.getExtraDao();
                    if (dataBase == null) {
                        Logger.logText("searchUserById ---- friendsBaseInfoDB == null");
                        return;
                    }

                    // toFriendBean copies the backend user and marks it as friend type "2".
                    dataBase.saveFriendsBaseInfo(toFriendBean(user));
                }

                @Override
                public void onResult(String string) {
                    Logger.logText(StringUtils.getStringResource(R.string.account_not_exist) + "----" + identifier);
                }
            });

            // The SDK result is saved as a list through saveBaseInfos. An empty profile list is
            // logged and nothing is written.
            fetchUserProfile(identifier, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onSuccess(final List<TIMUserProfile> timUserProfiles) {
                    final List<FriendsBaseInfoBean> friends = profilesToFriendBeans(timUserProfiles);
                    if (friends == null || friends.size() < 1) {
                        Logger.logText("getUserById ---- friends == null || friends.size() < 1");
                        return;
                    }

                    DataManager managerAccount = DataManager.getInstance();
                    if (managerAccount == null) {
                        Logger.logText("getUserById ---- managerAccount == null");
                        return;
                    }

                    FriendsBaseInfoDao friendsBaseInfoDB = managerAccount.getExtraDao();
                    if (friendsBaseInfoDB == null) {
                        Logger.logText("getUserById ---- friendsBaseInfoDB == null");
                        return;
                    }

                    friendsBaseInfoDB.saveBaseInfos(friends);
                }

                @Override
                public void onError(int i, String s) {
                    Logger.logText("judgeUserIsFriend----Sender：" + identifier + "----错误码 = " + i + "描述 = " + s);
                }
            });
        }

    }

    static TIMConversation getConversationById(final String sessionId) {
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("getConversationById----sessionId 为空");
            return null;
        }
        TIMConversation timConversation;
        if (sessionId.contains("@TGS#") || sessionId.contains("$consultation$") || sessionId.contains("$transconsultation$")
                || sessionId.contains("$RecordDiscussion$") || sessionId.startsWith("ZX") || sessionId.startsWith("MZ")) {
            timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);
        } else {
            //根据联系人ID来获取会话
            timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);
        }
        return timConversation;
    }

    /**
     * Requests details for one group and stores them. The SDK takes a list, so the id is wrapped
     * in a single-element list. Returns without a request when the id is empty.
     */
    public static void fetchGroupDetail(String groupId) {
        if (StringUtils.isEmpty(groupId)) {
            Logger.logText("群组ID为空！");
            return;
        }

        final List<String> groupIds = new ArrayList<String>();

        TIMValueCallBack groupDetailsSucc = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(final List<TIMGroupDetailInfo> timGroupDetailInfos) {
                // The SDK result is handed to groupDetailExecutor so the database write runs on a
                // background thread rather than the callback thread.
                groupDetailExecutor.execute(() -> TencentImManager.persistGroupDetails(timGroupDetailInfos));
            }

            @Override
            public void onError(int code, String desc) {
                Logger.logText("saveGroupDetailInfo ---- " + "错误码 = " + code + "描述 = " + desc);
            }
        };

        groupIds.add(groupId);
        TIMGroupManager.getInstance().getGroupDetailInfo(groupIds, groupDetailsSucc);
    }

    /**
     * Sends one batch of group ids to the SDK for details. syncSelfGroupList calls it with batches
     * of at most 50 ids. The successful result is saved on groupDetailExecutor, just as in
     * fetchGroupDetail.
     */
    private static void loadGroupDetails(List<String> batch) {
        if (batch == null || batch.size() < 1) {
            Logger.logText("saveGroupDetailInfo ---- mGroupList == null || mGroupList.size() < 1");
            return;
        }

        TIMValueCallBack groupDetailsSucc = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(final List<TIMGroupDetailInfo> timGroupDetailInfos) {
                groupDetailExecutor.execute(() -> {

                    TencentImManager.persistGroupDetails(timGroupDetailInfos);
                });
            }

            @Override
            public void onError(int code, String desc) {
                Logger.logText(" saveGroupDetailInfo ---- " + "错误码 = " + code + "描述 = " + desc);
            }
        };
        TIMGroupManager.getInstance().getGroupDetailInfo(batch, groupDetailsSucc);
    }

    /**
     * Maps each SDK group detail to a Group row and saves them all in one call. Creation time and
     * member count are turned into strings by concatenation; for example, a member count of 12
     * becomes "12". The SDK group type fills both the extra field and the persistence field.
     */
    private static void saveGroupInfos(final List<TIMGroupDetailInfo> mGroupDetailInfoList) {

        List<Group> list = new ArrayList<>();
        for (TIMGroupDetailInfo timGroupDetailInfo : mGroupDetailInfoList) {
            String groupId = timGroupDetailInfo.getGroupId();
            String groupCreated = timGroupDetailInfo.getCreateTime() + "";
            String groupDes = timGroupDetailInfo.getGroupIntroduction();
            String groupExtra = timGroupDetailInfo.getGroupType();
            String groupName = timGroupDetailInfo.getGroupName();
            String groupOwner = timGroupDetailInfo.getGroupOwner();
            String groupPersistence = timGroupDetailInfo.getGroupType();
            String groupUserNum = timGroupDetailInfo.getMemberNum() + "";
            Group group = new Group(groupId, groupCreated, groupDes, groupExtra, groupName, groupOwner, groupPersistence, groupUserNum);
            list.add(group);
        }

        // The rows are built before the store is checked. If DbManager or its group store is null,
        // the list is discarded after a log line and nothing is saved.
        DbManager manager = DbManager.getInstance();
        if (manager == null) {
            Logger.logText("saveGroupInfos ---- manager == null");
            return;
        }

        GroupDao groupDB = manager.getGroupStore();
        if (groupDB == null) {
            Logger.logText("saveGroupInfos ---- groupDB == null");
            return;
        }
        groupDB.saveGroups(list);
    }

    /**
     * Reads the signed-in user's head icon URL from the local user table and never returns null; a
     * missing URL becomes "". It expects the user's own record to be present, since the lookup
     * result is used directly.
     */
    static String getSelfFaceUrl() {
        String selfUrl = DataManager.getInstance().getUserInfoDao().getUser(UserSession.getUserId()).getHeadIconUrl();
        if (StringUtils.isEmpty(selfUrl)) {
            Logger.logText("getSelfFaceUrl ---- StringUtil.StringisEmpty(headIconUrl)");
            selfUrl = "";
        }
        return selfUrl;
    }

    /**
     * Fetches every group the user belongs to and then requests their details in batches. An empty
     * or null list from the SDK is logged and ends the sync.
     */
    private static void syncSelfGroupList() {
        TIMValueCallBack getSelfGroupList = new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onSuccess(final List<TIMGroupBaseInfo> timGroupInfos) {
                if (timGroupInfos == null || timGroupInfos.size() < 1) {
                    Logger.logText("getSelfGroupList ---- timGroupInfos == null || timGroupInfos.size() < 1");
                    return;
                }

                groupListExecutor.execute(() -> {
                    if (timGroupInfos.isEmpty()) {
                        return;
                    }

                    // The ids are copied into a LinkedList so the iterator can remove each one
                    // cheaply as it moves into the current batch.
                    List<String> idList = new LinkedList<>();
                    for (TIMGroupBaseInfo timGroupInfo : timGroupInfos) {
                        idList.add(timGroupInfo.getGroupId());
                    }

                    // 按每批最多 50 个群组请求群详情
                    List<String> batch = new LinkedList<>();
                    Iterator<String> iterator = idList.iterator();
                    int total = idList.size();
                    while (iterator.hasNext()) {
                        String groupId = iterator.next();
                        iterator.remove();
                        batch.add(groupId);
                        // Once the remaining total is reset, it decides when a batch is sent.
                        // While more than 50 ids remain, a batch is sent every time it reaches 50,
                        // and total is reset to the count still left. When 50 or fewer remain, the
                        // final batch is sent once it holds them all. For 120 ids this sends
                        // batches of 50, 50 and 20; for exactly 50 ids it sends one batch of 50.
                        if (total > 50 && batch.size() == 50) {
                            loadGroupDetails(batch);
                            batch.clear();
                            total = idList.size();
                        } else if (total <= 50 && batch.size() == total) {
                            loadGroupDetails(batch);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                Logger.logText("getSelfGroupList ---- " + "错误码 = " + code + "描述 = " + desc);
            }
        };
        TIMGroupManager.getInstance().getGroupList(getSelfGroupList);
    }

    /**
     * Starts the whole post-login sync. Each step except the local part of updateSelfImInfo only
     * starts an asynchronous request, so the steps do not wait for each other and may finish in
     * any order. It also sets the friend allow type so that new friend requests need confirmation.
     */
    static void syncAllData() {
        syncContacts();
        syncSelfGroupList();
        updateSelfImInfo();
        setFriendAllowType(TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
        syncOrgList();
    }

    /**
     * Loads the SDK friend list and stores it in both the friend table and the user table. The
     * signed-in user is left out of both. The friend table rows are marked as friend type "1" by
     * userBeansToFriendBeans.
     */
    public static void syncContacts() {
        final List<UserBaseInfoBean> contacts = new ArrayList<>();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                for (TIMUserProfile profile : timUserProfiles) {
                    UserBaseInfoBean userBean = new UserBaseInfoBean();
                    userBean.setName(profile.getNickName());
                    userBean.setNickName(profile.getNickName());
                    userBean.setHeadIconUrl(profile.getFaceUrl());
                    userBean.setUserId(profile.getIdentifier());
                    userBean.setSignature(profile.getSelfSignature());
                    Map customInfo = profile.getCustomInfo();
                    // The custom fields are decoded only when the profile's custom map has
                    // entries. Each field is set only when its key is present, so a friend without
                    // a department keeps a null department name.
                    if (customInfo.size() >= 1) {
                        byte[] orgNameBytes = (byte[]) customInfo.get("Tag_Profile_Custom_YOUR_SDK_APP_ID_orgName");
                        byte[] depNameBytes = (byte[]) customInfo.get("Tag_Profile_Custom_YOUR_SDK_APP_ID_depName");
                        try {
                            if (orgNameBytes != null) {
                                userBean.setOrgName(new String(orgNameBytes, "UTF-8"));
                            }
                            if (depNameBytes != null) {
                                userBean.setDepartmentName(new String(depNameBytes, "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!UserSession.getUserId().equals(profile.getIdentifier())) {
                        contacts.add(userBean);
                    }
                }
                // Both tables are written even when the friend list is empty. In that case the
                // save calls receive empty lists.
                DataManager managerAccount = DataManager.getInstance();
                FriendsBaseInfoDao friendsBaseInfoDB = managerAccount.getExtraDao();
                UserBaseInfoDao userBaseInfoDao = managerAccount.getUserInfoDao();
                friendsBaseInfoDB.saveBaseInfos(userBeansToFriendBeans(contacts));
                userBaseInfoDao.saveUsers(contacts);
            }

            @Override
            public void onError(int code, String desc) {
                Logger.logText("getContacts ---- 错误码：" + code + "错误描述：" + desc);
            }
        });
    }

    /**
     * Publishes the friend-add policy to the SDK. Failures are only logged, and success does
     * nothing.
     */
    private static void setFriendAllowType(TIMFriendAllowType allowType) {
        TIMFriendshipManager.getInstance().setAllowType(allowType, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logText("setAllowType错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Wraps one identifier in a list for the SDK's batch profile call and passes the caller's
     * callback straight through.
     */
    public static void fetchUserProfile(String id, TIMValueCallBack<List<TIMUserProfile>> timValueCallBack) {
        List<String> users = new ArrayList<>();
        users.add(id);
        TIMFriendshipManager.getInstance().getUsersProfile(users, timValueCallBack);
    }

    /**
     * Builds friend rows of type "2" from SDK profiles. The nickname is used for both name and
     * nickname, and the profile remark is stored as the signature.
     */
    private static List<FriendsBaseInfoBean> profilesToFriendBeans(List<TIMUserProfile> timUserProfiles) {
        List<FriendsBaseInfoBean> friends = new ArrayList<>();
        for (TIMUserProfile profile : timUserProfiles) {
            FriendsBaseInfoBean friendBean = new FriendsBaseInfoBean();
            friendBean.setNickName(profile.getNickName());
            friendBean.setName(profile.getNickName());
            friendBean.setHeadIconUrl(profile.getFaceUrl());
            friendBean.setUserId(profile.getIdentifier());
            friendBean.setSignature(profile.getRemark());
            friendBean.setFriendType("2");
            friends.add(friendBean);
        }
        return friends;
    }

    /**
     * Copies each user bean field by field into a friend row of type "1". The field-by-field copy
     * means a new field on either bean is not carried across until a line is added here.
     */
    private static List<FriendsBaseInfoBean> userBeansToFriendBeans(List<UserBaseInfoBean> userBeans) {
        List<FriendsBaseInfoBean> friends = new ArrayList<>();
        for (UserBaseInfoBean userBean : userBeans) {
            FriendsBaseInfoBean friendBean = new FriendsBaseInfoBean();
            friendBean.setFriendType("1");
            friendBean.setBirthday(userBean.getBirthday());
            friendBean.setCity(userBean.getCity());
            friendBean.setDepartmentName(userBean.getDepartmentName());
            friendBean.setEmail(userBean.getEmail());
            friendBean.setExpert(userBean.getExpert());
            friendBean.setGender(userBean.getGender());
            friendBean.setGoodAt(userBean.getGoodAt());
            friendBean.setHeadIconUrl(userBean.getHeadIconUrl());
            friendBean.setName(userBean.getName());
            friendBean.setNickName(userBean.getNickName());
            friendBean.setOpenId(userBean.getOpenId());
            friendBean.setOrgCode(userBean.getOrgCode());
            friendBean.setOrgName(userBean.getOrgName());
            friendBean.setPhone(userBean.getPhone());
            friendBean.setRole(userBean.getRole());
            friendBean.setSignature(userBean.getSignature());
            friendBean.setUserId(userBean.getUserId());
            friends.add(friendBean);
        }
        return friends;
    }

    /**
     * Unlike userBeansToFriendBeans, this copies properties reflectively through BeanUtils. The
     * destination is the first argument and the source is the second. The friend type is set after
     * the copy, so the copy cannot overwrite it.
     */
    private static FriendsBaseInfoBean toFriendBean(UserBaseInfoBean userBaseInfo) {
        FriendsBaseInfoBean friendBaseInfo = new FriendsBaseInfoBean();
        BeanUtils.copyProperties(friendBaseInfo, userBaseInfo);
        friendBaseInfo.setFriendType("2");
        return friendBaseInfo;
    }

    /**
     * Sends both identifiers as form parameters to the backend user search. A reply counts as
     * success only when its code is "OK" and its message is "success"; then the user bean goes to
     * the Object overload. Any other reply passes its message to the String overload, and a
     * network failure passes a fixed error text.
     */
    public static void searchUserByIdOrPhone(String userId, String phone, ResultCallback listener) {
        String url = "https://app.example/v3/users/searchUser";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", phone);
        NetworkClient.getInstance().postMap(url,
                response -> {
                    ResponseMessage<UserBaseInfoBean> baseMsg = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<UserBaseInfoBean>>() {
                    }.getType());
                    if (baseMsg.getCode().equals("OK") && "success".equals(baseMsg.getMessage())) {
                        listener.onResult(baseMsg.getData());
                    } else {
                        listener.onResult(baseMsg.getMessage());
                    }
                },
                failure -> {
                    listener.onResult("访问服务器错误");
                    Logger.logError(failure);
                }, params);
    }

    /**
     * Wipes locally held data: the two patient directories, the user, friend and balance tables,
     * the hospital file store, the session, the cached patient preference and the cached doctor
     * object.
     */
    public static void clearLocalData() {
        // File deletion sits in its own try block, so a failure there is printed and the table and
        // session clearing below still runs.
        try {
            FileUtils.deleteRecursively(StoragePaths.getPatientHomeDir().toString());
            FileUtils.deleteRecursively(StoragePaths.getCPatientDataDir().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataManager.getInstance().getUserInfoDao().clearUsers();
        DataManager.getInstance().getExtraDao().clear();
        DataManager.getInstance().getBalanceDao().clear();
        DbManager.getInstance().getFileStore().clearHospital();
        UserSession.clearAll();
        CCPApplication.getInstance().getSharedPreferences("patientBean", Activity.MODE_PRIVATE).edit().remove(
                "patientBean").apply();
        ObjectCacheUtils.deleteObject("wxsyDoctorData");
    }

    /**
     * Loads the user's hospital list and registers each hospital's org code with FeatureRegistry.
     * An empty or null list is logged and nothing is registered.
     */
    private static void syncOrgList() {
        ResultCallback getAllDataAccountCallback = new ResultCallback() {
            @Override
            public void onResult(Object object) {
                List<NewHospitalBean> hospitalList = (List<NewHospitalBean>) object;
                if (hospitalList == null || hospitalList.size() < 1) {
                    Logger.logText("getOrgList ---- getAllDataAccountSuccess ---- hospitalList == null || hospitalList.size() < 1");
                    return;
                }

                for (NewHospitalBean oneHospital : hospitalList) {
                    FeatureRegistry.register(oneHospital.getOrgCode());
                }
            }

            @Override
            public void onResult(String error) {
                Logger.logText("getOrgList ---- getAllDataAccountFail ---- " + error);
            }
        };
        HospitalRepository.getInstance().getHospitalList(UserSession.getUserId(), getAllDataAccountCallback);
    }

    /**
     * Sets IM group name cards, first for the signed-in user and then for each OrgFriendBean in
     * the map. The user's own card uses the name from the friend record that matches the current
     * org code and user id, and that record must exist. Map values of any other type are skipped,
     * so their members keep their default card.
     */
    public static void setGroupNameCards(String groupId, HashMap<String, Object> friendBeanHashMap) {
        FriendsBaseInfoBean selfBean = DataManager.getInstance().getExtraDao().getBaseInfoByOrgCodeAndUserId(UserSession.getOrgCode(), UserSession.getUserId());
        String selfName = selfBean.getName();
        updateGroupNameCard(groupId, UserSession.getUserId(), selfName);
        Set<Map.Entry<String, Object>> entrySet = friendBeanHashMap.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Object o = entry.getValue();
            if (o instanceof OrgFriendBean) {
                OrgFriendBean bean = (OrgFriendBean) o;
                String name = bean.getName();
                updateGroupNameCard(groupId, bean.getUserId(), name);
            }
        }
    }

    /**
     * Turns the selected people into record members tagged with the group id. OrgFriendBean,
     * UserBaseInfoBean and ExpertBean values are converted, and any other value is dropped. The
     * output follows HashMap iteration order, so it is not the order in which people were
     * selected.
     */
    public static List<CustomRecordMemberBean> buildRecordMembers(String groupId, HashMap<String, Object> friendBeanHashMap) {
        List<CustomRecordMemberBean> recordMembers = new ArrayList<CustomRecordMemberBean>();

        Set<Map.Entry<String, Object>> entrySet = friendBeanHashMap.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Object o = entry.getValue();
            CustomRecordMemberBean bean = null;
            if (o instanceof OrgFriendBean) {
                bean = CustomRecordMemberBean.parseBean((OrgFriendBean) o);
            } else if (o instanceof UserBaseInfoBean) {
                bean = CustomRecordMemberBean.parseBean((UserBaseInfoBean) o);
            } else if (o instanceof ExpertBean) {
                bean = CustomRecordMemberBean.parseBean((ExpertBean) o);
            }

            if (bean != null) {
                bean.setSessionId(groupId);
                recordMembers.add(bean);
            }
        }
        return recordMembers;
    }

    /**
     * Turns organisation contacts into friend rows of type "0" under the given org name. The
     * contact's goodAt text becomes the signature, and the name fills both name and nickname.
     */
    public static List<FriendsBaseInfoBean> orgFriendsToBeans(List<OrgFriendBean> orgFriendBeans, String orgName) {
        List<FriendsBaseInfoBean> friendsBaseInfoBeans = new ArrayList<FriendsBaseInfoBean>();
        for (OrgFriendBean bean : orgFriendBeans) {
            FriendsBaseInfoBean friendsBaseInfoBean = new FriendsBaseInfoBean();
            friendsBaseInfoBean.setUserId(bean.getUserId());
            friendsBaseInfoBean.setHeadIconUrl(bean.getHeadIconUrl());
            friendsBaseInfoBean.setName(bean.getName());
            friendsBaseInfoBean.setNickName(bean.getName());
            friendsBaseInfoBean.setSignature(bean.getGoodAt());
            friendsBaseInfoBean.setOrgCode(bean.getOrgCode());
            friendsBaseInfoBean.setDepartmentName(bean.getDeptName());
            friendsBaseInfoBean.setOrgName(orgName);
            friendsBaseInfoBean.setFriendType("0");
            friendsBaseInfoBeans.add(friendsBaseInfoBean);
        }
        return friendsBaseInfoBeans;
    }

    /**
     * Registers a doctor with the backend using an org code and a job number. If either is empty,
     * it only logs and the callback is never invoked.
     */
    public static void registerDoctorAccount(String orgCode, String scheduleNumber, final ResultCallback resultCallback) {
        if (StringUtils.isEmpty(orgCode)) {
            Logger.logText("医院机构代码不能为空！");
            return;
        }

        if (StringUtils.isEmpty(scheduleNumber)) {
            Logger.logText("医生工号不能为空！");
            return;
        }

        String url = "https://app.example/v3/createUser/register";
        HashMap<String, String> params = new HashMap<>();
        params.put("orgCode", orgCode);
        params.put("jobNumber", scheduleNumber);
        NetworkClient.getInstance().postMap(url,
                response -> {
                    Logger.logText(response.toString());
                    ResponseMessage<String> baseMsg = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<String>>() {
                    }.getType());
                    if (baseMsg.getCode().equals("OK") && "success".equals(baseMsg.getMessage())) {
                        // The cast to Object makes the compiler pick the success overload. Without
                        // it, the String data would be sent to onResult(String) and the caller
                        // would treat it as an error.
                        resultCallback.onResult((Object) baseMsg.getData());
                    } else {
                        resultCallback.onResult(baseMsg.getMessage());
                    }
                },
                failure -> {
                    // A network failure sends the exception message through the error overload.
                    resultCallback.onResult(failure.getMessage());
                }, params);
    }

    /**
     * Looks up one organisation contact's details on the backend and returns an OrgFriendBean on
     * success. On a network failure it only logs, and the callback is never called, so callers get
     * no result in that case.
     */
    public static void getOrgContactDetail(String orgCode, String userId, final ResultCallback resultCallback) {
        String scanOrgUrl = "https://app.example/v3/users/getOrgCodeContactDetail";
        HashMap<String, String> mScanParam = new HashMap<>();
        mScanParam.put("userId", userId);
        mScanParam.put("orgCode", orgCode);
        NetworkClient.getInstance().postMap(scanOrgUrl,
                response -> {
                    Logger.logText(response.toString());
                    ResponseMessage<OrgFriendBean> baseMsg = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<OrgFriendBean>>() {
                    }.getType());
                    if (baseMsg.getCode().equals("OK") && "success".equals(baseMsg.getMessage())) {
                        resultCallback.onResult(baseMsg.getData());
                    } else {
                        resultCallback.onResult(baseMsg.getMessage());
                    }
                },
                failure -> {
                    Logger.logError(failure);
                }, mScanParam);
    }

    /**
     * Stores a minimal Group row holding just the id and name, then tells the registered handler.
     * Code 109 is sent when the group id starts with a transfer-consultation or consultation
     * prefix, or the name starts with the consultation prefix; all other groups get 105. For
     * example, "$consultation$42" yields 109 and a plain SDK-assigned id yields 105. If DbManager
     * is null, nothing is saved and no message is sent.
     */
    protected static void saveGroupAndNotify(final String groupId, final String groupName) {
        Group group = new Group(groupId, groupName);
        DbManager manager = DbManager.getInstance();
        if (manager != null) {
            manager.getGroupStore().saveGroup(group);
            if (callHandler != null) {
                Message msg = callHandler.obtainMessage();
                msg.what = groupId.startsWith("$transconsultation$") || groupName.startsWith("$consultation$") || groupId.startsWith("$consultation$") ? 109 : 105;
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                bundle.putString("groupName", groupName);
                msg.setData(bundle);
                callHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Sets one member's name card in a group. Both success and failure are only logged, so callers
     * cannot tell whether it worked.
     */
    private static void updateGroupNameCard(String groupId, String userId, String selfName) {
        TIMCallBack selfCallBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logText("updateGroupNameCard ---- " + "错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {
                Logger.logText("设置群名片成功：----群Id：" + groupId + "----userId：" + userId + "----nameCard：" + selfName);
            }
        };

        TIMGroupManager.getInstance().modifyGroupMemberInfoSetNameCard(groupId, userId, selfName, selfCallBack);
    }

    /**
     * Creates a Private group whose id is assigned by the SDK. The member set is copied into a
     * list, so iteration order decides the member order. Only on success is the new id saved
     * locally and announced through saveGroupAndNotify.
     */
    public static void createPrivateGroup(final String groupName, Set<String> value) {
        List<String> users = new ArrayList<>(value);
        TIMGroupManager.getInstance().createGroup("Private", users, groupName, new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("createGroup错误码 = " + i + "描述 = " + s);
            }

            @Override
            public void onSuccess(String s) {
                saveGroupAndNotify(s, groupName);
            }
        });
    }

    /**
     * Creates a Private group with an id chosen by the caller and hands the result straight to the
     * caller's callback. Unlike the other two create methods, nothing is saved locally and no
     * handler message is sent.
     */
    public static void createGroupWithCallback(String groupId, String groupName, Set<String> users2, TIMValueCallBack<String> returnCallback) {
        List<String> users = new ArrayList<>(users2);
        TIMGroupManager.getInstance().createGroup("Private", users, groupName, groupId, returnCallback);
    }

    /**
     * Creates a Private group with an id chosen by the caller. On success the listener gets the
     * returned id before the group is saved and announced, so the listener cannot yet find the
     * group in the local table.
     */
    public static void createGroupWithListener(String groupId, String groupName, Set<String> users2, GroupCreateCallBack groupListener) {
        List<String> users = new ArrayList<>(users2);
        TIMGroupManager.getInstance().createGroup("Private", users, groupName, groupId, new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("createGroup错误码 = " + i + "描述 = " + s);
                groupListener.onError2(i, s);
            }

            @Override
            public void onSuccess(String s) {
                Logger.logText("群组Id = " + s);
                groupListener.onSuccess2(s);
                saveGroupAndNotify(s, groupName);
            }
        });
    }

    /**
     * Asks the backend to send a verification code, with the phone number placed in the URL path
     * rather than the body. On success the whole response message goes to the Object overload, not
     * just its data. An empty phone only logs, and the callback is never called.
     */
    public static void getPhoneCode(String phone, final ResultCallback resultCallback) {
        if (StringUtils.isEmpty(phone)) {
            Logger.logText("getPhoneCode ---- 手机号为空！");
            return;
        }

        String url = "https://app.example/v3/users/getPhoneCode/" + phone;
        NetworkClient.getInstance().postJson(url,
                response -> {
                    Logger.logText(response.toString());
                    ResponseMessage<Object> baseMsg = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    if (baseMsg.getCode().equals("OK") && baseMsg.getMessage().equals("success")) {
                        resultCallback.onResult(baseMsg);
                    } else {
                        resultCallback.onResult(baseMsg.getMessage());
                        Logger.logText(baseMsg.getMessage() + " ---- " + phone);
                    }
                },
                failure -> {
                    Logger.logText(failure + " ---- " + phone);
                    resultCallback.onResult("获取验证码失败");
                });
    }

    /**
     * Picks the value the user is sorted and shown by. It uses the name when the name is non-empty
     * and differs from the user id; otherwise it uses the phone, and the user id when the phone is
     * empty too. For example, name "abc", id "abc" and phone "555" give "555". Name, phone and id
     * are trimmed first, so all three must be non-null.
     */
    public static void fillSortName(UserBaseInfoBean userBean) {
        String userName = userBean.getName().trim();
        String phone = userBean.getPhone().trim();
        String userId = userBean.getUserId().trim();

        if (StringUtils.isEmpty(userName)) {
            if (StringUtils.isEmpty(phone)) {
                userBean.setSortName(userId);
            } else {
                userBean.setSortName(phone);
            }
        } else {
            if (userName.equals(userId)) {
                if (StringUtils.isEmpty(phone)) {
                    userBean.setSortName(userId);
                } else {
                    userBean.setSortName(phone);
                }
            } else {
                userBean.setSortName(userName);
            }
        }
    }

    /**
     * Passes the member request straight to the SDK. An empty group id or a null callback only
     * logs, with no request sent.
     */
    public static void fetchGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> timValueCallBack) {
        if (StringUtils.isEmpty(groupId) || timValueCallBack == null) {
            Logger.logText("StringUtil.StringisEmpty(groupId) || callBack == null");
            return;
        }
        // 获取群成员信息
        TIMGroupManager.getInstance().getGroupMembers(groupId, timValueCallBack);
    }

    /**
     * Leaves the group in the SDK only. The local group table is not changed here, and both
     * outcomes are only logged.
     */
    public static void quitGroupById(final String groupId) {
        TIMCallBack quitCallBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logText("deleteGroupById----错误码：" + code + "错误描述：" + desc);
            }

            @Override
            public void onSuccess() {
                Logger.logText(groupId + "----退出群组成功!");
            }
        };
        TIMGroupManager.getInstance().quitGroup(groupId, quitCallBack);
    }

    /**
     * Resolves the peer of the conversation a message belongs to. For group conversations the peer
     * is a group id, which fetchUnknownUser then skips by its prefix. A null message, a null
     * conversation or an empty peer stops it with a log line.
     */
    static void saveSenderInfo(TIMMessage TIMMessage) {
        if (TIMMessage == null) {
            Logger.logText("saveUserInfo ---- msg == null");
            return;
        }

        TIMConversation TIMConversation = TIMMessage.getConversation();
        if (TIMConversation == null) {
            Logger.logText("saveUserInfo ---- conversation == null");
            return;
        }

        String peer = TIMConversation.getPeer();
        if (StringUtils.isEmpty(peer)) {
            Logger.logText("saveUserInfo ---- StringUtil.StringisEmpty(peer)");
            return;
        }

        fetchUnknownUser(peer);
    }

    /**
     * Same single-id request as fetchGroupDetail, but the raw result goes to the caller's callback
     * and nothing is saved here.
     */
    static void fetchGroupDetailWithCallback(String groupId, TIMValueCallBack<List<TIMGroupDetailInfo>> getGroupDetailSucc) {
        if (StringUtils.isEmpty(groupId)) {
            Logger.logText("群组ID为空！");
            return;
        }

        final List<String> groupIds = new ArrayList<String>();

        groupIds.add(groupId);
        TIMGroupManager.getInstance().getGroupDetailInfo(groupIds, getGroupDetailSucc);
    }

    /**
     * Fetches one page of up to 20 pending and decided friend requests, starting from sequence 0
     * and paging downward. The two numeric arguments and the null are passed to getFutureFriends
     * unchanged.
     */
    public static void getFriendRequests(final ResultCallback callback) {
        TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        meta.setReqNum(20);
        meta.setPendencySeq(0);
        meta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
        TIMFriendshipManager.getInstance().getFutureFriends(15, 15, null, meta, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onSuccess(TIMGetFriendFutureListSucc timGetFriendFutureListSucc) {
                List<TIMFriendFutureItem> timFriendFutureItems = timGetFriendFutureListSucc.getItems();
                List<NewFriendBean> list = new ArrayList<>();
                // Each SDK item becomes a NewFriendBean holding the sender, the request text, the
                // nickname and the avatar. The state is 1 for outgoing pending, 2 for incoming
                // pending and 3 for decided. An item of any other type keeps the bean's default
                // state.
                for (TIMFriendFutureItem item : timFriendFutureItems) {
                    NewFriendBean bean = new NewFriendBean();
                    // 发送方
                    bean.setIdentify(item.getIdentifier());
                    // 申请的消息
                    bean.setContent(item.getAddWording());
                    bean.setName(item.getProfile().getNickName());
                    bean.setFaceUrl(item.getProfile().getFaceUrl());
                    if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE) {
                        //未决出
                        bean.setState(1);
                    } else if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                        //未决入
                        bean.setState(2);
                    } else if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) {
                        // 已决定
                        bean.setState(3);
                    }
                    list.add(bean);
                }
                callback.onResult(list);
            }

            @Override
            public void onError(int i, String s) {
                Logger.logText("错误码 = " + i + "描述 = " + s);
                // The error is delivered as a single code-plus-description value through the
                // String overload.
                callback.onResult(i + s);
            }
        });
    }

    /**
     * Sends one friend request, using the same text as both the remark and the request message. On
     * success it posts 107 to the registered handler; on failure it only logs.
     */
    public static void addFriend2(String identify, String content) {
        List<TIMAddFriendRequest> addList = new ArrayList<>();
        TIMAddFriendRequest request = new TIMAddFriendRequest();// 创建一个请求对象
        request.setIdentifier(identify);//设置对方id
        request.setRemark(content);//设置备注信息
        request.setAddWording(content);//设置验证信息
        addList.add(request);
        TIMFriendshipManager.getInstance().addFriend(addList, new TIMValueCallBack<List<TIMFriendResult>>() {

            @Override
            public void onError(int code, String desc) {
                Logger.logText("addFriend ---- " + "错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                callHandler.sendEmptyMessage(107);
            }
        });
    }

    /**
     * A null handler is refused with a log line and leaves any handler set earlier in place.
     */
    public static void setCallHandler(IMBaseActivity.MessageHandler callHandle) {
        if (callHandle == null) {
            Logger.logText("callHandle为空，设置失败！！！");
            return;
        }
        TencentImManager.callHandler = callHandle;
    }

    /**
     * Reports the outcome to createGroupWithListener callers. onSuccess2 receives the id of the
     * created group, and onError2 receives the SDK error code and description.
     */
    public interface GroupCreateCallBack {
        void onSuccess2(String s);

        void onError2(int i, String s);
    }
}
