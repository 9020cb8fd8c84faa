/*
 * Shows a list of IT news paper issues fetched from the server and opens the tapped issue in a web
 * view. onCreate builds the header and binds a NewsAdapter to the shared timeBeans list, then
 * registerReceivers runs a RequestTask. Its callback parses the response data as JSON into
 * ITnewTimeBean items and replaces the list contents, so the adapter must exist before the request
 * returns. Tapping a row passes that item's paper URL and title to X5WebViewActivity.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.NewsAdapter;
import com.elviro.annetconsultation.bean.ITnewTimeBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算机时代新闻报纸列表
 */
public class ITNewTimesActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

    /** 请求码 */
    private static final int METHOD_ITNEWSTIMES = 10901;

    private ListView listView;
    /**
     * The adapter holds this same list instance, so new data is copied into it with clear and
     * addAll rather than by assigning a new list, which the adapter would not see.
     */
    private List<ITnewTimeBean> timeBeans = new ArrayList<ITnewTimeBean>();
    private NewsAdapter adapter;

    /** 加载数据 */
    private void registerReceivers() {
        // Both arrays are empty, so the request is told apart only by METHOD_ITNEWSTIMES.
        String[] methodName = new String[] { };
        String[] params = new String[] { };

        new RequestTask<Object>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtils.showWaitingDialog(ITNewTimesActivity.this);
            }

            @Override
            protected void onPostExecute(String requestResult) {
                // The response is parsed before the wait dialog is dismissed, and the dialog is
                // dismissed whatever the parse result is.
                RequestNetDataBean netDataBean = BeanJsonParser.parseRequestNetDataBean(requestResult);

                DialogUtils.dismissProgressDialog();
                // On a null bean or a failed status the list keeps its previous items and nothing
                // is shown to the user.
                if(netDataBean != null && netDataBean.checkRequestSucces()){
                    String data = netDataBean.getData();
                    List<ITnewTimeBean> tempList = null;
                    Gson gson = new Gson();
                    // Malformed JSON is only printed; tempList stays null and the early return
                    // below keeps the old rows.
                    try {
                        tempList = gson.fromJson(data,new TypeToken<List<ITnewTimeBean>>(){}.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (tempList == null) {
                        return;
                    }
                    timeBeans.clear();
                    timeBeans.addAll(tempList);
                    // Rows refresh only after this call, because the list was changed underneath
                    // the adapter.
                    adapter.notifyDataSetChanged();
                    int size = tempList.size();
                    Logger.logClassMessage(ITNewTimesActivity.class,size + "");
                }
            }
        }.executeProxy(METHOD_ITNEWSTIMES,methodName,params);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initHeadViews();
        findViewById(R.id.il_basehead).setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.tab_findingpage_itnew_times));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_itnew_times);
        listView.setOnItemClickListener(this);
        adapter = new NewsAdapter(this,timeBeans,R.layout.item_itnew_time_list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itnew_times);
        initView();
        registerReceivers();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks from other views fall through and do nothing.
        switch (v.getId()){
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps past the end of the data; with 3 items only positions 0 to 2 pass.
        if(position > timeBeans.size() - 1) return;

        ITnewTimeBean bean = timeBeans.get(position);
        if(bean != null){
            String paperUrl = bean.getPaperUrl();
            String paperTitle = bean.getPaperTitle();
            // URL and title are passed on as stored, even when they are empty.
            X5WebViewActivity.start(ITNewTimesActivity.this,paperUrl,paperTitle);
        }
    }
}
