package app.coroutines;

import annotations.Keep2;

/**
 * This class has no members, so only its name and annotation exist.
 */
@Keep2
public final class CoroutineMarkerKt {
}
