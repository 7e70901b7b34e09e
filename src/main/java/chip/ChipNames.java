/*
 * Maps an integer chip id to a display name, with a generic label for ids it does not know.
 */
package chip;

public abstract class ChipNames {
    public static String chipName(int id) {
        // The checks run in order, so every id of 3 or below, including zero and negative ids,
        // yields "Bee1".
        if (id <= 3) {
            return "Bee1";
        }
        if (id == 4) {
            return "BBPro";
        }
        if (id == 5) {
            return "Bee2";
        }
        if (id == 6) {
            return "BBLite ANC";
        }
        if (id == 7) {
            return "BBPro2";
        }
        if (id == 8) {
            return "BBLite";
        }
        if (id == 9) {
            return "SBee2";
        }
        if (id == 10) {
            return "BBPro3";
        }
        if (id == 11) {
            return "BB2";
        }
        if (id == 12) {
            return "Bee3";
        }
        if (id == 13) {
            return "BBLITE_2";
        }
        if (id == 14) {
            return "BEE3_PRO";
        }
        if (id == 15) {
            return "BEE4";
        }
        if (id == 16) {
            return "BEE3_PLUS";
        }
        if (id == 17) {
            return "BB2_PLUS";
        }

        // Ids above 17 end here; for example, 18 gives "Unknown IC 18".
        return "Unknown IC " + id;
    }
}
