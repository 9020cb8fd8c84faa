/*
 * Loads prescriptions off the main thread for the prescription screen. loadPrescriptions starts an
 * AsyncTask that queries with the given type. On success it re-reads the cached list from
 * EmrDataService and hands it to the view, and on a non-zero result code it hands null.
 */
package com.elviro.annetconsultation.activity.prescription;

import android.os.AsyncTask;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.List;

public class PrescriptionPresenterImpl extends BasePresenter<PrescriptionView> implements PrescriptionPresenter {
  public void loadPrescriptions(int preType) {
    new LoadPrescriptionTask(view).execute(preType);
  }

  private static class LoadPrescriptionTask extends AsyncTask<Integer, Void, CDSRequestResult> {
    /**
     * Weak so that a running query does not keep a closed screen alive; the result is dropped if
     * the view has been collected.
     */
    WeakReference<PrescriptionView> activityRef;

    LoadPrescriptionTask(PrescriptionView activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override protected CDSRequestResult doInBackground(Integer... params) {
      int type = params[0];
      return CdsDataQuery.getInstance().queryPrescriptions(type, "", 0);
    }

    @Override protected void onPostExecute(CDSRequestResult result) {
      List<Prescription> prescriptions = null;
      // Code 0 marks success; the list is read back from EmrDataService rather than taken from the
      // result object.
      if (result.getCode() == 0) {
        prescriptions = EmrDataService.getInstance().getPrescriptions(0);
      }
      PrescriptionView activity = activityRef.get();
      if (activity != null) activity.showPrescriptions(prescriptions);
    }
  }
}
