/*
 * Shows a local PDF whose path arrives in the launching intent, with an optional title, a bookmark
 * menu and, for one application name, a watermark layer. onCreate must bind the views before the
 * intent is read, because loading writes to the title and PDF views. Once loading starts, a
 * delayed check decides whether the menu button is visible. The first menu tap builds a popup of
 * bookmark titles, later taps toggle it, and choosing a row jumps to that bookmark's page.
 */
package com.elviro.annetconsultation.activity.pdf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfActivity extends MVPBaseActivity<PdfActivityView, Object> implements PdfActivityView {

    private ListPopupWindow mPopupWindow;
    private View mTopView;
    private PDFView pdfView;
    private ImageView backIv;
    private View menuTv;
    private TextView titleTv;
    private View markViewLl;
    /**
     * Set only when the application name equals the fixed value checked in loadIntentData, and
     * never cleared afterwards.
     */
    private boolean isCloudHospital = false;


    /**
     * A missing or empty filePath returns before the watermark check, so no watermark is drawn. A
     * path to a file that does not exist skips the PDF but still reaches the watermark check.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.logText("intent == null");
            return;
        }
        String showTitle = intent.getStringExtra("show_title");
        if (!StringUtils.isEmpty(showTitle)) {
            titleTv.setText(showTitle);//设置页面名称
        }
        String filePath = intent.getStringExtra("filePath");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logText("StringUtil.StringisEmpty(filePath)");
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            showPdf(file);
        }
        if (CCPApplication.getAppName().equals("云游粤医")) {
            isCloudHospital = true;
        }
        if (isCloudHospital) {
            showMarkTip();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        backIv = (ImageView) findViewById(R.id.iv_back);
        backIv.setOnClickListener(view -> finish());
        titleTv = (TextView) findViewById(R.id.tv_title);
        menuTv = findViewById(R.id.tv_menu);
        menuTv.setOnClickListener(v -> toggleBookmarkMenu(v));
        mTopView = findViewById(R.id.top_view);
        markViewLl = findViewById(R.id.v_mark_view);
    }

    /**
     * 显示水印
     */
    private void showMarkTip() {
        WatermarkDrawer watermarkDrawer = new WatermarkDrawer();
        // The watermark text is the hospital label selected in UserSession, drawn onto markViewLl
        // with the fixed size arguments 1000 and 1000.
        watermarkDrawer.applyWatermark(getContext(), markViewLl, UserSession.getSelectedHospitalLabel(), 1000, 1000);
    }

    /**
     * 显示PDF文件
     */
    private void showPdf(File file) {
        if (file == null) return;
        if (file.exists()) {
            // Load errors are only logged, so a file that fails to open gives the user no message.
            pdfView.fromFile(file)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .onError(throwable -> {
                        Logger.logText(throwable.getMessage());
                    })
                    .enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
            // The contents check runs 300 ms after loading starts, not at once. A non-empty result
            // shows the menu; a null or empty one makes it invisible while keeping its layout
            // space.
            pdfView.postDelayed(() -> {
                List<PdfDocument.Bookmark> topLevelItems = pdfView.getTableOfContents();
                if (topLevelItems != null && topLevelItems.size() > 0) {
                    menuTv.setVisibility(View.VISIBLE);
                } else {
                    menuTv.setVisibility(View.INVISIBLE);
                }
            }, 300);
        } else {
            Logger.logText("该PDF不存在");
        }
    }

    private void toggleBookmarkMenu(View anchor) {
        // The popup is built on the first tap that finds a table of contents and reused
        // afterwards, so its items never change for the life of this activity.
        if (mPopupWindow == null) {
            List<PdfDocument.Bookmark> topLevelItems = pdfView.getTableOfContents();
            if (topLevelItems == null || topLevelItems.size() <= 0) {
                ToastUtils.showShortToast("当前PDF没有目录");
                return;
            }
            List<PdfDocument.Bookmark> allItems = new ArrayList<>();
            // Flattens two levels only: for A with children A1 and A2, then B, the list is A, A1,
            // A2, B, and deeper levels are left out.
            for (PdfDocument.Bookmark item : topLevelItems) {
                allItems.add(item);
                List<PdfDocument.Bookmark> children = item.getChildren();
                if (children != null && children.size() > 0) {
                    allItems.addAll(children);
                }
            }
            // items keeps the order of allItems, so a row position indexes straight into allItems;
            // in the example above, position 2 is A2 and jumps to A2's page index.
            String[] items = new String[allItems.size()];
            for (int i = 0; i < allItems.size(); i++) {
                items[i] = allItems.get(i).getTitle();
            }
            mPopupWindow = new ListPopupWindow(this);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            mPopupWindow.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
                if (allItems.size() <= 0 || (position > allItems.size())) {
                    return;
                }
                PdfDocument.Bookmark bookmark = allItems.get(position);
                if (bookmark == null) return;
                pdfView.jumpTo((int) bookmark.getPageIdx());
                mPopupWindow.dismiss();
            });
            mPopupWindow.setAnchorView(mTopView);
            mPopupWindow.setModal(true);
        }

        // Later taps toggle the popup: a hidden popup is shown, and a showing one is dismissed.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.show();
        } else if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        initViews();
        loadIntentData();
    }
}
