/*
 * Handles the reply to a consultation-details request started from a list row. Both outcomes
 * dismiss the progress dialog. Data that is not null is parsed and opens the details screen, using
 * the holder's owning activity as the context. A failure or a null reply only closes the dialog.
 */
package com.elviro.annetconsultation.activity.consultationrecord;

import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;

class ConsultationDetailsCallback implements ResultCallback {

    /**
     * The holder is kept only to reach its owning activity through getActivity.
     */
    final ConsultationRecordActivity.ConsultationViewHolder viewHolder;

    ConsultationDetailsCallback(ConsultationRecordActivity.ConsultationViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onResult(Object d) {
        DialogUtils.dismissProgressDialog();
        if (d != null) {
            ConsultationDetails details = XmlBeanParser.parseConsultationDetails(d.toString());
            ConsultationRecordDetailsActivity.start(viewHolder.getActivity(), details);
        }
    }

    @Override
    public void onResult(String msg) {
        DialogUtils.dismissProgressDialog();
    }
}
