/*
 * Removes the host at rowIndex from the session list "VIHOSTS" and then saves the object stored in
 * the session under "HOSTS" through a new VimConfigurationAdaptor for the plugin named "VC". The
 * save writes that "HOSTS" object, not the list itself. So the removal reaches saved configuration
 * only when that object holds the same list instance.
 */
package com.vmware.vmo.plugin.vi4.config.web.actions;

import com.vmware.vmo.plugin.vi4.config.VimConfigurationAdaptor;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteHostAction extends Vim2Action{

    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(DeleteHostAction.class);
    
    private List<VirtualInfrastructureHost> viHosts; 
    private int rowIndex;
    
    @Override
    public void prepare() throws Exception {
    }

    @Override
    public String execute() throws Exception {
        log.debug("Executing DeleteHostAction");
        checkConfigurationPath();
        Map sessionAtts = getSession();
        
               
        // Read from the session before the removal; the cast throws ClassCastException if the
        // entry has another type.
        VirtualInfrastructureHosts hosts = (VirtualInfrastructureHosts)sessionAtts.get("HOSTS");
        
        viHosts = (List<VirtualInfrastructureHost>) sessionAtts.get("VIHOSTS");
        // With an int argument this is List.remove(int), which removes by position rather than by
        // value. An index out of range throws IndexOutOfBoundsException before anything is saved.
        // Later entries shift down by one, so row indexes held by the page for them change.
        viHosts.remove(rowIndex);
                
        // The save runs only after the removal succeeded, so a failed removal never reaches
        // saveConfiguration.
        VimConfigurationAdaptor vimConfigurationAdaptor = new VimConfigurationAdaptor();
        vimConfigurationAdaptor.setPluginName("VC");
        vimConfigurationAdaptor.setHosts(hosts);
        vimConfigurationAdaptor.saveConfiguration(null);
        
        // After the removal this index points at the entry that followed the deleted one, if any.
        log.debug("rowIndex is " + rowIndex);
       
        return "success";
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
}
