// Stand-in for the image picker library's entry class under its obfuscated name (b.d.b_2):
// a(Activity, int) starts picking, a(Intent) gives the picked Uris, b(Context, Uri) a Uri's file path.
// Hands on to media.picker.FilePicker.
package b.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class b_2 {
    public static void a(Activity activity, int requestCode) {
        media.picker.FilePicker.pickImages(activity, requestCode);
    }

    public static ArrayList<Uri> a(Intent data) {
        return media.picker.FilePicker.obtainResult(data);
    }

    public static String b(Context context, Uri uri) {
        return media.picker.FilePicker.getPath(context, uri);
    }
}
