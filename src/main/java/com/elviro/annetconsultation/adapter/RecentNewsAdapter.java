package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.PcAuthorizeDao;
import com.elviro.annetconsultation.database.PushMsgStore;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.NineGridImageView.NineGridImageAdapter;
import com.elviro.annetconsultation.view.NineGridImageView.NineGridImageView;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 最新消息Adapter.
 */
public class RecentNewsAdapter extends SwipeMenuAdapter<RecentNewsAdapter.RecentNewsViewHolder> {

    /**
     * 会话列表.
     */
    private List<RecentItem> items;

    /**
     * 会话与其头像列表的映射.
     */
    private HashMap<String, List<String>> faceUrlsBySession;

    /**
     * 点击事件监听.
     */
    private OnItemClickListener clickListener;

    /**
     * Set by the constructor and handed to every holder on bind; showUnreadCount uses it for
     * drawables and loadMemberFaces posts the refresh through it, so it must not be null.
     */
    private MainActivity activity;

    /**
     * 构造函数.
     *
     * @param items    会话列表
     * @param activity 主Activity对象
     */
    public RecentNewsAdapter(List<RecentItem> items, MainActivity activity) {
        // Face-list cache keyed by session id, shared by all holders and filled lazily while
        // binding, so a row's faces may show up only on a later bind.
        this.faceUrlsBySession = new HashMap<>();
        this.activity = activity;
        this.items = items;
        // Stable ids here are only the position (see getItemId), so an id follows the slot, not
        // the session, when the list is reordered.
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty; onBindViewHolder still assumes a non-null list once
        // there are items.
        return (items == null) ? 0 : items.size();
    }

    /**
     * 设置item点击事件处理.
     *
     * @param clickListener 监听
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news, parent, false);
        return v;
    }

    @Override
    public RecentNewsViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new RecentNewsViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecentNewsViewHolder holder, int pos) {
        // The activity is set before bindItem because showUnreadCount, reached from bindItem,
        // reads it.
        holder.setActivity(activity);
        holder.bindItem(items.get(pos));
        holder.setClickListener(this.clickListener);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so inserting or moving items changes the ids of every later
        // row.
        return position;
    }

    /**
     * Rows are dispatched by session id prefix into push, system and normal chat bindings; every
     * branch fills faceUrlsBySession before the face grid is set.
     */
    class RecentNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * 未读消息数量.
         */
        private TextView newNumText;

        /**
         * 未读消息图标.
         */
        private ImageView newTipImage;

        /**
         * 内容.
         */
        private TextView contentText;

        /**
         * 名称.
         */
        private TextView nameText;

        /**
         * 创建时间.
         */
        private TextView timeText;

        /**
         * 头像.
         */
        private NineGridImageView faceGrid;

        OnItemClickListener clickListener;

        private MainActivity activity;

        /**
         * 构造函数.
         *
         * @param itemView rootView
         */
        RecentNewsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.newNumText = itemView.findViewById(R.id.tv_newnum);
            this.contentText = itemView.findViewById(R.id.tv_news_content);
            this.faceGrid = itemView.findViewById(R.id.ngiv_user_face);
            this.newTipImage = itemView.findViewById(R.id.iv_new_tip);
            this.nameText = itemView.findViewById(R.id.tv_name);
            this.timeText = itemView.findViewById(R.id.tv_time);
        }

        /**
         * 绑定推送消息.
         *
         * @param recentItem 会话
         */
        private void bindPushItem(RecentItem recentItem) {
            // Session id, name and message are trimmed without a null check, so a push item needs
            // all three to be non-null.
            String type_id = recentItem.getSessionId().trim();
            String session_name = recentItem.getName().trim();
            String message = recentItem.getMessage().trim();

            // 头像处理
            if (type_id.contains("AnnetPush") || type_id.contains("AnnetPC")) {
                List<String> modelFaceList = new ArrayList<>();
                modelFaceList.add(type_id);
                faceUrlsBySession.put(type_id, modelFaceList);
            }

            UiHelper.setTextViewText(this.nameText, session_name);
            UiHelper.setTextViewText(this.contentText, message);

            // 时间
            SimpleDateFormat formatter = new SimpleDateFormat(StringUtils.getStringResource(R.string.m_d_date));
            Date curDate = new Date(recentItem.getTime());
            String str = formatter.format(curDate);
            UiHelper.setTextViewText(this.timeText, str);

            PushMsgStore pushMsgStore = DbManager.getInstance().getPushMsgStore();
            PcAuthorizeDao pcAuthorizeDao = DbManager.getInstance().getContactStore();
            // This compares the untrimmed session id, while the PC branches below compare the
            // trimmed one.
            if ("AnnetPushCirticalValues".equals(recentItem.getSessionId())) {
                // Push rows show only a dot for unread messages; showNewTip always hides the count
                // text.
                int num = pushMsgStore.countUnreadByType(0);
                showNewTip(newTipImage, num, newNumText);
            } else if ("AnnetPushMedicalInsurance".equals(recentItem.getSessionId())) {
                int num = pushMsgStore.countUnreadByType(1);
                showNewTip(newTipImage, num, newNumText);
            } else if ("AnnetPCAuthorizeRequest".equals(type_id)) {
                // PC authorize rows show a numeric badge instead; request and respond counts come
                // from type 1 and type 2.
                int num = pcAuthorizeDao.getUnreadCount(1);
                showUnreadCount(this.newNumText, num, this.newTipImage);
            } else if ("AnnetPCAuthorizeRespond".equals(type_id)) {
                int num = pcAuthorizeDao.getUnreadCount(2);
                showUnreadCount(this.newNumText, num, this.newTipImage);
            }
        }

        /**
         * 绑定普通消息.
         *
         * @param recentItem 会话
         */
        private void bindNormalItem(RecentItem recentItem) {
            MessageDao messageDao = DbManager.getInstance().getSessionStore();
            // 名字
            String session_name = recentItem.getName();
            // With no display name the session id is shown instead.
            if (StringUtils.isEmpty(session_name)) {
                session_name = recentItem.getSessionId();
            }

            // Session type codes 1 and 4 get group faces fetched from the IM service; all other
            // types use the item's own head icon.
            int type = StringUtils.getSessionTypeCode(recentItem.getSessionId());
            switch (type) {
                case 1:
                case 4:
                    loadGroupFaces(recentItem.getSessionId());
                    break;
                default:
                    cacheHeadIcon(recentItem);
                    break;
            }

            // This one session id gets a fixed name from resources in place of its stored name.
            if ("200061".equals(recentItem.getSessionId())) {
                UiHelper.setTextViewText(this.nameText, StringUtils.getStringResource(R.string.annet_anan));
            } else {
                UiHelper.setTextViewText(this.nameText, session_name);
            }

            // 未读信息
            int num = messageDao.getNewCount(recentItem.getSessionId());
            showUnreadCount(this.newNumText, num, this.newTipImage);

            // 设置内容
            this.contentText.setText(Html.fromHtml(recentItem.getMessage()));

            // 设置时间
            SimpleDateFormat formatter = new SimpleDateFormat(StringUtils.getStringResource(R.string.m_d_date));
            Date curDate = new Date(recentItem.getTime());
            String str = formatter.format(curDate);
            this.timeText.setText(str);
        }

        /**
         * Stores a one-element face list for the session and replaces any earlier entry on every
         * bind; an empty URL becomes the personal default marker.
         */
        private void cacheHeadIcon(RecentItem recentItem){
            // 设置头像
            String faceUrl = recentItem.getHeadIconUrl();
            String session_id = recentItem.getSessionId();
            List<String> personFaceList = new ArrayList<>();
            if (StringUtils.isEmpty(faceUrl)) {
                faceUrl = "PersonalDefaultFace";
                personFaceList.add(faceUrl);
            } else {
                personFaceList.add(faceUrl);
            }
            faceUrlsBySession.put(session_id, personFaceList);
        }
        /**
         * 绑定系统消息.
         *
         * @param recentItem 会话
         */
        private void bindSystemItem(RecentItem recentItem) {
            // The trimmed session id is the cache key; bindItem reads the cache with the untrimmed
            // id, so both match only when the id has no surrounding spaces.
            String type_id = recentItem.getSessionId().trim();
            String message = recentItem.getMessage().trim();
            String session_name = StringUtils.getStringResource(R.string.system_notice_msg_str);

            UiHelper.setTextViewText(this.nameText, session_name);

            UiHelper.setTextViewText(this.contentText, message);

            SimpleDateFormat formatter = new SimpleDateFormat(StringUtils.getStringResource(R.string.m_d_date));
            Date curDate = new Date(recentItem.getTime());
            String str = formatter.format(curDate);
            UiHelper.setTextViewText(this.timeText, str);

            // The system face is stored only once; later binds keep whatever list is already
            // cached.
            if (!faceUrlsBySession.containsKey(type_id)) {
                List<String> systemFaceList = new ArrayList<>();
                systemFaceList.add("SystemDefaultFace");
                faceUrlsBySession.put(type_id, systemFaceList);
            }

            // 不显示未读消息数量
            int new_news = DbManager.getInstance().getSessionStore().getNewCount(type_id);
            showNewTip(this.newTipImage, new_news, this.newNumText);
        }


        @Override
        public void onClick(View v) {
            if (this.clickListener != null) {
                // The adapter position is -1 (NO_POSITION) if the row is clicked during a layout
                // change, and the listener gets that value unchanged.
                this.clickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * 设置点击监听.
         *
         * @param onRecentItemClickListener 监听
         */
        public void setClickListener(OnItemClickListener onRecentItemClickListener) {
            this.clickListener = onRecentItemClickListener;
        }

        /**
         * 绑定数据.
         *
         * @param recentItem info
         */
        public void bindItem(RecentItem recentItem) {
            String type_id = recentItem.getSessionId();
            // Push sessions are matched by substring, so any id containing one of these markers
            // takes the push branch, ahead of the system check.
            if (type_id.contains("AnnetPush") || type_id.contains(StringUtils.getStringResource(R.string.annet_push_id)) || type_id.contains("AnnetPC")) {
                bindPushItem(recentItem);
            } else if ("ANNETMONITOR".equals(type_id)) {
                bindSystemItem(recentItem);
            } else {
                bindNormalItem(recentItem);
            }

            // 设置image view的adapter
            faceGrid.setAdapter(imageAdapter);
            if (faceUrlsBySession.containsKey(type_id)) {
                faceGrid.setImagesData(faceUrlsBySession.get(type_id));
            } else {
                // A session with no cached faces gets one empty entry, which onDisplayImage draws
                // as the default male face.
                List<String> faces = new ArrayList<>();
                faces.add("");
                faceGrid.setImagesData(faces);
            }
        }

        /**
         * 显示new提示.
         *
         * @param isShow   提示图标
         * @param fromView 未读数量文本
         * @param newnews  数量
         */
        private void showNewTip(ImageView isShow, int newnews, TextView fromView) {
            // Hides the count text outright; this style only marks that unread items exist.
            isShow.setVisibility(newnews > 0 ? View.VISIBLE : View.GONE);
            fromView.setVisibility(View.GONE);
        }

        /**
         * 显示未读消息数量.
         *
         * @param newsNumText   文本
         * @param newsNum       数量
         * @param newMessageTip 图标
         */
        private void showUnreadCount(TextView newsNumText, int newsNum, ImageView newMessageTip) {
            // The tip icon is hidden so that a recycled row never shows both styles.
            newMessageTip.setVisibility(View.GONE);
            if (newsNum <= 0) {
                // INVISIBLE rather than GONE keeps the badge's space in the layout when there is
                // nothing unread.
                newsNumText.setVisibility(View.INVISIBLE);
            } else {
                newsNumText.setVisibility(View.VISIBLE);
                String unreadCount = String.valueOf(newsNum);
                if (newsNum < 10) {
                    newsNumText.setBackground(activity.getResources().getDrawable(R.drawable.news_num1));
                } else {
                    newsNumText.setBackground(activity.getResources().getDrawable(R.drawable.news_num2));
                    if (newsNum > 99) {
                        newsNumText.setBackground(activity.getResources().getDrawable(R.drawable.news_num3));
                        unreadCount = "99+";
                    }
                }

                newsNumText.setText(unreadCount);
            }
        }

        /**
         * 解析群头像.
         *
         * @param groupId 群Id
         */
        private void loadGroupFaces(String groupId) {
            if (StringUtils.isEmpty(groupId)) {
                Logger.logText("群组ID为空！");
                return;
            }

            // A real face list ends the work here; only the lone "GroupDefaultFace" marker
            // triggers another fetch.
            if (faceUrlsBySession.containsKey(groupId)) {
                if (faceUrlsBySession.get(groupId) != null) {
                    List<String> curCache = faceUrlsBySession.get(groupId);
                    if (!(curCache.size() == 1 && "GroupDefaultFace".equals(curCache.get(0)))) {
                        return;
                    }
                }
            }

            List<String> curCache = new ArrayList<>();
            curCache.add("GroupDefaultFace");
            faceUrlsBySession.put(groupId, curCache);

            // 获取群信息
            TencentImManager.fetchGroupDetail(groupId);

            // 获取群成员信息
            TencentImManager.fetchGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    // An empty or null member list leaves the default group face in place.
                    if (timGroupMemberInfos != null && timGroupMemberInfos.size() > 0) {
                        final List<String> members4Face = new ArrayList<>(timGroupMemberInfos.size());
                        for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                            members4Face.add(timGroupMemberInfo.getUser());
                        }

                        loadMemberFaces(members4Face, groupId);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    Logger.logErrorCode(i, s);
                }
            });
        }

        /**
         * 下载成员头像.
         *
         * @param members4Face 成员列表
         * @param groupId      组ID
         */
        private void loadMemberFaces(List<String> members4Face, final String groupId) {
            TIMFriendshipManager.getInstance().getUsersProfile(members4Face, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    final List<String> curCache = new ArrayList<>();
                    for (TIMUserProfile timUserProfile : timUserProfiles) {
                        // The check runs before adding, so at most 5 faces are kept, e.g. a
                        // 9-member group stores the first 5 with a non-null URL.
                        if (curCache.size() > 4) {
                            break;
                        }
                        if (timUserProfile != null && timUserProfile.getFaceUrl() != null) {
                            curCache.add(timUserProfile.getFaceUrl());
                        }
                    }

                    // If no member has a face URL, the default marker is stored again, so the next
                    // bind fetches again.
                    if (curCache.size() <= 0) {
                        curCache.add("GroupDefaultFace");
                    }

                    faceUrlsBySession.put(groupId, curCache);
                    // The whole list is refreshed because the row for this group is not tracked by
                    // position.
                    activity.runOnUiThread(RecentNewsAdapter.this::notifyDataSetChanged);
                }

                @Override
                public void onError(int i, String s) {
                    Logger.logText("错误码 = " + i + "描述 = " + s);
                }
            });
        }

        /**
         * 头像适配器.
         */
        private NineGridImageAdapter imageAdapter = new NineGridImageAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String faceResUrl) {
                // 群头像
                if ("GroupDefaultFace".equals(faceResUrl)) {
                    imageView.setImageResource(R.drawable.annet_contacts_groups);
                } else if (StringUtils.isEmpty(faceResUrl)) {
                    imageView.setImageResource(R.drawable.annet_chat_male);
                } else if ("AnnetPushCirticalValues".equals(faceResUrl)) {
                    imageView.setImageResource(R.drawable.annet_message_flask);
                } else if ("AnnetPushMedicalInsurance".equals(faceResUrl)) {
                    imageView.setImageResource(R.drawable.annet_message_clock);
                } else if ("AnnetPCAuthorizeRequest".equals(faceResUrl)) {
                    imageView.setImageResource(R.drawable.annet_message_wrench);
                } else if ("AnnetPCAuthorizeRespond".equals(faceResUrl)) {
                    imageView.setImageResource(R.drawable.annet_message_wrench);
                } else if ("SystemDefaultFace".equals(faceResUrl)) {
                    imageView.setImageResource(R.drawable.ic_chat_system);
                } else if ("PersonalDefaultFace".equals(faceResUrl)) {
                    imageView.setImageResource(R.drawable.annet_chat_male);
                } else {
                    UiHelper.loadImage(faceResUrl, imageView);
                }
            }
        };

        public void setActivity(MainActivity activity) {
            this.activity = activity;
        }
    }
}
