/*
 * Checks that a server URL and credentials work by running one session round trip as a Callable,
 * so it can be submitted to an executor. call() parses the URL, fetches the service content
 * through ConfigLogin, logs in on its session manager, checks the reported API type and logs out.
 * Each kind of failure is mapped to a Result with a severity and message instead of being thrown.
 */
package com.vmware.vmo.plugin.vi4.config;

import com.vmware.vim.vi4.InvalidLogin;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.NoPermission;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.ServiceContent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLHandshakeException;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionTester implements Callable<ConnectionTester.Result> {
	static {
		// This is a JVM-wide Axis property set when the class loads, so it affects every Axis
		// secure socket created afterwards, not only those made here.
		AxisProperties.setProperty("axis.socketSecureFactory",
				"com.vmware.vmo.plugin.vi4.axis.ssl.CustomSSLSocketFactory");
	}

	protected static final Logger log = LoggerFactory
			.getLogger(ConnectionTester.class);
	public static final int timeout = 20;
	private String url;
	private String username;
	private String password;

	/**
	 * Outcome of one test. It starts as Ok with a null message, which call() treats as success.
	 * Accessors synchronize on the Result, so values written by the testing thread are visible to
	 * another thread that reads it later.
	 */
	public static final class Result {
		public enum Severity implements Serializable {
			Ok, Info, Warning, Error
		}

		private Severity severity = Severity.Ok;
		private String message;

		public Result() {
		}
		
		public Result(Severity severity, String message) {
			this.severity = severity;
			this.message = message;
		}

		public synchronized Severity getSeverity() {
			return severity;
		}

		public synchronized void setSeverity(Severity severity) {
			this.severity = severity;
		}

		public synchronized String getMessage() {
			return message;
		}

		public synchronized void setMessage(String message) {
			this.message = message;
		}
	};

	public ConnectionTester(String url, String username, String password) {
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Result call() {
		URL connectionUrl;
		try {
			connectionUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A bad URL is reported at once, without any network call.
			return new Result(Result.Severity.Error, "Malformed URL, '" + url + "'");
		}

		Result result = new Result();
		
		try {
				ConfigLogin configLogin = new ConfigLogin(connectionUrl);

				// Retrieve serviceInstanceRef
				ManagedObjectReference serviceInstanceRef = new ManagedObjectReference();
				serviceInstanceRef.setType("ServiceInstance");
				serviceInstanceRef.set_value("ServiceInstance");
				// retrieve serviceContent
				ServiceContent serviceContent = configLogin.retrieveServiceContent(serviceInstanceRef);

				// Login runs against the session manager named in the service content. The null
				// locale is omitted from the request.
				configLogin.login(serviceContent.getSessionManager(), username, password,
						null);

				log.info("checkConnection() [" + username + "@"
						+ connectionUrl.toString() + "] --> Login successful");

				String apiType = serviceContent.getAbout().getApiType();

				// A null API type is accepted. Any other value than the compared one only lowers
				// the result to Info, and the login still counts as successful.
				if (apiType != null
						&& !apiType.equalsIgnoreCase("VirtualCenter")) {
					result.setMessage("This is not a vCenter Server host. Some operations will not be available");
					result.setSeverity(Result.Severity.Info);
				}

				// Logout failures are only logged and do not change the result.
				try {
					if (configLogin != null)
						configLogin.logout(serviceContent.getSessionManager());
				} catch (Exception e) {
					log.error("checkConnection() [" + this
							+ "] --> Unable to logout", e);
				}
		} catch (NoPermission e) {
			result.setMessage("No permission, '" + e.getFaultReason() + "'");
			result.setSeverity(Result.Severity.Error);
		} catch (InvalidLogin e) {
			result.setMessage("Login failed, '" + e.getFaultReason() + "'");
			result.setSeverity(Result.Severity.Error);
		} catch (RuntimeFault e) {
			result.setMessage("Runtime exception, '" + e.getFaultReason() + "'");
			result.setSeverity(Result.Severity.Error);
		} catch (AxisFault e) {
			Throwable cause = e.getCause();
			if (cause instanceof SSLHandshakeException) {
				result.setMessage("SSL exception, 'SSL certificate is missing for this host'");
				result.setSeverity(Result.Severity.Error);
			} else if (cause instanceof UnknownHostException) {
				result.setMessage("Unknown host: " + connectionUrl.getHost());
				result.setSeverity(Result.Severity.Error);
			} else if (cause instanceof SocketException) {
				result.setMessage("Socket exception: " + connectionUrl.getHost());
				result.setSeverity(Result.Severity.Error);
			} else {
				result.setMessage("Error connecting to: " + connectionUrl);
				result.setSeverity(Result.Severity.Error);
				log.error("checkConnection()  Axis fault "
						+ e.getFaultReason());
			}
		} catch (RemoteException e) {
			result.setMessage("Remote exception, '" + e.getMessage()  + "'");
			result.setSeverity(Result.Severity.Error);
		} catch (ServiceException e) {
			result.setMessage("Unknown exception, '" + e.getMessage() + "'");
			result.setSeverity(Result.Severity.Error);
		}

		// Both error and Info messages are logged as warnings. An Ok result with no message logs
		// nothing here.
		if (result.getMessage() != null && result.getMessage().length() > 0) {
			log.warn("checkConnection() [" + username + "@"
					+ connectionUrl.toString() + "] --> " + result.getMessage());
		}

		return result;
	}
	
	/**
	 * The password is left out, so testers with the same URL and user are equal and hash alike
	 * whatever password they hold. For example, a url hash of 5 and a username hash of 7 give
	 * 31*(31*1+5)+7 = 1123.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result
				+ ((username == null) ? 0 : username.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConnectionTester other = (ConnectionTester) obj;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}
}
