/*
 * Axis handler that writes one info line per pass: the transport URL, whether the message is the
 * outgoing call or the returned response, and the operation name.
 */
package com.vmware.vmo.plugin.vi4.axis.handler;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHandler extends BasicHandler {
	protected Logger log = LoggerFactory.getLogger(getClass());
	
	public void invoke(MessageContext msgContext) throws AxisFault {
		// Past the pivot means the response side, so it is logged as return.
		log.info(msgContext.getProperty(MessageContext.TRANS_URL) + " : Operation ("+ (msgContext.getPastPivot()?"return":"call") +") --> " + msgContext.getOperation().getName());
	}
}
