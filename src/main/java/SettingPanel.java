/*
 * Base for every editor panel: subclasses implement setOffset, refresh, apply and setEnabled, and
 * index is a tag that DependentCombo reads to choose how to move a child.
 */
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

abstract class SettingPanel extends JPanel
{


 private int index;



 public SettingPanel( ) { }



 public SettingPanel( LayoutManager layout ) {

  super(layout);

 }



 public final int getIndex( ) {

  return index;

 }



 public final void setIndex( int index ) {

  this.index = index;

 }



 public abstract void setOffset( int offset );

 public abstract void refresh( );

 public abstract void apply( );

 @Override
 public abstract void setEnabled( boolean enabled );



 /**
  * Works only while the layout is a FlowLayout, the JPanel default.
  */
 public final void setAlignment( int alignment ) {

  ((FlowLayout)(getLayout())).setAlignment(alignment);

 }

}
