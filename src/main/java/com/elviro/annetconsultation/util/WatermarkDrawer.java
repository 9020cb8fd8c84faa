/*
 * Paints a tiled text watermark behind a View when the stored hospital's organization config turns
 * it on. Both public methods read the hospital from DbManager's file store and set a plain white
 * background when anything they need is missing or the watermark is off. Otherwise they split the
 * underscore-separated watermark config into a layout number, text size and color. They then build
 * a bitmap, transparent or filled with a given color, draw the repeated text along the diagonal
 * paths from createTextPaths, and set the bitmap as the view's background through a
 * BitmapDrawable. The two public methods and the two bitmap builders differ only in that
 * background fill.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述: 水印绘制工具类
 */
public class WatermarkDrawer {

    /**
     * 刷新view水印背景
     */
    public void applyWatermark(Context act, View view, String gText, int mpWidth, int padding) {
        // A null context or view returns at once, without touching any background.
        if (act == null) {
            Logger.logText("act == null");
            return;
        }
        if (view == null) {
            Logger.logText("view == null");
            return;
        }
        NewHospitalBean selectedHospital =
                DbManager.getInstance().getFileStore().getHospital();
        // Each fallback below sets the white background, so a watermark drawn earlier on this view
        // is replaced once it no longer applies.
        if (selectedHospital == null) {
            Logger.logText("selectedHospital == null");
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        if (selectedHospital.getOrganizationConfig() == null) {
            Logger.logText("organizationConfig == null");
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        // Only the exact string "1" turns the watermark on; with the literal first, a null flag
        // also falls through to white.
        if (!"1".equals(selectedHospital.getOrganizationConfig().getIsWatermark())) {
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        if (gText == null) {
            Logger.logText("gText == null");
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        Bitmap bm = null;
        // Config fields split on "_": index 0 picks the path layout, index 1 the text size, index
        // 3 a color string for Color.parseColor. With fewer than four fields no bitmap is built
        // and bm stays null.
        if (!StringUtils.isEmpty(selectedHospital.getOrganizationConfig().getWaterMarkConfig())) {
            String[] split =
                    selectedHospital.getOrganizationConfig().getWaterMarkConfig().split("_");
            if (split.length > 3) {
                // Arguments go in as (mpWidth, padding) while the builder declares (padding,
                // mpWidth), so this method's mpWidth becomes the bitmap's width and its padding
                // the height.
                bm =
                        createWatermarkBitmap(
                                gText,
                                StringUtils.parseIntRounded(split[0]),
                                StringUtils.parseIntRounded(split[1]),
                                Color.parseColor(split[3]),
                                mpWidth,
                                padding);
            }
        } else {
            // An empty config uses the single-path layout, text size 40 and a fixed color.
            bm =
                    createWatermarkBitmap(
                            gText, 1, 40, Color.parseColor("#8C8C8C"), mpWidth, padding);
        }

        // setDither smooths color banding when the bitmap is shown on a display with fewer colors
        // than the bitmap.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(act.getResources(), bm);
        bitmapDrawable.setDither(true);
        view.setBackground(bitmapDrawable);
    }

    /*
     * 带背景色的水印
     */
    public void applyWatermarkWithBackground(
            Context act, View view, String gText, int mpWidth, int padding, int color) {
        // Same checks, fallbacks and config parsing as applyWatermark; color only fills the bitmap
        // behind the text, and the white fallback still wins when the watermark is off.
        if (act == null) {
            Logger.logText("act == null");
            return;
        }
        if (view == null) {
            Logger.logText("view == null");
            return;
        }
        NewHospitalBean selectedHospital =
                DbManager.getInstance().getFileStore().getHospital();
        if (selectedHospital == null) {
            Logger.logText("selectedHospital == null");
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        if (selectedHospital.getOrganizationConfig() == null) {
            Logger.logText("organizationConfig == null");
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        if (!"1".equals(selectedHospital.getOrganizationConfig().getIsWatermark())) {
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        if (gText == null) {
            Logger.logText("gText == null");
            view.setBackgroundColor(ContextCompat.getColor(act, R.color.common_bg_white));
            return;
        }
        Bitmap bm = null;
        if (!StringUtils.isEmpty(selectedHospital.getOrganizationConfig().getWaterMarkConfig())) {
            String[] split =
                    selectedHospital.getOrganizationConfig().getWaterMarkConfig().split("_");
            if (split.length > 3) {
                // Same argument order as in applyWatermark, so mpWidth sets the width and padding
                // the height; color goes last as the fill.
                bm =
                        createWatermarkBitmapWithBackground(
                                gText,
                                StringUtils.parseIntRounded(split[0]),
                                StringUtils.parseIntRounded(split[1]),
                                Color.parseColor(split[3]),
                                mpWidth,
                                padding,
                                color);
            }
        } else {
            bm =
                    createWatermarkBitmapWithBackground(
                            gText, 1, 40, Color.parseColor("#8C8C8C"), mpWidth, padding, color);
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(act.getResources(), bm);
        bitmapDrawable.setDither(true);
        view.setBackground(bitmapDrawable);
    }

    /**
     * 生成无背景水印
     */
    private Bitmap createWatermarkBitmap(
            String gText, int angle, int textSize, int aVgColor, int padding, int mpWidth) {
        // The bitmap is padding wide and mpWidth tall. Any exception, such as createBitmap
        // rejecting a zero or negative size, is printed and the method returns null.
        try {
            Bitmap bm = Bitmap.createBitmap(padding, mpWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            // Clear mode writes fully transparent pixels, so only the text covers whatever lies
            // behind the view.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            Paint paint = new Paint();
            paint.setColor(aVgColor);
            // setAlpha after setColor replaces the color's own alpha, so every configured color
            // draws at alpha 70 out of 255.
            paint.setAlpha(70);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(5);
            List<Path> textPath = createTextPaths(angle, padding, mpWidth);

            for (Path path : textPath) {
                // Zero offsets start the text at each path's start and place it on the line
                // itself.
                canvas.drawTextOnPath(buildWatermarkText(gText), path, 0, 0, paint);
            }
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 生成带背景水印
     */
    private Bitmap createWatermarkBitmapWithBackground(
            String gText,
            int angle,
            int textSize,
            int aVgColor,
            int padding,
            int mpWidth,
            int backgroundColor) {
        try {
            Bitmap bm = Bitmap.createBitmap(padding, mpWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            // With the default mode this fills the whole bitmap with backgroundColor before the
            // text is drawn over it.
            canvas.drawColor(backgroundColor);

            Paint paint = new Paint();
            paint.setColor(aVgColor);
            paint.setAlpha(70);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(5);
            List<Path> textPath = createTextPaths(angle, padding, mpWidth);

            for (Path path : textPath) {
                canvas.drawTextOnPath(buildWatermarkText(gText), path, 0, 0, paint);
            }
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Repeats the text four times with two spaces before, between and after the copies, e.g. "A"
     * gives "  A  A  A  A  ", so one path carries several copies.
     */
    private String buildWatermarkText(String gText) {
        return "  " + gText + "  " + gText + "  " + gText + "  " + gText + "  ";
    }

    /**
     * Builds diagonal lines running from lower left toward upper right in an area padding wide and
     * mpWidth tall. Angle 1 to 4 gives that many lines and any other value gives five. Each line's
     * end is pushed right by a tenth of the width and up by a tenth of the height.
     */
    private List<Path> createTextPaths(int angle, int padding, int mpWidth) {
        List<Path> paths = new ArrayList<>();
        // Both divisions are integer before the float conversion, and the minus applies before
        // dividing: padding 300 and mpWidth 200 give offsetX 30 and offsetY -20.
        float offsetX = padding / 10;
        float offsetY = -mpWidth / 10;

        if (angle == 1) {
            // 单行
            Path path = new Path();
            // With those sizes the line runs from (0, 200) to (330, -20), from the bottom-left
            // corner to just past the top-right one; mpWidth - mpWidth is 0.
            path.moveTo(0, mpWidth);
            path.lineTo(padding + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path);
        } else if (angle == 2) {
            // 双行
            Path path = new Path();
            // The two lines sit above and below the main diagonal; for 300 by 200 they run from
            // (0, 133.3) to (230, -20) and from (100, 200) to (330, 46.7).
            path.moveTo(0, mpWidth * 2f / 3);
            path.lineTo(padding * 2f / 3 + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path);

            Path path2 = new Path();
            path2.moveTo(padding / 3f, mpWidth);
            path2.lineTo(padding + offsetX, mpWidth / 3f + offsetY);
            paths.add(path2);
        } else if (angle == 3) {
            // 三行
            Path path = new Path();
            // Three lines: the two of layout 2 with the main diagonal between them.
            path.moveTo(0, mpWidth * 2f / 3);
            path.lineTo(padding * 2f / 3 + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path);

            Path path2 = new Path();
            path2.moveTo(0, mpWidth);
            path2.lineTo(padding + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path2);

            Path path3 = new Path();
            path3.moveTo(padding / 3f, mpWidth);
            path3.lineTo(padding + offsetX, mpWidth / 3f + offsetY);
            paths.add(path3);
        } else if (angle == 4) {
            // 四行
            Path path = new Path();
            // Four lines, starting a third and two thirds of the way down the left edge and a
            // third and two thirds along the bottom edge, without the main diagonal.
            path.moveTo(0, mpWidth / 3f);
            path.lineTo(padding / 3f + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path);

            Path path2 = new Path();
            path2.moveTo(0, mpWidth * 2f / 3);
            path2.lineTo(padding * 2f / 3 + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path2);

            Path path3 = new Path();
            path3.moveTo(padding / 3f, mpWidth);
            path3.lineTo(padding + offsetX, mpWidth / 3f + offsetY);
            paths.add(path3);

            Path path4 = new Path();
            path4.moveTo(padding * 2f / 3, mpWidth);
            path4.lineTo(padding + offsetX, mpWidth * 2f / 3 + offsetY);
            paths.add(path4);
        } else {
            // 五行
            Path path = new Path();
            // Five lines: the four of layout 4 plus the main diagonal, so starts are spaced a
            // third apart along the left and bottom edges.
            path.moveTo(0, mpWidth / 3f);
            path.lineTo(padding / 3f + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path);

            Path path2 = new Path();
            path2.moveTo(0, mpWidth * 2f / 3);
            path2.lineTo(padding * 2f / 3 + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path2);

            Path path3 = new Path();
            path3.moveTo(0, mpWidth);
            path3.lineTo(padding + offsetX, mpWidth - mpWidth + offsetY);
            paths.add(path3);

            Path path4 = new Path();
            path4.moveTo(padding / 3f, mpWidth);
            path4.lineTo(padding + offsetX, mpWidth / 3f + offsetY);
            paths.add(path4);

            Path path5 = new Path();
            path5.moveTo(padding * 2f / 3, mpWidth);
            path5.lineTo(padding + offsetX, mpWidth * 2f / 3 + offsetY);
            paths.add(path5);
        }
        return paths;
    }
}
