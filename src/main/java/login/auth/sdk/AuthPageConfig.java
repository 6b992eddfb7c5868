package login.auth.sdk;

/**
 * Configuration of the authentication page.
 */
public class AuthPageConfig {
    public int optionInt0;
    public int optionInt1;
    public int optionInt2;
    public int optionInt3;
    public int optionInt4;
    public int optionInt5;
    public int optionInt6;
    public int optionInt7;
    public int optionInt8;
    public int optionInt9;

    /**
     * Whether the transition animation is applied when the authentication page is finished.
     */
    public boolean transitionEnabled;

    /**
     * Enter and exit animation resource IDs.
     */
    public int enterAnim;
    public int exitAnim;

    /**
     * Copies every Builder field. A field added to Builder but not copied here keeps its default
     * value in the config.
     */
    public AuthPageConfig(Builder builder) {
        optionInt0 = builder.optionInt0;
        optionInt1 = builder.optionInt1;
        optionInt2 = builder.optionInt2;
        optionInt3 = builder.optionInt3;
        optionInt4 = builder.optionInt4;
        optionInt5 = builder.optionInt5;
        optionInt6 = builder.optionInt6;
        optionInt7 = builder.optionInt7;
        optionInt8 = builder.optionInt8;
        optionInt9 = builder.optionInt9;
        transitionEnabled = builder.transitionEnabled;
        enterAnim = builder.enterAnim;
        exitAnim = builder.exitAnim;
    }

    /**
     * Fields start at 0 or false. Without setTransitionAnim, transitionEnabled stays false and
     * finishAuth ignores the animation IDs.
     */
    public static class Builder {
        public int optionInt8;
        public int optionInt0;
        public int optionInt1;
        public int optionInt2;
        public int optionInt3;
        public int optionInt5;
        public int optionInt4;
        public int optionInt6;
        public int optionInt7;
        public int optionInt9;

        /**
         * Whether the transition animation is applied; false by default.
         */
        public boolean transitionEnabled;

        /**
         * Enter animation resource ID.
         */
        public int enterAnim;

        /**
         * Exit animation resource ID.
         */
        public int exitAnim;

        public Builder() {

        }

        /**
         * Enables the transition animation with the given animation resources.
         *
         * @param enterAnim enter animation resource ID
         * @param exitAnim  exit animation resource ID
         */
        public Builder setTransitionAnim(int enterAnim, int exitAnim) {
            // Setting the flag together with both IDs means a config built through this method
            // never enables the transition with unset IDs.
            this.transitionEnabled = true;
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }
    }
}
