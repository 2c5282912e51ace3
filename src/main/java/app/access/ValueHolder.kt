package app.access

class ValueHolder<T>(var value: T? = null) {

    companion object {
        private val EMPTY: ValueHolder<Any> = ValueHolder()

        @JvmStatic
        fun <T> empty(): ValueHolder<T> = EMPTY as ValueHolder<T>
    }
}
