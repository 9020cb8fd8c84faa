/*
 * Shows a chat group's details: its name, member count and a grid of member tiles, and lets the
 * user rename the group, add or remove members, clear local messages and quit. onCreate reads the
 * group id, name, session id and optional user cards from the intent, builds the views, then
 * fetches members through the IM SDK. loadMemberProfiles turns member ids into profiles and
 * appends them to the shared members list, keeping the add and delete placeholder tiles last.
 * Member picks come back from SelectGroupMemberActivity through onActivityResult, where the IM
 * change is made and, for discussion sessions, mirrored to a server endpoint; finish returns the
 * name, a cleared flag and a quit flag to the caller.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.ActionSheet;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.NestGridView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoActivity extends BaseActivity {
	private TextView groupNameView;
	private TextView memberCountView;
	private ActionSheet quitPopup;
	private NestGridView memberGrid;
	private MemberAdapter memberAdapter;// 群组成员数据源

	/**
	 * Placeholder profile with identifier "add_friend", shown as the trailing + tile;
	 * onMemberClick and bindView recognise it by that identifier, and "delete_friend" marks the -
	 * tile the same way.
	 */
	private TIMUserProfile addFriendProfile;// 代表+号
	private TIMUserProfile deleteFriendProfile;// 代表-号
	/**
	 * Real member profiles followed by the placeholder tiles; loadMemberProfiles appends the +
	 * tile every time but the - tile only for the group owner, which is why the shown count
	 * subtracts 2 or 1.
	 */
	private List<TIMUserProfile> members = new ArrayList<TIMUserProfile>();// 群组成员数据源
	private String groupId = "";
	private String groupName = "";
	private boolean isOwner = false;
	/**
	 * Reported by finish as the session_id extra, so the caller knows local messages were deleted.
	 */
	private boolean sessionCleared = false;
	/**
	 * Static, so the static nested MemberAdapter can read it in bindView.
	 */
	private static String sessionId="";// 代表当前聊天的会话id
	/**
	 * Set only after the IM quit succeeds; finish reports it as the quit extra.
	 */
	private boolean quitted=false;// 是否退出群聊

	/**
	 * Replaced in onCreate by the intent's userCardList, which may be absent. When it holds cards,
	 * they supply display names and the detail screen data. The adapter gets the same list
	 * reference.
	 */
	private List<UserCardBean> userCards = new ArrayList<>();

	/**
	 * Request code 123 is handled by the add branch of onActivityResult.
	 */
	private void startSelectMember() {
		Intent intent = new Intent(this, SelectGroupMemberActivity.class);
		intent.putExtra("mode", 2);
		startActivityForResult(intent, 123);
	}

	/**
	 * Deletes only the locally stored messages of the current session; the IM group itself is left
	 * as it is.
	 */
	private void clearMessages() {
		DbManager.getInstance().getSessionStore().deleteSessionMessages(sessionId);
		sessionCleared = true;
		ToastUtils.showShortToast(StringUtils.getStringResource(R.string.clear_success));
	}

	private void initViews() {
		memberGrid = (NestGridView) findViewById(R.id.gv_group_member);
		// The adapter copies members into its own list, so later changes to members reach the grid
		// only through updateData.
		memberAdapter = new MemberAdapter(this, members, R.layout.item_group_member);
		memberAdapter.setUserCards(userCards);
		memberGrid.setAdapter(memberAdapter);
		
		
		// Positions index the adapter's list, which getCount may trim, so onMemberClick reads from
		// the adapter rather than from members.
		memberGrid.setOnItemClickListener((parent, view, position, id) -> {
			onMemberClick(position);
		});

		groupNameView = (TextView) findViewById(R.id.tv_group_name);
		memberCountView = (TextView) findViewById(R.id.tv_group_all);

		groupNameView.setText(groupName + "");

		findViewById(R.id.ll_group_name).setOnClickListener(view -> {
			editGroupName();
		});

		findViewById(R.id.iv_back).setOnClickListener(view -> {
			this.finish();
		});
		findViewById(R.id.tv_group_clear_msg).setOnClickListener(view -> {
			clearMessages();
		});

		findViewById(R.id.btn_group_quit).setOnClickListener(view -> {
			// Only shows the confirmation sheet; quitting starts when its confirm button is
			// pressed.
			quitPopup.showAtLocation((View) findViewById(R.id.ll_group),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		});
		findViewById(R.id.ll_group_all_member).setOnClickListener(view -> {
			openMemberList(4);
		});

		// quitPopup is created after the click listener above refers to it; that listener runs
		// only on a click, by which time the field is set.
		quitPopup = new ActionSheet(this, view -> {
			quitPopup.dismiss();
			switch (view.getId()) {

			// Only the confirm button quits; any other view in the sheet just closes it.
			case R.id.btn_delete_friend:
				quitGroup2();
				break;
			default:
				break;
			}

		});
		quitPopup.getTipView().setVisibility(View.VISIBLE);
		quitPopup.getConfirmButton().setText(StringUtils.getStringResource(R.string.annet_ok));
	}

	/**
	 * Quits the IM group. On success it removes the group and its recent entry from the local
	 * database, sets quitted and removes the current user from the server-side discussion, then
	 * finishes, so the caller sees quit=true. On error only the waiting dialog is closed.
	 */
	private void quitGroup2() {
		DialogUtils.showWaitingDialog(this);
		TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Logger.logText("错误码 = " + code + "描述 = " + desc);
				DialogUtils.dismissProgressDialog();
			}

			@Override
			public void onSuccess() {
				DbManager.getInstance().getGroupStore().deleteGroup(groupId);
				
				quitted = true;
				DbManager.getInstance().getRecentStore().deleteRecent(groupId);
				ToastUtils.showShortToast(StringUtils.getStringResource(R.string.quit_group_chat_success));
				// The server request started here completes asynchronously, after finish has been
				// called.
				findSelfProfiles();
				DialogUtils.dismissProgressDialog();
				GroupInfoActivity.this.finish();
			}
		});
	}
	
	/**
	 * Collects the current user's own profile from members so deleteDiscussionMembers removes just
	 * this user; if the user is not in the list, nothing is sent.
	 */
	private void findSelfProfiles(){
		List<TIMUserProfile> timUserProfiles = new ArrayList<TIMUserProfile>();
		for (TIMUserProfile timUserProfile : members) {
			if (UserSession.getUserId().equals(timUserProfile.getIdentifier())) {
				timUserProfiles.add(timUserProfile);
			}
		}
		
		//删除本群组的成员
		deleteDiscussionMembers(timUserProfiles);
	}
	
	/**
	 * Opens a text dialog prefilled with the current name. An empty entry only shows a toast; a
	 * non-empty one goes to modifyGroupName2.
	 */
	private void editGroupName() {
		CommonDialog.Builder builder = new CommonDialog.Builder(GroupInfoActivity.this);
		builder.setContentLayout(R.layout.view_edittext_dialog);
		builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
			String name = builder.getInputText();
			if (!StringUtils.isEmpty(name)) {
				modifyGroupName2(name, dialog);
			} else {
				ToastUtils.showShortToast("群名称不能为空");
			}
		});
		builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> {
			dialog.dismiss();
		});
		builder.setTitle(StringUtils.getStringResource(R.string.group_name));
		builder.createButtonDialog().show();
		builder.setInputText(groupName);
	}

	/**
	 * Looks up IM profiles for the given ids and appends them to members. Both the first load and
	 * the add-member result call it, so it adds entries rather than replacing them. It also
	 * recomputes isOwner from the stored group's owner on each success.
	 */
	private void loadMemberProfiles(List<String> ids) {
		// 查询用户资料
		TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
				Logger.logText("错误码 = " + code + "描述 = " + desc);
				DialogUtils.dismissProgressDialog();
			}

			@Override
			public void onSuccess(List<TIMUserProfile> data) {
				Group group = DbManager.getInstance().getGroupStore().getGroup(groupId);
				isOwner = UserSession.getUserId().equals(group.getOwner());
				if (data == null || data.size() <= 0) {
					
				}else{
					// The placeholders are removed and re-added so they stay after the newly
					// appended profiles; remove does nothing when a placeholder is absent, as on
					// the first load.
					members.remove(addFriendProfile);
					members.remove(deleteFriendProfile);
					members.addAll(data);
					members.add(addFriendProfile);
					if (isOwner) {
						members.add(deleteFriendProfile);
					}
					memberAdapter.updateData(members);
					// Example: 5 profiles plus + and - give size 7, so an owner sees 7-2=5; a
					// non-owner has only + and sees 6-1=5.
					memberCountView.setText(String.format(StringUtils.getStringResource(R.string.all_group_member), members.size()-(isOwner?2:1)));
					
				}
				// Dismissed whether or not profiles came back.
				DialogUtils.dismissProgressDialog();
			}
		});
	}

	
	/**
	 * 删除讨论组中的群成员
	 * @param delList 要删除的成员
	 */
	private void deleteDiscussionMembers(List<TIMUserProfile> delList) {
		// Only sessions whose id begins with the $RecordDiscussion$ prefix have a server-side
		// discussion to update; any other session returns here.
		if (!sessionId.startsWith("$RecordDiscussion$")) {
			Logger.logText("updateAddMembers----!sessionId.startsWith(ConstantValue.RECORD_DISCUSSION_NAME)");
			return;
		}
		
		if(delList==null||delList.size()<1){
			Logger.logText("updateAddMembers----delList==null||delList.size()<1");
			return;
		}
		List<String> selectMap = new ArrayList<String>();
		for (TIMUserProfile friend1 : delList) {
			selectMap.add(friend1.getIdentifier());
		}

		// The request body carries the session id and the list of user ids to remove.
		HashMap<String, Object> stringObjectHashMap = new HashMap<>();
		stringObjectHashMap.put("sessionId", sessionId);
		stringObjectHashMap.put("userIds", selectMap);
		NetworkClient.getInstance().postMap("https://app.consult.example/v3/discussion/deleteDiscussionMember", object -> {
			Logger.logText(object.toString());
			ResponseMessage<Boolean> responseMessage = BeanJsonParser.parseResponseMessage(object, new TypeToken<ResponseMessage<Boolean>>() {
			}.getType());
			// The outcome is only logged; members and the grid are not changed here.
			if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
				Logger.logText("删除群成员成功！！！");
			} else {
				Logger.logText("删除群成员失败！！！");
			}
		}, error -> {
			Logger.logException(error);
		}, stringObjectHashMap);

	}
	
	
	/**
	 * Calls fetchGroupDetail, then fetches members for identify (onCreate passes groupId) and
	 * hands their user ids to loadMemberProfiles, which closes the waiting dialog. Returns early,
	 * without a dialog, when groupId is empty.
	 */
	private void loadGroupMembers(String identify) {
		if (StringUtils.isEmpty(groupId)) {
			Logger.logText("群组ID为空！");
			return;
		}
		TencentImManager.fetchGroupDetail(groupId);
		
		DialogUtils.showWaitingDialog(this);
		TencentImManager.fetchGroupMembers(identify, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int code, String desc) {
				Logger.logText("错误码 = " + code + "描述 = " + desc);
				//群信息获取失败
				DialogUtils.dismissProgressDialog();
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> data) {
				if (data != null && data.size() > 0) {
					List<String> userIds = new ArrayList<>(data.size());
					for (TIMGroupMemberInfo _m : data) {
						userIds.add(_m.getUser());
					}
					loadMemberProfiles(userIds);
				}
			}
		});
	}

	/**
	 * The back view and a successful quit both go through here, so the caller receives name,
	 * session_id (true if messages were cleared) and quit.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("name", groupName);
		intent.putExtra("session_id", sessionCleared);
		intent.putExtra("quit", quitted);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK with data, such as a cancelled picker, only shows a
		// cancel toast.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// 添加群成员的选择
			if (requestCode == 123) {
				// selectMap maps each picked user id to the picked bean; addUserCard recognises
				// OrgFriendBean, UserBaseInfoBean and ExpertBean values.
				HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
				if (selectMap != null && selectMap.size() > 0) {
					//同步选中的成员到讨论组
					addDiscussionMembers(selectMap);
					
					// The discussion sync above is sent before the IM invite below and does not
					// depend on its outcome.
					List<String> ids = new ArrayList<>();
					for (Map.Entry<String, Object> _pr : selectMap.entrySet()) {
						ids.add(_pr.getKey());
					}
					
					if (ids.size() > 0) {
						DialogUtils.showWaitingDialog(GroupInfoActivity.this);
						TIMGroupManager.getInstance().inviteGroupMember(groupId, ids, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
							@Override
							public void onError(int code, String desc) {
								Logger.logText("错误码 = " + code + "描述 = " + desc);
								DialogUtils.dismissProgressDialog();
							}

							@Override
							public void onSuccess(List<TIMGroupMemberResult> data) {
								List<String> userIds = new ArrayList<String>();
								for (TIMGroupMemberResult pr : data) {
									// Only result 1 counts as added; these ids feed the toast
									// count and the profile lookup. For example, 3 picks with
									// results 1, 1, 0 report 2.
									if (pr.getResult() == 1) {
										userIds.add(pr.getUser());
									}
								}

								// Cards are added for every picked entry, not only for those with
								// result 1.
								for (Map.Entry<String, Object> _pr : selectMap.entrySet()) {
									addUserCard(_pr.getValue());
								}

								ToastUtils.showShortToast(String.format(StringUtils.getStringResource(R.string.add_members_success), userIds.size()));
								loadMemberProfiles(userIds);
							}
						});
					}
				} else {
					Logger.logText("onActivityResult----selectMap  == null");
				}
			}
			// 删除群成员的选择
			else if (requestCode == 1234) {
				// Request code 1234 comes from openMemberList(3), the removal picker.
				HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
				if (selectMap != null && selectMap.size() > 0) {
					List<String> ids = new ArrayList<>();
					for (Map.Entry<String, Object> _pr : selectMap.entrySet()) {
						ids.add(_pr.getKey());
					}

					if (ids.size() > 0) {
						DialogUtils.showWaitingDialog(GroupInfoActivity.this);
						TIMGroupManager.getInstance().deleteGroupMember(groupId, ids, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
							@Override
							public void onError(int code, String desc) {
								
								Logger.logText("错误码 = " + code + "描述 = " + desc);
								DialogUtils.dismissProgressDialog();
							}

							@Override
							public void onSuccess(List<TIMGroupMemberResult> data) {
								List<String> userIds = new ArrayList<String>();
								for (TIMGroupMemberResult pr : data) {
									if (pr.getResult() == 1) {
										userIds.add(pr.getUser());
									}
								}

								// 调整缓存组成员
								List<TIMUserProfile> delList = new ArrayList<>();
								// Matches the removed ids against cached profiles, so the same
								// objects can be dropped from members and passed to
								// deleteDiscussionMembers.
								for (TIMUserProfile _m : members) {
									if (userIds.contains(_m.getIdentifier())) {
										delList.add(_m);
									}
								}
								members.removeAll(delList);
								
								//删除本群组的成员
								deleteDiscussionMembers(delList);
								
								memberAdapter.updateData(members);
								memberCountView.setText(String.format(StringUtils.getStringResource(R.string.all_group_member), members.size()-(isOwner?2:1)));
								
								DialogUtils.dismissProgressDialog();
								
								
								// Reports delList.size(), the removed members found in the cache,
								// which can be fewer than the ids the IM call returned with result
								// 1.
								ToastUtils.showShortToast(String.format(StringUtils.getStringResource(R.string.delete_group_member_num), delList.size()));

							}
						});
					}
				}

				else {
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
		setContentView(R.layout.activity_groupinfo);
		// session_id decides whether discussion sync runs; userCardList may be absent, leaving
		// userCards null.
		groupId = getIntent().getStringExtra("id");
		groupName = getIntent().getStringExtra("name");
		sessionId = getIntent().getStringExtra("session_id");
		userCards = (List<UserCardBean>) getIntent().getSerializableExtra("userCardList");
		// Both placeholders are built from one FriendProfile whose identifier is changed between
		// the two constructor calls.
		FriendProfile f = new FriendProfile();
		f.setSIdentifier("add_friend");
		addFriendProfile = new TIMUserProfile(f);
		f.setSIdentifier("delete_friend");
		deleteFriendProfile = new TIMUserProfile(f);
		// initViews must run before loadGroupMembers, because the member callbacks update
		// memberAdapter and memberCountView.
		initViews();

		loadGroupMembers(groupId);
	}

	/**
	 * Mode 4 starts the picker without waiting for a result. Mode 3 starts the removal picker for
	 * request 1234 and leaves out the current user. Placeholders are always skipped, and each
	 * entry carries card names where one matches.
	 */
	private void openMemberList(int mode) {
		Intent intent = new Intent(this, SelectGroupMemberActivity.class);
		intent.putExtra("mode", mode);
		ArrayList<Object> contactMember = new ArrayList<>();
		for (TIMUserProfile _m : members) {
			if (_m.equals(addFriendProfile) || _m.equals(deleteFriendProfile)) {
				continue;
			}
			if (3 == mode && UserSession.getUserId().equals(_m.getIdentifier())) {
				continue;
			}
			contactMember.add(getUserBaseInfoFromCards(_m));
		}
		intent.putExtra("list", contactMember);
		if (4 == mode) {
			startActivity(intent);
		} else if (3 == mode) {
			startActivityForResult(intent, 1234);
		}
	}
	
	/**
	 * Like deleteDiscussionMembers, it runs only for discussion sessions.
	 * TencentImManager.buildRecordMembers builds the request body from the picked map, and nothing
	 * is sent when that body is null or empty. The response is only logged.
	 */
	private void addDiscussionMembers(HashMap<String, Object> selectMap) {
		if (!sessionId.startsWith("$RecordDiscussion$")) {
			Logger.logText("updateAddMembers----!sessionId.startsWith(ConstantValue.RECORD_DISCUSSION_NAME)");
			return;
		}
		
		List<?> discussionMemberBeans = TencentImManager.buildRecordMembers(sessionId, selectMap);
		if(discussionMemberBeans==null||discussionMemberBeans.size()<1){
			return;
		}
		NetworkClient.getInstance().postObject("https://app.consult.example/v3/discussion/addDiscussionMember", object -> {
			Logger.logText(object.toString());
			ResponseMessage<Boolean> responseMessage = BeanJsonParser.parseResponseMessage(object, new TypeToken<ResponseMessage<Boolean>>() {
			}.getType());
			if ("OK".equals(responseMessage.getCode())&&"success".equals(responseMessage.getMessage())) {
				Logger.logText("添加群成员成功！！！");
			} else {
				Logger.logText("添加群成员失败！！！");
			}
		}, error -> {
			Logger.logException(error);
		}, discussionMemberBeans);
	}

	/**
	 * On success it updates the field, the stored group name and the header, so finish returns the
	 * new name. Success and error both close the dialog.
	 */
	private void modifyGroupName2(final String name, final DialogInterface dialog) {
		TIMGroupManager.getInstance().modifyGroupName(groupId, name,new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Logger.logText("错误码 = " + code + "描述 = " + desc);
				dialog.dismiss();
			}

			@Override
			public void onSuccess() {
				groupName = name;
				DbManager.getInstance().getGroupStore().updateGroupName(groupId, name);
				groupNameView.setText(name);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Dispatches by the tile's identifier: + opens the add picker, - opens the removal picker, and
	 * any other tile opens the member's details. Those details come from user cards when the list
	 * holds any, and otherwise from searchUserByIdOrPhone.
	 */
	public void onMemberClick(int position) {

		List<TIMUserProfile> data = memberAdapter.getMembers();
		if (data == null || data.size() <= position) {
			return;
		}
		TIMUserProfile timUserProfile = data.get(position);
		if ("add_friend".equals(timUserProfile.getIdentifier())) {
			// 添加群成员
			startSelectMember();
		} else if ("delete_friend".equals(timUserProfile.getIdentifier())) {
			// 删除群成员
			openMemberList(3);
		} else {
			// 查看群成员信息
			if(userCards!=null&&userCards.size()>0){
				openUserDetailFromCards(data, position);
			}else{
				openUserDetail(data.get(position));
			}
		}
	}

	/**
	 * Wraps a profile for the picker and overrides its name and nickname with a matching card's
	 * name; when several cards match, the last one with a non-empty name wins.
	 */
	private UserBaseInfoBean getUserBaseInfoFromCards(TIMUserProfile item) {
		UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean(item);
		if (userCards != null && userCards.size() > 0) {
			for (UserCardBean temp : userCards) {
				if (userBaseInfoBean.getUserId().equals(temp.getUserId())&&!StringUtils.isEmpty(temp.getName())) {
					userBaseInfoBean.setName(temp.getName());
					userBaseInfoBean.setNickName(temp.getName());
				}
			}
		}
		return userBaseInfoBean;
	}
	
	
	/**
	 * Opens the detail screen once for each card whose user id matches, and opens nothing when no
	 * card matches. A card without a face URL is given the profile's URL, which changes the shared
	 * card.
	 */
	private void openUserDetailFromCards(List<TIMUserProfile> datas,int position) {
		if(position<0||position>(datas.size()-1)){
			Logger.logText("查看群成员信息，数组越界\tdatas.size()："+datas.size()+"\tposition："+position);
			return;
		}
		TIMUserProfile targetTimUserProfile = datas.get(position);
		String targetUserId = targetTimUserProfile.getIdentifier();
		
		for (UserCardBean cardBean : userCards) {
			if(targetUserId.equals(cardBean.getUserId())){
				Intent intent = new Intent(this, UserDetailActivity.class);
				if(StringUtils.isEmpty(cardBean.getFaceUrl())){
					cardBean.setFaceUrl(targetTimUserProfile.getFaceUrl());
				}
				intent.putExtra("user", cardBean);
				intent.putExtra("userBeanType", "UserCardBean");
				startActivity(intent);
			}
		}
	}
	

	private void openUserDetail(final TIMUserProfile userProfile) {
		if (userProfile == null) {
			Logger.logText("getUserDetail ---- userProfile == null");
			return;
		}
		
		TencentImManager.searchUserByIdOrPhone(userProfile.getIdentifier(), "", new ResultCallback() {
			@Override
			public void onResult(Object o) {
				// A null result falls back to a bean built from the IM profile; a found bean that
				// lacks a head icon gets the profile's face URL.
				UserBaseInfoBean userBaseInfoBean = (UserBaseInfoBean) o;
				if (userBaseInfoBean == null) {
					Logger.logText("getUserDetail ---- userBaseInfoBean == null");
					userBaseInfoBean = new UserBaseInfoBean();
					userBaseInfoBean.setUserId(userProfile.getIdentifier());
					userBaseInfoBean.setName(userProfile.getNickName());
					userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
				}else{
					if(StringUtils.isEmpty(userBaseInfoBean.getHeadIconUrl())){
						userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
					}
				}
				Intent intent = new Intent(GroupInfoActivity.this, UserDetailActivity.class);
				intent.putExtra("user", userBaseInfoBean);
				intent.putExtra("userBeanType", "UserBaseInfoBean");
				startActivity(intent);
			}

			@Override
			public void onResult(String retMsg) {
				Logger.logText("searchNewFriends ---- " + retMsg);

			}
		});
	}

	/**
	 * Extends the shared card list only when it already holds cards, so a null or empty list stays
	 * that way and member clicks keep using searchUserByIdOrPhone. Unrecognised types are ignored.
	 */
	private void addUserCard(Object object) {
		if (userCards != null && userCards.size() > 0) {
			if (object instanceof OrgFriendBean) {
				userCards.add(new UserCardBean((OrgFriendBean) object));
			} else if (object instanceof UserBaseInfoBean) {
				userCards.add(new UserCardBean((UserBaseInfoBean) object));
			} else if (object instanceof ExpertBean) {
				userCards.add(new UserCardBean((ExpertBean) object));
			}

		}
	}
	
	/**
	 * Asks the IM group for one member's info and shows that member's name card, or the profile's
	 * nickname when the card is empty. On error or an empty result the text view is left
	 * unchanged. The view is set from the asynchronous callback.
	 */
	public static void showNameCard(final TextView tv, final TIMUserProfile item,String groupId) {
		String identify = item.getIdentifier();
		
		List<String> identifyAsList = new ArrayList<String>();
		identifyAsList.add(identify);
		
		TIMGroupManager.getInstance().getGroupMembersInfo(groupId, identifyAsList, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int code, String desc) {
				Logger.logText("setGroupNameCard----错误码 = " + code + "描述 = " + desc);
			}
			@Override
			public void onSuccess(List<TIMGroupMemberInfo> data) {
				if(data!=null&&data.size()>=1){
					String cardName = data.get(0).getNameCard();
					if(StringUtils.isEmpty(cardName)){
						UiHelper.setTextViewText(tv, item.getNickName());		
					}else{
						UiHelper.setTextViewText(tv, cardName);		
					}
				}
			}
		});
		
	}

	/**
	 * Grid adapter over its own copy of the member list; getMembers exposes that copy, so clicks
	 * resolve against what the grid shows.
	 */
	private static class MemberAdapter extends BaseListAdapter2<TIMUserProfile> {

		private List<UserCardBean>  userCards;
		/**
		 * Reassigned on every bindView call, so they hold only the views of the row bound last.
		 */
		ImageView headView;
		TextView nameView;
		
		void setUserCards(List<UserCardBean> userCards) {
			this.userCards = userCards;
		}

		MemberAdapter(Context context, List<TIMUserProfile> data, int resLayout) {
			super(context, data, resLayout);
			items = new ArrayList<TIMUserProfile>(data);
		}

		// 超过40个时只保留前38个成员，再把+号和-号放回末尾
		@Override
		public int getCount() {
			int size = items.size();
			if (size > 40) {
				TIMUserProfile add = items.get(size - 1);
				TIMUserProfile delete = items.get(size - 2);
				// Removes size-38 entries from the end after saving the last two. For example, 45
				// items keep 38, then the two saved entries are re-appended in their original
				// order, giving 40. A list of 40 or fewer is left as is, so later calls change
				// nothing.
				for (int i = 38; i < size; i++) {
					items.remove(items.size() - 1);
				}
				items.add(delete);
				items.add(add);
			}
			return super.getCount();
		}

		@Override
		public void bindView(CommonHolder c, TIMUserProfile item) {

			headView = (ImageView) c.findView(R.id.iv_group_member_head);
			nameView = (TextView) c.findView(R.id.tv_group_member_name);
			
			if ("add_friend".equals(item.getIdentifier())) {
				UiHelper.loadImageWithPlaceholder("err", headView, R.drawable.annet_chat_add);
				nameView.setVisibility(View.INVISIBLE);
			} else if ("delete_friend".equals(item.getIdentifier())) {

				UiHelper.loadImageWithPlaceholder("err", headView, R.drawable.annet_chat_delete);
				nameView.setVisibility(View.INVISIBLE);
			} else {
				nameView.setVisibility(View.VISIBLE);
				
				
				String targetId =item.getIdentifier();
				String targetName =item.getNickName();
				
				// 先刷新名称
				if (userCards != null) {
					for (UserCardBean curr : userCards) {
						if(curr!=null&&targetId.equals(curr.getUserId())){
							targetName = curr.getName();
						}
					}
					
					// An empty name falls back to the user id, so a member with no matching card
					// and no nickname shows its id.
					targetName = !StringUtils.isEmpty(targetName)?targetName:targetId;
					UiHelper.setTextViewText(nameView, targetName);		
				} else {
					showNameCard(nameView,item,sessionId);
				}
				String headIconUrl = item.getFaceUrl();
				// Members without a face URL get the default avatar drawable.
				if(StringUtils.isEmpty(headIconUrl)) {
					Logger.logText("显示----DRAWABLE默认头像----"+headIconUrl);
					UiHelper.loadImageWithPlaceholder("err", headView, R.drawable.annet_chat_male);
				}else{
					UiHelper.loadImageWithPlaceholder(item.getFaceUrl(), headView, R.drawable.annet_chat_male);
				}
			}
		}

		public List<TIMUserProfile> getMembers() {
			
			return items;
		}

		/**
		 * items was created as a separate list in the constructor, so clearing it does not empty
		 * the caller's members list before addAll copies from it.
		 */
		@Override
		public void updateData(List<TIMUserProfile> data) {
			items.clear();
			items.addAll(data);
			notifyDataSetChanged();
		}
	}

}
