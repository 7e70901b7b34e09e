package io

import java.io.File

/**
 * Helper functions for building messages about failed file operations.
 */
object FileExceptionMessages {

    /**
     * Constructs a message describing a particular file-operation
     * failure with respect to a source and (optional) target file.
     */
    fun describeFailure(
            source: File,
            target: File?,
            reason: String?
    ): String = buildFailureMessage(source, target, reason)

    /**
     * Returns a formatted failure message, for example:
     *
     * ```
     * $source -> $target: $reason
     * ```
     *
     * The `" -> $target"` and `": $reason"` components are
     * omitted when not supplied.
     */
    private fun buildFailureMessage(
            source: File,
            target: File?,
            reason: String?
    ): String {

        // For example, source "a", target "b" and reason "denied" give "a -> b: denied"; with both
        // null the result is just "a".
        return source.toString().let {

            when {
                target != null -> "$it -> $target"
                else -> it
            }
        }
        .let {

            // The target is applied first, so the reason always comes last.
            when {
                reason != null -> "$it: $reason"
                else -> it
            }
        }
    }
}
