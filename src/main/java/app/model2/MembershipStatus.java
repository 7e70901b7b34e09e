/*
 * Membership states whose toString returns the stored raw string, so NOT_MEMBER prints as the text
 * "null", not a null reference.
 */
package app.model2;

public enum MembershipStatus {
    MEMBER("member"),
    PENDING("pending"),
    NOT_MEMBER("null");

    private String rawType;

    MembershipStatus(String rawType) {
        this.rawType = rawType;
    }

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static MembershipStatus[] all() {
        return new MembershipStatus[]{MembershipStatus.MEMBER, MembershipStatus.PENDING, MembershipStatus.NOT_MEMBER};
    }

    @Override
    public String toString() {
        return rawType;
    }

}
