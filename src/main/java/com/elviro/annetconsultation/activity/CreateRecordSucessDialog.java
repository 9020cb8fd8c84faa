/*
 * Shows the screen that follows creating a medical record, offering to send the record as a
 * consultation, share it with a contact or group, or go back to the record list. onCreate binds
 * the views first and then reads the intent extras. In share mode it hides the success panel and
 * opens member selection at once. The member picker's result is handled in onActivityResult, which
 * opens a chat carrying the record. Sending a consultation chains two asynchronous calls, fetch
 * then save, before opening the reservation screen. Every finish() also closes
 * MedicalRecordActivity through the application.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.LeagueMemberBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateRecordSucessDialog extends BaseActivity implements View.OnClickListener {
	private Context context;
	private MedicalRecordBean medicalRecord;
	private LeagueMemberBean leagueMember;

	private ImageView backImage;
	private View sendConsultationView, shareFriendView;
	private TextView returnText;
	private boolean shareMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.dialog_creat_record_sucess);

		// Must run before registerReceivers, because updateShareVisibility there uses
		// shareFriendView, which is only assigned here.
		initViews();

		registerReceivers();

	}

	/**
	 * 读取传入的参数，分享模式下直接进入分享
	 */
	private void registerReceivers() {

		// The extra keys must match those the launching screen used; any missing extra leaves its
		// field null or false.
		shareMode = getIntent().getBooleanExtra("isShareMode", false);
		medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");
		leagueMember = (LeagueMemberBean) getIntent().getSerializableExtra("leagueMemberBean");
		// In share mode the picker is opened straight away and this screen stays behind it with
		// its success panel hidden.
		if (shareMode) {
			findViewById(R.id.rl_create_sucess).setVisibility(View.GONE);
			shareRecordToFriend();
		}
		// The share option is shown only when no league member was passed in.
		updateShareVisibility();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.iv_creat_record_sucess_back);

		sendConsultationView = findViewById(R.id.ll_send_consultation);
		sendConsultationView.setOnClickListener(this);

		shareFriendView = findViewById(R.id.ll_share_friend);
		shareFriendView.setOnClickListener(this);

		backImage.setOnClickListener(this);

		returnText = (TextView) findViewById(R.id.tv_record_sucess_return);
		returnText.setOnClickListener(this);
	}

	private void shareRecordToFriend() {
		Intent intent = new Intent();
		intent.setClass(this, SelectGroupMemberActivity.class);
		intent.putExtra("medicalRecordBean", medicalRecord);
		intent.putExtra("mode", 5);
		// Request code 123 is the one onActivityResult matches to read the picker's selection.
		startActivityForResult(intent, 123);
		// Drops MedicalRecordActivity from the stack as soon as the picker opens, before any
		// result arrives.
		ActivityStack.getInstance().removeActivityByName(MedicalRecordActivity.class.getSimpleName());
	}

	private void sendConsultation() {
		MedicalRecordApi.getInstance().getMedicalInfo(medicalRecord.getMedicalId(), new ResultCallback() {
			@Override
			public void onResult(Object json) {
				// The fetched record replaces the field, so the record that gets saved is the
				// fetched one rather than the copy from the intent.
				medicalRecord = (MedicalRecordBean) json;
				MedicalRecordApi.getInstance().saveMedicalRecord(medicalRecord, new ResultCallback() {
					@Override
					public void onResult(Object json) {
						Consultation consultation = (Consultation) json;

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The type is set before the consultation is put in the bundle, so the
						// copy the reservation screen receives carries it.
						consultation.setCONSULTATION_TYPE(3);
						bundle.putString("consultationId", consultation.getConsultationId());
						bundle.putSerializable("consultation", consultation);
						bundle.putSerializable("leagueMemberBean", leagueMember);
						intent.putExtras(bundle);

						intent.setClass(CreateRecordSucessDialog.this, ReservationConsultationActivity.class);
						startActivity(intent);
						ActivityStack.getInstance().removeActivityByName(MedicalRecordActivity.class.getSimpleName());
						finish();
					}

					// A failed save is logged and shown as a toast; the user stays on this
					// screen.
					@Override
					public void onResult(String err) {
						Logger.logInfo(err);
						ToastUtils.showShortToast(err);
					}

				});
			}

			@Override
			public void onResult(String err) {
				// If the fetch fails, the save is never attempted and the user stays on this
				// screen.
				Logger.logInfo(err);
				ToastUtils.showShortToast(err);
			}
		});

	}

	private void updateShareVisibility() {
		shareFriendView.setVisibility(leagueMember == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void finish() {
		CCPApplication.getInstance().finishActivity(MedicalRecordActivity.class);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A non-OK result or a missing intent falls to the cancel branch below, whatever the
		// request code.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 123:
				HashMap<String, String> seleMap = (HashMap<String, String>) data.getSerializableExtra("selectMap");
				if (seleMap != null && seleMap.size() > 0) {

					ArrayList<String> selectList = new ArrayList<String>();
					// Only one key is used later; a HashMap has no defined order, so with several
					// selections any of them may come first.
					for (Map.Entry<String, String> map : seleMap.entrySet()) {
						selectList.add(map.getKey());
					}
					if (selectList.size() > 0) {
						String sessionId = selectList.get(0); // 群组id或联系人id
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("medicalRecordBean", medicalRecord);
						intent.putExtra("sessionId", sessionId);
						intent.putExtra("sessionType", 0);
						intent.putExtra("from", "CreateRecordSucessDialog");
						startActivity(intent);
						CCPApplication.getInstance().finishActivity(MedicalRecordActivity.class);
						finish();

					}
				} else {
					Logger.logText("onActivityResult----selectMap  == null");
				}
				break;
			default:
				break;
			}
		} else {
			ToastUtils.showShortToast(StringUtils.getStringResource(R.string.option_cancel));
			// In share mode the success panel is hidden, so a cancelled pick closes this screen
			// instead of leaving it empty.
			if (shareMode) {
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_creat_record_sucess_back:
			ActivityStack.getInstance().removeActivityByName(MedicalRecordActivity.class.getSimpleName());
			finish();
			break;
		case R.id.ll_send_consultation:
			sendConsultation();
			break;
		case R.id.ll_share_friend:
			shareRecordToFriend();
			break;
		case R.id.tv_record_sucess_return:
			intent = new Intent();
			intent.setClass(context, CustomRecordListActivity.class);
			context.startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
