package com.zallalio.utils.connection;

/**
 * Types of connection possible between client and server.
 */
public enum ConnectionType {
    /**
     * Request is going to be made to application's local service.
     */
    LOCAL,

    /**
     * Request is going to be sent over bluetooth.
     */
    BLUETOOTH,

    /**
     * Request is going to be made to remote server.
     */
    REMOTE,
}
