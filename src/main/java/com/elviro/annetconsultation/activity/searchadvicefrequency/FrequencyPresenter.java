/*
 * Runs one remote frequency search per call and routes the reply to the view: a typed result
 * becomes a list to show, and a string reply becomes an error.
 */
package com.elviro.annetconsultation.activity.searchadvicefrequency;

import com.elviro.annetconsultation.bean.AdviceFrequences;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.callback.ResultCallback;

public class FrequencyPresenter extends BasePresenter<FrequencyView> implements FrequencyPresenterContract {

    public void search(String content) {
        // A fresh ConsultationRemoteApi is created for every call, so each qualifying keystroke
        // starts its own independent request.
        new ConsultationRemoteApi().getOrderFrequences(content, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A reply of any other type is ignored, so the list keeps whatever it showed
                // before.
                if (result instanceof AdviceFrequences) {
                    AdviceFrequences frequences = (AdviceFrequences) result;
                    view.showFrequencies(frequences.getOrderFrequence());
                }
            }

            @Override
            public void onResult(String message) {
                // The String overload carries a failure message; the view logs it and empties its
                // list.
                view.showSearchError(message);
            }
        });
    }
}
