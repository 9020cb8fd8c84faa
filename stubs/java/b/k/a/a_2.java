// Stand-in for SiliCompressor (com.iceteck.silicompressorr) under its obfuscated name (b.k.a.a_2): no video
// codec here, so compressVideo (a) hands back the source path unchanged.
package b.k.a;

import android.content.Context;

import java.net.URISyntaxException;

public class a_2 {
    private static a_2 instance;

    public static a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public String a(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate) throws URISyntaxException {
        return videoFilePath;
    }
}
