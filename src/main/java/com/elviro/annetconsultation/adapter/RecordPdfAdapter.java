/*
 * Lists RecordPDFBean items, showing each record's title and creation time; inflating rows and
 * holding the list are left to BaseListAdapter2.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class RecordPdfAdapter extends BaseListAdapter2<RecordPDFBean> {

    public RecordPdfAdapter(Context mContext, List<RecordPDFBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    public void bindView(CommonHolder viewHolder, RecordPDFBean item) {
        // Both values go straight into the row's text views as provided by the bean.
        viewHolder.setText(R.id.tv_emr_pdf_name, item.getRecordTitle());
        viewHolder.setText(R.id.tv_create_time,item.getCreatTime());
    }
}
