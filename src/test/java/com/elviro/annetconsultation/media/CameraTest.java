package com.elviro.annetconsultation.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.account.SignIn;
import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J126-J128: take a condition photo, tag and upload it, browse my photos. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void signIn() {
        SignIn.doctor();
        Media.cameraPresent();
    }

    static JSONArray myPhotos() {
        return Server.post("/v3/photo/getPhotos/u1001", "{}").optJSONArray("data");
    }

    /** J126: the capture button focuses the camera; the picture it takes is saved and opened in the preview. */
    @Test
    public void takePhoto() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.btn_capture).performClick();
        Camera device = (Camera) field(camera, CameraActivity.class, "camera");
        shadowOf(device).invokeAutoFocusCallback(true, device);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraModePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("picturePath")).exists());
        assertTrue(camera.isFinishing());
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** J127: a photo with a remark is tagged and uploaded; the server then lists it as mine. */
    @Test
    public void tagAndUploadPhoto() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wound.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg());
        }
        int before = myPhotos().length();
        CameraModePreviewActivity preview = Robolectric.buildActivity(CameraModePreviewActivity.class,
                new Intent().putExtra("picturePath", picture.getPath())).setup().get();
        preview.findViewById(R.id.tv_add_remark).performClick();
        ((EditText) preview.findViewById(R.id.et_remark)).setText("左前臂擦伤");
        preview.findViewById(R.id.tv_save_remark).performClick();
        preview.findViewById(R.id.btn_confirm).performClick();
        AddImageTagActivity tags = Robolectric.buildActivity(AddImageTagActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        tags.findViewById(R.id.tv_right_ok).performClick();
        assertTrue(Waits.until(() -> ShadowToast.showedToast("请先添加标签")));
        EditText label = tags.findViewById(R.id.tag_image_flow_layout).findViewById(R.id.edit_tag_label);
        label.setText("擦伤");
        label.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Waits.until(() -> Server.post("/v3/photo/getPhotoLabels", "{}").optJSONArray("data").toString().contains("擦伤")));
        ShadowLooper.idleMainLooper();
        tags.findViewById(R.id.tv_right_ok).performClick();
        assertTrue(Waits.until(tags::isFinishing));
        JSONArray photos = myPhotos();
        assertEquals(before + 1, photos.length());
        assertEquals("左前臂擦伤", photos.optJSONObject(photos.length() - 1).optString("remark"));
        String stored = photos.optJSONObject(photos.length() - 1).optString("attachmentUrl");
        assertEquals(new File(picture.getPath()).length(), Server.get("/" + stored).length);
    }

    /** J128: my photos are listed in the photo grid. */
    @Test
    public void browseMyPhotos() {
        Server.post("/v3/photo/createPhotoAttachment", "{\"attachmentOwner\":\"u1001\",\"attachmentType\":\"1\",\"attachmentUrl\":\"photo/u1001/a.jpg\",\"remark\":\"术后\"}");
        int mine = myPhotos().length();
        CameraModeActivity photos = Robolectric.buildActivity(CameraModeActivity.class, new Intent().putExtra("myImageMode", true)).setup().get();
        GridView grid = photos.findViewById(R.id.gv_record_image);
        assertTrue(Waits.until(() -> grid.getCount() == mine));
    }
}
