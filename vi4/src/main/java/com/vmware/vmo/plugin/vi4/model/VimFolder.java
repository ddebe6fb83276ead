package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

import java.util.List;
import java.util.Vector;

/**
 * A folder. The session creates one of its kinds (VimDatacenterFolder, VimVmFolder, ...) from the
 * folder's child types; each kind reports its own SDK type.
 */
public class VimFolder extends VimManagedEntity implements SdkFinder {

	public VimFolder(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}

	/**
	 * The child entities of the given server type, such as "Datacenter" or "VirtualMachine".
	 */
	public List<VimManagedEntity> getManagedEntities(String vimType) {
		List<VimManagedEntity> entities = new Vector<VimManagedEntity>();
		List<?> children = (List<?>) getProperty("childEntity");
		if (children != null) {
			for (Object child : children) {
				if (child instanceof VimManagedEntity && ((VimManagedEntity) child).getVimType().equals(vimType)) {
					entities.add((VimManagedEntity) child);
				}
			}
		}
		return entities;
	}
}
