/*
 * Fills the edit form for one configured host, or reacts to a single changed form field, depending
 * on fieldChanged. A change to "sessionMode" only recomputes the Active Directory flag, and a
 * change to "secureChannelField" rebuilds urlField from the host, port and path fields. Any other
 * value, including null, loads the host at rowIndex from the session list "VIHOSTS". That load
 * splits the host's URL into form fields, decrypts stored passwords, maps the enabled flag to a
 * localized label and picks the login mode. Only that full load writes the host URL back to the
 * session under "URL". isConfiguredForAD reads the LDAP properties file to decide whether pattern
 * logins get a domain field.
 */
package com.vmware.vmo.plugin.vi4.config.web.actions;

import ch.dunes.util.EncryptHelper;
import ch.dunes.vso.configuration.web.commons.ConfigurationUtils;

import com.vmware.vmo.plugin.vi4.config.DomainFieldHelper;
import com.vmware.vmo.plugin.vi4.config.VimConfigurationAdaptor;
import com.vmware.vmo.plugin.vi4.config.xml.EsxHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualCenterHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigureAction extends Vim2Action{
    
    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(ConfigureAction.class);
    
    private String hostField;
    
    private String portField;
    
    private boolean secureChannelField;
    
    private String pathField;
    
    private String urlField;
    
    private String usernameField;
    
    private String passwordField;

    /**
     * Maps session mode numbers to display labels: 1 is the login pattern and 2 is the shared
     * login, matching the values execute assigns to sessionMode.
     */
    private HashMap<Integer, String> userSession;
    
    /**
     * Holds 1 for pattern login and 2 for shared login. VirtualCenter hosts get either value,
     * while ESX hosts are always set to 2.
     */
    private int sessionMode;
    
    private String sharedUsernameField; 
    private String sharedPasswordField;

    /**
     * These localized labels must be initialized before availableTypes, which copies them when the
     * object is built. Declaring them after it would leave nulls in the array.
     */
    private String enabled = VimConfigurationAdaptor.localizator.getResourceString("ENABLED");
    private String disabled = VimConfigurationAdaptor.localizator.getResourceString("DISABLED");
    
    private String[] availableTypes = {enabled, disabled};
    /**
     * Always set to one of the two exact label strings above, chosen from the host's enabled flag.
     */
    private String selectedAvailableType;
    
    private List<VirtualInfrastructureHost> viHosts; 
    
    private int rowIndex;

    /**
     * Names the form field whose change triggered the request; null or any unknown name means a
     * full load of the host.
     */
    private String fieldChanged;
    
    private boolean esxHost;
    
    /**
     * The web application's context path, taken from the current servlet request on every execute.
     */
    private String context;
    
    /**
     * True only when the LDAP configuration names Active Directory. It is recomputed only when
     * pattern mode (1) is in play.
     */
    private boolean ad;
    /**
     * Derived from the login pattern by DomainFieldHelper in pattern mode; every other path sets
     * it to "".
     */
    private String domain;
    
    @Override
    public void prepare() throws Exception {
    }

    @Override
    public String execute() throws Exception {
        
        log.debug("Executing ConfigureAction");
        
        HttpServletRequest request = ServletActionContext.getRequest();
        
        context = request.getContextPath();
        log.debug("context " + context);
                
        Map sessionAtts = getSession();
        
        checkConfigurationPath();
        
        // The label map is rebuilt on each request, so every branch below sees it filled.
        userSession = new HashMap<Integer, String>();
        userSession.put(1, VimConfigurationAdaptor.localizator.getResourceString("LOGIN_PATTERN_LABEL"));
        userSession.put(2, VimConfigurationAdaptor.localizator.getResourceString("LOGIN_SHARED_LABEL"));
        
        if (fieldChanged != null && fieldChanged.equals("sessionMode")){
            
            // Only a switch to value 1 recomputes ad; switching to 2 leaves ad as it already was
            // on this action.
            log.debug("sessionMode changed to " + getSessionMode());
            
            // refresh the active directory flag when switching to pattern mode
            if (getSessionMode() == 1) {
                if (isConfiguredForAD()) {
                    setAd(true);
                } else {
                    setAd(false);
                }
            }
        } else if (fieldChanged != null && fieldChanged.equals("secureChannelField")) {
            log.debug("secureChannelField changed to " + isSecureChannelField());
            updateUrlField();
        }else {
            // The full-load path is the only branch that reads the host list.
            viHosts = (List<VirtualInfrastructureHost>) sessionAtts.get("VIHOSTS");
            
            log.debug("rowIndex " + rowIndex);
            log.debug("no of hosts " + viHosts.size());
            // rowIndex must be within the list, otherwise List.get throws
            // IndexOutOfBoundsException out of execute.
            VirtualInfrastructureHost host = viHosts.get(rowIndex);
            setUrlField(host.getUrl());
            setUsernameField(host.getAdministratorUsername());
            // Stored passwords are encrypted and are decrypted for display. A missing password
            // shows as an empty string rather than null.
            String pwd = host.getAdministratorPassword();
            if (pwd != null) { 
                pwd = EncryptHelper.decrypt(pwd);
                setPasswordField(pwd);
            } else {
                setPasswordField("");
            }
            
            // initialize other fields
            URL url = new URL(host.getUrl());
            // The URL parsing above throws MalformedURLException out of execute if the stored URL
            // is not valid.
            setHostField(url.getHost());
            setPortField(Integer.toString(url.getPort())); 
            // The secure flag is true only for the https protocol, compared without regard to
            // case.
            setSecureChannelField(url.getProtocol().equalsIgnoreCase("https")); 
            // getPath keeps the leading slash, as in "/sdk"; updateUrlField strips it and adds it
            // back when rebuilding.
            setPathField(url.getPath());
            
            if (host.isEnabled()) {
                setSelectedAvailableType(enabled);
            } else {
                setSelectedAvailableType(disabled);
            }
            
            // initialize mode specific fields
            if (host instanceof VirtualCenterHost) {
                setEsxHost(false);
                VirtualCenterHost vcenterHost = (VirtualCenterHost)host;
                // shared login mode takes precedence over the pattern
                if (vcenterHost.getSharedLoginMode() != null){
                    // Shared credentials are loaded and decrypted here. The domain is cleared
                    // because it is only derived from a pattern.
                    setSessionMode(2);

                    VirtualCenterHost.SharedLoginMode sharedLoginMode = vcenterHost.getSharedLoginMode();
                    setSharedUsernameField(sharedLoginMode.getUsername());
                    pwd = sharedLoginMode.getPassword(); 
                    if (pwd != null) { 
                        pwd = EncryptHelper.decrypt(pwd);
                        setSharedPasswordField(pwd);
                    } else {
                        setSharedPasswordField("");
                    }             
                    setDomain("");
                } else if (vcenterHost.getPattern() != null) {
                    // The shared credential fields are blanked, and the domain is reset before
                    // being derived from the pattern below.
                    setSessionMode(1);
                    setSharedUsernameField("");
                    setSharedPasswordField("");
                    setDomain("");
                    
                    if (isConfiguredForAD()) {
                        setAd(true);
                    } else {
                        setAd(false);
                    }

                    if (vcenterHost.getPattern() != null) {
                        // For example, the domain shown is whatever DomainFieldHelper extracts
                        // from the stored login pattern.
                        setDomain(DomainFieldHelper.getDomain(vcenterHost.getPattern()));
                    }
                } else {
                    //default - shared login mode
                    setSessionMode(2);
                    setSharedUsernameField("");
                    setSharedPasswordField("");
                    setDomain("");
                }
            } else if (host instanceof EsxHost) {
                // ESX hosts always use shared mode 2. If no shared login is stored, the shared
                // username, password and domain fields are left unset.
                setEsxHost(true);
                setSessionMode(2);
                EsxHost esxHost = (EsxHost)host;
                esxHost.getSharedLoginMode();
                if (esxHost.getSharedLoginMode() != null){
                    EsxHost.SharedLoginMode sharedLoginMode = esxHost.getSharedLoginMode();
                    setSharedUsernameField(sharedLoginMode.getUsername());
                    pwd = sharedLoginMode.getPassword();      
                    if (pwd != null) { 
                        pwd = EncryptHelper.decrypt(pwd);
                        setSharedPasswordField(pwd);
                    } else {
                        setSharedPasswordField("");
                    }
                    setDomain("");
                } 
            }
            // Stores the URL as loaded from the host, not a rebuilt one; the two field-change
            // branches never write this key.
            sessionAtts.put("URL", getUrlField());
        }
        
        return "success";
    }

    
    /**
     * Rebuilds urlField from the protocol flag, host, port and path fields. A null or non-numeric
     * port becomes -1, meaning no port. Backslashes turn into slashes and one leading slash is
     * removed before "/" is prepended again, so "\sdk" becomes "/sdk". An empty path gives no path
     * at all.
     */
    protected void updateUrlField() {
        String protocol = isSecureChannelField() ? "https" : "http";
        
        int port;
        try {
            port = Integer.parseInt(getPortField());
        } catch (NumberFormatException nfe) {
            port = -1;
        }
        
        try{
            // here we heal some paths
            String path = getPathField();
            // pathField must not be null here, since replace on null throws NullPointerException.
            path = path.replace('\\', '/');
            
            if (path.startsWith("/")){
                path = path.substring(1);
            }

            URL url = new URL(protocol, getHostField(), port, path.equals("") ? "" : "/" + path);
            setUrlField(url.toExternalForm());
        } catch (MalformedURLException mue) {
            // The URL constructor rejects a port below -1 or an unknown protocol. For example,
            // port "-5" ends here and the form shows "Invalid URL" instead of a URL.
            setUrlField("Invalid URL");
        }
    }
    /**
     * @return the hostField
     */
    public String getHostField() {
        return hostField;
    }

    /**
     * @param hostField the hostField to set
     */
    public void setHostField(String hostField) {
        this.hostField = hostField;
    }

    /**
     * @return the passwordField
     */
    public String getPasswordField() {
        return passwordField;
    }

    /**
     * @param passwordField the passwordField to set
     */
    public void setPasswordField(String passwordField) {
        this.passwordField = passwordField;
    }

    /**
     * @return the pathField
     */
    public String getPathField() {
        return pathField;
    }

    /**
     * @param pathField the pathField to set
     */
    public void setPathField(String pathField) {
        this.pathField = pathField;
    }

    /**
     * @return the portField
     */
    public String getPortField() {
        return portField;
    }

    /**
     * @param portField the portField to set
     */
    public void setPortField(String portField) {
        this.portField = portField;
    }

    /**
     * @return the secureChannelField
     */
    public boolean isSecureChannelField() {
        return secureChannelField;
    }

    /**
     * @param secureChannelField the secureChannelField to set
     */
    public void setSecureChannelField(boolean secureChannelField) {
        this.secureChannelField = secureChannelField;
    }

    /**
     * @return the urlField
     */
    public String getUrlField() {
        return urlField;
    }

    /**
     * @param urlField the urlField to set
     */
    public void setUrlField(String urlField) {
        this.urlField = urlField;
    }

    /**
     * @return the usernameField
     */
    public String getUsernameField() {
        return usernameField;
    }

    /**
     * @param usernameField the usernameField to set
     */
    public void setUsernameField(String usernameField) {
        this.usernameField = usernameField;
    }

    /**
     * @return the userSession
     */
    public HashMap getUserSession() {
        return userSession;
    }

    /**
     * @param userSession the userSession to set
     */
    public void setUserSession(HashMap userSession) {
        this.userSession = userSession;
    }

    /**
     * @return the sharedPasswordField
     */
    public String getSharedPasswordField() {
        return sharedPasswordField;
    }

    /**
     * @param sharedPasswordField the sharedPasswordField to set
     */
    public void setSharedPasswordField(String sharedPasswordField) {
        this.sharedPasswordField = sharedPasswordField;
    }

    /**
     * @return the sharedUsernameField
     */
    public String getSharedUsernameField() {
        return sharedUsernameField;
    }

    /**
     * @param sharedUsernameField the sharedUsernameField to set
     */
    public void setSharedUsernameField(String sharedUsernameField) {
        this.sharedUsernameField = sharedUsernameField;
    }

    /**
     * @return the availableTypes
     */
    public String[] getAvailableTypes() {
        return availableTypes;
    }

    /**
     * @param availableTypes the availableTypes to set
     */
    public void setAvailableTypes(String[] availableTypes) {
        this.availableTypes = availableTypes;
    }

    /**
     * @return the selectedAvailableType
     */
    public String getSelectedAvailableType() {
        return selectedAvailableType;
    }

    /**
     * @param selectedAvailableType the selectedAvailableType to set
     */
    public void setSelectedAvailableType(String selectedAvailableType) {
        this.selectedAvailableType = selectedAvailableType;
    }

    /**
     * @return the sessionMode
     */
    public int getSessionMode() {
        return sessionMode;
    }

    /**
     * @param sessionMode the sessionMode to set
     */
    public void setSessionMode(int sessionMode) {
        this.sessionMode = sessionMode;
    }

    /**
     * @return the viHosts
     */
    public List<VirtualInfrastructureHost> getViHosts() {
        return viHosts;
    }

    /**
     * @param viHosts the viHosts to set
     */
    public void setViHosts(List<VirtualInfrastructureHost> viHosts) {
        this.viHosts = viHosts;
    }

    /**
     * @return the rowIndex
     */
    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * @param rowIndex the rowIndex to set
     */
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * @return the fieldChanged
     */
    public String getFieldChanged() {
        return fieldChanged;
    }

    /**
     * @param fieldChanged the fieldChanged to set
     */
    public void setFieldChanged(String fieldChanged) {
        this.fieldChanged = fieldChanged;
    }

    /**
     * @return the esxHost
     */
    public boolean isEsxHost() {
        return esxHost;
    }

    /**
     * @param esxHost the esxHost to set
     */
    public void setEsxHost(boolean esxHost) {
        this.esxHost = esxHost;
    }

    /**
     * @return context
     */
    public String getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Returns true only when the LDAP properties file loads and its "ch.dunes.ldap.ldap-software"
     * value equals "Active Directory", ignoring case. A missing file, a read error or a missing
     * property all give false.
     */
    private boolean isConfiguredForAD() {
        Properties ldapProp = new Properties();

        // The try-with-resources block closes the stream even when load fails. Any exception is
        // logged at info level and reported as not configured.
        try (FileInputStream in = new FileInputStream(ConfigurationUtils.getLdapPropertiesFile())) {
            ldapProp.load(in);
        } catch (Exception e) {
            log.info("LDAP config not found " + e.getMessage());
            return false;
        }

        String ldapSoftware = ldapProp.getProperty("ch.dunes.ldap.ldap-software");
        
        if ("Active Directory".equalsIgnoreCase(ldapSoftware)) {
            return true;
        }
        
        return false;
    }
    
    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

}
