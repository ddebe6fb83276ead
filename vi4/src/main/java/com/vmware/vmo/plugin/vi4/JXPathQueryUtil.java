/*
 * Filters a list with a JXPath predicate. A null or blank query, or one without the "xpath:"
 * prefix, returns the list unchanged. Otherwise the text after the prefix is wrapped as
 * "beans[...]" and evaluated strictly against a ContextBean holding the list, and each matching
 * element is collected.
 */
package com.vmware.vmo.plugin.vi4;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.JXPathException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JXPathQueryUtil {
	
	protected static Logger log = LoggerFactory.getLogger(JXPathQueryUtil.class);
	
    public static final String XPATH_PREFIX = "xpath:";
    
    public static <T> List<T> applyQuery(final List<T> list, String query) {
    	if (query == null)
    		return list;
    	query = query.trim();
        if (query.trim().length() == 0) {
            return list;
        }
    	
        if (!query.startsWith(XPATH_PREFIX)) {
            return list;
        }

        // For example "xpath:name='vm1'" becomes "name='vm1'", which is then evaluated as
        // "beans[name='vm1']".
        query = query.substring(XPATH_PREFIX.length());

        // creates the context bean
        final JXPathContext context = JXPathContext.newContext(new ContextBean(list));
        // not lenient: unresolvable paths raise a JXPathException
        context.setLenient(false);
        final List<T> found = new Vector<T>();

        // wrap the query for xpath execution
        final String xpath = "beans[" + query + "]";
        if (log.isDebugEnabled())
        	log.debug("applyQuery() --> xpath '"+ xpath+"'");
        try {
            final Iterator<T> it = (Iterator<T>) context.iterate(xpath);
            while (it.hasNext()) {
                found.add(it.next());
            }

            return found;
        } catch (JXPathException e) {
        	// The exception is rethrown, so callers see bad queries instead of an empty result.
        	log.error("applyQuery() --> xpath exception for query '"+query+"'");
            throw e;
        }

    }

    /**
     * Wrapping so we can send a list as a bean
     */
    public static final class ContextBean {

        private Object[] beans;

        public Object[] getBeans() {
            return beans;
        }

        /**
         * The list is copied to an array here, so later changes to the list are not seen by the
         * query.
         */
        public <T> ContextBean(final List<T> list) {
            this.beans = list.toArray();
        }
    }

}
