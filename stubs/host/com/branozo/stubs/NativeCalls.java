package com.branozo.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's C++ side, which receives the app's native callbacks. The Shadow* classes
 * here route every native method to record, which prints the call and keeps it for tests to read.
 */
public final class NativeCalls {
    private static final List<String> calls = new ArrayList<>();

    private NativeCalls() {
    }

    static void record(String name, Object... args) {
        String call = name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("]$", ")");
        System.out.println("native <- " + call);
        synchronized (calls) {
            calls.add(call);
        }
    }

    /** Every call received so far, oldest first, written as name(arg, arg, ...). */
    public static List<String> all() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
