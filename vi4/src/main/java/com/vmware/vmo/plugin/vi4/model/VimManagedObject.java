package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vmo.plugin.vi4.VimHost;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the model: one managed object of one connection, known by its reference and by the
 * external id the plug-in host uses.
 */
public abstract class VimManagedObject implements IModelObject {
	protected static final Logger log = LoggerFactory.getLogger(VimManagedObject.class);

	// The session is not serializable, so it is not written with the object
	private transient IVimObjectFactory factory;
	private ManagedObjectReference reference;
	private String externalId;

	public VimManagedObject(IVimObjectFactory factory, ManagedObjectReference reference, String externalId) {
		this.factory = factory;
		this.reference = reference;
		this.externalId = externalId;
	}

	public IVimObjectFactory getFactory() {
		return factory;
	}

	public ManagedObjectReference getReference() {
		return reference;
	}

	public String getId() {
		return reference.get_value();
	}

	public String getVimType() {
		return reference.getType();
	}

	public String getExternalId() {
		return externalId;
	}

	public VimHost getVimHost() {
		return factory.getVimHost();
	}

	public String getSdkType() {
		return getVimType();
	}

	public String getSdkId() {
		return getExternalId();
	}

	public void register(IObjectFactory f) throws AlreadyRegisteredException {
		try {
			if (f.getRegisteredObjectWithId(getId()) == this) {
				throw new AlreadyRegisteredException();
			}
			f.registerObject(this);
		} catch (RemoteException e) {
			log.error("register() [" + this + "] --> ", e);
		}
	}

	public void unregister() throws NotRegisteredException {
		if (!isRegistered()) {
			throw new NotRegisteredException();
		}
		try {
			factory.unregisterObject(this);
		} catch (RemoteException e) {
			log.error("unregister() [" + this + "] --> ", e);
		}
	}

	/**
	 * True while the factory holds this very instance under its id. A copy left behind after a
	 * new login or a removal is no longer registered.
	 */
	public boolean isRegistered() {
		try {
			return factory.getRegisteredObjectWithId(getId()) == this;
		} catch (RemoteException e) {
			return false;
		}
	}

	public void invalidate() {
		log.debug("invalidate() [" + this + "] --> Invalidated");
	}

	@Override
	public String toString() {
		return getVimType() + "<" + getId() + ">";
	}
}
