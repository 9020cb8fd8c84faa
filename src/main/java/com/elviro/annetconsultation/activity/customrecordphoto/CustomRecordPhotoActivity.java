/*
 * Hosts a record-detail screen: it inflates a layout that holds the fl_custom_record container,
 * then has the presenter read the launch intent and add the detail fragment.
 */
package com.elviro.annetconsultation.activity.customrecordphoto;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class CustomRecordPhotoActivity
        extends MVPBaseActivity<CustomRecordPhotoView, CustomRecordPhotoPresenter>
        implements CustomRecordPhotoView {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_custom_record_photo);

    // Runs only after setContentView, because the presenter adds the fragment into this layout.
    if (savedInstanceState == null) {
      presenter.showRecordDetail();
    }
  }
}
