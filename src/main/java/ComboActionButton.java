import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * A button with combo box which performs an action when pressed.
 */
final class ComboActionButton extends ActionButton {
  
  private JComboBox combo;
  /**
   * Kept here because the editor field in ActionButton is private.
   */
  private FFXED editor;

/**
 * Constructs a new button labeled with the provided name, which when pressed
 * performs the action specified by the associated integer.
 * @param name The name of the button.
 * @param action The action that the button will perform.
 */
public ComboActionButton(final FFXED inEditor, final String name,
    final int action, final String[] comboBoxOptions) {
  
  super(inEditor, name, action);
  
  editor = inEditor;
  
  combo = new JComboBox(comboBoxOptions);
  add(combo);
}

  
  /**
   * Sets the button to be pressed when the action associated with this button
   * is performed.
   * @param event The ActionEvent associated with the activation of this
   *              button.
   */
  @Override
  public final void actionPerformed(final ActionEvent event) {
    
    // Action numbers in this class have their own meanings, separate from those in ActionButton.
    pressed = true;
    if (swapsFont) {
      button.setFont(plainFont);
    }
    
    // Disables the hex editor until this action has been applied.
    if (action == 5) {
      editor.characterSelector.setEnabled(false);
      // The mode combo follows this combo's index. The selector stays disabled until apply runs.
      editor.modeSelector.selectIndex(combo.getSelectedIndex());
    } else {
      // Action 7 also marks the hex editor as pending. Actions 1 to 4 only disable it. Any other
      // action returns with just the press recorded.
      if (action == 7) {
        editor.hexEditorPending = true;
      } else if (action != 1 && action != 2 && action != 3 && action != 4) {
        return;
      }
      editor.hexEditor.setEnabled(false);
    }
  }
  
  
  /**
   * If this button has been pressed, performs the associated action and
   * unpresses the button.
   */
  @Override
  public final void apply() {
    
    // Unlike ActionButton, nothing runs here unless the button was pressed.
    if (pressed) {
      
      if (swapsFont) {
        
        if (action == 1) {
          // Index 0 means all; index n selects targets[n - 1], so targets needs entries up to the
          // combo's last index minus one.
          if (combo.getSelectedIndex() == 0) {
            editor.showPrimaryAll();
          } else {
            editor.showFiltered(-1,
                editor.targets[combo.getSelectedIndex() - 1], true);
          }
        } else if (action == 2) {
          if (combo.getSelectedIndex() == 0) {
            editor.showSecondaryAll();
          } else {
            editor.showFiltered(-1,
                editor.targets[combo.getSelectedIndex() - 1], false);
          }
        } else if (action == 3) {
          if (combo.getSelectedIndex() == 0) {
            editor.showPrimary(argument);
          } else {
            editor.showFiltered(argument,
                editor.targets[combo.getSelectedIndex() - 1], true);
          }
        } else if (action == 4) {
          if (combo.getSelectedIndex() == 0) {
            editor.showSecondary(argument);
          } else {
            editor.showFiltered(argument,
                editor.targets[combo.getSelectedIndex() - 1], false);
          }
        } else if (action == 5) {
          if (combo.getSelectedIndex() == 0) {
            // Index 0 writes 0x11, index 1 writes 0x10, and any other index writes 0x00.
            editor.setMode((byte) 0x11);
          } else if (combo.getSelectedIndex() == 1) {
            editor.setMode((byte) 0x10);
          } else {
            editor.setMode((byte) 0x00);
          }
          editor.modeSelector.apply();
          editor.characterSelector.setEnabled(true);
        } else if (action == 7) {
          editor.loadPreset(combo.getSelectedIndex());
        }
      }
      
      pressed = false;
      if (swapsFont) {
        button.setFont(normalFont);
      }
    }
  }
  
}
