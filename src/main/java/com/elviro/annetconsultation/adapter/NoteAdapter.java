/*
 * Shows a chat-like list of notes in a RecyclerView. Notes whose message source is "1" use a
 * right-hand layout and all others use a left-hand one. Both row kinds bind the same way: the note
 * text, a timestamp that is hidden when the note follows the previous one by under three minutes,
 * and optional click and long-click callbacks on the bubble body. A long click stores the row in
 * selectedPosition before calling the listener, and it does not consume the event, so the body's
 * context menu follows. The note list is held by reference and grown by addNotes.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Layout position of the last long-clicked row. It stays 0 until the first long click, and
     * data updates do not change it.
     */
    private int selectedPosition;
    private NoteItemListener listener;
    private LayoutInflater inflater;
    /**
     * This is the caller's own list, not a copy. addNotes appends into it, so the caller sees the
     * added notes too.
     */
    private List<NoteBean> notes;

    public interface NoteItemListener {
        void onNoteClick(View view ,int  position);

        void onNoteLongClick(View view, int position);
    }

    public NoteAdapter(List<NoteBean> notes, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return notes.size() == 0 ? 0 : notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for a source of exactly "1", and type 1 is for anything else, including a null
        // source. onCreateViewHolder maps 0 to the right layout and 1 to the left.
        return !"1".equals(notes.get(position).getMsgSource()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LeftNoteViewHolder) {
            bindLeftNote((LeftNoteViewHolder) holder, position);
        } else if (holder instanceof RightNoteViewHolder) {
            bindRightNote((RightNoteViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.smart_note_right_item, parent, false);
            return new RightNoteViewHolder(view);
        } else if (viewType == 1) {
            View leftView = inflater.inflate(R.layout.smart_note_left_item, parent, false);
            return new LeftNoteViewHolder(leftView);
        }
        return null;

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
    }

    static class RightNoteViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView timestampView;
        TextView textView;
        LinearLayout bodyLayout;

        RightNoteViewHolder(View view) {
            super(view);
            timestampView = (TextView) view.findViewById(R.id.tv_note_timestamp);
            textView = (TextView) view.findViewById(R.id.tv_note_text);
            bodyLayout = (LinearLayout) view.findViewById(R.id.ll_note_body);
            // The menu is attached to the bubble body, not the whole row, so only a long press on
            // the body opens it. It has item ids 1 (copy) and 2 (delete) in group 0.
            bodyLayout.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0, 1, 0, "复制");
            menu.add(0, 2, 0, "删除");
        }
    }

    /**
     * Same fields and context menu as RightNoteViewHolder; only the layout it is inflated from
     * differs.
     */
    static class LeftNoteViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView timestampView;
        TextView textView;
        LinearLayout bodyLayout;

        LeftNoteViewHolder(View view) {
            super(view);
            timestampView = (TextView) view.findViewById(R.id.tv_note_timestamp);
            textView = (TextView) view.findViewById(R.id.tv_note_text);
            bodyLayout = (LinearLayout) view.findViewById(R.id.ll_note_body);
            bodyLayout.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0, 1, 0, "复制");
            menu.add(0, 2, 0, "删除");
        }
    }

    private void bindRightNote(RightNoteViewHolder holder, int position) {
        NoteBean note = notes.get(position);
        bindTimestamp(holder.timestampView, note, position);
        UiHelper.setTextViewText(holder.textView, note.getMsgContent());
        final LinearLayout body = holder.bodyLayout;
        setItemListeners(holder, body);
    }

    private void bindLeftNote(LeftNoteViewHolder holder, int position) {
        NoteBean note = notes.get(position);
        bindTimestamp(holder.timestampView, note, position);
        UiHelper.setTextViewText(holder.textView, note.getMsgContent());
        final LinearLayout body = holder.bodyLayout;
        setItemListeners(holder, body);
    }

    private void setItemListeners(final RecyclerView.ViewHolder holder, final LinearLayout body) {
        // Listeners are attached only if a listener was already set when this row was bound. Rows
        // bound before setOnNoteActionListener get them only when they are rebound.
        if (listener != null) {
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it reflects where the row sits when it is clicked.
                        int position =holder.getLayoutPosition();
                        listener.onNoteClick(body,position);

                }
            });
            body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    // Set before the callback so that code handling the long click, or the context
                    // menu that follows it, can read the row through getSelectedPosition.
                    setSelectedPosition(position);
                    listener.onNoteLongClick( body,position);
                    // Returning false leaves the long click unconsumed, which lets the view go on
                    // to show the context menu registered by the holder.
                    return false;
                }
            });


        }

    }

    public void setOnNoteActionListener(NoteItemListener listener) {
        this.listener = listener;
    }

    public void addNotes(List<NoteBean> ps) {
        notes.addAll(ps);
        // A full refresh rebinds every row, including the first new note, whose timestamp
        // visibility depends on the last existing one.
        notifyDataSetChanged();
    }

    private void bindTimestamp(TextView view, NoteBean note, int position) {
        String time = note.getMsgTime();
        // Long.valueOf needs a numeric string. A 13-character value is taken as milliseconds and
        // divided by 1000; any other length is used as seconds.
        Long timestamp = Long.valueOf(note.getMsgTime());
        // 13 位为毫秒时间戳，转换为秒
        if (time.length() == 13) {
            timestamp = timestamp / 1000;
        }
        UiHelper.setTextViewText(view, DateUtils.formatSmartTime(timestamp));
        int size = notes.size();
        if (size == 1) {
            view.setVisibility(View.VISIBLE);
        } else if (size >= 2) {
            // The first row always shows its time because it has no predecessor to compare with.
            if (position == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                String preTime = notes.get(position - 1).getMsgTime();
                // The previous note's time is scaled the same way, so both values are compared in
                // seconds.
                Long preTimestamp = StringUtils.parseLongOrZero(preTime);
                if (preTime != null && preTime.length() == 13) {
                    preTimestamp = preTimestamp / 1000;
                }
                // 与上一条间隔不足 3 分钟时隐藏时间
                view.setVisibility(timestamp - preTimestamp < 3 * 60 ? View.GONE : View.VISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when notes before it are added or
        // removed.
        return position;
    }


}
