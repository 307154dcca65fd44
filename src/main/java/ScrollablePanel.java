/*
 * Stacks child settings in a vertically scrolling titled list sized to show a given number of
 * rows, and forwards apply, refresh, offset and enable state to every child. The combo constructor
 * places only each field's combo box in the list but still keeps the fields as children, so apply
 * and refresh reach the fields themselves.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class ScrollablePanel extends SettingPanel
{

 private SettingPanel[] children;
 private JScrollPane scrollPane;



 public ScrollablePanel( FFXED app, String name, ComboValueField[] combos, int visibleRows ) {

  this.children = combos;

  JPanel panel = new JPanel();
  panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
  
  scrollPane = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  scrollPane.setBorder(BorderFactory.createTitledBorder(
                       BorderFactory.createLineBorder(Color.black), name));

  for( ComboValueField child : combos ) {

   panel.add(child.getCombo());

  }

  Dimension extent = scrollPane.getViewport().getViewSize();
  Dimension size = scrollPane.getPreferredSize();
  
  // wadd and hadd are the space the scroll pane adds around its view, such as the border and the
  // scroll bar.
  int wadd = size.width-extent.width;
  int hadd = size.height-extent.height;

  // Height assumes equal rows: 10 combos 300 pixels tall with 4 visible rows give 120 plus hadd.
  // An empty array divides by zero.
  scrollPane.setPreferredSize(new Dimension(panel.getPreferredSize().width+wadd,
                                            panel.getPreferredSize().height/combos.length*visibleRows+hadd));

  add(scrollPane);

 }



 public ScrollablePanel( FFXED app, String name, SettingPanel[] children, int visibleRows ) {

  this.children = children;

  JPanel panel = new JPanel();
  panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

  scrollPane = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  scrollPane.setBorder(BorderFactory.createTitledBorder(
                       BorderFactory.createLineBorder(Color.black), name));

  for( SettingPanel child : this.children ) {

   panel.add(child);

  }

  Dimension extent = scrollPane.getViewport().getViewSize();
  Dimension size = scrollPane.getPreferredSize();
  
  int wadd = size.width-extent.width;
  int hadd = size.height-extent.height;

  // Same sizing as the combo constructor, with 3 extra pixels of width.
  scrollPane.setPreferredSize(new Dimension(panel.getPreferredSize().width+wadd+3,
                                            panel.getPreferredSize().height/children.length*visibleRows+hadd));

  add(scrollPane);

 }



 @Override
 public final void apply( ) {

  for( SettingPanel child : children ) {

   child.apply();

  }

 }



 @Override
 public final void refresh( ) {

  for( SettingPanel child : children ) {

   child.refresh();

  }

 }



 @Override
 public final void setOffset( int offset ) {

  // Unlike CompositePanel, the offset is passed on, and every child receives the same value.
  for( SettingPanel child : children ) {

   child.setOffset(offset);

  }

 }



 @Override
 public final void setEnabled( boolean enabled ) {

  for( SettingPanel child : children ) {

   child.setEnabled(enabled);

  }

 }

}
