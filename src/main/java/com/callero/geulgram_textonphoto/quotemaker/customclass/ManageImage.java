/*
 * Inflates layout_manage_image and routes each button and both SeekBars to abstract callbacks for
 * the image layer held in mViews. For rotate-by-90 and flip, it builds the new bitmap itself from
 * the layer's current bitmap and hands the result to the subclass. Because each build reads the
 * layer at click time, repeated turns only accumulate if the subclass stores the result back on
 * the layer. Crop passes the bitmap untouched. setDetails swaps in a newly selected layer and
 * shows its rotation and opacity while isSetDetails keeps the SeekBar listeners silent.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;

/**
 * Abstract panel for the selected image layer: move, centre, rotate, opacity, rotate by 90, flip,
 * crop and tint. A subclass applies each change to the layer.
 */
public abstract class ManageImage extends RelativeLayout implements View.OnClickListener
{
    Context mContext;
    Views mViews;
    // True while setDetails fills the SeekBars, so their listeners don't call back.
    boolean isSetDetails = false;

    TextView tvCloseImageView, tvMoveLeft, tvMoveTop, tvMoveRight, tvMoveBottom;
    TextView tvAlignCenterHorizontal, tvAlignCenterVertical, tvRotate90, tvFlip, tvCrop, tvColorFilter;
    SeekBar sbRotate, sbOpacity;

    /**
     * views can later be replaced by setDetails; every click handler reads the current mViews, not
     * this first value.
     */
    public ManageImage(final Context context, AttributeSet attrs, Views views)
    {
        super(context, attrs);
        mContext = context;
        mViews = views;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the layout params are given explicitly when the view is added
        // at the end of the constructor.
        View view = inflater.inflate(R.layout.layout_manage_image, null);

        tvCloseImageView = view.findViewById(R.id.tv_close_image_view);
        tvMoveLeft = view.findViewById(R.id.tv_move_left);
        tvMoveTop = view.findViewById(R.id.tv_move_top);
        tvMoveRight = view.findViewById(R.id.tv_move_right);
        tvMoveBottom = view.findViewById(R.id.tv_move_bottom);
        tvAlignCenterHorizontal = view.findViewById(R.id.tv_align_center_horizontal);
        tvAlignCenterVertical = view.findViewById(R.id.tv_align_center_vertical);
        tvRotate90 = view.findViewById(R.id.tv_rotate_90);
        tvFlip = view.findViewById(R.id.tv_flip);
        tvCrop = view.findViewById(R.id.tv_crop);
        tvColorFilter = view.findViewById(R.id.tv_color_filter);
        sbRotate = view.findViewById(R.id.sb_rotate);
        sbOpacity = view.findViewById(R.id.sb_opacity);

        tvCloseImageView.setOnClickListener(this);
        tvMoveLeft.setOnClickListener(this);
        tvMoveTop.setOnClickListener(this);
        tvMoveRight.setOnClickListener(this);
        tvMoveBottom.setOnClickListener(this);
        tvAlignCenterHorizontal.setOnClickListener(this);
        tvAlignCenterVertical.setOnClickListener(this);
        tvRotate90.setOnClickListener(this);
        tvFlip.setOnClickListener(this);
        tvCrop.setOnClickListener(this);
        tvColorFilter.setOnClickListener(this);

        // Each SeekBar has its own listener, so no id check is needed and progress is passed
        // through unchanged. For example, dragging to 90 calls onRotate(90).
        sbRotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (!isSetDetails)
                    onRotate(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Like the rotate bar, this listener skips changes made while setDetails fills the
        // controls.
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (!isSetDetails)
                    onOpacityChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Full width, so the SeekBars stretch across the panel.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * Keeps the selected layer and shows its rotation and opacity without calling back.
     */
    public void setDetails(Views views)
    {
        // Stored before the flag is raised, so later button clicks read their bitmap and size from
        // this layer.
        mViews = views;

        isSetDetails = true;
        // The cast truncates the float rotation toward zero, so 45.9 shows as 45. The SeekBar then
        // clamps the value to its own range.
        sbRotate.setProgress((int) views.getRlrotation());
        sbOpacity.setProgress(views.getOpacity());
        isSetDetails = false;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_close_image_view)
        {
            onCloseImageView();
        } else if (v.getId() == R.id.tv_move_left)
        {
            onMoveLeft();
        } else if (v.getId() == R.id.tv_move_top)
        {
            onMoveTop();
        } else if (v.getId() == R.id.tv_move_right)
        {
            onMoveRight();
        } else if (v.getId() == R.id.tv_move_bottom)
        {
            onMoveBottom();
        } else if (v.getId() == R.id.tv_align_center_horizontal)
        {
            onAlignCenterHorizontal();
        } else if (v.getId() == R.id.tv_align_center_vertical)
        {
            onAlignCenterVertical();
        } else if (v.getId() == R.id.tv_rotate_90)
        {
            // The bitmap and size are read from the layer now, so repeated turns build on each
            // other. Width and height swap, e.g. 300x150 becomes 150x300.
            Bitmap bmp = mViews.getImagebitmap();
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // With a 90 degree matrix, createBitmap returns a new bitmap and leaves bmp as it was.
            // The true flag asks for filtering while the bitmap is transformed.
            Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            int height = mViews.getRlwidth();
            int width = mViews.getRlheight();
            // The swapped sizes are written into the container's existing LayoutParams object. The
            // change takes effect once the view is laid out again, not when these fields are set.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViews.getRl().getLayoutParams();
            params.width = width;
            params.height = height;

            // The arguments are in height, width order, matching the abstract signature below.
            onRotat90s(height, width, params, rotated);
        } else if (v.getId() == R.id.tv_flip)
        {
            // Mirrored left to right.
            Bitmap bmp = mViews.getImagebitmap();
            Matrix matrix = new Matrix();
            // The mirror is about x = 0. createBitmap shifts the mapped bounds back to the origin,
            // so the result keeps bmp's width and height.
            matrix.preScale(-1, 1);
            onFlip(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true));
        } else if (v.getId() == R.id.tv_crop)
        {
            // Crop receives the layer's bitmap as it is; any cropping and storing is left to the
            // subclass.
            onCropBitmap(mViews.getImagebitmap());
        } else if (v.getId() == R.id.tv_color_filter)
        {
            onColorFilter();
        }
    }

    public abstract void onCloseImageView();

    public abstract void onMoveLeft();

    public abstract void onMoveTop();

    public abstract void onMoveRight();

    public abstract void onMoveBottom();

    public abstract void onAlignCenterHorizontal();

    public abstract void onAlignCenterVertical();

    public abstract void onRotate(int degree);

    public abstract void onOpacityChange(int opacity);

    /**
     * Receives the new height and width already swapped, the container's params already changed,
     * and the rotated bitmap.
     */
    public abstract void onRotat90s(int height, int width, RelativeLayout.LayoutParams params, Bitmap bmp);

    public abstract void onFlip(Bitmap bmp);

    public abstract void onCropBitmap(Bitmap bmp);

    public abstract void onColorFilter();
}
