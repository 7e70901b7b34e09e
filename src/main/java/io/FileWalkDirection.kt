package io

/**
 * Order in which a directory is visited relative to its contents.
 */
enum class FileWalkDirection {
    /** The directory before its files. */
    TOP_DOWN,

    /** The files before their directory. */
    BOTTOM_UP
}
