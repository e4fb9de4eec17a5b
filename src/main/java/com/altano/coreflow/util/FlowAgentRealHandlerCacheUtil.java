package com.altano.coreflow.util;

/**
 * The agent ("real handler") of the workflow detail that is open: the user on whose behalf the
 * current user handles the instance, and that user's name. The detail page sets them when it
 * loads and clears them when it closes; requests made meanwhile send real_handler.
 */
public class FlowAgentRealHandlerCacheUtil {

    private static String real_handler = "";
    private static String real_handler_name = "";

    public static String getReal_handler() {
        return real_handler;
    }

    public static void setReal_handler(String realHandler) {
        real_handler = realHandler == null ? "" : realHandler;
    }

    public static String getReal_handler_name() {
        return real_handler_name;
    }

    public static void setReal_handler_name(String realHandlerName) {
        real_handler_name = realHandlerName == null ? "" : realHandlerName;
    }

    public static void cleanCache() {
        real_handler = "";
        real_handler_name = "";
    }
}
