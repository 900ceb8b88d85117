/*
 * Holds corner radius, fill and stroke settings and applies them to a view as a new
 * GradientDrawable background.
 */
package com.sylarix.androidframe.common.image;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 描述一个GradientDrawable并设为view的背景, 颜色为资源id
 */
public class GradientDrawableModel {

    private int cornerRadius;
    /**
     * fillColor and strokeColor are color resource ids, not ARGB values, and 0 means unset.
     */
    private int fillColor;
    /**
     * Stroke width in pixels, applied only when strokeColor is set.
     */
    private int strokeHeight;
    private int strokeColor;

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeHeight(int strokeHeight) {
        this.strokeHeight = strokeHeight;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setGradientDrawable(View view) {
        Resources resources = view.getContext().getResources();
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels.
        drawable.setCornerRadius(cornerRadius);
        if (fillColor != 0) {
            // Resolved without a theme through the two-argument getColor.
            drawable.setColor(resources.getColor(fillColor, null));
        }
        if (strokeColor != 0) {
            drawable.setStroke(strokeHeight, resources.getColor(strokeColor, null));
        }
        // A fresh drawable is built on each call, so views never share background state through
        // this model.
        view.setBackground(drawable);
    }
}
