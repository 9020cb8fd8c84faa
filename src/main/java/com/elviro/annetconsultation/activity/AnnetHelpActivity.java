/*
 * Lists help topics fetched from a remote guide endpoint, opens a tapped topic in WebViewActivity,
 * and opens ChatActivity with a fixed session from a separate row. The adapter is bound to
 * helpItems before the request goes out. The response handler refills that same list and notifies
 * the adapter, so rows appear only after a reply whose code is "OK" and whose message is
 * "success". Any other reply, or a network error, shows the same fixed toast and leaves the list
 * as it was.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.activity.searchicd10.ICD10PresenterImpl;
import com.elviro.annetconsultation.adapter.HelpItemAdapter;
import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnnetHelpActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView helpListView;
    private LinearLayout chatEntryLayout;

    /**
     * Initialised at declaration, so the adapter and onItemClick see a non-null list before any
     * reply arrives.
     */
    private List<HelpItemBean> helpItems = new ArrayList<>();
    private HelpItemAdapter helpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annet_help);
        initViews();
        registerReceivers();
    }

    private void registerReceivers() {
        // The adapter is created once and bound before the request, so a reply only has to refill
        // helpItems and notify.
        if (helpAdapter == null) {
            helpAdapter = new HelpItemAdapter(this, helpItems, R.layout.item_annet_help);
            helpListView.setAdapter(helpAdapter);
        }

        String helpUrl = "https://app.consult-service.example/v3/guide/userGuide";
        NetworkClient.getInstance().postJson(helpUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DialogUtils.dismissProgressDialog();
                // The anonymous TypeToken subclass keeps the full generic type, letting the parser
                // build a List of HelpItemBean inside ResponseMessage.
                Type type = new TypeToken<ResponseMessage<List<HelpItemBean>>>() {
                }.getType();
                ResponseMessage message = BeanJsonParser.parseResponseMessage(jsonObject, type);
                if (message.getCode().equals("OK")) {
                    if ("success".equals(message.getMessage())) {  // 服务成功返回
                        List<HelpItemBean> helpItemBeans = (List<HelpItemBean>)message.getData();
                        // The list is cleared before adding, so a successful reply with no items
                        // empties it.
                        helpItems.clear();
                        if (helpItemBeans != null && helpItemBeans.size() > 0) {
                            helpItems.addAll(helpItemBeans);
                        }
                        helpAdapter.notifyDataSetChanged();
                    } else {
                        // The same toast text is used for every failure branch, including the
                        // network error below.
                        ToastUtils.showShortToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }
                } else {
                    ToastUtils.showShortToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are logged and the same retry toast is shown.
                Logger.logClassException(AnnetHelpActivity.class, volleyError);
                ToastUtils.showShortToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        });


    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.annet_use_help));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        helpListView = (ListView) findViewById(R.id.lv_annet_help_list);
        chatEntryLayout = (LinearLayout) findViewById(R.id.ll_annet_help_anan);

        backIcon.setOnClickListener(this);
        chatEntryLayout.setOnClickListener(this);
        helpListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            case R.id.ll_annet_help_anan:
                Intent intentAn = new Intent(AnnetHelpActivity.this, ChatActivity.class);
                intentAn.putExtra("sessionType", 0);
                intentAn.putExtra("sessionId", "200061");
                startActivity(intentAn);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes helpItems directly, which holds because the adapter displays that
        // same list.
        final HelpItemBean item = helpItems.get(position);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("TITLE", item.getTitle());
        intent.putExtra("URL", item.getUrl());
        startActivity(intent);
    }
}
