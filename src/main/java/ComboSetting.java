/*
 * Binds a combo box to save data, with extra behaviour chosen by an integer mode; modes other than
 * 0, 1, 2, 3, 5 and 6 act as the plain parent field. A selection only marks the field changed,
 * apart from immediate button and panel updates in modes 2 and 5. apply writes later, and refresh
 * reloads the selection and clears the flag.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboSetting extends ComboValueField implements ItemListener
{

 private int mode;

 private int offset;
 /**
  * Set by a selection or markChanged and cleared by refresh and apply, so apply writes only after
  * a change.
  */
 private boolean changed;

 private FFXED app;



 public ComboSetting( FFXED app, String label, int offset, NamedData[] options, int mode )
 {

  super(app, label, offset, options);
  this.app = app;
  this.mode = mode;
  combo.addItemListener(this);

  changed = false;

 }



 public ComboSetting( FFXED app, String label, NamedData[] options ) {

  super(app, label, options);
  this.app = app;
  this.mode = 6;
  combo.addItemListener(this);

  changed = false;

 }



 @Override
 public final void itemStateChanged( ItemEvent event ) {

  if( event.getStateChange() == ItemEvent.SELECTED ) {

   changed = true;

   if( mode == 2 ) {

    // The option's first data byte indexes app.settings to pick the state panel row.
    app.statePanel.selectIndex(app.settings[((NamedData)(combo.getSelectedItem())).getData()[0]]);

   }

   else if( mode == 5 ) {

    int type;

    // Types 2 to 38 and 42 to 126 enable the action button. Type 40 disables it and unchecks every
    // box, while 0xFF disables it and keeps the boxes.
    if( (type = options[getSelectedIndex()].getFirstByte()) > 1 && type < 39 ||
        type > 41 && type < 127 ) {

     app.actionButton.setEnabled(true);

    }

    else {

     app.actionButton.setEnabled(false);

     if( type != 0xFF ) {

      for( CheckBoxPanel cb : app.checkBoxes ) {

       cb.setChecked(false);

      }

     }

    }

   }

  }

 }



 @Override
 public final void setOffset( int offset ) {

  this.offset = offset;
  value = baseValue + offset;

  refresh();

 }



 @Override
 public final void refresh( ) {

  if( mode == 2 ) {

   setEnabled(app.saveData.getByte(17631+offset) == 0);

  }

  else if( mode == 3 ) {

   setEnabled(app.saveData.getByte(17631+offset) == 0 &&
              app.saveData.getByte(17634+offset) == (byte)0xFF);

  }

  else if( mode == 5 ) {

   int type = app.saveData.getUnsignedByte(8748+offset);

   setEnabled(type != 0xFF);

   if( type > 1 && type < 39 || type > 41 && type < 127 ) {

    app.actionButton.setEnabled(true);

   }

   else {

    app.actionButton.setEnabled(false);

    if( app.saveData.getByte(8749+offset) != 0 ) {

     app.saveData.setByte(8749+offset, (byte)0x00);

    }

   }

  }

  else if( mode == 6 ) {

   // Bit 6 of byte 15693 gives index 0, else bit 7 gives 1, else 2, so bit 6 wins when both are
   // set.
   if( app.saveData.getBit(15693,6) ) {

    combo.setSelectedIndex(0);

   }

   else if( app.saveData.getBit(15693,7) ) {

    combo.setSelectedIndex(1);

   }

   else {

    combo.setSelectedIndex(2);

   }

   // setSelectedIndex fires itemStateChanged, which sets changed, so the flag is cleared
   // afterwards. The parent refresh is skipped because the selection comes from the bits.
   changed = false;
   return;

  }

  super.refresh();
  changed = false;

 }



 @Override
 public final void apply( ) {

  // Mode 3 re-checks its enable rule on every apply, changed or not. When the rule fails, byte
  // 17630+offset is set to 1.
  if( mode == 3 ) {

   if( app.saveData.getByte(17634+offset) == (byte)0xFF &&
       app.saveData.getByte(17631+offset) == 0 ) {

    setEnabled(true);
    app.fixButton.setEnabled(true);

   }

   else {

    setEnabled(false);
    app.fixButton.setEnabled(false);
    app.saveData.setByte(17630+offset, (byte)1);
    app.fixButton.refresh();

   }

  }

  if( changed ) {

   changed = false;

   if( mode == 0 ) {

    if( getSelectedIndex() == 0 ) {

     refresh();

    }

    else {

     // value-baseValue is the offset from setOffset, so records are 22 bytes apart: offset 44
     // gives slot 2. Index 0 is the unwritten choice, hence the minus one.
     int slot = (value-baseValue)/22;

     app.updateEntry((byte)slot, (byte)(getSelectedIndex()-1), (byte)(app.slotCombo.getSelectedIndex()));
     super.apply();

    }

   }

   else if( mode == 1 ) {

    super.apply();
    DataEntry element = (DataEntry)(app.valueField.getSelectedOption());
    element.name = element.text+app.prefixField.getSelectedOption();
    app.valueField.getCombo().repaint();

   }

   else if( mode == 2 ) {

    super.apply();

   }

   else if( mode == 3 ) {

    super.apply();

   }

   else if( mode == 5 ) {

    // The index held in app.limits[0xFF] is discarded by reloading instead of writing.
    if( getSelectedIndex() == app.limits[0xFF] ) {

     refresh();

    }

    else {

     super.apply();
     ((DataEntry)app.entryField.getSelectedOption()).updateText();
     app.entryField.getCombo().repaint();

    }

   }

   else if( mode == 6 ) {

    // Bit tests below see the state from before this apply, since bits 6 and 7 are rewritten last
    // in each branch.
    if( combo.getSelectedIndex() == 0 ) {

     if( app.saveData.getBit(15693,7) ) {

      app.applyMode((byte)1);

     }

     // Every even byte from 10404 to 10466, 32 in all, is set to 1.
     if( !app.saveData.getBit(15693,6) && app.saveData.getByte(10406) == 0 ) {

      for( int i = 10404; i <= 10466; i+=2 ) {

       app.saveData.setByte(i, (byte)1);

      }

      if( !app.saveData.getBit(15693,7) ) {

       // Each old value is copied out before its source is overwritten, so these writes must keep
       // their order.
       app.saveData.setByte(10416, app.saveData.getByte(8768));
       app.saveData.setByte(10417, app.saveData.getByte(8769));
       app.saveData.setByte(8768, (byte)0x45);
       app.saveData.setByte(8769, app.saveData.getByte(9843));
       app.saveData.setByte(9842, (byte)0x79);
       app.saveData.setByte(9843, (byte)0x00);

       app.saveData.setByte(10428, app.saveData.getByte(10052));
       app.saveData.setByte(10429, app.saveData.getByte(10053));
       app.saveData.setByte(10052, (byte)0x7A);
       app.saveData.setByte(10053, (byte)0x00);
       app.saveData.setByte(10406, (byte)0x7B);
       app.saveData.setByte(10412, (byte)0x7C);
       app.saveData.setByte(10418, (byte)0x78);
       app.saveData.setByte(10436, (byte)0x77);
       app.saveData.setByte(10448, (byte)0x7E);
       app.saveData.setByte(10450, (byte)0x7D);

      }

     }

     app.saveData.setBit(15693,6,true);
     app.saveData.setBit(15693,7,false);

    }

    else if( combo.getSelectedIndex() == 1 ) {

     app.applyMode((byte)-1);

     app.saveData.setBit(15693,6,false);
     app.saveData.setBit(15693,7,true);

    }

    else {

     if( app.saveData.getBit(15693,7) ) {

      app.applyMode((byte)1);

     }

     app.saveData.setBit(15693,6,false);
     app.saveData.setBit(15693,7,false);

    }

    app.refreshEditors();

   }

   else{

    super.apply();

   }

  }

  if( mode == 3 ) {

   ((DataEntry)(app.dataCombo.getSelectedOption())).updateText();
   app.dataCombo.repaint();

  }

 }



 /**
  * Forces the next apply to write the current selection even when the user made no pick.
  */
 public final void markChanged( ) {

  changed = true;

 }

}
