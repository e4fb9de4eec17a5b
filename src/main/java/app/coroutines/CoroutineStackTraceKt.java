/*
 * Builds a synthetic stack frame whose class name is the tag joined to a coroutine name and whose
 * file and line come from a throwable's top frame. coroutineFrame only delegates to
 * buildStackTraceElement.
 */
package app.coroutines;

import androidx.annotation.Keep;

@Keep
public final class CoroutineStackTraceKt {

    public static final String coroutineTag = "_COROUTINE";

    public static final StackTraceElement coroutineFrame(Throwable e, String coroutine) {
        return buildStackTraceElement(e, coroutine);
    }

    public static final StackTraceElement buildStackTraceElement(Throwable $this$buildStackTraceElement, String coroutine) {
        // Needs a non-empty stack trace; index 0 throws on an empty one.
        StackTraceElement firstFrame = $this$buildStackTraceElement.getStackTrace()[0];

        // Example: coroutine "io" gives class "_COROUTINE.io" with method "_".
        return new StackTraceElement(coroutineTag + "." + coroutine, "_", firstFrame.getFileName(), firstFrame.getLineNumber());
    }

    public static final String getCoroutineTag() {
        return coroutineTag;
    }
}
