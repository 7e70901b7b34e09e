package sportpush

/** One sport the band holds for pushing: its type, whether pushing is on and the bin flag. */
data class SportPushItem(val sportType: Int, val pushEnabled: Boolean, val binFlag: Int)
