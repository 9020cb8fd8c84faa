/*
 * Full-screen dialog listing rows of a title and a value. In edit mode each value is an EditText
 * whose text is written back into the values array, and the commit button is enabled while at
 * least one value is non-empty. In read mode values are plain text and row taps go to the host.
 * Both commit and taps reach the host only if the host activity implements SimpleEditListListener.
 * setData must run before the view is created; initViews then calls updateData, which copies the
 * values into a new array sized to the titles.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

public class SimpleEditListDialogFragment extends BaseFullScreenDialogFragment {

    private View rootView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private Button commitButton;
    private RecyclerView.Adapter adapter;
    /**
     * One title per row; values is index-matched to it, and the row count comes from titles.
     */
    private ArrayList<String> titles;
    private boolean editMode = true;
    private String dialogTitle;
    protected String[] values;
    /**
     * Set only from setData's entryId in this class and passed unchanged to both listener
     * callbacks.
     */
    protected int selectedIndex ;

    public interface SimpleEditListListener {

        void onCommit(String[] values, int selectedIndex);

        void onItemClick(int position,int selectedIndex);
    }

    /**
     * Commit reaches the host, and the dialog closes, only when the activity implements the
     * listener; otherwise pressing the button changes nothing.
     */
    private void onCommit() {
        if (getActivity() != null) {
            if (getActivity() instanceof SimpleEditListListener) {
                ((SimpleEditListListener) getActivity()).onCommit(values,selectedIndex);
                dismiss();
            }
        }


    }

    public SimpleEditListDialogFragment() {
    }

    /**
     * Returns the Fragment type, so callers cast to this class to call setData.
     */
    public static Fragment newInstance() {
        Fragment fragment = new SimpleEditListDialogFragment();
        return fragment;
    }

    /**
     * Enabled as soon as one value is non-empty by StringUtils.isEmpty. Example: {"", null, "3"}
     * enables the button, {"", null} disables it, and a null array disables it.
     */
    private void updateCommitButton() {
        if (values == null) {
            commitButton.setEnabled(false);
            return;
        }
        boolean flag = false;
        for (String v : values) {
            if (!StringUtils.isEmpty(v)) {
                flag = true;
                break;
            }
        }
        commitButton.setEnabled(flag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews runs once; a reused root view is detached from its old parent first, since a
        // View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragmen_simple_edit_list_base, container, false);
            initViews(rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected void initViews(View root) {
        closeButton = (ImageView) root.findViewById(R.id.iv_close);
        closeButton.setOnClickListener((view) -> dismiss());
        TextView viewById = (TextView) root.findViewById(R.id.tv_title);
        // The title shows only if setData was called before the view was created.
        if (dialogTitle != null) {
            viewById.setText(dialogTitle);
        }
        recyclerView = (RecycleEmptyView) root.findViewById(R.id.rv_list);
        commitButton = (Button) root.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener((view -> {
            onCommit();
        }));
        adapter = new EditListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Because updateData copies into a new array, edits change this fragment's copy, not the
        // array given to setData, and onCommit returns the copy.
        updateData(titles, values);
    }

    public void setData(ArrayList<String> titles, String[] values, String title, boolean isEdit, int entryId) {
        this.titles = titles;
        this.values = values;
        this.selectedIndex = entryId;
        this.dialogTitle = title;
        this.editMode = isEdit;
    }

    /**
     * Titles are taken as given, and values are copied into a new array with one slot per title.
     * Example: 3 titles with {"a","b","c","d"} give {"a","b","c"}, while {"a"} gives {"a", null,
     * null}.
     */
    public void updateData(ArrayList<String> titles, String[] values) {
        // With null or empty titles the current data is kept and the rows are only rebound.
        if (titles == null || titles.size() <= 0) {
        } else {
            this.titles = titles;
            this.values = new String[this.titles.size()];
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    if (i >= this.values.length) break;
                    this.values[i] = values[i];
                }
            }
        }
        // adapter is created in initViews, so this must not be called before the view exists.
        adapter.notifyDataSetChanged();
    }

    public void updateValue(String value, int index) {
        // Indexes past the end are ignored; index must not be negative.
        if (values != null && values.length > index) {
            values[index] = value;
            adapter.notifyItemChanged(index);
        }
    }

    class EditListAdapter extends RecyclerView.Adapter<EditListAdapter.EditItemHolder> {

        @Override
        public void onBindViewHolder(@NonNull EditItemHolder holder, int position) {
            // The tag must be set before the setText calls below, because setText fires the row's
            // text watcher, which writes to values at the tagged index; on a first bind an unset
            // tag would fail to unbox.
            holder.itemView.setTag(position);
            holder.titleView.setText(titles.get(position));
            // This setText triggers the watcher, which writes the same value back and re-evaluates
            // the commit button, so binding alone keeps the button state current.
            holder.editText.setText(values[position]);
            holder.contentView.setText(values[position]);
            // Both views get the value; editMode only decides which one is visible.
            if (editMode) {
                holder.contentView.setVisibility(View.GONE);
                holder.editText.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.editText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return titles == null ? 0 : titles.size();
        }

        @NonNull
        @Override
        public EditItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_edit, parent, false);
            return new EditItemHolder(view);
        }

        class EditItemHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView contentView;
            private EditText editText;

            public EditItemHolder(View itemView) {
                super(itemView);
                // Taps are reported only in read mode, with the tapped row from the tag and the
                // unchanged selectedIndex.
                itemView.setOnClickListener((view)->{
                    if(editMode == false){
                        if (getActivity() != null) {
                            if (getActivity() instanceof SimpleEditListListener) {
                                ((SimpleEditListListener) getActivity()).onItemClick((Integer) view.getTag(),selectedIndex);
                            }


                    }

                }});
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                editText = (EditText) itemView.findViewById(R.id.tv_edit_content);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The tag gives the row index at the time of the change, so a recycled
                        // holder writes to the row it currently shows.
                        values[(int) itemView.getTag()] = s.toString();
                        updateCommitButton();

                    }
                });
            }
        }
    }
}
