/*
 * Supplies NineGridImageView with one ImageView per cell, center-cropped by default, and loads
 * each data item into its view through the abstract onDisplayImage.
 */
package com.elviro.annetconsultation.view.NineGridImageView;

import android.content.Context;
import android.widget.ImageView;

/**
 * 九宫格图片适配器：生成格子里的 ImageView 并显示每张图片
 */
public abstract class NineGridImageAdapter<T> {

    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
