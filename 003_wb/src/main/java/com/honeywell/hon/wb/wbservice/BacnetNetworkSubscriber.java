/*
 * Watches a station's driver container and reacts whenever a BACnet network is added to it. For
 * each new network it sets the local device's character set to UCS-2. If the station is on the
 * local host, it also makes sure a BACnet service exists and is running in the station's service
 * container. It then opens a hyperlink to the network when the network has a matching view agent.
 * attachDriver must be called before any events arrive. Slot paths, log messages and the ord
 * suffix all come from a static string table that is decoded once at class load.
 */
package com.honeywell.hon.wb.wbservice;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.wb.ui.BHonBacnetNetworkView;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.util.BServiceContainer;

/**
 * Watches a station's driver container for newly added BACnet networks.
 */
public class BacnetNetworkSubscriber extends Subscriber
{


  /**
   * The station is kept for the local-host check and as the base for resolving every slot path.
   */
  public BacnetNetworkSubscriber( BStation station )
  {
    this.station = station;
  }


  public void event(BComponentEvent event)
  {
    // Only PROPERTY_ADDED is handled; every other event id falls through and is ignored.
    switch(event.getId())
    {
      case BComponentEvent.PROPERTY_ADDED:
        // The added value is looked up on the source component by slot name, so a value that is
        // not a network is skipped by the instanceof check.
        BComponent component = (BComponent)event.getSourceComponent().get(event.getSlot().getName());
        if (component instanceof BBacnetNetwork)
        {
          BBacnetNetwork network = (BBacnetNetwork)component;
          network.getLocalDevice().setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);

          // A failure while ensuring the service is only logged as a warning, so the hyperlink
          // step still runs.
          try{
            if(station.getHost().equals(BLocalHost.INSTANCE))
              ensureBacnetService(station);
          }catch(Exception e)
          {
            BHonWbService.log.warning(strings[6]);
          }

          // The hyperlink is opened at most once, for the first agent whose type is the view type;
          // its ord is the network's absolute ord string plus a suffix from the table.
          AgentList list = network.getAgents();
          for(int i=0; i<list.size();i++)
            if(list.get(i).getAgentType().is(BHonBacnetNetworkView.TYPE))
            {
              BHonWbService.hyperlink(BOrd.make(network.getAbsoluteOrd().toString() + strings[7]));
              break;
            }

        }
        break;
    }
  }

  public void attachDriver()
  {
    // Detaching first means a repeated call leaves only one subscription.
    detach();
    SlotPath path = station.getSlotPath().merge(
           new SlotPath(strings[8]));
      BOrd ord = BOrd.make(station.getHandleOrd(), path);
      BDriverContainer driverContainer  = (BDriverContainer)ord.resolve(this.station, null).get();
    // The container is leased so that it is loaded before it is subscribed to.
    driverContainer.lease();
    subscribe(driverContainer);
  }

  public void detach()
  {
    unsubscribeAll();
  }

   /**
    * Adds a service only when no child of the service container is already an instance of it. The
    * search stops at the first match.
    */
   public void ensureBacnetService(BStation station) throws Exception
  {
    // Slots are loaded first so that ord resolution and the child scan see the station's current
    // children.
    station.loadSlots();
    // Add service only if not there
    SlotPath path = station.getSlotPath().merge(
        new SlotPath(strings[3]));
    BOrd ord = BOrd.make(station.getHandleOrd(), path);
    BServiceContainer container  = (BServiceContainer)ord.resolve(station, null).get();
    container.loadSlots();
    BHonBacnetService bacnetService = null;
    BComponent[] comps = container.getChildComponents();
    for (int i = 0; i < comps.length; i++)
    {
      if (comps[i] instanceof BHonBacnetService)
      {
       bacnetService = (BHonBacnetService)comps[i];
       break;
      }
    }
    if (bacnetService == null)
    {
      BHonWbService.log.finer(strings[4]);
      container.add(strings[5], new BHonBacnetService());
      path = station.getSlotPath().merge(new SlotPath(strings[1]));
      // The added service is fetched again by resolving a path from the table, rather than by
      // keeping the new instance.
      BHonBacnetService addedService = (BHonBacnetService)BOrd.make(station.getHandleOrd(), path).resolve(station, null).get();

      // A service that is already running is left alone; otherwise it is enabled, started, and its
      // component space is synced if it has one.
      if (!addedService.isRunning())
      {
        BHonWbService.log.finer(strings[2]);
        addedService.setEnabled(true);
        addedService.startService();
        BComponentSpace space = addedService.getComponentSpace();
        if (space != null)
          space.sync();
        else
          BHonWbService.log.warning(strings[0]);
      }
    }
  }

  private BStation station;

  /* encoded string table, decoded once at class load */
   private static final String[] strings;
 static
 {
     // The loop fills all nine slots. Each pass XORs the characters of currentString with a key
     // that cycles 65, 88, 52, 47, 12 by index mod 5; for example, index 7 gives 7 % 5 = 2, so
     // that character is XORed with 52. The result is interned and stored, and case 8 ends the
     // loop.
     String[] strs = new String[9];
     String[] table = strs;
     int whichString = -1;
     String currentString = "";
loop:
     while(true) {
         whichString++;
         char[] chars = currentString.toCharArray();
         for(int i = 0; i < chars.length; i++) {
             switch(i % 5) {
                case 0: chars[i] ^= 65; break;
                case 1: chars[i] ^= 88; break;
                case 2: chars[i] ^= 52; break;
                case 3: chars[i] ^= 47; break;
                default: chars[i] ^= 12;
             }
         }

         String intern = new String(chars).intern();
         table[whichString] = intern;
         switch(whichString){
             case 0: table = strs; currentString = "";
                     continue loop;
             case 1: table[1] = intern; table = strs; currentString = "";
                    continue loop;
             case 2: table[2] = intern; table = strs; currentString = "";
                    continue loop;
             case 3: table[3] = intern; table = strs; currentString = "";
                    continue loop;
             case 4: table[4] = intern; table = strs; currentString = "";
                    continue loop;
             case 5: table[5] = intern; table = strs; currentString = "";
                    continue loop;
             case 6: table[6] = intern; table = strs; currentString = "";
                    continue loop;
             case 7: table[7] = intern; table = strs; currentString = "";
                    continue loop;
             case 8: table[8] = intern; break loop;
             }
     }
     strings = strs;}
}
