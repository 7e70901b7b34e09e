/*
 * Walks a file tree lazily as a Sequence, using a stack of nodes in which each node yields one
 * directory and its listed children. The iterator asks the top node for its next entry. A null
 * pops that node, a child subdirectory gets a node of its own pushed, and any other entry is
 * handed out. Top-down nodes yield their directory before its children and bottom-up nodes yield
 * it after them. The nodes call onEnter, onLeave and onFail, and the stack size caps how deep the
 * walk goes.
 */
package io

import java.io.File
import java.io.IOException
import java.util.ArrayDeque

/**
 * A sequence that lazily walks the hierarchy of the given file,
 * both directories and files, in a particular [direction] (top-down or bottom-up),
 * descending at most [maxDepth] levels.
 *
 * If the root is a file, the sequence consists of that file only.
 * If the root can be neither read as a file nor as a directory, the sequence is empty.
 */
class FileTreeWalk(private val root: File,
                   private val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN,
                   private val onEnter: ((File) -> Boolean)?,
                   private val onLeave: ((File) -> Unit)?,
                   private val onFail: ((File, IOException) -> Unit)?,
                   private val maxDepth: Int = Int.MAX_VALUE)
    : Sequence<File> {

    /**
     * Leaves out all three callbacks, so maxDepth keeps its default of Int.MAX_VALUE.
     */
    constructor(start: File, direction: FileWalkDirection) : this(start, direction, null, null, null)

    /**
     * Each call builds a fresh iterator over a new stack, so iterating the sequence again walks
     * the file system again.
     */
    override fun iterator(): Iterator<File> = FileTreeIterator()

    /**
     * A node returns null from nextFile once it has nothing left, and the iterator then pops it.
     */
    private abstract class FileNode(val root: File) {

        abstract fun nextFile(): File?
    }

    private abstract class DirectoryNode(rootDir: File) : FileNode(rootDir)

    private inner class FileTreeIterator : AbstractIterator<File>() {
        /**
         * The top node is the deepest directory being walked, and the stack size is the current
         * depth checked against maxDepth.
         */
        private val stack = ArrayDeque<FileNode>()

        /**
         * A root that is neither a directory nor a file ends the iteration before any entry is
         * produced.
         */
        init {
            if (root.isDirectory) {
                stack.push(directoryNode(root))
            } else if (root.isFile) {
                stack.push(SingleFileNode(root))
            } else {
                done()
            }
        }

        override fun computeNext() {

            val result = nextFile()

            if (result != null) {
                setNext(result)
            } else {
                done()
            }
        }

        /**
         * Chooses the node type from direction, so every directory in one walk is traversed in the
         * same order.
         */
        private fun directoryNode(file: File): DirectoryNode {

            return when (direction) {
                FileWalkDirection.TOP_DOWN -> TopDownDirectoryNode(file)
                FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryNode(file)
            }
        }

        private fun nextFile(): File? {

            while (true) {

                // An empty stack means every node is exhausted and the walk is over.
                val top = stack.peek() ?: return null
                val next = top.nextFile()

                when {

                    next == null -> {

                        stack.pop()
                    }

                    (next == top.root)
                            || !next.isDirectory
                            || (stack.size >= maxDepth) -> {

                        return next
                    }

                    else -> {

                        // The new node yields this directory itself later, when it returns its own
                        // root. With maxDepth 2, the root's child directories get nodes at stack
                        // size 2, and their subdirectories are returned without being entered.
                        stack.push(directoryNode(next))
                    }
                }

            }
        }

        private inner class SingleFileNode(rootFile: File) : FileNode(rootFile) {

            var visited = false

            /**
             * Yields the root file on the first call and null after that.
             */
            override fun nextFile(): File? {

                return when {

                    visited -> {

                        null
                    }

                    else -> {

                        visited = true
                        root
                    }
                }
            }
        }

        /** Bottom-up directory traversal node. */
        private inner class BottomUpDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {

            var rootVisited = false

            var files: Array<File>? = null

            var index = 0

            /**
             * Set when listing fails. Files then stays null, and this flag stops later calls from
             * invoking onEnter and listFiles again.
             */
            var failed = false

            override fun nextFile(): File? {

                when {

                    !failed && (files == null) -> {

                        // A refusal from onEnter makes the node yield nothing, not even the
                        // directory itself, and onLeave is not called.
                        if (null != onEnter && !onEnter.invoke(root)) {
                            return null
                        }

                        files = root.listFiles().also {

                            if (null == it) {

                                onFail?.invoke(root, AccessDeniedException(
                                        file = root,
                                        reason = "Cannot list files in a directory"))

                                failed = true
                            }
                        }
                    }
                }

                val f = files

                return when {

                    (null != f) && (index < f.size) -> {

                        f[index++]
                    }

                    // The directory is yielded only after all of its children, or right away when
                    // listing failed.
                    !rootVisited -> {

                        rootVisited = true
                        root
                    }

                    else -> {

                        if (null != onLeave) {
                            onLeave.invoke(root)
                        }
                        null
                    }
                }
            }
        }

        /** Top-down directory traversal node. */
        private inner class TopDownDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {

            var rootVisited = false

            var files: Array<File>? = null

            var index = 0

            override fun nextFile(): File? {

                val f = files

                return when {

                    !rootVisited -> {

                        // A refusal here skips the directory and everything below it, and onLeave
                        // is not called.
                        if (null != onEnter && !onEnter.invoke(root)) {

                            null
                        } else {

                            rootVisited = true
                            root
                        }
                    }

                    (f != null) && (index >= f.size) -> {

                        onLeave?.invoke(root)
                        null
                    }

                    // Lists the directory lazily on the call after the directory itself was
                    // yielded.
                    files == null -> {

                        files = root.listFiles().also {

                            if (null == it) {

                                onFail?.invoke(root, AccessDeniedException(
                                        file = root,
                                        reason = "Cannot list files in a directory"))
                            }
                        }

                        // Files is read again because the snapshot f was taken before the listing.
                        val fl = files

                        // An empty or failed listing ends the node at once and calls onLeave.
                        when {

                            (fl != null) && (fl.isNotEmpty()) -> fl[index++]
                            else -> {
                                onLeave?.invoke(root)
                                null
                            }
                        }
                    }

                    else -> {

                        // Files cannot be null here, because the files == null case was handled
                        // above.
                        f!![index++]
                    }
                }
            }
        }

    }
}
