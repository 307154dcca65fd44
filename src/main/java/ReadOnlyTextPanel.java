/*
 * Shows a fixed line of text in a non-editable 19-column monospaced field; it holds no save data,
 * so all setting operations do nothing.
 */
import java.awt.FlowLayout;

import javax.swing.JTextField;

final class ReadOnlyTextPanel extends SettingPanel
{

 public JTextField textField;
 public ReadOnlyTextPanel( FFXED app, String text ) {

  textField = new JTextField(text, 19);
  textField.setFont(app.monoFont);
  textField.setEditable(false);

  ((FlowLayout)(getLayout())).setHgap(0);

  add(textField);

 }



 @Override
 public final void setOffset( int offset ) { }



 @Override
 public final void refresh( ) { }



 @Override
 public final void apply( ) { }



 @Override
 public final void setEnabled( boolean enabled ) { }



 public final void setText( String text ) {

  textField.setText(text);
  // Scrolls back to the start so long text shows its beginning.
  textField.setCaretPosition(0);

 }

}
