/*
 * Measures the video view to the video's own aspect ratio, fitting it inside the space it is
 * offered. setVideoPath reads width, height and rotation from the file's metadata and stores them
 * for onMeasure. Until then the 1x1 starting values make it measure like a plain VideoView.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private int videoWidth = 1;//视频的宽
    private int videoHeight = 1;//视频的高

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoHeight == 1 && videoWidth == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = VideoView.getDefaultSize(0,widthMeasureSpec);
        int height = VideoView.getDefaultSize(0,heightMeasureSpec);
        // The side too long for the video's ratio is shrunk. Offered 1080x1920 for a 1920x1080
        // video, 1.78 > 0.56, so height becomes (int)(1080/1.78) = 607 and the size is 1080x607.
        float realAspectRatio = 1.0f *videoWidth/videoHeight;
        float expectAspectRatio= 1.0f *width/height;
        if (realAspectRatio>expectAspectRatio){
            height = (int) (width/realAspectRatio);
        }else {
            width = (int) (height*realAspectRatio);
        }
        setMeasuredDimension(width,height);
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(path);
        String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            metadataRetriever.release();
        } catch (Exception e) {
            Log.e("----->VideoView","release:"+e.toString());
        }
        try{
            int r = Integer.parseInt(rotation);
            // A video rotated a quarter turn is shown on its side, so width and height swap:
            // 1920x1080 at 90 is stored as 1080 wide and 1920 high.
            if (r==90||r==270){
                videoHeight=Integer.parseInt(width);
                videoWidth=Integer.parseInt(height);
            }else {
                videoHeight=Integer.parseInt(height);
                videoWidth=Integer.parseInt(width);
            }
        }catch (NumberFormatException e){
            Log.e("----->VideoView","setVideoPath:"+e.toString());
        }

    }

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
