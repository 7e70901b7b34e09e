package app.notify2

import android.app.Notification
import android.text.TextUtils
import util.BitMasks

/**
 * Builds display text from notifications.
 */
object NotificationTextExtractor {

    /** Returns the formatted "title + text" line, or null when not applicable. */
    fun titleAndText(notification: Notification): String? {
        val extras = notification.extras
        // Notifications with text lines yield no result here.
        if (extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)?.isNotEmpty() == true) {
            return null
        }

        val title = extras.getCharSequence(Notification.EXTRA_TITLE)
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)
        return if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
            "$title $text"
        } else {
            null
        }
    }

    /**
     * Selects notification text using an ordered [priorities] list; the first non-empty
     * source wins.
     *
     * Priority values:
     *  - 0..9    ticker text
     *  - 10..19  text
     *  - 20..29  text lines (the first line when [firstLine] is true, else the last one)
     *  - 30 and above: big text; an empty big text returns null
     *  - negative values select no new source
     *
     * A value above the start of its range prefixes the title and [separator] (":" when null)
     * to the selected text, if both are non-empty. For text lines, 22 prefixes the title only
     * when there is exactly one line, 23 only when there is more than one.
     *
     * [features] bits 1, 2, 4 and 8 require a non-empty title, text, text lines and ticker;
     * otherwise null is returned.
     */
    fun selectPriorityText(
        notification: Notification,
        features: Int,
        priorities: IntArray,
        firstLine: Boolean,
        separator: String?
    ): String? {
        val extras = notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)
        val textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)

        // These checks run before any priority is tried, so a missing required field returns null
        // whatever the priorities are.
        if (BitMasks.hasFlag(features, 1) &&
            title.isNullOrEmpty()
        ) {
            return null
        }
        if (BitMasks.hasFlag(features, 2) &&
            text.isNullOrEmpty()
        ) {
            return null
        }
        if (BitMasks.hasFlag(features, 4) &&
            textLines.isNullOrEmpty()
        ) {
            return null
        }
        if (BitMasks.hasFlag(features, 8) &&
            notification.tickerText.isNullOrEmpty()
        ) {
            return null
        }

        var result: CharSequence? = null
        for (priority in priorities) {
            var include: Boolean
            when (priority) {
                in 0..9 -> {
                    result = notification.tickerText
                    include = priority > 0
                }

                in 10..19 -> {
                    result = text
                    include = (priority - 10) > 0
                }

                in 20..29 -> {
                    // With no lines, result keeps the previous iteration's empty or null value, so
                    // the loop goes on.
                    if (!textLines.isNullOrEmpty()) {
                        result = textLines[if (firstLine) 0 else textLines.size - 1]
                    }
                    // 22 and 23 depend on the line count, not on the offset from 20. With no
                    // lines, neither adds the title.
                    if (priority == 22) {
                        include = textLines?.size == 1
                    } else if (priority == 23) {
                        include = textLines != null && textLines.size > 1
                    } else {
                        include = (priority - 20) > 0
                    }
                }

                in 30..Int.MAX_VALUE -> {
                    result = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                    // An empty or missing big text ends the whole search with null, even when
                    // later priorities would find text.
                    if (result.isNullOrEmpty()) {
                        return null
                    }
                    include = (priority - 30) > 0
                }

                else -> {
                    // Negative priorities leave result as the previous iteration left it.
                    include = false
                }
            }

            // The title is prefixed only to the source just chosen. For example, priority 15 with
            // title "Mail", text "hi" and a null separator gives "Mail:hi".
            if (include &&
                !result.isNullOrEmpty() &&
                !title.isNullOrEmpty()
            ) {
                result = title.toString() + (separator ?: ":") + result
            }
            // The first non-empty source ends the loop. If none is non-empty, the last source
            // tried is returned, which may be "" rather than null.
            if (!result.isNullOrEmpty()) {
                break
            }
        }

        return result?.toString()
    }

    /** Returns the ticker only when the notification has both title and text. */
    fun tickerIfTitled(notification: Notification): String? {
        val extras = notification.extras
        if (extras == null) {
            return null
        }

        val title = extras.getCharSequence(Notification.EXTRA_TITLE)
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)
        return if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
            notification.tickerText?.toString()
        } else {
            null
        }
    }

    /**
     * Summarizes notifications that have a category.
     *
     * The last text line is used, or the text when there are no lines. It is prefixed with the
     * title unless the title is "WhatsApp". Falls back to the ticker text.
     */
    fun summarize(notification: Notification): String? {
        // A notification without a category gets no summary, even when it has text.
        if (notification.category == null) {
            return null
        }

        val extras = notification.extras
        var summary: CharSequence? = null
        if (extras != null) {
            val lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
            // An empty lines array gives null here, so the text is used instead.
            summary = lines?.lastOrNull()
            if (summary.isNullOrEmpty()) {
                summary = extras.getCharSequence(Notification.EXTRA_TEXT)
            }
            if (!summary.isNullOrEmpty()) {
                val title = extras.getCharSequence(Notification.EXTRA_TITLE)
                // The match is exact and case-sensitive.
                if (title != null && !"WhatsApp".contentEquals(title)) {
                    summary = "$title: $summary"
                }
            }
        }

        if (summary.isNullOrEmpty()) {
            // The ticker is used only when neither the lines nor the text gave anything.
            summary = notification.tickerText
        }
        return summary?.toString()
    }
}
