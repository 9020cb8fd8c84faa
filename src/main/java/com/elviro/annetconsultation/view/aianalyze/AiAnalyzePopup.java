/*
 * Shows a centered popup with two tabs that list AI mark entries as series and dcm numbers, and
 * reports which tab's data the user confirmed. setDicomData and setImageData each flatten their
 * source into a private item list, remove duplicates and sort it. If that source's tab is the
 * current one, the result is copied into the list the adapter displays. switchTab copies the other
 * tab's list into that list. show dims the activity window to 0.3 alpha and dismiss restores it to
 * 1. The confirm button closes the popup and then passes the current tab's source object to the
 * listener.
 */
package com.elviro.annetconsultation.view.aianalyze;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.image.ImageNodeUtil;
import com.elviro.annetconsultation.bean.image.ImageParseBean;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.bean.image.SlicesBean;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AiAnalyzePopup extends PopupWindow {
    private TextView tabOne, tabTwo, contentText;
    private Button flagsButton;
    private RecyclerView listView;
    private Activity activity;
    private View contentView;
    private AiSerialAdapter adapter;
    /**
     * The adapter keeps a reference to this exact list, so it is only cleared and refilled, never
     * replaced; dicomItems and imageItems are copied into it.
     */
    private ArrayList<AiMarkItem> displayedItems = new ArrayList<>();
    /**
     * True means the first tab is current; it picks which item list is displayed and which source
     * object onConfirm receives.
     */
    private boolean dicomSelected = true;

    private ArrayList<AiMarkItem> dicomItems = new ArrayList<>();
    private AIDicom aiDicom;
    private ArrayList<AiMarkItem> imageItems = new ArrayList<>();
    private ImageParseBean imageBean;

    private OnConfirmListener listener;


    public AiAnalyzePopup(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_ai_analyze, null);

        bindViews(contentView);
        setContentView(contentView);
        setupWindow();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The popup is the display width less the pixel value DialogUtils.dpToPxApp gives for 32,
        // and it has a fixed height for 400.
        setWidth(metrics.widthPixels - DialogUtils.dpToPxApp(32.0F));
        setHeight(DialogUtils.dpToPxApp(400.0F));
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(false);
        // While the popup is not outside-touchable, every touch is forwarded to the content view
        // by hand. The interceptor then returns true because the window is focusable, which
        // consumes the event, so the window's own touch handling, including dismissal on outside
        // touches, is skipped.
        setTouchInterceptor((v, event) -> {
            if (!AiAnalyzePopup.this.isOutsideTouchable()) {
                View contentView = AiAnalyzePopup.this.getContentView();
                if (contentView != null) {
                    contentView.dispatchTouchEvent(event);
                }
            }
            return AiAnalyzePopup.this.isFocusable() && !AiAnalyzePopup.this.isOutsideTouchable();
        });

    }

    private void bindViews(View view) {
        tabOne = view.findViewById(R.id.tv_select_ai_analyze_one);
        tabOne.setOnClickListener(v -> switchTab(true));

        tabTwo = view.findViewById(R.id.tv_select_ai_analyze_two);
        tabTwo.setOnClickListener(v -> switchTab(false));

        contentText = view.findViewById(R.id.tv_ai_content);
        contentText.setVisibility(View.GONE);

        flagsButton = view.findViewById(R.id.btn_view_ai_flags);
        flagsButton.setOnClickListener(v -> onConfirmClicked());

        listView = view.findViewById(R.id.rv_ai_analyze);
        adapter = new AiSerialAdapter(displayedItems);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(activity));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the 0.3 dim applied in show; it runs on every dismissal path, including
        // onConfirmClicked.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1;
        activity.getWindow().setAttributes(params);
    }

    private void onConfirmClicked() {
        // The window is dismissed first, so the dim is cleared before the listener runs. data is
        // the AIDicom on the first tab and the ImageParseBean otherwise, and it is null if that
        // setter was never called.
        dismiss();
        if (listener != null) {
            listener.onConfirm(dicomSelected, dicomSelected ? aiDicom : imageBean);
        }
    }

    private void switchTab(boolean isFirst) {
        if (isFirst) {
            // Each branch acts only on a real change; tapping the tab that is already current does
            // nothing.
            if (!dicomSelected) {
                dicomSelected = true;
                styleTab(tabOne, true);
                styleTab(tabTwo, false);
                // 切换列表数据
                displayedItems.clear();
                displayedItems.addAll(dicomItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (dicomSelected) {
                dicomSelected = false;
                styleTab(tabOne, false);
                styleTab(tabTwo, true);
                // 切换列表数据
                displayedItems.clear();
                displayedItems.addAll(imageItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void styleTab(TextView item, boolean isSelect) {
        if (isSelect) {
            item.setTextColor(ContextCompat.getColor(activity, R.color.blue));
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.shape_ai_divider);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            item.setCompoundDrawables(null, null, null, drawable);

        } else {
            item.setTextColor(ContextCompat.getColor(activity, R.color.common_font_dark_gray));
            item.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().setAttributes(params);
    }

    public void setDicomData(AIDicom data) {
        this.aiDicom = data;
        buildDicomItems(data);
        // The rebuilt list is shown at once only if its tab is current; otherwise it waits until
        // switchTab copies it in.
        if (dicomSelected) {
            displayedItems.clear();
            displayedItems.addAll(dicomItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void setImageData(ImageParseBean parseBean) {
        this.imageBean = parseBean;
        buildImageItems(parseBean);
        if (!dicomSelected) {
            displayedItems.clear();
            displayedItems.addAll(imageItems);
            adapter.notifyDataSetChanged();
        }
    }

    private void buildDicomItems(AIDicom data) {
        dicomItems.clear();
        if (data == null || data.getMarkList() == null || data.getMarkList().size() <= 0) {
            return;
        }
        List<AIDicom.MarkList> list = data.getMarkList();
        // Each mark adds one item per dcm number, all sharing that mark's series number, so a mark
        // with three numbers yields three rows.
        for (AIDicom.MarkList item : list) {
            List<String> dcmNoList = item.getDcmNoList();
            for (String dcmNo : dcmNoList) {
                dicomItems.add(new AiMarkItem(item.getSeriesNo(), dcmNo));
            }
        }
        dicomItems = dedupeAndSort(dicomItems);
    }

    private void buildImageItems(ImageParseBean bean) {
        imageItems.clear();
        if (bean == null) {
            return;
        }
        // This reads the imageBean field rather than the parameter; setImageData assigns that
        // field just before calling here. Every image item gets series number 3 and the slice
        // index as its dcm string.
        SlicesBean imageParseBean = ImageNodeUtil.parseImageParseBean(imageBean);
        List<Node> nodeList = imageParseBean.getNodeList();
        for (Node node : nodeList) {
            imageItems.add(new AiMarkItem(3, String.valueOf(node.getSliceIndex())));
        }
        imageItems = dedupeAndSort(imageItems);
    }

    /**
     * Keeps the first occurrence of each equal seriesNo and dcmNo pair by scanning the results so
     * far, which is quadratic in list size. It returns a new list, which is why both callers
     * reassign their field.
     */
    private ArrayList<AiMarkItem> dedupeAndSort(ArrayList<AiMarkItem> sourceList) {
        ArrayList<AiMarkItem> resultList = new ArrayList<>();

        // 去重：遍历原列表，将不重复的项添加到新列表中
        for (AiMarkItem item1 : sourceList) {
            boolean isDuplicate = false;
            for (int i = 0; i < resultList.size(); i++) {
                AiMarkItem item2 = resultList.get(i);
                if (item2.getSeriesNo() == item1.getSeriesNo() && item2.getDcmNo().equals(item1.getDcmNo())) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                resultList.add(item1);
            }
        }

        // 按照dcmNo的大小排序，先字符数量，再大小
        Collections.sort(resultList, (item1, item2) -> {
            String dcmNo1 = item1.getDcmNo();
            String dcmNo2 = item2.getDcmNo();
            if (dcmNo1.length() == dcmNo2.length()) {
                return dcmNo1.compareTo(dcmNo2);
            }
            return dcmNo1.length() - dcmNo2.length();
        });

        return resultList;
    }

    public void setTabTwoVisibility(int visibility) {
        tabTwo.setVisibility(visibility);
    }

    public interface OnConfirmListener {
        void onConfirm(boolean isDicom, Object data);
    }
}
