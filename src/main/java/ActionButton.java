/*
 * A panel wrapping one Swing button that runs an editor command picked by a numeric action code,
 * in two stages. A click runs actionPerformed, which marks the button pressed, shows it in a plain
 * font, and makes immediate changes to the editor's shared fields, such as checking boxes, setting
 * fields or disabling a selector. A later call to apply writes the staged changes to the editor's
 * save data and re-enables what the click disabled. refresh, setOffset with a new value, and
 * setEnabled(false) each discard a pending press. apply also has a first block for actions 0, 6,
 * 52, 55 and 38 that runs on every call, pressed or not.
 */
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * A button which performs an action when pressed.
 */
class ActionButton extends SettingPanel implements ActionListener {

  /**
   * The Swing button shown in this panel, with this object registered as its listener; getButton
   * returns it.
   */
  protected JButton button;
  /**
   * Code fixed at construction that selects the branch taken in actionPerformed and apply; a code
   * with no branch in one of them does nothing there.
   */
  protected int action;
  /**
   * Set when the button is clicked. It is cleared by apply, refresh, a new offset and disabling. The
   * second stage of apply runs only while this is true.
   */
  protected boolean pressed;
  /**
   * Offset added to fixed save addresses by several actions. Actions 37 and 38 use it as a bit
   * number instead. It is set through setOffset and starts at 0, or at the constructor's argument.
   */
  protected int argument;
  /**
   * The button's font at construction, restored whenever a pending press is cleared.
   */
  protected Font normalFont;
  /**
   * Plain-style version of normalFont, with the same family and size, shown while a click waits to
   * be applied.
   */
  protected Font plainFont;
  /**
   * True only for the three-argument constructor. Besides the font swap it gates the whole second
   * stage of apply, so a button built with a byte argument never runs those actions.
   */
  protected boolean swapsFont;
  /**
   * The editor whose save data, fields and panels every action reads and changes.
   */
  private FFXED editor;

/**
 * Constructs a new button labeled with the provided name, which when pressed
 * performs the action specified by the associated integer.
 * @param name The name of the button.
 * @param action The action that the button will perform.
 */
public ActionButton(final FFXED inEditor, final String name,
    final int action) {
  super();
  editor = inEditor;

  // A new button starts unpressed, with an offset of 0 until setOffset changes it.
  this.action = action;
  pressed = false;
  argument = 0;

  button = new JButton(name);
  // Every click goes to actionPerformed, which only stages the action; nothing reaches the second
  // stage until apply is called.
  button.addActionListener(this);
  this.add(button);

  normalFont = button.getFont();
  // The pressed look differs from the default only in style, so a bold default label becomes plain
  // while pending.
  plainFont = normalFont.deriveFont(Font.PLAIN);

  swapsFont = true;
}

/**
 * Constructs a new button labeled with the provided name, which when pressed
 * performs the action specified by the associated integer.  Does not swap
 * between two fonts when pressed.
 * @param name The name of the button.
 * @param action The action that the button will perform.
 */
public ActionButton(final FFXED inEditor, final String name, final int action,
    final byte newArgument) {
  super();
  editor = inEditor;

  this.action = action;
  pressed = false;
  // The byte is widened with its sign, so the starting offset lies between -128 and 127.
  argument = newArgument;

  button = new JButton(name);
  button.addActionListener(this);
  this.add(button);

  normalFont = button.getFont();
  plainFont = normalFont.deriveFont(Font.PLAIN);

  // With this false, the font never changes on a click, and apply skips its second stage for this
  // button.
  swapsFont = false;
}

  /**
   * Sets the button to be pressed when the action associated with this button
   * is performed.
   * @param event The ActionEvent associated with the activation of this
   *              button.
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    // Set before any branch, so apply's second stage sees the press even for codes with no branch
    // here.
    pressed = true;
    if (swapsFont) {
      button.setFont(plainFont);
    }

    // Disables the hex editor until this action has been applied.
    if (action == 11 || action == 12 || action == 13 || action == 14
        || action == 17 || action == 19 || action == 32 || action == 33) {
      editor.hexEditor.setEnabled(false);
      // The flag lets a button whose action is 38 refresh the hex editor's items when its apply
      // re-enables it.
      editor.hexEditorPending = true;
    }

    if (action == 0) {
      editor.masteryBoxes[0].setChecked(false);
      for (int i = 1; i < 7; i++) {
        editor.masteryBoxes[i].setChecked(true);
      }

      // Box 7 is checked only when bit 3 of byte 694 is clear; otherwise it keeps its current
      // state. Boxes 1 to 50 are checked and box 0 is cleared, so masteryBoxes needs at least 51
      // entries.
      if (!editor.saveData.getBit(694, 3)) {
        editor.masteryBoxes[7].setChecked(true);
      }

      for (int i = 8; i < 51; i++) {
        editor.masteryBoxes[i].setChecked(true);
      }
    } else if (action == 1) {
      // Checks key item boxes 2, 6, 7, 9 to 41 and 43 to the end, leaving 0, 1, 3 to 5, 8 and 42
      // as they are.
      editor.keyItemBoxes[2].setChecked(true);
      editor.keyItemBoxes[6].setChecked(true);
      editor.keyItemBoxes[7].setChecked(true);

      for (int i = 9; i < 42; i++) {
        editor.keyItemBoxes[i].setChecked(true);
      }

      for (int i = 43; i < editor.keyItemBoxes.length; i++) {
        editor.keyItemBoxes[i].setChecked(true);
      }
    } else if (action == 3) {
      // Boxes 2 to 58 are checked for every area; chestBoxes needs at least 60 entries.
      for (int i = 2; i < 59; i++) {
        editor.chestBoxes[i].setChecked(true);
      }

      // The first and last boxes depend on the selected area.
      if (editor.areaSelector.getSelectedIndex() == 0) {
        editor.chestBoxes[0].setChecked(true);
        editor.chestBoxes[1].setChecked(true);
      } else if (editor.areaSelector.getSelectedIndex() == 1) {
        // Areas past index 1 leave boxes 0, 1 and 59 unchanged.
        editor.chestBoxes[59].setChecked(true);
      }
    } else if (action == 4) {
      for (final CheckBoxPanel element : editor.armorChecks) {
        // These boxes are written to the save later, by applyArmorChecks in apply's second stage.
        element.setChecked(true);
      }
    } else if (action == 5) {
      // The selector stays disabled until applyLevels has run in apply, which keeps the selected
      // member fixed between staging and writing.
      editor.partySelector.setEnabled(false);
      editor.levelCombo.selectIndex(editor.partySelector.getSelectedIndex());
      editor.levelField.setText("99", true);
    } else if (action == 6) {
      for (final ComboValueField element : editor.statusCombos) {
        // Every status combo gets index 18, with nothing written until that field itself is
        // applied.
        element.selectIndex(18);
      }
    } else if (action == 7) {
      // Re-enabled in apply after applyEquipment has written the marked equipment.
      editor.characterSelector.setEnabled(false);
      editor.markEquipment(true);
    } else if (action == 8) {
      // Uses check() on the same boxes as action 1; the selector is re-enabled after applyKeyItems
      // in apply.
      editor.characterSelector.setEnabled(false);

      editor.keyItemBoxes[2].check();
      editor.keyItemBoxes[6].check();
      editor.keyItemBoxes[7].check();

      for (int i = 9; i < 42; i++) {
        editor.keyItemBoxes[i].check();
      }

      for (int i = 43; i < editor.keyItemBoxes.length; i++) {
        editor.keyItemBoxes[i].check();
      }
    } else if (action == 10) {
      for (int i = 9; i < editor.keyItemBoxes.length; i++) {
        editor.keyItemBoxes[i].setChecked(false);
      }

      // For a selected character above index 6 the font is restored at once, but pressed stays
      // true, so apply still calls showFiltered.
      if (editor.characterSelector.getSelectedIndex() > 6) {
        button.setFont(normalFont);
      }
    } else if (action == 42) {
      // abilityFields must hold a CheckBoxPanel at each even index and a NumericField at each odd
      // index from 0 to 33, 17 pairs in all, or the casts below fail.
      editor.characterSelector.setEnabled(false);
      for (int i = 0; i < 34; i += 2) { // Pairs of check box and number field
        ((CheckBoxPanel) editor.abilityFields[i]).check();
        ((NumericField) editor.abilityFields[i + 1]).setText("0", true);
      }
    } else if (action == 43) {
      // Same 17 pairs as action 42, without disabling the selector. apply has no branch for this
      // code, so this button writes nothing itself.
      for (int i = 0; i < 34; i += 2) { // Pairs of check box and number field
        ((CheckBoxPanel) editor.abilityFields[i]).setChecked(true);
        ((NumericField) editor.abilityFields[i + 1]).setText("0", false);
      }
    } else if (action == 44) {
      editor.markEquipment(false);
    } else if (action == 46) {
      // Copies the block at 17628 + argument into snapshotBlock. The byte at 17632 + argument then
      // picks the label. At 6 or below, the label is "-" when byte 17629 is zero, else
      // itemNames[type][byte 17628]. Above 6 it is typeNames[type] plus " Weapon" or " Armor",
      // from byte 17633. Example: type 8 with byte 17633 zero gives typeNames[8] + " Weapon".
      // Unsigned reads keep the indexes between 0 and 255.
      editor.saveData.readBytes(17628 + argument, editor.snapshotBlock);
      if (editor.saveData.getUnsignedByte(17632 + argument) <= 6) {
        if (editor.saveData.getUnsignedByte(17629 + argument) == 0) {
          editor.equipmentLabel.setText("-");
        } else {
          editor.equipmentLabel.setText(editor.itemNames[editor.saveData.getUnsignedByte(17632 + argument)][editor.saveData.getUnsignedByte(
              17628 + argument)]);
        }
      } else {
        editor.equipmentLabel.setText(
            editor.typeNames[editor.saveData.getUnsignedByte(17632 + argument)]
            + (editor.saveData.getByte(17633 + argument) == 0 ? " Weapon" : " Armor"));
      }
    } else if (action == 47) {
      // Keeps the current block, puts the snapshot in its place, then keeps current bytes 3 and 6.
      // Bytes 5 and 4 are also kept when byte 3 is nonzero or byte 6 is not 0xFF, byte 4 only when
      // byte 3 is nonzero. Example: current byte 3 zero and byte 6 0xFF keep only those two bytes
      // over the snapshot. currentBlock needs at least 7 bytes.
      editor.saveData.readBytes(17628 + argument, editor.currentBlock);
      editor.saveData.writeBytes(17628 + argument, editor.snapshotBlock);
      editor.saveData.setByte(17631 + argument, editor.currentBlock[3]);
      editor.saveData.setByte(17634 + argument, editor.currentBlock[6]);

      if (editor.currentBlock[3] != 0 || editor.currentBlock[6] != (byte) 0xFF) {

        editor.saveData.setByte(17630 + argument, (byte) 1);
        editor.saveData.setByte(17633 + argument, editor.currentBlock[5]);
      }
      if (editor.currentBlock[3] != 0) {
        editor.saveData.setByte(17632 + argument, editor.currentBlock[4]);
      }

      editor.equipmentPanel.refresh();
      // The panel is refreshed while the merged block is in the save; writing currentBlock back
      // restores the original bytes before the dependent views reload.
      editor.saveData.writeBytes(17628 + argument, editor.currentBlock);
      editor.characterSelector.updateDependents();

      editor.statFields[9].reloadText();
      editor.statFields[10].reloadText();

      editor.magicPanel.refreshItems();
      editor.skillPanel.refreshItems();
    } else if (action == 48) {
      // The area selector is re-enabled after applyProgress in apply's second stage.
      editor.areaSelector.setEnabled(false);
      editor.progressField.setText("99", true);
      editor.scoreField.setText("9999", true);
      editor.rankCombo.selectIndex(5);
    } else if (action == 49) {
      // Same boxes as action 3, using check(), with the selector disabled until applyChests runs
      // in apply.
      editor.areaSelector.setEnabled(false);
      for (int i = 2; i < 59; i++) {
        editor.chestBoxes[i].check();
      }

      // The first and last boxes depend on the selected area.
      if (editor.areaSelector.getSelectedIndex() == 0) {
        editor.chestBoxes[0].check();
        editor.chestBoxes[1].check();
      } else if (editor.areaSelector.getSelectedIndex() == 1) {
        editor.chestBoxes[59].check();
      }
    } else if (action == 52) {
      editor.airshipFields[0].selectIndex(7);
      editor.counterField.setText("0", true);

      // Clears fields 11 up to the second-to-last one; the last airship field is left unchanged.
      for (int i = 11; i < editor.airshipFields.length - 1; i++) {
        editor.airshipFields[i].selectIndex(0);
      }
    } else if (action == 55) {
      // The fields change only on Yes, but pressed stays true either way, so apply's work for code
      // 55 still runs after a No.
      if (JOptionPane.showConfirmDialog(this, "Set game coordinates to beginning?",
              "New Game+",
              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        editor.mapField.setText("132", false);

        editor.xField.setText("0", false);
        editor.yField.setText("0", false);
      }
    }
  }

  /**
   * If this button has been pressed, performs the associated action and
   * unpresses the button.
   */
  @Override
  public void apply() {
    // This first block ignores pressed and swapsFont, so its writes repeat on every call to apply.
    if (action == 0) {
      // Store the number of checked boxes in the range.
      byte spellsMastered = 0;
      // Counts 26 boxes, 22 to 47, so the stored count ranges from 0 to 26; with all checked, 26
      // is written to byte 3212.
      for (int i = 22; i <= 47; i++) {
        if (editor.masteryBoxes[i].isChecked()) {
          spellsMastered++;
        }
      }
      editor.saveData.setByte(3212, spellsMastered);
    } else if (action == 6) {
      byte element;
      // Reads bytes 15768 to 15774 and writes them to bytes 5 to 11. A 7 becomes 8, and a 6
      // becomes 7 only when bit 0 of byte 273 is set. Example: 6 with that bit clear stays 6.
      for (int i = 5; i <= 11; i++) {
        element = editor.saveData.getByte(i + 15763);

        if (element == 0x07) {
          element++;
        } else if (element == 0x06 && editor.saveData.getBit(273, 0)) {
          element++;
        }

        editor.saveData.setByte(i, element);
      }
    } else if (action == 52) {
      // The area selector reloads its entries before the tier and flags below are written.
      editor.areaSelector.refreshItems();
      editor.areaSelector.repaint();

      // Tier value depends on the level.
      final int level;
      // A two-byte level maps to a tier: 40 or more gives 9, 35 to 39 gives 8, 25 to 34 gives 7,
      // 15 to 24 gives 6, 5 to 14 gives 5, and below 5 gives 4. Example: level 30 stores 7 at byte
      // 5973.
      if ((level = editor.saveData.readInt(6034, 2)) >= 40) {
        editor.saveData.setByte(5973, (byte) 9);
      } else if (level >= 35) {
        editor.saveData.setByte(5973, (byte) 8);
      } else if (level >= 25) {
        editor.saveData.setByte(5973, (byte) 7);
      } else if (level >= 15) {
        editor.saveData.setByte(5973, (byte) 6);
      } else if (level >= 5) {
        editor.saveData.setByte(5973, (byte) 5);
      } else {
        editor.saveData.setByte(5973, (byte) 4);
      }

      // 0x14 clears bytes 5958 to 5971. 0x15 and 0x16 set flag bytes to 1 when two bytes between
      // 5784 and 5793 match and clear the rest. Any other value leaves the range unchanged.
      // Example: under 0x15, equal bytes 5790 and 5786 set 5958 to 1.
      if (editor.saveData.getByte(5855) == 0x14) {
        for (int i = 5958; i <= 5971; i++) {
          editor.saveData.setByte(i, (byte) 0x00);
        }
      } else if (editor.saveData.getByte(5855) == 0x15) {
        editor.saveData.setByte(5958, (editor.saveData.getByte(5790) == editor.saveData.getByte(5786) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5959, (editor.saveData.getByte(5790) == editor.saveData.getByte(5785) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5963, (editor.saveData.getByte(5791) == editor.saveData.getByte(5789) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5964, (editor.saveData.getByte(5791) == editor.saveData.getByte(5788) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5960, (byte) 0x00);
        editor.saveData.setByte(5961, (byte) 0x00);
        editor.saveData.setByte(5962, (byte) 0x00);
        for (int i = 5965; i <= 5971; i++) {
          editor.saveData.setByte(i, (byte) 0x00);
        }
      } else if (editor.saveData.getByte(5855) == 0x16) {
        editor.saveData.setByte(5958, (editor.saveData.getByte(5790) == editor.saveData.getByte(5786) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5959, (editor.saveData.getByte(5790) == editor.saveData.getByte(5785) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5963, (editor.saveData.getByte(5791) == editor.saveData.getByte(5789) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5964, (editor.saveData.getByte(5791) == editor.saveData.getByte(5788) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5960, (editor.saveData.getByte(5792) == editor.saveData.getByte(5784) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5961, (editor.saveData.getByte(5792) == editor.saveData.getByte(5790) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5965, (editor.saveData.getByte(5793) == editor.saveData.getByte(5787) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5966, (editor.saveData.getByte(5793) == editor.saveData.getByte(5791) ? (byte) 0x01
            : (byte) 0x00));
        editor.saveData.setByte(5962, (byte) 0x00);
        editor.saveData.setByte(5967, (byte) 0x00);
        editor.saveData.setByte(5968, (byte) 0x00);
        editor.saveData.setByte(5969, (byte) 0x00);
        editor.saveData.setByte(5970, (byte) 0x00);
        editor.saveData.setByte(5971, (byte) 0x00);
      }
    } else if (action == 55) {
      // Bytes 252 to 255 are copied one by one into bytes 16 to 19.
      editor.saveData.setByte(16, editor.saveData.getByte(252));
      editor.saveData.setByte(17, editor.saveData.getByte(253));
      editor.saveData.setByte(18, editor.saveData.getByte(254));
      editor.saveData.setByte(19, editor.saveData.getByte(255));

      for (int i = 5; i <= 11; i++) {
        // Only values 6 and 7 are rewritten, to 7 when bit 0 of byte 273 is set and to 6
        // otherwise; other bytes between 5 and 11 stay as they are.
        if (editor.saveData.getByte(i) == 0x06 || editor.saveData.getByte(i) == 0x07) {
          editor.saveData.setByte(i, editor.saveData.getBit(273, 0) ? (byte) 0x07 : (byte) 0x06);
        }
      }
    } else if (action == 38) {
      // Runs on every apply, pressed or not. This re-enables the hex editor that other actions
      // disabled, and refreshes its items only when one of them left the pending flag set.
      editor.hexEditor.setEnabled(true);
      editor.hexEditor.updateDependents();

      if (editor.hexEditorPending) {
        editor.hexEditor.refreshItems();
        editor.hexEditorPending = false;
      }
    }

    if (swapsFont) {
      // The second stage runs only after a click since the last reset, then clears the press at
      // the end.
      if (pressed) {

        if (action == 4) {
          editor.applyArmorChecks();
        } else if (action == 5) {
          editor.applyLevels();
          editor.partySelector.setEnabled(true);
        } else if (action == 7) {
          editor.applyEquipment();
          editor.characterSelector.setEnabled(true);
        } else if (action == 8) {
          editor.applyKeyItems();
          editor.characterSelector.setEnabled(true);
        } else if (action == 9) {
          editor.applyDefaults();
        } else if (action == 10) {

          editor.showFiltered(editor.characterSelector.getSelectedIndex(), editor.targets[1], false);
        } else if (action == 11) {
          editor.showTable();
        } else if (action == 12) {
          editor.showGrid();
        } else if (action == 13) {
          editor.showList();
        } else if (action == 14) {
          editor.showTree();
        } else if (action == 15) {
          editor.showPrimaryAll();
        } else if (action == 16) {
          editor.showSecondaryAll();
        } else if (action == 17) {
          editor.showMap();
        } else if (action == 18) {
          editor.applyPreset();
        } else if (action == 19) {
          // Bit 6 of byte 15693 takes precedence over bit 7; with neither set, the room shown is
          // (62, 29, 30).
          if (editor.saveData.getBit(15693, 6)) {
            editor.showRoom(62, 54, 13);
          } else if (editor.saveData.getBit(15693, 7)) {
            editor.showRoom(43, 54, 13);
          } else {
            editor.showRoom(62, 29, 30);
          }
        } else if (action == 21) {
          editor.clearSelection();
        } else if (action == 22) {
          editor.showPrimary(argument);
        } else if (action == 23) {
          editor.showSecondary(argument);
        } else if (action == 24) {
          editor.unlockAll();
        } else if (action == 25) {
          editor.lockAll();
        } else if (action == 26) {
          editor.maximizeAll();
        } else if (action == 27) {
          editor.minimizeAll();
        } else if (action == 28) {
          editor.completeAll();
        } else if (action == 29) {
          editor.resetAll();
        } else if (action == 30) {
          // Copies the backup handler's data from 0 to 25847 into the save, then reloads editors,
          // both selectors and views so they show the restored bytes.
          editor.saveData.copyBytesFrom(editor.backup.getSourceHandler(), 0,
              25847);
          editor.refreshEditors();
          editor.partySelector.refreshItems();
          editor.areaSelector.refreshItems();
          editor.refreshViews();
        } else if (action == 31) {
          // Nothing to apply.
        } else if (action == 32) {
          editor.showLog();
        } else if (action == 33) {
          editor.showSummary();
        } else if (action == 34) {
          // Nothing to apply.
        } else if (action == 35) {
          // Fills 881 bytes, 11308 to 12188 inclusive, with 0x7F; actions 36 to 38 walk the same
          // range.
          for (int i = 11308; i <= 12188; i++) {
            editor.saveData.setByte(i, (byte) 0x7F);
          }
        } else if (action == 36) {
          for (int i = 11308; i <= 12188; i++) {
            editor.saveData.setByte(i, (byte) 0x00);
          }
        } else if (action == 37) {
          for (int i = 11308; i <= 12188; i++) {
            // Here argument is a bit number within each byte, not an address offset.
            editor.saveData.setBit(i, argument, true);
          }
        } else if (action == 38) {
          for (int i = 11308; i <= 12188; i++) {
            editor.saveData.setBit(i, argument, false);
          }
        } else if (action == 40) {
          // Eighteen passes at a stride of 148, for i = 0, 148 and so on up to 2516. Example: i =
          // 148 copies 22180 to 22195 from the backup.
          for (int i = 0; i <= 2516; i += 148) {
            editor.saveData.copyBytesFrom(editor.backup.getSourceHandler(),
                22032 + i, 22047 + i);
          }
        } else if (action == 41) {
          editor.repairData();
        } else if (action == 42) {
          // Runs before the pairs are written; each pair's state is then set directly and applied,
          // matching what action 42's click staged.
          editor.prepareAbilities();

          for (int i = 0; i < 34; i += 2) { // Pairs of check box and number field
            ((CheckBoxPanel) editor.abilityFields[i]).checked = true;
            editor.abilityFields[i].apply();
            ((NumericField) editor.abilityFields[i + 1]).text = "0";
            editor.abilityFields[i + 1].apply();
          }
          editor.characterSelector.setEnabled(true);
        } else if (action == 45) {
          editor.applyOrder();
        } else if (action == 48) {
          editor.applyProgress();
          editor.areaSelector.setEnabled(true);
        } else if (action == 49) {
          editor.applyChests();
          editor.areaSelector.setEnabled(true);
        } else if (action == 50) {
          editor.applyExtras();
        } else if (action == 51) {
          editor.copySlot(argument);
        } else if (action == 52) {
          // Clears 120 bytes, 6476 to 6595, then writes the counter value the click set.
          for (int i = 6476; i <= 6595; i++) {
            editor.saveData.setByte(i, (byte) 0x00);
          }
          editor.counterField.apply();
        } else if (action == 54) {
          editor.applyTravel();
        } else if (action == 55) {
          editor.saveData.setByte(1068, (byte) 0x00);
          editor.saveData.setBit(1069, 3, false);
          editor.saveData.setBit(1069, 5, false);
          editor.saveData.setBit(1069, 7, false);
          editor.saveData.setByte(1071, (byte) 0x00);
          editor.saveData.setBit(1072, 1, false);
          editor.saveData.setBit(1072, 2, false);
          editor.saveData.setByte(916, (byte) 0x00);
          editor.saveData.setByte(917, (byte) 0x00);
          editor.saveData.setByte(3387, (byte) 0x00);
          editor.saveData.setByte(692, (byte) 0x00);
          // Bit 3 of byte 1073 follows the y field: set at 1315 or more, cleared below. After a
          // Yes on the dialog, y is 0, which clears it.
          editor.saveData.setBit(1073, 3, (editor.yField.intValue >= 1315));
          editor.saveData.setBit(568, 0, false);
          editor.saveData.setBit(561, 5, false);
        } else if (action == 56) {
          editor.saveData.setByte(766, (byte) 0x00);
          editor.saveData.setBit(765, 0, false);
          editor.saveData.setBit(765, 1, false);
        } else if (action == 57) {
          // Writes the whole sphereData array starting at byte 837.
          editor.saveData.writeBytes(837, editor.sphereData);
        } else if (action == 58) {
          // Restores this range and the listed single bits from the backup, leaving the other bits
          // of bytes 15801 to 15805 as they are.
          editor.saveData.copyBytesFrom(editor.backup.getSourceHandler(), 15788, 15800);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15801, 0);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15801, 1);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15801, 2);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15801, 5);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15801, 6);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15802, 1);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15802, 4);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15802, 7);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15803, 2);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15803, 5);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15804, 3);
          editor.saveData.copyBitFrom(editor.backup.getSourceHandler(), 15805, 2);

          // Restore the byte from the backup but keep its highest bit.
          final boolean set = editor.saveData.getBit(15811, 7);
          editor.saveData.setByte(15811, editor.backup.getSourceHandler().getByte(15811));
          // Example: a current 0x80 with a backup 0x05 gives 0x85, so only the top bit survives
          // from the save.
          editor.saveData.setBit(15811, 7, set);

          editor.saveData.copyBytesFrom(editor.backup.getSourceHandler(), 15852, 15855);
        } else if (action == 59) {
          // Same 18 slots of 148 bytes as action 40: each copies 22124 + i to 22166 + i and the
          // single byte at 22084 + i.
          for (int i = 0; i <= 2516; i += 148) {
            editor.saveData.copyBytesFrom(editor.backup.getSourceHandler(),
                22124 + i, 22166 + i);
            editor.saveData.setByte(22084 + i, editor.backup.getSourceHandler().getByte(22084 + i));
          }
        }

        // Cleared after every second-stage pass, including for codes with no branch above, such as
        // 31 and 34.
        pressed = false;
        button.setFont(normalFont);
      }
    }
  }

  /**
   * Refreshes the display of the button.
   */
  @Override
  public final void refresh() {
    // Discards a pending press without running it. For action 38 the pending flag is dropped
    // without refreshing the hex editor's items.
    pressed = false;
    if (swapsFont) {
      button.setFont(normalFont);
    }

    if (action == 38) {
      editor.hexEditor.setEnabled(true);
      editor.hexEditor.updateDependents();
      editor.hexEditorPending = false;
    }
  }

  /**
   * Sets the offset to be used for performing actions with this button
   * that require an offset in the save.
   * @param newOffset The offset to be used for this action.
   */
  @Override
  public final void setOffset(final int newOffset) {
    // Only a different offset discards a pending press; setting the same value, for example 148
    // again, keeps it.
    if (newOffset != argument) {
      pressed = false;

      if (swapsFont) {
        button.setFont(normalFont);
      }
    }
    argument = newOffset;
  }

  /**
   * Sets whether or not this button is enabled.
   * @param enabled Whether or not this button is enabled.
   */
  @Override
  public void setEnabled(final boolean enabled) {
    // Disabling discards a pending press and resets the font even when swapsFont is false;
    // enabling keeps any press.
    button.setEnabled(enabled);

    if (!enabled) {
      pressed = false;
      button.setFont(normalFont);
    }
  }

  /**
   * Sets the layout spacing for the button panel.
   */
  public final void setLayoutSpacing() {
    ((FlowLayout) this.getLayout()).setHgap(0);
    ((FlowLayout) this.getLayout()).setVgap(5);
  }

/**
 * Returns the swing JButton associated with this ActionButton.
 * @return The swing JButton associated with this ActionButton.
 */
public final JButton getButton() {
  return button;
}

}
