package androidx.health.platform.client.permission

import androidx.health.platform.client.proto.y1_2
import requests.Request

/** A permission as it goes over the binder. */
class Permission(@JvmField val proto: y1_2) : Request()
