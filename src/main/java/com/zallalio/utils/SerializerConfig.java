package com.zallalio.utils;

/**
 * Options of ObjectSerializer. With useFieldIndexes, fields are written and read by their index in
 * name order instead of by name; the default writes names.
 */
public class SerializerConfig {
    boolean useFieldIndexes;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public SerializerConfig build() {
            return new SerializerConfig();
        }
    }
}
