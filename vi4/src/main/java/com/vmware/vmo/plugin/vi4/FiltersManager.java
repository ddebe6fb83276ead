package com.vmware.vmo.plugin.vi4;

import com.vmware.vim.vi4.InvalidProperty;
import com.vmware.vim.vi4.ManagedObjectNotFound;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.ObjectSpec;
import com.vmware.vim.vi4.PropertyFilterSpec;
import com.vmware.vim.vi4.PropertySpec;
import com.vmware.vmo.plugin.vi4.model.IVimObjectFactory;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks one PropertyFilterSpec per server-side property filter, keyed by the filter reference.
 * This lets registration checks and removals be answered locally without a server round trip.
 */
public class FiltersManager  {
	protected Logger log = LoggerFactory.getLogger(getClass());
	
	protected IVimObjectFactory factory;
	/**
	 * Passed to every createFilter call. It stays true unless the system property below overrides
	 * it.
	 */
	protected boolean partialUpdates = true;
	
	/** The property filters that we use */
	protected Hashtable<ManagedObjectReference,PropertyFilterSpec> propertyFilterSpecs = new Hashtable<ManagedObjectReference,PropertyFilterSpec>();
	
	public FiltersManager(IVimObjectFactory factory) {
		this.factory = factory;
		
		// Looking if a VM option change our default behavior
		String partialUpdatesString = System.getProperty("com.vmware.vmo.plugin.vi4.partialUpdates");
		// A missing or empty value keeps the default. Any other text goes through
		// Boolean.parseBoolean, so only "true" in any case enables it; for example "yes" gives
		// false.
		if (partialUpdatesString!=null && !partialUpdatesString.equals("")) {	
			partialUpdates = Boolean.parseBoolean(partialUpdatesString);
			log.info("Partial updates set to '"+partialUpdates+"'");
		}
	}

	/**
	 * Builds one PropertySpec for vimType holding only the named properties (setAll is false),
	 * plus one ObjectSpec per reference in list order. Every reference is taken to be of vimType.
	 */
	public PropertyFilterSpec getPropertyFilterSpec(String vimType,List<ManagedObjectReference> references,String[] properties) {

		PropertySpec[] propertySpecs = new PropertySpec[1];
		propertySpecs[0] = new PropertySpec();
		propertySpecs[0].setType(vimType);
		propertySpecs[0].setAll(false);
 		propertySpecs[0].setPathSet(properties);

		// Now create Object Spec
		ObjectSpec[] objectSpecs = new ObjectSpec[references.size()];
		for (int i=0;i<references.size();i++) {
			objectSpecs[i]=new ObjectSpec();
			objectSpecs[i].setObj(references.get(i));
		}
		
		// Create PropertyFilterSpec using the PropertySpec and ObjectPec
		// created above.
		PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
		propertyFilterSpec.setObjectSet(objectSpecs);
		propertyFilterSpec.setPropSet(propertySpecs);
		return propertyFilterSpec;
	}

	/**
	 * Returns the type shared by all given ManagedObjects
	 * @throws FiltersException if the ManagedObjects have different types
	 */
	protected String getCommonType(List<ManagedObjectReference> vimManagedObjectRefs) throws FiltersException {
		
		// An empty list gives null. Otherwise the first reference's type becomes the type every
		// other reference must match.
		String type = null;
		for (ManagedObjectReference managedObjectRef : vimManagedObjectRefs) {
			if (type == null)
				type = managedObjectRef.getType();
			else {
				if (!type.equals(managedObjectRef.getType()))
					throw new FiltersException("getCommonType() --> Trying to get the common type with ManagedObjects of different types '"+vimManagedObjectRefs +"'");					
			}
		}
		return type;
	}
	
	/**
	 * Create a property filter for the given ManagedObjects and properties.
	 * Returns the filter reference, or null if no filter could be created
	 */
	protected synchronized ManagedObjectReference createPropertyFilter(List<ManagedObjectReference> originalVimManagedObjectRefs,
			List<String> originalProperties) {
		log.debug("createPropertyFilter() ["+getTag()+"] --> Trying to add property's filters '"+originalProperties+"' for managed object reference(s) '"+originalVimManagedObjectRefs +"'");			

		// Copies are taken so the retry loop can drop rejected objects and properties without
		// changing the caller's lists.
		Vector<ManagedObjectReference> vimManagedObjectRefs = new Vector<ManagedObjectReference>(originalVimManagedObjectRefs);
		Vector<String> properties = new Vector<String>(originalProperties);
		
		// Some error happened on one of the ManagedObject the server
		// now tries to remove the erroneous one. We keep on trying to
		// create the filter with the remaining object to retrieve the
		// remaining possible properties
		
		while(true) {
			// A ManagedObjectNotFound or InvalidProperty drops the named object or property and
			// loops again. Any other failure, including a null filter reference, returns null.
			try {
				// Reached on the first pass for empty input, or once every object or property has
				// been rejected.
				if (vimManagedObjectRefs.size() <= 0 || properties.size() <= 0 ) {
					log.warn("createPropertyFilter() --> Empty filter, aborting");
					return null;
				}
					
				// Get the common type for all ManagedObjects
				String commonType = getCommonType(vimManagedObjectRefs);
		
				// Create the new PropertyFilterSpec
				PropertyFilterSpec propertyFilterSpec = getPropertyFilterSpec(commonType,vimManagedObjectRefs,properties.toArray(new String[properties.size()]));
			
				ManagedObjectReference ref = factory.createFilter(factory.getPropertyCollector(),propertyFilterSpec,partialUpdates);
				
				if (ref != null) {
					// Only filters the server accepted are recorded, so the lookup methods below
					// see them.
					propertyFilterSpecs.put(ref,propertyFilterSpec);
					log.info("createPropertyFilter() ["+getTag()+"] --> Added property's filters '"+properties+"' for managed object reference(s) '"+vimManagedObjectRefs +"'");
					return ref;
				} else 
					throw new Exception("Unable to create the filter");
				
			} catch (ManagedObjectNotFound e) {
				ManagedObjectReference invalidManagedObjectRef = e.getObj();
				String objectTag = invalidManagedObjectRef.getType()+"<"+invalidManagedObjectRef.get_value()+">";
				log.warn("createPropertyFilter() --> ["+getTag()+"] --> ManagedObject '"+objectTag+"' was not found by VirtualCenter");
				// Removal uses equals against the reference carried by the fault. The loop then
				// retries with the remaining objects.
				vimManagedObjectRefs.remove(invalidManagedObjectRef);

			} catch (InvalidProperty e) {
				String propertyName = e.getName();
				log.warn("createPropertyFilter() --> ["+getTag()+"] --> Property name '"+propertyName+"' was not found by VirtualCenter");
				// Dropped for every object in this filter, since one spec carries a single
				// property list.
				properties.remove(propertyName);
				
			} catch (Exception e) {
				log.warn("createPropertyFilter() --> Unable to create the filter",e);
				return null;
			}
		}
	}

	/**
	 * Destroy a property filter and forget its PropertyFilterSpec
	 * @param propertyFilter
	 */
	protected synchronized void destroyPropertyFilter(ManagedObjectReference propertyFilter) {
		// The spec is forgotten in the finally block even when the server call fails. A filter
		// that could not be destroyed is therefore never retried by the unregister methods.
		try {
			factory.destroyPropertyFilter(propertyFilter);
			String objectTag = propertyFilter.getType()+"<"+propertyFilter.get_value()+">";
			log.info("destroyPropertyFilter() ["+getTag()+"] --> Filter '"+objectTag+"' destroyed");
		} catch (Exception e) {
			String objectTag = propertyFilter.getType()+"<"+propertyFilter.get_value()+">";
			log.error("destroyPropertyFilter() ["+getTag()+"] --> Unable to destroy the filter '"+objectTag+"'");
		} finally {
			// This way if an exception occur is removed anyway
			propertyFilterSpecs.remove(propertyFilter);
		}
	}

	/**
	 * Retrieve the registered properties for a ManagedObject
	 * @param vimManagedObjectRef
	 * @return
	 */
	protected synchronized List<String> getExistingProperties(ManagedObjectReference vimManagedObjectRef) {
		// Duplicates are kept: a property present in two filters for this object appears twice,
		// which searchForDuplicatePropertyFilters relies on. On error, whatever was gathered so
		// far is returned.
		List<String> properties = new Vector<String>();
		try {
			for (PropertyFilterSpec propertyFilterSpec : propertyFilterSpecs.values()) {
				for (ObjectSpec objectSpec : propertyFilterSpec.getObjectSet()) {
					if (objectSpec.getObj().equals(vimManagedObjectRef)) {
						for (PropertySpec propertySpec : propertyFilterSpec.getPropSet()) {
							for (String path : propertySpec.getPathSet()) {
								properties.add(path);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("getExistingProperties() ["+getTag()+"] --> ",e);
		}
		return properties;
	}
	
	/**
	 * This list of VIM ManagedObject references and check which one is already registered
	 * For the ones registered, create a new filter with the properties not yet registered
	 * For the unregistered ones, create a new PropertyFilterSpec for all of them and 
	 * batch like that the filter creation
	 * @param vimManagedObjectRefs
	 * @param properties
	 * @return
	 */
	public synchronized boolean registerProperties(List<ManagedObjectReference> vimManagedObjectRefs,
			List<String> properties) {
		
		// Checked before vimManagedObjectRefs is read, so a null object list with no properties
		// also returns false.
		if (properties == null || properties.size() == 0) {
			log.debug("registerProperties() --> Property list is null or empty, aborting");
			return false;
		}
		try {
			boolean needUpdates = false;
		
			List<ManagedObjectReference> newVimManagedObjects = new Vector<ManagedObjectReference>();
			List<ManagedObjectReference> registeredVimManagedObjects = new Vector<ManagedObjectReference>();
			
			// Objects are split by whether any existing filter already covers them. New ones share
			// one batched filter with all properties; known ones get a per-object filter with only
			// the missing properties.
			for (ManagedObjectReference vimManagedObjectRef : vimManagedObjectRefs) {
				if (isObjectRegistered(vimManagedObjectRef))
					registeredVimManagedObjects.add(vimManagedObjectRef);
				else
					newVimManagedObjects.add(vimManagedObjectRef);
			}
			
			// First create the new filters
			if (newVimManagedObjects.size() > 0)
				if (createPropertyFilter(newVimManagedObjects,properties)!=null)
					needUpdates = true;
			
			// Now register the new properties filters on the already registered ManagedObjects
			if (registeredVimManagedObjects.size() > 0) {
				for (ManagedObjectReference vimManagedObjectRef : registeredVimManagedObjects) {
					// A fresh copy each iteration, since removeAll would otherwise alter the
					// caller's list.
					List<String> propertiesToAddForRegisteredObject = new Vector<String>(properties);
					// First we compute the new properties for this object
					List<String> existingProperties = getExistingProperties(vimManagedObjectRef);
					// removeAll drops every occurrence. For example, requested [name, config] with
					// existing [name] leaves [config].
					propertiesToAddForRegisteredObject.removeAll(existingProperties);
					// Then we add the new list to add to the filters
					if (propertiesToAddForRegisteredObject.size()>0)
						if (createPropertyFilter(Arrays.asList(vimManagedObjectRef),propertiesToAddForRegisteredObject) != null)
							needUpdates = true;
				}
			}

			// Diagnostic only; its result is ignored.
			if (log.isDebugEnabled())
				searchForDuplicatePropertyFilters(vimManagedObjectRefs);
			
			// True if at least one filter was created.
			return needUpdates;
		} catch (Exception e) {
			log.error("registerProperties() ["+getTag()+"] --> While adding property's filters '"+properties+"'",e);
			return false;
		}
	}
	
	/**
	 * Single-object form; wraps the reference in a one-element list.
	 */
	public boolean registerProperties(ManagedObjectReference vimManagedObjectRef, List<String> properties) {
		List<ManagedObjectReference> vimManagedObjectRefs = new Vector<ManagedObjectReference>();
		vimManagedObjectRefs.add(vimManagedObjectRef);
		return registerProperties(vimManagedObjectRefs,properties);
	}

	/**
	 * Linear scan over every ObjectSpec of every filter. Exceptions are logged and read as not
	 * registered.
	 */
	public synchronized boolean isObjectRegistered(ManagedObjectReference vimManagedObjectRef) {
		try {
			for (PropertyFilterSpec propertyFilterSpec : propertyFilterSpecs.values()) {
				for (ObjectSpec objectSpec : propertyFilterSpec.getObjectSet()) {
					if (objectSpec.getObj().equals(vimManagedObjectRef))
						return true;
				}
			}
			return false;
		} catch (Exception e) {
			log.error("isObjectRegistered() ["+getTag()+"] --> ",e);
			return false;
		}
	}

	public synchronized boolean isPropertyRegistered(ManagedObjectReference vimManagedObjectRef, String propertyName) {
		try {
			for (PropertyFilterSpec propertyFilterSpec : propertyFilterSpecs.values()) {
				for (ObjectSpec objectSpec : propertyFilterSpec.getObjectSet()) {
					if (objectSpec.getObj().equals(vimManagedObjectRef)) {
						for (PropertySpec propertySpec : propertyFilterSpec.getPropSet()) {
							for (String path : propertySpec.getPathSet()) {
								if (path.equals(propertyName))
									return true;
							}
						}
					}
				}
			}
			return false;
		} catch (Exception e) {
			log.error("isPropertyRegistered() ["+getTag()+"] --> ",e);
			return false;
		}
	}
	
	/**
	 * Same result as getExistingProperties, including duplicates across filters.
	 */
	public synchronized List<String> getAllProperties(ManagedObjectReference vimManagedObjectRef) {
		List<String> properties = new Vector<String>();
		try {
			for (PropertyFilterSpec propertyFilterSpec : propertyFilterSpecs.values()) {
				for (ObjectSpec objectSpec : propertyFilterSpec.getObjectSet()) {
					if (objectSpec.getObj().equals(vimManagedObjectRef)) {
						for (PropertySpec propertySpec : propertyFilterSpec.getPropSet()) {
							for (String path : propertySpec.getPathSet()) {
								properties.add(path);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("getAllProperties() ["+getTag()+"] --> ",e);
		}
		return properties;
	}

	/**
	 * Format in a single line the list of ManagedObjects and properties
	 * for a given PropertySpecFilter object
	 * @param propertyFilterSpec
	 * @return
	 */
	protected String getPropertyFilterSpecTag(PropertyFilterSpec propertyFilterSpec) {
		// Output has the form Type<value>{prop,prop,},... with trailing commas kept.
		StringBuffer tagBuffer = new StringBuffer();
		
		for (ObjectSpec objectSpec : propertyFilterSpec.getObjectSet()) {
			String objectTag = objectSpec.getObj().getType()+"<"+objectSpec.getObj().get_value()+">";
			tagBuffer.append(objectTag);
			tagBuffer.append("{");
			for (PropertySpec propertySpec : propertyFilterSpec.getPropSet()) {
				for (String path : propertySpec.getPathSet()) {
					tagBuffer.append(path+",");
				}
			}
			tagBuffer.append("},");
		}
		return tagBuffer.toString();
	}
	
	/**
	 * A simple log function wrapper. Display a warning if any properties
	 * was already added on the same ManagedObject
	 * @return
	 */
	protected boolean searchForDuplicatePropertyFilters(List<ManagedObjectReference> vimManagedObjectRefs) {
		try {
			for (ManagedObjectReference managedObjectReference : vimManagedObjectRefs) {
				List<String> checkedProperties = getExistingProperties(managedObjectReference);
				// Pairwise comparison over each object's list. It stops at the first duplicate
				// found across all given objects.
				for (int i=0;i<checkedProperties.size();i++ ) {
					for (int j=0;j<checkedProperties.size();j++) {
						if (i!=j) {
							if (checkedProperties.get(i).equals(checkedProperties.get(j))) {
								log.warn("searchForDuplicatePropertyFilters() --> Duplicate property '"+checkedProperties.get(i)+"' on object '"+managedObjectReference+"'");
								return true;
							}
						}
					}	
				}
			}
			return false;
			
		} catch (Exception e) {
			log.error("searchForDuplicatePropertyFilters() ["+getTag()+"] --> ",e);	
			return false;
		}
	}
	
	/**
	 * Remove all properties for all objects
	 */
	public synchronized void unregisterPropertiesForAllObjects() {
		try {
			log.debug("unregisterPropertiesForAllObjects() ["+getTag()+"]");

			// Keys are copied first because destroyPropertyFilter removes entries from
			// propertyFilterSpecs.
			List<ManagedObjectReference> propertyFiltersToDelete = new Vector<ManagedObjectReference>();
			propertyFiltersToDelete.addAll(propertyFilterSpecs.keySet());
			for (ManagedObjectReference propertyFilterRef : propertyFiltersToDelete) 
				destroyPropertyFilter(propertyFilterRef);

		} catch (Exception e) {
			log.error("unregisterPropertiesForAllObjects() ["+getTag()+"] --> ",e);
		}
	}
	
	/**
	 * After we finally disconnect from the remote server all created filters
	 * are automatically destroyed. So we don't need need to actually destroy filters
	 * just clear the filters list 
	 */
	public synchronized void clearAllFilters() {
		// Local bookkeeping only; no server call is made.
		propertyFilterSpecs.clear();
	}
	
	/**
	 * Remove previously registered properties for a given ManagedObject.
	 * If a PropertyFilterSpec has more than 1 ManagedObject we recompute
	 * a PropertyFilterSpec for all remaining ManagedObjects with unregistered
	 * ObjectSpec as we can'r remove ObjectSpec from a PropertyFilterSpec
	 * @param vimManagedObjectRef
	 */
	public synchronized void unregisterProperties(ManagedObjectReference vimManagedObjectRef) {
		try {
			log.debug("unregisterProperties() ["+getTag()+"] --> ManagedObjectRef '"+vimManagedObjectRef+"'");
			
			List<PropertyFilterSpec> propertyFiltersToRecreate = new Vector<PropertyFilterSpec>();
			List<ManagedObjectReference> propertyFiltersToDelete = new Vector<ManagedObjectReference>();
			
			// Search for filters to destroy and filters to re-create
			for (ManagedObjectReference propertyFilterRef : propertyFilterSpecs.keySet()) {
				PropertyFilterSpec propertyFilterSpec = propertyFilterSpecs.get(propertyFilterRef);
				ObjectSpec[] objectSpecs = propertyFilterSpec.getObjectSet();
				
				boolean deleteThisFilter = false;
				for (ObjectSpec objectSpec:objectSpecs) {
					if (objectSpec.getObj().equals(vimManagedObjectRef)) {    
						propertyFiltersToDelete.add(propertyFilterRef);
						deleteThisFilter = true;
						break;
					}
				}
						
				if (deleteThisFilter) {
					List<ManagedObjectReference> vimManagedObjectRefs = new Vector<ManagedObjectReference>();
					
					// Get the attached properties, no way to work with the propSet object
					// so we get the PathSet of the first PropertySpec obecjt we found
					List<String> properties = Arrays.asList(propertyFilterSpec.getPropSet(0).getPathSet());
					
					// Get all ManagedObjectReference w/o the one we want to remove
					for (ObjectSpec objectSpec:objectSpecs) {
						// If this was the filter's only object, nothing is re-created and the
						// filter is simply destroyed.
						if (!objectSpec.getObj().equals(vimManagedObjectRef)) 
							vimManagedObjectRefs.add(objectSpec.getObj());
					}
					
					// We have ManagedObjectReference on which we need to re-create a filter
					if (vimManagedObjectRefs.size()>0) {
						// Get the common type for all ManagedObjects
						String commonType = getCommonType(vimManagedObjectRefs);
						propertyFiltersToRecreate.add(getPropertyFilterSpec(commonType,vimManagedObjectRefs,properties.toArray(new String[properties.size()])));
					}
				}
			}
			
			// Destroy the filters with no reference
			for (ManagedObjectReference propertyFilterToDelete : propertyFiltersToDelete) 
				destroyPropertyFilter(propertyFilterToDelete);
		
			// Recreate the filters with references
			for (PropertyFilterSpec propertyFilterToRecreate : propertyFiltersToRecreate) {
				// We don't want to fail to many exception on non-critical operations
				// so we only display a warning

				try {
					// Override the destroyed filter
					ManagedObjectReference ref = factory.createFilter(factory.getPropertyCollector(),propertyFilterToRecreate,partialUpdates);
					// Re-creation runs after all destroys. On failure only a warning is logged,
					// and the remaining objects stay without these properties.
					propertyFilterSpecs.put(ref,propertyFilterToRecreate);
				} catch (Exception e) {
					log.warn("unregisterProperties() ["+getTag()+"] --> Unable to re-create a filter '"+getPropertyFilterSpecTag(propertyFilterToRecreate)+"'");
				}
			}			

		} catch (Exception e) {
			log.error("unregisterProperties() ["+getTag()+"] --> ",e);
		}
		// Runs even when the removal above failed.
		if (log.isDebugEnabled())
			searchForDuplicatePropertyFilters(Arrays.asList(vimManagedObjectRef));
	}

	protected String getTag() {
		// Log prefix made of the factory's string form and the current filter count.
		return this.factory+", Nb filters used "+this.propertyFilterSpecs.size();
	}

}
