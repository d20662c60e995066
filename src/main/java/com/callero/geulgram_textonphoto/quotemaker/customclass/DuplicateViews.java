/*
 * Builds a copy of one on-canvas element and returns it as a new Views record. The copy is a fresh
 * outer RelativeLayout with the source's size and rotation, placed 20 px right of and below the
 * source. It holds an inset inner layout and three hidden icon buttons, and for type 0 a
 * CustomTextView restyled from the source's text settings. The same source values are then copied
 * into the returned record, along with references to the new layout, text view and icons. The new
 * layout is not attached to any parent here.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.classes.CustomTextView;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;

public class DuplicateViews
{
    /**
     * Holds the text view built by the latest type-0 call. It is read back only inside the later
     * type-0 branch of the same call, so a non-type-0 call never stores a stale view into its
     * result.
     */
    CustomTextView mTv;

    /**
     * Only reads mViews and never changes it. Type 0 gets a text view; any other type gets just
     * the frame, the inset layout and the icons, with no content view.
     */
    public Views add(Context mContext, Views mViews)
    {
        Views views = new Views();

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setId(R.id.mainview);

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(mViews.getRlwidth(), mViews.getRlheight());
        // The cast binds before the addition, so a fractional x is truncated. For example, rlx
        // 100.7 gives leftMargin 120, while the stored rlx further down becomes 120.7.
        rlParams.leftMargin = (int) mViews.getRlx() + 20;
        rlParams.topMargin = (int) mViews.getRly() + 20;
        rlParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.view_right_margin);
        rlParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.view_bottom_margin);
        rl.setLayoutParams(rlParams);
        // Rotation is set on the outer frame, so the text and all three icons turn together around
        // it.
        rl.setRotation(mViews.getRlrotation());

        // Content goes in this inner layout, which fills the frame less sub_view_margin on every
        // side. The icons are added to the outer frame itself, at its corners.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams subLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        subLayoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.sub_view_margin),
                (int) mContext.getResources().getDimension(R.dimen.sub_view_margin),
                (int) mContext.getResources().getDimension(R.dimen.sub_view_margin),
                (int) mContext.getResources().getDimension(R.dimen.sub_view_margin)
        );
        relativeLayout.setLayoutParams(subLayoutParams);
        rl.addView(relativeLayout);

        ImageView imgRemoveReference;
        ImageView imgRotateReference;
        ImageView imgZoomReference;

        // Has no alignment rule except ALIGN_PARENT_BOTTOM, so it lands in the bottom-left corner.
        imgRotateReference = new ImageView(mContext);
        imgRotateReference.setId(R.id.rotate);
        imgRotateReference.setImageResource(R.drawable.ic_edit1);
        imgRotateReference.setBackgroundResource(R.drawable.viewbutton_bg);
        imgRotateReference.setPadding(
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding));
        RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_size));
        rotateParams.setMargins(
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin));
        rotateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imgRotateReference.setLayoutParams(rotateParams);
        // INVISIBLE keeps the icon laid out at its corner but not drawn, unlike GONE. The other
        // two icons start the same way.
        imgRotateReference.setVisibility(View.INVISIBLE);

        imgZoomReference = new ImageView(mContext);
        imgZoomReference.setId(R.id.zoom);
        imgZoomReference.setImageResource(R.drawable.ic_zoom_layout);
        imgZoomReference.setBackgroundResource(R.drawable.viewbutton_bg);
        imgZoomReference.setPadding(
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding));
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_size));
        zoomParams.setMargins(
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin));
        // The two rules together put this icon in the bottom-right corner.
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imgZoomReference.setLayoutParams(zoomParams);
        imgZoomReference.setVisibility(View.INVISIBLE);

        imgRemoveReference = new ImageView(mContext);
        imgRemoveReference.setId(R.id.close);
        imgRemoveReference.setImageResource(R.drawable.ic_close_);
        imgRemoveReference.setBackgroundResource(R.drawable.viewbutton_bg);
        imgRemoveReference.setPadding(
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_padding));
        RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_size),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_size));
        removeParams.setMargins(
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                (int) mContext.getResources().getDimension(R.dimen.custom_layout_icon_margin));
        // With only ALIGN_PARENT_RIGHT, this icon sits in the top-right corner.
        removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imgRemoveReference.setLayoutParams(removeParams);
        imgRemoveReference.setVisibility(View.INVISIBLE);

        if (mViews.getType() == 0)
        {
            mTv = new CustomTextView(mContext);

            mTv.setText(mViews.getText());
            mTv.setTextColor(mViews.getTextcolor());
            mTv.setTextSize(mViews.getTextsize());
            mTv.setGravity(mViews.getGravity());
            mTv.setTypeface(mViews.getTextstyle());
            // Opacity is kept as a 0–100 value and mapped to a 0–1 alpha; for example, 75 becomes
            // 0.75.
            mTv.setAlpha(mViews.getOpacity() / 100.0F);
            // A multiplier of 1 means line spacing is the normal height plus textlinespace pixels,
            // with no scaling.
            mTv.setLineSpacing(mViews.getTextlinespace(), 1);

            // The background colour is set only when highlight is on; otherwise the view keeps its
            // default background.
            if (mViews.isHighlight())
            {
                mTv.setBackgroundColor(mViews.getTextHighlightColor());
            }
            // The flag is OR-ed in or masked out, so the other paint flags already on the view are
            // kept either way.
            if (mViews.isTextunderline())
            {
                mTv.setPaintFlags(mTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else
            {
                mTv.setPaintFlags(mTv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }

            if (mViews.isStroke())
            {
                // Each stroke setting is applied and then invalidate asks the view to redraw with
                // it; the shadow block below does the same.
                mTv.setStroke(true);
                mTv.setStrokeColor(mViews.getStrokeColor());
                mTv.setStrokeWidth(mViews.getStrokeWidth());
                mTv.invalidate();
            }

            if (mViews.isShadow())
            {
                mTv.setShadow(true);
                // Shadow values are cast to int here, so fractions are dropped on screen, while
                // the record below copies the uncast values.
                mTv.setShadowWidth((int) mViews.getShadowSize());
                mTv.setShadowColor(mViews.getShadowColor());
                mTv.setShadowX((int) mViews.getShadowX());
                mTv.setShadowY((int) mViews.getShadowY());
                mTv.invalidate();
            }

            // The text goes into the inset inner layout, not directly into rl, as wide as it like
            // the original, so its alignment shows.
            mTv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            relativeLayout.addView(mTv);
        }

        // The icons are added after the inner layout, so as later children they draw on top of the
        // text.
        rl.addView(imgRemoveReference);
        rl.addView(imgRotateReference);
        rl.addView(imgZoomReference);

        views.setType(mViews.getType());
        views.setRl(rl);
        views.setRlwidth(mViews.getRlwidth());
        views.setRlheight(mViews.getRlheight());

        // The stored position is the source plus 20, like the layout margins above. For example,
        // rlx 100 gives leftMargin 120 and a stored rlx of 120.
        views.setRlx(mViews.getRlx() + 20);
        views.setRly(mViews.getRly() + 20);

        views.setRlrotation(mViews.getRlrotation());

        if (mViews.getType() == 0)
        {
            // The record points at the new text view and repeats each text setting, so the copy
            // can be restyled or copied again on its own.
            views.setTv(mTv);
            views.setText(mViews.getText());
            views.setGravity(mViews.getGravity());
            views.setTextsize(mViews.getTextsize());
            views.setTextstyle(mViews.getTextstyle());
            views.setTextstyletype(mViews.getTextstyletype());
            views.setTextstylepath(mViews.getTextstylepath());
            views.setTextstyleindex(mViews.getTextstyleindex());
            views.setTextcolor(mViews.getTextcolor());
            views.setTextunderline(mViews.isTextunderline());
            views.setTextlinespace(mViews.getTextlinespace());
            views.setHighlight(mViews.isHighlight());
            views.setTextHighlightColor(mViews.getTextHighlightColor());
            views.setOpacity(mViews.getOpacity());

            views.setStroke(mViews.isStroke());
            views.setStrokeWidth(mViews.getStrokeWidth());
            views.setStrokeColor(mViews.getStrokeColor());

            views.setShadow(mViews.isShadow());
            views.setShadowColor(mViews.getShadowColor());
            views.setShadowSize(mViews.getShadowSize());
            views.setShadowX(mViews.getShadowX());
            views.setShadowY(mViews.getShadowY());
        }

        // Storing the icon views lets code that holds the record reach the copy's buttons without
        // a findViewById lookup.
        views.setImgRemove(imgRemoveReference);
        views.setImgRotate(imgRotateReference);
        views.setImgZoom(imgZoomReference);

        return views;
    }
}
