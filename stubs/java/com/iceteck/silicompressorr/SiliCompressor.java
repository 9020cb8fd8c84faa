// Stand-in for SiliCompressor: no video codec here, so compressVideo hands back the source path unchanged.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.net.URISyntaxException;

public class SiliCompressor {
    private static SiliCompressor instance;

    public static SiliCompressor with(Context context) {
        if (instance == null) {
            instance = new SiliCompressor();
        }
        return instance;
    }

    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate) throws URISyntaxException {
        return videoFilePath;
    }
}
