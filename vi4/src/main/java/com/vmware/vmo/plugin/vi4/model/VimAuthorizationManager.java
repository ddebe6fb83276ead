/*
 * Wraps the server's authorization manager. Cached getters give the privilege list, the role list
 * and the description. Operations add, update and remove roles, merge permissions between roles,
 * and read, set, reset or remove entity permissions. Each call passes this object as the target
 * and forwards its parameters in declared order; int and boolean values are autoboxed into the
 * varargs array.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.AuthorizationDescription;
import com.vmware.vim.vi4.AuthorizationPrivilege;
import com.vmware.vim.vi4.AuthorizationRole;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.Permission;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;

import org.apache.axis.AxisFault;

/**
 * Getters read cached properties by name. Every operation is invoked through the factory with
 * lock set to true.
 */
public class VimAuthorizationManager extends VimContentManagedObject {
    private static final long serialVersionUID = 1L;

    public VimAuthorizationManager(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
        super(factory, mor, externalId);
    }

    public AuthorizationPrivilege[] getPrivilegeList() {
        return (AuthorizationPrivilege[]) getProperty("privilegeList");
    }

    public AuthorizationRole[] getRoleList() {
        return (AuthorizationRole[]) getProperty("roleList");
    }

    public AuthorizationDescription getDescription() {
        return (AuthorizationDescription) getProperty("description");
    }

    public int addAuthorizationRole(String name, String[] privIds) throws VimFault, RuntimeFault, AxisFault {
        // The returned Object is cast to Integer and unboxed to an int, so a null result throws
        // NullPointerException.
        return (Integer)getFactory().invokeWebServiceOperation("addAuthorizationRole", true, this, name, privIds);
    }

    public void removeAuthorizationRole(int roleId, boolean failIfUsed) throws VimFault, RuntimeFault, AxisFault {
        // Both roleId and failIfUsed are boxed, reaching the factory as Integer and Boolean in
        // that order.
        getFactory().invokeWebServiceOperation("removeAuthorizationRole", true, this, roleId, failIfUsed);
    }

    public void updateAuthorizationRole(int roleId, String newName, String[] privIds) throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("updateAuthorizationRole", true, this, roleId, newName, privIds);
    }

    public void mergePermissions(int srcRoleId, int dstRoleId) throws VimFault, RuntimeFault, AxisFault {
        // The source role id is sent before the destination role id.
        getFactory().invokeWebServiceOperation("mergePermissions", true, this, srcRoleId, dstRoleId);
    }

    public Permission[] retrieveRolePermissions(int roleId) throws VimFault, RuntimeFault, AxisFault {
        return (Permission[])getFactory().invokeWebServiceOperation("retrieveRolePermissions", true, this, roleId);
    }

    public Permission[] retrieveEntityPermissions(VimManagedEntity entity, boolean inherited) throws VimFault, RuntimeFault, AxisFault {
        // The inherited flag is boxed and sent after the entity.
        return (Permission[])getFactory().invokeWebServiceOperation("retrieveEntityPermissions", true, this, entity, inherited);
    }

    public Permission[] retrieveAllPermissions() throws VimFault, RuntimeFault, AxisFault {
        // Only the target is given, so the varargs array is empty.
        return (Permission[])getFactory().invokeWebServiceOperation("retrieveAllPermissions", true, this);
    }

    public void setEntityPermissions(VimManagedEntity entity, Permission[] permission) throws VimFault, RuntimeFault, AxisFault {
        // Takes the same argument list as resetEntityPermissions; the two differ only in the
        // operation name sent.
        getFactory().invokeWebServiceOperation("setEntityPermissions", true, this, entity, permission);
    }

    public void resetEntityPermissions(VimManagedEntity entity, Permission[] permission) throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("resetEntityPermissions", true, this, entity, permission);
    }

    public void removeEntityPermission(VimManagedEntity entity, String user, boolean isGroup) throws VimFault, RuntimeFault, AxisFault {
        // isGroup is boxed and sent after the user name, so the factory receives entity, user,
        // Boolean.
        getFactory().invokeWebServiceOperation("removeEntityPermission", true, this, entity, user, isGroup);
    }
}
