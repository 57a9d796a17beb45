package com.zallalio.vbtm.beans;

/**
 * Callback that publishes any number of arguments of any type.
 */
public interface Notifier {

    public void publish(final Object... args);

}
