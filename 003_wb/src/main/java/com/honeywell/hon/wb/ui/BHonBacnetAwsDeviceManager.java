/*
 * Workbench device manager for a BACnet AWS network that reuses the AWS manager but supplies its
 * own model and controller so the BHonBacnetAwsDevice type comes first among type choices.
 * Model.getNewTypes moves that type to the front of the list from its superclass. Controller.doAdd
 * applies the same move to each learned device's types before adding its row. Controller.doNew
 * rewrites the type cell of the first new row when it matches the model's first new type. The
 * logger name and error prefix are decoded from masked text.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;
import com.tridium.bacnetAws.ui.device.BBacnetAwsDeviceManager;
import com.tridium.bacnetAws.ui.device.BacnetAwsDeviceController;

import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Device manager view for a BACnet AWS network that lists BHonBacnetAwsDevice first among the device types.
 * 
 */
@NiagaraType( agent = @AgentOn( types = "bacnetAws:BacnetAwsNetwork", requiredPermissions = "ri", defaultAgent = AgentOn.Preference.PREFERRED ) )
public class BHonBacnetAwsDeviceManager extends BBacnetAwsDeviceManager
{

  /**
   * This logger will be used to log any information for this class.
   */
  private final static Logger logger = Logger.getLogger( decode( "", 10, 37, 50, 34, 92 ) );


  @Override
  public Type getType()
  {
    return TYPE;
  }

  @Override
  protected MgrModel makeModel()
  {
    // Returns the inner model bound to this manager.
    return new BHonBacnetAwsDeviceManager.Model( this );
  }

  @Override
  protected MgrController makeController()
  {
    return new BHonBacnetAwsDeviceManager.Controller( this );
  }


  /**
   * Device model that lists the BHonBacnetAwsDevice type first among the new types.
   */
  public class Model extends BacnetDeviceModel
  {

    public Model( BBacnetDeviceManager mgr )
    {
      super( mgr );
    }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {

      // Searches the inherited list for an entry equal to the BHonBacnetAwsDevice type info.
      final MgrTypeInfo[] typeInfos = super.getNewTypes();

      int honIndex = -1;
      for( int i = 0; i < typeInfos.length; i++ )
      {
        if( typeInfos[ i ].equals( MgrTypeInfo.make( BHonBacnetAwsDevice.TYPE ) ) )
        {
          honIndex = i;
          break;
        }
      }

      // When that type is absent, the inherited array is returned unchanged.
      if( honIndex == -1 )
      {
        return typeInfos;
      }

      // Moves the match to the front and keeps the others in order, e.g. [A, B, H, C] with H at 2
      // gives [H, A, B, C]; the length stays the same.
      final MgrTypeInfo[] reordered = new MgrTypeInfo[ typeInfos.length ];
      reordered[ 0 ] = typeInfos[ honIndex ];

      int pos = 1;
      for( int i = 0; i < typeInfos.length; i++ )
      {
        if( i == honIndex )
        {
          continue;
        }
        reordered[ pos++ ] = typeInfos[ i ];
      }
      return reordered;
    }
  }

  /**
   * Controller that uses the BHonBacnetAwsDevice type first for added and new devices.
   */
  public class Controller extends BacnetAwsDeviceController
  {

    public Controller( final BBacnetAwsDeviceManager mgr )
    {
      super( mgr );
    }

    /**
     * Adds the learned devices, listing the BHonBacnetAwsDevice type first for each row.
     */
    protected CommandArtifact doAdd( Object[] devices, Context context ) throws Exception
    {
      // One edit, labelled with the add command's label, collects a row for every device.
      MgrEdit mgrEdit = makeEdit( add.getLabel() );
      for( int i = 0; i < devices.length; i++ )
      {
        Object device = devices[ i ];
        // The learn table turns each learned device into its candidate types.
        MgrTypeInfo[] types = getManager().getLearn().toTypes( device );
        int honIndex = -1;
        for( int j = 0, len = types.length; j < len; j++ )
        {
          if( types[ j ].equals( MgrTypeInfo.make( BHonBacnetAwsDevice.TYPE ) ) )
          {
            honIndex = j;
            break;
          }
        }

        // Same move-to-front as Model.getNewTypes, done per device.
        if( honIndex != -1 )
        {
          MgrTypeInfo[] reordered = new MgrTypeInfo[ types.length ];
          reordered[ 0 ] = types[ honIndex ];
          int pos = 1;
          for( int j = 0, len = types.length; j < len; j++ )
          {
            if( j == honIndex )
            {
              continue;
            }
            else
            {
              reordered[ pos++ ] = types[ j ];
            }
          }
          types = reordered;
        }
        // A device with no candidate types gets no row.
        if( types == null || types.length == 0 )
        {
          continue;
        }
        MgrEditRow row = mgrEdit.addRow( device, types );
        // The learn table copies the device's learned values into the new row's cells.
        getManager().getLearn().toRow( device, row );
      }
      // All collected rows are applied in a single invoke.
      return mgrEdit.invoke( context );
    }

    /**
     * Override doNew to ensure that the New Menu popup uses the BHonBacnetAwsDevice type as the default type.
     *
     * @return the CommandArtifact
     */
    public CommandArtifact doNew( Context cx ) throws Exception
    {
      try
      {
        final MgrEdit mgrEdit = promptForNew( cx );
        // A null edit from the prompt ends the command with nothing applied.
        if( mgrEdit == null )
        {
          return null;
        }
        MgrEditRow row = mgrEdit.getRow( 0 );
        // Only row 0 is checked, against the model's first new type, which is BHonBacnetAwsDevice
        // whenever that type is offered.
        if( row.getType().equals( getManager().getModel().getNewTypes()[ 0 ] ) )
        {
          // The type cell gets pickled facets holding a single TRUE boolean plus the
          // BHonBacnetAwsDevice type info.
          BFacets facets = BFacets.makePickle( BFacets.make( "", BBoolean.TRUE ), MgrTypeInfo.make( BHonBacnetAwsDevice.TYPE ) );
          row.setCell( row.getTypeColumnIndex(), facets );
        }
        return mgrEdit.invoke( ( Context ) null );
      }
      catch( Exception e )
      {
        // Logs at SEVERE with the prefix, then rethrows so the caller still sees the failure.
        logger.log( Level.SEVERE, prefix + e );
        throw e;
      }
    }

  }


  // Text logged before an error in Controller.doNew.
  private static final String prefix = decode( "", 18, 16, 96, 29, 96 );

  public static final Type TYPE = Sys.loadType( BHonBacnetAwsDeviceManager.class );

  /**
   * Decodes a text masked with the given repeating five-value XOR mask.
   */
  private static String decode( final String text, final int m0, final int m1, final int m2, final int m3,
      final int m4 )
  {
    // Each character is XORed with the mask picked by its index modulo 5, so index 6 uses m1; the
    // result is interned.
    final char[] chars = text.toCharArray();
    for( int i = 0; i < chars.length; i++ )
    {
      final int mask;
      switch( i % 5 )
      {
        case 0:
          mask = m0;
          break;
        case 1:
          mask = m1;
          break;
        case 2:
          mask = m2;
          break;
        case 3:
          mask = m3;
          break;
        default:
          mask = m4;
          break;
      }
      chars[ i ] = ( char ) ( chars[ i ] ^ mask );
    }
    return new String( chars ).intern();
  }

}
