/*
 * A combo whose selection repositions or enables other setting panels instead of holding a value
 * of its own, so apply and refresh do nothing. On each new selection it gives every child an
 * offset by a rule chosen from the child's index. A selection in the flag list combo also
 * refreshes the dependent combo's item texts.
 */
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DependentCombo extends ComboValueField implements ItemListener
{

 private SettingPanel[] children;
 private ItemRenderer renderer;

 private FFXED app;



 /* Constructor */

 public DependentCombo( FFXED app, String label, DataEntry[] options, SettingPanel[] children ) {

  super(app, label, options);
  this.app = app;
  this.children = children;

  combo.addItemListener(this);

  renderer = null;
  // Freezes the preferred size at its current value so later item changes do not resize the combo.
  combo.setPreferredSize(combo.getPreferredSize());

 }



 /* Methods */

 public final void setItems( DataEntry[] options ) {

  this.options = options;

 }



 public final void installRenderer( ) {

  combo.setRenderer(renderer = new ItemRenderer());

 }



 @Override
 public final void paint( Graphics g ) {

  // With the renderer installed, the closed combo takes the selected item's font and colour, which
  // requires a selected item.
  if( renderer != null ) {

   DataEntry item = (DataEntry)combo.getSelectedItem();

   combo.setFont(item.font);
   combo.setForeground(item.color);

  }

  super.paint(g);

 }



 @Override
 public final void itemStateChanged( ItemEvent event ) {

  if( event.getStateChange() == ItemEvent.SELECTED ) {

   updateDependents();

   if( event.getSource() == app.flagList.getCombo() ) {

    app.dependentCombo.refreshItems();
    app.dependentCombo.repaint();

   }

  }

 }



 public final void updateDependents( ) {

  // each child's index decides how its offset follows the current selection
  for( SettingPanel child : children ) {

   if( child.getIndex() == 0 ) {

    child.setOffset(((DataEntry)combo.getSelectedItem()).getOffset());

   }

   else if( child.getIndex() > 0 ) {

    child.setOffset(((FlagEntry)(combo.getSelectedItem())).values[child.getIndex()-1]);

   }

   else if( child.getIndex() == -1 ) {

    // Index -1 moves 20 bytes per entry, so entry 3 gives 60.
    child.setOffset(combo.getSelectedIndex()*20);

   }

   else if( child.getIndex() == -2 ) {

    // Index -2 is set by NumericField's two-argument constructor. Entries 0 to 6 enable the child
    // at 4 bytes each, so entry 5 gives 20. Later entries disable it without moving it.
    boolean maxChar = combo.getSelectedIndex() < 7;

    child.setEnabled(maxChar);

    if( maxChar ) {

     child.setOffset(combo.getSelectedIndex()<<2);

    }

   }

   else {

    child.setOffset(combo.getSelectedIndex());

   }

  }

 }



 public final DataEntry[] getItems( ) {

  return (DataEntry[])options;

 }



 public final void refreshItems( ) {

  for( NamedData option : options ) {

   ((DataEntry)option).updateText();

  }

 }



 @Override
 public final void apply( ) { }

 @Override
 public final void refresh( ) { }

}
