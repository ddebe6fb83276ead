/*
 * Retries a session login in the background until it succeeds or the thread is interrupted. Each
 * round skips the login if the session already reports a connection, and sleeps 30 seconds after a
 * failure. Only success sends an informational "Session reconnected" notification.
 */
package com.vmware.vmo.plugin.vi4;

import ch.dunes.vso.sdk.api.ErrorLevel;

import com.vmware.vim.vi4.NoPermission;

class ReconnectionThread extends Thread {
	protected final VimSession vimSession;
	
	ReconnectionThread(VimSession vimSession,ThreadGroup rootThreadGroup,String name) {
		super(rootThreadGroup,name);
		this.vimSession = vimSession;
	}
	
	@Override
	public void run() {		
		boolean reconnect = true;
		boolean forceQuit = false;
		
		while(reconnect && !forceQuit) {
			
			try {
				if (vimSession.isConnected())
					reconnect = false;
			} catch (NoPermission e) { }
			
			if (reconnect) {
				try {
					vimSession._login();
					reconnect = false;
				} catch (Exception e) {
					VimSession.log.debug("ReconnectionThread() ["+vimSession+"] --> Error when trying to log",e);
				} 
			}
			
			if (reconnect) {
				try {
					Thread.sleep(30000L);
				} catch (InterruptedException e) {
					forceQuit = true;
				}
			}
		}
		
		if (!reconnect) {
			VimSession.log.info("ReconnectionThread() ["+vimSession+"] --> Thread exited, session reconnected");
			vimSession.fireNotifyMessage(ErrorLevel.Info, null, "Session reconnected");
		}
		else {
			VimSession.log.warn("ReconnectionThread() ["+vimSession+"] --> Thread forced to quit, session closed");				
		}
	}
}
