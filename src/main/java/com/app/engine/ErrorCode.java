/*
 * Enumerates the SDK's error codes; UNEXPECTED_ERROR is the only one.
 */
package com.app.engine;

public enum ErrorCode {
    UNEXPECTED_ERROR
}
