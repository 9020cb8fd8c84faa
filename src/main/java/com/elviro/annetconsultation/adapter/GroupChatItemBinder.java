/*
 * Binds a group chat bean to a row: it sets the group title and fills a nine-grid image view with
 * the members' face URLs. A fresh image adapter is set on each bind. The adapter maps each string
 * either to a bundled drawable or to a remote image load. When the bean has no URLs, the grid gets
 * a single marker entry that shows the group icon.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.GroupChatItemBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.NineGridImageView.NineGridImageAdapter;
import com.elviro.annetconsultation.view.NineGridImageView.NineGridImageView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class GroupChatItemBinder extends BaseListAdapter2<GroupChatItemBean> {

    public GroupChatItemBinder(Context context, List<GroupChatItemBean> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    @Override
    public void bindView(CommonHolder holder, GroupChatItemBean groupChatItemBean) {
        if (groupChatItemBean == null) return;

        // An empty name clears the title, so a recycled row does not keep the previous title.
        if (!StringUtils.isEmpty(groupChatItemBean.getGroup_name())) {
            // The name is trimmed, so surrounding whitespace does not show in the title.
            holder.setText(R.id.tv_group_chat_title, groupChatItemBean.getGroup_name().trim());
        } else {
            holder.setText(R.id.tv_group_chat_title, "");
        }

        // findView caches the grid view, so repeated binds of a recycled row skip the tree search.
        NineGridImageView nineGridImageView = holder.findView(R.id.ngiv_group_chat);

        // "groupImg" is a marker that only this method adds for an empty list; it is drawn as the
        // group icon. An empty URL shows the male avatar, and any other URL loads remotely with
        // that avatar as placeholder.
        NineGridImageAdapter<String> adapter = new NineGridImageAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String url) {
                if (StringUtils.isEmpty(url)) {
                    UiHelper.loadResImage(imageView, R.drawable.annet_chat_male);
                } else if ("groupImg".equals(url)) {
                    UiHelper.loadResImage(imageView, R.drawable.annet_contacts_groups);
                } else {
                    UiHelper.loadImageWithPlaceholder(url, imageView, R.drawable.annet_chat_male);
                }
            }
        };
        nineGridImageView.setAdapter(adapter);

        // For example, a bean with three URLs shows three faces. A null or empty list becomes the
        // one-item list ["groupImg"], which renders one group icon.
        if (groupChatItemBean.getHttpFaceUrlList() != null && groupChatItemBean.getHttpFaceUrlList().size() > 0) {
            nineGridImageView.setImagesData(groupChatItemBean.getHttpFaceUrlList());
        } else {
            List<String> urls = new ArrayList<>();
            urls.add("groupImg");
            nineGridImageView.setImagesData(urls);
        }
    }
}
