/*
 * Empty final class kept by @Keep so code shrinking does not remove or rename it.
 */
package app.coroutines;

import androidx.annotation.Keep;

@Keep
public final class CoroutineMarkerKt {
}
