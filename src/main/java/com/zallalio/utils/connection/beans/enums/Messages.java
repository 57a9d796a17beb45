package com.zallalio.utils.connection.beans.enums;

/**
 * 
 * The messages of a server response; each name is the name of its string resource
 *
 */
public enum Messages {
    TOURNAMENTS_NOT_AUTHORIZED,
    TOURNAMENTS_NOT_SAVED,
    TOURNAMENTS_SAVED,
    UNEXPECTED_ERROR
}
