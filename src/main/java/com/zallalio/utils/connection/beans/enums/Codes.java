package com.zallalio.utils.connection.beans.enums;

/**
 * 
 * The return codes of a server response
 *
 */
public enum Codes {
    SUCCESS,
    ERROR
}
