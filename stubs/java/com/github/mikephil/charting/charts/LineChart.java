// Stand-in for MPAndroidChart 2.x LineChart: a plain view that keeps its data, axes, legend and settings,
// draws each data set as a simple polyline with its description, and reports a tapped value to the
// value-selected listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineRadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private ChartData data;
    private String description = "";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private boolean highlightPerDragEnabled = true;
    private boolean autoScaleMinMaxEnabled;
    private float dragDecelerationFrictionCoef = 0.9f;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectedListener;
    /**
     * The legend and axes are kept only for callers to set. Drawing reads just the left axis's min
     * and max, and no legend, axis labels or grid are drawn, as the library would draw them.
     */
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(ChartData data) {
        this.data = data;
        invalidate();
    }

    public ChartData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Drag, scale, pinch zoom and friction settings are only stored: this view never pans or
     * zooms, unlike the library.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        this.autoScaleMinMaxEnabled = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This redraws at once with no animation, unlike the library.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * This only redraws; the view is not scrolled to the given point as it is in the library.
     */
    public void centerViewToAnimated(float xIndex, float yValue, YAxis.AxisDependency axis, long duration) {
        invalidate();
    }

    private float[] range() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : ((LineRadarDataSet) set).getValues()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (axisLeft.getAxisMinValue() != null) {
            min = axisLeft.getAxisMinValue();
        }
        if (axisLeft.getAxisMaxValue() != null) {
            max = axisLeft.getAxisMaxValue();
        }
        return new float[]{min, max <= min ? min + 1 : max};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(24f);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(0xFF000000);
            // The library draws its no-data text and then this description below it; here the
            // description replaces that text.
            canvas.drawText(noDataTextDescription == null ? "No chart data available." : noDataTextDescription, 10, getHeight() / 2f, paint);
            return;
        }
        float[] range = range();
        int count = Math.max(data.getXVals() == null ? 0 : data.getXVals().size(), 2);
        float stepX = getWidth() / (float) (count - 1);
        for (ILineDataSet set : data.getDataSets()) {
            LineRadarDataSet line = (LineRadarDataSet) set;
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getLineWidth());
            float lastX = -1;
            float lastY = -1;
            for (Entry e : line.getValues()) {
                float x = e.getXIndex() * stepX;
                float y = getHeight() - (e.getVal() - range[0]) / (range[1] - range[0]) * getHeight();
                if (lastX >= 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                paint.setColor(line.getCircleColor());
                canvas.drawCircle(x, y, line.getCircleRadius(), paint);
                paint.setColor(line.getColor());
                lastX = x;
                lastY = y;
            }
        }
        paint.setColor(0xFF000000);
        canvas.drawText(description, getWidth() - paint.measureText(description) - 10, getHeight() - 10, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int count = Math.max(data.getXVals() == null ? 0 : data.getXVals().size(), 2);
            // A tap picks the nearest x index: a width of 600 with 4 x-values gives steps of 200,
            // so a tap at x 250 gives index 1. The library also weighs the tap's y when choosing
            // among data sets.
            int xIndex = Math.round(event.getX() / (getWidth() / (float) (count - 1)));
            for (int i = 0; i < data.getDataSetCount(); i++) {
                for (Entry e : ((LineRadarDataSet) data.getDataSetByIndex(i)).getValues()) {
                    if (e.getXIndex() == xIndex) {
                        Highlight highlight = new Highlight(xIndex, i);
                        if (markerView != null) {
                            markerView.refreshContent(e, highlight);
                        }
                        if (selectedListener != null) {
                            selectedListener.onValueSelected(e, i, highlight);
                        }
                        return true;
                    }
                }
            }
            if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
        }
        return true;
    }
}
