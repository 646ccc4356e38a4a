package org.zalnerix.gameaelhadith.utilities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for the app's pagers. ZOOM shrinks and fades the pages beside the current one.
 */
public class ViewPagerAnimator implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private final TransformType transformType;

    public ViewPagerAnimator(TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    public void transformPage(View page, float position) {
        if (transformType == TransformType.ZOOM) {
            // position is -1..1 for the pages next to the current one (0); further pages are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
            } else {
                float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
        }
    }

    public enum TransformType {
        ZOOM
    }
}
