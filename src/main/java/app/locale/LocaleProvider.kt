/*
 * A fun interface, so Kotlin callers can pass a lambda returning the Locale.
 */
package app.locale

import java.util.Locale

/** Supplies the locale whose language the band should show. */
fun interface LocaleProvider {
    fun getLocale(): Locale
}
