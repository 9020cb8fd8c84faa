/*
 * Shows images cut to the shape of a mask when a mask resource is set through the view's styled
 * attribute; without one it acts as a plain ImageView. Each setImage call stores the picture as
 * sourceBitmap and, with a mask, calls composeImage. That method scales the picture to cover the
 * view, draws it into an offscreen bitmap sized to the view, keeps only the pixels where the mask
 * is opaque and shows the result. onSizeChanged composes again, so an image set before the view
 * has a size appears once layout gives it one.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elviro.annetconsultation.yblxt.R;

/**
 *用遮罩图片（可为9-patch）裁剪所显示图片的ImageView。
 */
public class ChatImageView extends ImageView {
    /**
     * Mask resource from the first styled attribute; zero or less means no masking, and only the
     * AttributeSet constructor can set it.
     */
    private int imageResId;

    private Paint bitmapPaint;
    private Paint maskPaint;
    private NinePatchDrawable maskDrawable;
    private Bitmap maskBitmap; //遮罩图片
    private Matrix drawMatrix; //图片位置
    private Bitmap sourceBitmap; //原图
    /**
     * Offscreen output, reused while the view size stays the same.
     */
    private Bitmap resultBitmap;

    public ChatImageView(Context context) {
        super(context);
        initResources();
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView, 0, 0);
        if (arr != null) {
            imageResId = arr.getResourceId(0, 0);
            arr.recycle();
        }
        initResources();
    }

    private void initResources() {
        drawMatrix = new Matrix();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (imageResId <= 0) {
            return;
        }
        maskBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        // A mask with nine-patch data is wrapped so it stretches to the view; otherwise the raw
        // bitmap is drawn unscaled from the top-left corner.
        byte[] chunk = maskBitmap.getNinePatchChunk(); //获取一个表示该9-patch图的NinePatchChunk
        if ((chunk != null) && NinePatch.isNinePatchChunk(chunk)) { //检测一个字节数组是否从一个nine-patch图中获取的chunk数据
            maskDrawable = new NinePatchDrawable(getResources(), maskBitmap, chunk, new Rect(), null);
        }
        composeImage();
    }

    private void composeImage() {
        if (imageResId <= 0) {
            return;
        }

        if (sourceBitmap == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        boolean refresh = false;
        // A new bitmap is already transparent; only a reused one must be cleared of the last
        // picture.
        if (resultBitmap == null || resultBitmap.getWidth() != w || resultBitmap.getHeight() != h) {
            refresh = true;
            resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas cv = new Canvas(resultBitmap);
        if (!refresh) {
            cv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        drawMatrix.reset();
        int bw = sourceBitmap.getWidth();
        int bh = sourceBitmap.getHeight();
        float scale = 1.0f;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios by cross-multiplying. A picture relatively wider than the view is
        // scaled to the view height and centred horizontally; otherwise it is scaled to the width
        // and centred vertically, so it covers the view and the overflow is cropped. For a 100x200
        // view and a 100x100 picture, 100*200 > 100*100, so scale is 2 and dx is (100-200)*0.5 =
        // -50.
        if (bw * h > w * bh) {
            scale = (float) h / (float) bh;
            dx = (w - bw * scale) * 0.50f;
        } else {
            scale = (float) w / (float) bw;
            dy = (h - bh * scale) * 0.50f;
        }
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        cv.save();
        cv.concat(drawMatrix);
        cv.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        cv.restore();
        if (maskDrawable != null) {
            Paint p = maskDrawable.getPaint();
            // DST_IN keeps the drawn picture only where the mask has alpha, scaled by that alpha.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskDrawable.setBounds(0, 0, w, h);
            maskDrawable.draw(cv);
        } else if (maskBitmap != null) {
            if (maskPaint == null) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            cv.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        // Calls the superclass directly so the composed result is not taken as a new source.
        super.setImageDrawable(new BitmapDrawable(getResources(), resultBitmap));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        composeImage();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (imageResId <= 0 || sourceBitmap == null) {
            super.setImageBitmap(bitmap);
            return;
        }
        composeImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap bitmap = toBitmap(drawable);
        // When the same bitmap comes back, it is passed through instead of being composed again.
        if (sourceBitmap == bitmap) {
            super.setImageDrawable(drawable);
            return;
        }
        sourceBitmap = bitmap;
        if (imageResId <= 0 || sourceBitmap == null) {
            super.setImageDrawable(drawable);
            return;
        }
        composeImage();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        sourceBitmap = toBitmap(getResources().getDrawable(resId));
        if (imageResId <= 0 || sourceBitmap == null) {
            super.setImageResource(resId);
            return;
        }
        composeImage();
    }

    /**
     * Returns a BitmapDrawable's own bitmap and renders any other drawable into a new bitmap. It
     * returns null when that fails, which makes the setters fall back to unmasked display.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        try {
            if (drawable instanceof ColorDrawable) {
                // A color has no intrinsic size, so a 2x2 bitmap of it is enough; composeImage
                // scales it up.
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                // A drawable with a non-positive intrinsic size makes createBitmap throw
                // IllegalArgumentException; it is then treated as not convertible.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
