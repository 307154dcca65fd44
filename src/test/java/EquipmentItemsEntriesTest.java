/*
 * Tests for the Equipment, Items and Entries sections. Each opens a raw save with chosen bytes
 * set, then checks the text, colour and font of combo entries, how choosing a block or entry moves
 * the fields that depend on it, and which bytes pressing Edit writes. Equipment fields are
 * addressed from B, items from 16140, their quantities from 16268, and entries around 8750.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

public class EquipmentItemsEntriesTest extends Ui {
	/**
	 * In these tests equipment blocks sit 22 bytes apart: block 2's type byte is B+26, block 3 is
	 * written from B+44 and block 4 from B+66.
	 */
	static final int B = 17628;

	@Test
	public void entryNamesColoursAndFontsFollowTheSave() throws Exception {
		// Block 1 has B+1 = 1 and shows black in the active font; block 2 has B+27 = 1 but B+28 =
		// 0xFF and shows grey in the inactive font. Item slots take two bytes each from 16140:
		// slot 1 holds 5 and 0x20 and reads Item 5, slot 2 starts with 0xFF and reads Empty. The
		// entry at 8750 holding 5 is the second entry.
		open(raw(B,4,B+1,1,B+2,1,B+4,2,B+26,9,B+27,1,B+28,0xFF,16140,5,16141,0x20,16142,0xFF,16144,3,16145,3,16146,0x40,16147,0x41,8750,5));
		final DataEntry[] blocks = app.dataCombo.getItems();
		assertEquals("Block 1: Name 3.4",blocks[0].toString());
		assertEquals(Color.BLACK,blocks[0].color);
		assertSame(app.activeFont,blocks[0].font);
		// The renderer copies the entry's colour and font onto the label, so block 2's inactive
		// look reaches the list cell.
		final Component shown = new ItemRenderer().getListCellRendererComponent(new JList<Object>(),blocks[1],1,false,false);
		assertEquals("Block 2: Type 9 Armor",((JLabel)shown).getText());
		assertEquals(Color.GRAY,shown.getForeground());
		assertSame(app.inactiveFont,shown.getFont());
		final DataEntry[] slots = app.valueField.getItems();
		assertEquals("Slot 1: Item 5",slots[0].toString());
		assertEquals("Slot 2: Empty",slots[1].toString());
		assertEquals("Slot 3: Other 3",slots[2].toString());
		assertEquals("Slot 4: Other 0",slots[3].toString());
		assertEquals("Entry 2: Type 5",app.entryField.getItems()[1].toString());
	}

	@Test
	public void choosingABlockMovesItsFieldsAndSwapsTheNameList() throws Exception {
		// Block 1's first two bytes 4 and 1 give the Name field index 5; choosing block 2 swaps
		// the field's combo from typeCombos[2] to typeCombos[7] and reselects it from block 2's
		// bytes, which are zero.
		open(raw(B,4,B+1,1,B+4,2,B+26,9));
		final EditDialog eq = section("Equipment");
		final ComboValueField typed = find(eq.getContentPane(),ComboValueField.class,"Name");
		assertSame(app.typeCombos[2],typed.getCombo());
		assertEquals(5,typed.getSelectedIndex());
		edt(() -> app.dataCombo.selectIndex(1));
		assertEquals(9,app.slotCombo.getSelectedIndex());
		assertSame(app.typeCombos[7],typed.getCombo());
		assertEquals(0,typed.getSelectedIndex());
	}

	@Test
	public void comboSettingModesWriteTheBlock() throws Exception {
		// Only B+6 is set, to 0xFF, which leaves the Slot setting enabled for block 1.
		open(raw(B+6,0xFF));
		final EditDialog eq = section("Equipment");
		final ComboSetting slot = find(eq.getContentPane(),ComboSetting.class,"Slot");
		assertTrue(slot.getCombo().isEnabled());
		edt(() -> {
			app.dataCombo.selectIndex(2);
			app.slotCombo.selectIndex(3);
			find(eq.getContentPane(),ComboSetting.class,"Rename").selectIndex(6);
			find(eq.getContentPane(),ComboSetting.class,"Class").selectIndex(1);
		});
		assertEquals(2,app.statePanel.getSelectedIndex());
		press(eq,"Edit");
		// Every value chosen for block 3 lands at B+44 and above only after Edit, and the block's
		// name then reads Name 4.5 from the bytes just written.
		assertEquals(5,at(B+44));
		assertEquals(1,at(B+45));
		assertEquals(1,at(B+46));
		assertEquals(3,at(B+48));
		assertEquals(1,at(B+49));
		assertEquals(2,at(B+51));
		assertEquals("Block 3: Name 4.5",app.dataCombo.getItems()[2].toString());
		edt(() -> {
			app.dataCombo.selectIndex(0);
			slot.selectIndex(3);
		});
		// With block 1 selected, Slot index 3 is written as 2 at B+6 and B+2 is cleared; a second
		// Edit sets B+2 to 1 and leaves Slot and the fix button disabled.
		press(eq,"Edit");
		assertEquals(2,at(B+6));
		assertEquals(0,at(B+2));
		press(eq,"Edit");
		assertEquals(1,at(B+2));
		assertFalse(slot.getCombo().isEnabled());
		assertFalse(app.fixButton.getButton().isEnabled());
	}

	@Test
	public void itemModeNamesTheSlot() throws Exception {
		open(raw());
		final EditDialog items = section("Items");
		edt(() -> {
			// Slot index 1 is the second slot, so prefix 7 is written to its two bytes at 16142
			// and 16143, with 0x20 as the second byte.
			app.valueField.selectIndex(1);
			app.prefixField.selectIndex(7);
		});
		press(items,"Edit");
		assertEquals(7,at(16142));
		assertEquals(0x20,at(16143));
		assertEquals("Slot 2: Item 7",app.valueField.getItems()[1].toString());
	}

	@Test
	public void entryModeFollowsTheTypeAndRefusesTheEmptyOne() throws Exception {
		open(raw(8750,5,8751,0x0F));
		final EditDialog d = section("Entries");
		final ComboSetting type = find(d.getContentPane(),ComboSetting.class,"Type");
		edt(() -> app.entryField.selectIndex(1));
		// Entry 2 holds 5 at 8750, which the Type setting shows as index 6.
		assertEquals(6,type.getSelectedIndex());
		assertTrue(app.actionButton.getButton().isEnabled());
		// Choosing the type at limits[0xFF] disables the action button, and Edit then leaves 8750
		// at 5 and puts the setting back to index 6, so that type is never written.
		edt(() -> type.selectIndex(app.limits[0xFF]));
		assertFalse(app.actionButton.getButton().isEnabled());
		assertTrue(app.checkBoxes[0].isChecked());
		press(d,"Edit");
		assertEquals(5,at(8750));
		assertEquals(6,type.getSelectedIndex());
		edt(() -> type.selectIndex(1));
		assertFalse(app.checkBoxes[0].isChecked());
		press(d,"Edit");
		assertEquals(0,at(8750));
		assertEquals(0,at(8751));
		edt(() -> type.selectIndex(8));
		// With type index 8, Fill extras sets the extra flags, giving 7 at 8750, 0xFF at 8751 and
		// checkBoxes[7] checked.
		press(d,"Fill extras");
		press(d,"Edit");
		assertEquals(7,at(8750));
		assertEquals(0xFF,at(8751));
		assertTrue(app.checkBoxes[7].isChecked());
		assertEquals("Entry 2: Type 7",app.entryField.getItems()[1].toString());
	}

	@Test
	public void quantityRepairAndSnapshotActions() throws Exception {
		open(raw(16140,5,16141,0x20,16142,0xFF,B+6,0xFF,B+66,2,B+67,1,B+70,1));
		final EditDialog items = section("Items");
		// Quantities take one byte per slot from 16268: slots 1 and 3 get 99, while slot 2, whose
		// first byte is 0xFF, keeps 0.
		press(items,"All 99");
		press(items,"Edit");
		assertEquals(99,at(16268));
		assertEquals(0,at(16269));
		assertEquals(99,at(16270));
		press(items,"All 1");
		press(items,"Edit");
		assertEquals(1,at(16268));
		final EditDialog eq = section("Equipment");
		press(eq,"Repair");
		press(eq,"Edit");
		assertEquals(1,at(B+2));
		assertEquals(0,at(B+24));
		edt(() -> app.dataCombo.selectIndex(3));
		// The snapshot copies block 4 (2 and 1 at B+66, 1 at B+70) and names it Name 2.2 in the
		// equipment label.
		press(eq,"Snapshot");
		assertEquals("Name 2.2",app.equipmentLabel.textField.getText());
		edt(() -> app.slotCombo.selectIndex(4));
		press(eq,"Edit");
		assertEquals(4,at(B+70));
		// Restoring only resets the fields, so B+70 still holds 4 from the previous Edit until the
		// next Edit writes 1 back.
		press(eq,"Restore snapshot");
		assertEquals(4,at(B+70));
		assertEquals(1,app.slotCombo.getSelectedIndex());
		press(eq,"Edit");
		assertEquals(1,at(B+70));
	}

	@Test
	public void comboRefreshTakesTheFirstMatchAndNamesAnUnknownValue() throws Exception {
		// Bytes 1 and 2 at address 200 match both b and c; refresh takes the first match, index 1.
		open(raw(200,1,201,2));
		final ComboValueField[] field = new ComboValueField[1];
		edt(() -> field[0] = new ComboValueField(app,"Pair",200,new NamedData[] {new NamedData("a",new byte[] {1,3}),
			new NamedData("b",new byte[] {1,2}),new NamedData("c",new byte[] {1,2})}));
		edt(field[0]::refresh);
		assertEquals(1,field[0].getSelectedIndex());
		edt(() -> app.saveData.setByte(140,(byte)200));
		final String[] text = new String[1];
		modal(app.statusCombos[0]::refresh,message(text));
		// Byte 140 set to 200 matches no status option, so refresh reports it as hex C8 with the
		// address 140 as 0x8C.
		assertEquals("ERROR: Unidentified value in Member 1 C8 \nAddress: 0x8C",text[0]);
	}
}
