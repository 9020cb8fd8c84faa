/*
 * Shows a large remote slide image that the user can pan and pinch-zoom, plus an overview map that
 * marks the region on screen. A background HandlerThread does all native reads: it first gets the
 * image size, then the overview bitmap, then the pixels for the current region. Touch handlers on
 * the UI thread pass the gesture and the saved NdpiState snapshots to DcmtkJni.GetOperateNdpi.
 * During a drag or pinch the bitmap already loaded is moved or scaled. When the gesture ends, a
 * new region read is queued. Worker results come back to the UI thread through uiHandler message
 * codes 500 to 503.
 */
package com.elviro.annetconsultation.ndpi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.ServerUrls;
import com.elviro.annetconsultation.yblxt.R;

public class NdpiActivity extends Activity {
	private NdpiView ndpiView = null;
	private MapView mapView = null;
	private ImageView backButton = null;
	private TextView progressText = null;
	private ProgressBar progressBar = null;

	/**
	 * While true, the touch handlers ignore every gesture. initWorker sets it at start. It is
	 * cleared on the UI thread only by message 503 or 500.
	 */
	private boolean loading = true;
	// -1: idle, 0: gesture finished, 1: initial load, 2: single-finger drag, 3: pinch
	private int operateMode = -1;
	private int mapWidth = 0;
	private int mapHeight = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Every native call goes through this instance, using the host and port of slideServer.
	 */
	private DcmtkJni dcmtk = new DcmtkJni();
	private Uri slideServer = Uri.parse(ServerUrls.url("http://203.0.113.10:9676/"));
	/**
	 * Passed to the native operation as the zoom limits.
	 */
	private float maxScale = 5.0f;
	private float minScale = 0.1f;
	private float ndpiScale;

	/**
	 * startState is the geometry saved when a gesture starts or ends. currentState is the latest
	 * native result. endState is the geometry that is currently drawn or was last loaded.
	 */
	private NdpiState startState = new NdpiState();
	private NdpiState currentState = new NdpiState();
	private NdpiState endState = new NdpiState();
	private NdpiRequest request = new NdpiRequest();
	/**
	 * Filled by GetOperateNdpi with 15 values, in the same order that NdpiState.fromArray reads
	 * them.
	 */
	private float[] operateOut = new float[15];

	/**
	 * Holds x1, y1, x2, y2. For a one-finger drag the second pair is set to 0.
	 */
	private float[] touchStart = new float[4];
	private float[] touchLast = new float[4];
	private long lastPanTime = 0;
	private long lastZoomTime = 0;
	/**
	 * Reused pixel buffer for region reads. It grows when a larger region is needed and is never
	 * shrunk.
	 */
	private int[] pixels = null;
	private Message pendingMessage;
	private Handler workHandler = null;
	private boolean initialized = false;
	private BroadcastReceiver layoutReceiver = null;
	private HandlerThread workerThread = null;

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message paramAnonymousMessage) {
			switch (paramAnonymousMessage.what) {
				case 503:
					NdpiActivity.this.setLoading(false);
					break;
				case 501:
					mapView.setVisibility(View.VISIBLE);
					refreshView(2);
					break;
				case 502:
					NdpiActivity.this.setLoading(true);
					break;
				case 500:
					String message = (String) paramAnonymousMessage.obj;
					NdpiActivity.this.setLoading(false);
					Toast.makeText(NdpiActivity.this,
							message, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Runs on the worker once the views have a size. info receives image width, image height and a
	 * scale factor. Failure shows a toast, loads nothing else and leaves loading set.
	 */
	Runnable loadInfoTask = new Runnable() {

		@Override
		public void run() {
			float[] info = new float[3];
			if (!dcmtk.GetRemoteNdpiInfo(slideServer.getHost(), slideServer.getPort(), info)) {
				showToast("加载图像基本信息失败.");
				return;
			}
			imageWidth = (int) info[0];
			imageHeight = (int) info[1];
			ndpiScale = info[2];
			mapView.setImageInfo(imageWidth, imageHeight, viewWidth, viewHeight);
			// loadMapTask is posted before applyOperation posts loadImageTask. The worker looper
			// runs tasks in order, so the overview is read before the first region.
			workHandler.post(loadMapTask);
			// Mode 1 is neither drag nor pinch, so applyOperation queues a region read for the
			// starting view.
			operateMode = 1;
			applyOperation();
		}

	};
	Runnable loadMapTask = new Runnable() {
		@Override
		public void run() {
			int width;
			int height;
			// Fits the whole image into the map view and keeps its aspect ratio. Example: an image
			// of 40000x20000 and a map of 300x200 give width 300 and height 300*20000/40000 = 150.
			if (imageWidth > imageHeight) {
				width = mapWidth;
				height = (int) ((float) (mapWidth * imageHeight) / imageWidth);
			} else {
				height = mapHeight;
				width = (int) ((float) (mapHeight * imageWidth) / imageHeight);
			}

			int[] imagePixels = new int[width * height];
			int tryCount = 0;
			boolean success = false;
			// Tries the read up to 5 times and stops at the first success.
			while (tryCount++ < 5 && !success) {
				success = dcmtk.ReadRemoteNdpi(slideServer.getHost(),
						slideServer.getPort(), 0, 0, imageWidth, imageHeight,
						width, height, 24 * 1024, imagePixels);
			}

			if (success) {
				mapView.setBitmap(null);
				Bitmap bitmap = Bitmap.createBitmap(imagePixels, 0, width,
						width, height, Bitmap.Config.ARGB_8888);
				mapView.setBitmap(bitmap);
			} else {
				showToast("加载地图数据失败.");
			}
		}
	};
	Runnable loadImageTask = new Runnable() {
		@Override
		public void run() {
			startLoading();

			// values[4] and values[5] are the output width and height in pixels, not the source
			// size.
			int pixelsSize = ((int) request.values[4]) * ((int) request.values[5]);

			if (NdpiActivity.this.pixels != null) {
				if ((NdpiActivity.this.pixels.length < pixelsSize)) {
					NdpiActivity.this.pixels = null;
					NdpiActivity.this.pixels = new int[pixelsSize];
				}
			} else {
				NdpiActivity.this.pixels = new int[pixelsSize];
			}

			boolean success = dcmtk.ReadRemoteNdpi(request.host, request.port,
					(int) request.values[0], (int) request.values[1],
					(int) request.values[2], (int) request.values[3],
					(int) request.values[4], (int) request.values[5],
					request.bufferSize, pixels);
			// request.values becomes endState. Message 501 then makes refreshView(2) build the
			// bitmap on the UI thread from pixels.
			if (success) {
				endState.fromArray(request.values);
				Message message = new Message();
				message.what = 501;
				uiHandler.sendMessage(message);
			} else {
				stopLoading();
				showToast("加载图像数据失败.");
			}
		}
	};

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setupWindow();
		ndpiView = (NdpiView) findViewById(R.id.ndpiViewId);
		backButton = (ImageView) findViewById(R.id.btn_back);
		progressText = (TextView) findViewById(R.id.tv_progress);
		progressBar = (ProgressBar) findViewById(R.id.ndpis_pb);
		mapView = (MapView) findViewById(R.id.mapview);

		initWorker();
		registerBroadcast();
		bindBackButton();
		bindMapTouch();
		bindNdpiTouch();
	}

	@Override
	protected void onDestroy() {
		if (layoutReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(layoutReceiver);
		}
		// Drops queued worker tasks and queued UI messages, then stops the worker looper.
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		workerThread.quit();
		super.onDestroy();
	}

	private void setupWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ndpi);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void registerBroadcast() {
		LocalBroadcastManager locaBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elviro.dicomcontrol.MainActivity");
		locaBroadcastManager.registerReceiver(layoutReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				int lvwidth = ndpiView.getWidth();
				int lvheight = ndpiView.getHeight();
				int mpwidth = mapView.getWidth();
				int mpheight = mapView.getHeight();

				viewWidth = lvwidth;
				viewHeight = lvheight;
				mapWidth = mpwidth;
				mapHeight = mpheight;

				// Loading waits until both views have a non-zero size, because the map fit and the
				// native view math divide by these sizes.
				if (viewWidth > 0 && viewHeight > 0 && mapWidth > 0
						&& mapHeight > 0) {
					// onLayout broadcasts again on each size change, but the image info is
					// requested only once.
					if (!initialized) {
						initialized = true;
						workHandler.post(loadInfoTask);
					}
				}
			}

		}, filter);
	}

	/**
	 * Sends the mode, the limits, currentState scale and pivot, the startState rectangles and both
	 * touch arrays to the native code. If that succeeds, currentState takes the 15 results. If it
	 * fails, nothing changes.
	 */
	private void applyOperation() {
		boolean success = dcmtk.GetOperateNdpi(operateMode, imageWidth,
				imageHeight, viewWidth, viewHeight, maxScale, minScale,
				this.currentState.scale, this.currentState.pivotX,
				this.currentState.pivotY, this.startState.srcLeft,
				this.startState.srcTop, this.startState.srcWidth,
				this.startState.srcHeight, this.startState.imageWidth,
				this.startState.imageHeight, this.startState.destLeft,
				this.startState.destTop, this.startState.destWidth,
				this.startState.destHeight, touchStart, touchLast, operateOut);
		if (success) {
			currentState.fromArray(operateOut);

			// while dragging or pinching only the already loaded image is moved
			if (operateMode == 2
					|| operateMode == 3) {
				endState.fromArray(operateOut);
				refreshView(1);
			} else {
				// Modes 0 and 1 copy the result into the shared request and queue a new region
				// read on the worker.
				this.request.host = slideServer.getHost();
				this.request.port = slideServer.getPort();
				this.request.bufferSize = 24 * 1024;

				System.arraycopy(operateOut, 0, request.values, 0, 15);
				workHandler.post(loadImageTask);
			}
		}
	}

	private void bindBackButton() {
		backButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}

		});
	}

	private void bindMapTouch() {
		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent paramAnonymousMotionEvent) {
				if (paramAnonymousMotionEvent.getPointerCount() == 1
						&& !loading) {
					float pt_x = paramAnonymousMotionEvent.getX();
					float pt_y = paramAnonymousMotionEvent.getY();
				}
				return true;
			}
		});
	}

	@SuppressWarnings("AlibabaSwitchStatement")
	private void bindNdpiTouch() {
		ndpiView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// One pointer means a pan and two pointers mean a pinch. Other counts and any
				// touch during loading are consumed without effect.
				if (motionEvent.getPointerCount() == 1 && !loading) {
					switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							startPan(motionEvent.getX(), motionEvent.getY());
							break;
						case MotionEvent.ACTION_MOVE:
							moveTo(motionEvent.getX(), motionEvent.getY());
							break;
						case MotionEvent.ACTION_UP:
							endPan(motionEvent.getX(), motionEvent.getY());
					}

				} else if (motionEvent.getPointerCount() == 2 && !loading) {
					switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_POINTER_DOWN:
							startZoom(motionEvent.getX(), motionEvent.getY(), motionEvent.getX(1), motionEvent.getY(1));
							break;
						case MotionEvent.ACTION_MOVE:
							moveBy(motionEvent.getX(), motionEvent.getY(), motionEvent.getX(1), motionEvent.getY(1));
							break;
						case MotionEvent.ACTION_POINTER_UP:
							endZoom(motionEvent.getX(), motionEvent.getY(), motionEvent.getX(1), motionEvent.getY(1));
					}
				}
				return true;
			}
		});
	}

	/**
	 * Posts message 502 only when loading is not already set. The flag itself is changed on the UI
	 * thread.
	 */
	private void startLoading() {
		if (!loading) {
			Message message = Message.obtain();
			message.what = 502;
			uiHandler.sendMessage(message);
		}
		return;
	}

	private void stopLoading() {
		Message message = Message.obtain();
		message.what = 503;
		uiHandler.sendMessage(message);
	}

	private void setLoading(boolean loading) {
		this.loading = loading;
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void startPan(float x, float y) {
		lastPanTime = System.currentTimeMillis();
		this.touchStart[0] = x;
		this.touchStart[1] = y;
		this.touchStart[2] = 0;
		this.touchStart[3] = 0;
		operateMode = 2;
		// The native operation measures the gesture against this snapshot, so it must be taken
		// before the first move.
		startState.copyFrom(this.currentState);
	}

	private void endPan(float x, float y) {
		// A lift within 100 ms of the touch-down is treated as a tap and does not reload.
		if (System.currentTimeMillis() - lastPanTime < 100)
			return;
		// endZoom records lastZoomTime. Lifting the last finger within 100 ms of a pinch therefore
		// does not start a second reload.
		if (System.currentTimeMillis() - lastZoomTime < 100)
			return;

		// Mode 0 makes applyOperation queue a region read for the final geometry. The mode then
		// returns to idle.
		operateMode = 0;
		startState.copyFrom(this.currentState);
		applyOperation();
		operateMode = -1;
	}

	private void initWorker() {
		setLoading(true);
		this.progressText.setText("1 / 1");
		HandlerThread thread = new HandlerThread("MyHandlerThread");
		thread.start();
		workerThread = thread;
		workHandler = new Handler(thread.getLooper());
	}

	private void endZoom(float x1, float y1, float x2, float y2) {
		lastZoomTime = System.currentTimeMillis();
		operateMode = 0;
		startState.copyFrom(this.currentState);
		applyOperation();
		operateMode = -1;
	}

	private void showToast(String msg) {
		pendingMessage = Message.obtain();
		pendingMessage.obj = msg;
		pendingMessage.what = 500;
		uiHandler.sendMessage(pendingMessage);
	}

	private void startZoom(float x1, float y1, float x2, float y2) {
		this.touchStart[0] = x1;
		this.touchStart[1] = y1;
		this.touchStart[2] = x2;
		this.touchStart[3] = y2;
		operateMode = 3;
		startState.copyFrom(this.currentState);
	}

	private void refreshView(int paramInt) {
		double scale = 1.0f;
		if (paramInt == 1) {
			// A result scale of exactly 1 is treated as a pure shift by the pivot. Any other scale
			// zooms the base rectangle around the touch point.
			if (this.endState.scale == 1.0f) {
				scale = this.ndpiView.panBy(this.endState.pivotX,
						this.endState.pivotY);
			} else {
				PointF center = new PointF();
				center.x = this.endState.touchX;
				center.y = this.endState.touchY;
				scale = this.ndpiView.zoomTo(this.endState.scale, center);
			}
		} else {
			this.ndpiView.setBitmap(null);
			Bitmap bitmap = Bitmap.createBitmap(pixels, 0,
					this.endState.imageWidth, this.endState.imageWidth,
					this.endState.imageHeight, Bitmap.Config.ARGB_8888);
			this.ndpiView.setBitmap(bitmap);
			// The source rectangle covers the whole new bitmap. srcWidth and srcHeight are kept in
			// NdpiView as the reference for later zoom ratios.
			this.ndpiView.setSourceRect(0, 0, this.endState.imageWidth,
					this.endState.imageHeight, this.endState.srcWidth,
					this.endState.srcHeight);
			this.ndpiView.setDestRect(this.endState.destLeft,
					this.endState.destTop, this.endState.destLeft
							+ this.endState.destWidth, this.endState.destTop
							+ this.endState.destHeight);
			// Later panBy and zoomTo calls work relative to this placement.
			this.ndpiView.resetBase();
			// Ratio of the diagonals of the on-screen and source rectangles. Example: a
			// destination of 1000x750 (diagonal 1250) and a source of 4000x3000 (diagonal 5000)
			// give 0.25.
			scale = Math.sqrt(this.endState.destWidth * this.endState.destWidth
					+ this.endState.destHeight * this.endState.destHeight)
					/ Math.sqrt(this.endState.srcWidth * this.endState.srcWidth
							+ this.endState.srcHeight * this.endState.srcHeight);
		}
		this.stopLoading();
		// Marks the source region on the overview map, in image coordinates.
		this.mapView.setViewport(this.endState.srcLeft,
				this.endState.srcTop,
				this.endState.srcLeft
						+ this.endState.srcWidth,
				this.endState.srcTop
						+ this.endState.srcHeight,
				scale);
		this.ndpiView.invalidate();
		return;
	}

	private void moveTo(float x, float y) {
		// Moves within 100 ms of the touch-down are ignored.
		if (System.currentTimeMillis() - lastPanTime < 100)
			return;

		// Repeated events at the same point are skipped, so the native call does not run again for
		// the same input.
		if (x == this.touchLast[0] && y == this.touchLast[1])
			return;

		this.touchLast[0] = x;
		this.touchLast[1] = y;
		this.touchLast[2] = 0;
		this.touchLast[3] = 0;

		applyOperation();
	}

	private void moveBy(float x1, float y1, float x2, float y2) {
		if (x1 == this.touchLast[0] && y1 == this.touchLast[1]
				&& x2 == this.touchLast[2] && y2 == this.touchLast[3])
			return;

		this.touchLast[0] = x1;
		this.touchLast[1] = y1;
		this.touchLast[2] = x2;
		this.touchLast[3] = y2;

		applyOperation();
	}

}
