/*
 * Shows a boolean as a two-entry drop-down: entry 0 means false and entry 1 means true. The labels
 * can come from facets, and each entry can carry an icon. doLoadValue fills the list and selects
 * the entry for the loaded value, and doSaveValue turns the selected index back into a boolean.
 * setAlarmValue rebuilds the same list in alarm order and keeps the current selection. Every
 * rebuild runs between lockModifiedState and unlockModifiedState, so changes made by code do not
 * mark the editor as modified.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.workbench.fieldeditors.BBooleanFE;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.util.BFormat;

@NiagaraType
public class BHonBooleanFE extends BBooleanFE {
   public static final Type TYPE;
   private static final BImage trueIcon;
   private static final BImage falseIcon;
   /**
    * Default labels come from BBoolean's text. A facet overrides them in doLoadValue, and the new
    * labels stay in use for later rebuilds through setAlarmValue.
    */
   private String trueLabel = BBoolean.toString(true, null);
   private String falseLabel = BBoolean.toString(false, null);
   /**
    * When true, each entry shows the other entry's icon.
    */
   private boolean alarmState = false;
   /**
    * Starts as true, so entries are plain text until setNoIcon(false) is called.
    */
   private boolean noIcon = true;
   private static final String[] stringTable;

   public Type getType() {
      return TYPE;
   }

   protected void doLoadValue(BObject value, Context cx) {
      this.lockModifiedState();
      if (cx != null) {
         // Both facets are looked up by keys from stringTable. Each facet's text is run through
         // BFormat with no target before it is used as a label.
         BObject tFacet = cx.getFacet(stringTable[1]);
         BObject fFacet = cx.getFacet(stringTable[0]);
         if (tFacet != null) {
            this.trueLabel = BFormat.format(tFacet.toString(), null, null);
         }

         if (fFacet != null) {
            this.falseLabel = BFormat.format(fFacet.toString(), null, null);
         }
      }

      // The value must be a BBoolean; any other type makes this cast throw.
      boolean bValue = ((BBoolean)value).getBoolean();
      BListDropDown content = (BListDropDown)this.getContent();
      // The list is cleared so that repeated loads do not add duplicate entries.
      content.getList().removeAllItems();
      if (this.alarmState) {
         if (this.noIcon) {
            content.getList().addItem(this.falseLabel);
            content.getList().addItem(this.trueLabel);
         } else {
            content.getList().addItem(trueIcon, this.falseLabel);
            content.getList().addItem(falseIcon, this.trueLabel);
         }
      } else if (this.noIcon) {
         content.getList().addItem(this.falseLabel);
         content.getList().addItem(this.trueLabel);
      } else {
         content.getList().addItem(falseIcon, this.falseLabel);
         content.getList().addItem(trueIcon, this.trueLabel);
      }

      // The entry is selected by its label text, not by its index.
      content.setSelectedItem(bValue ? this.trueLabel : this.falseLabel);
      this.unlockModifiedState();
   }

   protected BObject doSaveValue(BObject object, Context cx) {
      BListDropDown content = (BListDropDown)this.getContent();
      // Index 0 maps to false, and any other index maps to true.
      return BBoolean.make(content.getSelectedIndex() != 0);
   }

   public void setAlarmValue(boolean isAlarm) {
      this.alarmState = isAlarm;
      this.lockModifiedState();
      BListDropDown content = (BListDropDown)this.getContent();
      // The selection is read before the list is cleared and restored afterwards, so switching
      // alarm state keeps the user's choice.
      Object selectedItem = content.getSelectedItem();
      content.getList().removeAllItems();
      if (this.alarmState) {
         if (this.noIcon) {
            content.getList().addItem(this.falseLabel);
            content.getList().addItem(this.trueLabel);
         } else {
            content.getList().addItem(trueIcon, this.falseLabel);
            content.getList().addItem(falseIcon, this.trueLabel);
         }
      } else if (this.noIcon) {
         content.getList().addItem(this.falseLabel);
         content.getList().addItem(this.trueLabel);
      } else {
         content.getList().addItem(falseIcon, this.falseLabel);
         content.getList().addItem(trueIcon, this.trueLabel);
      }

      if (selectedItem != null) {
         content.setSelectedItem(selectedItem);
      } else {
         // With nothing selected, the alarm state itself picks the entry: true selects the true
         // label.
         content.setSelectedItem(this.alarmState ? this.trueLabel : this.falseLabel);
      }

      this.unlockModifiedState();
   }

   /**
    * The flag is only stored here. It takes effect at the next doLoadValue or setAlarmValue.
    */
   public void setNoIcon(boolean flag) {
      this.noIcon = flag;
   }

   // Reverses the XOR masking applied to the embedded string constants.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int[] mask = {93, 94, 91, 75, 86};
      for(int i = 0; i < chars.length; ++i) {
         chars[i] = (char)(chars[i] ^ mask[i % 5]);
      }

      return new String(chars).intern();
   }

   static {
      String[] encoded = new String[]{"", ""};
      String[] decoded = new String[encoded.length];
      for(int i = 0; i < encoded.length; ++i) {
         decoded[i] = decode(encoded[i]);
      }

      stringTable = decoded;
      TYPE = Sys.loadType(BHonBooleanFE.class);
      trueIcon = BImage.make(decode(""));
      falseIcon = BImage.make(decode(""));
   }
}
