/*
 * Datastore folder: reports its SDK type as DatastoreFolder and lists its datastores by filtering
 * its child entities by type.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

import java.util.List;

public class VimDatastoreFolder extends VimFolder {    
    private static final long serialVersionUID = 1L;

    // Constructors
    public VimDatastoreFolder(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
        super(objectFactory, managedObjectRef, externalId);
    }
    
    @Override
    public String getSdkType() {
        // Overrides the inherited SDK type so this folder reports DatastoreFolder.
        return "DatastoreFolder";
    }
    
    // Property accessors
    @Deprecated
    public List<? extends VimManagedEntity> getDatastore() {
        // Looks up children through getManagedEntities filtered to the Datastore type, not through
        // a cached property.
        return getManagedEntities("Datastore");
    }
        
}
