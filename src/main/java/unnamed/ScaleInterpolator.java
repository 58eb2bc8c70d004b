package unnamed;

import android.view.animation.Interpolator;

/** The pace of the promo tiles' pulse: slow at both ends of each run, fastest in the middle. */
public final class ScaleInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // Half a cosine wave: 0 gives 0, 0.5 gives 0.5, and 1 gives 1.
        return (float) (1.0 - Math.cos(input * Math.PI)) / 2.0f;
    }
}
