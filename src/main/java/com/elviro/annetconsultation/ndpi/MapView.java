package com.elviro.annetconsultation.ndpi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overview map of the whole slide: draws the thumbnail bitmap and a frame around the part of the
 * image that NdpiView currently shows. setImageInfo and setBitmap are called on the worker thread.
 */
public class MapView extends View {
	private Bitmap bitmap = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private RectF viewport = new RectF();
	private Paint framePaint = new Paint();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setColor(Color.RED);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2.0F);
	}

	public void setImageInfo(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		postInvalidate();
	}

	/**
	 * The viewport is given in image coordinates; it is drawn scaled down to the thumbnail. The
	 * display scale is not shown on the map.
	 */
	public void setViewport(float left, float top, float right, float bottom, double scale) {
		this.viewport.set(left, top, right, bottom);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.bitmap == null) {
			return;
		}
		canvas.drawBitmap(this.bitmap, 0, 0, null);
		if (imageWidth > 0 && imageHeight > 0) {
			float ratioX = (float) bitmap.getWidth() / imageWidth;
			float ratioY = (float) bitmap.getHeight() / imageHeight;
			canvas.drawRect(viewport.left * ratioX, viewport.top * ratioY,
					viewport.right * ratioX, viewport.bottom * ratioY, framePaint);
		}
	}
}
