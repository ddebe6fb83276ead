package com.vmware.vmo.plugin.vi4.config.web.actions;

import com.vmware.vmo.plugin.vi4.config.ConnectionTester;
import com.vmware.vmo.plugin.vi4.config.DomainFieldHelper;
import com.vmware.vmo.plugin.vi4.config.LoginPatternFormatter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests a connection with the submitted credentials against a URL built from the host, port, path
 * and secure channel fields.
 */
public class ConnectionTestAction extends Vim2Action{

    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(ConnectionTestAction.class);
    
    private String testUsername;
    private String testPassword;
    private String testResult;
    private String submitButton;
    
    private String hostField;
    private String portField;
    private String pathField;
    private boolean secureChannelField;

    private String domain;
    
    @Override
    public void prepare() throws Exception {        
    }

    @Override
    public String execute() throws Exception {
        
        log.debug("Executing ConnectionTestAction");
        log.debug("submit button " + getSubmitButton());
         // Cancel leaves before any connection attempt.
         if (getSubmitButton() != null && getSubmitButton().equals("Cancel")) {
            return "cancel";
        }
        
        // With no username, no test runs; testResult stays unset and the result is still
        // "success".
        if (getTestUsername() != null) {                     

            String domainPattern = DomainFieldHelper.getDomainPattern(domain);
            // The domain is turned into a login pattern, and the username is then formatted
            // through that pattern.
            String username = LoginPatternFormatter.formatLogin(domainPattern, getTestUsername());
            
            ConnectionTester connectionTester = new ConnectionTester(getUrl(), username, getTestPassword());
            ExecutorService threadPool = Executors.newCachedThreadPool();
            // The tester runs on another thread so that the wait for it can be bounded.
            Future<ConnectionTester.Result> future = threadPool.submit(connectionTester);
            // Waits at most the tester's timeout. A timeout throws TimeoutException, and a failure inside
            // the tester throws ExecutionException; both leave execute.
            ConnectionTester.Result result;
            try {
                result = future.get(ConnectionTester.timeout, TimeUnit.SECONDS);
            } finally {
                // The pool ends, and a tester still running is interrupted
                threadPool.shutdownNow();
            }

            String message = result.getMessage();
            
            log.debug("message is " + message);
            
            // A null message from the tester means the connection succeeded.
            if (message == null){
                message = "Connection successful";
            }
            
            setTestResult(message);
        }
        
        return "success";
    }

    protected String getUrl() {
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
            // pathField must not be null here.
            path = path.replace('\\', '/');
            
            if (path.startsWith("/")){
                path = path.substring(1);
            }
            
            URL url = new URL(protocol, getHostField(), port, path.equals("") ? "" : "/" + path);
            return url.toExternalForm();
        } catch (MalformedURLException mue) {
            return "Invalid URL";
        }
    }
    
    /**
     * @return the testPassword
     */
    public String getTestPassword() {
        return testPassword;
    }

    /**
     * @param testPassword the testPassword to set
     */
    public void setTestPassword(String testPassword) {
        this.testPassword = testPassword;
    }

    /**
     * @return the testUsername
     */
    public String getTestUsername() {
        return testUsername;
    }

    /**
     * @param testUsername the testUsername to set
     */
    public void setTestUsername(String testUsername) {
        this.testUsername = testUsername;
    }

    /**
     * @return the testResult
     */
    public String getTestResult() {
        return testResult;
    }

    /**
     * @param testResult the testResult to set
     */
    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    /**
     * @return the submitButton
     */
    public String getSubmitButton() {
        return submitButton;
    }

    /**
     * @param submitButton the submitButton to set
     */
    public void setSubmitButton(String submitButton) {
        this.submitButton = submitButton;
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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
    
}
