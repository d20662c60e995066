/*
 * Text view that can draw its text up to three times: a normal fill, a copy with a shadow layer,
 * then an outline in a separate colour. Callers set the flags, colours and sizes through the
 * setters and then invalidate; onDraw changes the shared paint and the text colour for each pass
 * and restores the saved fill colour at the end.
 */
package com.callero.geulgram_textonphoto.quotemaker.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.callero.geulgram_textonphoto.quotemaker.R;

public class CustomTextView extends AppCompatTextView {

    Paint paint;
    private boolean isStroke = false;
    private boolean isShadow = false;
    private int strokeColor;
    private float strokeWidth;
    private static final int DEFAULT_STROKE_WIDTH = 0;
    private int shadowColor;
    private float shadowWidth, shadowX, shadowY;

    public CustomTextView(Context context) {
        this(context, null, 0);
        paint = this.getPaint();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        paint = this.getPaint();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = this.getPaint();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextAttrs);
            strokeColor = typedArray.getColor(R.styleable.StrokedTextAttrs_stroke_color, this.getCurrentTextColor());
            // A width from XML is read as dp and converted to pixels below, while setStrokeWidth
            // later stores its pixel value unchanged.
            strokeWidth = typedArray.getFloat(R.styleable.StrokedTextAttrs_stroke_width, DEFAULT_STROKE_WIDTH);
            typedArray.recycle();
        } else {
            strokeColor = this.getCurrentTextColor();
            strokeWidth = DEFAULT_STROKE_WIDTH;
        }

        this.strokeWidth = dpToPx(context, strokeWidth);
    }

    public void setStroke(boolean isStroke) {
        this.isStroke = isStroke;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setShadow(boolean isShadow) {
        this.isShadow = isShadow;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // draw the fill, then the optional shadow and stroke passes on top
        paint.setStyle(Paint.Style.FILL);
        // The FILL reset above matters because the paint is shared across draws, and a previous
        // stroke pass leaves it in STROKE style.
        super.onDraw(canvas);

        int currentTextColor = getCurrentTextColor();

        if (isShadow) {
            paint.setShadowLayer(shadowWidth, shadowX, shadowY, shadowColor);
            paint.setShader(null);
            // A second fill pass draws the text again with the shadow; the layer is cleared
            // afterwards so the stroke pass carries no shadow.
            super.onDraw(canvas);
            paint.clearShadowLayer();
        }

        if (isStroke) {
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The outline takes its colour from the text colour, so the colour is swapped here and
            // the saved fill colour is put back after.
            setTextColor(strokeColor);
            super.onDraw(canvas);
        }

        setTextColor(currentTextColor);

    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 2 dp at density 2.75
        // gives 5.5 + 0.5 = 6.
        return (int) (dp * density + 0.5f);
    }
}
