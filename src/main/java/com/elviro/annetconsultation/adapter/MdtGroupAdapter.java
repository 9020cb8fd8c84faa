/*
 * Binds group chat rows, each showing the group's trimmed name, its description and a nine-grid
 * image view. A new NineGridImageAdapter is attached on every bind. Its onDisplayImage loads the
 * built-in group drawable for an empty url or the "groupImg" marker, and otherwise loads the url
 * with a placeholder. The image data set here is always a one-element list holding "groupImg".
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.MdtGroupInfo;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.NineGridImageView.NineGridImageAdapter;
import com.elviro.annetconsultation.view.NineGridImageView.NineGridImageView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class MdtGroupAdapter extends BaseListAdapter2<MdtGroupInfo> {
    public MdtGroupAdapter(Context context, List<MdtGroupInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, MdtGroupInfo item) {
        // A null item returns before any view is touched, leaving the reused row as it was.
        if (item == null) {
            return;
        }
        // Empty name or description clears the text of a recycled row.
        if (!StringUtils.isEmpty(item.getName())) {
            holder.setText(R.id.tv_group_chat_title, item.getName().trim());
        } else {
            holder.setText(R.id.tv_group_chat_title, "");
        }
        if (!StringUtils.isEmpty(item.getDesc())) {
            holder.setText(R.id.tv_group_chat_desc, item.getDesc().trim());
        } else {
            holder.setText(R.id.tv_group_chat_desc, "");
        }
        NineGridImageView nineGridImageView = (NineGridImageView) holder.findView(R.id.ngiv_group_chat);
        // Created anew on each bind. It keeps no per-row state, so each instance behaves the same.
        nineGridImageView.setAdapter(new NineGridImageAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String url) {
                if (StringUtils.isEmpty(url)) {
                    UiHelper.loadResImage(imageView, R.drawable.annet_contacts_groups);
                } else if ("groupImg".equals(url)) {
                    UiHelper.loadResImage(imageView, R.drawable.annet_contacts_groups);
                } else {
                    UiHelper.loadImageWithPlaceholder(url, imageView, R.drawable.annet_chat_male);
                }
            }
        });
        // Rebuilt per bind. Its single marker entry sends onDisplayImage down the group drawable
        // branch.
        ArrayList<String> sourceList = new ArrayList();
        sourceList.add("groupImg");
        nineGridImageView.setImagesData(sourceList);
    }
}
