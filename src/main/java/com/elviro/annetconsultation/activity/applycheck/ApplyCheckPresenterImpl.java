/*
 * Works with a check-appointment service through three calls: loading check items for a hospital
 * id by GET, and saving or cancelling an order by posting it as a JSON body. A response counts as
 * success only when its code is "0" and its message is "success". Dates are read and written with
 * the pattern yyyy-MM-dd HH:mm:ss. The save and cancel callbacks dismiss the DialogUtils progress
 * dialog on their success, failure and error paths.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.ApplyCheckOrder;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class ApplyCheckPresenterImpl extends BasePresenter<ApplyCheckView> implements ApplyCheckPresenter {
	public void loadCheckItems(String hosId) {
		// The hospital id is appended as the last path segment of the URL.
		String url = "http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/medicalOrder/getMedicalOrderList/" + hosId;
		NetworkClient.getInstance().getJson(url, response -> {
			if (view == null) return;
			Logger.logText(response.toString());
			Type itemType = new CheckItemListType().getType();
			// Parses the raw response text with a Gson set to the date pattern, so that CheckItem
			// date fields written in that format can be read.
			ResponseMessage<List<CheckItem>> message = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			                                                            .create().fromJson(response.toString(), itemType);

			// A failed response sends null to the view, just like a network error does, so
			// showCheckItems has to accept null.
			if (!message.getCode().equals("0") || !message.getMessage().equals("success")) {
				Logger.logText("加载检查项目失败");
				view.showCheckItems(null);
				return;
			}
			List<CheckItem> checkItems = message.getData();
			view.showCheckItems(checkItems);
		}, error -> {
			Logger.logText("加载检查项目失败" + String.valueOf(error));
			if (view != null) {
				view.showCheckItems(null);
			}
		});
	}

	public void saveOrder(ApplyCheckOrder order) {
		order.getFinOprOrderRecord();
		order.getMetOprApplyFromLog();
		// The order is serialised with the same date pattern and passed as the request body, the
		// last argument of postJsonBody.
		String orderJson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(order, ApplyCheckOrder.class);
		String url = "http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/medicalAppointment/add";
		NetworkClient.getInstance().postJsonBody(url, response -> {
			if (view == null) return;
			Logger.logText(response.toString());
			ResponseMessage<Object> message = BeanJsonParser
					.parseResponseMessage(response, new SaveResultType().getType());
			if (!message.getCode().equals("0") || !message.getMessage().equals("success")) {
				// On a rejected save, the server's own message text is shown.
				view.showMessage(message.getMessage());
			} else {
				view.showSaveSuccess(order);
			}
			DialogUtils.dismissProgressDialog();
		}, error -> {
			DialogUtils.dismissProgressDialog();
			Logger.logException(error);
			if (view != null) {
				// A network error while saving shows an empty message string.
				view.showMessage("");
			}
		},orderJson);
	}

	public void cancelOrder(ApplyCheckOrder order) {
		String orderJson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(order, ApplyCheckOrder.class);
		String url = "http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/medicalAppointment/cancelAppointment";
		NetworkClient.getInstance().postJsonBody(url, response -> {
			if (view == null) return;
			Logger.logText(response.toString());
			ResponseMessage<Object> message = BeanJsonParser
					.parseResponseMessage(response, new CancelResultType().getType());
			if (!message.getCode().equals("0") || !message.getMessage().equals("success")) {
				// A failed cancel hands back the order's record along with the server message. On
				// a network error, the VolleyError message is passed instead.
				view.showCancelFailed(order.getFinOprOrderRecord(), message.getMessage());
			} else {
				view.showCancelSuccess();
			}
			DialogUtils.dismissProgressDialog();
		}, error -> {
			DialogUtils.dismissProgressDialog();
			Logger.logText("取消预约失败："+error.toString());
			if (view != null) {
				view.showCancelFailed(order.getFinOprOrderRecord(), error.getMessage());
			}
		}, orderJson);
	}
}
