/*
 * Draws an animated set of sine curves across the view, with the first curve drawn fully opaque
 * and each later one fainter and flatter. Every onDraw builds one Path per curve from points
 * spaced a few pixels apart. Each point is a sine value shaped by a parabola that pins both ends
 * to the vertical centre. Each frame then advances the phase and calls invalidate(), so the view
 * redraws continuously, and changes made through the setters show up on the next frame.
 */
package com.elviro.annetconsultation.fragment.smartnote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

    private float mainStrokeWidth = 1;
    private float thinStrokeWidth = 0.5f;

    private Paint mainPaint;
    private Paint thinPaint;

    /**
     * Height scale of the waves; setAmplitude never lets it fall below this starting value.
     */
    private float amplitude = 0.0575f;
    private int pointSpacing;
    private float frequency;
    private float phase;
    private int waveCount;
    private float phaseStep;
    private int color;
    private Path wavePath;

    public WaveformView(Context context) {
        this(context, null);
        color = context.getResources().getColor(android.R.color.holo_blue_bright);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        color = context.getResources().getColor(android.R.color.holo_blue_bright);
    }

    /**
     * All setup runs here because the two shorter constructors chain to this one.
     */
    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        color = Color.DKGRAY;
        pointSpacing = 2;
        waveCount = 5;
        frequency = 0.1875f;
        // The phase moves by minus the frequency each frame, 0.1875 radians, which shifts the
        // curves to the right over time.
        phaseStep = -frequency;
        phase = phaseStep;

        color = context.getResources().getColor(android.R.color.holo_blue_bright);
        initPaints();
    }

    private void initPaints() {

        mainPaint = new Paint();
        mainPaint.setStrokeWidth(mainStrokeWidth);
        mainPaint.setAntiAlias(true);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setColor(color);

        thinPaint = new Paint();
        thinPaint.setStrokeWidth(thinStrokeWidth);
        thinPaint.setAntiAlias(true);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setColor(color);

        wavePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = getWidth(), h = getHeight();

        for (int i = 0; i < waveCount; i++) {
            float halfHeight = (float) h / 2;
            float halfWidth = (float) w / 2;
            // Peak offset is a quarter of the height minus 4 px; on a 200 px view that is 46 px
            // before the amplitude scale is applied.
            float maxY = halfHeight / 2 - 4;
            // With 5 waves, progress runs 1.0, 0.8, 0.6, 0.4, 0.2, giving amplitude factors 1.0,
            // 0.7, 0.4, 0.1, -0.2; the last curve is flipped upside down.
            float progress = 1.0f - i * 1f / waveCount;
            float normalizedAmplitude = (1.5f * progress - 0.5f) * amplitude;
            // Opacity for the later curves: i=1 gives 0.867, so alpha 221; i=4 gives 0.467, so
            // alpha 119. Curve 0 uses mainPaint and keeps full alpha.
            float multiplier = (float) Math.min(1.0, (progress / 3f * 2f) + (1f / 3f));
            if (i != 0)
                thinPaint.setAlpha((int) (multiplier * 255));

            wavePath.reset();

            // Stepping up to w + pointSpacing makes the path reach the right edge instead of
            // stopping short of it.
            for (int x = 0; x < w + pointSpacing; x += pointSpacing) {
                // Parabolic envelope: 1 at the horizontal centre, 0 at x=0 and x=w, so every curve
                // meets the centre line at both edges.
                float scaling = 1 - (float) Math.pow(1 / halfWidth * (x - halfWidth), 2);
                // Across the full width the sine argument grows by 180*0.1875/pi, about 10.7
                // radians, which is roughly 1.7 cycles whatever the view's width.
                float y = scaling * maxY * normalizedAmplitude * (float) Math.sin(180 * x * frequency / (w * Math.PI) + phase) + halfHeight;
                if (x == 0) {
                    wavePath.moveTo(x, y);
                } else {
                    wavePath.lineTo(x, y);
                }
            }

            if (i == 0)
                canvas.drawPath(wavePath, mainPaint);
            else
                canvas.drawPath(wavePath, thinPaint);
        }

        phase += phaseStep;

        // Requests the next frame from inside onDraw, which keeps the animation running for as
        // long as the view is drawn.
        invalidate();
    }

    public void setWaveCount(int waveCount) {
        this.waveCount = waveCount;
    }

    public void setAmplitude(float amplitude) {
        // Values below the minimum are raised to it, so the waves never go flat; for example 0
        // becomes 0.0575.
        this.amplitude = Math.max(amplitude, 0.0575f);
    }
}
