package com.vmware.vmo.plugin.vi4.model;

/**
 * Thrown when an object is registered twice with the same factory.
 */
public class AlreadyRegisteredException extends Exception {
}
