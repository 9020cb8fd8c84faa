/*
 * Captures a handwritten signature on a bitmap shown in an ImageView, uploads it as a PNG
 * attachment, and returns that attachment to the caller as the activity result. Touch events go to
 * startStroke, which creates the bitmap and canvas on the first touch, and to moveStroke, which
 * extends a shared Path and draws it onto that canvas. registerReceivers wipes the drawing, and
 * the submit button is enabled only while strokes exist. On submit, an Intent flag chooses one of
 * two upload routines that differ in object-key layout and attachment fields. Both routines save
 * the bitmap locally, show a progress dialog and finish with RESULT_OK only after the upload
 * succeeds.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HandWrittenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * End point of the previous segment; moveStroke uses it as the control point of the next
     * curve.
     */
    float lastX, lastY;
    private Paint paint = new Paint();
    private ImageView paintView;
    private ImageView clearButton;
    private ImageView cancelButton;
    private Button submitButton;
    private Bitmap bitmap;
    private Path path = new Path();
    /**
     * True until a segment is drawn, and again after clearing; it drives the submit button's
     * enabled state.
     */
    private boolean signatureEmpty = true;
    private Canvas canvas;
    /**
     * Read from the launching Intent on each submit; when true, the upload goes through
     * uploadMedicalRecordSignature.
     */
    private boolean remoteRound;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveStroke(event);
                    break;
            }
            // Consumes every event so the view keeps receiving the gesture's MOVE events; UP needs
            // no handling because each segment is drawn during MOVE.
            return true;
        }
    };


    /**
     * 初始化控件
     */
    private void initViews() {
        cancelButton = (ImageView) findViewById(R.id.iv_signature_cancel);
        clearButton = (ImageView) findViewById(R.id.iv_signature_clear);
        submitButton = (Button) findViewById(R.id.btn_submit_signature);
        paintView = (ImageView) findViewById(R.id.iv_paint_view);
        paintView.setOnTouchListener(touchListener);
        // Sizes the drawing area at a 16:9 ratio; the bitmap later takes its dimensions from this
        // view.
        UiHelper.setViewHeightByRatio(paintView, 16, 9);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(!signatureEmpty);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is given in dp and converted to pixels, so the line keeps the same look across
        // screen densities.
        paint.setStrokeWidth(DialogUtils.dpToPx(this, 4.0F));
    }


    /**
     * 上传会诊的手写签名, 上传成功后通过 setResult 的 Intent 返回附件.
     */
    private void uploadConsultationSignature() {
        String consultationId = this.getIntent().getStringExtra("consultationId");
        String filePath = StoragePaths.getMedicalRecordUploadDir().toString() + "/";
        // The bitmap must be written to this local path before compressAndUpload reads the file
        // from it.
        final String localPath = filePath + SystemClock.currentThreadTimeMillis() + "--signaturePic.png";
        AvatarUploader.saveBitmap(bitmap, localPath);

        final AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
        final Attachment uploadAttachment;
        File file = new File(localPath);
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String currentTime = new SimpleDateFormat("HHmmssSS").format(new Date());
        // Key layout is consultationAttachment/<yyyyMMdd>/<consultationId>_<HHmmssSS><extension>,
        // with the extension taken from the local file name; for consultationId "C7" at a time
        // formatted as 14302512, the last part is C7_14302512 followed by that extension.
        final String objectKey = "consultationAttachment/" + currentDate + "/" + consultationId + "_" + currentTime + FileUtils.getFileExtension(file.getName());
        uploadAttachment = new Attachment("2", objectKey, localPath, "", "");
        uploadAttachment.setConsultationId(consultationId);
        uploadAttachment.setFlag("1");
        uploadAttachment.setAttachmentOwner(UserSession.getUserId());
        // 附件属性 3: 手写签名
        uploadAttachment.setAttachmentAttribute("3");
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.handwritten_upload));
        // The progress listener is an empty lambda, so only the completion callback affects the
        // screen.
        AvatarUploader.compressAndUpload(objectKey, localPath, (request, currentSize, totalSize) -> {
                },
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        DialogUtils.dismissProgressDialog();
                        // The attachment is marked successful and finished before it is serialized
                        // into the result bundle, so the caller receives it in its final state.
                        uploadAttachment.setUpdateSuccess(true); // 上传成功
                        uploadAttachment.setUpdateFinish(true);
                        Intent intent = new Intent();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("attachment", uploadAttachment);
                        intent.putExtras(bundle);

                        HandWrittenActivity.this.setResult(Activity.RESULT_OK, intent);
                        HandWrittenActivity.this.finish();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // On failure the screen stays open with the drawing kept, so the user can
                        // submit again.
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.signature_upload_fail));
                    }
                });
    }


    /**
     * 上传病历的手写签名, 上传成功后通过 setResult 的 Intent 返回附件.
     */
    private void uploadMedicalRecordSignature() {
        String filePath = StoragePaths.getMedicalRecordUploadDir().toString() + "/";
        final String localPath = filePath + SystemClock.currentThreadTimeMillis() + "--signaturePic.png";
        AvatarUploader.saveBitmap(bitmap, localPath);

        final Attachment uploadAttachment;
        File file = new File(localPath);
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String scTime = System.currentTimeMillis() + "";
        // Drops the first five digits of the millisecond timestamp and prefixes an underscore:
        // 1234567890123 becomes _67890123. This string forms the key's file part and is also the
        // Attachment's third constructor argument.
        scTime = "_" + scTime.substring(5, scTime.length());
        // Unlike the consultation key, this one has no consultation id, and no consultation id is
        // set on the attachment.
        final String objectKey = "medicalRecordAttachment/" + currentDate + "/" + scTime + FileUtils.getFileExtension(file.getName());
        uploadAttachment = new Attachment("2", objectKey, scTime, "", "");
        uploadAttachment.setFlag("1");
        uploadAttachment.setAttachmentOwner(UserSession.getUserId());
        // 附件属性 3: 手写签名
        uploadAttachment.setAttachmentAttribute("3");
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.handwritten_upload));
        AvatarUploader.compressAndUpload(objectKey, localPath, (request, currentSize, totalSize) -> {
                },
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        DialogUtils.dismissProgressDialog();
                        uploadAttachment.setUpdateSuccess(true); // 上传成功
                        uploadAttachment.setUpdateFinish(true);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("attachment", uploadAttachment);
                        intent.putExtras(bundle);

                        HandWrittenActivity.this.setResult(Activity.RESULT_OK, intent);
                        HandWrittenActivity.this.finish();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.signature_upload_fail));
                    }
                });


    }

    /**
     * 清除签名
     */
    protected void registerReceivers() {
        // Acts only once a bitmap exists, that is after the first touch; before then nothing has
        // been drawn.
        if (bitmap != null) {
            path.reset();
            // Replaces the old bitmap with a fresh white one sized to the view; the path was reset
            // first so that the next moveStroke does not redraw the old strokes onto it.
            bitmap = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            paintView.setImageBitmap(bitmap);
            signatureEmpty = true;
            submitButton.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_signature_cancel:
                finish();
                break;
            case R.id.btn_submit_signature:
                remoteRound = this.getIntent().getBooleanExtra("isReMoteRound", false);

                // bitmap is null only before the first touch, so this shows a prompt for an
                // untouched pad instead of uploading.
                if (bitmap == null) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_signature));
                } else {
                    if (remoteRound) {
                        uploadMedicalRecordSignature();
                    } else {
                        uploadConsultationSignature();

                    }
                }
                break;
            case R.id.iv_signature_clear:
                // registerReceivers clears the signature pad here.
                registerReceivers();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_writen);
        initViews();
    }

    /**
     * 开始写字的事件处理
     */
    private void startStroke(MotionEvent event) {
        // The first touch copies the view's drawing cache into a new bitmap, so the canvas starts
        // from what the view currently shows; the cache is switched off again right after the
        // copy.
        if (bitmap == null) {
            paintView.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(paintView.getDrawingCache());
            paintView.setDrawingCacheEnabled(false);
            canvas = new Canvas(bitmap);
        }
        try {
            float eventX = event.getX();
            float eventY = event.getY();
            lastX = eventX;
            lastY = eventY;
            // Begins a new sub-path without drawing; ink appears only once moveStroke adds a
            // segment.
            path.moveTo(eventX, eventY);
        } catch (Exception e) {
            Logger.logClassException(HandWrittenActivity.class, e);
        }
    }

    /**
     * 写字的事件处理
     */
    private void moveStroke(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        float preX = lastX;
        float preY = lastY;
        float dx = Math.abs(eventX - preX);
        float dy = Math.abs(eventY - preY);
        // Midpoint between the previous and the current point; it becomes the segment's end point,
        // with the previous point as control, which smooths the line between touch samples.
        float cX = (eventX + preX) / 2;
        float cY = (eventY + preY) / 2;
        // A move under 3 px on both axes is skipped without updating lastX/lastY, so small moves
        // add up until one axis reaches 3. Example: last (10,10) and event (16,12) give dx 6, so
        // quadTo(10,10,13,11) is added and the last point becomes (16,12).
        if (dx >= 3 || dy >= 3) {
            path.quadTo(preX, preY, cX, cY);
            lastX = eventX;
            lastY = eventY;
            // The whole accumulated path is drawn again onto the same bitmap each time, so earlier
            // segments land on their existing pixels.
            canvas.drawPath(path, paint);
            signatureEmpty = false;
            submitButton.setEnabled(true);
        }
        // Runs on every MOVE, including skipped ones, so the ImageView shows the current canvas
        // contents.
        paintView.setImageBitmap(bitmap);
    }

}
