package androidx.health.platform.client.permission

import androidx.health.platform.client.proto.PermissionProto
import requests.Request

/** A permission as it goes over the binder. */
class Permission(@JvmField val proto: PermissionProto) : Request()
