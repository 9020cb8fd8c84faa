/*
 * Shows an image under a shading view and a percentage label that together show progress. The
 * shading is resized from the view's current height on each setProgress call, and at exactly 100
 * both the shading and the label are hidden.
 */
package com.elviro.annetconsultation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

@SuppressLint("AppCompatCustomView")
public class ProgressImageView extends RelativeLayout {

    private Context context;
    private View contentView;
    private ImageView imageView;
    private View markView;
    private TextView progressText;

    public ProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.progress_image_view, this);

        imageView = contentView.findViewById(R.id.imageView);
        markView = contentView.findViewById(R.id.v_mark);
        progressText = contentView.findViewById(R.id.tv_progress);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setProgress(int progress) {
        ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
        // The mark covers the unfinished part: with a height of 300 and progress 40, it becomes
        // 300 * 60 / 100 = 180 pixels. getHeight is 0 before layout, so a call made then gives the
        // mark a height of 0.
        layoutParams.height = getHeight() * (100 - progress) / 100;

        markView.setLayoutParams(layoutParams);

        progressText.setText(progress + "%");

        // Only exactly 100 hides them; any other value leaves both visible.
        if (progress == 100) {
            progressText.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
        }
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }
}
