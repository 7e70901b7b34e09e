/*
 * Abstract hook that attaches one throwable to another as suppressed; each subclass decides how
 * that is done.
 */
package suppression

/**
 * How a secondary exception is attached to the [Throwable] that is reported.
 */
abstract class SuppressingStrategy {

    abstract fun addSuppressed(cause: Throwable, exception: Throwable)
}
