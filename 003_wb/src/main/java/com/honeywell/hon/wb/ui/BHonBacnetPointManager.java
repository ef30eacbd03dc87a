/*
 * Provides a Workbench point manager for BACnet devices that discovers objects, shows them in a
 * Learn table and turns chosen entries into control points with matching BACnet proxy extensions.
 * The controller sets a flag when a discover is started. When the discovery job finishes, the
 * Learn class sorts its results into supported points and a separate list of offset points,
 * refreshes the table and, if the flag is set, opens a progress dialog whose worker adds child
 * property ids to each point's facets. When an entry is added, toRow fills the new row's name,
 * ids, statuses, enabled state and facets, and the Model attaches the proxy extension of the
 * matching kind. The State class keeps the discovered roots and job and restores them only when
 * the user returns to a folder of the same device extension.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BBacnetDiscoverPointsJob;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.ui.point.BBacnetPointManager;
import com.tridium.bacnet.ui.point.BacnetPointController;
import com.tridium.bacnet.ui.point.PointLearn;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderState;

/**
 * This manager supports the creation of BACnet proxy points under a point
 * device extension or a point folder.
 * 
 * The data-model presented in these views is provided by the nested Model
 * and BHonBacnetPointLearn classes.
 */
@NiagaraType(
  agent={@AgentOn(types="bacnet:BacnetPointDeviceExt", requiredPermissions="ri"), // for new point folder
         @AgentOn(types="bacnet:BacnetPointFolder", requiredPermissions="ri")} // for existing point folder
)
public class BHonBacnetPointManager extends BBacnetPointManager
{
	
	// The logger name is an entry of the lookup table. Static tables are filled during class
	// initialization, which finishes before any instance exists, so instance fields like this one
	// can read them.
	private Logger logger = Logger.getLogger(lookupStrings[5]);
	
	public Type getType() { return TYPE; }
	
	@Override
	protected MgrController makeController() { return new BHonBacnetPointController(this);  }
	
	@Override
	protected MgrLearn makeLearn() { return new BHonBacnetPointLearn(this);  }
	
	@Override
	protected MgrModel makeModel() { return new Model(this); }
	
	@Override
	protected MgrState makeState() { return new BHonBacnetPointState(); }
	
	// TYPE is loaded before the static block at the end of the class runs, because static
	// initializers run in the order they appear in the source.
	public static final Type TYPE = Sys.loadType(BHonBacnetPointManager.class);
	
	// Labels are looked up in the parent BACnet point manager's lexicon, so the column headers
	// match the base manager.
	static final UiLexicon uiLexicon = new UiLexicon(BBacnetPointManager.class);
	static Lexicon lexicon;
	static String toStringHeader;
	
	static BImage defaultIcon;
	static BImage realIcon;
	static BImage booleanIcon;
	static BImage integerIcon;
	static BImage otherIcon;
	
	// Set by the controller's doDiscover and read and cleared by jobComplete, so the progress
	// dialog opens once per discover and not on other job completions.
	private boolean showProgress = false;
	
	MgrColumn pathColumn      = new MgrColumn.Path(2);
	MgrColumn nameColumn      = new MgrColumn.Name();
	MgrColumn typeColumn      = new MgrColumn.Type(3);
	// toStringHeader is set by the static block; by the time any instance builds this column,
	// class initialization has already assigned it.
	MgrColumn toStringColumn  = new MgrColumn.ToString(toStringHeader, 0);
	// Each PropPath column reaches through the point's proxyExt slot into a property of the BACnet
	// proxy extension, so the table edits the extension and not the point itself.
	MgrColumn objectIdColumn  = new MgrColumn.PropPath(uiLexicon.getText(lookupStrings[1]), new Property[]{ BControlPoint.proxyExt, BBacnetProxyExt.objectId }, 1);
	MgrColumn propertyIdColumn = new MgrColumn.PropPath(uiLexicon.getText(lookupStrings[6]), new Property[]{ BControlPoint.proxyExt, BBacnetProxyExt.propertyId }, 1);
	MgrColumn arrayIndexColumn   = new MgrColumn.PropPath(uiLexicon.getText(lookupStrings[3]), new Property[]{ BControlPoint.proxyExt, BBacnetProxyExt.propertyArrayIndex }, 1);
	MgrColumn tuningPolicyColumn = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BProxyExt.tuningPolicyName }, 3);
	MgrColumn dataTypeColumn     = new MgrColumn.PropPath(uiLexicon.getText(lookupStrings[4]), new Property[]{ BControlPoint.proxyExt, BBacnetProxyExt.dataType }, 7);
	MgrColumn readStatusColumn   = new MgrColumn.PropPath(uiLexicon.getText(lookupStrings[2]), new Property[]{ BControlPoint.proxyExt, BBacnetProxyExt.readStatus }, 5);
	MgrColumn writeStatusColumn  = new MgrColumn.PropPath(uiLexicon.getText(lookupStrings[0]), new Property[]{ BControlPoint.proxyExt, BBacnetProxyExt.writeStatus }, 5);
	MgrColumn deviceFacetsColumn = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BBacnetProxyExt.deviceFacets}, 7);
	MgrColumn facetsColumn       = new MgrColumn.Prop(BControlPoint.facets, 3);
	MgrColumn conversionColumn   = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BBacnetProxyExt.conversion }, 3);
	
	MgrColumn enabledColumn     = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BProxyExt.enabled }, 3);
	MgrColumn readValueColumn   = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BProxyExt.readValue }, 2);
	MgrColumn writeValueColumn  = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BProxyExt.writeValue }, 2);
	MgrColumn faultCauseColumn  = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BProxyExt.faultCause }, 2);
	
	// This array fixes the column order of the database table. The Model returns it from
	// makeColumns, and toRow writes cells by referring to these same column objects.
	MgrColumn[] columns =     {pathColumn,
	          								 nameColumn,
	          								 typeColumn,
	          								 toStringColumn,
	          								 enabledColumn,
	          								 objectIdColumn,
	          								 propertyIdColumn,
	          								 arrayIndexColumn,
	          								 tuningPolicyColumn,
	          								 dataTypeColumn,
	          								 readStatusColumn,
	          								 writeStatusColumn,
	          								 deviceFacetsColumn,
	          								 facetsColumn,
	          								 conversionColumn,
	          								 readValueColumn,
	          								 writeValueColumn,
	          								 faultCauseColumn,
	};
	
	//////////////////////////////////////////////////////////////////
	// Model
	//////////////////////////////////////////////////////////////////
	
	class Model
		extends PointModel
	{
		/**
		 * Kept so makeColumns can return the manager's shared column array.
		 */
		final BHonBacnetPointManager owner;

		Model(BHonBacnetPointManager owner)
		{
			super(owner);
			this.owner = owner;
		}
		
		@Override
	  protected MgrColumn[] makeColumns() { return owner.columns; }
	
		@Override
	  public BComponent newInstance(MgrTypeInfo info)
	    				throws Exception
	  {
			// The type info supplies the control point kind, and the proxy extension is chosen
			// below from that kind. A point that matches none of the four kinds keeps the null
			// proxy extension.
			BControlPoint point = (BControlPoint)info.newInstance();
			Object proxyExt = new BNullProxyExt();
    	if (point instanceof BBooleanPoint)
      {
      	proxyExt = new BBacnetBooleanProxyExt(); 
      }
    	else if (point instanceof BNumericPoint)
      {
      	proxyExt = new BBacnetNumericProxyExt(); 
      }
    	else if (point instanceof BEnumPoint)
      {
      	proxyExt = new BBacnetEnumProxyExt(); 
      }
    	else if (point instanceof BStringPoint)
      {
      	proxyExt = new BBacnetStringProxyExt(); 
      }

    	// Only an extension that is a driver proxy extension gets device facets. They start as a
    	// copy of the point's own facets, so the device and point sides begin with the same units
    	// or ranges.
    	if (proxyExt instanceof BProxyExt)
      {
    		BFacets facets = (BFacets)point.getFacets().newCopy();
      	((BProxyExt)proxyExt).setDeviceFacets(facets);
      }
    	// The proxy is attached before the point is returned, so the row that toRow later fills
    	// already has the extension its PropPath columns write into.
    	point.setProxyExt((BAbstractProxyExt)proxyExt);
			return point;
  	}
	}
	
	
	//////////////////////////////////////////////////////////////////
	// Learn
	//////////////////////////////////////////////////////////////////
		
	class BHonBacnetPointLearn extends PointLearn
	{
		
		///////////////////
		// Overridden Methods
		///////////////////
		
		public BHonBacnetPointLearn(BHonBacnetPointManager owner)
		{
		  super(owner);
		  this.owner = owner;
		}
		
		
		/**
		 * The cast assumes the learn job is always a BACnet point discovery job. Both
		 * checkForPriorityArray and discoverFacets depend on it.
		 */
		private BBacnetDiscoverPointsJob getDiscoverJob()
		{
			return (BBacnetDiscoverPointsJob)getJob();
		}
		
		/**
		 * jobComplete is called when the job finishes. This function creates
		 * the Learn view of discovered objects.
		 *
		 * If the show progress flag is set, which happens every time the
		 * discover button is hit, open a progress dialog.
		 */
		@Override
		public void jobComplete(BJob job) {
			logger.finer(strings[27]);
			try {
				// Discovery results are the job's BDiscoveryPoint children, and each is then
				// sorted into one of two groups or dropped.
				BDiscoveryPoint[] learnPoints = job.getChildren(BDiscoveryPoint.class);
				Vector pointList = new Vector();
				// Offset points are cleared first so that a second discover does not add to the
				// list left by the first one.
				offsetPoints.clear();
				logger.finer(strings[29] + learnPoints.length);
				for (int i = 0; i < learnPoints.length; i++) {
					int objectType = learnPoints[i].getObjectId().getObjectType();
					String objectName = learnPoints[i].getObjectName();
					// offset points are kept aside, other objects only if they are a supported point type
					logger.finer(strings[25] + i + strings[24] + objectName + strings[26] + objectType);
					if (BacnetHelper.isOffsetPointType(learnPoints[i]))
					{
						offsetPoints.add(learnPoints[i]);
						continue;
					}
					
					if(BacnetHelper.isPointType(objectType)) {
						pointList.add(learnPoints[i]);
					}
				}
				// The Vector is copied into a typed array because updateRoots, the progress worker
				// and the saved state all use discoveredPoints as an array.
				discoveredPoints = new BDiscoveryPoint[pointList.size()];
				for (int i = 0; i < pointList.size(); i++)
				{
					discoveredPoints[i] = (BDiscoveryPoint)pointList.get(i);
				}

				updateRoots(discoveredPoints);
	      // The dialog's worker reads discoveredPoints, so the roots must be set before it opens.
	      // The flag is cleared afterwards so the next job completion without a discover shows no
	      // dialog.
	      if (showProgress == true)
	      {
		    	ProgressDialogWorker worker = new ProgressDialogWorker(owner);
		    	BProgressDialog.open(getManager().getShell(), strings[28], worker);    	
	      	showProgress = false;
	      }

				updateRoots(discoveredPoints);
			} 
			catch (Exception e) {
				// The flag is cleared on failure as well, so a failed job does not make the dialog
				// open after the next one.
				showProgress = false;
				throw e;
			}
		}

		@Override
		public BImage getIcon(Object o)
		{
			// The icon follows the BACnet encoding type of the discovered property: it comes from
			// the device's property info when that exists, and otherwise from the type of the
			// value read.
			BDiscoveryPoint tp   = (BDiscoveryPoint)lr(o);
			int pid              = tp.getPropertyId();
			PropertyInfo pi      = owner.getDevice().getPropertyInfo(tp.getObjectId().getObjectType(), pid);
			int asnType;
			BImage image;
			
			// If the property info does not exist, fall back to getting the asn type
			// from the value contained within the point.
			if(pi != null) {
				asnType = pi.getAsnType();
			}
			else {
				// The fallback depends on the point having a value, because the type is taken from
				// that value.
				asnType = AsnUtil.getAsnType(tp.getValue().getType());
			}
			// BACnet application tags: 1 boolean, 2/3 unsigned/signed, 4/5 real/double, 9 enumerated
			switch (asnType)
			{
				case -6 :
				case -5 :
				case -4 :
				case -3 :
				case -2 :
				case -1 :
				case 0 :
				case 6 :
				case 7 :
				case 8 :
				case 10 :
				case 11 :
				case 12 :
					image = otherIcon;
					break;
				case 1 :
					image = booleanIcon;
					break;
				case 2 :
				case 3 :
					image = integerIcon;
					break;
				case 4 :
				case 5 :
					image = realIcon;
					break;
				case 9 :
					// Enumerated properties get the boolean icon only when the property info's
					// type equals a specific table entry. An enumerated property without property
					// info always gets the integer icon.
					if (pi != null && pi.getType().equals(strings[30]))
					{
						image = booleanIcon;
					}
					else
					{
						image = integerIcon;
					}
					break;
				// Any encoding type not listed above, including values outside the range the cases
				// cover, gets the default icon.
				default:
					image = defaultIcon;
					break;
			}

			return image;
		}
		
		@Override
		public void toRow(Object o, MgrEditRow row)
	    		throws Exception
	  {
			logger.finer(strings[17]);
			// The shell is put into its busy state for the whole row fill, because discoverFacets
			// and checkForPriorityArray below may ask the device. The finally block always ends
			// that state.
			BWbShell wb = getManager().getWbShell();
			wb.enterBusy();
			try
			{
				BDiscoveryPoint tp = (BDiscoveryPoint)lr(o);
				BControlPoint cp = (BControlPoint)row.getTarget();

				// get 'bacnet' specific stuff
				int pid = tp.getPropertyId();
				PropertyInfo pi = owner.getDevice().getPropertyInfo(tp.getObjectId().getObjectType(), pid);

				// set value of Name
				String name = tp.getObjectName();
				// A missing or empty object name falls back to the text of the object identifier,
				// so the default name is never empty.
				if (name == null	|| name.length() == 0)
				{
					name = tp.getObjectId().toString();
				}
				// Example: object name "Zone", a property other than present value and index "2"
				// give "Zone-" followed by the property identifier, then "_2". A present-value
				// property with no index keeps just "Zone".
				if (tp.getPropertyId() != BBacnetPropertyIdentifier.PRESENT_VALUE)
				{
					name += "-" + tp.getPropertyIdentifier();
				}
				if (tp.getIndex().length() > 0)
				{
					name += "_" + tp.getIndex();
				}
				// SlotPath.escape makes the name legal as a component slot name before it is
				// offered as the row's default.
				name = SlotPath.escape(TextUtil.replace(name, "", ""));
				logger.finer(strings[12] + name);
				logger.finer(strings[0] + tp.getObjectId());
				row.setDefaultName(name);
				row.setCell(owner.objectIdColumn, tp.getObjectId());
				row.setCell(propertyIdColumn, 
						 		BDynamicEnum.make(pid, BEnumRange.make(BBacnetPropertyIdentifier.TYPE)));
				// The array index cell is set only when the discovered point has an index, and the
				// index text is parsed into an integer.
				if (tp.getIndex().length() > 0)
				{
					row.setCell(arrayIndexColumn, BInteger.make(tp.getIndex()));
				}
	
				// set value of DataType
				//
				if (pi != null)
				{
					// Without property info, the data type cell keeps whatever default the new
					// point already has.
					row.setCell(dataTypeColumn, BString.make(pi.getDataType()));
				}
				
				// find the read and write status
				logger.finer(strings[15]);
				
				// The write status is one of two table entries, chosen by whether the new control
				// point can be written. The read status is always the same single entry.
				String status = strings[1];
				if (cp.isWritablePoint()) { status = strings[16]; }
				logger.finer(strings[8]);
				row.setCell(writeStatusColumn, BString.make(status));
				row.setCell(readStatusColumn, BString.make(strings[11]));
				
				// Writable objects with a priority array start out disabled.
				// Object types 1, 4 and 14 (analog, binary, multi-state output) always
				// have one; for 2, 5 and 19 (analog, binary, multi-state value) the
				// device is asked.
				
				boolean priorityArray = false;
				
				if (cp.isWritablePoint())
				{
					int objectType = tp.getObjectId().getObjectType();
					if (objectType == BBacnetObjectType.ANALOG_OUTPUT ||
							objectType == BBacnetObjectType.BINARY_OUTPUT ||
							objectType == BBacnetObjectType.MULTI_STATE_OUTPUT)
					{
						priorityArray = true;
					}
					
					if (objectType == BBacnetObjectType.ANALOG_VALUE ||
							objectType == BBacnetObjectType.BINARY_VALUE ||
							objectType == BBacnetObjectType.MULTI_STATE_VALUE)
					{
						// For value objects the job asks the device, so a call here can take as
						// long as a network round trip.
						priorityArray = getDiscoverJob().checkForPriorityArray(tp.getObjectId()).getBoolean();
					}
					
					if (priorityArray)
					{
						// Rows with no priority array leave the enabled cell at the new point's
						// default.
						row.setCell(enabledColumn, BBoolean.make(false));
					}
					
				}
	
				logger.finer(strings[2]);
				
				BFacets ptFacets = cp.getFacets();
				BFacets deviceFacets = tp.getFacets();
				
				// The discovery point's own facets are preferred, and the device is asked only
				// when they are missing or null.
				if (deviceFacets == null || deviceFacets.isNull())
				{
					deviceFacets = getDiscoverJob().discoverFacets(tp.getObjectId());				
				}
				
				if (pi != null)
				{
					// Enumerated properties get an enum range facet added to the device facets.
					// The range comes from the enum type named in the property info or, for
					// extensible enums, from the device's enumeration list.
					if (pi.isEnum())
					{
						BEnum enumClass = (BEnum)BTypeSpec.make(pi.getType()).getInstance();
						BEnumRange enumRange = enumClass.getRange();
						if (pi.isExtensible())
						{
							enumRange = owner.getDevice().getEnumerationList().getEnumRange(pi.getType());
						}
						deviceFacets = BFacets.make(deviceFacets, strings[7], enumRange);						
					}

					// The property info's facet control picks one of four rules. One value copies
					// the device facets whole. A second keeps only the units facet. A third keeps
					// the point's own facets. Any other value uses the device facets when they are
					// present.
					if (pi.getFacetControl().equals(strings[10]))
					{
						ptFacets = deviceFacets;
					}
					else if (pi.getFacetControl().equals(strings[14]))
					{
						// The cast assumes the units facet holds a BUnit. If the facet is missing,
						// null is stored as the units.
						BUnit units = (BUnit)deviceFacets.getFacet(strings[3]);
						ptFacets = BFacets.make(strings[5], units);
					}
					else if (!pi.getFacetControl().equals(strings[13]))
					{
						if (deviceFacets != null && !deviceFacets.isNull())
						{
							ptFacets = deviceFacets;
						}
					}
					
					// The first offset point whose name starts with this point's object name adds
					// its object id to the facets. The break stops later matches from overwriting
					// it. This matching runs only when property info exists.
					for (int i = 0; i < offsetPoints.size(); i++)
					{
						BDiscoveryPoint offsetPoint = (BDiscoveryPoint)offsetPoints.get(i);
						String pointName = offsetPoint.getObjectName();
						String deviceName = tp.getObjectName();
						if (pointName.startsWith(deviceName +""))
						{
							ptFacets = BFacets.make(ptFacets, BFacets.make(strings[6], offsetPoint.getObjectId().toString()));
							break;
						}				
					}
				}
				logger.finer(strings[4]);
				// The device facets column gets the full facet set, while the point's own facets
				// column below gets the same set with one key removed.
				row.setCell(deviceFacetsColumn, ptFacets);
				ptFacets = BFacets.makeRemove(ptFacets, strings[9]);
				row.setCell(owner.facetsColumn, ptFacets);

	    }
	    finally
	    {
				// Runs on both success and exception, so a failed row does not leave the shell
				// busy.
				wb.exitBusy();
	    }
		}
		
		///////////////////
		// End Overridden
		///////////////////	
		
		/**
		 * This embedded class shows the progress dialog after a discover and
		 * appends the property ids of each discovered point's children to
		 * the facets of that point.
		 */
		class ProgressDialogWorker extends BProgressDialog.Worker
		{
			public ProgressDialogWorker(BHonBacnetPointManager owner)
			{
				super();
				this.owner = owner;
			}
			
		  /**
		   * Starts a separate thread that only moves the progress bar, then, on the worker's own
		   * thread, rewrites the facets of every discovered point.
		   */
		  public void doRun() throws Exception
		  {		
		  	// this section advances the progress bar to 100% while the manager is running
		  	Runnable showProgress = new Runnable()
		  	{
				  public void run()
				  {
				  	try
				  	{
					  	// The facet work on the first point is done only to time one point. Its
					  	// result is never stored, and the measured time paces the bar.
					  	if (discoveredPoints.length > 0)
					  	{
					  		int numResults = discoveredPoints.length;		     
					      long start = Clock.ticks(); // now      
					      BDiscoveryPoint point = discoveredPoints[0];
					      int pid = point.getPropertyId();
					      BFacets ptFacets = point.getFacets();
					      if (ptFacets == null || ptFacets.isNull())
					      {
					      	// A point with no facets triggers a device request here, so that
					      	// request time is also counted in the measured time.
					      	ptFacets = getDiscoverJob().discoverFacets(point.getObjectId());
					      }
					  		
			      		String idList = "";      		
					  		if (ptFacets != null)
					  		{
					  			idList = ptFacets.gets(progressStrings[1], "");
					  			ptFacets = BFacets.makeRemove(ptFacets, progressStrings[0]);
					  		}
					  		
					  		
					  		if (idList.length() == 0)
			      		{
			      			idList += pid;
			      		}
					  		else
			      		{		      			
			      			idList += "" + pid;
			      		}
					  		
					  		// the facets are only made, not set: the worker below owns the points' id lists
					  		if (ptFacets != null)
					  		{
					  			ptFacets = BFacets.make(ptFacets, progressStrings[3], BString.make(idList));
					  		}
					  		else
					  		{
					  			ptFacets = BFacets.make(progressStrings[2], BString.make(idList));
					  		}
					  		// time taken for one point, used to pace the progress bar
					  		long stop = Clock.ticks() - start;
					      int percentIncrement;
					      long sleepTime;
					   
				      	// Example: 250 results give a step of 1 percent and a sleep of 3 times the
				      	// measured time, doubled to 6 times. 30 results give a step of
				      	// ceil(100/30)=4 percent and a sleep of twice the measured time. Exactly
				      	// 100 results take the else branch with a step of 1.
				      	if(numResults > 100)
				      	{
				      		percentIncrement = 1;
				      		sleepTime = stop * (1 * (int)Math.ceil(numResults / 100.0));
				      	}
				      	else
				      	{
				      		percentIncrement = 1 * (int)Math.ceil(100.0 / numResults);
				      		sleepTime = stop * 1L;
				      	}
				      	sleepTime *= 2;
				      	int percent = 0;
	
				      	// The bar stops early once the manager is no longer running, and Math.min
				      	// caps the last step at 100. With a step of 4, percent goes 4, 8, up to
				      	// 100 in 25 steps.
				      	while(percent < 100 && BHonBacnetPointManager.this.isRunning())
				      	{
				      		percent = Math.min(percent + percentIncrement, 100);
									updateProgress(percent);
									
									Thread.sleep(sleepTime);
				      	}
					  	}
				  	}
				  	catch (InterruptedException ex) 
				  	{
	            // The interrupt status is set again after logging, so code further up the thread
	            // can still see that it was interrupted.
	            if (logger.isLoggable(Level.FINER))
	            {
	            	logger.log(Level.FINER, progressStrings[4] + ex);
	            }
	            // Restore the interrupted status
	            Thread.currentThread().interrupt();
	        }
				  }
		  	};
			  // The pacing thread runs at the same time as the loop below. It does not wait for
			  // that loop, and the loop does not wait for it.
			  new Thread(showProgress).start();
			  
			  // this section appends the property ids of the children of each
			  // discovered point to the facets of that point.
			  
			  	if (discoveredPoints != null && discoveredPoints.length > 0)
			  	{
			  		logger.finer(workerStrings[0] + discoveredPoints.length);
				  	// For each discovered point, every child in the Learn tree that is itself a
				  	// discovery point adds its property id to an id list kept in the parent
				  	// point's facets.
				  	for (int i = 0; (i < discoveredPoints.length); ++i)
				  	{    	
				  		BDiscoveryPoint point = discoveredPoints[i];
	
			  			Object[] props = BHonBacnetPointLearn.this.getChildren(point);
			  			for (int j = 0; j < props.length; j++)
			  			{
			  				Object prop = props[j];
			  				if (prop instanceof BDiscoveryPoint)
			  				{
			      		BDiscoveryPoint propPoint = (BDiscoveryPoint)prop;
			      		
			      		int pid = propPoint.getPropertyId();
			      		// The facets are read again for each child, so the list written for one
			      		// child is the starting text for the next child.
			      		BFacets ptFacets = point.getFacets();
			      		
			      		if (ptFacets == null || ptFacets.isNull())
			      		{
			      			ptFacets = getDiscoverJob().discoverFacets(point.getObjectId());
			      		}
			      		String idList = "";
	
			      		if (ptFacets != null)
			      		{
			      			// An existing list is taken from the facets with an empty default, so
			      			// the first child starts a new list with just its id.
			      			idList = ptFacets.gets(workerStrings[1], "");
			      			ptFacets = BFacets.makeRemove(ptFacets, workerStrings[4]);
			      		}
			      		
			      		if (idList.length() == 0)
			      		{
			      			idList += pid;
			      		}
			      		else
			      		{		      			
			      			idList += "" + pid;
			      		}
			      		
			      		// setFacets writes straight into the discovery point shown in the Learn
			      		// table. The new facets are made from the current set with the id list
			      		// entry added.
			      		if (ptFacets != null)
			      		{
			      			point.setFacets(BFacets.make(ptFacets, workerStrings[3], BString.make(idList)));
			      		}
			      		else
			      		{
			      			point.setFacets(BFacets.make(workerStrings[2], BString.make(idList)));
			      		}	     			      		
			    		}     		
			  			}
			      discoveredPoints[i] = point;      
				  	}
			  	}
			  
		  }
		  /**
		   * Cancelling the dialog turns the controller's discover command back on.
		   */
		  public void doCancel() throws Exception
		  {
		  	owner.getController().discover.setEnabled(true);
		  }
		  /**
		   * Set by the constructor and used only by doCancel to reach the controller.
		   */
		  private BHonBacnetPointManager owner = null;
		}
		
	  /**
	   * Discovered points of a supported point type, shown as the roots of
	   * the Learn view.
	   */
	  BDiscoveryPoint[] discoveredPoints;
	  
	  /*
	   * Offset points found during discovery; they are matched to the other
	   * points by name when a row is created.
	   */
	  Vector offsetPoints  = new Vector();
	  /**
	   * Used to reach the device for property info and enumeration lists while icons and rows are
	   * built.
	   */
	  final BHonBacnetPointManager owner;
	
		/**
		 * Learn column labels come from the base PointLearn lexicon, looked up with keys from the
		 * strings table.
		 */
		Lexicon lexicon = new UiLexicon(PointLearn.class);
	  String objectNameLabel  = lexicon.getText(strings[22]);
	  String objectIdLabel    = lexicon.getText(strings[19]);
	  String propertyIdLabel  = lexicon.getText(strings[18]);
	  String indexLabel       = lexicon.getText(strings[20]);
	  String valueLabel       = lexicon.getText(strings[21]);
	  String descriptionLabel = lexicon.getText(strings[23]);

		/**
		 * Each Learn column shows a property of BDiscoveryPoint directly, and the array below
		 * fixes their order in the Learn table.
		 */
		MgrColumn objectNameColumn   = new MgrColumn.Prop(objectNameLabel, BDiscoveryPoint.objectName, 0);
		MgrColumn objectIdColumn     = new MgrColumn.Prop(objectIdLabel, BDiscoveryPoint.objectId, 0);
		MgrColumn propertyIdentifierColumn = new MgrColumn.Prop(propertyIdLabel, BDiscoveryPoint.propertyIdentifier, 0);
		MgrColumn indexColumn        = new MgrColumn.Prop(indexLabel, BDiscoveryPoint.index, 0);
		MgrColumn valueColumn        = new MgrColumn.Prop(valueLabel, BDiscoveryPoint.value, 0);
		MgrColumn descriptionColumn  = new MgrColumn.Prop(descriptionLabel, BDiscoveryPoint.description, 0);
		MgrColumn facetsColumn       = new MgrColumn.Prop(descriptionLabel, BDiscoveryPoint.facets, 0);
		
		MgrColumn[] columns = {objectNameColumn,
													 objectIdColumn,
													 propertyIdentifierColumn,
													 indexColumn,
													 valueColumn,
													 descriptionColumn,
													 facetsColumn};
  
	}	
	
	class BHonBacnetPointState
		extends FolderState
	{		

		@Override
		public void restore(BAbstractManager manager)
		{
			// Type-level state is always restored. Ord-level state, which holds the saved roots
			// and job, is restored only when a saved ord exists.
			super.restoreForType(manager);
			BOrd currentOrd = manager.getWbShell().getActiveOrd();
			if (savedOrd == null) return;		
			try
			{
				// Both ords are resolved against the BACnet network as their base and cast to
				// point folders. A ClassCastException from an ord that is not a point folder is
				// not caught here.
				BIPointFolder savedFolderDb = (BIPointFolder)savedOrd.get(BBacnetNetwork.bacnet());
				BIPointFolder currentFolderDb = (BIPointFolder)currentOrd.get(BBacnetNetwork.bacnet());
				// Discovered roots belong to one device, so they are restored only when the saved
				// and current folders share a device extension.
				if (savedFolderDb.getDeviceExt().equals(currentFolderDb.getDeviceExt()))
				{
					restoreForOrd(manager);
				}		
			}
			catch (UnresolvedException e)
			{
				// saved or current folder no longer resolves; nothing to restore
			}
		}
		
		@Override
		public void save(BAbstractManager manager)
		{
			// The active ord is recorded before the state is saved, so restore can later compare
			// the saved device with the current one.
			savedOrd = manager.getWbShell().getActiveOrd();
			super.saveForType(manager);
			saveForOrd(manager);
		}
		
		@Override
		protected void saveForOrd(BAbstractManager manager)
		{
		  super.saveForOrd(manager);
		  BHonBacnetPointLearn learn = (BHonBacnetPointLearn)((BBacnetPointManager)manager).getLearn();
      // Only the array reference and the job are kept; nothing is rediscovered on restore.
      savedRoots = learn.discoveredPoints;
      savedJob = learn.getJob();
		}
		
		@Override
		protected void restoreForOrd(BAbstractManager manager)
		{		
		  super.restoreForOrd(manager);
			BHonBacnetPointLearn learn = (BHonBacnetPointLearn)((BBacnetPointManager)manager).getLearn();
			// Each part is put back only if it was saved, so a state saved before any discover
			// leaves the Learn view unchanged.
			if (savedRoots != null) learn.updateRoots(savedRoots);
			if (savedJob != null) learn.setJob(savedJob);
		}

		BJob savedJob;
		BOrd savedOrd;
		Object[] savedRoots;
	}
	
	class BHonBacnetPointController extends BacnetPointController {

		BHonBacnetPointController(BHonBacnetPointManager m) 
		{
    	super(m);
	    owner = m;
    }
		
	  @Override
		public CommandArtifact doDiscover(Context cx)
		  throws Exception
	  {
	  	// The flag is set before the base discover starts the job, so jobComplete sees it when the
	  	// job finishes.
	  	owner.showProgress = true;
	  	return super.doDiscover(cx);
	  }
		
	  BHonBacnetPointManager owner = null;
	} 

	// Each key is paired with one string table, and decode cycles through exactly five of its
	// entries.
	private static final int[] LOOKUP_KEY = { 105, 96, 32, 77, 112 };
	private static final int[] LEARN_KEY = { 102, 22, 39, 83, 102 };
	private static final int[] WORKER_KEY = { 61, 1, 57, 79, 84 };
	private static final int[] PROGRESS_KEY = { 96, 15, 57, 77, 126 };

	/**
	 * Reverses the XOR encoding of the string tables with the given five value key.
	 */
	private static String decode(String value, int[] key)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// The key index wraps with i % 5, so every key array must have at least five entries.
			// All four keys here have exactly five.
			chars[i] = (char)(chars[i] ^ key[i % 5]);
		}
		// intern returns the pooled instance for equal text.
		return new String(chars).intern();
	}

	// The entries are used by position throughout the class, so reordering or inserting an entry
	// changes which label or logger name each use site gets.
	private static final String[] lookupStrings = { 
		decode("", LOOKUP_KEY), 
		decode("", LOOKUP_KEY), 
		decode("", LOOKUP_KEY), 
		decode("", LOOKUP_KEY), 
		decode("", LOOKUP_KEY), 
		decode("", LOOKUP_KEY), 
		decode("", LOOKUP_KEY)
	};

	// Used by the Learn class for log text, status cells, facet keys and facet-control
	// comparisons, all by fixed index. Changing the order changes behaviour, not just text.
	private static final String[] strings = { 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY), 
		decode("", LEARN_KEY)
	};

	// Facet keys and log text for the progress worker's id list loop, each used at a fixed index.
	private static final String[] workerStrings = { 
		decode("", WORKER_KEY), 
		decode("", WORKER_KEY), 
		decode("", WORKER_KEY), 
		decode("", WORKER_KEY), 
		decode("", WORKER_KEY)
	};

	// Facet keys and log text for the pacing thread, mirroring the worker table by position.
	private static final String[] progressStrings = { 
		decode("", PROGRESS_KEY), 
		decode("", PROGRESS_KEY), 
		decode("", PROGRESS_KEY), 
		decode("", PROGRESS_KEY), 
		decode("", PROGRESS_KEY)
	};
	
	static {
		// The icons and lexicon are built once when the class loads and are shared by every
		// manager instance.
		defaultIcon = BImage.make(decode("", LOOKUP_KEY));
		realIcon = BImage.make(decode("", LOOKUP_KEY));
		booleanIcon = BImage.make(decode("", LOOKUP_KEY));
		integerIcon = BImage.make(decode("", LOOKUP_KEY));
		otherIcon = BImage.make(decode("", LOOKUP_KEY));
		lexicon = Lexicon.make(decode("", LOOKUP_KEY));
		// The header is read after the lexicon above is made, because it is looked up through that
		// lexicon.
		toStringHeader = lexicon.getText(decode("", LOOKUP_KEY));
	}
	
}
