package com.callero.geulgram_textonphoto.quotemaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.callero.geulgram_textonphoto.quotemaker.classes.PutBitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Crop screen. The picture arrives as the sticky PutBitmap event; the user moves and resizes a
 * crop rectangle, and Done writes the cropped pixels to the file named by EXTRA_OUTPUT_PATH and
 * returns RESULT_OK with a non-null Intent. Cancel and back return RESULT_CANCELED without data.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute path of the file the crop is written to.
     */
    public static final String EXTRA_OUTPUT_PATH = "output_path";
    /**
     * true keeps the crop rectangle square (backgrounds).
     */
    public static final String EXTRA_SQUARE = "square";

    Bitmap mBitmap;
    String mOutputPath;
    CropView mCropView;
    TextView tvDone, tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        mOutputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        boolean square = getIntent().getBooleanExtra(EXTRA_SQUARE, false);

        mCropView = findViewById(R.id.crop_view);
        tvDone = findViewById(R.id.tv_crop_done);
        tvCancel = findViewById(R.id.tv_crop_cancel);

        if (EventBus.getDefault().getStickyEvent(PutBitmap.class) != null) {
            mBitmap = EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap();
        }
        if (mBitmap == null) {
            // Nothing to crop: leave with RESULT_CANCELED.
            finish();
            return;
        }
        mCropView.setBitmap(mBitmap, square);

        tvDone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_crop_done) {
            saveCrop();
        } else if (v.getId() == R.id.tv_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Writes the cropped part of the bitmap to mOutputPath. Pictures with transparency are
     * written as PNG, others as JPEG at quality 100; BitmapFactory.decodeFile reads both.
     */
    void saveCrop() {
        Rect r = mCropView.getCropRect();
        Bitmap crop = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        try {
            FileOutputStream out = new FileOutputStream(mOutputPath);
            crop.compress(crop.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Intent data = new Intent();
            data.putExtra(EXTRA_OUTPUT_PATH, mOutputPath);
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Shows the bitmap fitted and centred in the view, with a crop rectangle on top. The
     * rectangle is kept in bitmap pixels, so the crop does not depend on the view's size; touches
     * are mapped from view to bitmap coordinates with the view's current size. Dragging near a
     * corner resizes (the opposite corner stays put), dragging inside moves.
     */
    public static class CropView extends View {

        static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_RESIZE = 2;

        Bitmap mBitmap;
        boolean mSquare;
        RectF mCrop = new RectF();

        int mMode = MODE_NONE;
        /**
         * Dragged corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
         */
        int mCorner;
        float mLastX, mLastY, mOffX, mOffY;

        float mDensity;
        Paint mDimPaint, mLinePaint, mHandlePaint;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mDensity = getResources().getDisplayMetrics().density;
            mDimPaint = new Paint();
            mDimPaint.setColor(Color.argb(150, 0, 0, 0));
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setColor(Color.WHITE);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(2 * mDensity);
            mHandlePaint = new Paint();
            mHandlePaint.setColor(Color.WHITE);
        }

        /**
         * Starts with the largest centred square in square mode, the whole picture otherwise.
         */
        public void setBitmap(Bitmap bitmap, boolean square) {
            mBitmap = bitmap;
            mSquare = square;
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            if (square) {
                float side = Math.min(bw, bh);
                mCrop.set((bw - side) / 2, (bh - side) / 2, (bw + side) / 2, (bh + side) / 2);
            } else {
                mCrop.set(0, 0, bw, bh);
            }
            invalidate();
        }

        /**
         * The crop rectangle in whole bitmap pixels, inside the bitmap and square in square mode.
         */
        public Rect getCropRect() {
            int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
            int w = Math.min(Math.max(1, Math.round(mCrop.width())), mSquare ? Math.min(bw, bh) : bw);
            int h = mSquare ? w : Math.min(Math.max(1, Math.round(mCrop.height())), bh);
            int left = Math.min(Math.round(mCrop.left), bw - w);
            int top = Math.min(Math.round(mCrop.top), bh - h);
            return new Rect(left, top, left + w, top + h);
        }

        // View pixels per bitmap pixel for the fitted picture.
        float scale() {
            return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        }

        float imageLeft(float s) {
            return (getWidth() - mBitmap.getWidth() * s) / 2;
        }

        float imageTop(float s) {
            return (getHeight() - mBitmap.getHeight() * s) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap == null) {
                return;
            }
            float s = scale();
            float l = imageLeft(s), t = imageTop(s);
            RectF image = new RectF(l, t, l + mBitmap.getWidth() * s, t + mBitmap.getHeight() * s);
            RectF crop = new RectF(l + mCrop.left * s, t + mCrop.top * s, l + mCrop.right * s, t + mCrop.bottom * s);
            canvas.drawBitmap(mBitmap, null, image, null);

            // Dim everything outside the crop.
            canvas.drawRect(image.left, image.top, image.right, crop.top, mDimPaint);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mDimPaint);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mDimPaint);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mDimPaint);
            canvas.drawRect(crop, mLinePaint);

            float h = 6 * mDensity;
            float[] xs = {crop.left, crop.right, crop.left, crop.right};
            float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
            for (int i = 0; i < 4; i++) {
                canvas.drawRect(xs[i] - h, ys[i] - h, xs[i] + h, ys[i] + h, mHandlePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            float s = scale();
            // Finger position in bitmap pixels.
            float x = (event.getX() - imageLeft(s)) / s;
            float y = (event.getY() - imageTop(s)) / s;
            float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A corner grabs within 24dp of the finger; the nearest one wins.
                    float reach = 24 * mDensity / s;
                    float[] xs = {mCrop.left, mCrop.right, mCrop.left, mCrop.right};
                    float[] ys = {mCrop.top, mCrop.top, mCrop.bottom, mCrop.bottom};
                    mCorner = -1;
                    float best = Float.MAX_VALUE;
                    for (int i = 0; i < 4; i++) {
                        float d = Math.abs(x - xs[i]) + Math.abs(y - ys[i]);
                        if (Math.abs(x - xs[i]) <= reach && Math.abs(y - ys[i]) <= reach && d < best) {
                            best = d;
                            mCorner = i;
                        }
                    }
                    if (mCorner >= 0) {
                        mMode = MODE_RESIZE;
                        mOffX = xs[mCorner] - x;
                        mOffY = ys[mCorner] - y;
                    } else if (mCrop.contains(x, y)) {
                        mMode = MODE_MOVE;
                    } else {
                        mMode = MODE_NONE;
                        return false;
                    }
                    mLastX = x;
                    mLastY = y;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (mMode == MODE_MOVE) {
                        float dx = Math.min(Math.max(x - mLastX, -mCrop.left), bw - mCrop.right);
                        float dy = Math.min(Math.max(y - mLastY, -mCrop.top), bh - mCrop.bottom);
                        mCrop.offset(dx, dy);
                    } else if (mMode == MODE_RESIZE) {
                        // Smallest side: 48dp on screen, at most the picture's shorter side.
                        float min = Math.min(48 * mDensity / s, Math.min(bw, bh));
                        resize(x + mOffX, y + mOffY, min, bw, bh);
                    }
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mMode = MODE_NONE;
                    return true;
            }
            return true;
        }

        /**
         * Moves the dragged corner to (cx, cy) with the opposite corner fixed, keeping the sides
         * at least min and the rectangle inside the bitmap.
         */
        void resize(float cx, float cy, float min, float bw, float bh) {
            boolean right = mCorner == 1 || mCorner == 3;
            boolean bottom = mCorner >= 2;
            float ox = right ? mCrop.left : mCrop.right;
            float oy = bottom ? mCrop.top : mCrop.bottom;
            float availW = right ? bw - ox : ox;
            float availH = bottom ? bh - oy : oy;
            float w = Math.min(Math.max(right ? cx - ox : ox - cx, min), availW);
            float h = Math.min(Math.max(bottom ? cy - oy : oy - cy, min), availH);
            if (mSquare) {
                w = Math.min(Math.max(w, h), Math.min(availW, availH));
                h = w;
            }
            mCrop.set(right ? ox : ox - w, bottom ? oy : oy - h, right ? ox + w : ox, bottom ? oy + h : oy);
        }
    }
}
