// Stand-in for the inventory server SDK's user session.
package com.vmware.vim.vi4;

public class UserSession implements java.io.Serializable {
	private String key;
	private String userName;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
