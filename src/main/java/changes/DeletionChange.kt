/*
 * Carries the id of one deleted record, as a string.
 */
package changes

class DeletionChange(val recordId: String)
