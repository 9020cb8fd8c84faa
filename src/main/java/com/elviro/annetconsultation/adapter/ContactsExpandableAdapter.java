/*
 * Backs an expandable contacts list. Groups are section labels, and the children of each group are
 * UserBaseInfoBean rows found in childrenMap under that group's label string. getGroupView and
 * getChildView inflate and fill the rows, and each child row gets a ChildClickListener. In
 * selection mode, set at construction, a tap toggles the row's selection. In normal mode, a tap
 * opens a screen chosen by reserved userId strings such as "NewFriends" or "GroupChat", and any
 * other id falls back to a user search. Selection is held both in each bean's select flag, which
 * drives the check icon, and in selectedMap keyed by userId, whose size is reported through
 * SelectionCountListener.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.DoctorUnionActivity;
import com.elviro.annetconsultation.activity.MyGroupActivity;
import com.elviro.annetconsultation.activity.NewFriendActivity;
import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Fixed at construction. It decides whether selectedMap is created and whether a row tap
     * toggles selection or navigates.
     */
    private boolean selectionMode = false;// 普通模式or选择模式
    /**
     * When true, picking a new row first clears selectedMap and the select flag of every other
     * bean in all groups, so the map then holds just the tapped id.
     */
    private boolean selectAll = false;//是否单选
    private List<String> groups;
    /**
     * Keyed by the label strings held in groups, so the two must be updated together. A label with
     * no entry counts as zero children.
     */
    private Map<String, List<UserBaseInfoBean>> childrenMap;
    /**
     * 选中用户
     */
    private LinkedHashMap<String,Object> selectedMap;
    /**
     * Optional. After each toggle in selection mode it receives the new selectedMap size.
     */
    private SelectionCountListener selectCountListener;

    /**
     * 搜索用户
     */
    private void searchNetFriend(final UserBaseInfoBean bean){
        // A null bean is only logged, and no detail screen opens.
        if (bean == null){
            Logger.logClassMessage(ContactsExpandableAdapter.class,"searchNetFriend ---- bean == null");
            return;
        }

        String userId = bean.getUserId();
        String mobile = bean.getPhone();
        // Whatever StringUtils.isEmpty treats as empty is replaced by "" before the search, so the
        // search never gets null for the phone.
        if(StringUtils.isEmpty(mobile)){
            mobile = "";
        }

        // Either callback opens UserDetailActivity with the same two extras: on success with the
        // user that was found, on failure with the bean already shown in the list.
        TencentImManager.searchUserByIdOrPhone(userId, mobile, new ResultCallback() {
            @Override
            public void onResult(Object t) {
                // 显示用户详情
                UserBaseInfoBean userInfo = (UserBaseInfoBean) t;
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("user", userInfo);
                intent.putExtra("userBeanType", "UserBaseInfoBean");
                context.startActivity(intent);
            }

            @Override
            public void onResult(String error) {
               String msg = bean.toString();
               Logger.logClassMessage(ContactsExpandableAdapter.class,"searchNewFriends ---- " + error + " ---- 直接显示互联网信息：" + msg);
               // 查询失败，显示已有信息
               Intent intent = new Intent(context, UserDetailActivity.class);
               // Failure path: the list's own bean is sent instead of a search result.
               intent.putExtra("user", bean);
               intent.putExtra("userBeanType", "UserBaseInfoBean");
               context.startActivity(intent);
            }
        });
    }


    /**
     * selectedMap is created only in selection mode. In normal mode it stays null until
     * setSelectedMap is called, so getSelectedMap returns null.
     */
    public ContactsExpandableAdapter(Context context, Map<String, List<UserBaseInfoBean>> childrenMap, List<String> groups, boolean selectionMode) {
        this.context = context;
        this.childrenMap = childrenMap;
        this.groups = groups;
        this.selectionMode = selectionMode;
        if (selectionMode){
            selectedMap = new LinkedHashMap<>();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    public List<String> getGroupList(){
        return this.groups;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change what the adapter
     * treats as selected.
     */
    public LinkedHashMap<String, Object> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Ids are plain positions and hasStableIds is false, so an id refers to whatever row currently
     * sits at that position.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public int getGroupCount() {
        // A null groups list reports zero groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    /**
     * 更新全部数据
     * @param childrenMap
     */
    public void setChildrenMap(Map<String, List<UserBaseInfoBean>> childrenMap) {
        // Only swaps the reference; the list redraws only after notifyDataSetChanged. Every label
        // in groups should have its list here.
        this.childrenMap = childrenMap;
    }

    /**
     * 更新全部数据
     * @param groups
     */
    public void setGroups(List<String> groups) {
        // Only swaps the reference; the list redraws only after notifyDataSetChanged.
        this.groups = groups;
    }

    /**
     * 设置被选中的数据
     * @param selectedMap
     */
    public void setSelectedMap(LinkedHashMap<String, Object> selectedMap) {
        // Replaces the map only. Bean select flags are not touched, and the check icons follow
        // those flags, not this map.
        this.selectedMap = selectedMap;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Maps the position to its label, then looks that label up. For example, groups ["A","B"]
        // with only "A" in childrenMap gives 0 for position 1.
        return childrenMap.get(groups.get(groupPosition)) == null ? 0 : childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the position to its label, then indexes that label's list.
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }



    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder = null;
        // A recycled view carrying a holder is reused; otherwise a new row is inflated and its
        // title view looked up.
        if (convertView != null && convertView.getTag(groupPosition) != null) {
            groupViewHolder = (GroupViewHolder) convertView.getTag(groupPosition);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_group_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(groupPosition);
        }
        // 字母设置
        String groupName = groups.get(groupPosition).trim();
        // Every branch sets visibility explicitly, because a recycled view may still be GONE from
        // an earlier "♥" group. "★" shows an up arrow, and any other label shows as trimmed text.
        if ("♥".equals(groupName)){ // 心心隐藏
            groupViewHolder.titleText.setVisibility(View.GONE);
        }else if ("★".equals(groupName)){
            groupViewHolder.titleText.setVisibility(View.VISIBLE);
            UiHelper.setTextViewText(groupViewHolder.titleText, "↑");
        }else {
            groupViewHolder.titleText.setVisibility(View.VISIBLE);
            UiHelper.setTextViewText(groupViewHolder.titleText, groupName);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder childHolder = null;

        // A recycled view carrying a holder is reused; otherwise a new row is inflated and each of
        // its views looked up once.
        if (convertView != null && convertView.getTag(childPosition) != null) {
            childHolder = (ChildViewHolder) convertView.getTag(childPosition);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_child_item, null);
            childHolder = new ChildViewHolder();

            childHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_net_friend_item); // 整条
            childHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_is_select); // 复选框
            childHolder.faceIcon = (ImageView) convertView.findViewById(R.id.iv_net_friends_face); // 头像
            childHolder.noticeIcon = (ImageView) convertView.findViewById(R.id.iv_item_new_friend_notice); // 有新好友
            childHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_net_friend_name); // 名称
            childHolder.dividerLine = convertView.findViewById(R.id.v_net_friend_lines); // 分割线
            convertView.setTag(childPosition);
        }

        // Looks up the bean the same way getChild does.
        UserBaseInfoBean bean = childrenMap.get(groups.get(groupPosition)).get(childPosition);
        String userId = bean.getUserId();
        // Placeholder rows use reserved userId strings instead of real ids, and "BlankSpace" marks
        // a spacer row.
        boolean isBlankSpace = "BlankSpace".equals(userId);
        // 头像
        if(isBlankSpace){// 空白
            // A spacer is fixed at 34dp tall and hides its avatar, name, notice badge and divider.
            ViewGroup.LayoutParams params = childHolder.itemLayout.getLayoutParams();
            params.height = DialogUtils.dpToPx(context, 34.0F);
            childHolder.itemLayout.setLayoutParams(params);
            childHolder.faceIcon.setVisibility(View.GONE); // 头像
            childHolder.nameText.setVisibility(View.GONE); // 名称
            childHolder.noticeIcon.setVisibility(View.GONE); // 新好友未读
            childHolder.dividerLine.setVisibility(View.GONE); // 分割线
        }else if("NewFriends".equals(userId)){// 新的朋友
            childHolder.faceIcon.setImageResource(R.drawable.annet_contact_new_add);
            childHolder.noticeIcon.setVisibility(bean.isNotice() ? View.VISIBLE : View.GONE);
        }else if("GroupChat".equals(userId)){// 群聊
            childHolder.faceIcon.setImageResource(R.drawable.annet_contacts_groups);
        }else if("OrgFriends".equals(userId)){// 医院好友
            childHolder.faceIcon.setImageResource(R.drawable.annet_contart_hospital_friends);
        }else if("ExpertDoctors".equals(userId)){// 专家医生
            childHolder.faceIcon.setImageResource(R.drawable.annet_contart_cec_xxhdpi);
        }else if("AnnetCustomService".equals(userId)){// 客服
            childHolder.faceIcon.setImageResource(R.drawable.annet_contart_customer_service);
        }else if("SelectConsultationMember".equals(userId)){// 选择会诊成员
            childHolder.faceIcon.setImageResource(R.drawable.annet_contacts_groups);
        }else {// 其他
            // Real contacts load their avatar from its URL, with the default image as a
            // placeholder.
            UiHelper.loadImageWithPlaceholder(bean.getHeadIconUrl(), childHolder.faceIcon, R.drawable.annet_chat_male);
        }

        // 分割线：最后一个和空白项不显示
        childHolder.dividerLine.setVisibility(!isLastChild && !isBlankSpace ? View.VISIBLE : View.GONE);

        // 名称，为空显示用户id
        String sortName = bean.getSortName().trim();
        // Falls back to the trimmed userId when sortName trims to empty. For example, a sortName
        // of "  " shows the id.
        String shwoName = StringUtils.isEmpty(sortName) ? bean.getUserId().trim() : sortName;
        UiHelper.setTextViewText(childHolder.nameText, shwoName);

        // 复选框
        childHolder.selectIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The icon follows the bean's select flag, not selectedMap, which is why the click path
        // updates both.
        childHolder.selectIcon.setImageResource(bean.isSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);

        // 点击事件
        ChildClickListener childClickListener = new ChildClickListener(bean, childHolder);
        // A new listener is attached on every bind, so the click always acts on the bean and
        // holder of the row's current position.
        childHolder.itemLayout.setOnClickListener(childClickListener);
        return convertView;
    }

    /**
     * Read at click time, so a change takes effect on the next tap.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setSelectCountListener(SelectionCountListener selectCountListener) {
        this.selectCountListener = selectCountListener;
    }

    /**
     * Holds the bean and holder from bind time, so a click can update that row's icon directly
     * without a full redraw, except on the single-pick path.
     */
    private class ChildClickListener implements View.OnClickListener{
        private UserBaseInfoBean bean;
        private ChildViewHolder holder;

        public ChildClickListener(UserBaseInfoBean bean, ChildViewHolder holder) {
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The listener is attached only to the whole-row layout, so this check matches its
            // clicks.
            if (id == R.id.ll_net_friend_item) {// 整条
                String bid = bean.getUserId();

                if(selectionMode){// 选择模式
                    // Tapping an id already in the map deselects it; any other id is added.
                    if (selectedMap.containsKey(bid)) {// 取消选择
                        selectedMap.remove(bid);
                        bean.setSelect(false);
                        holder.selectIcon.setImageResource(R.drawable.annet_check_circle_grey);
                    } else {// 点中
                        if (selectAll) {// 是否单选模式
                            // After clearing the map, every other bean's flag is reset and the
                            // list redrawn, so the other rows drop their check. Beans sharing the
                            // tapped id keep their flag.
                            selectedMap.clear();
                            for (Map.Entry<String, List<UserBaseInfoBean>> entry : childrenMap.entrySet()) {
                                List<UserBaseInfoBean> values = entry.getValue();
                                // Inside this loop the variable shadows the listener's bean field;
                                // after the loop, bean again means the tapped row.
                                for (UserBaseInfoBean bean : values) {
                                    String id1 = bean.getUserId();
                                    if (!bid.equals(id1)) {
                                        bean.setSelect(false);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                        // Keyed by userId, so two rows with the same id share one entry.
                        selectedMap.put(bid, bean);
                        bean.setSelect(true);
                        holder.selectIcon.setImageResource(R.drawable.annet_general_check_blue);
                    }

                    if(selectCountListener != null){
                        // Reports the size after the change. For example, 3 selected followed by a
                        // deselect reports 2.
                        selectCountListener.onSelectionCountChanged(selectedMap.size());
                    }
                 }else {
                    // Normal mode: a spacer does nothing, reserved ids open their own screens, and
                    // any other id goes to searchNetFriend.
                    if ("BlankSpace".equals(bid)){ // 空白
                        
                    }else if("NewFriends".equals(bid)){ // 新的朋友
                        // Marks all system messages read before opening the new-friends screen.
                        DbManager.getInstance().getSystemMsgStore().markAllRead();
                        Intent intent = new Intent(context, NewFriendActivity.class);
                        context.startActivity(intent);
                    }else if("GroupChat".equals(bid)){ // 我的群组
                        Intent intent = new Intent(context, MyGroupActivity.class);
                        context.startActivity(intent);
                    }else if("OrgFriends".equals(bid)){ // 机构好友
                        Intent intent = new Intent(context, OrgFriendActivity.class);
                        context.startActivity(intent);
                    }else if("ExpertDoctors".equals(bid)){ // 专家医生
                        Intent intent = new Intent(context, DoctorUnionActivity.class);
                        context.startActivity(intent);
                    }else if("AnnetCustomService".equals(bid)){ // 客服
                        Intent intent = new Intent(context, ChatActivity.class);
                        // Opens a chat with a fixed session id and session type 0.
                        intent.putExtra("sessionType", 0);
                        intent.putExtra("sessionId", "200061");
                        context.startActivity(intent);
                    }else if("SelectConsultationMember".equals(bid)){ // 选择会诊成员
                        LinkedHashMap<String,Object> consultationMap = new LinkedHashMap<>();
                        Intent intent = new Intent(context, ConsultationCenterListActivity.class);
                        Consultation consult = new Consultation();

                        // With no focused patient org code, only a toast is shown. The intent and
                        // map built above are discarded and nothing starts.
                        if(StringUtils.isEmpty(FocusPatientSession.getOrgCode())){
                            ToastUtils.showShortToast("请先选择病人");
                            return;
                        }

                        // The consultation carries the focused patient's org code; all flags sent
                        // are false, along with an empty selection map.
                        consult.setOrgCode(FocusPatientSession.getOrgCode());
                        intent.putExtra("isCreateGroup", false);// 是否创建群聊
                        intent.putExtra("isConsultation", false);// 是否视频会诊
                        intent.putExtra("isSingleSelect", false);// 是否单选
                        intent.putExtra("needSelect", false);
                        intent.putExtra("selectMap", consultationMap);
                        intent.putExtra("consultation", consult);
                        context.startActivity(intent);
                    }else{
                        searchNetFriend(bean);
                    }
                }
            }
        }
    }

    /**
     * 返回所有用户
     * @return
     */
    public List<UserBaseInfoBean> getAllUsers(){
        // Flattens every group's list in the iteration order of the Map passed in, including
        // reserved rows such as spacers.
        List<UserBaseInfoBean> users = new ArrayList<>();
        for (Map.Entry<String, List<UserBaseInfoBean>> entry : childrenMap.entrySet()) {
            List<UserBaseInfoBean> values = entry.getValue();
            users.addAll(values);
        }
        return  users;
    }

    // 人数统计监听器
    public interface SelectionCountListener{
        /**
         * Called with the selectedMap size after each toggle in selection mode.
         */
        void onSelectionCountChanged(int selectedCount);
    }

    /**
     * Holds the child row's views, found once when the row is inflated.
     */
    class ChildViewHolder {
        LinearLayout itemLayout; // 整条
        ImageView selectIcon; // 复选框
        ImageView faceIcon; // 头像
        TextView nameText; // 名称
        ImageView noticeIcon; // 有新好友
        View dividerLine; // 分割线
    }

    class GroupViewHolder {
        TextView titleText; // 名称
    }
}
