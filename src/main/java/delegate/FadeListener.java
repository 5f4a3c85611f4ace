/*
 * An animator listener that reaches the ActivityDelegate through its owner, cast to
 * ChannelHandler, whose second field holds the delegate.
 */
package delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import app.platform.ChannelHandler;

public final class FadeListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public FadeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Kind 2: the action mode view has faded out; hide it and drop the finished animation.
        ActivityDelegate delegate = (ActivityDelegate) ((ChannelHandler) owner).second;
        delegate.actionModeView.setVisibility(View.GONE);
        if (delegate.fadeAnimation != null) {
            // The listener is detached before the field is cleared, so the animator no longer
            // refers to this listener.
            delegate.fadeAnimation.setListener(null);
            delegate.fadeAnimation = null;
        }
    }
}
