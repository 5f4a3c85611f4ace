/*
 * Holds one RequestControl in a public field that cannot be reassigned.
 */
package camerapipe

class ControlHolder(@JvmField val control: RequestControl)
