package com.honeywell.hon.rt.schedule;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleImportExt;
import com.tridium.util.PxUtil;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Calendar schedule with actions to read and write its events through a BACnet schedule export.
 */
@NiagaraType
@NiagaraActions(
{
    @NiagaraAction( name = "writeHonCalendarEvents", flags = 2052),
    @NiagaraAction( name = "readHonCalendarEvents",flags = 2052)
})
@SuppressWarnings("serial")
public class BHonCalendarSchedule extends BCalendarSchedule
{
	/**
	 * Agent id moved to the top of the agent list.
	 */
	private static final String topAgentId = decode("");

	/*-TYPE-BEGIN-*/
	public static final Action writeHonCalendarEvents = newAction(2052, null);
	public static final Action readHonCalendarEvents = newAction(2052, null);
    public void writeHonCalendarEvents() { invoke(writeHonCalendarEvents, null, null); }
    public void readHonCalendarEvents() { invoke(readHonCalendarEvents, null, null); }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHonCalendarSchedule.class);
    /*-TYPE-END-*/

    // Strings are stored XOR-masked with a five-byte key.
    private static String decode( String s )
    {
        char[] chars = s.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0: key = 60; break;
                case 1: key = 115; break;
                case 2: key = 44; break;
                case 3: key = 39; break;
                default: key = 87; break;
            }
            chars[i] = ( char )( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    // Puts the preferred agent first
    public AgentList getAgents( Context cx )
    {
      AgentList agents = super.getAgents( cx );
      agents.toTop( topAgentId );
      PxUtil.explode( agents );
      return agents;
    }
    
    /**
     * This method finds the {@link BHonBacnetScheduleExport} and executes a read from device action.
     */
    public void doReadHonCalendarEvents()
    {
        BHonBacnetScheduleExport schedExt = findScheduleExport();
        if( schedExt == null )
        {
            // If there is no export, execute the first schedule import extension instead
            BComponent[] children = getChildComponents();
            for( int i = 0; i < children.length; i++ )
            {
                if(children[i] instanceof BBacnetScheduleImportExt)
                {
                    BBacnetScheduleImportExt schedImportExt = ( BBacnetScheduleImportExt)children[i];
                    schedImportExt.execute();
                    return;
                }
            }
            return;
        }
        schedExt.readFromDevice();
    }


    /**
     * This method finds the {@link BHonBacnetScheduleExport} and executes it.
     */
    public void doWriteHonCalendarEvents()
    {
        if( !isRunning() ) return;

        BHonBacnetScheduleExport schedExt = findScheduleExport();
        if( schedExt != null )
        {
            schedExt.execute();
        }
    }

    
    /**
     * find schedule export in the parent's device extension.
     * @return the corresponding schedule export.
     */
    public BHonBacnetScheduleExport findScheduleExport()
    {
        BBacnetScheduleDeviceExt devExt = BacnetHelper.findBacnetScheduleDeviceExt( this );
        if( devExt == null )
        {
            return null;
        }

        BComponent[] children = devExt.getChildComponents();
        for( int i = 0; i < children.length; i++ )
        {
        	
            if(children[i] instanceof BHonBacnetScheduleExport)
            {
                BHonBacnetScheduleExport sched = ( BHonBacnetScheduleExport)children[i];
                sched.lease();
                BOrd ord = sched.getSupervisorOrd();
                if(ord != null)
                {
                    if(ord.equals(getHandleOrd()))
                    {
                        return sched;
                    }
                }
            }
        }
        return null;
    }
}
