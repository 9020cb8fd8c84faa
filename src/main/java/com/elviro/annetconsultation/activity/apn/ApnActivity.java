/*
 * Screen with two buttons. One opens the system APN settings list. The other looks up the first
 * carrier APN whose apn value contains a fixed fragment and opens the system edit screen for that
 * row. If no row is found, a toast asks the user to tap the APN again.
 */
package com.elviro.annetconsultation.activity.apn;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class ApnActivity extends MVPBaseActivity<ApnView, Object> implements ApnView, View.OnClickListener {

	private Button settingsButton;
	private Button editButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apn_setting);

		initViews();
	}

	private void initViews() {
		settingsButton = (Button) findViewById(R.id.btn_apn_settings);
		editButton = (Button) findViewById(R.id.btn_apn_edit);

		settingsButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_apn_settings:
				openApnSettings();
				break;
			case R.id.btn_apn_edit:
				editApn();
				break;
		}
	}

	private void openApnSettings() {
		Intent apnSettings_intent = new Intent(Settings.ACTION_APN_SETTINGS);
		startActivity(apnSettings_intent);
	}

	private void editApn() {
		String apn_id;
		Uri uri = Uri.parse("content://telephony/carriers");
		// The LIKE pattern matches any apn value that contains the fragment, and only the first
		// matching row is used.
		Cursor cursor = getContentResolver().query(
				uri, new String[] { "_id", "name", "apn" }, "apn like '%hnydz.ha%'", null,
				null);
		if (cursor != null && cursor.moveToNext()) {
			// The row id is read as a short and turned into text, then appended to the carriers
			// URI to address that one row.
			apn_id = cursor.getShort(cursor.getColumnIndex("_id")) + "";
			Log.v("APN",apn_id+cursor.getString(cursor.getColumnIndex("name"))+
					cursor.getString(cursor.getColumnIndex("apn")));
			Uri apn_uri = Uri.parse("content://telephony/carriers/" + apn_id);
			Intent intent = new Intent(Intent.ACTION_EDIT, apn_uri);
			startActivity(intent);
		}else{
			// Reached both when the query returns no cursor and when the cursor has no rows.
			ToastUtils.showShortToast("再次点击APN内容即可编辑！");
		}
		// The cursor is closed on both branches once the edit intent or the toast has been issued.
		if (cursor != null) {
			cursor.close();
		}
	}

}
