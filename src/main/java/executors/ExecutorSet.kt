/*
 * Holds a single Executor, exposed to Java callers as a plain field.
 */
package executors

import java.util.concurrent.Executor

class ExecutorSet(@JvmField val executor: Executor)
