/*
 * Draws one bitmap from a source rectangle into a destination rectangle. It moves or scales that
 * destination during gestures without reloading pixels. After each layout change it broadcasts the
 * action that the activity listens for, so the activity learns the real view sizes. baseRect holds
 * the placement of the last loaded bitmap. panBy shifts it by an offset. zoomTo scales its corners
 * around a pivot, and both return a ratio used for the overview map.
 */
package com.elviro.annetconsultation.ndpi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class NdpiView extends View
{
	private Bitmap bitmap = null;
	/**
	 * Width and height of the source region, used as the denominator of the zoom ratio.
	 */
	private float mapScaleX = 0.0F;
	private float mapScaleY = 0.0F;
	private Rect srcRect = null;
	private RectF dstRect = null;
	private RectF baseRect = null;
	private Context context = null;
	private double scale = 1.0;

	public NdpiView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// The rectangles start at -1 until the first layout or bitmap sets them.
		this.srcRect = new Rect(-1, -1, -1, -1);
		this.dstRect = new RectF(-1.0F, -1.0F, -1.0F, -1.0F);
		this.baseRect = new RectF(-1.0F, -1.0F, -1.0F, -1.0F);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.bitmap != null) {
			canvas.drawBitmap(this.bitmap, srcRect, dstRect, null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Until the activity supplies real geometry, the destination fills the whole view.
			dstRect.set(0.0F, 0.0F, getWidth(), getHeight());

			Intent localIntent = new Intent("com.elviro.dicomcontrol.MainActivity");
			LocalBroadcastManager localobj = LocalBroadcastManager.getInstance(context);
			localobj.sendBroadcast(localIntent);
		}
	}

	public void setSourceRect(int left, int top, int right, int bottom,
                              float scaleX, float scaleY) {
		this.srcRect.set(left, top, right, bottom);

		this.mapScaleX = scaleX;
		this.mapScaleY = scaleY;
	}

	public void setDestRect(float left, float top, float right, float bottom) {
		this.dstRect.set(left, top, right, bottom);
	}

	/**
	 * Moves the loaded placement by (x, y) rather than adding to the current position. The result
	 * does not change the zoom, so the last zoom ratio is returned.
	 */
	public double panBy(float x, float y) {
		this.dstRect.left = (this.baseRect.left + x);
		this.dstRect.right = (this.baseRect.right + x);
		this.dstRect.top = (this.baseRect.top + y);
		this.dstRect.bottom = (this.baseRect.bottom + y);

		return this.scale;
	}

	public void resetBase() {
		this.baseRect.set(this.dstRect);
	}

	private boolean scalePoint(float scale, PointF pivot, PointF point)
	{
		// A scale of 1 leaves the point unchanged. A scale of zero or below is rejected.
		if (scale == 1.0F) {
			return true;
		}
		if (scale <= 0.0F)
		{
			return false;
		}
		// Example: with left 100, pivot 300 and scale 2, the result is (100-300)*2+300 = -100.
		point.x = ((point.x - pivot.x) * scale + pivot.x);
		point.y = ((point.y - pivot.y) * scale + pivot.y);
		return true;
	}

	public double zoomTo(float scale, PointF pivot) {
		PointF point = new PointF();
		point.x = this.baseRect.left;
		point.y = this.baseRect.top;
		// Both corners use the same scale, so they either both pass or both fail. On failure
		// dstRect is unchanged and 1.0 is returned.
		if (!scalePoint(scale, pivot, point)) {
			return 1.0D;
		}
		this.dstRect.left = point.x;
		this.dstRect.top = point.y;

		point.x = this.baseRect.right;
		point.y = this.baseRect.bottom;
		if (!scalePoint(scale, pivot, point)) {
			return 1.0D;
		}
		this.dstRect.right = point.x;
		this.dstRect.bottom = point.y;

		// Ratio of the diagonals of the destination and source sizes. Example: a destination of
		// 2000x1500 (diagonal 2500) over a source of 4000x3000 (diagonal 5000) gives 0.5.
		this.scale = Math.sqrt(this.dstRect.width() * this.dstRect.width()
				+ this.dstRect.height() * this.dstRect.height())
				/ Math.sqrt(this.mapScaleX * this.mapScaleX
				+ this.mapScaleY * this.mapScaleY);
		return this.scale;
	}
}
