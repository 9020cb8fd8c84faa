/*
 * Robolectric tests drive the app's patient photo screens against a test server and then check
 * what the grid and the server list. photos() opens a patient's photo grid from the Medical tab.
 * takeAndLabel() walks one photo from the add popup through the camera, the body-region template,
 * capture, preview and labelling to upload. The application's queue of started activities is
 * shared state: each step takes the next started intent, and takeAndLabel clears the queue at its
 * end so later lookups see only new screens. Reflection reads CameraActivity's private camera and
 * templates fields, and the Lens shadow supplies JPEG bytes to the one test configured with it.
 */
package com.elviro.annetconsultation.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameramodenew.CameraModeNewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.yblxt.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Take condition photos, tag and upload them, browse the patient's and my photos. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    @Before
    public void camera() {
        // Runs before every test, so each camera screen finds the camera feature and the back
        // camera (index 0, orientation 90) registered.
        Media.cameraPresent();
    }

    static JSONArray myPhotos() {
        // Posts an empty JSON body to user u1001's photo route and returns its data array;
        // optJSONArray gives null when data is absent or not an array, and callers then fail on
        // length().
        return Server.post("/v3/photo/getPhotos/u1001", "{}").optJSONArray("data");
    }

    /** The Medical tab's 病情照片 of the patient (none taken yet) picked: the photo grid, set up. */
    private static ActivityController<CameraModeNewActivity> photos(String department, String patient) {
        Activity main = Clinic.medicalTab("第一人民医院", department, patient);
        Clinic.tap(main.findViewById(R.id.tabholomedical_rv_cards), "病情照片");
        // The screen is built from the intent the Medical tab just started, so the tap above must
        // be what started it.
        ActivityController<CameraModeNewActivity> screen = Robolectric.buildActivity(CameraModeNewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The add-image control turning visible is taken as the grid having loaded.
        assertTrue(Clinic.until(() -> screen.get().findViewById(R.id.ll_add_image).getVisibility() == View.VISIBLE));
        return screen;
    }

    /**
     * From the Medical tab: 病情照片 of the picked patient; two photos taken with a body-region
     * template shown (the preview clear through it, each region's outline its own colour), labelled
     * (a system label picked and a new one added, then that one picked) and uploaded are listed in the
     * grid, filtered by label, and one is deleted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void patientPhotosTakenLabelledListedDeleted() throws Exception {
        ActivityController<CameraModeNewActivity> screen = photos("心内科", "陈秀英");
        CameraModeNewActivity photos = screen.get();
        RecyclerView grid = photos.findViewById(R.id.rv_record_image);

        Waits.tap(photos.findViewById(R.id.btn_add_image));
        int hand = takeAndLabel("左手背", true);
        // The grid is paused and resumed, as on returning from the tag screen, before its count is
        // polled.
        screen.pause().resume();
        // Each count is the photos shown plus 2 items that are not photos: one photo gives 1 + 2,
        // two give 2 + 2, and after the filter and the delete below only the 2 remain.
        assertTrue(Clinic.until(() -> grid.getAdapter().getItemCount() == 1 + 2));
        // Tapping tile 1 must open the same add popup that takeAndLabel starts from.
        Media.tile(grid, 1);
        // The second photo uses 左足背, so the template comes from the 下肢 group, and its outline
        // colour must differ from the hand's.
        assertNotEquals("each region's outline its own colour", hand, takeAndLabel("左足背", false));
        screen.pause().resume();
        assertTrue(Clinic.until(() -> grid.getAdapter().getItemCount() == 2 + 2));

        Waits.tap(photos.findViewById(R.id.iv_more));
        assertTrue(Clinic.until(() -> Clinic.find(Clinic.popup(), "术前") != null));
        View filter = Clinic.popup();
        Clinic.tap(filter.findViewById(R.id.include_system_label), "术前");
        Waits.tap(filter.findViewById(R.id.tv_select_tag_ok));
        // Only the first photo carries 术前, so the filtered grid shows 1 + 2 items.
        assertEquals(1 + 2, grid.getAdapter().getItemCount());
        assertTrue("the filter control keeps its word (筛选) with a label picked", Waits.carriesAWord((ImageView) Waits.onScreen(photos.findViewById(R.id.iv_more))));

        Media.tile(grid, 2);
        Media.tile(grid, 0);
        // After the two tile taps, the delete control has to be on screen.
        View del = Waits.onScreen(photos.findViewById(R.id.ll_del));
        // The left edge of 修改标签 lies past the right edge of 删除, so the two controls do not
        // overlap.
        assertTrue("删除 and 修改标签 apart", photos.findViewById(R.id.ll_change_tag).getLeft() > del.getRight());
        Waits.tap(del);
        assertTrue(Clinic.until(() -> grid.getAdapter().getItemCount() == 2));
        JSONArray left = Server.post("/v3/photo/getPhotoAttachmentByPatient/H001/ZY2024002", "{}").optJSONArray("data");
        // The server keeps only the second photo, whose single label is the custom 擦伤 picked in
        // the second takeAndLabel run.
        assertEquals(1, left.length());
        assertEquals("擦伤", left.optJSONObject(0).optJSONArray("photoLabels").optJSONObject(0).optString("name"));
    }

    /** From the add popup: camera, 参考 with the region shown, capture, preview, labels, upload; the colour of the region's outline. */
    private static int takeAndLabel(String region, boolean systemAndNewLabel) throws Exception {
        Waits.tap(Clinic.popup().findViewById(R.id.tv_open_camera));
        CameraActivity camera = Media.next(CameraActivity.class);
        // 参考 is tapped only once the activity's templates list is non-empty, so the region popup
        // has templates to offer.
        assertTrue(Clinic.until(() -> camera.findViewById(R.id.tv_mode_reference).isShown() && templatesLoaded(camera)));
        Waits.tap(camera.findViewById(R.id.tv_mode_reference));
        // Regions starting with 左手 sit under 上肢 and all others under 下肢, e.g. 左手背 gives 上肢 and 左足背
        // gives 下肢.
        Clinic.tap(Clinic.popup(), region.startsWith("左手") ? "上肢" : "下肢");
        Clinic.tap(Clinic.popup().findViewById(R.id.lv_select_limbs_region), region);
        ImageView template = camera.findViewById(R.id.im_hand);
        assertEquals(View.VISIBLE, template.getVisibility());
        assertTrue(Clinic.until(() -> template.getDrawable() instanceof BitmapDrawable));
        // The outline colour is read from the template bitmap before capture, while the template
        // is still shown.
        int outline = outline(((BitmapDrawable) template.getDrawable()).getBitmap());
        previewTakesTheScreen(camera);
        Waits.tap(camera.findViewById(R.id.btn_capture));
        Camera device = (Camera) field(camera, CameraActivity.class, "camera");
        // Capture waits for autofocus, and the shadow camera never reports it, so a successful
        // focus is invoked by hand on the activity's own camera.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        // the shadow camera hands over no bytes: the picture a lens would have taken, in the file it wrote
        try (FileOutputStream out = new FileOutputStream(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("picturePath"))) {
            // The path is read with peek rather than get, so the intent stays queued and
            // Media.next below still finds the preview screen.
            out.write(jpeg());
        }
        CameraModePreviewActivity preview = Media.next(CameraModePreviewActivity.class);
        Waits.tap(preview.findViewById(R.id.btn_confirm));
        AddImageTagActivity tags = Media.next(AddImageTagActivity.class);
        assertTrue(Clinic.shows(tags, "术前"));
        // The first run picks 术前 and creates 擦伤 with the keyboard's Done action. The second run
        // only picks 擦伤, so it relies on the first run having created it.
        if (systemAndNewLabel) {
            Clinic.tap(tags.findViewById(R.id.include_system_label), "术前");
            EditText label = tags.findViewById(R.id.tag_image_flow_layout).findViewById(R.id.edit_tag_label);
            label.setText("擦伤");
            label.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertTrue(Clinic.until(() -> Clinic.find(tags.findViewById(R.id.include_custom_label), "擦伤") != null));
        } else {
            Clinic.tap(tags.findViewById(R.id.include_custom_label), "擦伤");
        }
        Waits.tap(tags.findViewById(R.id.tv_right_ok));
        assertTrue(Clinic.until(tags::isFinishing));
        // Starts left in the queue are dropped, so the next Media.next sees only screens started
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return outline;
    }

    /** The preview from the top, the screen's width wide and width / 0.75 high, the template and the image-mode area on it; every control on the screen. */
    private static void previewTakesTheScreen(CameraActivity camera) {
        View preview = Waits.onScreen(camera.findViewById(R.id.camera_preview));
        int width = camera.getWindow().getDecorView().getWidth();
        assertEquals("the preview from the top", 0, bounds(preview).top);
        // The preview is width wide and width / 0.75 high, truncated to an int: a 480-pixel-wide
        // screen gives 480 by 640.
        assertEquals("the preview as wide as the screen", new Rect(0, 0, width, (int) (width / 0.75)), bounds(preview));
        assertEquals("the template over the preview", bounds(preview), bounds(camera.findViewById(R.id.im_hand)));
        assertEquals("the image-mode area over the preview", bounds(preview), bounds(camera.findViewById(R.id.ll_image_mode)));
        // A control's global visible rect equals its full bounds only when no part of it is
        // clipped off the screen.
        for (int id : new int[]{R.id.iv_close_circle_black, R.id.btn_switch_camera, R.id.tv_mode_reference, R.id.btn_capture}) {
            View control = Waits.onScreen(camera.findViewById(id));
            Rect shown = new Rect();
            control.getGlobalVisibleRect(shown);
            assertEquals(control.getResources().getResourceEntryName(id) + " whole on the screen", bounds(control), shown);
        }
        assertTrue("the close control shows its word (关闭)", Waits.carriesAWord(camera.findViewById(R.id.iv_close_circle_black)));
        assertTrue("the switch control shows its word (切换)", Waits.carriesAWord(camera.findViewById(R.id.btn_switch_camera)));
    }

    private static Rect bounds(View view) {
        // getLocationOnScreen fills x then y, so the rect is in screen coordinates, comparable
        // across views.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The template's middle is clear, so the preview shows; the colour of the first solid pixel on its middle row. */
    private static int outline(Bitmap template) {
        // The middle row is used, and its middle pixel must be fully transparent.
        int y = template.getHeight() / 2;
        assertEquals("the preview shows through the template", 0, Color.alpha(template.getPixel(template.getWidth() / 2, y)));
        // The row is scanned from the left, and partly transparent pixels are skipped. The first
        // pixel with alpha 255 is returned as an ARGB int.
        for (int x = 0; x < template.getWidth(); x++) if (Color.alpha(template.getPixel(x, y)) == 255) return template.getPixel(x, y);
        throw new AssertionError("no outline on the template");
    }

    private static boolean templatesLoaded(CameraActivity camera) {
        try {
            // The check runs inside a lambda passed to Clinic.until, which cannot throw checked
            // exceptions, so reflection failures are rethrown unchecked.
            return !((java.util.List<?>) field(camera, CameraActivity.class, "templates")).isEmpty();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's camera hands over the JPEG its lens took (the framework's shadow camera hands over none). */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG is handed over at once with a null camera; the shutter and raw callbacks
            // are never called.
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    /** A photo taken after 切换 to the phone's front camera is saved turned as a front camera's picture is (270 degrees). */
    @Test
    @Config(shadows = Lens.class)
    public void frontCameraPhotoTurned() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // The front camera is registered at index 1, beside the back camera that @Before put at
        // index 0.
        ShadowCamera.addCameraInfo(1, front);
        Waits.tap(photos("普外科", "刘洋").get().findViewById(R.id.btn_add_image));
        Waits.tap(Clinic.popup().findViewById(R.id.tv_open_camera));
        CameraActivity camera = Media.next(CameraActivity.class);
        Waits.tap(camera.findViewById(R.id.btn_switch_camera));
        Waits.tap(camera.findViewById(R.id.btn_capture));
        Camera device = (Camera) field(camera, CameraActivity.class, "camera");
        shadowOf(device).invokeAutoFocusCallback(true, device);
        // The picture path comes from the intent capture started for the next screen; that screen
        // is never built here.
        String picture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("picturePath");
        // getAttributeInt returns the default 0 when the file has no orientation tag, so a missing
        // tag fails the check.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, new ExifInterface(picture).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    /**
     * Reads a possibly private field declared on type itself, not inherited, after lifting access
     * checks.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static byte[] jpeg() {
        // A 64 by 48 solid red bitmap, compressed as JPEG at quality 90, gives a small valid
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A photo picked from the album for 王建国's photos with a remark is tagged and uploaded; the server then lists it as mine. */
    @Test
    public void tagAndUploadPhoto() throws Exception {
        // The picture lives in the app's cache directory, so the app can open its file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wound.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg());
        }
        // The count is taken before the upload, because the server list may already hold photos
        // from other tests.
        int before = myPhotos().length();
        CameraModeNewActivity patientPhotos = photos("心内科", "王建国").get();
        Waits.tap(patientPhotos.findViewById(R.id.btn_add_image));
        Waits.tap(Clinic.popup().findViewById(R.id.tv_open_lib));
        // the system's picker answers with the photo picked
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        // The result is delivered for the picker intent the album tap started, as the system
        // picker would.
        shadowOf(patientPhotos).receiveResult(shadowOf(patientPhotos).getNextStartedActivity(), Activity.RESULT_OK, picked);
        CameraModePreviewActivity preview = Media.next(CameraModePreviewActivity.class);
        Waits.tap(preview.findViewById(R.id.tv_add_remark));
        ((EditText) preview.findViewById(R.id.et_remark)).setText("左前臂擦伤");
        Waits.tap(preview.findViewById(R.id.tv_save_remark));
        Waits.tap(preview.findViewById(R.id.btn_confirm));
        AddImageTagActivity tags = Media.next(AddImageTagActivity.class);
        EditText label = tags.findViewById(R.id.tag_image_flow_layout).findViewById(R.id.edit_tag_label);
        label.setText("擦伤");
        label.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pressing Done creates the label on the server, so the test waits for it there before
        // going on.
        assertTrue(Waits.until(() -> Server.post("/v3/photo/getPhotoLabels/u1001", "{}").optJSONArray("data").toString().contains("擦伤")));
        Waits.requestsDone();
        // a second label typed in the input, last in the row, and 确定 tapped: it is added first, the screen stays
        ViewGroup top = tags.findViewById(R.id.tag_image_flow_layout);
        ((EditText) top.getChildAt(top.getChildCount() - 1).findViewById(R.id.edit_tag_label)).setText("左前臂");
        // 左前臂 is typed but not confirmed. The first 确定 adds it as a label and keeps the screen
        // open, and the second tap below uploads.
        Waits.tap(tags.findViewById(R.id.tv_right_ok));
        assertTrue(Waits.until(() -> Server.post("/v3/photo/getPhotoLabels/u1001", "{}").optJSONArray("data").toString().contains("左前臂")));
        assertFalse(tags.isFinishing());
        Waits.requestsDone();
        Waits.tap(tags.findViewById(R.id.tv_right_ok));
        assertTrue(Waits.until(tags::isFinishing));
        JSONArray photos = myPhotos();
        assertEquals(before + 1, photos.length());
        // The new photo is expected last in the list and carries the remark saved on the preview
        // screen.
        assertEquals("左前臂擦伤", photos.optJSONObject(photos.length() - 1).optString("remark"));
        assertTrue(photos.optJSONObject(photos.length() - 1).optJSONArray("photoLabels").toString().contains("左前臂"));
        String stored = photos.optJSONObject(photos.length() - 1).optString("attachmentUrl");
        // The stored attachment, fetched from the server, has the same byte length as the local
        // file.
        assertEquals(picture.length(), Server.get("/" + stored).length);
    }

    /** My photos are listed in the Mine tab's 我的图片 (a patient followed first, as it asks). */
    @Test
    public void browseMyPhotos() {
        // One photo is created for u1001 directly on the server, so the Mine list has at least one
        // entry.
        Server.post("/v3/photo/createPhotoAttachment", "{\"attachmentOwner\":\"u1001\",\"attachmentType\":\"1\",\"attachmentUrl\":\"photo/u1001/a.jpg\",\"remark\":\"术后\"}");
        int mine = myPhotos().length();
        // Tab index 3 is the Mine tab; the patient is opened first because 我的图片 asks for one to be
        // followed.
        Media.tab(Clinic.medicalTab("第一人民医院", "心内科", "王建国"), 3, R.id.my_info_personage_rv, "我的图片");
        GridView grid = Media.next(CameraModeActivity.class).findViewById(R.id.gv_record_image);
        // The grid must show exactly as many photos as the server lists for u1001.
        assertTrue(Waits.until(() -> grid.getCount() == mine));
    }
}
