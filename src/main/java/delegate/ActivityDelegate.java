/*
 * Keeps an activity's action-mode views, popup, fade animation and callbacks in public fields that
 * other classes read and set directly.
 */
package delegate;

import actions.ActionModeHandle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.PopupWindow;
import android.window.OnBackInvokedCallback;

/** The action-mode state of an activity. */
public final class ActivityDelegate {
    public View subDecor;
    public Window window;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewPropertyAnimator fadeAnimation;
    public Object compatCallback;
    public ActionModeHandle actionMode;
    public OnBackInvokedCallback backCallback;

    /** Back is taken over only while an action mode is shown. */
    public void refreshBackCallback() {
        // Unregisters only when no action mode remains and a callback is registered; clearing the
        // field stops a second call from unregistering again.
        if (actionMode == null && backCallback != null) {
            window.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            backCallback = null;
        }
    }
}
