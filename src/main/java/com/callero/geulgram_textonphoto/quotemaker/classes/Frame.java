/*
 * Plain mutable holder with no validation: each setter stores its value as given and each getter
 * returns it, so every field keeps its Java default (false, 0, null) until set.
 */
package com.callero.geulgram_textonphoto.quotemaker.classes;

/**
 * Settings of the shape, mask or border picture: on/off, asset name, tint, opacity (0..100)
 * and padding.
 */
public class Frame {
    private boolean enable;
    private int color;
    private String name;
    /**
     * Nothing here clamps the range, so a caller that sets 150 reads 150 back.
     */
    private int opacity;
    private int padding;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
