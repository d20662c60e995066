/*
 * Rebuilds a saved quote design as a detached tree of views and draws it as a single View, so the
 * design can be rendered onto any canvas. The constructor stores the background, the three frames
 * and the list of Views items, then setdata builds a square RelativeLayout of
 * Constants.saveImageSize and stacks the layers in drawing order: background image, colour
 * overlay, optional shape, one container per text or sticker item, optional mask and optional
 * border. Stored positions, sizes, margins, text sizes, strokes, shadows and padding are all
 * multiplied by scale. The tree is never attached to a window, so onSizeChanged and onDraw measure
 * and lay it out by hand before drawing.
 */
package com.callero.geulgram_textonphoto.quotemaker.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;
import com.callero.geulgram_textonphoto.quotemaker.utils.Functions;

import java.util.ArrayList;

public class CanvasView extends View {

    Context mContext;
    /**
     * Multiplier for every stored length; e.g. with scale 2, an item stored at x 50 with width 120
     * is placed at x 100 with width 240.
     */
    float scale;
    /**
     * Built once from the constructor; onDraw keeps drawing this same tree, so later changes to
     * alViews or the background only show if setdata runs again.
     */
    RelativeLayout root;
    ArrayList<Views> alViews;
    Backgrounds mBackground;
    /**
     * All three frames must be non-null even when unused, since setdata calls isEnable on each.
     */
    Frame mShape, mMask, mBorder;

    public CanvasView(Context context, float scale, ArrayList<Views> alViews, Backgrounds mBackground, Frame mShape, Frame mMask, Frame mBorder) {
        super(context);
        mContext = context;
        this.scale = scale;
        this.alViews = alViews;
        this.mBackground = mBackground;
        this.mShape = mShape;
        this.mMask = mMask;
        this.mBorder = mBorder;
        setdata();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measure and layout run on every draw because the detached root has no parent to do it,
        // and the canvas may differ in size from the view itself.
        root.measure(canvas.getWidth(), canvas.getHeight());
        root.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        root.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        root.measure(w, h);
        root.layout(0, 0, w, h);
    }

    public void setdata() {
        {

            root = new RelativeLayout(mContext);
            // Each full-size layer uses this same square size, so the layers sit exactly on top of
            // each other at root's top-left corner.
            root.setLayoutParams(new RelativeLayout.LayoutParams(Constants.saveImageSize, Constants.saveImageSize));
            {//background
                ImageView ivPlaceholder = new ImageView(mContext);
                ivPlaceholder.setLayoutParams(new RelativeLayout.LayoutParams(Constants.saveImageSize, Constants.saveImageSize));
                ivPlaceholder.setScaleType(ImageView.ScaleType.FIT_XY);
                // The background bitmap is built from the Backgrounds settings; FIT_XY stretches
                // it to fill the square whatever its aspect ratio.
                ivPlaceholder.setImageBitmap(Functions.setBackgrond(mContext, mBackground));
                root.addView(ivPlaceholder);
            }
            {//overlay
                RelativeLayout rlOverlay = new RelativeLayout(mContext);
                rlOverlay.setBackgroundColor(mBackground.getOverlayColor());
                rlOverlay.setLayoutParams(new RelativeLayout.LayoutParams(Constants.saveImageSize, Constants.saveImageSize));
                // Opacity is a percentage: 40 becomes alpha 0.4. The float cast keeps 40 / 100
                // from truncating to 0.
                rlOverlay.setAlpha((float) mBackground.getOverlayOpacity() / 100);
                root.addView(rlOverlay);
            }
            {//shape
                if (mShape.isEnable()) {
                    ImageView ivShape = new ImageView(mContext);
                    ivShape.setLayoutParams(new RelativeLayout.LayoutParams(Constants.saveImageSize,
                            Constants.saveImageSize));
                    // Insets the shape equally on all four sides; e.g. padding 10 at scale 1.5
                    // gives 15 px, and fractions are truncated toward zero.
                    int padding = (int) (mShape.getPadding() * scale);
                    ivShape.setPadding(padding, padding, padding, padding);
                    ivShape.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivShape.setImageBitmap(Functions.getShapeBitmap(mContext, mShape));
                    ivShape.setColorFilter(mShape.getColor());
                    ivShape.setAlpha((float) mShape.getOpacity() / 100);
                    root.addView(ivShape);
                }
            }
            {//content
                RelativeLayout rlContent = new RelativeLayout(mContext);
                rlContent.setLayoutParams(new RelativeLayout.LayoutParams(Constants.saveImageSize, Constants.saveImageSize));
                // The item containers built below are added straight to root after this layer, so
                // items draw above the shape and below the mask and border.
                root.addView(rlContent);


                for (int i = 0; i < alViews.size(); i++) {
                    RelativeLayout rlView = new RelativeLayout(mContext);
                    rlView.setId(R.id.mainview);

                    // Container size is the stored width and height times scale; the right and
                    // bottom margins come from dimension resources scaled the same way.
                    RelativeLayout.LayoutParams lpViewLayout = new RelativeLayout.LayoutParams((int) (alViews.get(i) .getRlwidth() * scale),
                            (int) (alViews.get(i) .getRlheight() * scale));

                    lpViewLayout.rightMargin = (int) (getResources().getDimension(R.dimen.view_right_margin) * scale);
                    lpViewLayout.bottomMargin = (int) (getResources().getDimension(R.dimen.view_bottom_margin) * scale);

                    // setX and setY place the container relative to root's top-left corner, since
                    // no layout rule moves it from 0,0. The rotation is in degrees around the
                    // container's centre.
                    rlView.setX((int)(alViews.get(i) .getRlx() * scale));
                    rlView.setY((int) (alViews.get(i) .getRly() * scale));
                    rlView.setRotation(alViews.get(i) .getRlrotation());

                    rlView.setLayoutParams(lpViewLayout);

                    // This inner layout fills the container minus a uniform scaled margin and
                    // holds the actual text or image.
                    RelativeLayout rlSubView = new RelativeLayout(mContext);


                    RelativeLayout.LayoutParams lpSubViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lpSubViewLayout.setMargins((int) (getResources().getDimension(R.dimen.sub_view_margin) * scale),
                            (int) (getResources().getDimension(R.dimen.sub_view_margin) * scale),
                            (int) (getResources().getDimension(R.dimen.sub_view_margin) * scale),
                            (int) (getResources().getDimension(R.dimen.sub_view_margin) * scale));
                    rlSubView.setLayoutParams(lpSubViewLayout);

                    rlView.addView(rlSubView);

                    {
                        // Type 0 is text and type 1 is a sticker image; any other type leaves the
                        // container empty.
                        if(alViews.get(i) .getType() == 0){//  textview
                            CustomTextView tvText = new CustomTextView(mContext);
                            tvText.setText(alViews.get(i) .getText());
                            tvText.setTextColor(alViews.get(i) .getTextcolor());
                            // The scaled size is truncated to an int, which setTextSize then reads
                            // as sp; e.g. 15 at scale 1.5 gives 22, not 22.5.
                            tvText.setTextSize((int) (alViews.get(i) .getTextsize() * scale));
                            tvText.setLineSpacing((int) (alViews.get(i) .getTextlinespace() * scale), 1f);

                            tvText.setGravity(alViews.get(i) .getGravity());
                            tvText.setTypeface(alViews.get(i) .getTextstyle());
                            tvText.setAlpha((float) alViews.get(i) .getOpacity() / 100);

                            // OR sets the underline bit and AND with its complement clears it,
                            // leaving the other paint flags unchanged.
                            if (alViews.get(i) .isTextunderline()) {

                                int flags = tvText.getPaintFlags();
                                flags |= Paint.UNDERLINE_TEXT_FLAG;
                                tvText.setPaintFlags(flags);

                            } else {
                                int flags = tvText.getPaintFlags();
                                flags &= ~Paint.UNDERLINE_TEXT_FLAG;
                                tvText.setPaintFlags(flags);
                            }

                            if (alViews.get(i) .isHighlight()) {
                                // The highlight fills the whole text view background, which spans
                                // the sub view's width and wraps the text's height.
                                tvText.setBackgroundColor(alViews.get(i) .getTextHighlightColor());
                            }

                            if (alViews.get(i) .isStroke()) {
                                // Math.round rounds to the nearest pixel instead of truncating;
                                // e.g. stroke 3 at scale 1.5 gives 4.5, which rounds to 5.
                                int widthInPixel = Math.round(alViews.get(i)
                                        .getStrokeWidth()
                                        * scale);

                                tvText.setStroke(true);
                                tvText.setStrokeColor(alViews.get(i) .getStrokeColor());
                                tvText.setStrokeWidth(widthInPixel);
                                tvText.invalidate();
                            }

                            if (alViews.get(i) .isShadow()) {
                                tvText.setShadow(true);
                                // Shadow offsets and radius are scaled and rounded the same way;
                                // CustomTextView draws them as an extra pass before the stroke.
                                tvText.setShadowX(Math.round(alViews.get(i) .getShadowX() * scale));
                                tvText.setShadowY(Math.round(alViews.get(i) .getShadowY() * scale));
                                tvText.setShadowWidth(Math.round(alViews.get(i)
                                        .getShadowSize() * scale));
                                tvText.setShadowColor(alViews.get(i) .getShadowColor());
                                tvText.invalidate();
                            }
                            tvText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            rlSubView.addView(tvText);

                        }else if(alViews.get(i) .getType() ==1){//stickerview
                            ImageView ivImage = new ImageView(mContext);

                            ivImage.setImageBitmap(alViews.get(i) .getImagebitmap());

                            ivImage.setAlpha((float) alViews.get(i) .getOpacity() / 100);
                            // The code treats -1 as "no filter", so the sticker keeps its own
                            // colours; any other value tints it.
                            if(alViews.get(i) .getColorFilter() != -1){
                                ivImage.setColorFilter(alViews.get(i) .getColorFilter());
                            }

                            ivImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            rlSubView.addView(ivImage);
                        }
                    }
                    // Containers are added in list order, so later items draw over earlier ones.
                    root.addView(rlView);
                }
            }
            {//mask
                if (mMask.isEnable()) {
                    ImageView ivMask = new ImageView(mContext);
                    ivMask.setLayoutParams(new RelativeLayout.LayoutParams(Constants.saveImageSize,
                            Constants.saveImageSize));
                    ivMask.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivMask.setImageBitmap(Functions.getMaskBitmap(mContext, mMask));
                    ivMask.setColorFilter(mMask.getColor());
                    ivMask.setAlpha((float) mMask.getOpacity() / 100);
                    root.addView(ivMask);
                }
            }
            {//border
                if (mBorder.isEnable()) {
                    ImageView ivBorder = new ImageView(mContext);
                    ivBorder.setLayoutParams(new RelativeLayout.LayoutParams(Constants.saveImageSize,
                            Constants.saveImageSize));
                    // Same scaled padding rule as the shape layer.
                    int padding = (int) (mBorder.getPadding() * scale);
                    ivBorder.setPadding(padding, padding, padding, padding);
                    ivBorder.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivBorder.setImageBitmap(Functions.getBorderBitmap(mContext, mBorder));
                    ivBorder.setColorFilter(mBorder.getColor());
                    ivBorder.setAlpha((float) mBorder.getOpacity() / 100);
                    root.addView(ivBorder);
                }
            }
        }
    }

}
