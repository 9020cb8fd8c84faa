/*
 * Chart marker for the MPAndroidChart library. It shows the highlighted point's value and, for
 * LineChartEntry points, that point's report time. The value is coloured and gets an up or down
 * arrow when it lies outside the band passed to the constructor. When the marker would pass maxX,
 * it is drawn on the left side of the point.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LineChartEntry;
import com.elviro.annetconsultation.yblxt.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class CustomMarkerView extends MarkerView {
    private TextView contentText;
    private TextView timeText;

    private float upperThreshold;
    private float lowerThreshold;

    private int maxX;
    private boolean useNeutralColor = false;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public CustomMarkerView(Context context, int layoutResource, float upperThreshold,
                            float lowerThreshold, int maxX, boolean useNeutralColor) {
        super(context, layoutResource);
        contentText = (TextView) findViewById(R.id.tvContent);
        timeText = findViewById(R.id.tv_chart_time);
        this.upperThreshold = upperThreshold;
        this.lowerThreshold = lowerThreshold;
        this.maxX = maxX;
        this.useNeutralColor = useNeutralColor;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Candle points show their high value rounded to zero decimals. Any other entry is cast to
        // LineChartEntry and shows its stored true-value text, so only these two entry kinds work
        // here.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            contentText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            String trueValue = ((LineChartEntry) e).getTrueValue();
            contentText.setText("" + trueValue);
        }
        if (e instanceof LineChartEntry) {
            String reportTime = ((LineChartEntry) e).getmLisDataBean().getReportTime();
            timeText.setText("" + reportTime);
        }
        // useNeutralColor skips the threshold check entirely. Otherwise the comparisons are
        // strict: with upper 10 and lower 3.5, a value of 12 gets the exception colour and " ↑",
        // while exactly 10 stays gray.
        if (useNeutralColor) {
            contentText.setTextColor(getResources().getColor(R.color.common_font_dark_gray));
        } else if (e.getVal() > upperThreshold) {
            contentText.setTextColor(getResources().getColor(R.color.examin_excption));
            contentText.setText(contentText.getText() + " ↑");
        } else if (e.getVal() < lowerThreshold) {
            contentText.setTextColor(getResources().getColor(R.color.examin_chart_line_bg));
            contentText.setText(contentText.getText() + " ↓");

        } else {
            contentText.setTextColor(getResources().getColor(R.color.common_font_dark_gray));
        }
    }

    @Override
    public int getYOffset(float ypos) {
        // Centres the marker vertically on the point.
        return - (getHeight() / 2);
    }

    @Override
    public int getXOffset(float xpos) {
        // Example: with xpos 900, width 200 and maxX 1080, the sum 1100 exceeds 1080, so the
        // offset is -224 and the marker sits 24 px to the left of the point; otherwise it sits 24
        // px to the right.
        if (xpos + getWidth() > maxX) {
            return -getWidth() - 24;
        }
        return 24;
    }
}
