package health

import android.os.Binder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import androidx.health.platform.client.permission.Permission
import results.ResultCallback

/**
 * The listener the service answers through: transaction 1 carries the response, 2 an error code
 * and message. [code] names the call answered (3: permissions, which come back as Permission).
 */
class ResponseCallback(private val callback: ResultCallback, private val code: Int) : Binder(), IInterface {
    override fun asBinder() = this

    override fun onTransact(transaction: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        when (transaction) {
            1 -> {
                val response = data.readSerializable()
                callback.set(if (code == 3) (response as List<*>).map { (it as Permission).proto } else response)
            }
            2 -> {
                val error = data.readInt()
                val message = "Health service call $code failed: ${data.readString()}"
                callback.fail(if (error == 1) IllegalArgumentException(message) else RemoteException(message))
            }
            else -> return super.onTransact(transaction, data, reply, flags)
        }
        return true
    }
}
