/*
 * Tests for the Party and Characters sections: selectors that move fields to one member's data,
 * the offsets DependentCombo gives its child fields, the stored state of check boxes, and the
 * buttons that level, sort, learn, forget, reset and copy data. Character records are 148 bytes
 * apart, so a record's field at address a for character n lies at a+148*n. Changes reach the save
 * only when Edit is pressed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PartyCharactersTest extends Ui {
	@Test
	public void selectorsMoveTheFieldsToTheirData() throws Exception {
		// Character 3's first stat is at 22032+148*2 and character 10's tenth stat at 22048+148*9,
		// so stats run from 22032 in each record; Points is the 4-byte value at 116.
		open(raw(116,5,22032+148*2,77,22048+148*9,3));
		final EditDialog party = section("Party");
		section("Characters");
		edt(() -> {
			app.partySelector.selectIndex(2);
			app.characterSelector.selectIndex(2);
		});
		assertEquals("5",find(party,NumericField.class,"Points").text);
		assertEquals("77",app.statFields[0].text);
		edt(() -> app.characterSelector.selectIndex(9));
		assertEquals("3",app.statFields[9].text);
	}

	@Test
	public void updateDependentsGivesEachChildItsOffset() throws Exception {
		edt(() -> {
			final DataEntry[] entries = new DataEntry[8];
			for(int i = 0;i < 8;i++) {
				entries[i] = new DataEntry(app,"E",10*i);
			}
			final NumericField byEntry = new NumericField(app,"a",1000,1);
			final NumericField byTwenty = new NumericField(app,"b",1000,1);
			final NumericField byFour = new NumericField(app,"c");
			final NumericField byIndex = new NumericField(app,"d",1000,1);
			byTwenty.setIndex(-1);
			byIndex.setIndex(-3);
			final DependentCombo combo = new DependentCombo(app,"t",entries,new SettingPanel[] {byEntry,byTwenty,byFour,byIndex});
			combo.selectIndex(3);
			assertEquals(1030,byEntry.value);
			assertEquals(1060,byTwenty.value);
			assertEquals(120,byFour.value);
			assertEquals(1003,byIndex.value);
			combo.selectIndex(7);
			assertFalse(byFour.input.isEnabled());
			assertEquals(120,byFour.value);
		});
	}

	@Test
	public void checkBoxWritesOnlyWhatDiffersFromItsStoredState() throws Exception {
		open(raw());
		section("Characters");
		edt(() -> {
			app.keyItemBoxes[3].setChecked(true);
			app.keyItemBoxes[3].apply();
			// check marks the box checked without making it differ from its stored state, so apply
			// writes nothing and bit 4 stays clear until refresh reads it back as unchecked.
			app.keyItemBoxes[4].check();
			app.keyItemBoxes[4].apply();
		});
		assertTrue(bit(22124,3));
		assertFalse(bit(22124,4));
		assertTrue(app.keyItemBoxes[4].isChecked());
		edt(app.keyItemBoxes[4]::refresh);
		assertFalse(app.keyItemBoxes[4].isChecked());
	}

	@Test
	public void partyActions() throws Exception {
		// Bytes from 15768 and the byte at 273 set the order Sort party starts from; the expected
		// order after sorting is 0, 0, 1, 2, 3, 7, 8 from address 5.
		open(raw(15768,3,15769,1,15770,2,15771,7,15772,6,273,1));
		final EditDialog party = section("Party");
		edt(() -> app.partySelector.selectIndex(2));
		press(party,"Level 99");
		press(party,"Status");
		press(party,"Sort party");
		// Sort party disables the selector until Edit applies the pending changes, after which it
		// is enabled again.
		assertFalse(app.partySelector.getCombo().isEnabled());
		edt(() -> find(party,NumericField.class,"Points").input.setText("1000"));
		press(party,"Edit");
		assertEquals(99,at(152));
		for(int i = 0;i < 7;i++) {
			assertEquals(18,at(140+i));
			assertEquals(new int[] {0,0,1,2,3,7,8}[i],at(5+i));
		}
		assertEquals(1000,app.saveData.readInt(116,4));
		assertTrue(app.partySelector.getCombo().isEnabled());
	}

	@Test
	public void learnedBitActions() throws Exception {
		open(raw());
		final EditDialog d = section("Characters");
		edt(() -> app.characterSelector.selectIndex(1));
		// Learned bits of character 2, one record past character 1's at 22124.
		final int learned = 22124+148;
		press(d,"Check learned");
		press(d,"Edit");
		for(int i = 0;i < 48;i++) {
			// Check learned sets bits 2, 6, 7 and every bit above 8 except 42, and leaves
			// character 1's bytes untouched.
			assertEquals(i == 2 || i == 6 || i == 7 || i > 8 && i != 42,bit(learned,i));
		}
		assertEquals(0,at(22124+2));
		press(d,"Learned to all");
		press(d,"Edit");
		assertTrue(bit(22124+148*17,9));
		assertFalse(bit(22124+148*17,8));
		press(d,"Clear learned");
		press(d,"Edit");
		assertTrue(bit(learned,7));
		assertEquals(0,at(learned+1)&0xFE|at(learned+2)|at(learned+5));
		assertTrue(bit(22124,20));
		press(d,"Learn all (all)");
		press(d,"Edit");
		assertEquals(0xFF,at(22124+148*5+5));
		press(d,"Forget all (all)");
		press(d,"Edit");
		assertEquals(0,at(22124+148*5));
		press(d,"Learn all");
		press(d,"Edit");
		assertEquals(0xFF,at(learned+5));
		assertEquals(0,at(22124+5));
		press(d,"Forget all");
		press(d,"Edit");
		assertEquals(0,at(learned+5));
		// Learn with option 2 fills bytes 2 and 3 of the record and nothing else; the "(all)"
		// buttons write the same bytes in every record, as character 10 shows.
		pick(d,"Learn",2);
		press(d,"Learn");
		press(d,"Edit");
		assertEquals(0xFF,at(learned+2)&at(learned+3));
		assertEquals(0,at(learned)|at(learned+4)|at(22124+2));
		pick(d,"Forget",2);
		press(d,"Forget");
		press(d,"Edit");
		assertEquals(0,at(learned+2));
		press(d,"Learn (all)");
		press(d,"Edit");
		assertEquals(0xFF,at(22124+148*9)&at(learned+2));
		pick(d,"Forget (all)",3);
		press(d,"Forget (all)");
		press(d,"Edit");
		assertEquals(0,at(22124+148*9+4)|at(learned+5));
		assertEquals(0xFF,at(22124+148*9+3));
	}

	@Test
	public void abilityArmorAndModeActions() throws Exception {
		// Offset of character 3's record from character 1's.
		final int r = 148*2;
		open(raw(22133+r,5,22149+r,9));
		final EditDialog d = section("Characters");
		edt(() -> app.characterSelector.selectIndex(2));
		press(d,"Reset abilities");
		assertFalse(app.characterSelector.getCombo().isEnabled());
		press(d,"Edit");
		// Reset abilities sets the two bytes at 22130 to 0xFFFF, sets bit 0 of 22132 and clears
		// 22133 and 22149 in character 3's record.
		assertEquals(0xFFFF,at(22130+r)|at(22131+r)<<8);
		assertTrue(bit(22132+r,0));
		assertEquals(0,at(22133+r)|at(22149+r));
		assertTrue(app.characterSelector.getCombo().isEnabled());
		edt(() -> {
			app.saveData.setByte(22130+r,(byte)0);
			app.saveData.setByte(22140+r,(byte)7);
			// The bytes are changed directly in the save, so the selector must update its fields
			// before the next button reads them.
			app.characterSelector.updateDependents();
		});
		press(d,"Check abilities");
		press(d,"Edit");
		assertEquals(0xFF,at(22130+r));
		assertEquals(0,at(22140+r));
		press(d,"Check armor");
		press(d,"Edit");
		assertEquals(0xFF,at(22150+r));
		assertEquals(8,at(22151+r));
		press(d,"Clear armor");
		press(d,"Edit");
		assertEquals(0,at(22150+r));
		edt(() -> app.armorChecks[1].setChecked(true));
		press(d,"Armor to all");
		press(d,"Edit");
		assertEquals(0xFF,at(22150+148*17));
		pick(d,"Mode (all)",1);
		press(d,"Mode (all)");
		press(d,"Edit");
		// Mode option 1 writes 0x10 at 22084 in every record, shown here for characters 1 and 18.
		assertEquals(0x10,at(22084)&at(22084+148*17));
		assertEquals(1,app.modeSelector.getSelectedIndex());
	}
}
