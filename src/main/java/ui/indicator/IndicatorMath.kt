package ui.indicator

import android.content.res.Resources
import options.IndicatorOptions

/**
 * 计算 Indicator 位置的 Math
 */
internal object IndicatorMath {

    /**
     * 根据 [IndicatorOptions] 和 Item 的 Size [itemSize] 计算 Item 中心点的位置
     *
     * @param indicatorOptions Indicator 配置项
     * @param itemSize        Item的Size
     * @param index           需要计算位置的Item的索引
     */
    fun getItemCenterX(indicatorOptions: IndicatorOptions, itemSize: Float, index: Int): Float {
        val len = indicatorOptions.itemWidth
        val num = indicatorOptions.itemGap
        val interval = len + num
        // Center is index * (itemWidth + itemGap) + itemSize / 2; with width 8, gap 4, size 8 and
        // index 2 that gives 2 * 12 + 4 = 28.
        return index * interval + getHalfSize(itemSize)
    }

    /**
     * 取一半
     */
    fun getHalfSize(size: Float): Float {
        return size / 2
    }

    @JvmStatic
    fun dpToPx(dpVal: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds non-negative values to nearest; 3dp at density 2.75
        // is 8.25, giving 8.
        return (dpVal * scale + 0.5f).toInt()
    }
}
