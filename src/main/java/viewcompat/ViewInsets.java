/*
 * Static pass-through that asks the view to dispatch its window insets again.
 */
package viewcompat;

import android.view.View;

public final class ViewInsets {
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
