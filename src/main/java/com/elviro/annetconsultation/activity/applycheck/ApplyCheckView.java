/*
 * Callbacks for the check-application screen: the check item list (null when loading fails), a
 * save result carrying the saved order, plain message text, and the cancel outcome. It also
 * extends the string list dialog's select listener, so any implementer must handle that dialog's
 * choice too.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.commit.ApplyCheckOrder;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.bean.commit.FinOprOrderRecord;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface ApplyCheckView extends MvpView, StringSimpleListDialogFragment.OnSelectListener {

	void showSaveSuccess(ApplyCheckOrder checkOrder);

	void showCheckItems(List<CheckItem> checkItems);

	void showMessage(String message);

	void showCancelSuccess();

	void showCancelFailed(FinOprOrderRecord orderRecord, String message);
	
}
