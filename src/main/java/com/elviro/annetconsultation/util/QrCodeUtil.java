/*
 * Renders a string as a QR code Bitmap using ZXing's QRCodeWriter. Each module of the resulting
 * BitMatrix is copied into an ARGB_8888 pixel array in the two given colors. Both overloads return
 * null instead of a bitmap when the input is rejected or encoding fails.
 */
package com.elviro.annetconsultation.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {


    /**
     * Uses UTF-8, error correction "M", margin "1", and black modules on white.
     */
    @Nullable
    public static Bitmap createQrCode(String data, int widthAndHeight, int widthAndHeight1) {
        return createQrCode(data, widthAndHeight, widthAndHeight1, "UTF-8", "M", "1", Color.BLACK, Color.WHITE);
    }

    /**
     * Returns null for empty data or a negative width or height, and null on a WriterException.
     */
    @Nullable
    public static Bitmap createQrCode(String data, int widthAndHeight, int widthAndHeight1, @Nullable String characterSet, @Nullable String errorCorrection, @Nullable String margin, @ColorInt int colorBlack, @ColorInt int colorWhite) {
        if (StringUtils.isEmpty(data)) return null;

        if (widthAndHeight < 0 || widthAndHeight1 < 0) return null;

        try {

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();

            // A hint is added only when its value is non-empty, so ZXing's default applies
            // otherwise.
            if (!StringUtils.isEmpty(characterSet))
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            if (!StringUtils.isEmpty(errorCorrection))
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            if (!StringUtils.isEmpty(margin))
                hints.put(EncodeHintType.MARGIN, margin);

            QRCodeWriter writer = new QRCodeWriter();

            BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight1, hints);

            // Pixels are stored row by row, e.g. with width 200 the module at x=3, y=2 lands at
            // index 2*200+3 = 403.
            int[] pixels = new int[widthAndHeight*widthAndHeight1];
            for (int y = 0; y < widthAndHeight1; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y))
                        pixels[y * widthAndHeight + x] = colorBlack;
                    else
                        pixels[y * widthAndHeight + x] = colorWhite;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight1, Bitmap.Config.ARGB_8888);
            // The stride equals the width, matching the row-major indexing used to fill the array.
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight1);

            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught; other runtime exceptions from encoding or bitmap
            // creation propagate to the caller.
            e.printStackTrace();
            return null;
        }
    }
}
