/*
 * Mutable options; both sizes start at 0 until a caller sets them.
 */
package options

/**
 * Settings of a page indicator: width of one item and the gap between items, in px.
 */
class IndicatorOptions {
    var itemWidth: Float = 0f
    var itemGap: Float = 0f
}
