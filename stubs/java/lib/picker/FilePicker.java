// Stand-in for the image picker library under the name lib.picker.FilePicker; hands on to media.picker.FilePicker.
package lib.picker;

import android.app.Activity;

public class FilePicker {
    public static void pickImage(Activity activity, int requestCode) {
        media.picker.FilePicker.pickImages(activity, requestCode);
    }
}
