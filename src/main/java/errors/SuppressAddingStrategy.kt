package errors

import suppression.SuppressingStrategy

/**
 * Attaches a [Throwable] as a suppressed exception of a given [Throwable].
 */
class SuppressAddingStrategy : SuppressingStrategy() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {

        // Throwable.addSuppressed throws IllegalArgumentException if both arguments are the same
        // object.
        cause.addSuppressed(exception)
    }
}
