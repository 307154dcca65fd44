/*
 * Lets the user pick a second save file and loads it into this panel's own FfxSave handler. On
 * success it enables the other source panels and refreshes the editors. The format is chosen from
 * the file's byte length and extension, and an unknown format or a failed load resets the path
 * field and disables those panels. setEnabled only affects the browse button.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class SourceFilePanel extends SettingPanel implements ActionListener
{

 private JTextField pathField;
 private JButton browseButton;
 private JFileChooser chooser;

 private FfxSave source;



 private FFXED app;



 public SourceFilePanel( FFXED app ) {

  this.app = app;

  pathField = new JTextField("Choose Source File", 20);
  pathField.setFont(app.monoFont);
  pathField.setEditable(false);

  add(pathField);

  browseButton = new JButton("Browse...");
  browseButton.addActionListener(this);

  add(browseButton);

  chooser = new JFileChooser();
  chooser.setAcceptAllFileFilterUsed(false);
  chooser.addChoosableFileFilter(app.mcFilter);
  chooser.addChoosableFileFilter(app.psuFilter);
  chooser.addChoosableFileFilter(app.ps2Filter);
  chooser.setFileFilter(app.ps2Filter);
  chooser.setDialogTitle("Choose Source File");
  chooser.setApproveButtonText("Load");
  chooser.setApproveButtonToolTipText("Load selected file");

  source = new FfxSave(app.frame);
  // Copies the main save's file setting so both handlers start alike.
  source.setMymcFile(app.saveData.getMymcFile());

 }



 @Override
 public final void setOffset( int offset ) { }



 @Override
 public final void refresh( ) { }



 @Override
 public final void apply( ) { }



 @Override
 public final void setEnabled( boolean enabled ) {

  browseButton.setEnabled(enabled);

 }



 public final File getMymcFile( ) {

  return source.getMymcFile();

 }



 public final FfxSave getSourceHandler( ) {

  return source;

 }



 public final void syncChooser( ) {

  // Starts the dialog at the main file chooser's selection.
  chooser.setSelectedFile(app.fileChooser.getSelectedFile());

 }



 @Override
 public final void actionPerformed( ActionEvent event ) {

  if( chooser.showOpenDialog(app.frame) == JFileChooser.APPROVE_OPTION ) {

   // Cleared as soon as a file is approved, before the file is checked.
   app.unsaved = false;

   if( !chooser.getSelectedFile().exists() ) {

    JOptionPane.showMessageDialog(this, "ERROR: Input file does not exist", "ERROR", JOptionPane.ERROR_MESSAGE);
    return;

   }

   File file;

   // the file format is chosen from the file size and extension
   if( (file = chooser.getSelectedFile()).length() == 25848 ) {

    source.setFormat(1);

   }

   else if( file.length() == 64512 && file.getName().toLowerCase().endsWith(".psu") ) {

    source.setFormat(2);

   }

   else if( file.length() == 8650752 && file.getName().toLowerCase().endsWith(".ps2") ) {

    source.setFormat(4);

   }

   else {

    JOptionPane.showMessageDialog(this, "ERROR: Invalid input file", "ERROR", JOptionPane.ERROR_MESSAGE);
    pathField.setText("Choose Source File");
    pathField.setCaretPosition(0);

    // The loop starts at 1, so sourcePanels[0] stays enabled.
    for( int i = 1; i < app.sourcePanels.length; i++ ) {

     app.sourcePanels[i].setEnabled(false);

    }

    return;

   }

   // Fills in the main save's file again if the handler has none.
   if( source.getMymcFile() == null ) {

    source.setMymcFile(app.saveData.getMymcFile());

   }

   // A true result from loadFile is treated as a failed load.
   if( source.loadFile(file) ) {

    pathField.setText("Choose Source File");
    pathField.setCaretPosition(0);

    for( int i = 1; i < app.sourcePanels.length; i++ ) {

     app.sourcePanels[i].setEnabled(false);

    }

    return;

   }

   pathField.setText(source.getSaveName());
   pathField.setCaretPosition(0);

   for( int i = 1; i < app.sourcePanels.length; i++ ) {

    app.sourcePanels[i].setEnabled(true);

   }

   app.refreshEditors();

  }

 }

}
