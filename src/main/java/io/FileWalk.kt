package io

import java.io.File

/**
 * Gets a sequence for visiting this directory and all its content.
 *
 * @param direction walking direction, bottom-up or top-down.
 * @see FileTreeWalk
 */
fun File.walk(direction: FileWalkDirection): FileTreeWalk =
        FileTreeWalk(this, direction)


/**
 * Gets a sequence for visiting this directory and all its content
 * in bottom-up order. First all children files and subdirectories
 * are visited, and only then the directory itself.
 *
 * @see FileTreeWalk
 */
fun File.walkBottomUp(): FileTreeWalk =
        walk(FileWalkDirection.BOTTOM_UP)
