/*
 * RecyclerView adapter that shows each string as a padded TextView built in code and reports taps
 * by position to a GroupItemClickListener. The list and the listener are supplied through setters
 * after construction, and a null list counts as empty. Each bind stores the position as the view's
 * tag, which the click handler reads back.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.DialogUtils;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {
    private List<String> texts;

    private GroupItemClickListener clickListener;

    @Override
    public int getItemCount() {
        return (texts == null) ? 0 : texts.size();
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp is converted to pixels and applied on all four sides.
        int padding = DialogUtils.dpToPxApp(16.0F);
        view.setPadding(padding, padding, padding, padding);

        // The listener field is read at click time, so calling setClickListener after views exist
        // still takes effect.
        view.setOnClickListener(v -> {
            if (clickListener != null) {
                int position = (int) v.getTag();
                clickListener.onPositionSelected(position);
            }
        });

        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view reports its new position instead
        // of the one it was created for.
        holder.itemView.setTag(position);
        View holderView = holder.itemView;
        if (holderView instanceof TextView) {
            TextView textView = (TextView) holderView;
            // Text is set only while the position is inside the list; otherwise the view keeps
            // whatever text it showed before.
            if (texts != null && texts.size() > position) {
                UiHelper.setTextViewText(textView, texts.get(position));
            }
        }
    }

    public void setClickListener(GroupItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The RecyclerView is not notified here, so the caller must call a notify method for the new
     * list to appear.
     */
    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
