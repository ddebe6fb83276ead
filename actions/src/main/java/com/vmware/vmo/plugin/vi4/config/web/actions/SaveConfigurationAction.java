/*
 * Applies an edit form's values to one host entry held in the web session and then persists the
 * session's host configuration. The framework fills the private fields through their setters
 * before execute runs. execute reads the "VIHOSTS" list and the "HOSTS" object from the session.
 * It changes the host at rowIndex in place, builds its URL from the host, port, path and secure
 * fields, and sets its login mode by host type. It then hands "HOSTS" to a new
 * VimConfigurationAdaptor to save.
 */
package com.vmware.vmo.plugin.vi4.config.web.actions;

import ch.dunes.util.EncryptHelper;
import ch.dunes.vso.configuration.web.commons.Message;

import com.vmware.vmo.plugin.vi4.config.DomainFieldHelper;
import com.vmware.vmo.plugin.vi4.config.VimConfigurationAdaptor;
import com.vmware.vmo.plugin.vi4.config.xml.EsxHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualCenterHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveConfigurationAction extends Vim2Action {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory
			.getLogger(SaveConfigurationAction.class);

	private String hostField;
	private String portField;
	private boolean secureChannelField;
	private String pathField;

	private String urlField;

	private String usernameField;
	private String passwordField;

	/**
	 * Stays null unless the URL is invalid; then it holds localized labels under keys 1 and 2, the
	 * values sessionMode can take, where 2 selects shared login in execute.
	 */
	private HashMap userSession;
	private int sessionMode;

	private String sharedUsernameField;
	private String sharedPasswordField;

	/**
	 * enabled and disabled are the localized choices offered as availableTypes; execute matches
	 * selectedAvailableType against enabled by string equality, so any other text disables the
	 * host.
	 */
	private String enabled = VimConfigurationAdaptor.localizator.getResourceString("ENABLED");
	private String disabled = VimConfigurationAdaptor.localizator.getResourceString("DISABLED");
	private String[] availableTypes = { enabled, disabled };
	private String selectedAvailableType;

	private List<VirtualInfrastructureHost> viHosts;

	/**
	 * Index into the session's "VIHOSTS" list; it must be within that list's range.
	 */
	private int rowIndex;

	private String submitButton;
	private String fieldChanged;
	
	private String cancel;

	/**
	 * Turned into a login pattern only for a VirtualCenterHost when sessionMode is not 2;
	 * otherwise unused.
	 */
	private String domain;

	public SaveConfigurationAction() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void prepare() throws Exception {

	}

	@SuppressWarnings("unchecked")
	@Override
	public String execute() throws Exception {
		log.debug("Executing SaveConfigurationAction");

		// The cancel check comes before any session access, so a cancelled submit changes nothing;
		// only the exact, case-sensitive text "true" counts.
		if(getCancel() != null && getCancel().equals("true")) {
			return "cancel";
		}

		Map sessionAtts = this.getSession();

		checkConfigurationPath();

		VirtualInfrastructureHosts hosts = (VirtualInfrastructureHosts) sessionAtts.get("HOSTS");

		viHosts = (List<VirtualInfrastructureHost>) sessionAtts.get("VIHOSTS");

		// The host object is changed in place, so every change below is visible through the
		// session list even if the method returns "error" later.
		VirtualInfrastructureHost host = viHosts.get(rowIndex);

		// selectedAvailableType must be non-null here, since equals is called on it.
		if (getSelectedAvailableType().equals(enabled)) {
			host.setEnabled(true);
		} else {
			host.setEnabled(false);
		}

		host.setAdministratorUsername(getUsernameField());
		log.debug("Setting username to " + getUsernameField());

		// set password
		String pwd = getPasswordField();
		// A null password is stored as null; any other value, including an empty string, is stored
		// encrypted.
		if (pwd != null) {
			pwd = EncryptHelper.encrypt(pwd);
		}
		host.setAdministratorPassword(pwd);

		// The URL is checked only after the enabled flag and administrator credentials are already
		// set on the host. An invalid URL therefore leaves those changes in the session object
		// without saving them.
		boolean validURL = updateUrlField();

		if (!validURL) {
			// Rebuilds the login-mode labels so the form can be shown again with the error
			// message.
			userSession = new HashMap();
			userSession.put(1, VimConfigurationAdaptor.localizator.getResourceString("LOGIN_PATTERN_LABEL"));
			userSession.put(2, VimConfigurationAdaptor.localizator.getResourceString("LOGIN_SHARED_LABEL"));

			addMessage(Message.ERROR, getText("error.malformed.url") + " "
					+ urlField);
			return "error";
		}

		host.setUrl(urlField);


		if (host instanceof VirtualCenterHost) {
			VirtualCenterHost vcenterHost = (VirtualCenterHost) host;

			// update shared login mode
			if (getSessionMode() == 2) {
				vcenterHost.setPattern(null);

				VirtualCenterHost.SharedLoginMode sharedLoginMode = vcenterHost
						.getSharedLoginMode();

				if (sharedLoginMode == null) {
					sharedLoginMode = new VirtualCenterHost.SharedLoginMode();
					vcenterHost.setSharedLoginMode(sharedLoginMode);
				}
				// set username
				sharedLoginMode.setUsername(sharedUsernameField);

				// set password
				String shrPwd = sharedPasswordField;
				if (shrPwd != null) {
					shrPwd = EncryptHelper.encrypt(shrPwd);
				}
				sharedLoginMode.setPassword(shrPwd);
			} else {
				vcenterHost.setSharedLoginMode(null);
				vcenterHost.setPattern(DomainFieldHelper
						.getDomainPattern(domain));
			}
		} else if (host instanceof EsxHost) {
			EsxHost esxHost = (EsxHost) host;

			// save shared login mode
			if (getSessionMode() == 2) {
				EsxHost.SharedLoginMode sharedLoginMode = esxHost
						.getSharedLoginMode();

				if (sharedLoginMode == null) {
					sharedLoginMode = new EsxHost.SharedLoginMode();
					esxHost.setSharedLoginMode(sharedLoginMode);
				}
				// set username
				sharedLoginMode.setUsername(sharedUsernameField);

				// set password
				String shrPwd = sharedPasswordField;
				if (shrPwd != null) {
					shrPwd = EncryptHelper.encrypt(shrPwd);
				}
				sharedLoginMode.setPassword(shrPwd);
			}

		}
		
		// The adaptor is given the whole "HOSTS" object, not just the edited host, and the plugin
		// name "VC" before saving.
		VimConfigurationAdaptor vimConfigurationAdaptor = new VimConfigurationAdaptor();
		vimConfigurationAdaptor.setPluginName("VC");
		vimConfigurationAdaptor.setHosts(hosts);
		vimConfigurationAdaptor.saveConfiguration(null); 

		return "success";
	}

	protected boolean updateUrlField() {
		boolean validUrl = true;
		String protocol = secureChannelField ? "https" : "http";
		int port;

		try {
			port = Integer.parseInt(portField);
		} catch (NumberFormatException e) {
			port = -1;
		}

		URL url;
		try {
			String path = pathField;
			// pathField must be non-null. Backslashes become slashes, and one leading slash is
			// removed so that the "/" added below does not double it.
			path = path.replace('\\', '/');
			if (path.startsWith("/"))
				path = path.substring(1);

			url = new URL(protocol, hostField, port, path.equals("") ? ""
					: "/" + path);

			urlField = url.toExternalForm();
			// re-parse to validate the built URL
			url = new URL(urlField);
		} catch (MalformedURLException e) {
			// If building fails, urlField keeps whatever value it already had, for example one set
			// through setUrlField. "Invalid URL" is used only when it was null, so the error
			// message always has text to show.
			if (urlField == null)
				urlField = "Invalid URL";

			validUrl = false;
		}
		return validUrl;
	}

	public String getHostField() {
		return hostField;
	}

	public void setHostField(String hostField) {
		this.hostField = hostField;
	}

	public String getPasswordField() {
		return passwordField;
	}

	public void setPasswordField(String passwordField) {
		this.passwordField = passwordField;
	}

	public String getPathField() {
		return pathField;
	}

	public void setPathField(String pathField) {
		this.pathField = pathField;
	}

	public String getPortField() {
		return portField;
	}

	public void setPortField(String portField) {
		this.portField = portField;
	}

	public boolean isSecureChannelField() {
		return secureChannelField;
	}

	public void setSecureChannelField(boolean secureChannelField) {
		this.secureChannelField = secureChannelField;
	}

	public String getUrlField() {
		return urlField;
	}

	public void setUrlField(String urlField) {
		this.urlField = urlField;
	}

	public String getUsernameField() {
		return usernameField;
	}

	public void setUsernameField(String usernameField) {
		this.usernameField = usernameField;
	}

	/**
	 * Read by the form after an "error" result to offer the login-mode choices.
	 */
	public HashMap getUserSession() {
		return userSession;
	}

	public void setUserSession(HashMap userSession) {
		this.userSession = userSession;
	}

	public String getSharedPasswordField() {
		return sharedPasswordField;
	}

	public void setSharedPasswordField(String sharedPasswordField) {
		this.sharedPasswordField = sharedPasswordField;
	}

	public String getSharedUsernameField() {
		return sharedUsernameField;
	}

	public void setSharedUsernameField(String sharedUsernameField) {
		this.sharedUsernameField = sharedUsernameField;
	}

	public String[] getAvailableTypes() {
		return availableTypes;
	}

	public void setAvailableTypes(String[] availableTypes) {
		this.availableTypes = availableTypes;
	}

	public String getSelectedAvailableType() {
		return selectedAvailableType;
	}

	public void setSelectedAvailableType(String selectedAvailableType) {
		this.selectedAvailableType = selectedAvailableType;
	}

	public int getSessionMode() {
		return sessionMode;
	}

	public void setSessionMode(int sessionMode) {
		this.sessionMode = sessionMode;
	}

	public List<VirtualInfrastructureHost> getViHosts() {
		return viHosts;
	}

	public void setViHosts(List<VirtualInfrastructureHost> viHosts) {
		this.viHosts = viHosts;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getSubmitButton() {
		return submitButton;
	}

	public void setSubmitButton(String submitButton) {
		this.submitButton = submitButton;
	}

	public String getFieldChanged() {
		return fieldChanged;
	}

	public void setFieldChanged(String fieldChanged) {
		this.fieldChanged = fieldChanged;
	}

	public String getCancel() {
		return cancel;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

}
