/*
 * Loads frequencies for the selected category and relays a choice from the search screen back to
 * the caller. Each select method passes its category string to loadFrequencies, whose callback
 * forwards an AdviceFrequences result or a failure message to the view. openSearch starts
 * SearchAdviceFrequencyActivity with request code 100. onSearchResult is fed from the activity's
 * onActivityResult and turns a 200 result from that request into the screen's own 600 result, then
 * finishes the screen.
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import android.content.Intent;

import com.elviro.annetconsultation.activity.searchadvicefrequency.SearchAdviceFrequencyActivity;
import com.elviro.annetconsultation.bean.AdviceFrequences;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.util.Logger;

public class FrequencyPresenterImpl extends BasePresenter<FrequencyView> implements FrequencyPresenter {

    /**
     * Sends the category key "day" to the server; selectWeek and selectOther send "week" and
     * "other".
     */
    public void selectDay() {
        loadFrequencies("day");
    }

    public void selectWeek() {
        loadFrequencies("week");
    }

    public void selectOther() {
        loadFrequencies("other");
    }

    public void loadFrequencies(String frequenceType) {
        new ConsultationRemoteApi()
                .getOrderFrequences(frequenceType, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        // A result of any other type is ignored, and the grid keeps its current
                        // contents.
                        if (o instanceof AdviceFrequences) {
                            AdviceFrequences adviceFrequences = (AdviceFrequences) o;
                            view.showFrequencies(adviceFrequences.getOrderFrequence());
                        }
                    }

                    @Override
                    public void onResult(String msg) {
                        view.showSearchFailed(msg);
                    }
                });
    }

    public void openSearch() {
        if (view == null) {
            return;
        }
        // The view's context must be the SelectAdviceFrequencyActivity, because
        // startActivityForResult is called on it.
        SelectAdviceFrequencyActivity activity = (SelectAdviceFrequencyActivity) view.getContext();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchAdviceFrequencyActivity.class);
        activity.startActivityForResult(intent, 100);
    }


    public void onSearchResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            Logger.logClassMessage(FrequencyPresenterImpl.class, "onActivityResult ---- data == null");
            return;
        }

        if (view == null) {
            return;
        }

        SelectAdviceFrequencyActivity activity = (SelectAdviceFrequencyActivity) view.getContext();
        if (activity == null) {
            return;
        }
        // Only the search request (100) with result 200 is passed on; any other result leaves this
        // screen open.
        if (100 == requestCode && 200 == resultCode) {
            // The chosen bean goes into a new intent under the same key, so the caller reads it
            // just as it would after a grid tap.
            FrequencyBean frequencyBean = (FrequencyBean) data.getSerializableExtra("frequencyBean");
            Intent intent = new Intent();
            intent.putExtra("frequencyBean", frequencyBean);
            activity.setResult(600, intent);
            activity.finish();
        }
    }
}
