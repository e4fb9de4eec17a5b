/*
 * Holds one process-wide ResendListener slot. The singleton sits in a nested holder class, so it
 * is created when getInstance first loads that class.
 */
package app.message.setting;

public class ResendListenerHolder {

    public static class InstanceHolder {
        public static ResendListenerHolder instance = new ResendListenerHolder();
    }

    public static ResendListenerHolder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null until setResendListener is called, and the field is public as well, so callers must
     * check for null before use.
     */
    public ResendListener resendListener = null;

    public ResendListener getResendListener() {
        return resendListener;
    }

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

}
