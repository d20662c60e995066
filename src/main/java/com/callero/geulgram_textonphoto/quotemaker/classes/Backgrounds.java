/*
 * Plain mutable holder for the settings that describe a design's background and the colour overlay
 * drawn over it. It has no logic, and each field keeps its Java default (0, false or null) until
 * its setter runs.
 */
package com.callero.geulgram_textonphoto.quotemaker.classes;

import android.graphics.Bitmap;

public class Backgrounds {
    /**
     * overlayOpacity is read as a percentage: CanvasView divides it by 100 to get the overlay's
     * alpha, so 0 to 100 is the useful range, e.g. 40 gives 0.4.
     */
    private int templatetype,templateIndex, overlayColor, overlayOpacity, templateColor,gradientOrientationIndex;
    private String templatePath, gradientColors;
    private boolean blur;
    /**
     * Optional ready-made image for the background; stays null unless setmBitmap is called.
     */
    private Bitmap mBitmap;

    public int getTemplatetype() {
        return templatetype;
    }

    public void setTemplatetype(int templatetype) {
        this.templatetype = templatetype;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    public int getTemplateColor() {
        return templateColor;
    }

    public void setTemplateColor(int templateColor) {
        this.templateColor = templateColor;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public int getOverlayOpacity() {
        return overlayOpacity;
    }

    public void setOverlayOpacity(int overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    public String getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(String gradientColors) {
        this.gradientColors = gradientColors;
    }

    public int getGradientOrientationIndex() {
        return gradientOrientationIndex;
    }

    public void setGradientOrientationIndex(int gradientOrientationIndex) {
        this.gradientOrientationIndex = gradientOrientationIndex;
    }
}
