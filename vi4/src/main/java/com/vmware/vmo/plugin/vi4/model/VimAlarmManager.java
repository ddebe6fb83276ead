/*
 * Wraps the server's alarm manager. Two getters expose its default expressions and description,
 * and six operations create, list, check, toggle, read the state of and acknowledge alarms for a
 * managed entity. Each operation forwards its parameters in declared order after the target, and
 * casts the returned Object where a value is expected.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.AlarmDescription;
import com.vmware.vim.vi4.AlarmExpression;
import com.vmware.vim.vi4.AlarmSpec;
import com.vmware.vim.vi4.AlarmState;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;

import java.util.List;

import org.apache.axis.AxisFault;

/**
 * Getters read cached properties by name. Operations go through the factory with this object as
 * the target and lock set to true.
 */
public class VimAlarmManager extends VimContentManagedObject {
    private static final long serialVersionUID = 1L;

    public VimAlarmManager(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
        super(factory, mor, externalId);
    }

    public AlarmExpression[] getDefaultExpression() {
        return (AlarmExpression[]) getProperty("defaultExpression");
    }

    public AlarmDescription getDescription() {
        return (AlarmDescription) getProperty("description");
    }

    public VimAlarm createAlarm(VimManagedEntity entity, AlarmSpec spec) throws VimFault, RuntimeFault, AxisFault {
        return (VimAlarm)getFactory().invokeWebServiceOperation("createAlarm", true, this, entity, spec);
    }

    public List<VimAlarm> getAlarm(VimManagedEntity entity) throws VimFault, RuntimeFault, AxisFault {
        return (List<VimAlarm>)getFactory().invokeWebServiceOperation("getAlarm", true, this, entity);
    }

    public boolean areAlarmActionsEnabled(VimManagedEntity entity) throws VimFault, RuntimeFault, AxisFault {
        // Casting to Boolean and unboxing throws NullPointerException if the factory returns null.
        return (Boolean)getFactory().invokeWebServiceOperation("areAlarmActionsEnabled", true, this, entity);
    }

    public void enableAlarmActions(VimManagedEntity entity, boolean enabled) throws VimFault, RuntimeFault, AxisFault {
        // The enabled flag is autoboxed into the varargs array, so it reaches the factory as a
        // Boolean after the entity.
        getFactory().invokeWebServiceOperation("enableAlarmActions", true, this, entity, enabled);
    }

    public AlarmState[] getAlarmState(VimManagedEntity entity) throws VimFault, RuntimeFault, AxisFault {
        return (AlarmState[])getFactory().invokeWebServiceOperation("getAlarmState", true, this, entity);
    }

    public void acknowledgeAlarm(VimAlarm alarm, VimManagedEntity entity) throws VimFault, RuntimeFault, AxisFault {
        // The alarm is passed before the entity, in the same order as the parameters.
        getFactory().invokeWebServiceOperation("acknowledgeAlarm", true, this, alarm, entity);
    }
}
