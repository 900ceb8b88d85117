/*
 * Offers one lazily created instance whose methods give a view a rounded background. Each method
 * fills a GradientDrawableModel with a corner radius and a fill or stroke color, then applies it
 * to the view. Every call builds a new model, so settings from one call never carry over to
 * another.
 */
package com.sylarix.businessframe.common.image;

import android.view.View;

import com.sylarix.androidframe.common.image.GradientDrawableModel;
import com.sylarix.businessframe.R;

public class ShapeCenter {
    /**
     * Unused: callers pass the corner radius.
     */
    private static final int DEFAULT_CORNER_RADIUS = 5;
    private static final int DEFAULT_STOKE_WIDTH = 1;

    public static ShapeCenter getInstance() {
        return ShapeUtilHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created then, and
     * class initialization makes that creation thread-safe.
     */
    private static class ShapeUtilHolder {
        private static ShapeCenter instance = new ShapeCenter();
    }

    private ShapeCenter() {
    }

    /**
     * 设置view 背景是白色圆角 color whit,cornerRadius 圆角大小
     */
    public void setWhiteFull(View view, int cornerRadius) {
        GradientDrawableModel gradientDrawableModel = new GradientDrawableModel();
        gradientDrawableModel.setCornerRadius(cornerRadius);
        gradientDrawableModel.setFillColor(android.R.color.white);
        gradientDrawableModel.setGradientDrawable(view);
    }

    /**
     * 设置view背景是主题色，圆角
     */
    public void setMainColorFull(View view, int cornerRadius) {
        GradientDrawableModel gradientDrawableModel = new GradientDrawableModel();
        gradientDrawableModel.setCornerRadius(cornerRadius);
        gradientDrawableModel.setFillColor(R.color.main_color);
        gradientDrawableModel.setGradientDrawable(view);
    }

    /**
     * 设置view背景是主题色边框，圆角
     */
    public void setMainColorFrame(View view, int cornerRadius) {
        GradientDrawableModel gradientDrawableModel = new GradientDrawableModel();
        gradientDrawableModel.setCornerRadius(cornerRadius);
        // The border width is fixed at DEFAULT_STOKE_WIDTH (1), and this method sets no fill
        // color, only the stroke.
        gradientDrawableModel.setStrokeHeight(DEFAULT_STOKE_WIDTH);
        gradientDrawableModel.setStrokeColor(R.color.main_color);
        gradientDrawableModel.setGradientDrawable(view);
    }

}
