/*
 * Edits a text string of up to 19 bytes at 25484 that may carry a font prefix: a leading 0x0A
 * byte, then the font byte, then the text. refresh splits the stored bytes into the two fields,
 * and apply writes both back.
 */
import javax.swing.JLabel;
import javax.swing.JTextField;

final class FontPairField extends NumericField
{

 private JTextField fontField;



 private String fontText;
 private FFXED app;



 public FontPairField( FFXED app, String label ) {

  super(app, label, 25484, 0);
  this.app = app;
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
  if( app.saveData.getByte(value) == 0x0A ) {

   fontField.setText(Integer.toString(app.saveData.getUnsignedByte(value+1)));
   input.setText(app.saveData.readString(value+2));

  }

  else {

   fontField.setText("");
   input.setText(app.saveData.readString(value));

  }

  text = input.getText();
  fontText = fontField.getText();

 }



 @Override
 public final void apply( ) {

  // The font prefix costs two bytes, so 18 characters with a font come to 20, over the limit of
  // 19.
  if( input.getText().length()+(fontField.getText().length() > 0 ? 2 : 0) > size ) {

   input.setText("ERROR");
   return;

  }

  if( text.equals(input.getText()) && fontText.equals(fontField.getText()) ) {

   return;

  }

  app.saveData.writeString(writeFont()+value, input.getText());
  refresh();

 }



 private int writeFont( ) {

  // Returns where the text starts after value: 0 with no font, or 2 after writing the marker and a
  // font of 0 to 255.
  if( fontField.getText().equals("") ) return 0;

  try{

   app.saveData.setByte(value, (byte)(0x0A));
   int fontNum;

   if( (fontNum = Integer.parseInt(fontField.getText())) < 0 || fontNum > 0xFF ) {

    throw new NumberFormatException();

   }

   app.saveData.setByte(value+1, (byte)fontNum);
   return 2;

  }

  catch(NumberFormatException e) {

   return 0;

  }

 }

}
