/*
 * Test screen with two flows. Clicking the first test button shows a popup under the open button
 * and, a second later, builds an option list through OptionsPickerView. A result for request code 100
 * turns each returned Uri into a file path and compresses it on a background task into an "aa"
 * folder on external storage. Only btn_test_01 has a click branch; the other buttons fall through
 * to default.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import media.picker.FilePicker;

public class AaTestActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnTest01;
    private Button btnTest02;
    private Button btnOpen;
    private Button btnTest03;
    /**
     * Matched in onActivityResult; results carrying any other request code are ignored.
     */
    private int requestCode = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aa_test);
        initViews();
    }

    private void initViews() {
        btnTest01 = (Button) findViewById(R.id.btn_test_01);
        btnTest01.setOnClickListener(this);
        btnTest02 = (Button) findViewById(R.id.btn_test_02);
        btnTest02.setOnClickListener(this);
        btnTest03 = (Button) findViewById(R.id.btn_test_03);
        btnTest03.setOnClickListener(this);
        btnOpen = (Button) findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);

        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_test_01:
                // A fixed 300 by 1000 white TextView is the popup's content.
                TextView v = new TextView(this);
                v.setWidth(300);
                v.setBackgroundColor(Color.WHITE);
                v.setHeight(1000);
                CustomPopupWindow.CustomPopupWindowBuilder customPopupWindowBuilder = new CustomPopupWindow.CustomPopupWindowBuilder(this);
                customPopupWindowBuilder.setContentView(v);
                customPopupWindowBuilder.build().showAsDropDown(btnOpen);
                // The runnable is posted on btnTest01 with a 1000 ms delay, so it runs on the UI
                // thread after showAsDropDown has been called.
                btnTest01.postDelayed(() -> {
                    List data = new ArrayList();
                    // Its three day labels and the select_course_type string are passed in before
                    // show() is called.
                    com.bigkoo.pickerview.OptionsPickerView optionPicker = new com.bigkoo.pickerview.OptionsPickerView<String>(v.getContext());
                    data.add("1天");
                    data.add("2天");
                    data.add("3天");
                    optionPicker.setPicker(data);
                    optionPicker.setCyclic(false);
                    optionPicker.setTitle(StringUtils.getStringResource(R.string.select_course_type));
                    optionPicker.show();
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK, the matching request code and non-null data are all required before any Uri
        // is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode && data != null) {
                List<Uri> selectedUris = FilePicker.obtainResult(data);
                for (int i = 0; i < selectedUris.size(); i++) {
                    final String path = FilePicker.getPath(this, selectedUris.get(i));
                    // An empty path shows the send-failure toast and returns, skipping the
                    // remaining Uris; tasks already started for earlier ones keep running.
                    if (StringUtils.isEmpty(path)) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
                        return;
                    }

                    final String target = Environment.getExternalStorageDirectory().toString() + "/aa/";
                    // Each Uri gets its own task; AsyncTask.execute is serial on API 11 and later,
                    // so these compressions run one after another.
                    new VideoCompressTask().execute(path, target);
                }
            }
        }
    }

    /**
     * Static nested class, so the task holds no reference to the activity.
     */
    private static class VideoCompressTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String source = strings[0];
            String target = strings[1];
            Logger.logText("压缩源文件 " + source);
            Logger.logText("压缩目标目录 " + target);
            String videoPath = null;
            String width;
            String height;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // Width and height come from the source file's metadata and are parsed with
            // Integer.valueOf before the SiliCompressor call.
            mmr.setDataSource(source);
            height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                mmr.release();
                videoPath = SiliCompressor.with(CCPApplication.getInstance()).compressVideo(source, target, Integer.valueOf(width), Integer.valueOf(height), 4268032);
            } catch (URISyntaxException | NumberFormatException | IOException e) {
                e.printStackTrace();
            }

            return videoPath;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the toast can be shown directly; the result is logged
            // and a null result shows the failure toast.
            super.onPostExecute(result);
            Logger.logText("压缩中结束：" + result);
            if (result == null) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.video_compress_fail));
                return;
            }
            ToastUtils.showShortToast("压缩成功");
        }
    }
}
