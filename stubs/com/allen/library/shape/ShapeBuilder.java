// Stand-in for the allen library's shape builder (com.allen.library, not served): a solid or
// two-colour gradient fill with an optional stroke, applied as a view's background.
package com.allen.library.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeBuilder {
    private Integer solidColor;
    private Integer strokeColor;
    private Integer startColor;
    private Integer endColor;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public ShapeBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public ShapeBuilder setFillColor(int color) {
        return setSolidColor(color);
    }

    public ShapeBuilder setStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public ShapeBuilder setShapeMode(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public ShapeBuilder setShaderStartColor(int color) {
        startColor = color;
        return this;
    }

    public ShapeBuilder setShaderEndColor(int color) {
        endColor = color;
        return this;
    }

    /** Sets the described shape as [view]'s background. */
    public void into(View view) {
        GradientDrawable drawable = new GradientDrawable();
        if (startColor != null && endColor != null) {
            drawable.setOrientation(orientation);
            drawable.setColors(new int[] {startColor, endColor});
        } else if (solidColor != null) {
            drawable.setColor(solidColor);
        }
        if (strokeColor != null) {
            drawable.setStroke(Math.max(1, Math.round(view.getResources().getDisplayMetrics().density)), strokeColor);
        }
        view.setBackground(drawable);
    }

    public void applyTo(View view) {
        into(view);
    }
}
