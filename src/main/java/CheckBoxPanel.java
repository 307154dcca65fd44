import javax.swing.JCheckBox;

final class CheckBoxPanel extends SettingPanel
{

 public boolean checked;
 private JCheckBox box;

 private int baseValue;
 private int value;
 private int bit;

 private FFXED app;



 public CheckBoxPanel( FFXED app, String label, int address, int bit ) {

  this.app = app;
  this.baseValue = address;
  this.value = address;
  this.bit = bit;

  box = new JCheckBox(label);

  add(box);

 }



 @Override
 public final void setOffset( int offset ) {

  value = baseValue + offset;

  refresh();

 }



 @Override
 public final void refresh( ) {

  checked = app.saveData.getBit(value, bit);
  box.setSelected(checked);

 }



 @Override
 public final void apply( ) {

  if( box.isSelected() != checked ) {

   checked = box.isSelected();
   app.saveData.setBit(value, bit, checked);

  }

 }



 @Override
 public final void setEnabled( boolean enabled ) {

  box.setEnabled(enabled);

 }



 // changes the box only, so apply writes the bit
 public final void setChecked( boolean checked ) {

  box.setSelected(checked);

 }



 // changes the box and the stored state, so apply writes nothing
 public final void check( ) {

  box.setSelected(true);
  checked = true;

 }



 public final boolean isChecked( ) {

  return box.isSelected();

 }

}
