/*
 * Sizes an ImageView so that its drawable keeps its intrinsic proportions, fitting the width, the
 * height or both as chosen by a bit-mask attribute. The constructor reads the fit mask, an
 * optional ancestor id and width and height ratios from XML. onMeasure first may shrink the
 * available content area to a fraction of that ancestor's size. It then turns the drawable's
 * intrinsic size into exact measure specs. With no drawable, or a non-positive intrinsic dimension
 * where one is needed, it falls back to ImageView's own measuring.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean fitHeight;
    private final boolean fitWidth;
    private final double heightRatio;
    private final int parentId;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // fit is a bit mask: bit 1 fits width, bit 2 fits height, so 3 sets both.
        this.fitWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_fit, 0) & 1) == 1;
        this.fitHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_fit, 0) & 2) == 2;
        // -1 means no ancestor was given, which turns off the ancestor limit in onMeasure.
        this.parentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        // Both ratios default to 1.0, and when both stay 1.0 the ancestor walk is skipped even if
        // an id is set.
        this.widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        int wsize = MeasureSpec.getSize(wms);
        int hsize = MeasureSpec.getSize(hms);
        int padding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // These are content sizes without padding, kept as doubles so the ratio math keeps its
        // fractions.
        double width = wsize - padding;
        double height = hsize - verticalPadding;
        ViewGroup.LayoutParams lp;
        if (!(this.parentId == -1 || (this.widthRatio == 1.0d && this.heightRatio == 1.0d))) {
            // Limit the available size to a fraction of the ancestor with the given id
            ViewParent parent = getParent();
            while (true) {
                // The window root above the top view is not a View, and ends the walk.
                View vparent = parent instanceof View ? (View) parent : null;
                if (vparent == null) {
                    break;
                } else if (vparent.getId() == this.parentId) {
                    lp = vparent.getLayoutParams();
                    if (lp == null) {
                        break;
                    }
                    // A positive layout width is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT
                    // are negative, so the ancestor's measured width is used instead. Example:
                    // measured width 1000, widthRatio 0.5, padding 20 gives pwidth 480.
                    double pwidth = ((lp.width > 0 ? lp.width : vparent.getMeasuredWidth()) * this.widthRatio) - padding;
                    double pheight = lp.height > 0 ? (lp.height * this.heightRatio) - verticalPadding : (vparent.getMeasuredHeight() * this.heightRatio) - verticalPadding;
                    // The limit only tightens the size and never enlarges it, and a non-positive
                    // limit is ignored.
                    if (pwidth > 0.0d && width > pwidth) {
                        width = pwidth;
                    }
                    if (pheight > 0.0d && height > pheight) {
                        height = pheight;
                    }
                    break;
                } else {
                    parent = vparent.getParent();
                }
            }
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(wms, hms);
        } else if (this.fitWidth && this.fitHeight) {
            double iw = drawable.getIntrinsicWidth();
            double ih = drawable.getIntrinsicHeight();
            if (iw <= 0.0d || ih <= 0.0d) {
                super.onMeasure(wms, hms);
                return;
            }
            // The smaller scale makes the image fit inside both bounds. Example: 400x300 available
            // with a 200x100 drawable gives scales 2 and 3, so d is 2 and the result is 400x200
            // plus padding; the +0.5 rounds to the nearest pixel.
            double d = Math.min(Math.abs(width / iw), Math.abs(height / ih));
            super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((iw * d) + 0.5d)) + padding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((ih * d) + 0.5d)) + verticalPadding, MeasureSpec.EXACTLY));
        } else if (!this.fitWidth) {
            int w;
            if (this.fitHeight) {
                double ih2 = drawable.getIntrinsicHeight();
                if (ih2 > 0.0d) {
                    // The width follows from the height: a 200x100 drawable with 300 of height
                    // gives w = 200*300/100 = 600, plus horizontal padding, while the height spec
                    // passes through unchanged.
                    w = (int) (((drawable.getIntrinsicWidth() * height) / ih2) + 0.5d);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(padding + w, MeasureSpec.EXACTLY), hms);
                    return;
                }
                super.onMeasure(wms, hms);
                return;
            } else {
                super.onMeasure(wms, hms);
            }
        } else if (drawable.getIntrinsicWidth() > 0.0d) {
            // Here w is the height derived from the width: 400 of width with a 200x100 drawable
            // gives 400*100/200 = 200.
            int w = (int) (((width * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth()) + 0.5d);
            super.onMeasure(wms, MeasureSpec.makeMeasureSpec(verticalPadding + w, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(wms, hms);
        }
    }
}
