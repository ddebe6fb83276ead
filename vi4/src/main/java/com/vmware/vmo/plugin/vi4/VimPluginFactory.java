package com.vmware.vmo.plugin.vi4;

import ch.dunes.reflection.Reflector;
import ch.dunes.reflection.ReflectorException;
import ch.dunes.util.EncryptHelper;
import ch.dunes.vso.sdk.api.ErrorLevel;
import ch.dunes.vso.sdk.api.HasChildrenResult;
import ch.dunes.vso.sdk.api.IAop;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.api.PluginExecutionException;
import ch.dunes.vso.sdk.api.QueryResult;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.ObjectUpdate;
import com.vmware.vmo.plugin.vi4.config.LoginPatternFormatter;
import com.vmware.vmo.plugin.vi4.config.xml.EsxHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualCenterHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.model.IModelObject;
import com.vmware.vmo.plugin.vi4.model.IVimObjectFactory;
import com.vmware.vmo.plugin.vi4.model.SdkFinder;
import com.vmware.vmo.plugin.vi4.model.VimFolder;
import com.vmware.vmo.plugin.vi4.model.VimManagedObject;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachine;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachineSnapshot;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point of the plugin. Holds the configured VimHosts and answers the
 * find, relation and query requests of the plugin framework.
 */
public class VimPluginFactory implements IPluginFactory,IVimNotificationHandler,IAop  {
    protected static Logger log = LoggerFactory.getLogger(VimPluginFactory.class);

    protected Hashtable<String,VimHost> vimHosts;
    protected IPluginNotificationHandler pluginNotificationHandler;
    protected VimPluginConfiguration config;
    protected String runtimeUsername;
    protected String runtimePassword;
    protected HashMap<String,Object> reflectorPreCompiledExpressions = new HashMap<String,Object>();

    private static final String rootFolderRelation = "getRootFolder()";

    /**
     * Plugin constructor.
     * @param pluginNotificationHandler pluginNotificationHandler
     */
    public VimPluginFactory(String runtimeUsername, String runtimePassword, VimPluginConfiguration config, IPluginNotificationHandler pluginNotificationHandler) {
        this.pluginNotificationHandler = pluginNotificationHandler;
        this.config = config;
        this.runtimeUsername = runtimeUsername;
        this.runtimePassword = runtimePassword;

        createVimHosts();
    }

    protected void createVimHosts() {
        vimHosts = new Hashtable<String, VimHost>();
        for(VirtualInfrastructureHost host : config.getHosts().getVirtualInfrastructureHost() ) {

            try {
            	if(host.isEnabled())
            	{
                	URL url = new URL(host.getUrl());
                    String username = null;
                    String password = null;
                	
                    if (host instanceof VirtualCenterHost) {
                    	
                    	VirtualCenterHost vcenterHost = (VirtualCenterHost) host;
                    	
                    	if(vcenterHost.getSharedLoginMode() != null) {
                        	VirtualCenterHost.SharedLoginMode sharedLoginMode = vcenterHost.getSharedLoginMode();
    	                	username = sharedLoginMode.getUsername();
    	                	password = EncryptHelper.decrypt(sharedLoginMode.getPassword());
                    	} else {
                            String pattern = vcenterHost.getPattern();
                            username = LoginPatternFormatter.formatLogin(pattern, runtimeUsername);
    	                	password = runtimePassword;
                    	}
                    } else if (host instanceof EsxHost) {
                    	
                    	EsxHost esxHost = (EsxHost) host;
                    	
                    	if(esxHost.getSharedLoginMode() != null) {
                        	EsxHost.SharedLoginMode sharedLoginMode = esxHost.getSharedLoginMode();
                        	username = sharedLoginMode.getUsername();
    	                	password = EncryptHelper.decrypt(sharedLoginMode.getPassword());
                    	} else {
                    		log.error("VimPluginFactory() --> Unsupported configuration (no shared login defined)");
                    	}
                    }
                    	
                    
                	VimSession vimSession = VimSessionManager.getSharedManager().getOrCreateVimSession(url ,username,password,this);
                    VimHost vimHost = new VimHost(url.getHost(),url,vimSession,config.getPluginName());
                    vimSession.setVimHost(vimHost);
                    
                    vimHosts.put(vimHost.getId(), vimHost);
            	}
            } catch(Exception e) {
                log.error("createVimHosts() --> ",e);
            }
        }
        
    }

    /**
     * Retreive all VimHost configured in the plugin
     * @return hashtable of VimHosts
     */
    public Hashtable<String,VimHost> getVimHosts() {
        return vimHosts;
    }

    /**
     * Compile and validate the expression and store it in a cache mechanism.
     * Invalid expressions are cached as null.
     */
    protected Object getReflectorCompiledExpression(String expression) {
        Object compiledExpression;
        if(reflectorPreCompiledExpressions.containsKey(expression))  {
            compiledExpression = reflectorPreCompiledExpressions.get(expression);
        } else {
            try {
                compiledExpression = Reflector.parseExpression(expression);
            } catch(ReflectorException e) {
                compiledExpression = null;
            }
            reflectorPreCompiledExpressions.put(expression, compiledExpression);
        }
        return compiledExpression;
    }


    /**
     * Lookup the item given a platform id within a VimSession.
     *
     * @param sdkType type of SDK
     * @param id platform id for the element
     * @return corresponding element if any, null if not found
     *
     * @see ch.dunes.vso.sdk.api.IPluginFactory#find(java.lang.String, java.lang.String)
     */
    public Object find(String sdkType, String id) {
        if(id==null) {
            log.warn("find() --> id == null");
            return null;
        }
        
        try {
            if(sdkType!=null && sdkType.equals("SdkConnection")) {
                return this.getVimHosts().get(id);
            } else if(EnumerationFinders.types.contains(sdkType)) {
                String javaClass = "com.vmware.vim.vi4."+sdkType;

                Class<?> enumClass = null;

                try {
                    enumClass = Class.forName(javaClass);
                } catch (ClassNotFoundException e) {
                    log.warn("find() --> sdkType '"+sdkType+"' unable to find the Enumeration class '"+javaClass+"'",e);
                    return null;
                }

                Field field;
                try {
                    field = enumClass.getDeclaredField(id);
                } catch(Exception e) {
                    log.warn("find() --> sdkType '"+sdkType+"', id '"+id+"' unable to find the Field '"+id+"'",e);
                    return null;
                }

                return field.get(null);
            } else {
                VimExternalId externalId = VimExternalId.decodeExternalId(id);
                VimHost vimHost = this.getVimHosts().get(externalId.getVimHostId());
                if(vimHost==null) {
                    log.warn("find() --> sdkType '"+sdkType+"', id '"+id+"', VimHost '"+externalId.getVimHostId()+"' does not exist");
                    return null;
                }

                IVimObjectFactory factory = vimHost.getVimFactory();
                return factory.getOrCreateVimObject(VimHost.sdkType2vimType(sdkType),externalId.getManagedObjectId(),externalId.getParameters(),true);
            }
        } catch(Exception e) {
            log.error("find() --> sdkType '"+sdkType+"', id '"+id+"'",e); 
            return null;
        }
    }


    /**
     * Retrieve a list of the elements related to a specified platform id through a given relation.
     * Returns null if the parent or the relation can't be resolved.
     *
     * @param parentType type of SDK
     * @param parentId platform id of the element
     * @param relationName relation to search for
     * @return list of objects if any
     *
     * @see ch.dunes.vso.sdk.api.IPluginFactory#findRelation(java.lang.String, java.lang.String, java.lang.String)
     */
    public List findRelation(String parentType, String parentId, String relationName) {

        if(relationName==null || relationName.equals("")) {
            return null;
        } else if(parentId==null && relationName.equals("getSdkConnections()")) {
            return new Vector(this.getVimHosts().values());
        } else {
        	try {
                VimExternalId parentExternalId = VimExternalId.decodeExternalId(parentId);
                VimHost vimHost = this.getVimHosts().get(parentExternalId.getVimHostId());
                if(vimHost == null) {
                    log.warn("findRelation() --> parentType '"+parentType+"', parentId '"+parentId+"', relationName '"+relationName+"', VimHost '"+parentExternalId.getVimHostId()+"' does not exist");
                    return null;
                }

                IVimObjectFactory factory = vimHost.getVimFactory();
                
                if(parentType.equals("SdkConnection") && relationName.equals(rootFolderRelation)) {
                	return Arrays.asList(factory.getRootFolder());
                }

                VimManagedObject parent = (VimManagedObject) factory.getRegisteredObjectWithId(parentExternalId.getManagedObjectId());

                if(parent == null) {
                    parent = (VimManagedObject) find(parentType,parentId);
                }

                if(parent == null) {
                    return null;
                }

                Object tree = getReflectorCompiledExpression(relationName);
                
                if(tree != null) {
                	Object result = Reflector.invokeExpressionOnTarget(tree, parent);

                	if(result != null) {
                	    
                		if(result instanceof VimManagedObject) {
                			return Arrays.asList(result);
                		} else if(result instanceof List) {
                			return (List)result;
                		} else {
                		    log.error("findRelation() --> parentType '"+parentType+"', parentId '"+parentId+"', relationName '"+relationName+"', Unknown return type '"+result.getClass()+"'");
                		    return null;
                		}
                	} else {
                		return null;                		
                	}
                } else {
                    log.error("findRelation() --> parentType '"+parentType+"', parentId '"+parentId+"', relationName '"+relationName+"', Invalid relation name");
                    return null;
                }
            }
            catch(Exception e) {
            	log.error("findRelation() --> parentType '"+parentType+"', parentId '"+parentId+"', relationName '"+relationName+"'",e);        
            	return null;
            }
        }
    }

    /**
     * Checks to see if the specified relation has child elements or not.
     *
     * @param parentType type of SDK
     * @param parentId parent id to search for
     * @param relationName relation to search for
     *
     * @return HasChildrenResult.Yes if one or more elements are found for the
     *      given relation, HasChildrenResult.No if there aren't any and HasChildrenResult.Unknown
     *      for the root folder of a connection
     *
     * @see ch.dunes.vso.sdk.api.IPluginFactory#hasChildrenInRelation(java.lang.String, java.lang.String, java.lang.String)
     */
    public HasChildrenResult hasChildrenInRelation(String parentType,String parentId, String relationName)  {

        if(relationName==null || relationName.equals("")) {
            return HasChildrenResult.No;
        } else if(parentId==null && relationName.equals("getSdkConnections()")) {
            return getVimHosts().isEmpty()?HasChildrenResult.No:HasChildrenResult.Yes;
        } else {
        	try {
        		
                // Special case
                if(parentType.equals("SdkConnection") && relationName.equals(rootFolderRelation)) {
                	return HasChildrenResult.Unknown;
                }
            
                VimExternalId parentExternalId = VimExternalId.decodeExternalId(parentId);
                VimHost vimHost = this.getVimHosts().get(parentExternalId.getVimHostId());
                if(vimHost == null) {
                    log.warn("hasChildrenInRelation() --> parentType '"+parentType+"', parentId '"+parentId+"', relationName '"+relationName+"', VimHost '"+parentExternalId.getVimHostId()+"' does not exist");
                    return HasChildrenResult.No;
                }

                IVimObjectFactory factory = vimHost.getVimFactory(); 
                VimManagedObject parent = (VimManagedObject) factory.getRegisteredObjectWithId(parentExternalId.getManagedObjectId());

                if(parent == null) {
                    parent = (VimManagedObject) find(parentType,parentId);
                }
                
                if(parent == null) {
                    return HasChildrenResult.No;
                }

                Object tree = getReflectorCompiledExpression(relationName);
                
                if(tree != null) {
                	Object result = Reflector.invokeExpressionOnTarget(tree, parent);
                	if(result != null) {
                		if(result instanceof List) {
                			List list = (List)result;
                			if(list.size() == 0) {
                				return HasChildrenResult.No;
                			}
                		}
                		return HasChildrenResult.Yes;
                	}
                	else {
                		return HasChildrenResult.No;
                	}
                	
                } else {
                    log.error("hasChildrenInRelation() --> parentType '"+parentType+"', parentId '"+parentId+"', relationName '"+relationName+"', Invalid relation name");
                    return HasChildrenResult.No;
                }
            }
            catch(Exception e) {
            	log.error("hasChildrenInRelation() --> parentType '"+parentType+"', parentId '"+parentId+"', relationName '"+relationName+"'",e);
            	return HasChildrenResult.No;
            }
        }
    }

    
    /**
     * Wrapper class to execute the _findAll code on a single thread.
     */
    private static class FindAllThread extends Thread {
        private final IVimObjectFactory vimSession;
        private final String vimType;
        private List<VimManagedObject> result;
        private String[] additionalFilters;

        public FindAllThread(IVimObjectFactory vimSession,String vimType, String[] additionalFilters) {
            this.vimSession = vimSession;
            this.vimType = vimType;
            this.additionalFilters = additionalFilters;
        }
        
        @Override
        public void run() {
            result = vimSession.fetchVimObjectsForType(vimType,additionalFilters);
        }
        
        public List<VimManagedObject> getResult() {
            return result;
        }
    }

    
    /**
     * Internal implementation of the findAll method.
     * It will fetch the object list and call the query.
     */
    protected List<? extends SdkFinder> _findAll(String sdkType, String query, String[] additionalFilters) {
        try {
            if(sdkType.equals("SdkConnection")) {
                return JXPathQueryUtil.applyQuery(new Vector(getVimHosts().values()),query);
            } else if(EnumerationFinders.types.contains(sdkType)) {
                String javaClass = "com.vmware.vim.vi4."+sdkType;

                Class<?> enumClass = null;
                try {
                    enumClass = Class.forName(javaClass);
                } catch (ClassNotFoundException e) {
                    log.error("_findAll() --> sdkType '"+sdkType+"' unable to find the Enumeration class '"+javaClass+"'",e);
                    return null;
                }

                Vector enums = new Vector();

                Field[] fields = enumClass.getDeclaredFields();
                for(Field field : fields) {
                    int modifiers = field.getModifiers();

                    if(field.getType() == enumClass &&
                       Modifier.isPublic(modifiers) &&
                       Modifier.isStatic(modifiers) &&
                       Modifier.isFinal(modifiers) ) {

                        enums.add(field.get(null));
                    }
                }

                return JXPathQueryUtil.applyQuery(enums,query);
            } else if(sdkType.equals("VirtualMachineSnapshot")) {
                List<FindAllThread> findAllThreads = new Vector<FindAllThread>(getVimHosts().size());
                for(VimHost vimHost : getVimHosts().values()) {
                    IVimObjectFactory factory = vimHost.getVimFactory();
                    FindAllThread findAllThread = new FindAllThread(factory,"VirtualMachine",null);
                    findAllThreads.add(findAllThread);
                    findAllThread.run();
                }

                
                // Wait for all threads to be complete
                for(FindAllThread findAllThread : findAllThreads) {
                    findAllThread.join();
                }

                // Collect the snapshots of all virtual machines
                List<VimVirtualMachineSnapshot> allSnapshots = new Vector<VimVirtualMachineSnapshot>();

                for(FindAllThread findAllThread : findAllThreads) {
                	
                	List<VimManagedObject> vimManagedObjects = findAllThread.getResult();
                	
                	if(vimManagedObjects!=null) {
                        for(VimManagedObject managedObject : vimManagedObjects) {
                            List<VimVirtualMachineSnapshot> vimVirtualMachineSnapshots = ((VimVirtualMachine)managedObject).getVimSnapshots();
                            if(vimVirtualMachineSnapshots!=null) {
                            	allSnapshots.addAll(vimVirtualMachineSnapshots);
                            }
                        }
                    }
                }

                return JXPathQueryUtil.applyQuery(allSnapshots,query);
            } else {

                List<FindAllThread> findAllThreads = new Vector<FindAllThread>(getVimHosts().size());
                for(VimHost vimHost : getVimHosts().values()) {
                    IVimObjectFactory factory = vimHost.getVimFactory();
                    FindAllThread findAllThread = new FindAllThread(factory,VimHost.sdkType2vimType(sdkType),additionalFilters);
                    findAllThreads.add(findAllThread);
                    findAllThread.start();
                }
                
                // Wait for all threads to be complete
                for(FindAllThread findAllThread : findAllThreads) {
                    findAllThread.join();
                }

                // Collect the results of all threads
                List allManagedObjects = new Vector<VimManagedObject>();

                for(FindAllThread findAllThread : findAllThreads) {
                	
                	List<VimManagedObject> vimManagedObjects = findAllThread.getResult();
                	
                	// Only retrieve Folder with the same type
                	if(vimManagedObjects!=null) {
                		if(VimHost.sdkType2vimType(sdkType).equals("Folder")) {
                			for(VimManagedObject vimManagedObject: vimManagedObjects) {
                				VimFolder vimFolder = (VimFolder) vimManagedObject;
                				boolean addEntry = vimFolder.getSdkType().equals(sdkType);
                				if(addEntry) allManagedObjects.add(vimFolder);
                			}
                		} else {
                    		allManagedObjects.addAll(vimManagedObjects);
                		}
                    }
                    
                }
                
                return JXPathQueryUtil.applyQuery(allManagedObjects,query);
            }
        }
        catch(Exception e) {
            log.error("_findAll() --> sdkType '"+sdkType+"'",e);
            return null;
        }
    }


    /**
     * Perform a query on all elements for a given type known to the plugin.
     *
     * @param type type of SDK
     * @param query XPath query of elements to return
     * @return list of objects as a QueryResult or null if none
     *
     * @see ch.dunes.vso.sdk.api.IPluginFactory#findAll(java.lang.String, java.lang.String)
     */
    public  QueryResult findAll(String type, String query) {
        List<? extends SdkFinder> allObjects =  _findAll(type, query, null); // Invoke JXPathQueryUtil.applyQuery and retrieve all object from viHosts
        
        if(allObjects == null) {
            return null;
        }
        
        return new QueryResult(allObjects);
    }


    /**
     * Cleanup plugin state with the platform. Releases the underlying sessions of all VimHosts.
     *
     * @see ch.dunes.vso.sdk.api.IPluginFactory#uninstall()
     */
    public  void uninstall() {
        for(VimHost vimHost : getVimHosts().values()) {
            VimSession vimSession = (VimSession) vimHost.getVimFactory();
            VimSessionManager.getSharedManager().releaseVimSession(vimSession, this);
        }
    }


    /**
     * Invalidates the cached data of the element with the given type and id.
     * VimHosts are invalidated directly, model objects are invalidated and
     * update / invalidate notifications are sent.
     *
     * @param type type of SDK element
     * @param id plaform id of element to be invalidated
     *
     * @see ch.dunes.vso.sdk.api.IPluginFactory#invalidate(java.lang.String, java.lang.String)
     */
    public  void invalidate(String type, String id) {
        Object invalidatedObject = this.find(type, id);

        if(invalidatedObject instanceof VimHost) {
        	VimHost vimHost = (VimHost) invalidatedObject;
            vimHost.invalidate();
        } else if(invalidatedObject instanceof IModelObject) {
        	((IModelObject)invalidatedObject).invalidate();
        	notifyElementUpdated(invalidatedObject);
            notifyElementInvalidate(invalidatedObject);
        } else {
            log.warn("invalidate() --> Unknown type");
        }
    }


    /**
     * Re-creates all VimHosts from the plugin configuration.
     */
    public void invalidateAll() {
        
        createVimHosts();
    }


	public void dumpStatistics() {
    	for(VimHost vimHost : getVimHosts().values()) {
			vimHost.getVimFactory().dumpStatistics(true);
		}
	}

	public void simulateDisconnections() {
    	for(VimHost vimHost : getVimHosts().values()) {
    		((VimSession)vimHost.getVimFactory()).simulateDisconnection();
		}		
	}

	
	/**
     *  Execute a plugin command on the java plugin 
     * @param cmd the java relative expression
     * @throws PluginExecutionException
     */
    public void executePluginCommand(String cmd) throws PluginExecutionException {
    	try {
     		Object result = Reflector.invokeExpressionOnTarget(cmd, this);
    		log.debug("executePluginCommand() : "+cmd+", result="+result);
    	} catch(Exception e) {
    		log.error("executePluginCommand() : "+cmd+", exception="+e);
    	}
    }
	
    /**
     * Send a notification when en element in VSO is updated
     * to the corresponding platform element
     *
     * @param object object to update
     */
    @Override
    public void notifyElementUpdated(Object object) {

        if(object == null) {
            log.warn("notifyElementUpdated() --> Null object received");
        } else if(object instanceof SdkFinder) {
            SdkFinder sdkFinder = (SdkFinder)object;
            pluginNotificationHandler.notifyElementUpdated(sdkFinder.getSdkType(), sdkFinder.getSdkId());
        } else {
            log.error("notifyElementUpdated() --> Unknown object class '"+(object!=null?object.getClass().getName():"null")+"'");
        }
    }


    /**
     * Send a notification when en element in VSO is invalidated
     * to the corresponding platform element
     *
     * @param object object to invalidate
     */
    @Override
    public void notifyElementInvalidate(Object object) {
        if(object instanceof SdkFinder) {
            SdkFinder sdkFinder = (SdkFinder)object;
            pluginNotificationHandler.notifyElementInvalidate(sdkFinder.getSdkType(), sdkFinder.getSdkId());
        } else {
            pluginNotificationHandler.notifyElementInvalidate(null,null);
        }
    }


    /**
     * Send a notification when en element in VSO is deleted 
     * to the corresponding platform element
     *
     * @param object object to be deleted
     */
    @Override
    public void notifyElementDeleted(Object object) {
        if(object == null) {
            log.warn("notifyElementDeleted() --> Null object received");
        } else if(object instanceof SdkFinder) {
            SdkFinder sdkFinder = (SdkFinder)object;
            pluginNotificationHandler.notifyElementDeleted(sdkFinder.getSdkType(), sdkFinder.getSdkId());
        } else {
            log.error("notifyElementDeleted() --> Unknown object class '"+(object!=null?object.getClass().getName():"null")+"'");
        }
    }


    @Override
    public void notifyElementWillChange(Object object, ObjectUpdate objectUpdate) {
        // Nothing to do
    }


    /**
     * Send a message to a specified object in the current session
     *
     * @param severity info, warn, severe
     * @param object object for which to send msg, ideally a SdkFinder instance
     * @param message msg for user
     */
    @Override
    public void notifyMessage(ErrorLevel severity, Object object, String message) {
        if(object instanceof SdkFinder) {
            SdkFinder sdkFinder = (SdkFinder)object;
            pluginNotificationHandler.notifyMessage(severity,sdkFinder.getSdkType(), sdkFinder.getSdkId(),message);
        } else {
            pluginNotificationHandler.notifyMessage(severity,null, null, message);
        }
    }


    /**
     * Obtain the current sessionID from the underlying server.
     *
     * @return the sessionID for the current session
     */
    public String getSessionID() {
        return pluginNotificationHandler.getSessionID();
    }


	public Object get(String propertyName, Object object, Object sdkObject) {
		// Managed object references are converted to their managed object
		if(object instanceof ManagedObjectReference) {
			return VMwareInfrastructure.staticConvertToManagedObject((SdkFinder)sdkObject,object);
		}
		
		return null;
	}
	
	public void set(String propertyName, String propertyValue, Object object) {
	}



}
