package pf

/** Space the band keeps for one game's skin: game type, skin number, bin flag and size in bytes. */
data class GameSpaceRecord(val gameType: Int, val skinNum: Int, val binFlag: Int, val spaceSize: Int)
