/*
 * Runnable that smoothly pans an ImageViewTouchBase by a fixed distance over a set duration. It
 * reposts itself on the view's handler until the time is up, then scrolls to recentre the image.
 */
package imagezoom.animation;

import android.graphics.RectF;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ScrollAnimation implements Runnable {

    public final ImageViewTouchBase view;
    public final double duration;
    public final long startTime;
    public final double distanceX;
    public final double distanceY;
    /**
     * Eased offsets applied so far; each frame pans only by the difference from these.
     */
    public double lastX;
    public double lastY;

    public ScrollAnimation(final ImageViewTouchBase view, final double durationMs, final long startTs, double distanceX, double distanceY) {
        this.view = view;
        duration = durationMs;
        startTime = startTs;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        lastX = 0;
        lastY = 0;
    }

    @Override
    public void run() {
        final long now = System.currentTimeMillis();
        // Elapsed time is clamped so the last frame lands exactly on the full distance. For
        // example, with distanceX 100 and eased values of 30 then 55, the view pans by 30 and then
        // by 25.
        final double currentMs = Math.min(duration, now - startTime);
        double x = view.mEasing.easeOut(currentMs, 0, distanceX, duration);
        double y = view.mEasing.easeOut(currentMs, 0, distanceY, duration);
        view.panBy(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
        // Once the time is up, any offset that getCenter reports is scrolled away so the image
        // ends up aligned.
        if (currentMs < duration) {
            view.mHandler.post(this);
        }
        else {
            final RectF centerRect = view.getCenter(view.mSuppMatrix, true, true);
            if (centerRect.left != 0 || centerRect.top != 0) {
                view.scrollBy(centerRect.left, centerRect.top);
            }
        }
    }
}
