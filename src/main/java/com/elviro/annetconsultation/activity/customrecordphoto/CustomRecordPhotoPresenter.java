/*
 * Builds the record-detail fragment for the view's activity. It reads a serialized
 * MedicalRecordBean from the launch intent, puts it back into the intent's extras, and gives those
 * extras to a new CustomRecordDetailFragment placed in fl_custom_record. If the view, the intent
 * or the extras are missing, it logs the gap and returns before adding anything.
 */
package com.elviro.annetconsultation.activity.customrecordphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.fragment.customrecorddetail.CustomRecordDetailFragment;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

public class CustomRecordPhotoPresenter
        extends BasePresenter<CustomRecordPhotoView>
        implements CustomRecordPhotoPresenterContract {

  public void showRecordDetail() {
    if (view == null) {
      Logger.logText("mView == null");
      return;
    }

    // The view's context must be the hosting CustomRecordPhotoActivity; any other context fails
    // this cast.
    CustomRecordPhotoActivity activity =
            (CustomRecordPhotoActivity) view.getContext();
    Intent intent = activity.getIntent();
    if (intent == null) {
      Logger.logText("intent == null");
      return;
    }

    MedicalRecordBean medicalRecordBean =
            (MedicalRecordBean)
                    intent.getSerializableExtra("medicalRecordBean");

    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    FragmentTransaction fragmentTransaction =
            fragmentManager.beginTransaction();

    Fragment fragment = new CustomRecordDetailFragment();
    Bundle bundle = intent.getExtras();
    if (bundle == null) {
      Logger.logText("bundle == null");
      return;
    }
    // The fragment's arguments are every launch extra plus the bean under the medicalRecordBean
    // key.
    bundle.putSerializable("medicalRecordBean", medicalRecordBean);

    fragmentTransaction.add(R.id.fl_custom_record, fragment);
    // The arguments are set before commit, so they are in place when the transaction runs.
    fragment.setArguments(bundle);
    fragmentTransaction.commit();
  }
}
