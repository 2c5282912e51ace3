/*
 * Mutable holder for a nullable value; empty() returns one holding null.
 */
package app.access

class ValueHolder<T>(var value: T? = null) {

    companion object {
        @JvmStatic
        fun <T> empty(): ValueHolder<T> = ValueHolder()
    }
}
