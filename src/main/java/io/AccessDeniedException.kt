package io

import java.io.File

/**
 * Thrown or reported when a file or directory cannot be read for lack of access.
 */
class AccessDeniedException(
    file: File,
    other: File? = null,
    reason: String? = null
) : kotlin.io.FileSystemException(file, other, reason)
