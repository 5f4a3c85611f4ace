/*
 * Empty class with no members or state.
 */
package audiospec

class AudioSpec
