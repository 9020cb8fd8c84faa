/*
 * Runs the hospital search screen. It listens to the query box, clear icon, done button and result
 * list. Qualifying text is URL-encoded and posted to a remote search endpoint. The parsed reply
 * either refills the shared hospitals list or empties it, and a tapped row is returned to the
 * caller as the activity result. bindViews must be called before setupAdapter or any listener
 * fires, since every handler uses the fields it fills in.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.adapter.NetHospitalAdapter;
import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchNetHospitalPresenterImpl extends BasePresenter<SearchNetHospitalView>
		implements SearchNetHospitalPresenter, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText mEtSearch;
	private ImageView mIvCancelSearch;
	private TextView mTvDone;
	private ListView mLvHospital;
	private NetHospitalAdapter adapter;
	/**
	 * The adapter's backing list. It is refilled in place and never replaced, so
	 * notifyDataSetChanged sees every change.
	 */
	private List<NetHospltalBean> hospitals = new ArrayList<>();
	/** Number of the most recently sent search; replies to older searches are ignored. */
	private int searchSeq;
	private SearchNetHospitalActivity activity;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		final String input = s.toString();
		// The clear icon shows for any non-empty text, even when no search is sent.
		if (input.length() > 0) {
			mIvCancelSearch.setVisibility(View.VISIBLE);

			// A request is sent only for two or more characters that pass
			// StringUtils.isChineseStart. Shorter or non-matching input leaves the last results on
			// screen.
			if (input.length() >= 2 && StringUtils.isChineseStart(input)) {
				searchHospital(input);
			}
		} else {
			mIvCancelSearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		final int viewID = view.getId();
		switch (viewID) {
			case R.id.iv_clear_search:
				// Emptying the box re-enters afterTextChanged, which hides the clear icon; the
				// list keeps its last results.
				mEtSearch.setText("");
				break;
			case R.id.tv_search_ok:
				// Done finishes without calling setResult, so the caller gets Android's default
				// cancelled result.
				activity.finish();
				break;
			default:

				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the same list the adapter shows, so a row maps straight to its bean.
		NetHospltalBean hospltalBean = hospitals.get(position);
		Intent retIntent = new Intent();
		retIntent.putExtra("hospital", hospltalBean);
		// Result code 1 carries the chosen bean under the "hospital" extra.
		activity.setResult(1, retIntent);
		activity.finish();
	}

	public void bindViews(SearchNetHospitalActivity activity) {
		this.activity = activity;
		mEtSearch = activity.findViewById(R.id.et_search_hospital);
		mIvCancelSearch = activity.findViewById(R.id.iv_clear_search);
		mTvDone = activity.findViewById(R.id.tv_search_ok);
		mLvHospital = activity.findViewById(R.id.lv_search_hospital);

		mEtSearch.addTextChangedListener(this);
		mIvCancelSearch.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
		mLvHospital.setOnItemClickListener(this);
	}

	public void setupAdapter() {
		if (adapter == null) {
			// Built only once; later calls reuse the adapter already attached to the list.
			adapter = new NetHospitalAdapter(activity, hospitals, R.layout.item_search_hospital);
			mLvHospital.setAdapter(adapter);
		}
	}

	private void searchHospital(String input) {
		try {
			// Encoding first keeps non-ASCII text valid as the last path segment of the URL.
			String encode_input = URLEncoder.encode(input, "utf-8");
			final int seq = ++searchSeq;
			String url = "https://service.example/v3/hospital/searchHospital/" + encode_input;
			NetworkClient.getInstance().postJson(url, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject obj) {
					Logger.logClassMessage(SearchActivity.class, obj.toString());
					Type type = new TypeToken<ResponseMessage<List<NetHospltalBean>>>() {
					}.getType();
					ResponseMessage<List<NetHospltalBean>> ret = BeanJsonParser.parseResponseMessage(obj, type);
					// Success needs both code "OK" and message "success"; any other reply empties
					// and hides the list.
					if (seq != searchSeq) {
						// A newer search was sent after this one, so this reply no longer matches the box.
					} else if (ret.getCode().equals("OK") && "success".equals(ret.getMessage())) {
						List<NetHospltalBean> beans = ret.getData();
						showHospitals(beans);
					} else {
						onSearchFailed(ret.getMessage());
					}
					DialogUtils.dismissProgressDialog();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.logClassException(SearchNetHospitalPresenterImpl.class, error);
					if (seq != searchSeq) {
						return;
					}
					// Transport errors take the same path as a rejected reply: the list is emptied
					// and hidden.
					onSearchFailed(error.getMessage());
				}
			});

		} catch (Exception e) {
			// Any exception from encoding or issuing the request is only printed, so the list
			// stays as it was.
			e.printStackTrace();
		}
	}

	private void showHospitals(List<NetHospltalBean> beans) {
		mLvHospital.setVisibility(View.VISIBLE);
		// Clearing before adding replaces the previous results instead of appending to them.
		hospitals.clear();
		hospitals.addAll(beans);
		adapter.notifyDataSetChanged();
	}

	private void onSearchFailed(String message) {
		mLvHospital.setVisibility(View.GONE);
		hospitals.clear();
		adapter.notifyDataSetChanged();
		Logger.logClassMessage(SearchNetHospitalPresenterImpl.class, "searchHospitalFail ---- message ---- " + message);
	}
}
