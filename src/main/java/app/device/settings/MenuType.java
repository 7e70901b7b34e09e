/*
 * Pairs each menu entry with a code from 17 to 23; value() gives the code and valueOf(int) turns
 * it back.
 */
package app.device.settings;

public enum MenuType {
    DAILY_RANK(17),
    GAME_RANK(18),
    WEEKLY_REPORT(19),
    FEEDBACK(20),
    PERMISSION(21),
    FAMILY(22),
    ABOUT_US(23);

    private int value;

    private MenuType(int value) {
        this.value = value;
    }

    public static MenuType[] all() {
        return new MenuType[]{DAILY_RANK, GAME_RANK, WEEKLY_REPORT, FEEDBACK, PERMISSION, FAMILY, ABOUT_US};
    }

    public int value() {
        return value;
    }

    /**
     * Never throws: an unknown code such as 5 returns DAILY_RANK, the same result as 17, so the
     * caller cannot tell an unknown code from a real one.
     */
    public static MenuType valueOf(int value) {
        switch (value) {
            case 17:
                return MenuType.DAILY_RANK;
            case 18:
                return MenuType.GAME_RANK;
            case 19:
                return MenuType.WEEKLY_REPORT;
            case 20:
                return MenuType.FEEDBACK;
            case 21:
                return MenuType.PERMISSION;
            case 22:
                return MenuType.FAMILY;
            case 23:
                return MenuType.ABOUT_US;
            default:
                return DAILY_RANK;
        }
    }
}
