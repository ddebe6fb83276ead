/*
 * Declares a registry that model objects are added to and removed from by object, and that can be
 * emptied or queried by string id; every method may throw RemoteException.
 */
package com.vmware.vmo.plugin.vi4.model;

import java.rmi.RemoteException;

public interface IObjectFactory {
    void registerObject(IModelObject obj) throws AlreadyRegisteredException, RemoteException;

    void unregisterObject(IModelObject obj) throws NotRegisteredException, RemoteException;

    void unregisterAll() throws RemoteException;

    boolean hasRegisteredObjectWithId(String id) throws RemoteException;

    IModelObject getRegisteredObjectWithId(String id) throws RemoteException;
}
