/*
 * Pairs a platform view id with the MotionEvent meant for it.
 */
package platformchannel

import android.view.MotionEvent

class PlatformViewTouch(val viewId: Int, val event: MotionEvent)
