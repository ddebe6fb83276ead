/*
 * Keeps a per-object cache of first-level vSphere property values and keeps it in step with the
 * property collector. Values arrive either as whole ObjectContent sets, through
 * processObjectContent when loadContent runs, or as incremental ObjectUpdate change sets, which
 * processObjectUpdate applies through UpdatesGraph property paths. When a change cannot be
 * applied, the whole content is reloaded. getPropertyContent registers a missing property with the
 * factory's filters manager, then calls checkForUpdates repeatedly until the value is cached or
 * VimSession.waitUpdatesTimeout runs out. invalidate clears the cache and the registrations, so
 * the next lookup registers the initial property list again.
 */
package com.vmware.vmo.plugin.vi4.model;

import ch.dunes.array.ArrayUtil;
import ch.dunes.stats.CallTracer;
import ch.dunes.vso.sdk.api.PluginTrigger;

import com.vmware.vim.vi4.DynamicProperty;
import com.vmware.vim.vi4.ManagedObjectNotFound;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.ObjectContent;
import com.vmware.vim.vi4.ObjectUpdate;
import com.vmware.vim.vi4.PropertyChange;
import com.vmware.vim.vi4.PropertyChangeOp;
import com.vmware.vim.vi4.PropertyFilterSpec;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;
import com.vmware.vmo.plugin.vi4.VimSession;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.axis.AxisFault;

/**
 * Abstract ManagedObject class that stores objectContent
 * 
 */
public abstract class VimContentManagedObject extends VimManagedObject {
    /**
     * Cache keyed by first-level property name. A key stored with a null value counts as fetched,
     * so whether a value has arrived is decided by containsKeyContent and not by a null check.
     */
    private HashMap<String, Object> _objectContent = new HashMap<String, Object>();
 
    // Constructor
    public VimContentManagedObject(IVimObjectFactory objectfactory, ManagedObjectReference managedObjectRef, String externalId) {
        super(objectfactory, managedObjectRef, externalId);
    }
 
    public boolean isGhost() {
        return isGhost;
    }
    
    public void setGhost(boolean isGhost) {
        this.isGhost = isGhost;
    }
    
    /**
     * True at construction and set back to true by invalidate; while it is true,
     * addNewPropertyFilter registers the class's whole initial property list together with the
     * requested property.
     */
    private boolean initialUpdate = true;
    // indicates that this object is a ghost, ie only the ref inside a list, not the real object
    // its properties data is stored elsewhere in the vim object factory
    private transient boolean isGhost = false;
    
    /**
     * These map helpers are synchronized on this object, so reads from callers and writes made
     * while processing updates are serialized on the same monitor as processObjectUpdate and
     * processObjectContent.
     */
    protected synchronized boolean containsKeyContent(String key) {
        return _objectContent.containsKey(key);
    }
    
    protected synchronized Object getObjectContent(String key) {
        return _objectContent.get(key);
    }

    protected synchronized void putObjectContent(String key, Object object) {
        _objectContent.put(key, object);
    }

    protected synchronized void clearObjectContent() {
        _objectContent.clear();
    }
    
    /*
     * Process the objectUpdate following the client filters
     */
    public synchronized boolean processObjectUpdate(ObjectUpdate objectUpdate) {
        // Becomes true when an array value is assigned, when an element is added or removed, when
        // a virtual machine's snapshot is assigned, or when a failure forces a reload; a plain
        // scalar assignment leaves it false.
        boolean invalidate = false;
        // Cleared by the first failing change; the loop stops there and the whole content is
        // reloaded below, instead of applying the rest of the set.
        boolean successful = true;
        if (objectUpdate.getChangeSet() != null) {
            log.debug("processObjectUpdate() ["+ this + ", " + getFactory() + "] --> '" + objectUpdate.getKind().getValue() + "' : Processing " + objectUpdate.getChangeSet().length  + " changes");
            for (PropertyChange change : objectUpdate.getChangeSet()) {
                log.trace("processObjectUpdate() --> '" + change.getOp() + "' : '" + change.getName() + "' --> '" + change.getVal() + "'");
                try {
                    if (change.getOp() == PropertyChangeOp.assign) {
                        // Assigning an array replaces a whole collection, so it counts as a
                        // structural change, unlike a scalar value.
                        if ( (change.getVal() != null) && (change.getVal().getClass().isArray()) ) {
                            invalidate = true;
                            log.trace("processObjectUpdate() --> Setting an array of size '" + ((Object[])change.getVal()).length + "'");
                        }
                        // Hack
                        if ((this instanceof VimVirtualMachine) && (change.getName().equals("snapshot"))) {
                            invalidate = true;
                        }
                        // The change name is a property path that UpdatesGraph resolves against
                        // this object before assigning the value.
                        UpdatesGraph.setValue(change.getName(), this, change.getVal());
                    } else if (change.getOp() == PropertyChangeOp.add) {
                        invalidate = true;
                        String changeName = change.getName();
                        // An add must target an element path ending in a bracket; any other name
                        // throws, which aborts the update and triggers a reload.
                        if (!changeName.endsWith("]")) {
                            throw new Exception("Target '" + changeName + "' is not an array");
                        }
                        // The array's own path is everything before the last '['; for example
                        // 'a.b[3]' gives 'a.b'.
                        int openingBracket = changeName.lastIndexOf("[");                       
                        String arrayProperty = changeName.substring(0, openingBracket);
                        Object[] array = (Object[]) UpdatesGraph.getValue(arrayProperty, this);
                        // When the array does not exist yet, it starts empty and takes its element
                        // type from the added value's class.
                        if (array == null) {
                            array = (Object[]) Array.newInstance(change.getVal().getClass(), 0);
                        }
                        // The enlarged array is written back under the same path, so the cached
                        // property holds the new element.
                        Object[] newArray = ch.dunes.array.ArrayUtil.addElement(array, change.getVal());        
                        UpdatesGraph.setValue(arrayProperty, this, newArray);
                    }
                    else if (change.getOp() == PropertyChangeOp.remove) {
                        invalidate = true;                        
                        // test if this is a native array like moref[], name[]
                        String changeName = change.getName();
                        if (!changeName.endsWith("]")) {
                            throw new Exception("Target '" + changeName + "' is not an array");
                        }
                        int openingBracket = changeName.lastIndexOf("[");                       
                        String arrayProperty = changeName.substring(0, openingBracket);
                        Object[] array = (Object[]) UpdatesGraph.getValue(arrayProperty, this);                        
                        // Finds the method that reads each element's key; when there is none, an
                        // element can only be removed by integer position.
                        Method keyMethod = UpdatesGraph.getKeyMethod(array);
                        // ex. moref["VM-0001"] 
                        String arrayIndex = changeName.substring(openingBracket + 1, changeName.length() - 1);
                        // the index is either a quoted key or an integer position
                        Object searchKey;
                        // A quoted index names a key: for moref["VM-0001"] the substring drops the
                        // bracket and quote on each side, so searchKey is VM-0001. Any other index
                        // is parsed as an int, and a non-numeric one throws NumberFormatException,
                        // which aborts the update.
                        if (arrayIndex.startsWith("\"")) {
                            searchKey = changeName.substring(openingBracket + 2, changeName.length() - 2);
                        } else {
                            searchKey = Integer.parseInt(arrayIndex);
                        }                        
                        if (keyMethod != null) {
                            int index = -1;
                            for (int i=0;i<array.length;i++) {
                                // Each element's key is read by reflection. A
                                // ManagedObjectReference key is reduced to its value string so it
                                // can be compared with the quoted key text.
                                Object key = keyMethod.invoke(array[i], (Object[])null);
                                if (key instanceof ManagedObjectReference) {
                                    key = ((ManagedObjectReference)key).get_value();
                                }
                                if (key.equals(searchKey)) {
                                    index = i;
                                    break;
                                }           
                            }
                            if (index != -1) {
                                Object[] newArray = ch.dunes.array.ArrayUtil.removeElementAt(array, index);
                                UpdatesGraph.setValue(arrayProperty, this, newArray);
                            } else {
                                // A key that matches no element aborts the update, and the content
                                // is then reloaded in full.
                                throw new Exception("Unable to find the key '"+searchKey+"' on '" + array + "'");
                            }        
                        } else {
                            // With no key method, the index must be a position; for example
                            // name[2] removes the third element.
                            if (searchKey instanceof Integer) {
                                Object[] newArray = ch.dunes.array.ArrayUtil.removeElementAt(array, (Integer)searchKey);
                                UpdatesGraph.setValue(arrayProperty, this, newArray);
                            } else {
                                throw new Exception("Cannot find a 'key' method on '" + array + "'");
                            }
                        }   
                    } else {
                        // An unknown operation is only logged and does not count as a failure.
                        log.warn("processObjectUpdate() ["+ getDisplayTag() + "] --> Unsupported operation : '" + change.getOp() + "'");
                    }
                } catch (UpdatesException e) {
                    // Both failure branches stop at the current change and skip the rest of the
                    // set, because the reload below replaces the whole content.
                    log.debug("processObjectUpdate() ["+ getDisplayTag() + "] --> '" + change.getOp() + "' : '" + change.getName() + "' --> '" + change.getVal() + "', updates exception '" + e.getClass().getSimpleName() + "' reason '" + e.getMessage() + "'");
                    successful = false;
                    break;
                } catch (Exception e) {
                    log.debug("processObjectUpdate() ["+ getDisplayTag() + "] --> '" + change.getOp() + "' : '" + change.getName() + "' --> '" + change.getVal() + "'", e);
                    successful = false;
                    break;
                }
            }
        } else {
            log.debug("processObjectUpdate() ["+ getDisplayTag() + "] --> No changes received");        
        }
        
        if (!successful) {
            log.debug("processObjectUpdate() ["+ getDisplayTag() + "] --> An error occured while processing changes, reload all the content");
            try {
                // A null property list makes the static loadContent fetch every property currently
                // registered for this reference.
                loadContent(null);
            } catch (ObjectNotFoundException e) {
                // An object that no longer exists is only logged; the method still returns true.
                log.error("processObjectUpdate() --> The ManagedObject '" + e.getExternalId() +  "' no longer exists or has never existed");
            }
            invalidate = true;
        }
        return invalidate;    
    }    
    
    /**
     * Process the objectContent following the client property filter
     */
    public synchronized void processObjectContent(ObjectContent objectContent) {
        // A null property set leaves the cache untouched. Each property is stored under its name,
        // and the first one that fails stops the loop, so the properties after it are not stored.
        if (objectContent.getPropSet() != null) {
            log.debug("processObjectContent() ["+ getDisplayTag() + "] --> Processing " + objectContent.getPropSet().length  + " properties");
            for (DynamicProperty property : objectContent.getPropSet()) {
                log.trace("processObjectContent() --> '" +  property.getName() + "' --> '" + property.getVal() + "'");
                try {
                    setPropertyContent(property.getName(), property.getVal());
                } catch (Exception e) {
                    log.error("processObjectContent() ["+ getDisplayTag() + "] --> '" + property.getName() + "' --> '" + property.getVal() + "'", e);
                    break;
                }
            }
        }
    }

	/**
	 * Builds a plugin trigger tied to this object's SDK type and external id, with the filter and
	 * condition as properties. filterToSync is added only when it is neither null nor empty.
	 */
	public PluginTrigger createTrigger(long timeout, String filter, String condition, String filterToSync) {
        PluginTrigger trigger = new PluginTrigger();
		trigger.setModuleName(getVimHost().getPluginName());
        trigger.setTimeout(timeout);
        trigger.setSdkType(getVimType());
        trigger.setSdkId(getExternalId());
        Properties properties = new Properties();
        properties.setProperty("filter", filter);
        properties.setProperty("condition", condition);
        if ((filterToSync != null) && (!filterToSync.equals(""))) {
            properties.setProperty("filterToSync", filterToSync);
        }
        trigger.setProperties(properties);
        return trigger;
	}
	
    /**
     * On the first call after construction or invalidation, registers the initial properties plus
     * the new one in a single request; later calls register only the new property.
     * registerPropertyFilters only logs failures, so the final isPropertyRegistered check is what
     * turns a name that did not register into NoSuchPropertyException.
     */
    protected void addNewPropertyFilter(String newProperty) throws NoSuchPropertyException {                 
        // Build a new request containing old properties
        List<String> newPropertyFilters = null;
        if (initialUpdate) {
            // Initial properties are looked up by the simple class name, for example VimDatastore.
            newPropertyFilters = InitialPropertiesFactory.getSharedInstance().getInitialProperties(this.getClass().getSimpleName());            
            if ((newPropertyFilters != null) && (newPropertyFilters.size() > 0)) {
                if (!newPropertyFilters.contains(newProperty)) {
                    newPropertyFilters.add(newProperty);                    
                }
            } else {
                newPropertyFilters = new Vector<String>();
                newPropertyFilters.add(newProperty);                    
            }
            registerPropertyFilters(newPropertyFilters);             
        } else {
            // Register only the new property
            newPropertyFilters = new Vector<String>();
            newPropertyFilters.add(newProperty);                    
            registerPropertyFilters(newPropertyFilters);         
        }          
        // Cleared even when registration failed, so every later call registers only its single new
        // property.
        initialUpdate = false;

        if (!getFactory().getFiltersManager().isPropertyRegistered(getReference(), newProperty)) {
            throw new NoSuchPropertyException(newProperty);
        }
    }

    /**
     * Retrieves the properties of one reference with a single retrieveProperties call. A null
     * properties array means every property the filters manager has registered for that reference.
     */
    public static ObjectContent[] loadContent(IVimObjectFactory factory, ManagedObjectReference managedObjectRef, String[] properties) throws VimFault, RuntimeFault, AxisFault {
        if (properties == null) {
            List<String> listProperties = factory.getFiltersManager().getAllProperties(managedObjectRef);
            properties = listProperties.toArray(new String[listProperties.size()]);
        }
        List<ManagedObjectReference> references = new Vector<ManagedObjectReference>();
        references.add(managedObjectRef);            
        PropertyFilterSpec propertyFilterSpec = factory.getFiltersManager().getPropertyFilterSpec(managedObjectRef.getType(), references, properties);            
        return factory.getPropertyCollector().retrieveProperties(new PropertyFilterSpec[]{propertyFilterSpec});
    }
    
    /**
     * Fills this object's cache from a fresh retrieval. ManagedObjectNotFound becomes
     * ObjectNotFoundException; any other failure is only logged, so the cache keeps only what was
     * stored before it.
     */
    public void loadContent(String[] properties) throws ObjectNotFoundException {
        try {
            ObjectContent [] objectContents = loadContent(getFactory(), getReference(), properties);
            // Feed the object cache
            for (ObjectContent objectContent : objectContents) {
                // A result for another reference is skipped, so this cache is never filled with
                // another object's properties.
                if (objectContent.getObj().equals(getReference())) {
                    processObjectContent(objectContent);
                } else {
                    log.warn("loadContent() ["+ getDisplayTag() + "] --> Ask for reloading content of another VimContentManagedObject... ignore it");
                }
            }
        } catch (ManagedObjectNotFound e) {
            throw new ObjectNotFoundException(this.getExternalId());                    
        } catch (Exception e) {
            log.error("loadContent() ["+ getDisplayTag() + "] --> ", e);
        }
    }
    
    protected Object getPropertyContent(String name) throws NotRegisteredException, NoSuchPropertyException, TimeoutException {
        // A ghost or unregistered object throws NotRegisteredException, which getProperty takes as
        // the signal to ask the real object instead.
        if (!isRegistered() || isGhost()) { throw new NotRegisteredException(); }
        if (name == null) { throw new NoSuchPropertyException("null"); }
        
        String methodName = "getPropertyContent";
        CallTracer.CallWatcher callWatcher = null;
        // register the property if needed and wait for the update thread to fetch it
        synchronized (getFactory().getUpdateLocker()) {
            if (!getFactory().getFiltersManager().isPropertyRegistered(getReference(), name)) {
                addNewPropertyFilter(name);
                // The call watcher starts only when this call registered a new property, and each
                // exit below ends it if it was started.
                callWatcher = getFactory().markCallStart(methodName);
                try {
                    getFactory().checkForUpdates();          
                } catch (InterruptedException e) {
                    log.error(methodName + "() ["+ this + "] --> UpdateThread takes more than " + VimSession.waitUpdatesTimeout + " to run");
                    callWatcher.end();
                    throw new TimeoutException(name);
                }
            }
        }
        // Fast path: the value is already cached, either from an earlier fetch or from the update
        // run just above.
        if (containsKeyContent(name)) {
            if (callWatcher != null) { callWatcher.end(); }
            return getObjectContent(name);
        }
        
        // Polls until the value is cached: each pass checks the elapsed time, then the
        // registration state, then asks the factory for another update. For example, with a
        // timeout of 5000 the loop gives up on the first pass that starts 5000 ms or more after
        // startTime.
        long startTime = new Date().getTime();
        int iterations = 0;
        boolean timedOut = false;
        do {
            if ((new Date().getTime() - startTime) >=  VimSession.waitUpdatesTimeout) {
                log.error(methodName + "() ["+ getDisplayTag() + "] --> Unable to find property '" + name + "' before the UpdateThread timeout '" + VimSession.waitUpdatesTimeout + "' millis");
                timedOut = true;
                break;
            }
            // the object may have been unregistered while waiting
            if (!isRegistered() || (isGhost()) ) {
                if (callWatcher != null) { callWatcher.end(); }
                throw new NotRegisteredException();
            }
            try {
                iterations++;
                log.debug(methodName + "() [" + getDisplayTag() + "] --> The property '" + name + "' is registered but not already set in the cache, waiting for UpdateThread, nb iterations '" + iterations + "'");
                getFactory().checkForUpdates();
            } catch (InterruptedException e) {
                log.error(methodName + "() ["+ getDisplayTag() + "] --> Unable to find property '" + name + "' before the UpdateThread timeout '" + VimSession.waitUpdatesTimeout + "' millis");
                timedOut = true;
                break;
            }
        } while (!containsKeyContent(name));        
        if (!timedOut) {
            if (callWatcher != null) { callWatcher.end(); }
            return getObjectContent(name);
        }
        if (callWatcher != null) { callWatcher.end(); }
        // Statistics are dumped only when debug logging is enabled, just before the timeout is
        // thrown.
        if (log.isDebugEnabled()) { getFactory().dumpStatistics(false); }
        throw new TimeoutException(name);
    }
    
    protected synchronized void setPropertyContent(String name, Object value) throws NotRegisteredException {            
        // Only first-level names are cached. A dotted path such as summary.name is logged with a
        // stack trace and dropped, so a nested value reaches the cache only as part of its
        // top-level property.
        if (!name.contains(".")) {
            putObjectContent(name, value);
        } else {
            log.error("setPropertyContent() ["+ getDisplayTag() + "] --> '" + name + "' is not a 1st level property", new Exception());
        }
    }
    
    /**
     * Returns the property value, converted to a managed object when possible.
     * A ghost object delegates to the real object held by the factory.
     */
    Object getProperty(String property) {        
        try {
            Object value = getPropertyContent(property);
            if (value != null) {
                // A non-null value goes through the factory's convertToManagedObject; a null value
                // is returned as null.
                return getFactory().convertToManagedObject(value);
            } else {
                log.trace("getProperty() [" + getDisplayTag() + "] --> Property '" + property + "' is null");
                return null;
            }
        } catch (NotRegisteredException e) {
            try {
                log.debug("getProperty() ["+ getDisplayTag() + "] --> VimContentManagedObject is a ghost object");                
                // The real object is fetched or created by type and id, and its own getProperty
                // does the lookup. Any failure here gives null.
                VimContentManagedObject realObject = (VimContentManagedObject) getFactory().getOrCreateVimObject(getVimType(), getId(), null, true);
                if (realObject != null) {                    
                    return realObject.getProperty(property);
                } else {
                    log.debug("getProperty() ["+ getDisplayTag() + "] --> Unable to get from vcenter the real object corresponding to this ghost");
                    return null;
                }
            } catch (Exception e1) {
               log.error("getProperty() ["+ getDisplayTag() + "] --> Unable to get property '" + property + "' from this ghost object, does this object still exist in vcenter ?");
               return null; 
            }            
        } catch (NoSuchPropertyException e) {
            // A missing property name and a timeout are both logged and turned into null, so
            // callers cannot tell them apart from a property whose value is null.
            log.error("getProperty() ["+ getDisplayTag() + "] --> Property '" + e.getPropertyName() + "' does not exist", e);
            return null;
        } catch (TimeoutException e) {
            log.error("getProperty() ["+ getDisplayTag() + "] --> Timeout, unable to get property '" + e.getPropertyName() + "'", e);
            return null;
        }
    }
    
    @Override
    public void register(IObjectFactory factory) throws AlreadyRegisteredException {
        // Adds nothing to the superclass registration; property filters are registered later, one
        // at a time, by getPropertyContent.
        super.register(factory);
    }
    
    @Override
    public void unregister() throws NotRegisteredException {
        // Errors while removing filters are only logged, so the superclass unregistration still
        // runs.
        try {
            getFactory().getFiltersManager().unregisterProperties(getReference());
        } catch (Exception e) {
            log.error("unregister() ["+ getDisplayTag() + "] --> ", e);
        }
        super.unregister();
    }
    
    @Override
    public void invalidate() {
        // Drops the filters and the cached values and resets initialUpdate, so the next property
        // access registers the initial list again and fetches fresh values.
        try {
            getFactory().getFiltersManager().unregisterProperties(getReference());
        } catch (Exception e) {
            log.error("invalidate() ["+ getDisplayTag() + "] --> ", e);
        }
        clearObjectContent();
        initialUpdate = true;
        super.invalidate();
    }
    
    public synchronized void registerPropertyFilters(List<String> properties) {
        // Failures are logged and not thrown; callers find out only by checking
        // isPropertyRegistered afterwards, as addNewPropertyFilter does.
        try {
            getFactory().getFiltersManager().registerProperties(getReference(), properties);
            log.debug("registerPropertyFilter() ["+ getDisplayTag() + "] --> Added property's filters '" + properties + "'");
        } catch (Exception e) {
            log.error("registerPropertyFilter() ["+ getDisplayTag() + "] --> While adding property's filters '" + properties + "'", e);
        }
        
    }
    
    /**
     * Return a string formated for displaying
     */
    protected String getDisplayTag() {
        return getFactory() + ", " + this;
    }
    
    @Override
    public String toString() {
        // Reads the name from the cache only, so building a log tag never starts a property fetch
        // or a wait.
        try {
            String name = (String) getObjectContent("name");
            if (name != null) {
                String limitedName;
                // Names longer than 30 characters are cut to their first 27 characters plus '...',
                // 30 characters in all; a 40-character name shows only its first 27.
                if (name.length() > 30) {
                    limitedName = name.substring(0, 27) + "...";
                } else {
                    limitedName = name;
                }                
                return super.toString() + "'" + limitedName + "'";
            }
        } catch (Exception e) {
            // cannot get name so return the standard tag
        }
        // Used when no name is cached or reading it failed.
        return super.toString();
    }
}
