/*
 * A Workbench plugin view that edits a BACnet network's key settings in a two-column form of
 * labels and field editors, with a fault cause readout and a save button below it. buildPane
 * resolves each setting by slot path under the network and wraps it in a field editor with its own
 * binding. It links the editors so that any edit enables the save button. Saving writes the
 * bindings back only when the license check passes, then re-applies the IP port's enabled state. A
 * subscriber watches the network and two of its children, and rebuilds the fault text when a
 * watched property changes.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.wb.helper.WritableHelper;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BHonBacnetNetworkSetupPane is a custom editor for a BacnetNetwork.
 */
@NiagaraType
@NiagaraActions({@NiagaraAction(name = "setModified"), @NiagaraAction(name = "save", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent()"), @NiagaraAction(name = "setModifiedHandler", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)")})
public class BHonBacnetNetworkSetupPane extends BWbPlugin implements FieldUpdateListener {

  // Niagara slots
  public static final Action setModified = newAction(0, null);
  // The save action's argument defaults to a fresh BWidgetEvent, so it can be invoked from a
  // button link that carries no event of its own.
  public static final Action save = newAction(0, new BWidgetEvent(), null);
  public static final Action setModifiedHandler = newAction(0, new BWidgetEvent(1, null), null);
  // Registers this class with the Niagara type system; getType returns it so the framework sees
  // this plugin's slots.
  public static final Type TYPE = Sys.loadType(BHonBacnetNetworkSetupPane.class);

  /**
   * Set while a field is being updated, so that modification events are ignored.
   */
  protected volatile boolean updating = false;
  // Assigned in the static block from a name passed through decode, like the save button name
  // below it.
  @SuppressWarnings("unused")
  private static final Logger LOG;
  @SuppressWarnings("unused")
  private static final Lexicon lexicon;
  public static final String saveBtn;

  static {
    // decode runs before these fields are used, so this block must stay ahead of any code that
    // reads saveBtn or LOG.
    saveBtn = decode("");
    LOG = Logger.getLogger(decode(""));
    // Every lookup through this lexicon also passes default text, which is shown when the key has
    // no entry.
    lexicon = Lexicon.make(BHonBacnetNetworkSetupPane.class);
  }

  // Each binding ties one field editor to one slot of the network. They are assigned in buildPane,
  // and doSave calls save on them, so buildPane must have run for a BBacnetNetwork before any
  // save.
  BNoModifyWbFieldEditorBinding deviceBinding;
  BNoModifyWbFieldEditorBinding enumBinding;
  BNoModifyWbFieldEditorBinding idBinding;

  // The timeout binding is filled in like the others, but doSave never saves it.
  BNoModifyWbFieldEditorBinding timeoutBinding;
  BNoModifyWbFieldEditorBinding retryBinding;
  BNoModifyWbFieldEditorBinding modeBinding;
  BNoModifyWbFieldEditorBinding protocolBinding;

  // Created empty in buildPane and rewritten as a whole by each call to updateFaultCause.
  BLabel faultLabel;
  @SuppressWarnings({"WeakerAccess", "unused"})
  BButton saveButton;

  // Stays null until buildPane has built the form, which is why stopped checks it before
  // unsubscribing.
  FaultCauseSubscriber faultSubscriber = null;

  // Invokes the argument-free setModified action. Field editors reach it indirectly: their own
  // setModified is linked to setModifiedHandler, which fires this one once it has passed its
  // guards.
  public void setModified() {
    invoke(setModified, null, null);
  }

  // Invoked by the save button's actionPerformed link, and handled by doSave(BWidgetEvent).
  @SuppressWarnings({"WeakerAccess", "unused"})
  public void save(BWidgetEvent event) {
    invoke(save, event, null);
  }

  // Target of every field editor's setModified link; doSetModifiedHandler decides whether the edit
  // counts.
  @SuppressWarnings({"WeakerAccess", "unused"})
  public void setModifiedHandler(BWidgetEvent event) {
    invoke(setModifiedHandler, event, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  // Builds the form one row per setting, in a fixed order. For each row it makes a slot path under
  // the network, resolves it to a value, and creates an editor bound to that ord. It loads the
  // current value into the editor and links the editor's modified events to this plugin. A label
  // with lexicon text is added, then the editor.
  protected void buildPane(BObject value, Context cx) throws Exception {

    // Locked while the editors load their values, so the loading itself does not mark the plugin
    // modified or enable save; the lock is released at the end of the method.
    lockModifiedState();

    // For any other type, a warning is logged and nothing is built.
    if (!(value instanceof BBacnetNetwork)) {
      LOG.warning(strings[24] + value.getTypeDisplayName(null) + strings[34]);
      return;
    }
    BBacnetNetwork net = (BBacnetNetwork) value;

    // Use a 'Grid 2' to show things
    BGridPane pane = new BGridPane(2);

    // Left and top alignment keep the grid in the top-left corner when the view is larger than the
    // form.
    pane.setHalign(BHalign.left);
    pane.setValign(BValign.top);

    pane.setColumnGap(10);
    pane.setRowGap(5);

    // Merging a relative path onto the network's slot path and pairing it with the handle ord
    // gives an ord that resolves from the network to the child slot.
    SlotPath slotpath = net.getSlotPath().merge(new SlotPath(strings[32]));
    BOrd ord = BOrd.make(net.getHandleOrd(), slotpath);
    deviceBinding = new BNoModifyWbFieldEditorBinding();
    deviceBinding.setOrd(ord);

    // The editor type is chosen from the resolved value's own type, so a different slot type gets
    // a different editor.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(ord.resolve(net).get());
    fe.add(null, deviceBinding);

    // The local device supplies the facets used to load the first field
    slotpath = net.getSlotPath().merge(new SlotPath(strings[33]));
    BOrd deviceOrd = BOrd.make(net.getHandleOrd(), slotpath);
    // The local device is resolved so its objectId facets can travel in the context given to this
    // first editor's loadValue.
    BLocalBacnetDevice device = (BLocalBacnetDevice) deviceOrd.resolve(net).get();
    BFacets objectIdFacets = device.getSlotFacets(BLocalBacnetDevice.objectId);
    // Leases the local device one level deep for 100 ms, just before its value is read.
    device.lease(1, 100L);
    fe.loadValue(ord.resolve(net).get(), new BasicContext(cx, objectIdFacets));

    // Two links per editor: its setModified goes through the guarded handler, while pluginModified
    // is passed straight through.
    linkTo(fe, setModified, setModifiedHandler);
    linkTo(fe, pluginModified, pluginModified);

    // The label width is set to 100 while keeping the label's current height.
    BLabel lbl = new BLabel(lexicon.get(strings[15], strings[41]));
    lbl.setSize(100, lbl.getHeight());

    pane.add(null, lbl);
    pane.add(strings[39], fe);

    slotpath = net.getSlotPath().merge(new SlotPath(strings[22]));
    ord = BOrd.make(net.getHandleOrd(), slotpath);
    enumBinding = new BNoModifyWbFieldEditorBinding();
    enumBinding.setOrd(ord);

    // Enum slots here use a frozen-enum editor rather than the generic makeFor.
    fe = BFrozenEnumFE.makeFor(ord.resolve(net).get());
    fe.add(null, enumBinding);
    fe.loadValue(ord.resolve(net).get(), cx);

    linkTo(fe, setModified, setModifiedHandler);
    linkTo(fe, pluginModified, pluginModified);

    lbl = new BLabel(lexicon.get(strings[42], strings[36]));
    pane.add(null, lbl);

    pane.add(strings[37], fe);

    slotpath = net.getSlotPath().merge(new SlotPath(strings[21]));
    ord = BOrd.make(net.getHandleOrd(), slotpath);
    idBinding = new BNoModifyWbFieldEditorBinding();
    idBinding.setOrd(ord);

    fe = BWbFieldEditor.makeFor(ord.resolve(net).get());
    fe.add(null, idBinding);
    fe.loadValue(ord.resolve(net).get(), cx);

    linkTo(fe, setModified, setModifiedHandler);
    linkTo(fe, pluginModified, pluginModified);

    lbl = new BLabel(lexicon.get(strings[44], strings[43]));
    pane.add(null, lbl);

    pane.add(strings[17], fe);

    // This field is shown but not linked for modification and not saved
    slotpath = net.getSlotPath().merge(new SlotPath(strings[38]));
    ord = BOrd.make(net.getHandleOrd(), slotpath);
    timeoutBinding = new BNoModifyWbFieldEditorBinding();
    timeoutBinding.setOrd(ord);

    fe = BWbFieldEditor.makeFor(ord.resolve(net).get());
    fe.add(null, timeoutBinding);
    fe.loadValue(ord.resolve(net).get(), cx);

    lbl = new BLabel(lexicon.get(strings[45], strings[12]));
    pane.add(null, lbl);

    pane.add(strings[13], fe);
    
    slotpath = net.getSlotPath().merge(new SlotPath(strings[16]));
    ord = BOrd.make(net.getHandleOrd(), slotpath);
    retryBinding = new BNoModifyWbFieldEditorBinding();
    retryBinding.setOrd(ord);

    fe = BWbFieldEditor.makeFor(ord.resolve(net).get());
    fe.add(null, retryBinding);
    fe.loadValue(ord.resolve(net).get(), cx);

    linkTo(fe, setModified, setModifiedHandler);
    linkTo(fe, pluginModified, pluginModified);

    lbl = new BLabel(lexicon.get(strings[23], strings[25]));
    pane.add(null, lbl);

    pane.add(strings[40], fe);
    
    slotpath = net.getSlotPath().merge(new SlotPath(strings[18]));
    ord = BOrd.make(net.getHandleOrd(), slotpath);
    modeBinding = new BNoModifyWbFieldEditorBinding();
    modeBinding.setOrd(ord);

    fe = BWbFieldEditor.makeFor(ord.resolve(net).get());
    fe.add(null, modeBinding);
    fe.loadValue(ord.resolve(net).get(), cx);

    linkTo(fe, setModified, setModifiedHandler);
    linkTo(fe, pluginModified, pluginModified);

    lbl = new BLabel(lexicon.get(strings[46], strings[28]));
    pane.add(null, lbl);

    pane.add(strings[30], fe);
    
    slotpath = net.getSlotPath().merge(new SlotPath(strings[31]));
    ord = BOrd.make(net.getHandleOrd(), slotpath);
    protocolBinding = new BNoModifyWbFieldEditorBinding();
    protocolBinding.setOrd(ord);

    fe = BFrozenEnumFE.makeFor(ord.resolve(net).get());
    fe.add(null, protocolBinding);
    fe.loadValue(ord.resolve(net).get(), cx);

    linkTo(fe, setModified, setModifiedHandler);
    linkTo(fe, pluginModified, pluginModified);

    lbl = new BLabel(lexicon.get(strings[20], strings[19]));
    pane.add(null, lbl);

    pane.add(strings[14], fe);
    
    // Fault cause display
    lbl = new BLabel(lexicon.get(strings[26], strings[11]));
    pane.add(null, lbl);

    // Filled at once by updateFaultCause below, and kept current afterwards by the subscriber.
    faultLabel = new BLabel("");

    pane.add(strings[27], WritableHelper.wrapWithBorderPane(faultLabel, 280D));
    // The first fault text is drawn before the subscription starts, so the label is filled even if
    // no property ever changes.
    updateFaultCause(net);

    // The subscriber keeps a reference to this pane and calls updateFaultCause on it from its
    // event method.
    faultSubscriber = new FaultCauseSubscriber(this, net);
    faultSubscriber.subscribeNetwork();

    // Add a boarder around the pane
    BBorderPane bpane = new BBorderPane(pane);
    // A one-pixel black border with a white fill around the grid of settings.
    bpane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
    bpane.setFill(BBrush.makeSolid(BColor.white));

    // Add a save button at the bottom
    BEdgePane frame = new BEdgePane();
    // The settings sit in the center of an edge pane and the save button row at its bottom.
    frame.setCenter(bpane);

    // Disabled at first; the modified handlers enable it, and a completed doSave disables it
    // again.
    saveButton = new BButton(lexicon.get(strings[47], strings[35]));
    saveButton.setEnabled(false);
    linkTo(saveButton, BAbstractButton.actionPerformed, save);

    // A one-column grid holding only the save button.
    pane = new BGridPane(1);
    pane.add(strings[29], saveButton);

    bpane = new BBorderPane(pane);
    bpane.setMargin(BInsets.make(0, 0, 0, 0));
    bpane.setPadding(BInsets.make(4, 4, 4, 4));
    frame.setBottom(bpane);

    // The framework shows this content as the plugin's view.
    setContent(frame);

    // From here on, edits in the editors reach doSetModifiedHandler and can enable save.
    unlockModifiedState();
  }

  // Ignores the event in any of three cases: a field is being updated, the sending widget is a
  // plugin whose modified state is locked, or this plugin's state is locked. Otherwise it enables
  // save and passes the event on as setModified.
  public void doSetModifiedHandler(BWidgetEvent event, Context cx) {
    // don't process while fields are being updated
    if (updating) {
      return;
    }

    // Covers events whose source widget is itself a plugin still loading its own content.
    if ((event != null) && (event.getWidget() instanceof BWbPlugin) && ((BWbPlugin) event.getWidget()).isModifiedStateLocked()) {
      return;
    }

    // True while buildPane is running between lockModifiedState and unlockModifiedState.
    if (isModifiedStateLocked()) {
      return;
    }

    // Re-invoked with the same event and context, so listeners on setModified still see where the
    // edit came from.
    saveButton.setEnabled(true);
    invoke(setModified, event, cx);

    return;
  }

  // This path has none of the guards of doSetModifiedHandler; any pluginModified that reaches it
  // enables save.
  public void doPluginModifiedHandler(BWidgetEvent event) {
    saveButton.setEnabled(true);
  }

  /**
   * Saves the edited values into the given network and returns it.
   */
  protected BObject saveObject(BObject value, Context cx) throws CannotSaveException, Exception {
    // The cast fails with ClassCastException when the value is not a BBacnetNetwork. The same
    // network is returned after the bindings have written into it.
    BBacnetNetwork net = (BBacnetNetwork) value;
    doSave(net, cx);
    return net;
  }

  // The save button does not write the bindings itself. It asks the Workbench shell to run its
  // save command, and does nothing when the shell is not a BWbShell.
  public void doSave(BWidgetEvent event, Context cx) throws Exception {

    BWidgetShell shell = getShell();

    if (shell instanceof BWbShell) {
      ((BWbShell) shell).getSaveCommand().invoke();
    }

  }

  /**
   * Releases the fault cause subscriptions.
   */
  public void stopped() {
    // Removes every subscription the subscriber made, so no fault events reach this pane after it
    // stops.
    if (faultSubscriber != null) {
      faultSubscriber.unsubscribeNetwork();
    }
  }

  // Turns a LicenseException from the check into false. Any other exception still propagates to
  // the caller.
  boolean isLicensed() {
    try {
      verifyLicenseFeature();
      return true;
    } catch (LicenseException le) {
      return false;
    }
  }

  private void verifyLicenseFeature() throws LicenseException {
    // Reads two attributes from one license feature. When the first matches, a tier check runs for
    // one license type; otherwise, when the second matches, it runs for another. When neither
    // matches, nothing is checked and the caller counts as licensed.
    final Feature mainFeature = Sys.getLicenseManager().getFeature(strings[55], strings[54]);
    if (mainFeature.get(strings[53]).equals(strings[49])) {
      checkLicenseTier(strings[56]);
    } else if ((mainFeature.get(strings[52]).equals(strings[51]))) {
      checkLicenseTier(strings[50]);
    }
  }

  // Maps the license type to one of two tiers. It then calls checkFeature, which throws
  // LicenseException when the feature is missing, under the feature name that goes with that tier.
  private void checkLicenseTier(String licenseType) throws LicenseException {

    String licenseTier;
    // Any license type other than the one compared here maps to the second tier.
    if (licenseType.equals(strings[4])){
      licenseTier = strings[8];
    }else{
      licenseTier = strings[5];
    }

    // A tier that matches neither constant runs no check, and the method returns normally.
    if (licenseTier.equals(strings[7])) {
      Sys.getLicenseManager().checkFeature(strings[9], licenseTier);
    } else if (licenseTier.equals(strings[6])) {
      Sys.getLicenseManager().checkFeature(strings[10], licenseTier);
    }

  }

  /**
   * Perform a save. The value parameter is a reference to the network at the
   * time the save function is called.
   *
   * @param network the value of the network at the time the save function was called
   * @param cx      the context.
   */
  public void doSave(BBacnetNetwork network, Context cx) throws Exception {

    // A null network is logged and ignored, so the bindings, the save button and the fault label
    // stay unchanged.
    if (network == null) {
      LOG.warning(strings[48]);
      return;
    }
    // When unlicensed, nothing is written. The fault label shows the license message instead, and
    // the save button stays enabled.
    if (!isLicensed()) {
      updateFaultCause(network);
      return;
    }

    // Bindings are saved in form order; the timeout binding is left out.
    deviceBinding.save(cx);

    enumBinding.save(cx);
    idBinding.save(cx);

    retryBinding.save(cx);
    modeBinding.save(cx);
    protocolBinding.save(cx);

    // Reads the IP port's enabled flag after the bindings are written and calls enable or disable
    // to match, so the port takes on any settings just saved.
    if (((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().getEnabled()) {
      ((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().enable();
    } else {
      ((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().disable();
    }

    // Only reached after every binding has saved without throwing; an exception leaves the button
    // enabled.
    saveButton.setEnabled(false);
  }

  // Builds a single fault string. If the license check fails, the string is the lexicon's license
  // message alone. Otherwise the non-empty fault causes of the network, the local device and the
  // IP port are appended in that order. A separator goes in only when text is already present. For
  // example, with the network's cause empty, the device's cause "X" and the port's "Y", the result
  // is "X" + strings[0] + "Y".
  void updateFaultCause(BBacnetNetwork network) {
    String fault = "";
    // The do/while(false) runs once; break lets the license case skip the three fault-cause
    // checks.
    do {
      if (!isLicensed()){
        fault = lexicon.get(strings[1],strings[3]);
        break;
      }

      // fault is still empty here, so this just takes the network's cause.
      if (network.getFaultCause().length() > 0) {
        fault = fault + network.getFaultCause();
      }
      // strings[2] separates the local device's cause from text already present.
      if ((network.getLocalDevice().getFaultCause().length() > 0)) {
        if (fault.length() > 0) {
          fault += strings[2];
        }
        fault += network.getLocalDevice().getFaultCause();
      }
      // The port's cause is read through the BACnet stack's network, and strings[0] is its
      // separator.
      if (((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().getFaultCause().length() > 0) {
        if (fault.length() > 0) {
          fault += strings[0];
        }
        fault += ((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().getFaultCause();
      }
    } while (false);
    // Both branches set the text, so an empty result clears any earlier fault.
    if (fault.length() > 0) {
      faultLabel.setText(fault);
    } else {
      faultLabel.setText("");
    }
  }

  /**
   * Called before a field is modified.
   */
  @Override
  public void updatingField(BWidget w) {
    // Stays true until updatedField, and while it is set every setModifiedHandler event is
    // dropped.
    updating = true;
  }

  /**
   * Callback after a field is modified.
   */
  @Override
  public void updatedField(BWidget w) {
    // Re-enables modification events; without this call every later edit would be ignored.
    updating = false;
  }

  /**
   * Decodes a string constant of this class.
   */
  private static String decode(String value) {
    // XORs each char with a key chosen by its position modulo 5, from the cycle 122, 71, 55, 12,
    // 86. For example, index 7 gives 7 % 5 = 2 and uses key 55. XOR with the same key reverses
    // itself, so applying the same cycle twice returns the input.
    char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 86;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning returns the canonical String instance for the decoded text.
    return new String(chars).intern();
  }

  // Subscribes to the network and two components under it, and forwards matching property changes
  // to the pane's updateFaultCause. Its strings array and decode are its own, separate from the
  // outer class's.
  class FaultCauseSubscriber extends Subscriber {

    BHonBacnetNetworkSetupPane pane;
    BBacnetNetwork network;

     @SuppressWarnings("WeakerAccess")
    public FaultCauseSubscriber(BHonBacnetNetworkSetupPane pane, BBacnetNetwork network) {
      // The pane and network are fixed here; subscribeNetwork resolves its paths from this
      // network.
      super();
      this.pane = pane;
      this.network = network;
    }

    public void subscribeNetwork() {
      // The network itself comes first, then two children found through this subscriber's own
      // strings[2] and strings[1] path constants.
      subscribe(network);

      SlotPath sp = network.getSlotPath().merge(new SlotPath(strings[2]));
      BOrd nord = BOrd.make(network.getHandleOrd(),sp);
      subscribe((BComponent)nord.resolve(network).get());

      sp = network.getSlotPath().merge(new SlotPath(strings[1]));
      nord = BOrd.make(network.getHandleOrd(), sp);
      subscribe((BComponent)nord.resolve(network).get());
    }

    /**
     * unsubscribeAll drops the network and both children together.
     */
    public void unsubscribeNetwork() {
      unsubscribeAll();
    }
    
    
    @SuppressWarnings("unused")
    private static final String[] strings = new String[3];
    static {
      // Filled once at class load by this subscriber's decode, which uses a different key cycle
      // from the outer class.
      String[] s = strings;
      // index 0 of 3
      s[0] = decode("");
      
      // index 1 of 3
      s[1] = decode("");
      
      // index 2 of 3
      s[2] = decode("");
    }

    /**
     * Decodes a string constant of this subscriber.
     */
    private static String decode(String value) {
      // Uses the same per-position XOR as the outer decode, but with the key cycle 86, 69, 10, 13,
      // 114, so a constant must be encoded with the cycle of the class that decodes it.
      char[] chars = value.toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int key;
        switch (index % 5) {
          case 0:
            key = 86;
            break;
          case 1:
            key = 69;
            break;
          case 2:
            key = 10;
            break;
          case 3:
            key = 13;
            break;
          default:
            key = 114;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
    }
    

    /**
     * Only PROPERTY_CHANGED on the slot named by strings[0] rebuilds the fault label; any other
     * event or slot is ignored. The check applies to all three subscribed components alike.
     */
    public void event(BComponentEvent event) {

      switch (event.getId()) {
        case BComponentEvent.PROPERTY_CHANGED:
          if (event.getSlot().getName().equals(strings[0])) {
            pane.updateFaultCause(network);
          }
          break;
        default:
          break;
      }

    }
  }
  
  // Text constants indexed throughout the outer class, decoded once when the class loads; indexes
  // 0 to 56 must stay aligned with every use.
  private static final String[] strings = new String[57];
  static {
    String[] s = strings;
    // index 0 of 57
    s[0] = decode("");
    
    // index 1 of 57
    s[1] = decode("");
    
    // index 2 of 57
    s[2] = decode("");
    
    // index 3 of 57
    s[3] = decode("");
    
    // index 4 of 57
    s[4] = decode("");
    
    // index 5 of 57
    s[5] = decode("");
    
    // index 6 of 57
    s[6] = decode("");
    
    // index 7 of 57
    s[7] = decode("");
    
    // index 8 of 57
    s[8] = decode("");
    
    // index 9 of 57
    s[9] = decode("");
    
    // index 10 of 57
    s[10] = decode("");
    
    // index 11 of 57
    s[11] = decode("");
    
    // index 12 of 57
    s[12] = decode("");
    
    // index 13 of 57
    s[13] = decode("");
    
    // index 14 of 57
    s[14] = decode("");
    
    // index 15 of 57
    s[15] = decode("");
    
    // index 16 of 57
    s[16] = decode("");
    
    // index 17 of 57
    s[17] = decode("");
    
    // index 18 of 57
    s[18] = decode("");
    
    // index 19 of 57
    s[19] = decode("");
    
    // index 20 of 57
    s[20] = decode("");
    
    // index 21 of 57
    s[21] = decode("");
    
    // index 22 of 57
    s[22] = decode("");
    
    // index 23 of 57
    s[23] = decode("");
    
    // index 24 of 57
    s[24] = decode("");
    
    // index 25 of 57
    s[25] = decode("");
    
    // index 26 of 57
    s[26] = decode("");
    
    // index 27 of 57
    s[27] = decode("");
    
    // index 28 of 57
    s[28] = decode("");
    
    // index 29 of 57
    s[29] = decode("");
    
    // index 30 of 57
    s[30] = decode("");
    
    // index 31 of 57
    s[31] = decode("");
    
    // index 32 of 57
    s[32] = decode("");
    
    // index 33 of 57
    s[33] = decode("");
    
    // index 34 of 57
    s[34] = decode("");
    
    // index 35 of 57
    s[35] = decode("");
    
    // index 36 of 57
    s[36] = decode("");
    
    // index 37 of 57
    s[37] = decode("");
    
    // index 38 of 57
    s[38] = decode("");
    
      // The second half of the array is filled through another local alias of the same array.
      String[] s1 = strings;
      // index 39 of 57
      s1[39] = decode("");
      
      // index 40 of 57
      s1[40] = decode("");
      
      // index 41 of 57
      s1[41] = decode("");
      
      // index 42 of 57
      s1[42] = decode("");
      
      // index 43 of 57
      s1[43] = decode("");
      
      // index 44 of 57
      s1[44] = decode("");
      
      // index 45 of 57
      s1[45] = decode("");
      
      // index 46 of 57
      s1[46] = decode("");
      
      // index 47 of 57
      s1[47] = decode("");
      
      // index 48 of 57
      s1[48] = decode("");
      
      // index 49 of 57
      s1[49] = decode("");
      
      // index 50 of 57
      s1[50] = decode("");
      
      // index 51 of 57
      s1[51] = decode("");
      
      // index 52 of 57
      s1[52] = decode("");
      
      // index 53 of 57
      s1[53] = decode("");
      
      // index 54 of 57
      s1[54] = decode("");
      
      // index 55 of 57
      s1[55] = decode("");
      
      // index 56 of 57
      s1[56] = decode("");
      
    }
  
}
