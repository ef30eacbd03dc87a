/*
 * Provides a Workbench view for BACnet networks that puts a setup pane and a property sheet in two
 * labeled tabs, inside a bordered, scrollable container. The static block fills every label,
 * lexicon key, logger name and font before any instance is built. Loading a network hands it to
 * both panes and may add a view binding to the property sheet. Saving writes both panes back into
 * the same network object. The constructor links the setModified events of both panes to this
 * view's setModified action.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.wb.helper.WritableHelper;
import com.tridium.workbench.propsheet.BPropertySheet;

import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * Workbench view for a BacnetNetwork, showing a setup pane and
 * a property sheet in separate tabs.
 */
@NiagaraType(agent = @AgentOn(
   types = "bacnet:BacnetNetwork",
   requiredPermissions = "ri",
   defaultAgent = AgentOn.Preference.NOT_PREFERRED
))
public class BHonBacnetNetworkView 
	extends BWbView
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetNetworkView.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  private static final String[] strings;
  /**
   * Every static final below gets its one assignment here, and the constructor reads strings,
   * lexicon and labelFont, so this block must finish before any view is created.
   */
  static
  {
    essentialProps = decode("");
    bindingName = decode("");
    allNetProps = decode("");

    // Holds exactly eleven entries, read by index from the constructor and from doLoadValue for
    // tab names, lexicon keys and messages.
    String[] values = new String[11];
    values[0] = decode("");
    values[1] = decode("");
    values[2] = decode("");
    values[3] = decode("");
    values[4] = decode("");
    values[5] = decode("");
    values[6] = decode("");
    values[7] = decode("");
    values[8] = decode("");
    values[9] = decode("");
    values[10] = decode("");
    strings = values;

    logger = Logger.getLogger(decode(""));
    lexicon = Lexicon.make( BHonBacnetNetworkView.class);
    labelFont = BFont.make(decode(""), 11.0, 1);
  }

  /** Removes the XOR mask from an encoded string constant. */
  private static String decode(String encoded)
  {
    char[] cs = encoded.toCharArray();
    // XORs each character with one of five key values chosen by its position mod 5, so the key
    // repeats every five characters; an empty input gives an empty string.
    for (int i = 0; i < cs.length; i++)
    {
      cs[i] ^= (char)(i%5 == 0 ? 50 : i%5 == 1 ? 94 : i%5 == 2 ? 124 : i%5 == 3 ? 104 : 75);
    }
    return new String(cs).intern();
  }

  //
  // Constructor
  //
  public BHonBacnetNetworkView()
  {
    BTabbedPane bTabbedPane = new BTabbedPane();
    setupPane = new BHonBacnetNetworkSetupPane();
    // Changes in the setup pane raise this view's modified state, so Workbench knows there are
    // unsaved edits to pass to doSaveValue.
    linkTo(setupPane, setModified, setModified);
    BLabel bLabel = new BLabel(lexicon.get(strings[5], strings[9]));
    bLabel.setFont(labelFont);
    BLabelPane bLabelPane = new BLabelPane(bLabel, setupPane);
    bTabbedPane.add(strings[8], bLabelPane);

    propertySheet = new BPropertySheet();
    linkTo(propertySheet, setModified, setModified);
    BLabel bLabel2 = new BLabel(lexicon.get(strings[6], strings[7]));
    bLabel2.setFont(labelFont);
    BLabelPane bLabelPane2 = new BLabelPane(bLabel2, propertySheet);
    bTabbedPane.add(strings[10], bLabelPane2);
    
    // Wraps the tabs with no border or margin, a 4-pixel padding on every side and a fill brush
    // from WritableHelper.
    BBorderPane bBorderPane = new BBorderPane(bTabbedPane);
    bBorderPane.setBorder(BBorder.none);
    bBorderPane.setFill(WritableHelper.createFillBrush());
    bBorderPane.setMargin(BInsets.make(0.0, 0.0, 0.0, 0.0));
    bBorderPane.setPadding(BInsets.make(4.0, 4.0, 4.0, 4.0));

    // The scroll pane lets the tabs scroll when the view is smaller than its content.
    BScrollPane scrollPane = new BScrollPane();
    scrollPane.setContent(bBorderPane);
    setContent(scrollPane);
  }
  
  //
  // Agent Callbacks
  //
  protected void doLoadValue( BObject value, Context cx)
    throws Exception
  {
    // A null value is rejected before any pane is touched.
    if( value == null)
    {
      throw new NullPointerException(strings[1]);
    }

    if( value instanceof BBacnetNetwork)
    {
      BBacnetNetwork bacnetNetwork = (BBacnetNetwork) value;
      
      // The setup pane is built first, then the property sheet loads the same network instance.
      setupPane.buildPane( bacnetNetwork, cx);
      
      propertySheet.getContent();
      propertySheet.doLoadValue( bacnetNetwork, cx);
      
      // add a view binding to the property sheet only once
      if( propertySheet.get( strings[4])== null)
      {
        BWbViewBinding wbViewBinding = new BWbViewBinding();
        wbViewBinding.setOrd( bacnetNetwork.getHandleOrd());
        
        propertySheet.add( strings[2], wbViewBinding);
      }
    }
    else
    {
      // Any other type is only logged; both panes keep whatever they showed before.
      logger.warning(strings[3] + value.getTypeDisplayName(null) + strings[0]);
    }
  }

  protected BObject doSaveValue( BObject value, Context cx)
    throws CannotSaveException, Exception
  {
    // The cast is unchecked, so a value that is not a BBacnetNetwork throws ClassCastException
    // here.
    BBacnetNetwork bacnetNetwork = (BBacnetNetwork) value;
    
    // The setup pane saves before the property sheet, so where both touch the same property the
    // property sheet's value is written last.
    setupPane.saveObject( bacnetNetwork, cx);
    
    propertySheet.getContent();
    propertySheet.doSaveValue( bacnetNetwork, cx);
    
    // Returns the same network object that was passed in, now carrying the saved edits.
    return bacnetNetwork;
  }

  /**
   * Both panes are created in the constructor and are never replaced afterwards.
   */
  private BHonBacnetNetworkSetupPane setupPane; 
  private BPropertySheet propertySheet;
  
  /**
   * These public constants are assigned in the static block but are not read anywhere in this
   * class.
   */
  public final static String essentialProps;
  public final static String allNetProps; 
  public final static String bindingName;

  static private final BFont labelFont;
  static private final Logger logger;
  static private final Lexicon lexicon;
}
