/*
 * Appends a new enabled ESX host to the host list kept in the session under "VIHOSTS" and exposes
 * the new entry's position as rowIndex. Its URL is the localized "NEW_ESX_URL" text. The list is
 * changed in place and nothing is written to configuration here.
 */
package com.vmware.vmo.plugin.vi4.config.web.actions;

import com.vmware.vmo.plugin.vi4.config.VimConfigurationAdaptor;
import com.vmware.vmo.plugin.vi4.config.xml.EsxHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddESXHostAction extends Vim2Action{

    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(AddESXHostAction.class);
    
    private List<VirtualInfrastructureHost> viHosts; 
    
    private int rowIndex;
    
    
    @Override
    public void prepare() throws Exception {
    }

    @Override
    public String execute() throws Exception {
        log.debug("Executing AddESXHostAction");
        checkConfigurationPath();
        
        Map sessionAtts = getSession();
        // This is an unchecked cast. If the session holds no "VIHOSTS" entry, get returns null and
        // the add below throws NullPointerException.
        viHosts = (List<VirtualInfrastructureHost>) sessionAtts.get("VIHOSTS");
        

        
        VirtualInfrastructureHost newHost = new EsxHost();
        newHost.setUrl(VimConfigurationAdaptor.localizator.getResourceString("NEW_ESX_URL"));
        newHost.setEnabled(true);
        viHosts.add(newHost);
        // The new entry is always last, so a list of three hosts grows to four and rowIndex
        // becomes 3.
        setRowIndex(viHosts.size() - 1);
        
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
