// Stand-in for the image picker library under the name com.imagepicker.FilePicker; hands on to media.picker.FilePicker.
package com.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class FilePicker {
    public static void open(Activity activity, int requestCode) {
        media.picker.FilePicker.pickImages(activity, requestCode);
    }

    public static List<Uri> obtainResult(Intent data) {
        return media.picker.FilePicker.obtainResult(data);
    }

    public static String getPath(Context context, Uri uri) {
        return media.picker.FilePicker.getPath(context, uri);
    }
}
