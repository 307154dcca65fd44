/*
 * Renders each combo list row from a DataEntry, applying the entry's text, font and colour on top
 * of the default look; every value passed in must be a DataEntry.
 */
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

final class ItemRenderer extends BasicComboBoxRenderer
{

 public ItemRenderer( ) { }



 @Override
 public final Component getListCellRendererComponent( JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus ) {

  super.getListCellRendererComponent(list, value, index,
                                     isSelected, cellHasFocus);

  DataEntry item = (DataEntry)value;

  setText(item.toString());
  setFont(item.font);
  setForeground(item.color);

  return this;

 }

}
