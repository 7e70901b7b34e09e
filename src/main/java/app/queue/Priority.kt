/*
 * Wraps an integer rank. high and normal return the shared HIGH and NORMAL instances rather than
 * new objects.
 */
package app.queue

class Priority(val value: Int) {
    companion object {
        val HIGH = Priority(100)
        val NORMAL = Priority(50)
        val LOW = Priority(0)

        val high: Priority
            get() = HIGH

        val normal: Priority
            get() = NORMAL
    }

}
