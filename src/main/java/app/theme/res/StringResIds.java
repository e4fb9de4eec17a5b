package app.theme.res;

public final class StringResIds {
    /**
     * These literals must equal the ids the build assigns to the strings.
     */
    public static final int stringIdFour = 2131951981;
    public static final int stringIdOne = 2131951620;
    public static final int stringIdThree = 2131951906;
    public static final int stringIdTwo = 2131951629;
}
