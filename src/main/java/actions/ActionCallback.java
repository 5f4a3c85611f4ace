/*
 * Callbacks for an action mode's lifecycle (create, prepare, item click, destroy), each given the
 * mode's handle.
 */
package actions;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionCallback {
    boolean onCreateActionMode(ActionModeHandle mode, Menu menu);

    boolean onPrepareActionMode(ActionModeHandle mode, Menu menu);

    boolean onActionItemClicked(ActionModeHandle mode, MenuItem item);

    void onDestroyActionMode(ActionModeHandle mode);
}
