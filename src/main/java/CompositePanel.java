/*
 * Groups child setting panels in one panel, optionally titled with a black line border. It
 * forwards refresh, apply, enable state and alignment to every child in array order. Without a
 * layout argument the children stack vertically. Offsets are ignored, so children keep the offsets
 * they were built with.
 */
import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

final class CompositePanel extends SettingPanel
{

 private SettingPanel[] children;



 public CompositePanel( FFXED app, SettingPanel[] children, LayoutManager layout ) {

  this.children = children;

  setLayout(layout);

  for( SettingPanel child : this.children ) {

   add(child);

  }

 }



 public CompositePanel( FFXED app, SettingPanel[] children ) {

  this.children = children;

  setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

  for( SettingPanel child : this.children ) {

   add(child);

  }

 }



 public CompositePanel( FFXED app, String name, SettingPanel[] children, LayoutManager layout ) {

  this.children = children;

  setLayout(layout);

  setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.black), name));

  for( SettingPanel child : this.children ) {

   add(child);

  }

 }



 public CompositePanel( FFXED app, String name, SettingPanel[] children ) {

  this.children = children;

  setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

  setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.black), name));

  for( SettingPanel child : this.children ) {

   add(child);

  }

 }



 /**
  * Does nothing, so a parent that moves its children cannot reposition these.
  */
 @Override
 public final void setOffset( int offset ) { }



 @Override
 public final void refresh( ) {

  for( SettingPanel child : children ) {

   child.refresh();

  }

 }



 @Override
 public final void apply( ) {

  for( SettingPanel child : children ) {

   child.apply();

  }

 }



 @Override
 public final void setEnabled( boolean enabled ) {

  for( SettingPanel child : children ) {

   child.setEnabled(enabled);

  }

 }



 /**
  * Each child's layout must be a FlowLayout, since setAlignment casts it.
  */
 public final void setChildAlignment( int alignment ) {

  for( SettingPanel child : children ) {

   child.setAlignment(alignment);

  }

 }

}
