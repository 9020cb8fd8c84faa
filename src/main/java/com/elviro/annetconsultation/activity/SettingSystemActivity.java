/*
 * Runs the system settings screen: it clears caches, uploads recent log files, toggles chat sound
 * and vibration, shows the gesture lock status and logs the user out. Creating the activity wires
 * the views first and then reads the stored switch values and gesture lock state, so the views
 * exist before they are painted. Sound and vibration live both in two fields and in the
 * "chatMsgOption" preferences, and each tap updates both. A log upload sets a pending counter that
 * each upload callback lowers through a Handler until the progress dialog can close.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.gesturelocksetting.GestureLockSettingActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.pacsorder.PacsOrderActivity;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMSessionManager;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileCacheManager;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.ui.SharedPrefsUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingSystemActivity extends BaseActivity implements View.OnClickListener {
	private View imageSequenceView, imageClearView, updateLogView;
	private ImageView voiceSwitchView, shakeSwitchView;
	private View gestureLockView;
	private TextView gestureLockStatusText;
	private Button logoutButton;
	private SharedPreferences.Editor chatMsgOptionEditor;
	private PrefsHelper userInfoStore;
	private GestureLockManager gestureLockManager;
	/**
	 * Last value read from GestureLockManager; 0, 1 and 2 each select a status text, and any other
	 * value leaves the text as it was.
	 */
	private int gestureLockState = 0;
	private boolean soundEnabled = true;
	private boolean shakeEnabled = true;
	/**
	 * Log files still awaiting an upload callback. It is set to the file count, then lowered once
	 * for each deleted old file and once for each Handler message.
	 */
	private int pendingLogUploads = 0;

	/**
	 * Refreshes the gesture lock status text from the manager. It runs at setup and again in
	 * onResume, so the text is current after returning from GestureLockSettingActivity.
	 */
	private void registerReceivers() {
		gestureLockState = gestureLockManager.getLockState();
		if (gestureLockState == 0) {
			UiHelper.setTextViewText(gestureLockStatusText, getString(R.string.gesture_lock_not_set));
		} else if (gestureLockState == 1) {
			UiHelper.setTextViewText(gestureLockStatusText, getString(R.string.gesture_lock_not_use));
		} else if (gestureLockState == 2) {
			UiHelper.setTextViewText(gestureLockStatusText, getString(R.string.gesture_lock_use));
		}
	}

	private void showClearCacheDialog(){
		CommonDialog.Builder builder  = new CommonDialog.Builder(this);
		builder.setLayout(R.layout.view_base_dialog);
		builder.setTitle(StringUtils.getStringResource(R.string.clear_cache));
		builder.setMessage(StringUtils.getStringResource(R.string.confirm_to_clear_cache));
		builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
		// Confirming empties FileCacheManager first and then deletes the folders below; cancelling
		// only closes the dialog.
		builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
			dialog.dismiss();
			DialogUtils.showMessageProgressDialog(this, "正在清理缓存，请稍后！");
			FileCacheManager.clearAll();
			try {
				File cacheDir = StoragePaths.getImageCacheDir();
				// The PDF and APK folders are deleted only when the image cache folder resolves;
				// otherwise none of the three is touched and a failure toast is shown.
				if (null != cacheDir) {
					FileUtils.deleteRecursively(cacheDir.getPath());
					FileUtils.deleteRecursively(StoragePaths.pdfDir);
					FileUtils.deleteRecursively(StoragePaths.apkDir);
					ToastUtils.showShortToast(StringUtils.getStringResource(R.string.clear_success_str));
				}else{
					ToastUtils.showShortToast("缓存清理失败！");
				}
			} catch (Exception e) {
				Logger.logException(e);
			}finally {
				// Runs whether the deletions succeed or throw, so the progress dialog never stays
				// open.
				DialogUtils.dismissProgressDialog();
			}
		});
		builder.create().show();
	}

	/**
	 * Needs the switch views and the status text from initViews, because it repaints both switches
	 * from preferences and fills the gesture lock text.
	 */
	private void initSwitchSettings(){
		userInfoStore = PrefsHelper.getInstance();
		userInfoStore.open(this,"user_info");
		chatMsgOptionEditor = SharedPrefsUtils.getEditor(this,"chatMsgOption");
		SharedPreferences sharedPreferences = SharedPrefsUtils.getPreferences
				(CCPApplication.getInstance(),"chatMsgOption");
		boolean sound = sharedPreferences.getBoolean("sound",true);
		boolean shake = sharedPreferences.getBoolean("shake",true);
		if (sound) {
			voiceSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
		} else {
			voiceSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
		}
		if (shake) {
			shakeSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
		} else {
			shakeSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
		}
		// onClick tests these fields, so they follow the stored values too: one tap turns a switch.
		soundEnabled = sound;
		shakeEnabled = shake;
		// Writing the values just read back into the preferences stores the default true for any
		// key not yet saved.
		chatMsgOptionEditor.putBoolean("sound",sound);
		chatMsgOptionEditor.putBoolean("shake",shake);
		chatMsgOptionEditor.commit();
		//手势锁获取
		gestureLockManager = GestureLockManager.getInstance(this);
		registerReceivers();
	}

	private void initViews() {
		initHeadViews();
		titleBarView.setBackgroundResource(R.color.common_base_head);
		backIcon.setImageResource(R.drawable.annet_nav_back_black);
		rightIcon.setVisibility(View.INVISIBLE);
		UiHelper.setTextViewText(titleText,
				StringUtils.getStringResource(R.string.config_str));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backIcon.setOnClickListener(this);
		imageSequenceView = findViewById(R.id.ll_system_setting_image_sequence);
		imageClearView = findViewById(R.id. ll_system_setting_image_clear);
		updateLogView = findViewById(R.id. ll_system_setting_updata_log);
		voiceSwitchView = (ImageView) findViewById(R.id.iv_system_setting_voice_option);
		shakeSwitchView = (ImageView) findViewById(R.id.iv_system_setting_shock_option);
		imageSequenceView.setOnClickListener(this);
		imageClearView.setOnClickListener(this);
		updateLogView.setOnClickListener(this);
		voiceSwitchView.setOnClickListener(this);
		shakeSwitchView.setOnClickListener(this);
		gestureLockView = findViewById(R.id.ll_system_setting_gesture_lock);
		gestureLockView.setOnClickListener(this);
		gestureLockStatusText = (TextView) findViewById(R.id.tv_gesture_lock_is_use);
		//该主题下隐藏影像排序和手势锁设置
		if(ThemeResources.getTheme() == 1){
			imageSequenceView.setVisibility(View.GONE);
			gestureLockView.setVisibility(View.GONE);
		}
		// Here the fields still hold their initial true, so both switches show on until
		// initSwitchSettings repaints them from preferences.
		if (soundEnabled) {
			voiceSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
		} else {
			voiceSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
		}
		if (shakeEnabled) {
			shakeSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
		} else {
			shakeSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
		}
		logoutButton = (Button) findViewById(R.id.btn_account_logout);
		logoutButton.setOnClickListener(this);
	}

	/**
	 * 上传日志，加载对应目录下所有的日志文件
	 */
	private void uploadLogs() {
		// Logs are read from the folder util.Logger writes (the app's external files dir). If the
		// folder is missing, it is created and nothing is uploaded or shown.
		String logPath = StoragePaths.logDir + "/";
		File logDirectory = new File(logPath);
		if (!logDirectory.exists()) {
			logDirectory.mkdirs();
		} else {
			File[] logFiles = logDirectory.listFiles();
			// The progress dialog opens before any upload starts; the callbacks or the zero check
			// after the loop close it.
			pendingLogUploads = logFiles.length;
			DialogUtils.showMessageProgressDialog(this, getString(R.string.annet_updata_log_info));
			for (File logFile : logFiles) {
				String filePathName = logFile.getName();
				String time = filePathName;
				try {
					// The first ten characters of the name are taken as its date; a shorter name
					// throws, the exception is only logged, and the full name is used instead.
					time = time.substring(0, 10);
				} catch (Exception e) {Logger.logException(e);}
				// 清除七天前的log文件
				String subtract = StringUtils.getDaysSince(time);
				int minus_ = StringUtils.parseIntOrZero(subtract);
				// Example: a day count of 8 deletes the file and lowers the counter, while 7 keeps
				// the file and uploads it.
				if (minus_ > 7) {
					logFile.delete();
					pendingLogUploads--;
				} else {
					// The object name joins the user id, the ten-character prefix and the device
					// model under "logs-annet"; the progress callback is left empty.
					AvatarUploader.uploadFile("logs-annet",  UserSession.getUserId() + "/" + time
							+ "（" + Build.MODEL + "）.txt", logFile.toString(),
							(requestObj, currentSize, totalSize) -> {
							},
							new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
								@Override
								public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
									// Message 1 marks a finished upload; the Handler lowers the
									// counter on the main thread.
									logHandler.sendEmptyMessage(1);
								}

								@Override
								public void onFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
									Logger.logError("onFailure" + (clientExcepion == null ? null : clientExcepion.getMessage())
											+ "-----" + (serviceException == null ? null : serviceException.getRawMessage()));
									// A failure sends message 2, which the Handler counts the same
									// way as a success, so the dialog still closes.
									logHandler.sendEmptyMessage(2);
								}
							});
				}
			}
			// 没有需要上传的日志时关闭进度框
			if (pendingLogUploads <= 0) {
				DialogUtils.dismissProgressDialog();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_system_setting_image_sequence:
				AppLogger.recordBehavior(59);
				startActivity(new Intent(SettingSystemActivity.this, PacsOrderActivity.class));
				break;
			case R.id.ll_system_setting_image_clear:
				AppLogger.recordBehavior(60);
				showClearCacheDialog();
				break;
			case R.id.ll_system_setting_updata_log:
				AppLogger.recordBehavior(64);
				uploadLogs();
				break;
			case R.id.iv_system_setting_voice_option:
				if (soundEnabled) {
					AppLogger.recordBehavior(61,"声音关");
					soundEnabled = false;
					chatMsgOptionEditor.putBoolean("sound",soundEnabled);
					chatMsgOptionEditor.commit();
					voiceSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
				} else {
					AppLogger.recordBehavior(61,"声音开");
					soundEnabled = true;
					chatMsgOptionEditor.putBoolean("sound",soundEnabled);
					chatMsgOptionEditor.commit();
					voiceSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
				}
				break;
			case R.id.iv_system_setting_shock_option:
				if (shakeEnabled) {
					AppLogger.recordBehavior(62,"震动关");
					shakeEnabled = false;
					chatMsgOptionEditor.putBoolean("shake",shakeEnabled);
					chatMsgOptionEditor.commit();
					shakeSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
				} else {
					AppLogger.recordBehavior(62,"震动开");
					shakeEnabled = true;
					chatMsgOptionEditor.putBoolean("shake",shakeEnabled);
					chatMsgOptionEditor.commit();
					shakeSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
				}
				break;
			case R.id.ll_system_setting_gesture_lock:
				AppLogger.recordBehavior(63);
				startActivity(new Intent(this, GestureLockSettingActivity.class));
				break;
			case R.id.iv_basehead_back:
				finish();
				break;
			case R.id.btn_account_logout:
				AppLogger.recordBehavior(65);
				// Clearing the login flag and the stored password in "user_info" comes first, so
				// the next launch does not sign in again with them.
				userInfoStore.putBoolean("login_state", false);
				userInfoStore.putString("password", "");
				TencentImManager.clearLocalData();
				// The stack is finished before the IM and VPN logouts and before LoginActivity
				// starts, so only the login page remains afterwards.
				ActivityStack.getInstance().finishAllActivities();
				IMSessionManager service=IMSessionManager.getInstance();
				if(service!=null){
					try {
						// An exception from the IM logout is only printed, so the VPN logout and
						// the move to the login page still happen.
						service.logout2();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//退出登录，释放VPN
				VpnManager.getInstance().logout();
				Intent intent = new Intent(SettingSystemActivity.this,LoginActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		// This order is required: initSwitchSettings paints views that initViews looks up, and
		// swapping the calls would leave those views null.
		initViews();
		initSwitchSettings();
	}

	/**
	 * Receives the upload results posted by uploadLogs and closes the progress dialog once every
	 * pending upload has reported.
	 */
	class LogUploadHandler extends Handler {

		private WeakReference<Context> activityRef;

		LogUploadHandler(Context context) {
			activityRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			SettingSystemActivity activity = (SettingSystemActivity) activityRef.get();
			// Every message lowers the counter before its type is checked. Example: with two
			// uploads pending, the second message brings it to 0 and shows the success toast.
			activity.pendingLogUploads--;
			switch (msg.what) {
				case 1:
				case 2:
					if (activity.pendingLogUploads <= 0) {
						DialogUtils.dismissProgressDialog();
						// The same success text appears even when some uploads failed, because
						// messages 1 and 2 share this branch.
						ToastUtils.showShortToast(getString(R.string.annet_updata_log_success));
					}
					break;
			}
		}
	}

	/**
	 * Built when the activity is constructed, so it exists before any upload callback can post to
	 * it.
	 */
	private Handler logHandler = new LogUploadHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		registerReceivers();
	}
}
