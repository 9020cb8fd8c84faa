/*
 * Shows a consultation's members in a four-column grid and lets the user add, remove, promote or
 * hand ownership to members, keeping the server record (ConsultationApi) and the Tencent IM group
 * in step. onCreate reads the consultation and member list from the intent, builds the views, then
 * asks the IM SDK for the user's group role, which decides which buttons show. Each action opens
 * SelectGroupMemberActivity under its own request code, and onActivityResult routes the returned
 * selectMap to a handler. Additions go to the IM group first, then the server; removals go to the
 * server first, then the IM group.
 */
package com.elviro.annetconsultation.activity.consultationmembers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.ConsultationMemberAdapter2;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMValueCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsultationMemberActivity extends BaseActivity {
    /**
     * Read from the "consultation" extra; its session id names the IM group, and its consultation
     * id is used for every server call.
     */
    private Consultation consultation;
    /**
     * Read from the "members" extra and handed to the grid adapter; the add and delete callbacks
     * change it in place and then call notifyDataSetChanged.
     */
    private ArrayList<ConsultationMember> members;
    private TextView setAdminView;
    private TextView delMemberView;
    private TextView groupTransferView;
    private RecyclerView membersRecyclerView;
    private ConsultationMemberAdapter2 memberAdapter;
    private TextView exitConsultationView;
    /**
     * The current user's role in the IM group. It is Normal until getSelfInfo answers and stays
     * Normal if that call fails, so the manage buttons stay hidden in that case.
     */
    private TIMGroupMemberRoleType myRole;

    public ConsultationMemberActivity() {
        myRole = TIMGroupMemberRoleType.Normal;
    }

    /**
     * Request code 100 comes back to onActivityResult, which passes the selection to
     * inviteMembers; additions send mode 2 to the selector.
     */
    private void selectNewMembers() {
        Intent intent = new Intent(this, SelectGroupMemberActivity.class);
        intent.putExtra("mode", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * Last step of leaving, run only after the server has removed the user. On IM success it
     * deletes the local group and recent-contact records for this group id, then closes the
     * screen; on error the screen stays open.
     */
    private void quitGroupChat() {
        String groupId = consultation.getSessionId();
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("错误码 = " + i + "描述 = " + s);
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("退出异常，请稍后再试");
            }

            @Override
            public void onSuccess() {
                DialogUtils.dismissProgressDialog();
                //清除群记录
                DbManager.getInstance().getGroupStore().deleteGroup(groupId);
                //清除最近联系人
                DbManager.getInstance().getRecentStore().deleteRecent(groupId);
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.quit_group_chat_success));
                ConsultationMemberActivity.this.finish();
            }
        });
    }

    /**
     * Leaves consultation or members null when an extra is missing or holds another type.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("consultation");
            if (serializable instanceof Consultation) {
                consultation = (Consultation) serializable;
            }
            Serializable members = intent.getSerializableExtra("members");
            if (members instanceof ArrayList) {
                this.members = (ArrayList<ConsultationMember>) members;
            }
        }
    }


    private void initViews() {
        findViewById(R.id.iv_black).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_add_member).setOnClickListener(v -> {
            selectNewMembers();
        });


        exitConsultationView = (TextView) findViewById(R.id.tv_exit_consultation);
        // Leaving removes only the logged-in user id, with exit true, so the server record is
        // updated before the IM group is quit.
        exitConsultationView.setOnClickListener(v -> {
            DialogUtils.dismissProgressDialog();
            ArrayList<String> strings = new ArrayList<>(1);
            strings.add(UserSession.getUserId());
            removeConsultationMembers(strings, true);
        });

        // Delete uses request 101 with multi-select; transfer uses 103 and set-admin uses 102,
        // both single-select (see openMemberSelector).
        delMemberView = (TextView) findViewById(R.id.tv_del_member);
        delMemberView.setOnClickListener(v -> {
            openMemberSelector(101);
        });
        groupTransferView = (TextView) findViewById(R.id.tv_group_transfer);
        groupTransferView.setOnClickListener(v -> {
            openMemberSelector(103);
        });
        setAdminView = (TextView) findViewById(R.id.tv_set_admin);
        setAdminView.setOnClickListener(v -> {
            openMemberSelector(102);
        });
        membersRecyclerView = (RecyclerView) findViewById(R.id.rv_group_members);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        membersRecyclerView.setLayoutManager(layoutManager);
        memberAdapter = new ConsultationMemberAdapter2(members);
        // Tapping a grid cell opens UserDetailActivity, passing the member at that position as the
        // "user" extra.
        memberAdapter.setListener(postion -> {
            if (members != null && members.size() >= postion) {
                ConsultationMember member = members.get(postion);

                Intent intent = new Intent(ConsultationMemberActivity.this, UserDetailActivity.class);
                intent.putExtra("user", member);
                startActivity(intent);
            }
        });
        membersRecyclerView.setAdapter(memberAdapter);
        // Runs here with the default Normal role, which hides the manage buttons until getSelfInfo
        // returns.
        refreshRoleViews();
    }

    /**
     * Owner and Admin both see delete and transfer, and every other role sees neither. The
     * set-admin button is hidden for all roles. The exit button is hidden when the consultation's
     * user id matches the logged-in user, and nothing here shows it again.
     */
    private void refreshRoleViews() {
        if (myRole == TIMGroupMemberRoleType.Owner) {
            delMemberView.setVisibility(View.VISIBLE);
            groupTransferView.setVisibility(View.VISIBLE);
            setAdminView.setVisibility(View.GONE);
        } else if (myRole == TIMGroupMemberRoleType.Admin) {
            delMemberView.setVisibility(View.VISIBLE);
            groupTransferView.setVisibility(View.VISIBLE);
            setAdminView.setVisibility(View.GONE);
        } else {
            delMemberView.setVisibility(View.GONE);
            groupTransferView.setVisibility(View.GONE);
            setAdminView.setVisibility(View.GONE);
        }
        if (consultation.getUserId().equals(UserSession.getUserId())) {
            exitConsultationView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from inviteMembers after the IM invite, so only users the IM group accepted are
     * posted to the server. The Object callback is the success path and appends them to members.
     * The String callback only logs and closes the dialog, leaving the list unchanged.
     */
    private void addConsultationMembers(List<ConsultationMember> newMembers) {
        ConsultationApi.addConsultationMembers(consultation.getConsultationId(), newMembers, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                DialogUtils.dismissProgressDialog();
                members.addAll(newMembers);
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResult(String s) {
                Logger.logText(s);
                DialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Second half of a removal, run after the server delete succeeded; an empty list does nothing.
     * Only users whose IM result code is 1 are dropped from members, so a user the IM group did
     * not remove stays in the grid.
     */
    private void deleteGroupMembers(final List<String> userIds) {
        if (userIds.size() > 0) {
            TIMGroupManager.getInstance().deleteGroupMember(consultation.getSessionId(), userIds, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                @Override
                public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                    ArrayList<String> userIds = new ArrayList<>();
                    for (TIMGroupMemberResult result : timGroupMemberResults) {
                        if (result.getResult() == 1) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while deleting from the list being
                            // walked.
                            Iterator<ConsultationMember> it = members.iterator();
                            while (it.hasNext()) {
                                ConsultationMember member = it.next();
                                if (result.getUser().equals(member.getUserId())) {
                                    it.remove();
                                }
                            }
                        }
                    }
                    memberAdapter.notifyDataSetChanged();
                    DialogUtils.dismissProgressDialog();
                }

                @Override
                public void onError(int i, String s) {
                    Logger.logText("错误码 = " + i + "描述 = " + s);
                    DialogUtils.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Promotes one user to Admin in the IM group and only toasts the outcome, with no progress
     * dialog and no change to members or myRole.
     */
    private void setGroupAdmin(String userId) {
        TIMCallBack cb = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShortToast("设置管理员失败");
                Logger.logText("错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showShortToast("设置管理员成功");
                Logger.logText("设置管理员成功");
            }
        };
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(consultation.getSessionId(), userId,
                TIMGroupMemberRoleType.Admin, cb);
    }

    /**
     * On success the user is taken to be a Normal member now, so myRole is reset locally and
     * refreshRoleViews hides the manage buttons without asking the SDK again.
     */
    private void transferGroupOwner(String userId) {
        DialogUtils.showWaitingDialog(this);
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logText("错误码 = " + code + "描述 = " + desc);
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void onSuccess() {
                Logger.logText("群主转让成功");
                ToastUtils.showShortToast("转让群主成功");
                myRole = TIMGroupMemberRoleType.Normal;
                refreshRoleViews();
                DialogUtils.dismissProgressDialog();
            }
        };
        TIMGroupManager.getInstance().modifyGroupOwner(consultation.getSessionId(), userId,
                callBack);
    }


    /**
     * Builds the candidate list from the current members. Request 101 sends mode 3 and
     * multi-select; 102 and 103 send mode 0 with isSingleSelect true.
     */
    private void openMemberSelector(int requestCode) {

        Intent intent = new Intent(this, SelectGroupMemberActivity.class);
        int mode = (101 == requestCode) ? 3 : 0;
        intent.putExtra("mode", mode);
        //102	103是单选。101批量删除成员是多选
        if (101 != requestCode) {
            intent.putExtra("isSingleSelect", true);
        }
        ArrayList list = new ArrayList();

        FriendsBaseInfoDao friendsBaseInfoDao = DataManager.getInstance().getExtraDao();
        UserBaseInfoDao userBaseInfoDao = DataManager.getInstance().getUserInfoDao();
        for (ConsultationMember memberIn : members) {
            // A member without a friends-table row falls back to the user table.
            FriendsBaseInfoBean friendsBaseInfoBean = friendsBaseInfoDao.getBaseInfoByUserId(memberIn.getUserId());
            // Example: a friend row with an empty icon URL, or no friend row at all, falls through
            // to the user table; if that has no row either, the icon becomes the empty string.
            String headIcon = friendsBaseInfoBean != null ? friendsBaseInfoBean.getHeadIconUrl() : null;
            if (StringUtils.isEmpty(headIcon)) {
                UserBaseInfoBean userBaseInfoBean = userBaseInfoDao.getUser(memberIn.getUserId());
                if (userBaseInfoBean != null) {
                    headIcon = userBaseInfoBean.getHeadIconUrl();
                } else {
                    headIcon = "";
                }
            }
            // Every entry is a new UserBaseInfoBean carrying only id, name and icon, and it starts
            // unselected, whichever table supplied the icon.
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setUserId(memberIn.getUserId());
            userBaseInfoBean.setName(memberIn.getName());
            userBaseInfoBean.setHeadIconUrl(headIcon);
            userBaseInfoBean.setSelect(false);
            list.add(userBaseInfoBean);
        }
        intent.putExtra("list", list);
        startActivityForResult(intent, requestCode);
    }


    /**
     * A result other than RESULT_OK, or a null intent, shows the cancel toast whatever the request
     * code. Every branch reads a selectMap keyed by user id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 100) {
                HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");


                // An empty or missing selection only toasts and logs, and nothing is sent.
                if (selectMap != null && selectMap.size() > 0) {
                    inviteMembers(selectMap);
                } else {
                    ToastUtils.showShortToast("选择的成员列表为空");
                    Logger.logText("onActivityResult----selectMap  == null");
                }
            } else if (requestCode == 101) {
                HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                if (selectMap != null && selectMap.size() > 0) {
                    // All selected ids go to the server removal with exit false, which then
                    // removes the same ids from the IM group.
                    ArrayList<String> userIds = new ArrayList<>(selectMap.keySet());
                    removeConsultationMembers(userIds, false);
                } else {
                    Logger.logText("onActivityResult----selectMap  == null");
                }
            } else if (requestCode == 102) {
                HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                if (selectMap != null && selectMap.size() > 0) {
                    Set<String> userIds = selectMap.keySet();
                    // Only the first key is used, since the selector was opened single-select;
                    // with more keys, HashMap iteration order would decide which one.
                    if (userIds.iterator().hasNext()) {
                        setGroupAdmin(userIds.iterator().next());
                    }
                } else {
                    Logger.logText("onActivityResult----selectMap  == null");
                }
            } else if (requestCode == 103) {
                HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                if (selectMap != null && selectMap.size() > 0) {
                    Set<String> userIds = selectMap.keySet();
                    if (userIds.iterator().hasNext()) {
                        transferGroupOwner(userIds.iterator().next());
                    }
                } else {
                    Logger.logText("onActivityResult----selectMap  == null");
                }
            }
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.option_cancel));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members_new);
        loadIntentData();
        initViews();
        // The role lookup is asynchronous. initViews has already run with Normal, and on success
        // refreshRoleViews runs again with the real role.
        TIMGroupManager.getInstance().getSelfInfo(consultation.getSessionId(), new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                myRole = timGroupSelfInfo.getRole();
                refreshRoleViews();
            }

            @Override
            public void onError(int i, String s) {
                Logger.logText("获取自己在群组中的信息: code:" + i + ",desc:" + s);

            }
        });

    }

    /**
     * Keeps only selected ids that are not already in members, and skips a null key as well.
     * Example: selection {A, B} with A already a member invites only [B]; selection {A} alone
     * toasts and returns before any dialog appears.
     */
    private void inviteMembers(HashMap<String, Object> selectMap) {
        ArrayList<String> userIds = new ArrayList<>();
        Set<String> inIds = selectMap.keySet();

        for (String inId : inIds) {
            boolean isNew = true;
            for (ConsultationMember memberOld : members) {
                if (inId == null || inId.equals(memberOld.getUserId())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                userIds.add(inId);
            }
        }
        if (userIds.size() <= 0) {
            ToastUtils.showShortToast("没有选择新的成员");
            return;
        }
        // The dialog stays up through both the IM invite and the server call;
        // addConsultationMembers dismisses it, and the IM error path here dismisses it too.
        DialogUtils.showWaitingDialog(this);
        TIMGroupManager.getInstance().inviteGroupMember(consultation.getSessionId(),
                userIds, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                    @Override
                    public void onSuccess(List<TIMGroupMemberResult> results) {
                        // Collects the ids whose IM result code is 1, then converts the matching
                        // selectMap values. A value that converts to null is left out of the
                        // server request.
                        List<String> successIds = new ArrayList<>();
                        for (TIMGroupMemberResult result : results) {
                            if (result.getResult() == 1) {
                                successIds.add(result.getUser());
                            }
                        }
                        List<ConsultationMember> addNewMembers = new ArrayList<>();
                        for (Map.Entry<String, Object> entry : selectMap.entrySet()) {
                            if (successIds.contains(entry.getKey())) {
                                ConsultationMember member = toConsultationMember(entry.getValue());
                                if (member != null) {
                                    addNewMembers.add(member);
                                }
                            }
                        }
                        addConsultationMembers(addNewMembers);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.logText("错误码 = " + i + "描述 = " + s);
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast("添加成员失败：" + s);
                    }
                });
    }

    /**
     * Chooses the converter by the value's runtime type. Any other type, or a bean that the
     * converter rejects, gives null.
     */
    private ConsultationMember toConsultationMember(Object obj) {
        ConsultationMember member = null;
        if (obj instanceof UserBaseInfoBean) {
            member = ConsultationMemberConverter.fromUserBaseInfo((UserBaseInfoBean) obj);
        } else if (obj instanceof OrgFriendBean) {
            member = ConsultationMemberConverter.fromOrgFriendBean((OrgFriendBean) obj);
        } else if (obj instanceof ExpertBean) {
            member = ConsultationMemberConverter.fromExpertBean((ExpertBean) obj);
        }
        return member;
    }

    /**
     * The server removal runs first. Only its Object callback starts the IM step, which quits the
     * group when exit is true and otherwise deletes the listed users. The String callback logs and
     * closes the dialog, and the IM group is left untouched.
     */
    private void removeConsultationMembers(final List<String> userIds, boolean exit) {
        DialogUtils.showWaitingDialog(this);
        ConsultationApi.deleteConsultationMembers(consultation.getConsultationId(), userIds, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                if (exit) {
                    quitGroupChat();
                } else {
                    deleteGroupMembers(userIds);
                }
            }

            @Override
            public void onResult(String s) {
                Logger.logText(s);
                DialogUtils.dismissProgressDialog();
            }
        });
    }

}
