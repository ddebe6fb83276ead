package com.vmware.vmo.plugin.vi4.config.web.actions;

import ch.dunes.vso.configuration.web.commons.Message;
import ch.dunes.vso.sdk.helper.SDKHelper;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;
import com.vmware.vmo.plugin.vi4.config.VimConfigurationAdaptor;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.io.File;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the configuration actions and the action of the host list page.
 */
public class Vim2Action extends ActionSupport implements Preparable, SessionAware {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(Vim2Action.class);

	private Map<String, Object> session;

	private String selectedTabName;

	public void prepare() throws Exception {
	}

	@Override
	public String execute() throws Exception {
		checkConfigurationPath();
		return "success";
	}

	// Creates the folder of the VC configuration file and loads the hosts into the session once
	protected void checkConfigurationPath() throws Exception {
		File folder = new File(SDKHelper.getConfigurationPathForPluginName("VC")).getParentFile();
		if (folder != null && !folder.exists()) {
			log.info("checkConfigurationPath() --> creating " + folder);
			folder.mkdirs();
		}
		if (session.get("HOSTS") == null) {
			VimConfigurationAdaptor adaptor = new VimConfigurationAdaptor();
			adaptor.setPluginName("VC");
			adaptor.loadConfiguration(null);
			VirtualInfrastructureHosts hosts = adaptor.getHosts();
			// VIHOSTS is the live list of HOSTS, so changes to it are saved with HOSTS
			session.put("HOSTS", hosts);
			session.put("VIHOSTS", hosts.getVirtualInfrastructureHost());
		}
	}

	// An error becomes an action error, any other level an action message
	protected void addMessage(String level, String text) {
		if (Message.ERROR.equals(level)) {
			addActionError(text);
		} else {
			addActionMessage(text);
		}
	}

	public Map<String, Object> getSession() {
		return session;
	}

	public void setSession(Map<String, Object> session) {
		this.session = session;
	}

	public String getSelectedTabName() {
		return selectedTabName;
	}

	public void setSelectedTabName(String selectedTabName) {
		this.selectedTabName = selectedTabName;
	}
}
