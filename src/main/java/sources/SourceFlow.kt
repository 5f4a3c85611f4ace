/*
 * Marker interface that adds no members to DataFlow.
 */
package sources

import app.platform.DataFlow

interface SourceFlow : DataFlow
