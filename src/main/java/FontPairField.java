import javax.swing.JLabel;
import javax.swing.JTextField;

final class FontPairField extends NumericField
{

 private JTextField fontField;



 private String fontText;
 private FFXED app2;



 public FontPairField( FFXED app, String label ) {

  super(app, label, 25484, 0);
  this.app2 = app;
  size = 19;

  fontField = new JTextField(3);

  input.setToolTipText("Max length without font = 19, with font = 17");

  add(new JLabel("Font:"));

  fontField.addMouseListener(this);
  fontField.addFocusListener(this);

  add(fontField);

 }



 @Override
 public final void refresh( ) {

  // a leading 0x0A byte marks a font number stored before the text
  if( app2.saveData.getByte(value) == 0x0A ) {

   fontField.setText(Integer.toString(app2.saveData.getUnsignedByte(value+1)));
   input.setText(app2.saveData.readString(value+2));

  }

  else {

   fontField.setText("");
   input.setText(app2.saveData.readString(value));

  }

  text = input.getText();
  fontText = fontField.getText();

 }



 @Override
 public final void apply( ) {

  if( input.getText().length()+(fontField.getText().length() > 0 ? 2 : 0) > size ) {

   input.setText("ERROR");
   return;

  }

  if( text.equals(input.getText()) && fontText.equals(fontField.getText()) ) {

   return;

  }

  app2.saveData.writeString(writeFont()+value, input.getText());
  refresh();

 }



 private int writeFont( ) {

  if( fontField.getText().equals("") ) return 0;

  try{

   app2.saveData.setByte(value, (byte)(0x0A));
   int fontNum;

   if( (fontNum = Integer.parseInt(fontField.getText())) < 0 || fontNum > 0xFF ) {

    throw new NumberFormatException();

   }

   app2.saveData.setByte(value+1, (byte)fontNum);
   return 2;

  }

  catch(NumberFormatException e) {

   return 0;

  }

 }

}
