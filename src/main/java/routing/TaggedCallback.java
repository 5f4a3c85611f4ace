/*
 * Answers a platform-channel call according to the kind it was built with. Kind 22 serves lookups
 * of system string resources by name. Every other kind, and any other method on kind 22, replies
 * not implemented.
 */
package routing;

import android.content.res.Resources;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.Result;

public final class TaggedCallback implements MethodCallHandler {
    public final int kind;
    public final Object target;

    public TaggedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (kind) {
            case 22: {
                // "flutter/localization": a string resource of the system by its name, null when unknown.
                if (!"Localization.getStringResource".equals(call.method)) {
                    result.notImplemented();
                    return;
                }
                Resources resources = Resources.getSystem();
                // getIdentifier searches only the "android" package's strings and returns 0 when
                // the name has no match.
                int id = resources.getIdentifier((String) call.argument("key"), "string", "android");
                result.success(id == 0 ? null : resources.getString(id));
                return;
            }
            default:
                result.notImplemented();
        }
    }
}
