/*
 * Static Android UI helpers. They set text on buttons, text views and edit fields, size a ListView
 * from its adapter's row count, scroll a RecyclerView, shrink bitmaps, load images through Glide
 * with the url passed through StringUtils.toAttachmentUrl, thin out drawing points, and post
 * status-bar notifications for offline push messages. For a push, showPushNotification chooses a
 * title, rewrites the content with buildPushText and hands both to postNotification.
 * postNotification takes its small icon from getAppIconResId, which reads the "annet_icon"
 * meta-data entry. Several methods reach resources and the Glide context through the
 * CCPApplication singleton instead of a caller-supplied context.
 */
package com.elviro.annetconsultation.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ScreenUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMOfflinePushNotification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so its static methods share no state beyond the CCPApplication singleton that
 * several of them read.
 */
public class UiHelper {

    /**
     * Only String and Integer values are applied; null or any other type leaves the button's
     * current text unchanged.
     */
    public static void setButtonText(Button b, Object text){
        if (b == null){
            return;
        }
        if (text instanceof String){
            b.setText((String) text);
        }else if(text instanceof Integer){
            b.setText(text.toString());
        }
    }

    /**
     * 设置ListView高度为子项数+1行的高度
     * @param itemHeightInDp 子项高度：dip
     */
    public static void setListViewHeightPlusOne(Context context, ListView listView, int itemHeightInDp){
        if (listView == null){
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null){
            return;
        }
        int rows = adapter.getCount();
        // An empty adapter returns here and leaves the existing height as it was, so an emptied
        // list keeps its old size.
        if (rows < 1) return;
        rows += 1;
        // The extra row is the "plus one". For example, 3 items and a dpToPx result of 96 px give
        // 96 × 4 = 384 px.
        int totalHeight = DialogUtils.dpToPx(context, itemHeightInDp) * rows ;//px
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        // Passing the params back through setLayoutParams requests a new layout; changing
        // params.height alone would not.
        listView.setLayoutParams(params);
    }

    public static void setText(TextView tv, Object text){
        setTextViewText(tv, text);
    }

    public static void setTextViewText(TextView tv, Object text){
        if (tv == null){
            return;
        }
        if (text == null){
            tv.setText("");
        }else {
            // Only String, Integer and Spanned are handled; other types such as Long fall through
            // and leave the old text in place.
            if (text instanceof String){
                tv.setText(text.toString());
            }else if(text instanceof Integer){
                tv.setText("" + text);
            }else if(text instanceof Spanned){
                tv.setText((Spanned) text);
            }
        }
    }

    /*显示应用图标*/
    public static void showAppIcon(ImageView iv){
        if (iv == null){
            Logger.logText("显示App图标对象不能为空！");
            return;
        }
        Application app = CCPApplication.getInstance();
        if (app == null){
            Logger.logText("App对象CCPApplication不能为空！");
            return;
        }
        PackageManager packageManager = app.getPackageManager();
        if (packageManager == null){
            Logger.logText("包管理器packageManager不能为空！");
            return;
        }
        String packageName = app.getPackageName();
        if (StringUtils.isEmpty(packageName)){
            Logger.logText("包名packageName不能为空！");
            return;
        }
        try {
            // getApplicationInfo can throw NameNotFoundException, and metaData is null when the
            // manifest declares no meta-data; both end in the catch block.
            iv.setImageResource(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getInt("annet_icon"));
        }catch (Exception e){
            Logger.logError(e);
        }
    }

    /**
     * 设置TextView的文本:提醒信息+提醒问题
     * @param tv                视图
     * @param remindMessage     提醒信息
     * @param remindQuestion    提醒问题
     */
    public static void setConcatenatedText(TextView tv, String remindMessage, String remindQuestion){
        if (tv == null) {
            return;
        }
        // Null or empty parts are skipped and the rest are joined with no separator, so two empty
        // inputs clear the view.
        String text = "";
        if (! StringUtils.isEmpty(remindMessage)){
            text += remindMessage;
        }
        if (! StringUtils.isEmpty(remindQuestion)){
            text += remindQuestion;
        }
        tv.setText(text);
    }

    /*设置editText文本【通用】*/
    public static void setEditTextText(EditText editText, Object text){
        if (editText == null){
            return;
        }
        if (text == null){
            editText.setText("");
        }else {
            // Same type rules as setTextViewText: null clears the field, and unsupported types
            // leave the existing text untouched.
            if (text instanceof String){
                editText.setText(text.toString());
            }else if(text instanceof Integer){
                editText.setText("" + text);
            }else if(text instanceof Spanned){
                editText.setText((Spanned) text);
            }
        }
    }

    /*让RecyclerView滚动到指定项*/
    public static void scrollToItem(final RecyclerView recyclerView, final int position) {
        if (recyclerView == null){
            return;
        }
        // The first and last attached children give the visible range of layout positions that the
        // target is compared against.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstItem) {
            // For a target above the visible range, scrollToPosition alone brings it onto the
            // screen.
            recyclerView.scrollToPosition(position);
        }else if (position <= lastItem) {
            // A visible target is scrolled by its child's top offset so it lands at the top edge.
            // For example, first 10, target 13 and child 3 top 420 give scrollBy(0, 420).
            int index = position - firstItem;
            if (index >= 0 && index < recyclerView.getChildCount())
                recyclerView.scrollBy(0, recyclerView.getChildAt(index).getTop());
        }else {
            // For a target below the range, scrollToPosition brings it into view first. The posted
            // call runs after that layout, finds the target visible and takes the middle branch to
            // align it to the top.
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> scrollToItem(recyclerView, position));
        }
    }

    /*压缩图片*/
    public static Bitmap compressBitmap(Bitmap srcBitmap){
        Bitmap newBitmap;
        // 压缩图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass at quality 100 only measures the size; the loop below compresses again at
        // 100 before it steps down.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division means the loop stops once the data drops below 101 × 1024 bytes.
        // Quality goes 100, 90, …, 0, and the loop ends when options reaches -10 even if the data
        // is still larger than that.
        while ( baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The returned bitmap is a fresh decode of the JPEG bytes and so carries no alpha channel;
        // srcBitmap is left as it was.
        newBitmap = BitmapFactory.decodeStream(bais, null, null);// 把ByteArrayInputStream数据生成图片
        return newBitmap;
    }

    /**
     * 根据数量重新计算ListView高度
     * param itemHeightInDp子项高度：dp
     */
    public static void setListViewHeight(Context context, ListView listView, int itemHeightInDp){
        if (listView == null){
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null){
            return;
        }
        int rows = adapter.getCount();
        if (rows < 1) return;
        // Same as setListViewHeightPlusOne but without the extra row: 3 rows of 96 px give 288 px.
        int totalHeight = DialogUtils.dpToPx(context, itemHeightInDp) * rows ; //px
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    public static void addAllViews(LinearLayout linearLayout, Adapter adapter){
        if (adapter == null){
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with a null convertView and a null parent. Nothing removes
            // existing children, so calling this twice appends a second copy of every row.
            linearLayout.addView(adapter.getView(i, null, null));
        }
    }
    /*
    显示 系统状态栏 推送消息
     */
    public static void showPushNotification(CCPApplication app, TIMOfflinePushNotification notification, int notifyId) {
        String conversationId = notification.getConversationId();
        String senderIdentifier = notification.getSenderIdentifier();
        String senderNickName = notification.getSenderNickName();
        String title = notification.getTitle();
        String content = notification.getContent();

        String title_push;
        // Messages from the sender id held in the annet_push_id string resource get fixed title
        // and content text and skip buildPushText.
        if (StringUtils.getStringResource(R.string.annet_push_id).equals(senderIdentifier)){
            title_push = "推送消息";
            content = "您有一条新的推送消息";
            postNotification(app, conversationId, title_push, content, notifyId);
            return;
        }
        TIMConversationType conversationType = notification.getConversationType();
        if (TIMConversationType.C2C.equals(conversationType) && ! StringUtils.isEmpty(conversationId)){
            // For one-to-one chats, the display name is looked up in the local user table by
            // conversation id, and the id itself stands in when the name is empty.
            String name = DataManager.getInstance().getUserInfoDao().getUser(conversationId).getName();
            senderNickName = StringUtils.isEmpty(name) ? conversationId : name;
            title_push = title;
        }else if(TIMConversationType.Group.equals(conversationType)
                && title.startsWith("$consultation$")) {
            title_push = "会诊消息";
        } else{
            title_push = title;
        }
        content = buildPushText(content, senderNickName, title_push);
        // The notification shows title_push, which also decides how buildPushText classifies the
        // content.
        postNotification(app, conversationId, title_push, content, notifyId);
    }

    /**
     * 构造推送消息内容
     */
    private static String buildPushText(String content, String senderNickName, String title){
        // Content carrying the custom-message marker is reduced in steps. For example,
        // "Li:[自定义消息]" from "Li" loses "Li:", then the marker, and is left empty; a title
        // containing 会诊 then gives the invitation text, 转诊 returns the empty string, and anything
        // else gives 新消息.
        if (content.contains("[自定义消息]")) {
            try {
                if (content.contains(senderNickName)) {
                    content = content.replace(senderNickName + ":", " ");
                    content = content.trim();
                } else if (content.contains("MedicalRecord")) {
                    return "病历消息";
                }
                content = content.replace("[自定义消息]", " ");
                content = content.trim();
                // The content is already trimmed, so an inner space means several words remain,
                // which is reported as an audio/video message.
                if (content.contains(" ")) {
                    String[] array = content.split(" ");
                    if (array.length >= 2) {
                        return "音视频消息";
                    } else {
                        return "";
                    }
                } else {
                    if (title.contains("会诊")) {
                        return "您收到一条会诊邀请信息";
                    } else if (title.contains("转诊")) {
                        return content;
                    } else {
                        return "新消息";
                    }
                }
            } catch (Exception e) {
                content = "新消息";
                return content;
            }
        } else if (content.contains("TencentVideoOrAudio")
                || content.contains("ConsultationVideoOrAudio")) {
            return  "音视频消息";
        }else if(content.contains("MedicalRecord")){
            return "您收到一条转诊信息";
        }
        return content;
    }

    /**
     * 系统状态栏 推送消息
     */
    public static void postNotification(CCPApplication app, String conversationId, String title, String content, int notifyId){
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
        // Tapping the notification opens the app's launcher activity for its own package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(getAppIconResId());
        builder.setTicker("收到一条新消息");
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // uptimeMillis gives each PendingIntent a different request code, so a new notification
        // does not reuse an older intent. FLAG_UPDATE_CURRENT refreshes the extras of any matching
        // intent.
        builder.setContentIntent(PendingIntent.getActivity(app, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // notifyId is used only as the badge number here, not as the notification id.
        builder.setNumber(notifyId);
        if (manager != null){
            // The id is always 0, so each new push replaces the previous notification. When the
            // manager is null, nothing is shown.
            manager.notify(0, builder.build());
        }
    }

    /*设置TextView的文字颜色*/
    public static void setTextColorRes(TextView tv, int colorResId){
        if (tv == null){
            return;
        }
        Resources res = CCPApplication.getInstance().getResources();
        if (res == null){
            return;
        }
        // Accepts either a plain color or a color selector resource; an unknown id throws
        // Resources.NotFoundException.
        ColorStateList colorStateList = res.getColorStateList(colorResId);
        if (colorStateList == null){
            return;
        }
        tv.setTextColor(colorStateList);
    }

    /*图片加载，带占位图*/
    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholder){
        // The placeholder drawable is shown until the load finishes.
        RequestOptions options = new RequestOptions().placeholder(placeholder);
        loadImageWithOptions(url, imageView, options);
    }

    /**
     * 加载资源图片
     * @param imageView 图片视图
     * @param imgRes    资源图片ID
     */
    public static void loadResImage(ImageView imageView, int imgRes){
        // Using the application context means the request is not tied to any activity or fragment
        // lifecycle.
        Glide.with(CCPApplication.getInstance()).load(imgRes).into(imageView);
    }

    /*加载网络图片，指定url, ImageView, 加载选项*/
    public static void loadImageWithOptions(String url, ImageView imageView, RequestOptions options){
        if (imageView == null){
            return;
        }
        // The url goes through StringUtils.toAttachmentUrl before loading, as in the other loaders.
        RequestBuilder<Drawable> requestBuilder = Glide.with(CCPApplication.getInstance()).load(StringUtils.toAttachmentUrl(url));
        // The caller's options, such as placeholder or transforms, apply to this request only.
        requestBuilder.apply(options);
        requestBuilder.into(imageView);
    }

    /*清除图片*/
    public static void clearImage(ImageView imageView){
        // Cancels any pending load for the view and releases the resource Glide had set on it.
        Glide.with(CCPApplication.getInstance()).clear(imageView);
    }

    /*图片加载，新版的GLIDE*/
    public static void loadImage(String url, ImageView imageView){
        // Empty options: no placeholder, Glide defaults only.
        RequestOptions options = new RequestOptions();
        loadImageWithOptions(url, imageView, options);
    }

    /**
     * The callback receives a Drawable on success or the error message String on failure. A
     * failure with a null exception calls nothing, and returning false lets Glide still update the
     * view.
     */
    public static void loadImageWithCallback(String url, ImageView imageView, int placeholder, ResultCallback callback){
        RequestBuilder<Drawable> requestBuilder = Glide.with(CCPApplication.getInstance()).load(StringUtils.toAttachmentUrl(url));
        requestBuilder.apply(new RequestOptions().placeholder(placeholder));
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (e != null){
                    Logger.logError(e);
                    callback.onResult(e.getMessage());
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                callback.onResult(resource);
                return false;
            }
        });
        requestBuilder.into(imageView);
    }

    /*图片加载, 显示进度*/
    public static void loadImageWithProgress(final ProgressBar loadingProgressBar, final ImageView imageView, String imageUrl) {
        // The spinner is shown before the request starts and hidden again on both success and
        // failure.
        loadingProgressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(CCPApplication.getInstance()).load(StringUtils.toAttachmentUrl(imageUrl));
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingProgressBar.setVisibility(View.GONE);
                Logger.logError(e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Setting the drawable here duplicates what Glide does anyway, since returning
                // false lets it apply the resource to the target too.
                imageView.setImageDrawable(resource);
                loadingProgressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(imageView);
    }

    //设置视图高度固定比例
    public static void setViewHeightByRatio(View iv, int ratioDenominator, int ratioNumerator) {
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(CCPApplication.getInstance().getApplicationContext());
        // Multiplying before dividing keeps integer precision; 1080 px wide with numerator 9 and
        // denominator 16 gives 9720 / 16 = 607 px. Note the denominator comes first in the
        // parameter list, and zero there throws ArithmeticException.
        int iconHeight = screenWidth * ratioNumerator / ratioDenominator;
        params.height = iconHeight;
        iv.setLayoutParams(params);
    }

    // 格式化病床 XXX床
    public static void setPatientBedText(TextView tvPatientBed, String patientBed){
        // The bed suffix resource is appended only to non-empty text that lacks it, so "12" gains
        // the suffix, text already containing it stays as is, and null or empty passes through.
        patientBed = StringUtils.isEmpty(patientBed) || patientBed.contains(StringUtils.getStringResource(R.string.patient_bed_name)) ? patientBed : patientBed + StringUtils.getStringResource(R.string.patient_bed_name);
        setTextViewText(tvPatientBed, patientBed);
    }

    /*将数据点进行抽稀压缩*/
    public static List<DrawPoint> simplifyPoints(List<DrawPoint> points){
        List<DrawPoint> simplifiedPoints = new ArrayList<>();
        simplifiedPoints.add(points.get(0));
        // Starting at 0 compares the seeded first point with itself (distance 0), so it is not
        // added twice.
        for (int i = 0; i < points.size(); i++){
            DrawPoint p = points.get(i);
            float x = p.getX();
            float y = p.getY();
            DrawPoint lastPoint = simplifiedPoints.get(simplifiedPoints.size() - 1);
            double d = distance(x, y, lastPoint.getX(), lastPoint.getY());
            if (d > 10){
                simplifiedPoints.add(p);
            }
        }
        Logger.logText("抽象压缩涂鸦数据点比例为：" + (float) simplifiedPoints.size() / points.size());
        return simplifiedPoints;
    }

    /**
     * 求两点间的距离
     * @param x     x1
     * @param y     y1
     * @param x0    x2
     * @param y0    y2
     * @return 距离
     */
    private static double distance(double x, double y, double x0, double y0){
        // Plain Euclidean distance in the same units as the point coordinates.
        return Math.sqrt(Math.pow(x - x0, 2) + Math.pow(y - y0, 2));
    }

    /**
     * 根据meta-data区分显示程序图标
     * @return annet_icon资源
     */
    public static int getAppIconResId(){
        Application app = CCPApplication.getInstance();
        if (app == null){
            Logger.logText("App对象CCPApplication不能为空！");
            return R.drawable.annet_icon;
        }
        PackageManager packageManager = app.getPackageManager();
        if (packageManager == null){
            Logger.logText("包管理器packageManager不能为空！");
            return R.drawable.annet_icon;
        }
        String packageName = app.getPackageName();
        if (StringUtils.isEmpty(packageName)){
            Logger.logText("包名packageName不能为空！");
            return R.drawable.annet_icon;
        }
        try {
            int prop = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getInt("annet_icon");
            Logger.logText("区分显示程序图标：" + prop);
            return prop;
        }catch (Exception e){
            Logger.logError(e);
        }
        return R.drawable.annet_icon;
    }

    /*计算图片缩放比例*/
    public static float computeScale(float srcW, float srcH, float dstW, float dstH) {
        float finallyScale;
        // Fit-inside scaling: a source relatively wider than the target is limited by width,
        // otherwise by height. For example, 400×200 into 300×300 gives 2.0 > 1.0, so the scale is
        // 300/400 = 0.75 and the result is 300×150.
        if (srcW / srcH > dstW / dstH) //选择小的值
            finallyScale = dstW / srcW;
        else
            finallyScale = dstH / srcH;
        return finallyScale;
    }
}
