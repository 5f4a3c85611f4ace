package y

fun interface Call<T> {
    fun a(): T
}
