/*
 * Shows a full-screen dialog with two single-choice tag groups, one for advice type and one for
 * advice state, and passes the chosen pair to the host through FilterListener. onAttach takes the
 * host as the listener. onCreateView builds the view once, and initViews fills the default tags,
 * restores any condition given through setFilterCondition, and attaches the adapters and click
 * handlers. Tag clicks only change the select flags in typeTags and stateTags and redraw the tags.
 * The reset button selects the "全部" tag in each group, and the confirm button reads the flags,
 * calls the listener and closes the dialog.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdviceFragment extends BaseFullScreenDialogFragment {

    /**
     * Cached after the first onCreateView, so initViews and the default tags run only once per
     * fragment instance, and later showings reuse the same tag state.
     */
    private View rootView;
    /**
     * Assigned in initViews before the adapters are attached, because both getView implementations
     * inflate through it.
     */
    private LayoutInflater inflater;
    public FilterListener listener;
    /**
     * Declared before the adapters because field initializers run in order, and each adapter is
     * built around this same list object; the lists are filled later in initViews.
     */
    public List<TagStateBean> typeTags = new ArrayList<>();
    public List<TagStateBean> stateTags = new ArrayList<>();

    /**
     * Set by setFilterCondition and read only by restoreSelection, which runs only while the view
     * is first built.
     */
    private String typeFilter;
    private String stateFilter;

    private TagFlowLayout.OnTagClickListener typeClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public void onTagClick(ViewGroup parent, View view, int position) {
            // Reads the old flag before clearing the group. Clicking a selected tag therefore
            // turns it off and leaves the group with no selection, while clicking another tag
            // moves the single selection to it.
            Boolean select = typeTags.get(position).isSelect();
            clearSelection(typeTags);
            typeTags.get(position).setSelect(!select);
            typeAdapter.notifyDataChanged();
        }
    };

    private TagFlowLayout.OnTagClickListener stateClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public void onTagClick(ViewGroup parent, View view, int position) {
            Boolean select = stateTags.get(position).isSelect();
            clearSelection(stateTags);
            stateTags.get(position).setSelect(!select);
            stateAdapter.notifyDataChanged();
        }
    };

    /**
     * Renders each tag as a text view a quarter of the screen wide, styled by its select flag; the
     * state adapter below works the same way over stateTags.
     */
    private TagAdapter typeAdapter = new TagAdapter<TagStateBean>(typeTags) {
        @Override
        public void notifyDataChanged() {
            super.notifyDataChanged();
        }

        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean bean) {
            TextView textView = (TextView) inflater.inflate(R.layout.tag_advice_item, parent, false);
            adjustTagWidth(textView);
            textView.setText(bean.getTagStr());
            setTagStyle(textView, bean.isSelect());
            return textView;
        }
    };

    private TagAdapter stateAdapter = new TagAdapter<TagStateBean>(stateTags) {
        @Override
        public void notifyDataChanged() {
            super.notifyDataChanged();
        }

        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean bean) {
            TextView textView = (TextView) inflater.inflate(R.layout.tag_advice_item, parent, false);
            adjustTagWidth(textView);
            textView.setText(bean.getTagStr());
            setTagStyle(textView, bean.isSelect());
            return textView;
        }
    };

    /**
     * The click handlers keep at most one tag selected per group, so each loop yields that tag's
     * text, or an empty string when nothing in the group is selected. The listener must have been
     * set by onAttach before the confirm button can reach this method.
     */
    private void applyFilter() {
        String forderType="";
        String state="";
        for (TagStateBean bean : typeTags) {
            if (bean.isSelect()) {
                forderType = bean.getTagStr();
            }
        }
        for (TagStateBean bean : stateTags) {
            if (bean.isSelect()) {
                state = bean.getTagStr();
            }
        }
        listener.onFilterSelected(forderType,state);
        dismiss();
    }

    /**
     * Selects only the "全部" tags in both groups and redraws them; it does not call the listener,
     * so nothing is applied until the confirm button is pressed.
     */
    private void resetSelection() {
        for (TagStateBean bean : typeTags) {
            if(bean.getTagStr().equals("全部")){
                bean.setSelect(true);
            }else {
                bean.setSelect(false);
            }
        }
        for (TagStateBean bean : stateTags) {
            if(bean.getTagStr().equals("全部")){
                bean.setSelect(true);
            }else {
                bean.setSelect(false);
            }
        }
        typeAdapter.notifyDataChanged();
        stateAdapter.notifyDataChanged();
    }

    private void restoreSelection() {
        // Restoring needs both conditions. If either is null or empty, the defaults from initViews
        // stay as they are. When a condition matches no tag text, every tag in that group ends up
        // unselected.
        if (StringUtils.isEmpty(stateFilter) || StringUtils.isEmpty(typeFilter)) {
            return;
        }
        for (TagStateBean bean : typeTags) {
            if (bean.getTagStr().equals(typeFilter)) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
        for (TagStateBean bean : stateTags) {
            if (bean.getTagStr().equals(stateFilter)) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
    }

    private void clearSelection(List<TagStateBean> tags) {
        for (TagStateBean bean : tags) {
            bean.setSelect(false);
        }
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.tv_filter_reset).setOnClickListener(v -> resetSelection());
        rootView.findViewById(R.id.tv_filter_ok).setOnClickListener(v -> applyFilter());

        inflater = LayoutInflater.from(getActivity());
        TagFlowLayout typeList = (TagFlowLayout) rootView.findViewById(R.id.tag_flow_type_layout);
        TagFlowLayout stateList = (TagFlowLayout) rootView.findViewById(R.id.tag_flow_state_layout);

        // Defaults are added only to an empty list, so lists the caller fills before the view
        // exists are kept; in the defaults, "全部" is the one preselected tag of each group.
        if (typeTags.size() == 0) {
            typeTags.add(new TagStateBean("0", "药品", false));
            typeTags.add(new TagStateBean("0", "护理", false));
            typeTags.add(new TagStateBean("0", "膳食", false));
            typeTags.add(new TagStateBean("0", "检查", false));
            typeTags.add(new TagStateBean("0", "化验", false));
            typeTags.add(new TagStateBean("0", "治疗", false));
            typeTags.add(new TagStateBean("0", "收费", false));
            typeTags.add(new TagStateBean("0", "退药", false));
            typeTags.add(new TagStateBean("0",  "全部", true));
        }

        if (stateTags.size() == 0) {
            stateTags.add(new TagStateBean("0", "有效", false));
            stateTags.add(new TagStateBean("0",  "待审", false));
            stateTags.add(new TagStateBean("0",  "已停", false));
            stateTags.add(new TagStateBean("0",  "全部", true));
        }

        // Runs before setAdapter so that the first drawing already shows the restored selection.
        restoreSelection();
        typeList.setAdapter(typeAdapter);
        typeList.setTag("type");
        stateList.setAdapter(stateAdapter);
        stateList.setTag("state");

        typeList.setOnTagClickListener(typeClickListener);
        stateList.setOnTagClickListener(stateClickListener);
    }

    /**
     * Only has an effect if called before the view is first created, because restoreSelection is
     * reached only from initViews.
     */
    public void setFilterCondition(String typeFilter, String stateFilter) {
        this.typeFilter = typeFilter;
        this.stateFilter = stateFilter;
    }

    /**
     * 在操作过程中，把选择的结果返回给宿主Activity，其宿主Activity去实现此接口
     */
    public interface FilterListener {
        public void onFilterSelected(String forderType, String state);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // The host context must implement FilterListener; otherwise the cast fails and
            // attaching throws a ClassCastException whose message starts with the context's text.
            listener = (FilterListener) activity;
        } catch (ClassCastException e) {
            //回调接口实现类不存在
            throw new ClassCastException(activity.toString() + "Mush implement OnFragmentSelectedListener ");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_advice_conversation, container, false);
            initViews(rootView);
            initData();
        }
        return rootView;
    }

    private void initData() {

    }

    private void adjustTagWidth(TextView child) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Each tag gets a quarter of the display width whatever its text length; for example, a
        // display 1080 pixels wide gives tags 270 pixels wide.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.width = width / 4;
        child.setLayoutParams(params);
    }

    private void setTagStyle(TextView child, boolean select) {
        // Selected tags get the select shape and white text, and other tags get the unselect shape
        // and gray text; both lookups use the fragment's context, so the fragment must be
        // attached.
        if (child == null) {
            return;
        }
        if (select) {
            child.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_search_criteria_select));
            child.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            child.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_search_criteria_unselect));
            child.setTextColor(ContextCompat.getColor(getContext(), R.color.common_font_gray));
        }
    }
}
