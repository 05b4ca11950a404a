package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback manager; the platform layer only declares a field of
 * this type.
 */
public interface CallbackManager {
}
