/*
 * Screen for looking up ICD-10 entries by name. It shows recent and hot search words as tag grids,
 * sends typed text of two or more characters to ICD10PresenterImpl, and swaps the tag area for a
 * result list when hits come back. The presenter answers through the ICD10View methods, which
 * refill the shared lists icdResults, historyWords and hotWords in place and then notify the
 * adapter that wraps each list. Tapping a tag puts its word in the search box, and that edit
 * starts a search through afterTextChanged. Tapping a result returns its name to the caller as the
 * "ICD10" extra and closes the screen.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.adapter.ICDResultAdapter;
import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SearchICD10Activity extends MVPBaseActivity<ICD10View, ICD10PresenterImpl>
        implements ICD10View, View.OnClickListener, TagFlowLayout.OnTagClickListener, TextWatcher,
        AdapterView.OnItemClickListener
{
    //搜索ICD10集合
    private List<ICDBean> icdResults = new ArrayList<>();
    //历史记录数据集合
    private List<String> historyWords = new ArrayList<>();
    //热门搜索数据集合
    private List<String> hotWords = new ArrayList<>();
    /**
     * Used by both tag adapters to build their cells, so it must be set in initViews before either
     * grid is given an adapter.
     */
    private LayoutInflater inflater;
    private ScrollView scrollView;
    private EditText searchEdit;
    private TextView searchCancelView, lastLeftTitle, lastRightTitle, hotLeftTitle, hotRightTitle;
    private ImageView clearSearchIcon, lastSearchIcon;
    private LinearLayout lastSearchLayout, hotSearchLayout;
    private TagFlowLayout lastSearchFlowLayout, hotFlowLayout;
    private ListView resultListView;
    private ICDResultAdapter resultAdapter;
    //流式布局适配器
    private TagAdapter<String> historyAdapter = new TagAdapter<String>(historyWords)
    {
        @Override
        protected View getView(ViewGroup parent, int position, String keyWord)
        {
            // Inflating against the parent without attaching gives the view layout params, which
            // setTagWidth needs in order to resize the cell.
            TextView flowView = (TextView) inflater.inflate(R.layout.tag_item, parent, false);
            setTagWidth(flowView);
            flowView.setText(keyWord);
            return flowView;
        }
    };
    //热门搜索词
    private TagAdapter<String> hotAdapter = new TagAdapter<String>(hotWords)
    {
        @Override
        protected View getView(ViewGroup parent, int position, String keyWord)
        {
            // Rendered the same way as the history tags, so both grids get cells a quarter of the
            // screen wide.
            TextView flowView = (TextView) inflater.inflate(R.layout.tag_item, parent, false);
            setTagWidth(flowView);
            flowView.setText(keyWord);
            return flowView;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_icd10);
        // Views must be found before initAdapters runs, because the presenter callbacks and the
        // result adapter touch them.
        initViews();
        initAdapters();
    }

    private void initViews(){
        inflater = LayoutInflater.from(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView_icd_search);
        searchCancelView = (TextView) findViewById(R.id.tv_search_cancel);
        resultListView = (ListView) findViewById(R.id.lv_search_list);
        clearSearchIcon = (ImageView) findViewById(R.id.iv_clear_search);
        searchEdit = (EditText) findViewById(R.id.et_search_icd10);
        LinearLayout iclNoContext = (LinearLayout) findViewById(R.id.ll_no_context);
        // 最近搜索
        lastSearchLayout = (LinearLayout) findViewById(R.id.include_last_search);
        lastSearchIcon = (ImageView) lastSearchLayout.findViewById(R.id.iv_icd_icon);
        lastLeftTitle = (TextView) lastSearchLayout.findViewById(R.id.tv_tag_left_title);
        lastRightTitle = (TextView) lastSearchLayout.findViewById(R.id.tv_tag_right_title);
        lastSearchFlowLayout = (TagFlowLayout) lastSearchLayout.findViewById(R.id.tag_flow_layout);
        // historyAdapter wraps historyWords directly, so the grid reflects whatever that list
        // holds at the next notifyDataChanged.
        lastSearchFlowLayout.setAdapter(historyAdapter);
        // Both sections include the same layout, so their flow layouts share one id. This string
        // tag is what onTagClick uses to tell the two grids apart.
        lastSearchFlowLayout.setTag("tag_last_flow_layout");
        lastSearchFlowLayout.setOnTagClickListener(this);
        lastSearchIcon.setImageResource(R.drawable.annet_icon_history);
        lastLeftTitle.setText("近期搜索");
        lastRightTitle.setText("清除");
        // The two right-hand titles also share one id, and onClick uses this tag to tell them
        // apart.
        lastRightTitle.setTag("tv_last_tag_right_title");
        lastRightTitle.setOnClickListener(this);
        lastRightTitle.setVisibility(View.GONE);
        //热门搜索
        hotSearchLayout = (LinearLayout) findViewById(R.id.include_hot_search);
        ImageView hotIcon = (ImageView) hotSearchLayout.findViewById(R.id.iv_icd_icon);
        hotLeftTitle = (TextView) hotSearchLayout.findViewById(R.id.tv_tag_left_title);
        hotRightTitle = (TextView) hotSearchLayout.findViewById(R.id.tv_tag_right_title);
        hotFlowLayout = (TagFlowLayout) hotSearchLayout.findViewById(R.id.tag_flow_layout);
        hotFlowLayout.setAdapter(hotAdapter);
        hotFlowLayout.setTag("tag_hot_flow_layout");
        hotFlowLayout.setOnTagClickListener(this);
        hotIcon.setImageResource(R.drawable.annet_icon_hot);
        hotLeftTitle.setText("热门搜索");
        hotRightTitle.setText("换一批");
        hotRightTitle.setTag("tv_hot_tag_right_title");
        hotRightTitle.setOnClickListener(this);
        hotRightTitle.setVisibility(View.GONE);
        //添加事件监听
        clearSearchIcon.setOnClickListener(this);
        searchCancelView.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        resultListView.setOnItemClickListener(this);
    }

    private void initAdapters()
    {
        // The hot words request goes over the network and its result arrives later through
        // showHotWords or showHotWordsError. The history is read locally and reaches
        // showHistoryWords before this method returns.
        presenter.loadHotWords();        //加载热门搜索
        presenter.loadHistory();        //加载历史记录
        historyAdapter.notifyDataChanged();                    //刷新历史记录
        hotAdapter.notifyDataChanged();                        //刷新热门搜索

        // The result adapter is created only once and keeps a reference to icdResults, so later
        // clear and addAll calls appear after notifyDataSetChanged.
        if (resultAdapter == null)
        {
            resultAdapter = new ICDResultAdapter(this, icdResults, R.layout.item_icd10);
            resultListView.setAdapter(resultAdapter);
        }
    }

    /**
     * 加载热门搜索词
     */
    @Override
    public void showHotWords(List<String> words)
    {
        // The list is refilled rather than replaced because hotAdapter holds this same list
        // object.
        hotWords.clear();
        hotWords.addAll(words);
        hotAdapter.notifyDataChanged();
    }

    @Override
    public void showSearchResults(List<ICDBean> icdBeans)
    {
        //更新搜索列表
        icdResults.clear();
        // A null or empty result hides the list and brings back the tag area with recent and hot
        // words.
        if (icdBeans != null && icdBeans.size() > 0)
        {
            icdResults.addAll(icdBeans);
            scrollView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }
        else
        {
            scrollView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchError(String errorMsg)
    {
        ToastUtils.showShortToast(errorMsg);
        //更新搜索列表
        icdResults.clear();
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoHistory()
    {

    }

    /**
     * 更新搜索历史记录
     *
     * @param words
     */
    @Override
    public void showHistoryWords(List<String> words)
    {
        // The list is refilled in place for historyAdapter. With no words, the whole recent-search
        // section is hidden.
        historyWords.clear();
        if(words != null && words.size() > 0) {
            historyWords.addAll(words);
            lastSearchLayout.setVisibility(View.VISIBLE);
        }else {
            lastSearchLayout.setVisibility(View.GONE);
        }
        historyAdapter.notifyDataChanged();
    }

    @Override
    public void showHotWordsError(String errorMsg)
    {
        //失败时 清空热门搜索列表
        ToastUtils.showShortToast(errorMsg);
        hotWords.clear();
        hotAdapter.notifyDataChanged();
    }

    /**
     * Sets a tag cell's width to a quarter of the display width; a 1080-pixel-wide display gives
     * 1080 / 4 = 270-pixel cells.
     */
    private void setTagWidth(TextView flowView)
    {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int flowViewWidth = width / 4;
        ViewGroup.LayoutParams layoutParams = flowView.getLayoutParams();
        layoutParams.width = flowViewWidth;
        flowView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view)
    {
        // Views are matched by id, so the two right-hand titles reach the same case and are
        // separated there by their tags.
        switch (view.getId())
        {
            case R.id.iv_clear_search://清空输入内容
                searchEdit.setText("");
                break;
            case R.id.tv_search_cancel://取消搜索

                finish();
                break;
            case R.id.tv_tag_right_title://1.标签流式布局标题栏清除，2.换一批
                if ("tv_last_tag_right_title".equals(view.getTag())){
                    //清除搜索历史
                    Logger.logClassMessage(SearchICD10Activity.class, "onClick ---- 清除");
                } else if("tv_hot_tag_right_title".equals(view.getTag())){
                    //更新热门搜索词
                    Logger.logClassMessage(SearchICD10Activity.class, "onClick ---- 换一批");
                }
                break;
        }
    }

    @Override
    public void onTagClick(ViewGroup parent, View view, int position)
    {
        // The parent's string tag picks which list the position indexes, because each grid is
        // backed by its own list.
        if ("tag_last_flow_layout".equals(parent.getTag())){
            String tagStr = historyWords.get(position);
            //显示在搜索框中
            searchEdit.setText(tagStr);
            // setText has already triggered afterTextChanged, so a tapped word of two or more
            // characters is searched at once. The selection is set after the text so the cursor
            // lands at its end.
            searchEdit.setSelection(tagStr.length()); //光标移到最后
        } else if ("tag_hot_flow_layout".equals(parent.getTag())){
            String tagStr = hotWords.get(position);
            //显示在搜索框中
            searchEdit.setText(tagStr);
            searchEdit.setSelection(tagStr.length()); //光标移到最后
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // An empty box shows the clear icon hidden and restores the tag area. For example, one
        // character such as "a" only shows the clear icon, while "ab" also sends a search.
        String word = s.toString();
        if (word.length() > 0)
        {
            clearSearchIcon.setVisibility(View.VISIBLE);
            //有输入内容时搜索ICD编码
            if (word.length() >= 2)
            {
                // Each edit that leaves two or more characters sends its own request, and the
                // results are shown through showSearchResults when they return.
                presenter.searchIcd10(word);
            }
        }
        else
        {
            //隐藏清空按钮
            clearSearchIcon.setVisibility(View.GONE);
            //显示历史
            scrollView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            // The recent-search section is shown here only when it has words.
            lastSearchLayout.setVisibility(historyWords.isEmpty() ? View.GONE : View.VISIBLE);   //显示默认历史记录
        }
    }

    /**
     * listView点击事件 获取结果回传到上一页面
     *
     * @param adapterView
     * @param view
     * @param pos
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
    {
        // pos indexes icdResults directly, the same list the result adapter displays.
        ICDBean icdBean = icdResults.get(pos);
        if (icdBean == null)
        {
            Logger.logClassMessage(SearchICD10Activity.class, "onItemClick ---- icdBean == null");
            return;
        }
        String icd10Str = icdBean.getName();
        if (StringUtils.isEmpty(icd10Str))
        {
            Logger.logClassMessage(SearchICD10Activity.class, "onItemClick ---- StringUtil.StringisEmpty(icd10Str)");
            return;
        }
        // The name goes back to whichever activity started this one for a result. A null entry or
        // an empty name leaves the screen open.
        Intent intent = new Intent(this, ApplyReferralActivity.class);
        intent.putExtra("ICD10", icd10Str);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
