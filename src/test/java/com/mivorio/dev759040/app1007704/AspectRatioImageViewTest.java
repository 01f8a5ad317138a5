/*
 * Measures AspectRatioImageView under exact specs with different fit flags and drawables, pinning
 * down how it sizes itself to the drawable's shape. A helper builds the view with 16 px padding
 * inside a 1000x1000 ancestor that carries the page id. This lets the parentId and widthRatio
 * attributes be checked against that ancestor's layout size. One case repeats the ancestor search
 * inside a real activity window.
 */
package com.mivorio.dev759040.app1007704;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    /**
     * ShapeDrawable lets the intrinsic size be set directly, giving a 2:1 image without decoding a
     * bitmap.
     */
    private static Drawable image200x100() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        return drawable;
    }

    /**
     * Measures a view with 16 px padding on every side in exact specs, returning width and height.
     */
    private static int[] measure(AttributeSetBuilder attrs, Drawable drawable, int width, int height) {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs.build());
        view.setPadding(16, 16, 16, 16);
        view.setImageDrawable(drawable);
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        // parentId attributes refer to this id, and the layout params give the ancestor a size
        // before any measure pass.
        ancestor.setId(R.id.page);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
        ancestor.addView(view);
        // Exact specs fix the offered size, yet the view may report a different measured size,
        // which is what the tests read.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    private static AttributeSetBuilder fit(String flags) {
        // Flags are given as the attribute's text value, such as width|height, just as in XML.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.fit, flags);
    }

    @Test
    public void fitFlagsFollowTheDrawableShape() {
        // A 368x300 box with a 200x100 image: both fits give 368x184, width gives height 184,
        // height gives width 600; each plus 32 px of padding.
        assertEquals(400, measure(fit("width|height"), image200x100(), 400, 332)[0]);
        assertEquals(216, measure(fit("width|height"), image200x100(), 400, 332)[1]);
        assertEquals(216, measure(fit("width"), image200x100(), 400, 332)[1]);
        assertEquals(632, measure(fit("height"), image200x100(), 400, 332)[0]);
        // With no fit attribute, the exact height is kept as given.
        assertEquals(332, measure(Robolectric.buildAttributeSet(), image200x100(), 400, 332)[1]);
    }

    @Test
    public void ancestorFractionCapsTheSpaceUsingItsLayoutSize() {
        // The unmeasured 1000 px ancestor at ratio 0.5 leaves 468 px: height 234 plus padding.
        AttributeSetBuilder capped = fit("width").addAttribute(R.attr.parentId, "@id/page").addAttribute(R.attr.widthRatio, "0.5");
        assertEquals(266, measure(capped, image200x100(), 1000, 1000)[1]);
        AttributeSetBuilder otherAncestor = fit("width").addAttribute(R.attr.parentId, "@id/photo").addAttribute(R.attr.widthRatio, "0.5");
        // An id that matches no ancestor leaves the full 1000 px: 968 px of content width gives a
        // height of 484, plus 32 px of padding is 516.
        assertEquals(516, measure(otherAncestor, image200x100(), 1000, 1000)[1]);
        // In a window the search passes the top view and stops at the window root.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioImageView view = new AspectRatioImageView(activity, otherAncestor.build());
        view.setImageDrawable(image200x100());
        activity.setContentView(view);
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        // Without padding, the 1000 px width gives a height of 500, so no cap was applied.
        assertEquals(500, view.getMeasuredHeight());
    }

    @Test
    public void withoutDrawableOrIntrinsicSizeMeasuresNormally() {
        // No drawable, or a drawable with no intrinsic size, keeps the exact 332 px height
        // whatever the fit flags.
        assertEquals(332, measure(fit("width|height"), null, 400, 332)[1]);
        assertEquals(332, measure(fit("width|height"), new ColorDrawable(0xff000000), 400, 332)[1]);
        assertEquals(332, measure(fit("width"), new ColorDrawable(0xff000000), 400, 332)[1]);
    }
}
