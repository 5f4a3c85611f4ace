/*
 * Names a platform view to create by id, with an optional view type.
 */
package platformchannel

class PlatformViewRequest(val viewId: Int, val viewType: String?)
