/*
 * Turns the diagnosis list and a department code into a DiagnosisData JSON body and posts it
 * through NetworkClient. The reply is parsed into a ResponseMessage, and the outcome goes to the
 * view as onCommitSuccess or onCommitFailed.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.DiagnosisData;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class DiagnosisListPresenterImpl extends BasePresenter<DiagnosisListView> implements DiagnosisListPresenter {

	public void commitDiagnoses(List<Diagnosis> diagnosis, String code) {
		// A null or empty list returns without sending a request or calling the view.
		if (diagnosis == null || diagnosis.size() < 1) return;

		// Only fields marked with @Expose are written, and dates are formatted as "yyyy-MM-dd
		// HH:mm:ss".
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation().create();
		DiagnosisData diagnosisData = new DiagnosisData(diagnosis, code);
		String diagnosisJson = gson.toJson(diagnosisData, DiagnosisData.class);

		NetworkClient.getInstance().postJsonBody("http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/diagnose/add",
			response -> {
				// If the view has detached before the reply arrives, the response is dropped
				// without being logged or parsed.
				if (view == null) return; //view层
				Logger.logText(response.toString());

				ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage
					(response, new ResponseMessageTypeToken().getType());
				// Success requires both code "0" and message "success"; any other pair is reported
				// as a failure.
				if (responseMessage.getCode().equals("0") && responseMessage.getMessage().equals("success")) {
					view.onCommitSuccess();
				} else {
					view.onCommitFailed();
				}
			},
			error -> {
				// The error is logged even when the view has detached.
				Logger.parseNetworkError(error);
				if (view == null) return;
				view.onCommitFailed();
			},
			diagnosisJson);
	}
}
