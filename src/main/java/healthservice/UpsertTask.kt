/*
 * Dispatches an upsert through TaskRunner after setting the request's update flag from the mode.
 */
package healthservice

import android.os.IInterface
import app.dispatch.TaskRunner
import binders.BinderCall
import requests.UpsertRequest
import results.ResultCallback

/** Inserts (mode 1) or updates (mode 0) records through TaskRunner's default branch. */
class UpsertTask(private val client: HealthServiceClient, private val request: UpsertRequest, private val mode: Int) :
    BinderCall {
    override fun dispatchTransaction(service: IInterface, callback: ResultCallback) {
        // Only mode 0 updates; any other value, such as 1, inserts.
        request.update = mode == 0
        TaskRunner(client, 0, request).dispatchTransaction(service, callback)
    }
}
