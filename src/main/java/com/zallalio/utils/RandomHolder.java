package com.zallalio.utils;

import java.util.Random;

/**
 * Holds the one Random shared by the application.
 */
public final class RandomHolder {
    private static final Random INSTANCE = new Random();

    private RandomHolder() {
    }

    public static Random getInstance() {
        return INSTANCE;
    }
}
