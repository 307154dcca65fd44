import javax.swing.JLabel;

/**
 * A panel that displays a simple name-value pairing, where the name
 * corresponds to a value.
 */
abstract class ValueField extends SettingPanel {
  
  protected int baseValue;    // The base address for this field
  /**
   * Always baseValue plus the last offset given.
   */
  protected int value;        // The current address
  protected JLabel label;     // The label for this field
  protected int size;               // Size of the value
  protected byte[] bytes;
  
  /**
   * Constructs a new value field with the provided label name, address, and
   * number of values.
   * @param name The label name.
   * @param address The address for this field.
   */
  public ValueField(final FFXED inEditor, final String name,
      final int address, final int newSize) {
    baseValue = address;
    value = baseValue;
    
    label = new JLabel(name);
    add(label);
    
    size = newSize;
    bytes = new byte[size];
  }
  
  /**
   * Leaves baseValue, value and size at 0 and bytes null, so subclasses using it must not rely on
   * them.
   */
  public ValueField(final FFXED inEditor, final String name) {
    label = new JLabel(name);
    add(label);
  }
  
  /**
   * Sets the offset from the base address for this field and refreshes it.
   */
  @Override
  public void setOffset(final int newOffset) {
    // Offsets are not cumulative: two calls with 4 leave value at baseValue + 4.
    value = baseValue + newOffset;
    refresh();
  }
  
  /**
   * Sets the address for this field.
   */
  public final void setRawValue(final int newValue) {
    // Unlike setOffset, this does not refresh.
    value = baseValue + newValue;
  }
  
  /**
   * Returns the name associated with this value field.
   * @return The name associated with this value field.
   */
  @Override
  public String getName() {
    return label.getText();
  }
  
}
