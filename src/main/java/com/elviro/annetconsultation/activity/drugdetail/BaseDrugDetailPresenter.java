/*
 * Base for the detail forms: it holds the activity, the layout and the item data. initView
 * installs the layout, binds the shared close, title and add controls, and then calls onViewReady,
 * so subclasses find those views already bound. The layout must contain iv_close, tv_title and
 * tv_add, and add clicks reach subclasses through onAddClicked.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

abstract class BaseDrugDetailPresenter<T> {
  private Activity activity;
  @LayoutRes
  private int layoutRes;
  protected T data;
  private String title;
  protected ImageView closeButton;
  protected TextView titleView;
  protected TextView addButton;

  BaseDrugDetailPresenter(@Nullable Activity activity, @LayoutRes int layoutRes, T data, String title) {
    this.activity = activity;
    this.data = data;
    this.layoutRes = layoutRes;
    this.title = title;
  }

  void initView() {
    activity.setContentView(layoutRes);
    closeButton = activity.findViewById(R.id.iv_close);
    closeButton.setOnClickListener(view -> activity.finish());
    titleView = activity.findViewById(R.id.tv_title);
    // The title text is set only when item data exists.
    if (data != null) {
      UiHelper.setTextViewText(titleView, title);
    }
    addButton = activity.findViewById(R.id.tv_add);
    addButton.setOnClickListener(view -> onAddClicked());
    onViewReady();
  }

  /**
   * Empty default hooks, so a subclass overrides only the result callbacks it needs.
   */
  protected void onActivityResult(int resultCode, Intent data) {
  }

  protected abstract void onViewReady();

  protected abstract void onAddClicked();

  public void onDataResult(int code, String data, int index) {
  }
}
