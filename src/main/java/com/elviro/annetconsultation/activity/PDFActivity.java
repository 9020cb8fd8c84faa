/*
 * Displays one PDF full-screen, with screenshots blocked, from one of three sources picked from
 * intent extras: an anesthesia file given by link and name, a monitoring record given by operation
 * id, or a case summary for the focus patient of a serialized hospital bean. onCreate wires the
 * views and reads orgCode and patientSno from the intent. loadPdf then picks the mode and either
 * renders a local copy or opens a progress dialog and downloads. Each mode downloads differently:
 * an OkHttp file callback, a CdsDataQuery call on a worker thread that posts back through
 * runOnUiThread, or a native DcmtkJni call whose static progress value a Timer polls every 500 ms
 * and PdfHandler applies to the dialog.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.yblxt.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PDFActivity extends Activity implements OnPageChangeListener, View.OnClickListener, OnDrawListener {
	protected View headView;
	protected ImageView backButton;
	protected TextView titleView;
	protected ImageView rightButton;
	private TextView pageText;
	private PDFView pdfView;
	/**
	 * Set by loadPdf in separate branches, so at most one is true; when the file is missing they
	 * choose the download routine.
	 */
	private boolean monitorMode = false;
	private boolean anesthesiaMode = false;
	/**
	 * Bound to the looper of the thread that constructs the activity; it receives progress (100),
	 * success (101) and failure (102) from the Timer thread and the native download thread.
	 */
	private Handler handler = new PdfHandler(this);
	/**
	 * Created only in loadPdf when a download is needed; the download callbacks and the handler
	 * dismiss it.
	 */
	private ProgressDialog progressDialog;
	private String localPath = "";// 麻醉单文件下载到本地的路径

	@Override
	public void finish() {
		// Removes the file recorded by downloadAnesthesiaFile; any exception is printed and
		// swallowed so the activity still finishes.
		try {
			FileUtils.deleteRecursively(localPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	private NewHospitalBean hospital;
	private String patientSno = "";
	/**
	 * Left empty, so loadPdf uses each mode's string resource for the header.
	 */
	private String title = "";
	private String orgCode = "";
	/**
	 * Created by startProgressTimer for the native download; cancelled by the handler on success
	 * or failure and again in onDestroy.
	 */
	private Timer timer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_basehead_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().addActivity(this);
		// FLAG_SECURE keeps the document out of screenshots and the recent-apps preview.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pdf);
		// Order matters: loadPdf writes to views found by initViews and reads patientSno filled by
		// readIntent.
		initViews();
		StoragePaths.createDirectories();
		readIntent();
		loadPdf();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling so the timer thread no longer posts to the handler after the activity is
		// gone.
		if (timer != null)
			timer.cancel();
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		// Shows the position as "current/total", e.g. page 3 of 10 gives "3/10".
		pageText.setText(page + "/" + pageCount);
	}

	// 从服务器下载PDF并显示
	private void loadPdfFromNetwork() {
		// orgCode "H1" with patientSno "P7" yields the path H1/P7/P7.pdf.
		String url = String.format("http://203.0.113.10:80/%1$s/%2$s/%3$s.pdf", orgCode, patientSno, patientSno);
		// Saves into pdfDir as patientSno.pdf, the same path loadPdf checks first, so a later open
		// renders the cached copy.
		OkHttpUtils.get().url(ServerUrls.url(url)).build().execute(new FileCallBack(StoragePaths.pdfDir, patientSno + ".pdf") {
			@Override
			public void onResponse(File response) {
				progressDialog.dismiss();
				// response就是已经下载好的文件
				pdfView.fromFile(response).defaultPage(1).onPageChange(PDFActivity.this).enableSwipe(true).load();
			}

			@Override
			public void inProgress(float progress) {
				// progress is a 0 to 1 fraction; the cast truncates, so 0.427 sets the bar to 42.
				progressDialog.setProgress((int) (progress * 100));
				Logger.logText("progress = " + progress * 100 + "%");
			}

			@Override
			public void onError(Call call, Exception e) {
				// On failure the dialog closes and nothing is rendered; the error is only logged.
				progressDialog.dismiss();
				Logger.logText(e.toString());
			}
		});
	}

	private void initViews() {
		pdfView = (PDFView) findViewById(R.id.pdfView);
		headView = findViewById(R.id.include_pdf_head);
		backButton = (ImageView) findViewById(R.id.iv_basehead_back);
		titleView = (TextView) findViewById(R.id.tv_basehead_title);
		rightButton = (ImageView) findViewById(R.id.iv_basehead_right);
		pageText = (TextView) findViewById(R.id.tv_pdf);
		if (null != headView) {
			headView.setBackgroundResource(R.color.common_base_head);
		}
		backButton.setImageResource(R.drawable.annet_nav_back_black);
		titleView.setTextColor(getResources().getColor(R.color.common_font_black));
		rightButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);
	}

	private void readIntent() {
		// 从对应的界面点击后传进来的intent数据
		Intent intent = getIntent();
		// Each early return leaves orgCode and patientSno empty; an empty patientSno later sends
		// loadPdf into monitoring-record mode unless a fileLink extra is present.
		if (intent == null) {
			Logger.logText("intent == null");
			return;
		}

		hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
		if (hospital == null) {
			Logger.logText("hospital == null");
			return;
		}

		PatientBean patient = hospital.getFocusPatient();
		if (patient == null) {
			Logger.logText("focusPatient == null");
			return;
		}

		orgCode = hospital.getOrgCode();
		if (StringUtils.isEmpty(orgCode)) {
			Logger.logText("StringUtil.StringisEmpty(orgCode)");
			return;
		}

		patientSno = patient.getPatientSno();
		if (StringUtils.isEmpty(patientSno)) {
			Logger.logText("StringUtil.StringisEmpty(patientSno)");
		}
	}

	private void loadPdf() {
		String operationId = "";
		String fileLink = getIntent().getStringExtra("fileLink");
		String fileName = getIntent().getStringExtra("fileName");
		File file;
		// A non-empty fileLink wins; otherwise an empty patientSno means a monitoring record;
		// otherwise a case summary.
		if (!StringUtils.isEmpty(fileLink)) {// 麻醉单(文件链接获取）
			file = new File(StoragePaths.anesthesiaPdfDir, fileName);
			// fileName comes from the intent, so a name such as "../x.pdf" that resolves outside
			// the anesthesia directory is rejected and the screen stays empty.
			if (!isWithinDir(StoragePaths.anesthesiaPdfDir, file)) {
				Logger.logText("invalid fileName: " + fileName);
				return;
			}
			UiHelper.setTextViewText(titleView,
					StringUtils.isEmpty(title) ? StringUtils.getStringResource(R.string.anesthesia_title) : title);
			anesthesiaMode = true;
		} else if (StringUtils.isEmpty(patientSno)) {// 监护数据
			operationId = getIntent().getStringExtra("operationId");
			file = new File(StoragePaths.anesthesiaPdfDir, operationId + ".pdf");
			if (!isWithinDir(StoragePaths.anesthesiaPdfDir, file)) {
				Logger.logText("invalid operationId: " + operationId);
				return;
			}
			UiHelper.setTextViewText(titleView,
					StringUtils.isEmpty(title) ? StringUtils.getStringResource(R.string.monitor_record) : title);
			monitorMode = true;
		} else {// 病例小结
			file = new File(StoragePaths.pdfDir, patientSno + ".pdf");
			UiHelper.setTextViewText(titleView,
					StringUtils.isEmpty(title) ? StringUtils.getStringResource(R.string.tab_homepage_summary) : title);
		}

		// A file already on disk is rendered at once, with no dialog or download.
		if (file.exists()) {// 如果已存在，直接加载渲染
			Logger.logText(patientSno + ".pdf is exists");
			pdfView.fromFile(file).defaultPage(1).onPageChange(this).enableSwipe(true).onDraw(this).load();
		} else {// 如果不存在，先将pdf文件下载到SDcard中
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(true);
			progressDialog.setTitle(StringUtils.getStringResource(R.string.on_download_data));
			progressDialog.show();

			if (monitorMode) {// 监护数据(文件名称获取）
				File temp = new File(StoragePaths.anesthesiaPdfDir);
				if (!temp.exists()) {
					temp.mkdirs();
				}
				downloadAnesthesiaRecord(operationId);
			} else if (anesthesiaMode) {// 麻醉单获取下载
				downloadAnesthesiaFile(fileLink, fileName);
			} else {// 病例小结数据
				File temp = new File(StoragePaths.pdfDir);
				if (!temp.exists()) {
					temp.mkdirs();
				}

				loadPdfFromNetwork();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The added separator stops a sibling like
	 * /d/anes2 from matching base /d/anes, and the base itself also fails. An IOException counts
	 * as outside.
	 */
	private static boolean isWithinDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void downloadAnesthesiaFile(String fileLink, String fileName) {
		// This dialog is dismissed right after the worker starts, so it covers only the
		// synchronous part; the horizontal dialog from loadPdf stays until the result arrives.
		DialogUtils.showMessageProgressDialog(this, "正在加载文件...");
		// Recorded so finish deletes the downloaded file when the screen closes.
		localPath = StoragePaths.anesthesiaPdfDir + "/" + fileName;// 下载文件路径
		File currPdfFile = new File(StoragePaths.anesthesiaPdfDir, fileName);
		if (currPdfFile.exists()) {
			pdfView.fromFile(currPdfFile).defaultPage(1).onPageChange(this).enableSwipe(true).onDraw(this).load();
		} else {
			// The query returns its result directly, so it runs off the UI thread, and the views
			// are touched only inside runOnUiThread.
			new Thread(() -> {
				CDSRequestResult ret = CdsDataQuery.getInstance().downloadPatientMedicalFile(0, fileLink,
						StoragePaths.anesthesiaPdfDir + "/" + fileName);
				runOnUiThread(() -> {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
					// Code 0 is success; any other code is logged and the view stays empty.
					if (ret.getCode() == 0) {
						File file = new File(StoragePaths.anesthesiaPdfDir, fileName);
						pdfView.fromFile(file).defaultPage(1).onPageChange(this).enableSwipe(true).onDraw(this).load();
					} else {
						Logger.logText("downAnesthesiaFile ---- " + ret.getCode());
					}
				});
			}).start();
		}
		DialogUtils.dismissProgressDialog();
	}

	private void downloadAnesthesiaRecord(final String operationId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DcmtkJni jni = new DcmtkJni();
				// The token is the uppercase MD5 of the data account and data token, each followed
				// by ";".
				String nTimeStamp = System.currentTimeMillis() + "";
				String tempStr = UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";";
				String nToken = StringUtils.md5Upper(tempStr);
				String filePath = StoragePaths.anesthesiaPdfDir + "/" + operationId + ".pdf";// 下载文件路径
				// 下载麻醉数据Timer，每500毫秒检查一次下载进度
				startProgressTimer(jni);
				int errCode = jni.DownLoadAnesWardRcdFile(24567, nToken, nTimeStamp, operationId, filePath);
				if (errCode == 0) {
					// Success carries the written path in obj for the handler to render; failure
					// sends 102 with no payload.
					Message msg = handler.obtainMessage();
					msg.what = 101;
					msg.obj = filePath;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(102);
					Logger.logText("errCode:" + errCode + " ; DcmtkJni ：" + DcmtkJni.nLoadAnesFileProgress);
				}
			}
		}).start();
	}

	private void startProgressTimer(DcmtkJni jni) {
		timer = new Timer();
		// First run immediately, then every 500 ms until cancelled.
		timer.schedule(new ProgressTimerTask(jni), 0, 500);
	}

	private class PdfHandler extends Handler {
		private WeakReference<Context> activityRef;

		public PdfHandler(Context context) {
			activityRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef == null) {
				return;
			}
			PDFActivity activity = (PDFActivity) activityRef.get();
			switch (msg.what) {
			case 100:// 更新下载进度
				int progress = msg.arg1;
				activity.progressDialog.setProgress(progress);
				Logger.logText("progress = " + progress + "%");
				break;
			case 101:// 下载成功
				// Cancelled first so polling stops before the dialog closes and the file renders.
				activity.timer.cancel();
				String filePath = (String) msg.obj;
				File file = new File(filePath);
				activity.progressDialog.dismiss();
				activity.pdfView.fromFile(file).defaultPage(1).onPageChange(activity).enableSwipe(true).load();
				break;
			case 102:// 下载失败
				activity.timer.cancel();
				activity.progressDialog.dismiss();
				ToastUtils.showShortToast(StringUtils.getStringResource(R.string.load_fail));
				break;
			}
		}
	}

	class ProgressTimerTask extends TimerTask {
		private DcmtkJni jni;

		public ProgressTimerTask(DcmtkJni jni) {
			this.jni = jni;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			// Reads the static DcmtkJni progress value on the Timer thread; the handler moves it
			// onto its own thread.
			msg.arg1 = DcmtkJni.nLoadAnesFileProgress;
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Draws nothing; it exists because the local-file paths register this activity as the draw
	 * listener.
	 */
	@Override
	public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {		
	}
}
