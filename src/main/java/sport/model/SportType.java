/*
 * Maps numeric sport codes to named sport types and back. Codes 0x00 to 0x18 cover most types,
 * skipping 0x09 and 0x0A, while 998 and 999 stand apart for phone sport and other. value() gives a
 * type's code, and valueOf(int) turns a code back into a type, falling back to OTHER.
 */
package sport.model;

/**
 * description：运动类型
 */
public enum SportType {
    /**
     * Codes 0x09 and 0x0A have no constant, so valueOf(int) turns them into OTHER.
     */
    WALK(0x00), //0
    RUN(0x01), //1
    BIKE(0x02), //2
    HIKE(0x03), //3
    RUN_INDOOR(0x04), //4
    TRAIL_RUN(0x05), //5
    BASKETBALL(0x06), //6
    TENNIS(0x07), //7
    BADMINTON(0x08), //8
    ELLIPTICAL(0x0B), //11 椭圆机
    YOGA(0x0C), //12
    FOOTBALL(0x0D), //13
    TREADMILL(0x0E), //14 跑步机
    FITNESS(0x0F), //15
    PING_PONG(0x10), //16
    ROPE_SKIPPING(0x11), //17
    SWIM(0x12), //18
    BASEBALL(0x13), //19
    FREE_SPORT(0x14), //20
    CRICKET(0x15), //21
    ROWING_MACHINE(0x16), //22
    INDOOR_CYCLE(0x17), //23
    HIIT(0x18), //24
    PHONE_SPORT(998),// 手机运动
    //其他
    OTHER(999);

    /**
     * Builds a new array on each call in declaration order, so a caller may change it without
     * affecting other callers.
     */
    public static SportType[] allTypes() {
        SportType[] types = {WALK, RUN, BIKE, HIKE, RUN_INDOOR, TRAIL_RUN, BASKETBALL, TENNIS, BADMINTON, ELLIPTICAL,
                YOGA, FOOTBALL, TREADMILL, FITNESS, PING_PONG, ROPE_SKIPPING, SWIM, BASEBALL, FREE_SPORT, CRICKET, ROWING_MACHINE, INDOOR_CYCLE, HIIT, PHONE_SPORT, OTHER};
        return types;
    }

    //运动码
    private int value;

    SportType(int val) {
        this.value = val;
    }

    public int value() {
        return value;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Any code with no case, including negatives,
     * 0x09, 0x0A and anything above 0x18 other than 998, comes back as OTHER, so a round trip
     * through value() keeps only the listed codes.
     */
    public static SportType valueOf(int value) {
        switch (value) {
            case 999: return OTHER;
            case 998: return PHONE_SPORT;
            case 0x00: return WALK;
            case 0x01: return RUN;
            case 0x02: return BIKE;
            case 0x03: return HIKE;
            case 0x04: return RUN_INDOOR;
            case 0x05: return TRAIL_RUN;
            case 0x06: return BASKETBALL;
            case 0x07: return TENNIS;
            case 0x08: return BADMINTON;
            case 0x0B: return ELLIPTICAL;
            case 0x0C: return YOGA;
            case 0x0D: return FOOTBALL;
            case 0x0E: return TREADMILL;
            case 0x0F: return FITNESS;
            case 0x10: return PING_PONG;
            case 0x11: return ROPE_SKIPPING;
            case 0x12: return SWIM;
            case 0x13: return BASEBALL;
            case 0x14: return FREE_SPORT;
            case 0x15: return CRICKET;
            case 0x16: return ROWING_MACHINE;
            case 0x17: return INDOOR_CYCLE;
            case 0x18: return HIIT;
            default: return OTHER;
        }
    }
}
