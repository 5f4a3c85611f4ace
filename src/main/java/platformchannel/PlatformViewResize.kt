/*
 * New width and height for the platform view with the given id.
 */
package platformchannel

class PlatformViewResize(val viewId: Int, val width: Double, val height: Double)
