/*
 * Edits an integer or float stored in save data at value over size bytes. refresh loads the number
 * into the text field and copies it to text. apply writes only when the field differs from text,
 * so text is the baseline that marks unsaved edits. A right-click popup opens only when the press
 * and the trigger happen on the same component, and focusing the field selects its contents.
 */
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

class NumericField extends ValueField implements FocusListener, MouseListener
{

 public int intValue;
 public String text;
 protected JTextField input;
 private boolean floatMode = false;

 private boolean pressed = false;
 private Component pressSource = null;

 private float floatValue;

 private FFXED app;



 /* Constructors */

 public NumericField( FFXED app, String label, int value, int size ) {

  super(app, label, value, size);
  this.app = app;
  input = new JTextField(9);

  input.addMouseListener(this);
  input.addFocusListener(this);

  add(input);

 }



 /**
  * Uses one byte, and the parent's layout must be a FlowLayout for the gap casts.
  */
 public NumericField( FFXED app, String label, int value, int hgap, int vgap ) {

  super(app, label, value, 1);
  this.app = app;
  input = new JTextField(3);

  ((FlowLayout)(getLayout())).setHgap(hgap);
  ((FlowLayout)(getLayout())).setVgap(vgap);

  input.addMouseListener(this);
  input.addFocusListener(this);

  add(input);

 }



 public NumericField( FFXED app, String label ) {

  super(app, label, 108, 4);
  this.app = app;
  // Index -2 makes a DependentCombo enable this field only for its first seven entries and move it
  // 4 bytes per entry.
  setIndex(-2);
  input = new JTextField(9);

  input.addMouseListener(this);
  input.addFocusListener(this);

  add(input);

 }



 /* Methods */

 @Override
 public void refresh( ) {

  if( input.isEnabled() ) {

   if( floatMode ) {

    input.setText(Float.toString(floatValue = Float.intBitsToFloat(app.saveData.readInt(value, size))));

   }

   else {

    input.setText(Integer.toString(intValue = app.saveData.readInt(value, size)));

   }

  }

  else {

   input.setText("N/A");

  }

  text = input.getText();

 }



 // updates the stored text without touching the input field
 public final void reloadText( ) {

  if( input.isEnabled() ) {

   if( floatMode ) {

    text = Float.toString(floatValue = Float.intBitsToFloat(app.saveData.readInt(value, size)));
    return;

   }

   text = Integer.toString(intValue = app.saveData.readInt(value, size));
   return;

  }

  text = "N/A";

 }



 @Override
 public void apply( ) {

  if( !text.equals(input.getText()) && input.isEnabled() ) {

   for( int i = 0; i < size; i++ ) bytes[i] = 0;

   // The limit is picked by bytes.length: one byte caps at 255, two at 65535, three at 0xFFFFFF
   // and four at 999999999, so 300 in a one-byte field becomes 255.
   int[] limits = { 0, 0xFF, 0xFFFF, 0xFFFFFF, 999999999 };

   if( floatMode ) {

    try{

     floatValue = Float.parseFloat(input.getText());

    }

    catch(NumberFormatException e) {

     // Nothing is written and text keeps the stored value, so ERROR counts as an unsaved edit
     // until refresh.
     input.setText("ERROR");
     return;

    }

    if( floatValue < 0.0f ) {

     floatValue = 0.0f;

    }

    intValue = Float.floatToIntBits(floatValue);
    // Shows the value as it will be stored, after negatives are clamped to 0.
    input.setText(Float.toString(Float.intBitsToFloat(intValue)));

   }

   else {

    try{

     intValue = Integer.parseInt(input.getText());

    }

    catch(NumberFormatException e) {

     input.setText("ERROR");
     return;

    }

    if( intValue < 0 ) {

     input.setText("0");
     intValue = 0;

    }

    else if( intValue > limits[bytes.length] ) {

     input.setText(Integer.toString(intValue = limits[bytes.length]));

    }

   }

   app.saveData.writeInt(value, intValue, size);
   text = input.getText();

  }

 }



 /**
  * With store true the text becomes the baseline, so apply will not write it.
  */
 public final void setText( String s, boolean store ) {

  input.setText(s);
  if( store ) {

   text = s;

  }

 }



 public final JLabel getLabel( ) {

  return label;

 }



 public final int getPreferredWidth( ) {

  return input.getPreferredSize().width;

 }



 @Override
 public void setEnabled( boolean enabled ) {

  // Setting text to N/A as well keeps apply from writing. Enabling again does not reload the
  // value, so refresh must follow.
  if( !enabled ) {

   input.setText("N/A");
   text = "N/A";

  }

  input.setEnabled(enabled);

 }



 public final void setFloatMode( ) {

  floatMode = true;

 }



 @Override
 public void mousePressed( MouseEvent event ) {

  pressSource = event.getComponent();
  pressed = true;
  showPopup(event);

 }



 @Override
 public void mouseReleased( MouseEvent event ) {

  showPopup(event);

 }



 @Override
 public void mouseEntered( MouseEvent event ) { }



 @Override
 public void mouseExited( MouseEvent event ) {

  pressSource = null;
  pressed = false;

 }



 private void showPopup( MouseEvent event ) {

  if( event.isPopupTrigger() ) {

   // isPopupTrigger may be true on press or on release depending on the platform, so both handlers
   // check it. Leaving the component clears the press.
   if( pressed && event.getComponent() == pressSource ) {

    if( input.isEnabled() ) {

     event.getComponent().requestFocus();
     app.popupMenu.show(event.getComponent(), event.getX(), event.getY());

    }

   }

  }

 }



 @Override
 public void mouseClicked( MouseEvent event ) { }

 @Override
 public void focusGained( FocusEvent event ) {

  if( getRootPane() != event.getOppositeComponent() ) {

   ((JTextField)(event.getSource())).selectAll();

  }

 }



 @Override
 public void focusLost( FocusEvent event ) { }

}
