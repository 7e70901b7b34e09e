package io

import java.io.File

/**
 * Deletes a file or directory and its content as a recursive operation.
 * The operation is _not_ atomic and in case of failure, the affected
 * file system entries (files and directories) may or may not be
 * deleted.
 *
 * @return an indication of whether or not this was a success.
 */
fun File.deleteRecursively(): Boolean =
        walkBottomUp().iterator().run {
            var result = true
            while (hasNext()) {
                val entry = next()
                // An entry already gone counts as deleted. After the first failure the result
                // stays false, but the loop keeps deleting the remaining entries. Bottom-up order
                // deletes a directory's children before the directory.
                if (!(entry.delete() || !entry.exists()) && result) {
                    result = false
                }
            }
            result
        }
