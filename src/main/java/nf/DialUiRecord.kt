package nf

/** Which UI the band's dial shows: UI number, UI serial and the selected style. */
data class DialUiRecord(val uiNum: Int, val uiSerial: Int, val styleIndex: Int)
