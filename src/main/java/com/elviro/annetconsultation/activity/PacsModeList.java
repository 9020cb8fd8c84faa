/*
 * Lists report templates for a modality and department kind and returns the chosen template's text
 * to the caller. onCreate sets up the header and list, then loadReportList requests rows for the
 * "pacsType" and "pacsKindType" extras. Each row is a [name, id] array: the name goes to the
 * adapter's list and the id into a ReportItem. Tapping a row maps its position to that id and
 * loadReport fetches the template. On an "OK" response the conclusion and report go into a result
 * intent with RESULT_OK before the activity finishes.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Description:PACS 模式选择界面
 */
public class PacsModeList extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

    private ListView listView;
    /**
     * Backed directly by reportNames, so adding names and calling notifyDataSetChanged refreshes
     * the rows.
     */
    private ArrayAdapter<String> adapter = null;

    /**
     * Both lists are appended in the same loop step, so row i in the list has its id at
     * reportItems index i.
     */
    private ArrayList<ReportItem> reportItems = new ArrayList<>();
    private ArrayList<String> reportNames = new ArrayList<>();
    
    private String conclusion = "";
    private String report = "";

    private void registerReceivers() {
        // 初始化视图
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        titleText.setText(StringUtils.getStringResource(R.string.pacs_report_mode));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        backIcon.setOnClickListener(this);
        rightIcon.setVisibility(View.GONE);
        
        listView = (ListView) findViewById(R.id.lv_pacs_mode_list);
        listView.setOnItemClickListener(this);
        adapter = new ArrayAdapter<>(CCPApplication.getInstance().getApplicationContext(),
        		R.layout.view_text_list_view, reportNames);
        listView.setAdapter(adapter);
    }

    private void loadReport(int reportId) {
    	
    	String url = "http://203.0.113.11:8080/v1/pan/findReport?reportId=" + reportId;
		NetworkClient.getInstance().getJson(url,
				response -> {
						Logger.logText(response.toString());
						// Only a parsed code equal to "OK" counts as success; any other code shows
						// a no-data toast and the screen stays open.
						if (BeanJsonParser.parseResponseMessage(response,
								new PacsModeListResultTypeToken(PacsModeList.this).getType()).getCode().equals("OK")) {
							try {
								// 在这里取出内部数据
								JSONObject jbs = response.optJSONObject("data");
								conclusion = jbs.optString("conclusion");
								report = jbs.optString("report");
					    		Intent intent = new Intent();
								intent.putExtra("conclusion", conclusion);
								intent.putExtra("report", report);
								// The caller receives both strings in onActivityResult under the
								// keys "conclusion" and "report".
								setResult(RESULT_OK, intent);
					    		finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Logger.logText("list:" + response.toString());

						} else {
							ToastUtils.showShortToast("无数据");
						}
				}, Logger::logException);
	}
    
    public void loadReportList(String modality, String deptKind) {
    	// An empty department kind skips the request and leaves the list empty; modality is not
    	// checked.
    	if (StringUtils.isEmpty(deptKind)) return;
    	reportItems.clear();
		adapter.notifyDataSetChanged();

		String url = "http://203.0.113.11:8080/v1/pan/findByModalityAndDeptKind?modality=" + modality + "&deptKind=" + deptKind;
		NetworkClient.getInstance().getJson(url,
				response -> {
						Logger.logText(response.toString());
						if (BeanJsonParser.parseResponseMessage(response,
								new PacsModeListTypeToken(PacsModeList.this).getType()).getCode().equals("OK")) {
							try {
								// 在这里取出内部数据
								JSONArray jbs = response.optJSONArray("data");
								reportItems = new ArrayList<>();
								for (int index = 0; index < jbs.length(); index++) {
									// Each element is itself an array; ["Chest CT", 12] gives the
									// row "Chest CT" with report id 12, and a missing id reads as
									// 0 through optInt.
									JSONArray rawArray = jbs.getJSONArray(index);
									ReportItem reportItem = new ReportItem(rawArray.optString(0),
											rawArray.optInt(1));
									reportNames.add(rawArray.optString(0));
									reportItems.add(reportItem);
								}
								Logger.logText(reportItems.toString());
								// UI界面的更新等相关操作
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Logger.logText("list:" + response.toString());

						} else {
							ToastUtils.showShortToast("无数据");
						}
				}, Logger::logException);
	}
    
    /**
     * Carries the report id that onItemClick passes to loadReport.
     */
    public class ReportItem {

        private int reportId = 0;
        
        public ReportItem(String reportItem, int id) {
        	reportId = id;
        }
        
        public int getReportId() {
            return reportId;
        }
    }
    
    /*
     * (non Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_basehead_back:
            finish();
            break;
        default:
            break;
        }
    }

    /*
     * (non Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacs_mode_list);

        // 初始化视图
        registerReceivers();

        loadReportList(getIntent().getStringExtra("pacsType"),
        		getIntent().getStringExtra("pacsKindType"));
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes reportItems directly, relying on the order kept in loadReportList.
        loadReport(reportItems.get(position).getReportId());
	}
}
