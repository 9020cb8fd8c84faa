/*
 * Runs a video compression with SiliCompressor on an AsyncTask background thread and hands the
 * result to a callback on the UI thread. execute must be given the input path first and the output
 * path second. doInBackground returns the library's result, or null if it throws
 * URISyntaxException, and onPostExecute passes that value unchanged to the callback when one was
 * supplied.
 */
package com.elviro.annetconsultation.ui;

import android.os.AsyncTask;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.Logger;
import com.iceteck.silicompressorr.SiliCompressor;

import java.net.URISyntaxException;

public class VideoCompressTask extends AsyncTask<String, Integer, String> {

    private CompressCallback callback;

    public VideoCompressTask(CompressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Fewer than two params throws here in the background thread before any compression
        // starts.
        String inputPath = params[0];
        String outputPath = params[1];
        Logger.logInfo("开始压缩视频");
        String compressResult = null;
        try {
            // The Application context is used, so the task holds no Activity. The size and numeric
            // arguments are fixed for every call.
            compressResult = SiliCompressor.with(CCPApplication.getInstance())
                    .compressVideo(inputPath, outputPath, 0, 0, 2097152);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return compressResult;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Logger.logInfo("压缩中结束：" + s);
        // A null callback is allowed, in which case the result is only logged.
        if (callback != null) {
            callback.onCompressed(s);
        }
    }

    public interface CompressCallback {
        void onCompressed(String result);
    }
}
