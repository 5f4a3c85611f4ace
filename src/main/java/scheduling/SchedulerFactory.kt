/*
 * Pairs an Android Context with a SharedHolder as read-only properties.
 */
package scheduling

import adapters.SharedHolder
import android.content.Context

class SchedulerFactory(val context: Context, val holder: SharedHolder)
