package com.vmware.vmo.plugin.vi4.model;

/**
 * Thrown when an object that is not (or no longer) registered with its factory is used as if it
 * were.
 */
public class NotRegisteredException extends Exception {
}
