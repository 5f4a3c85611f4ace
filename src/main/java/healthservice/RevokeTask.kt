package healthservice

import android.os.IInterface
import app.dispatch.TaskRunner
import binders.BinderCall
import requests.ChangesRequest
import results.ResultCallback

/** Revokes every granted permission: an empty ChangesRequest envelope (TaskRunner kind 10). */
class RevokeTask(private val client: HealthServiceClient) : BinderCall {
    override fun dispatchTransaction(service: IInterface, callback: ResultCallback) {
        TaskRunner(client, 10, ChangesRequest(null)).dispatchTransaction(service, callback)
    }
}
