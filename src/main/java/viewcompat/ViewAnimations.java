/*
 * Static pass-through that returns the view's own ViewPropertyAnimator.
 */
package viewcompat;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimations {
    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
