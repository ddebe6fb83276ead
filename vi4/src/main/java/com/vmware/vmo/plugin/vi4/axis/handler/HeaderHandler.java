/*
 * Axis handler that, when the current operation is Login, reads the SOAP session id from the
 * message context and stores it in the VimSession held as the handler option "vimSession". Every
 * other operation passes through untouched.
 */
package com.vmware.vmo.plugin.vi4.axis.handler;

import com.vmware.vmo.plugin.vi4.VimSession;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeaderHandler extends BasicHandler {
	protected Logger log = LoggerFactory.getLogger(getClass());
	
	public void invoke(MessageContext msgContext) throws AxisFault {
		/**
		 * On login, keep the soap session id in the VimSession
		 */
		if(msgContext.getOperation().getName().equals("Login")) {
			try {
				VimSession vimSession = (VimSession) getOption("vimSession");
				String soapSessionId = MessageContextHelper.retrieveSoapSessionId(msgContext);
				vimSession.setSoapSessionId(soapSessionId);
			} catch (Exception e) {
				log.warn("invoke() --> Unable to retrieve the soap session id, you will unable to use auto conversion of ManagedObjectRefs to DataObjects");
			}
		}
	}
}
