import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * A value that displays a simple name-value pairing, where the name
 * corresponds to a combo box.
 */
class ComboValueField extends ValueField {
  
  protected JComboBox combo;           // The combo box for this field.
  protected NamedData[] options;
  private FFXED editor;
  
  /**
   * Constructs a new value field with the provided label name, address, and
   * options array.
   * @param name The label name.
   * @param address The address for this value.
   * @param valueOptions The array of options to associate with this combo box.
   */
  public ComboValueField(final FFXED inEditor, final String name,
      final int address, final NamedData[] valueOptions) {
    // The size comes from the first option's data. refresh indexes every option up to that length,
    // so each option needs at least that many bytes.
    super(inEditor, name, address, valueOptions[0].getData().length);
    
    editor = inEditor;
    options = valueOptions;
    
    combo = new JComboBox(options);
    add(combo);
  }
  
  public ComboValueField(final FFXED inEditor, final String name,
      final NamedData[] valueOptions) {
    super(inEditor, name);
    
    editor = inEditor;
    options = valueOptions;
    
    combo = new JComboBox(options);
    add(combo);
  }
  
  public ComboValueField(final FFXED inEditor, final String variant) {
    // Fixed address 17628, two bytes. The combo is picked from editor.typeCombos by the byte at
    // 17632 and is shared with it.
    super(inEditor, variant, 17628, 2);
    
    editor = inEditor;
    combo = editor.typeCombos[editor.saveData.getByte(17632)];
    add(combo);
  }
  
  
  /**
   * Refreshes this value field by reading the data from memory checking
   * it against the beginning of each of the byte arrays associated with the
   * options for this value field; if no byte array matches the values in
   * memory an error message is shown.
   */
  @Override
  public void refresh() {
    
    // Extracts the bytes to be compared.
    this.bytes = new byte[size];
    editor.saveData.readBytes(value, this.bytes);
    
    // Iterates through each entry in the names list, checking to see if the
    // bytes match that name's bytes.
    boolean notFound = true;
    byte[] optionBytes;
    
    // The first option whose leading bytes match is selected, so it wins over any later option
    // that also matches.
    for (int i = 0; i < combo.getItemCount(); i++) {
      optionBytes = ((NamedData) combo.getItemAt(i)).getData();
      
      for (int j = 0; j < this.bytes.length; j++) {
        notFound = this.bytes[j] != optionBytes[j];
        if (notFound) {
          break;
        }
      }
      
      if (!notFound) {
        combo.setSelectedIndex(i);
        break;
      }
    }
    
    // If no match has been found, output an error message.
    if (notFound) {
      // The combo keeps its previous selection. The bytes are listed in hex, so 0x0A and 0xFF
      // appear as "A FF ".
      final StringBuilder stringBytes = new StringBuilder();
      
      for (final byte element : this.bytes) {
        stringBytes.append(Integer.toHexString(element & 0xFF).toUpperCase()
            + " ");
      }
      
      final String message = "ERROR: Unidentified value in " + getName() + " "
          + stringBytes.toString() + "\nAddress: 0x"
          + Integer.toHexString(value).toUpperCase();
      
      JOptionPane.showMessageDialog(null, message, "ERROR",
          JOptionPane.ERROR_MESSAGE);
    }
  }
  
  
  /**
   * Applies this field by writing the bytes associated with the currently
   * selected combo box entry to the save.
   */
  @Override
  public void apply() {
    bytes = ((NamedData) combo.getSelectedItem()).getData();
    editor.saveData.writeBytes(value, bytes);
  }
  
  /**
   * Returns the combo box for this value field.
   * @return The combo box for this value field.
   */
  public final JComboBox getCombo() {
    return combo;
  }
  
  /**
   * Sets the combo box for this field to the one provided, unless the provided
   * combo box is already the combo box for this field.
   * @param newCombo The new combo box.
   */
  public final void setCombo(final JComboBox newCombo) {
    if (combo != newCombo) {
      // Keeps the index, clamped to the new combo's last entry; index 5 with a three-item combo
      // becomes 2. An empty combo gives -1, which clears the selection.
      int selectedIndex = combo.getSelectedIndex();
      if (selectedIndex >= newCombo.getItemCount()) {
        selectedIndex = newCombo.getItemCount() - 1;
      }
      combo = newCombo;
      combo.setSelectedIndex(selectedIndex);
      // Index 1 is the old combo, because the label is always added first.
      remove(1);
      add(combo);
      // Needed for Swing to lay out and show the swapped component.
      revalidate();
      repaint();
    }
  }
  
  /**
   * Sets the selected index to the provided value.
   * @param newIndex
   */
  public final void selectIndex(final int newIndex) {
    combo.setSelectedIndex(newIndex);
  }
  
  /**
   * Sets if this combo box is enabled.
   */
  @Override
  public void setEnabled(final boolean enabled) {
    // Only the combo is disabled; the label keeps its state.
    combo.setEnabled(enabled);
  }
  
  /**
   * Returns the selected index for this combo box.
   * @return The selected index for this combo box.
   */
  public final int getSelectedIndex() {
    return combo.getSelectedIndex();
  }

  /**
   * @return the selectedOption
   */
  public final NamedData getSelectedOption() {
    return (NamedData) combo.getSelectedItem();
  }
  
}
