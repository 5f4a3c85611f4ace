/*
 * Declares one callback, told with the handle of a support action mode once that mode has
 * finished.
 */
package delegate;

import actions.ActionModeHandle;

public interface CompatCallback {
    void onSupportActionModeFinished(ActionModeHandle mode);
}
