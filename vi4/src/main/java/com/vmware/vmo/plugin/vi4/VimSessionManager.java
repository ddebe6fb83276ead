package com.vmware.vmo.plugin.vi4;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * WebSessions are unique for the pair username/VirtualInfrastructure host
 * 
 */
public class VimSessionManager  {

	private static Logger log = LoggerFactory.getLogger(VimSessionManager.class);

    private static class WebSession {
        public VimSession vimSession;
        public List<IVimNotificationHandler> pluginFactories;
        
        public WebSession() {
        	pluginFactories = new Vector<IVimNotificationHandler>();
        }
    }
    
    private final Hashtable<String,WebSession> webSessions;
    private static VimSessionManager _sharedSessionManager;

    private VimSessionManager(){
        webSessions = new Hashtable<String, WebSession>();
    }
    
    private String getWebSessionId(String vimHostId,String username) {
    	return username +  '@' + vimHostId;
    }

    
    public static synchronized VimSessionManager getSharedManager() {
        if(_sharedSessionManager == null ) {
            _sharedSessionManager = new VimSessionManager();
        }

        return _sharedSessionManager;
    }
    

    /**
     * Retrieve a VimSession based on the session url and username.
     * If the session already exist, it's reused. 
     * @param vimURL
     * @param username 
     * @return
     */
    public synchronized VimSession getOrCreateVimSession(URL vimURL,String username, String password, IVimNotificationHandler notificationHandler) {
        WebSession webSession = webSessions.get(getWebSessionId(vimURL.getHost(), username));
        
        if(webSession == null) {
            webSession = new WebSession();
        	webSession.vimSession = new VimSession(vimURL,username,password,true,"Main");
        	
            webSessions.put(getWebSessionId(vimURL.getHost(),username),webSession);
        }
        
        // A factory counts once, also when it re-creates its hosts
        if(!webSession.pluginFactories.contains(notificationHandler)) webSession.pluginFactories.add(notificationHandler);

        log.debug("getVimSession() --> Session '"+webSession.vimSession+"' usage count '"+webSession.pluginFactories.size()+"'");

        if(webSession.vimSession.getVimNotificationHandlers().size()==0){
        	webSession.vimSession.addVimNotificationHandler(notificationHandler);
        }
        
        return webSession.vimSession;
    }

    /**
     * Release one usage of the VimSession. The VimSession is logged out when its last user releases it.
     * @param vimSession
     * @param notificationHandler 
     */
    public synchronized void releaseVimSession(VimSession vimSession,IVimNotificationHandler notificationHandler) {
        String webSessionKey = null;
        WebSession webSession = null;
        
        for(String key : webSessions.keySet()) {
            WebSession tmpWebSession = webSessions.get(key);
            if(tmpWebSession.vimSession == vimSession) {
            	webSessionKey = key;
            	webSession = tmpWebSession;
            	break;
            }
        }
        
        if(webSession != null) { // in case that releaseVimSession is called for SoapSession that already have been released.
            webSession.pluginFactories.remove(notificationHandler);
            
            log.debug("releaseVimSession() --> Session '"+webSession.vimSession+"' usage count '"+webSession.pluginFactories.size()+"'");
            
            if(webSession.pluginFactories.size()==0) {
            	webSession.vimSession.logout();
            	webSessions.remove(webSessionKey);
            	log.info("releaseVimSession() --> Session '"+webSession.vimSession+"' logged out");
            } else {
            	if(webSession.vimSession.getVimNotificationHandlers().contains(notificationHandler)) {
            		// Hand the notifications over to one of the remaining handlers
            		webSession.vimSession.addVimNotificationHandler(webSession.pluginFactories.get(0));
            		webSession.vimSession.removeVimNotificationHandler(notificationHandler);
            	}
            }
         }
    }


	public synchronized List<VimSession> getAllVimSession() {
		List<VimSession> vimSessions = new Vector<VimSession>();
		
		for(WebSession webSession : webSessions.values()) {
			vimSessions.add(webSession.vimSession);
		}
		
		return vimSessions;
	}
	
	
	/**
	 * Finds the VimSession with the given SOAP session id.
	 * @param id
	 * @return the matching VimSession or null
	 */
	public synchronized VimSession getSessionWithSessionId(String id) {
		
		if(id==null) return null;
		
		
		for(WebSession webSession : webSessions.values()) {
			VimSession vimSession = webSession.vimSession;
			if(vimSession != null){
				try {
					String sessionId  = vimSession.getSoapSessionId();
					if(sessionId.equals(id)) {
						return vimSession;
					}
				} catch (Exception e) {
				}
			}
		}
		
		return null;
	}

}
