/*
 * Shows a strip of PACS thumbnails for a study, with an extra first cell for the report. getCount
 * and getItem shift every picture by one, so adapter position n maps to pics[n - 1], and
 * selectedPosition uses the same shifted positions. getView fills each cell from its bean. For TCP
 * entries, loadThumbnail downloads a missing thumbnail in the background and then decodes it
 * through BitmapLoader. The thumbnail view's tag holds the path it should show, so late callbacks
 * cannot paint a recycled cell. setPics and setSelectedPosition replace state and redraw the list.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.ui.BitmapLoader;
import com.elviro.annetconsultation.ui.FileCacheManager;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.util.List;

public class PacsThumbnailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PACSSmallPicBean> pics;
    class PacsThumbViewHolder {
        ImageView thumbView;
        ImageView aiView;
        ImageView playView;
        View lineView;
        TextView serieView;
        TextView imageNoView;
        TextView descView;
        TextView progressView;
    }
    /**
     * Root of the patient cache, read once in the constructor and used to derive the cache key of
     * downloaded thumbnails.
     */
    private String cacheDir;
    //当前选中的图片组
    private int selectedPosition = 0;

    /**
     * Width of one cell, measured on the first getView call and then kept; it stays 0 until a view
     * has been built.
     */
    private int measuredWidth = 0;

    /**
     * position is the initially highlighted adapter position, with the report cell counted as 0.
     */
    public PacsThumbnailAdapter(List<PACSSmallPicBean> pics, Context c, int position) {
        inflater = LayoutInflater.from(c);
        this.pics = pics;
        context = c;
        selectedPosition = position;
        cacheDir = FocusPatientSession.getCachePath();
    }

    @Override
    public int getCount() {
        int count = pics!=null ? pics.size() : 0;
        // The extra item is the report cell, so an empty or null list still shows one cell.
        count++;
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Offset by the report cell: position n returns pics[n - 1], and the report cell has no bean.
        return position == 0 ? null : pics.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PacsThumbViewHolder holder;
        View view = convertView;
        // New cells inflate the layout and keep their child views in a holder stored as the view's
        // tag; recycled cells reuse that holder.
        if (convertView == null) {
            holder = new PacsThumbViewHolder();
            view = inflater.inflate(R.layout.item_pacs_smallpic, parent, false);
            holder.playView = (ImageView) view.findViewById(R.id.iv_img_iscanplay);
            holder.aiView = (ImageView) view.findViewById(R.id.iv_img_is_ai);
            holder.lineView = view.findViewById(R.id.v_pacs_smallpic_line);
            holder.serieView = (TextView) view.findViewById(R.id.tv_smallpic_SerieNo);
            holder.imageNoView = (TextView) view.findViewById(R.id.tv_smallpic_ImageNo);
            holder.descView = (TextView) view.findViewById(R.id.tv_smallpic_Imagedesc);
            holder.thumbView = (ImageView) view.findViewById(R.id.iv_small_pic);
            holder.progressView = (TextView) view.findViewById(R.id.tv_smallpic_progress);
            view.findViewById(R.id.ll_root_view);
            view.setTag(holder);
        } else {
            holder = (PacsThumbViewHolder) convertView.getTag();
        }
        // Every cell starts centred and only picture cells switch to FIT_XY below, so the report
        // icon keeps its natural size.
        holder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
        // The report cell hides the desc and imageNo views; it does not set the progress view.
        if (position == 0) {
            // Clearing the tag makes pending thumbnail callbacks for this view's previous path
            // fail their path check, so a late bitmap cannot replace the report icon.
            holder.thumbView.setTag(null);
            holder.thumbView.setImageResource( R.drawable.report);
            holder.descView.setVisibility(View.GONE);
            holder.imageNoView.setVisibility(View.GONE);
            // For one specific application name the label is a fixed string; every other app uses
            // the report string resource.
            if(CCPApplication.getAppName().equals("肺癌筛查")){
                holder.serieView.setText("写影像报告");
            }else{
                holder.serieView.setText(StringUtils.getStringResource(R.string.pacs_report_str));
            }
            holder.playView.setVisibility(View.GONE);
            holder.aiView.setVisibility(View.GONE);
        } else {
            // Picture cells first show a placeholder, either a PDF icon or a generic picture,
            // until a bitmap arrives.
            PACSSmallPicBean info = pics.get(position - 1);
            if (info.isPdf()) {
                holder.thumbView.setImageResource(R.drawable.pdf_icon);
            } else {
                holder.thumbView.setImageResource(R.drawable.friends_sends_pictures_no);
            }

            String filePath = info.getLocalPATH();
            holder.thumbView.setTag(filePath);
            holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.serieView.setVisibility(View.VISIBLE);
            holder.serieView.setText("Se:" + info.getSerieName());
            // Each visibility is set in both branches so a recycled cell does not keep the state
            // of another entry.
            if (!StringUtils.isEmpty(info.getstrSeriedEsc())) {
                holder.descView.setText("" + info.getstrSeriedEsc());
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            // imageNoView is only shown for display mode 2 and hidden for other modes.
            if (info.getDisplayMode() == 2) {
                holder.imageNoView.setVisibility(View.VISIBLE);
                holder.imageNoView.setText("Im:" + info.getImageNo());
            } else {
                holder.imageNoView.setVisibility(View.GONE);
            }
            if (info.isPlay()) {
                holder.playView.setVisibility(View.VISIBLE);
                holder.playView.setAlpha(0.5f);
            } else {
                holder.playView.setVisibility(View.GONE);
            }
            // Only TCP entries load a thumbnail here; others keep the placeholder set above.
            if(info.getProtocol().equals("TCP")){
                loadThumbnail(info, holder.thumbView);
            }
            // The progress view is tagged with the adapter position, with the report offset
            // included.
            holder.progressView.setTag(position);


            int markcount=info.getMarkList().size();
            // The AI marker appears when the entry has at least one mark or is flagged as new AI.
            if (markcount > 0 || info.isNewAI()) {
                holder.aiView.setVisibility(View.VISIBLE);
            } else {
                holder.aiView.setVisibility(View.GONE);
            }
        }

        // The separator is grey for the selected cell and black for the rest. Selection is
        // compared in adapter positions, so 0 highlights the report cell.
        if (position == selectedPosition) {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.common_bg_gray));
        } else {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
        // Measuring with UNSPECIFIED specs gives the cell's natural width; getMeasuredWidth
        // returns 0 before the first getView.
        if (measuredWidth <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredWidth = view.getMeasuredWidth();
        }
        return view;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    /**
     * Replaces the list reference and redraws; selectedPosition is left as it was.
     */
    public void setPics(List<PACSSmallPicBean> picList) {
        PacsThumbnailAdapter.this.pics = picList;
        notifyDataSetChanged();
    }

    /**
     * Redraws all cells so that both the old and the new selection lines update.
     */
    public void setSelectedPosition(int position) {
        PacsThumbnailAdapter.this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Decodes the thumbnail from its local path, downloading it first when needed. Only the
     * download runs off the UI thread.
     */
    private void loadThumbnail(final PACSSmallPicBean info, final ImageView view) {
        String sign = "" + System.currentTimeMillis();
        final String studyId = info.getStudyID();
        final String sguid = info.getSGUIDName();
        final String filePath = info.getLocalPATH();
        final int instanceNo = info.getInstanceNo();
        File file = new File(filePath);
        // A missing file, or one of at most one byte, counts as not downloaded; for example, a
        // 0-byte leftover triggers a new download.
        if (!file.exists() || file.length() <= 1) {
            new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    // downloadSmallFile runs on the background thread and writes to filePath; its
                    // int result is passed to onPostExecute on the UI thread.
                    int result = CdsDataQuery.downloadSmallFile(studyId, sguid, instanceNo, filePath);
                    return result;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // Only a result of 0 leads to decoding and cache registration; any other
                    // result leaves the placeholder in place.
                    if (result == 0) {
                        BitmapLoader.getInstance().loadBitmap(filePath, new BitmapLoader.ImageCallback() {
                            @Override
                            public void onImageLoaded( Bitmap bitmap, String imageUrl) {
                                // The callback sets the bitmap only if the view still shows this path.
                                if (filePath.equals(view.getTag())) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
                        // The cache key is the path from cacheDir up to the last separator.
                        // Example: cacheDir "/c" and path "/c/s1/a.jpg" give index 0 and index2 5,
                        // so the key is "/c/s1". A path outside cacheDir is not recorded.
                        String cachePrefix = cacheDir + File.separator;
                        int index = filePath.indexOf(cachePrefix);
                        int index2 = filePath.lastIndexOf(File.separator);
                        if(index >= 0 && index2 > index){
                            // Registers the downloaded file with FileCacheManager under the key
                            // derived above.
                            FileCacheManager.cacheFile(filePath.substring(index, index2),filePath,true,false);
                        }
                    }
                }
            }.execute("");
        } else {
            // An existing file is decoded directly, with the same path check before the bitmap is
            // set.
            BitmapLoader.getInstance().loadBitmap(filePath, new BitmapLoader.ImageCallback() {
                @Override
                public void onImageLoaded( Bitmap bitmap, String imageUrl) {
                    if (filePath.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
