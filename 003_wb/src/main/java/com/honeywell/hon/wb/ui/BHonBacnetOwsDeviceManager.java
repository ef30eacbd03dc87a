/*
 * Extends the BACnet OWS device manager so that the BHonBacnetDevice type is listed first. The
 * model reorders the types offered for new devices. On Add, the controller reorders each
 * discovered node's type list the same way. On New, when the chosen row type equals the model's
 * first new type, it stores a pickled facets value in the row's type column. Both reorderings find
 * the type's index, copy it to slot 0 and copy the rest in their old order.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;
import com.tridium.bacnetOws.ui.device.BBacnetOwsDeviceManager;
import com.tridium.bacnetOws.ui.device.BacnetOwsDeviceController;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Device manager for a BacnetOwsNetwork that offers BHonBacnetDevice
 * as the first device type when adding or creating devices.
 * @see BacnetDeviceModel
 */
@NiagaraType(agent = @AgentOn(
   types = "bacnetOws:BacnetOwsNetwork",
   requiredPermissions = "ri",
   defaultAgent = AgentOn.Preference.PREFERRED
))
public class BHonBacnetOwsDeviceManager
   extends BBacnetOwsDeviceManager
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetOwsDeviceManager.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected MgrModel makeModel()
  {
    // The inherited manager calls this factory to get the reordering model below.
    return new Model(this);
  }
  
  protected MgrController makeController()
  {
    return new Controller(this);
  }

  // 
  // MODEL
  // 
  public class Model
     extends BacnetDeviceModel
  {
    public Model(BBacnetDeviceManager manager)
    {
      super(manager);
    }
    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      Type honDeviceType = BHonBacnetDevice.TYPE;
      MgrTypeInfo[] types = super.getNewTypes();
      int index = -1;
      for(int i = 0; i < types.length; i++)
      {
        // Builds a fresh MgrTypeInfo for the device type on each pass and compares it by equals.
        if(types[i].equals(MgrTypeInfo.make(honDeviceType)))
        {
          index = i;
          break;
        }
      }
      // If the type is not offered, the inherited array is returned unchanged.
      if (index == -1){
        return types;
      }
      // move the Honeywell device type to the front
      MgrTypeInfo[] newTypes = new MgrTypeInfo[types.length];
      // Example: types [A, B, H, C] with H at index 2 become [H, A, B, C].
      newTypes[0] = types[index];
      int j = 1;
      for(int i = 0; i < types.length; i++)
      {
        if(i != index)
          newTypes[j++] = types[i];
      }
      return newTypes;
    }
  }
  
  // 
  // CONTROLLER
  // 
  public class Controller extends BacnetOwsDeviceController
  {
    public Controller(BBacnetOwsDeviceManager manager)
    {
      super(manager);
    }

    protected CommandArtifact doAdd(Object[] learnNodes, Context cx)
       throws Exception
    {
      Type honDeviceType = BHonBacnetDevice.TYPE;

      // One edit collects a row for every learn node and is invoked once at the end, so all rows
      // are applied in a single step.
      MgrEdit edit = makeEdit(add.getLabel());
      
      for(int i=0; i<learnNodes.length; i++)
      {
        Object learnNode = learnNodes[i];
        // Asks the learn table which types can represent this discovered node.
        MgrTypeInfo[] tis = getManager().getLearn().toTypes(learnNode);
        int index = -1;
        for (int j = 0; j < tis.length; j++) {
          if (tis[j].equals(MgrTypeInfo.make(honDeviceType))) {
            index = j;
            break;
          }
        }
        // Uses the same move-to-front reordering as getNewTypes; a list without the device type
        // keeps its order.
        if(index != -1){
          MgrTypeInfo[] reordered = new MgrTypeInfo[tis.length];
          reordered[0] = tis[index];
          int k=1;
          for (int j = 0; j < tis.length; j++) {
            if(j != index)
              reordered[k++] = tis[j];
          }
          tis = reordered;
        }
        // A node that maps to no types gets no row, so it is silently skipped.
        if (tis != null && tis.length != 0)
        {
          MgrEditRow row = edit.addRow(learnNode, tis);
          // The row receives the reordered type list, then the learn table copies the node's
          // discovered values into it.
          getManager().getLearn().toRow(learnNode, row);
        }
      }
      return edit.invoke(cx);
    }

    public CommandArtifact doNew(Context cx)
            throws Exception
    {
      MgrEdit edit = promptForNew(cx);
      // A null edit means the prompt produced nothing, so no command artifact is returned.
      if (edit == null)
      {
        return null;
      }
      MgrEditRow row = edit.getRow(0);
      // Only the first row is checked, against the model's first new type, which is the device
      // type whenever getNewTypes found it.
      if (row.getType().equals(getManager().getModel().getNewTypes()[0]))
      {
        // Pickles a facets value together with the device type info and stores it in the row's
        // type column.
        BFacets facets = BFacets.makePickle(BFacets.make("", BBoolean.TRUE),MgrTypeInfo.make(BHonBacnetDevice.TYPE));
        row.setCell(row.getTypeColumnIndex(), facets);
      }
      // The edit is invoked with a null context, not with cx.
      return edit.invoke((Context)null);
    }
  }
}
