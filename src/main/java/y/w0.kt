package y

class w0(@JvmField val control: RequestControl) {
    companion object {
        @JvmStatic
        fun m(owner: w0): RequestControl = owner.control
    }
}
