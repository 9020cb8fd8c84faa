/*
 * Base activity whose ConcernHelper follows or unfollows a patient. toggleConcern reads the
 * patient's concerned flag: "0" goes straight to updateConcern, any other non-empty value first
 * asks for confirmation, and an empty value does nothing. updateConcern runs
 * CdsOperationService.bindPatient in a RequestTask background step. When that returns "0", it
 * shows a toast and broadcasts patientListAction so patient lists can reload.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.CdsOperationService;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

public class PatientBaseActivity extends BaseActivity{
	/**
	 * Action of the broadcast sent after a successful change; subclasses can reassign it.
	 */
	protected String patientListAction = "INIT_PATIENT_LIST";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * An inner class, so it can call the enclosing activity's sendBroadcast and read its
	 * patientListAction.
	 */
	public class ConcernHelper{
		private void showCancelConcernDialog(final ImageView ivCollect,final PatientBean patient,Context context) {
			CommonDialog.Builder builder = new CommonDialog.Builder(context);
			builder.setLayout(R.layout.view_base_dialog);
			builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
				dialog.dismiss();
				updateConcern(ivCollect, patient, false);
			});
			builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
			builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
			builder.setMessage(StringUtils.getStringResource(R.string.confirm_cancel_follow));
			builder.create().show();
		}
		
		public void toggleConcern(ImageView ivCollect,final PatientBean patient,Context context) {
			String concerned = patient.getConcerned();
			if (StringUtils.isEmpty(concerned)) return;
			if ("0".equals(concerned)) {
				Logger.logText("点击关注病人");
				updateConcern(ivCollect,patient, true);
			} else {
				Logger.logText("点击取消关注病人");
				showCancelConcernDialog(ivCollect, patient,context);
			}
		}
		
		private void updateConcern(ImageView ivCollect, final PatientBean patient, final boolean follow) {
			new RequestTask<Object>() {
				@Override
				protected String doInBackground(Object... params) {
					String respCode = "";
					// Without a patient argument the empty code leads to the failure toast.
					if (params == null || params.length < 1) return respCode;
					PatientBean patientBean = (PatientBean) params[0];
					respCode = CdsOperationService.getInstance().bindPatient(patientBean);
					return respCode;
				}

				@Override
				protected void onPostExecute(String respCode) {
					if ("0".equals(respCode)) {
						// follow only picks the message; the same bindPatient call is made for
						// following and unfollowing.
						ToastUtils.showShortToast(StringUtils.getStringResource(
								follow ? R.string.concerned_patient_success : R.string.cancel_patient_success));
						sendBroadcast(new Intent(patientListAction));
					} else {
						ToastUtils.showShortToast(StringUtils.getStringResource(R.string.option_fail));
					}
				}
			}.executeProxy(patient);
		}
	}
}
