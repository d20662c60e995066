/*
 * Holds a layer's state as plain mutable fields with no validation or derived values: setters
 * store what they get and getters return it, so the live views and the saved values stay in step
 * only if callers update both. AddViews fills one when a layer is created: it builds the outer
 * layout, the inset content layout, a CustomTextView or ImageView and three handles, then records
 * their references and starting values here. Fields the layer's type does not use keep Java
 * defaults; for example, an image layer's text is null and its textsize 0.
 */
package com.callero.geulgram_textonphoto.quotemaker.classes;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One layer of a design: its type (0 text, 1 image), its live views and every value that
 * CanvasView, DuplicateViews and the saved design read back.
 */
public class Views {
    /**
     * AddViews builds a text layer for 0 and an image layer for any other value, and stores the
     * value it was passed.
     */
    private int type;
    /**
     * Outer layout with id mainview. Its first child is the inset content layout that holds tv or
     * iv, and the three handles follow it.
     */
    private RelativeLayout rl;
    /**
     * Set only for text layers; null on image layers.
     */
    private CustomTextView tv;
    /**
     * Set only for image layers. It uses FIT_XY, so the picture stretches to fill the content
     * layout.
     */
    private ImageView iv;
    /**
     * All three handles start INVISIBLE: remove is aligned top right, rotate bottom left and zoom
     * bottom right.
     */
    private ImageView imgRemove;
    private ImageView imgRotate;
    private ImageView imgZoom;
    /**
     * Size of the outer layout in pixels, inset included. An image of 400x300 with a 10px
     * sub_view_margin gives 420x320. A text layer on a screen 1080 pixels wide starts at 810x405.
     */
    private int rlwidth;
    private int rlheight;
    /**
     * Position and rotation start at 0. Nothing here follows rl, so code that moves or turns rl
     * must store the new values.
     */
    private float rlx;
    private float rly;
    private float rlrotation;
    private String text;
    /**
     * A Gravity value; new text layers use Gravity.CENTER.
     */
    private int gravity;
    /**
     * Passed unchanged to the text view's setTextSize; new text layers use 24.
     */
    private int textsize;
    /**
     * New text layers carry Typeface.DEFAULT with style type 0 and index 0, and the path stays
     * null until it is set.
     */
    private Typeface textstyle;
    private int textstyletype;
    private String textstylepath;
    private int textstyleindex;
    private int textcolor;
    private boolean textunderline;
    private int textlinespace;
    /**
     * Highlight starts off, with its color preset to blue.
     */
    private boolean highlight;
    private int textHighlightColor;
    /**
     * Ranges from 0 to 100 and reaches the view as alpha opacity / 100f, so 50 gives 0.5. Both
     * layer types start at 100.
     */
    private int opacity;
    /**
     * Stroke width 3 and black are stored and passed to the view even while stroke is false.
     */
    private boolean stroke;
    private int strokeWidth;
    private int strokeColor;
    /**
     * Shadow defaults are size 5, offset 3,3 and black. The view's setters take ints, so AddViews
     * truncates these floats: 5.7 becomes 5.
     */
    private boolean shadow;
    private int shadowColor;
    private float shadowSize;
    private float shadowX;
    private float shadowY;
    /**
     * AddViews stores the same bitmap object the image view shows here.
     */
    private Bitmap imagebitmap;
    /**
     * Image layers start at -1; text layers leave it at 0.
     */
    private int colorFilter;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RelativeLayout getRl() {
        return rl;
    }

    public void setRl(RelativeLayout rl) {
        this.rl = rl;
    }

    public CustomTextView getTv() {
        return tv;
    }

    public void setTv(CustomTextView tv) {
        this.tv = tv;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public ImageView getImgRemove() {
        return imgRemove;
    }

    public void setImgRemove(ImageView imgRemove) {
        this.imgRemove = imgRemove;
    }

    public ImageView getImgRotate() {
        return imgRotate;
    }

    public void setImgRotate(ImageView imgRotate) {
        this.imgRotate = imgRotate;
    }

    public ImageView getImgZoom() {
        return imgZoom;
    }

    public void setImgZoom(ImageView imgZoom) {
        this.imgZoom = imgZoom;
    }

    public int getRlwidth() {
        return rlwidth;
    }

    public void setRlwidth(int rlwidth) {
        this.rlwidth = rlwidth;
    }

    public int getRlheight() {
        return rlheight;
    }

    public void setRlheight(int rlheight) {
        this.rlheight = rlheight;
    }

    public float getRlx() {
        return rlx;
    }

    public void setRlx(float rlx) {
        this.rlx = rlx;
    }

    public float getRly() {
        return rly;
    }

    public void setRly(float rly) {
        this.rly = rly;
    }

    public float getRlrotation() {
        return rlrotation;
    }

    public void setRlrotation(float rlrotation) {
        this.rlrotation = rlrotation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public Typeface getTextstyle() {
        return textstyle;
    }

    public void setTextstyle(Typeface textstyle) {
        this.textstyle = textstyle;
    }

    public int getTextstyletype() {
        return textstyletype;
    }

    public void setTextstyletype(int textstyletype) {
        this.textstyletype = textstyletype;
    }

    public String getTextstylepath() {
        return textstylepath;
    }

    public void setTextstylepath(String textstylepath) {
        this.textstylepath = textstylepath;
    }

    public int getTextstyleindex() {
        return textstyleindex;
    }

    public void setTextstyleindex(int textstyleindex) {
        this.textstyleindex = textstyleindex;
    }

    public int getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public boolean isTextunderline() {
        return textunderline;
    }

    public void setTextunderline(boolean textunderline) {
        this.textunderline = textunderline;
    }

    public int getTextlinespace() {
        return textlinespace;
    }

    public void setTextlinespace(int textlinespace) {
        this.textlinespace = textlinespace;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public int getTextHighlightColor() {
        return textHighlightColor;
    }

    public void setTextHighlightColor(int textHighlightColor) {
        this.textHighlightColor = textHighlightColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    public Bitmap getImagebitmap() {
        return imagebitmap;
    }

    public void setImagebitmap(Bitmap imagebitmap) {
        this.imagebitmap = imagebitmap;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
    }
}
