package com.android.altano;

import com.galveza.component.crash.Cockroach;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric the test runs the main looper itself, step by step. Cockroach's guard (the
 * crash start-up) takes the main thread over with a loop that never returns, which would stop the
 * test at its first idle; here the guard's loop is left out and everything else of Cockroach
 * (installing the handler of uncaught exceptions) stays. An exception on the main thread then
 * reaches the test.
 */
@Implements(Cockroach.class)
public class ShadowCockroach {

    @Implementation
    protected static void loopForever() {
    }
}
