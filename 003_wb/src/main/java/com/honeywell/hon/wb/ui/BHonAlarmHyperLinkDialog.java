/*
 * Builds a question dialog that lists the control points of the given alarm entries that carry an
 * alarm-view hyperlink, each with a check box, and afterwards reports which points the user
 * ticked. alarmDialog must run first: it resets checkBoxes and points, and buildPointPane then
 * fills both lists in step, so index i in one matches index i in the other. A select-all box
 * copies its state to every row box. getSelectedPoints reads the boxes after the dialog returns.
 * Label keys, defaults and log texts come from a static table decoded when the class loads.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.wb.alarm.AlarmEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * Dialog to select points that have hyperlink configured
 * 
 */
@NiagaraType
public class BHonAlarmHyperLinkDialog extends BDialog
{
  // Masked texts, decoded when the class is loaded.
  private static final String[] strings = {
      decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
      decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
      decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
      decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" )
  };

  public static final Type TYPE = Sys.loadType( BHonAlarmHyperLinkDialog.class );

  // Logger for the Class
  final static Logger logger = Logger.getLogger( decode( "" ) );

  // Text logged when the select-all box fires.
  private static final String selectAllText = decode( "", 79, 86, 39, 91, 97 );

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Reference to Lexicon file.
  private final Lexicon lexicon = Lexicon.make( BHonAlarmHyperLinkDialog.class );

  /**
   * Control points shown with a hyperlink, in the same order as the check boxes.
   */
  private List<BControlPoint> points;
  /**
   * Check boxes for the listed points, parallel to points; rebuilt on each alarmDialog call and
   * null until the first one.
   */
  List<BCheckBox> checkBoxes;

  /**
   * List of Alarm Entries.
   */
  private List<AlarmEntry> alarmEntries = null;

  /**
   * Constructor to initialize the class.
   * 
   * @param parent
   * @param alarmEntries
   */
  public BHonAlarmHyperLinkDialog( final BWidget parent, final List<AlarmEntry> alarmEntries )
  {
    // The entries are only read when alarmDialog builds the pane, so whatever the list holds at
    // that moment is what gets shown.
    this.parent = parent;
    this.alarmEntries = alarmEntries;
  }

  /**
   * Parent widget.
   */
  private BWidget parent;

  /**
   * To invoke the dialog
   * 
   * @param prompt
   * @return int
   */
  public int alarmDialog( final String prompt )
  {
    // Fresh lists on every call keep rows from an earlier opening from piling up and keep the two
    // lists index-aligned.
    this.checkBoxes = new ArrayList<>();
    this.points = new ArrayList<>();
    logger.fine( strings[ 1 ]);
    final BGridPane pane = new BGridPane( 1 );

    // The point grid is wrapped in a borderless pane with a one-pixel margin and placed as the
    // only cell of a one-column grid.
    final BBorderPane borderPane = new BBorderPane( buildPointPane() );
    borderPane.setBorder( BBorder.none );
    borderPane.setMargin( BInsets.make( 1, 1, 1, 1 ) );
    pane.add( strings[ 0 ], borderPane );
    return BDialog.open( parent, prompt, pane, 12, BDialog.QUESTION_ICON );
  }

  /**
   * To build the points panel
   * 
   * @return BGridPane
   */
  private BGridPane buildPointPane()
  {
    logger.fine( strings[ 12 ]);

    String labelText = "";

    // Two columns, so the four header cells added below form two rows: select-all box plus label,
    // then two labels; each point then adds one row of check box and label.
    final BGridPane content = new BGridPane( 2 );
    content.setHalign( BHalign.left );
    content.setValign( BValign.center );
    final double colGap = 20;
    content.setColumnGap( colGap );
    final double rowGap = 10;
    content.setRowGap( rowGap );
    final BCheckBox selectAll = new BCheckBox();
    // The listener reads checkBoxes only when it fires, so it sees every row box added later in
    // this method.
    new WidgetSubscriber()
    {
      public void actionPerformed( BWidgetEvent event )
      {
        boolean selected = selectAll.isSelected();
        logger.fine( selectAllText );
        for( final Iterator<BCheckBox> iter = checkBoxes.iterator(); iter.hasNext(); )
        {
          final BCheckBox element = iter.next();
          element.setSelected( selected );
        }
      }
    }.subscribe( selectAll );
    // Lexicon lookups take a key and a fallback text, used when the key is missing.
    labelText = lexicon.get( strings[ 15 ], strings[ 7 ]);
    content.add( strings[ 22 ], selectAll );
    content.add( strings[ 3 ], new BLabel( labelText ) );
    labelText = lexicon.get( strings[ 11 ], strings[ 27 ]);
    content.add( strings[ 19 ], new BLabel( labelText ) );
    labelText = lexicon.get( strings[ 18 ], strings[ 6 ]);
    content.add( strings[ 10 ], new BLabel( labelText ) );
    // With no entry list, one placeholder label is shown and no row boxes exist, so
    // getSelectedPoints returns an empty list.
    if( null != this.alarmEntries )
    {
      /*
       * Add a row for each point that has a hyperlink.
       */
      logger.fine( strings[ 5 ]);
      for( int i = 0; i < this.alarmEntries.size(); i++ )
      {
        final AlarmEntry entry = this.alarmEntries.get( i );

        BControlPoint p = entry.getPoint();

        // Entries without a point, and points for which findHyperlink gives null, get no row.
        if( null != p )
        {
          logger.fine( strings[ 8 ]);
          BCheckBox checkBox = null;
          BLabel label = null;
          BOrd ord = findHyperlink( p );
          if( null != ord )
          {
            logger.fine( strings[ 14 ]);
            // Rows start unticked.
            checkBox = new BCheckBox( "", false );

            // Label text joins a lexicon prefix, the point's display name, a second lexicon text
            // and the hyperlink's ord text, with table separators between them.
            StringBuilder sb = new StringBuilder().append( lexicon.get( strings[ 16 ], strings[ 20 ]) );
            sb.append( strings[ 24 ]);
            sb.append( p.getDisplayName( null ) );
            sb.append( strings[ 26 ]);
            sb.append( lexicon.get( strings[ 17 ], strings[ 2 ]) );
            sb.append( strings[ 21 ]);
            sb.append( ord.toString() );

            label = new BLabel( sb.toString() );

            logger.fine( p.getDisplayName( null ) + strings[ 9 ]);

            // Cell names use the entry index, so skipped entries leave gaps: if only entries 0 and
            // 2 have links, the names end in 0 and 2 while the list indexes are 0 and 1.
            content.add( strings[ 23 ] + i, checkBox );
            this.checkBoxes.add( checkBox );
            content.add( strings[ 13 ] + i, label );
            this.points.add( p );
          }
        }
      }
    }
    else
    {
      content.add( strings[ 4 ], new BLabel( strings[ 25 ]) );
    }

    return content;
  }

  /**
   * Method to find if HyperLink configured for the control point
   * 
   * @param p
   *          control point
   * @return Hyperlink or Null
   */
  private BOrd findHyperlink( BControlPoint p )
  {
    // Tests six point types in turn and takes the link of the first that matches; any other point
    // type yields null and is left out of the dialog.
    BOrd link = null;
    if( p instanceof BHonBacnetBooleanWritable )
    {
      link = ( ( BHonBacnetBooleanWritable ) p ).getAlarmViewHyperlink();
    }
    else if( p instanceof BHonBacnetBooleanPoint )
    {
      link = ( ( BHonBacnetBooleanPoint ) p ).getAlarmViewHyperlink();
    }
    else if( p instanceof BHonBacnetEnumWritable )
    {
      link = ( ( BHonBacnetEnumWritable ) p ).getAlarmViewHyperlink();
    }
    else if( p instanceof BHonBacnetEnumPoint )
    {
      link = ( ( BHonBacnetEnumPoint ) p ).getAlarmViewHyperlink();
    }
    else if( p instanceof BHonBacnetNumericWritable )
    {
      link = ( ( BHonBacnetNumericWritable ) p ).getAlarmViewHyperlink();
    }
    else if( p instanceof BHonBacnetNumericPoint )
    {
      link = ( ( BHonBacnetNumericPoint ) p ).getAlarmViewHyperlink();
    }
    return link;
  }

  /**
   * Returns the selected points
   * 
   * @return the selected control points
   */
  public List<BControlPoint> getSelectedPoints()
  {
    // Walks the boxes and picks points at the same index; returns a new list each call, empty when
    // nothing is ticked.
    List<BControlPoint> selected = new ArrayList<>();

    for( int i = 0; i < this.checkBoxes.size(); i++ )
    {
      final BCheckBox element = this.checkBoxes.get( i );
      if( element.isSelected() )
      {
        selected.add( this.points.get( i ) );
      }
    }
    return selected;
  }

  /**
   * Decodes a text masked with this class's repeating five-value XOR mask.
   */
  private static String decode( final String text )
  {
    // Uses the fixed mask 90, 122, 11, 127, 7.
    return decode( text, 90, 122, 11, 127, 7 );
  }

  /**
   * Decodes a text masked with the given repeating five-value XOR mask.
   */
  private static String decode( final String text, final int m0, final int m1, final int m2, final int m3,
      final int m4 )
  {
    // Each character is XORed with the mask chosen by its position modulo 5, so index 7 uses m2;
    // applying the same mask twice returns the input. The result is interned.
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
