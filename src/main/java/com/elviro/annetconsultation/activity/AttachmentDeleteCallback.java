/*
 * Handles the result of deleting a voice attachment. Success drops the entry at the stored
 * position, tells the list's adapter and resizes the list; failure logs the message and shows a
 * toast.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;

class AttachmentDeleteCallback implements ResultCallback {
    final MedicalRecordActivity activity;
    final int position;

    AttachmentDeleteCallback(MedicalRecordActivity medicalRecordActivity, int i) {
        this.activity = medicalRecordActivity;
        this.position = i;
    }

    @Override
    public void onResult(Object obj) {
        // Removal is by object, so the first equal element is dropped; the position must still be
        // in range, or get throws.
        this.activity.voiceAttachments.remove(this.activity.voiceAttachments.get(this.position));
        this.activity.voiceAdapter.notifyDataSetChanged();
        LayoutUtils.setListViewHeight(this.activity.voiceList);
    }

    @Override
    public void onResult(String str) {
        Logger.logText(str);
        ToastUtils.showShortToast("附件删除失败");
    }
}
