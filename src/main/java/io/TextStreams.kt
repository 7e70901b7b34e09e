package io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

/**
 * Copies this reader to the given output [out] writer, returning the number
 * of characters copied.
 *
 * Neither this reader nor the [out] writer are closed by this function. They should be closed separately by the caller.
 */
fun Reader.copyReaderTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {

        val buffer = CharArray(bufferSize)

        var total = 0L

        var read = this.read(buffer)

        // Reader.read returns -1 at end of stream; every chunk read before that is written out.
        while (read >= 0) {
                out.write(buffer, 0, read)
                // The count is a Long so large streams cannot overflow an Int total.
                total += read
                read = this.read(buffer)
        }

        return total
}

/**
 * Reads this reader content as a String.
 *
 * This reader is not closed by this function.
 * It should be closed by the caller.
 */
fun Reader.readReaderText(): String = StringWriter().also {

        // This collects the whole stream in memory before toString returns it.
        copyReaderTo(it)

}.toString()
