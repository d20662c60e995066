package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.classes.CustomTextView;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;

/**
 * Builds a new layer at the canvas' top left: type 0 a text view with the default text and
 * styling, type 1 an image view showing the bitmap at its own size. The views have the same
 * structure as DuplicateViews builds (outer mainview, inset content layout as child 0, three
 * hidden handles).
 */
public class AddViews
{
    public Views add(Context mContext, int type, Bitmap bitmap)
    {
        Resources res = mContext.getResources();
        int subMargin = (int) res.getDimension(R.dimen.sub_view_margin);
        Views views = new Views();

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setId(R.id.mainview);

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams subLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        subLayoutParams.setMargins(subMargin, subMargin, subMargin, subMargin);
        relativeLayout.setLayoutParams(subLayoutParams);
        rl.addView(relativeLayout);

        // Same handle order as DuplicateViews, added after the content so they draw on top.
        ImageView imgRemove = addHandle(mContext, rl, R.id.close, R.drawable.ic_close_, RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView imgRotate = addHandle(mContext, rl, R.id.rotate, R.drawable.ic_edit1, RelativeLayout.ALIGN_PARENT_BOTTOM);
        ImageView imgZoom = addHandle(mContext, rl, R.id.zoom, R.drawable.ic_zoom_layout, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);

        int width, height;
        RelativeLayout.LayoutParams rlParams;
        if (type == 0)
        {
            CustomTextView tv = new CustomTextView(mContext);
            views.setText(res.getString(R.string.str_default_text));
            views.setTextsize(24);
            views.setTextcolor(Color.WHITE);
            views.setGravity(Gravity.CENTER);
            views.setOpacity(100);
            views.setTextstyletype(0);
            views.setTextstyleindex(0);
            views.setTextstyle(Typeface.DEFAULT);
            views.setTextunderline(false);
            views.setTextlinespace(0);
            views.setHighlight(false);
            views.setTextHighlightColor(Color.BLUE);
            views.setStroke(false);
            views.setStrokeWidth(3);
            views.setStrokeColor(Color.BLACK);
            views.setShadow(false);
            views.setShadowSize(5);
            views.setShadowColor(Color.BLACK);
            views.setShadowX(3);
            views.setShadowY(3);

            tv.setText(views.getText());
            tv.setTextSize(views.getTextsize());
            tv.setTextColor(views.getTextcolor());
            tv.setGravity(views.getGravity());
            tv.setTypeface(views.getTextstyle());
            tv.setAlpha(views.getOpacity() / 100.0F);
            // Stroke and shadow stay off, but their values are ready for when they are switched on.
            tv.setStrokeWidth(views.getStrokeWidth());
            tv.setStrokeColor(views.getStrokeColor());
            tv.setShadowWidth((int) views.getShadowSize());
            tv.setShadowColor(views.getShadowColor());
            tv.setShadowX((int) views.getShadowX());
            tv.setShadowY((int) views.getShadowY());
            tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            relativeLayout.addView(tv);
            views.setTv(tv);

            // A text box three quarters of the (square) canvas wide and half as high, so a quote of
            // a few lines fits; the text wraps inside it and the zoom handle resizes it.
            width = res.getDisplayMetrics().widthPixels * 3 / 4;
            height = width / 2;
            rlParams = new RelativeLayout.LayoutParams(width, height);
        } else
        {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageBitmap(bitmap);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            relativeLayout.addView(iv);
            views.setIv(iv);
            views.setImagebitmap(bitmap);
            views.setOpacity(100);
            views.setColorFilter(-1);

            // The inset is added so the picture itself shows at its own size.
            width = bitmap.getWidth() + 2 * subMargin;
            height = bitmap.getHeight() + 2 * subMargin;
            rlParams = new RelativeLayout.LayoutParams(width, height);
        }

        rlParams.rightMargin = (int) res.getDimension(R.dimen.view_right_margin);
        rlParams.bottomMargin = (int) res.getDimension(R.dimen.view_bottom_margin);
        rl.setLayoutParams(rlParams);

        views.setType(type);
        views.setRl(rl);
        views.setRlwidth(width);
        views.setRlheight(height);
        views.setRlx(0);
        views.setRly(0);
        views.setRlrotation(0);
        views.setImgRemove(imgRemove);
        views.setImgRotate(imgRotate);
        views.setImgZoom(imgZoom);

        return views;
    }

    /**
     * Adds one hidden handle icon to rl, aligned by the given parent rules.
     */
    private ImageView addHandle(Context mContext, RelativeLayout rl, int id, int drawable, int... rules)
    {
        Resources res = mContext.getResources();
        int padding = (int) res.getDimension(R.dimen.custom_layout_icon_padding);
        int size = (int) res.getDimension(R.dimen.custom_layout_icon_size);
        int margin = (int) res.getDimension(R.dimen.custom_layout_icon_margin);

        ImageView img = new ImageView(mContext);
        img.setId(id);
        img.setImageResource(drawable);
        img.setBackgroundResource(R.drawable.viewbutton_bg);
        img.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        for (int rule : rules)
        {
            params.addRule(rule, RelativeLayout.TRUE);
        }
        img.setLayoutParams(params);
        img.setVisibility(View.INVISIBLE);
        rl.addView(img);
        return img;
    }
}
