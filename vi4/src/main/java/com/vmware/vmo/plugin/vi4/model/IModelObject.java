package com.vmware.vmo.plugin.vi4.model;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation, and every non-transient field it holds, must
 * itself be serializable or writing the object fails.
 */
public interface IModelObject extends Serializable {
    /**
     * Returns this object's id.
     * 
     * @return A string id for the this object.
     */
    String getId();

    /**
     * Returns this object's factory.
     * 
     * @return The factory that this object is registered with.
     */
    IObjectFactory getFactory();

    /**
     * Registers this object with the given factory.
     * 
     * @param f
     *            The factory to register.
     */
    void register(IObjectFactory f) throws AlreadyRegisteredException;

    /**
     * Unregisters this object from its factory.
     */
    void unregister() throws NotRegisteredException;

    /**
     * Reports whether this object is registered.
     * 
     * @return True if registered, false if not.
     */
    boolean isRegistered();

    /**
     * Invalidates this object (the receiver).
     */
    void invalidate();
}
