/*
 * Loads the frequency list by posting to a fixed endpoint through the shared NetworkClient, then
 * routes the outcome to the view. A response counts as success only when its code is "OK" and its
 * message is "success". Any other response, or a network error, makes the view show the built-in
 * defaults. Every callback skips the view when it is null.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AdviceFrequencySelectPresenterImpl extends BasePresenter<AdviceFrequencySelectView> implements AdviceFrequencySelectPresenter {

	public void loadFrequencies() {
		NetworkClient client = NetworkClient.getInstance();
		String url = "https://app.consultation.example/v3/doctorAdvice/findAllFrequency";
		client.postJson(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.logText(response.toString());
				// The anonymous TypeToken subclass captures the full generic type, so the parser
				// can build a list of AdviceFrequencyBean inside the message.
				Type listType = new TypeToken<ResponseMessage<List<AdviceFrequencyBean>>>(){}.getType();
				ResponseMessage<List<AdviceFrequencyBean>> message = BeanJsonParser.parseResponseMessage(response, listType);
				// Both checks must pass. For example, code "OK" with any message other than
				// "success" falls through to the defaults.
				if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
					List<AdviceFrequencyBean> adviceFrequencyBeans = message.getData();
					if (view != null) {
						view.showFrequencies(adviceFrequencyBeans);
					}
				} else {
					if (view != null) {
						view.showDefaultFrequencies();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (view != null) {
					view.showDefaultFrequencies();
				}
				// The error is logged after the view has already been switched to the defaults.
				Logger.logException(error);
			}
		});
	}
}
