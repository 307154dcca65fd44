/*
 * Tests the editor's world sections one at a time. Each test seeds a save through raw with offset
 * and value pairs, opens a named section, and drives its buttons and combos. It then reads bytes
 * back through at or readInt, mostly after pressing Edit. Direct writes inside edt lambdas set up
 * the cases between actions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.Test;

public class WorldSectionsTest extends Ui {
	@Test
	public void flagsShowTheirValueAndUnlockFonts() throws Exception {
		open(raw(5727,33,5721,3));
		final EditDialog d = section("Flags");
		edt(() -> app.flagList.selectIndex(1));
		assertEquals("33",find(d.getContentPane(),NumericField.class,"Value").text);
		final DataEntry[] unlocks = app.dependentCombo.getItems();
		assertSame(app.activeFont,unlocks[2].font);
		assertSame(app.inactiveFont,unlocks[0].font);
		// Each Unlock all follows Clear or Lock all, so its 8, 1 and active font cannot be left
		// over from the previous round.
		for(final String action : new String[] {"Unlock all","Clear","Unlock all","Lock all"}) {
			press(d,action);
			press(d,"Edit");
			final boolean on = action.equals("Unlock all");
			assertEquals(on ? 8 : 0,at(5726));
			assertEquals(on ? 1 : 0,at(5719));
			assertSame(on ? app.activeFont : app.inactiveFont,unlocks[0].font);
		}
	}

	@Test
	public void masteryActionsAndTheCountOfAction0() throws Exception {
		open(raw(694,8));
		final EditDialog d = section("Mastery");
		press(d,"Master");
		press(d,"Edit");
		assertEquals(26,at(3212));
		assertEquals(0x7E,at(3200));
		assertEquals(0xFF,at(3201));
		// With 694 cleared, Master writes 0xFE instead of 0x7E, so byte 694 decides bit 0x80 of
		// 3200.
		edt(() -> app.saveData.setByte(694,(byte)0));
		press(d,"Master");
		press(d,"Edit");
		assertEquals(0xFE,at(3200));
		press(d,"Reset all");
		press(d,"Edit");
		assertEquals(0,at(3200)|at(3206));
		press(d,"Complete all");
		press(d,"Edit");
		assertEquals(0xFF,at(3200));
		assertEquals(7,at(3206));
	}

	@Test
	public void worldAreaActions() throws Exception {
		open(raw(4048,7));
		final EditDialog d = section("World");
		edt(() -> app.areaSelector.selectIndex(2));
		assertEquals("7",app.progressField.text);
		press(d,"Max progress");
		// Max progress disables the area selector until Edit applies it.
		assertFalse(app.areaSelector.getCombo().isEnabled());
		press(d,"Check chests");
		press(d,"Edit");
		assertEquals(99,at(4048));
		assertEquals(9999,app.saveData.readInt(4049,2));
		assertEquals(5,at(4051));
		assertEquals(0xFC,at(4040));
		assertEquals(0x07,at(4047));
		assertTrue(app.areaSelector.getCombo().isEnabled());
		// Areas sit 20 bytes apart, with area 0 at 4000, area 1 at 4020 and area 2 at 4040.
		edt(() -> app.areaSelector.selectIndex(0));
		press(d,"Open chests");
		press(d,"Edit");
		assertEquals(0xFF,at(4000));
		assertEquals(0x07,at(4007));
		edt(() -> app.areaSelector.selectIndex(1));
		press(d,"Check chests");
		press(d,"Edit");
		assertEquals(0xFC,at(4020));
		assertEquals(0x0F,at(4027));
	}

	@Test
	public void travelTierDerivedBytesAndActions() throws Exception {
		open(raw(5790,1,5786,1,5785,2,5791,3,5789,3,5788,4,5792,5,5784,5,5793,6,5787,7,5960,9,6489,5,6518,9,6590,1));
		final EditDialog d = section("Travel");
		// Each row pairs a value at 6034 with the tier expected at 5973, from 40 giving 9 down to
		// 4 giving 4.
		final int[][] tiers = {{40,9},{35,8},{30,7},{15,6},{5,5},{4,4}};
		for(final int[] tier : tiers) {
			edt(() -> app.saveData.setByte(6034,(byte)tier[0]));
			press(d,"Edit");
			assertEquals(tier[1],at(5973));
		}
		assertEquals(9,at(5960));
		// Each row gives a value for 5855 and the expected bytes at 5958, 5959, 5960, 5963 and
		// 5966. 0x14 zeroes all five, so the 9 left at 5960 by the tier loop becomes 0.
		final int[][] derived = {{0x14,0,0,0,0,0},{0x15,1,0,0,1,0},{0x16,1,0,1,1,0}};
		for(final int[] row : derived) {
			edt(() -> app.saveData.setByte(5855,(byte)row[0]));
			press(d,"Edit");
			assertEquals(row[1],at(5958));
			assertEquals(row[2],at(5959));
			assertEquals(row[3],at(5960));
			assertEquals(row[4],at(5963));
			assertEquals(row[5],at(5966));
		}
		// At 0x17 the 5 written by hand to 5958 survives Edit, unlike in the derived rows.
		edt(() -> app.saveData.setByte(5855,(byte)0x17));
		edt(() -> app.saveData.setByte(5958,(byte)5));
		press(d,"Edit");
		assertEquals(5,at(5958));
		press(d,"Reset travel");
		press(d,"Edit");
		assertEquals(7,at(6476));
		assertEquals(5,at(6489));
		assertEquals(0,at(6518)|at(6590));
		press(d,"Max travel");
		press(d,"Edit");
		assertEquals(15,at(6477)&at(6486));
		assertEquals(0,at(6487));
		edt(() -> app.saveData.setByte(6518,(byte)9));
		edt(() -> find(d.getContentPane(),DependentCombo.class,"Slot").selectIndex(3));
		press(d,"Copy to slot 0");
		press(d,"Edit");
		assertEquals(9,at(6476));
		assertEquals(9,app.airshipFields[0].getSelectedIndex());
	}

	@Test
	public void locationActions() throws Exception {
		open(raw(252,1,255,4,5,6,273,1,1069,0xFF,766,3,765,3,1044,0x23,1045,5));
		final EditDialog d = section("Location");
		final JButton newGame = find(d,JButton.class,"New Game+");
		modal(newGame::doClick,answer(JOptionPane.NO_OPTION));
		press(d,"Edit");
		assertEquals(1,at(16));
		assertEquals(4,at(19));
		assertEquals(7,at(5));
		assertEquals(0x57,at(1069));
		assertTrue(bit(1073,3));
		// Answering No keeps the two-byte value at 1044, read low byte first: 0x23 + 5 × 256 =
		// 1315.
		assertEquals(1315,app.saveData.readInt(1044,2));
		modal(newGame::doClick,answer(JOptionPane.YES_OPTION));
		press(d,"Edit");
		assertEquals(132,app.saveData.readInt(1040,2));
		assertEquals(0,app.saveData.readInt(1044,2));
		assertFalse(bit(1073,3));
		// Each row gives a value at 15693 and the expected bytes at 1040 and 1042 and yField text
		// after Start room. 0x40 and 0x80 differ only in the first of these.
		final int[][] rooms = {{0x40,62,54,13},{0x80,43,54,13},{0,62,29,30}};
		for(final int[] room : rooms) {
			edt(() -> app.saveData.setByte(15693,(byte)room[0]));
			press(d,"Start room");
			press(d,"Edit");
			assertEquals(room[1],app.saveData.readInt(1040,2));
			assertEquals(room[2],app.saveData.readInt(1042,2));
			assertEquals(Integer.toString(room[3]),app.yField.text);
		}
		press(d,"Reset");
		press(d,"Spheres");
		press(d,"Edit");
		assertEquals(0,at(766)|at(765));
		assertEquals(1,at(837)&at(852));
	}

	@Test
	public void modeTransitionsAndPresets() throws Exception {
		open(raw(8768,0x11,8769,0x22,9843,0x33,10052,0x44));
		final EditDialog d = section("Mode");
		final ComboSetting mode = find(d.getContentPane(),ComboSetting.class,"Mode");
		// Mode 0 writes 0x40 to 15693, and modes 1 and 2 write 0x80 and 0, the same values that
		// locationActions uses to choose start rooms.
		edt(() -> mode.selectIndex(0));
		press(d,"Edit");
		assertEquals(1,at(10404));
		assertEquals(0x11,at(10416));
		assertEquals(0x22,at(10417));
		assertEquals(0x45,at(8768));
		assertEquals(0x33,at(8769));
		assertEquals(0x44,at(10428));
		assertEquals(0x7A,at(10052));
		assertEquals(0x7B,at(10406));
		assertEquals(0x40,at(15693));
		edt(() -> mode.selectIndex(1));
		press(d,"Edit");
		assertEquals(0,at(10404));
		assertEquals(0x7A,at(10406));
		assertEquals(0x80,at(15693));
		edt(() -> mode.selectIndex(2));
		press(d,"Edit");
		assertEquals(0x7B,at(10406));
		assertEquals(0,at(15693));
		edt(() -> app.saveData.setByte(15693,(byte)0xC0));
		press(d,"Defaults");
		press(d,"Edit");
		assertEquals(0,at(15693));
		assertEquals(2,mode.getSelectedIndex());
		press(d,"Preset");
		press(d,"Edit");
		assertEquals(2,at(10406));
		// Loading the entry at index 2 disables the hex editor combo until Edit writes 9 to 10404.
		// Opening Records afterwards re-enables it and clears hexEditorPending.
		pick(d,"Load",2);
		press(d,"Load");
		assertFalse(app.hexEditor.getCombo().isEnabled());
		press(d,"Edit");
		assertEquals(9,at(10404));
		section("Records");
		assertTrue(app.hexEditor.getCombo().isEnabled());
		assertFalse(app.hexEditorPending);
	}

	@Test
	public void recordActions() throws Exception {
		open(raw());
		final EditDialog d = section("Records");
		final String[] sevenths = {"Table","Grid","List","Tree","Map","Log","Summary"};
		// Each button fills its seventh of the 881 bytes from 11308 to 12188 with 0x7F. Bounds use
		// integer division, so for k = 0 (881/7 = 125) the fill covers 11308 to 11432 and 11433
		// stays 0.
		for(int k = 0;k < 7;k++) {
			press(d,sevenths[k]);
			assertFalse(app.hexEditor.getCombo().isEnabled());
			press(d,"Edit");
			assertTrue(app.hexEditor.getCombo().isEnabled());
			assertEquals(0x7F,at(11308+k*881/7));
			assertEquals(0x7F,at(11307+(k+1)*881/7));
			assertEquals(0,at(11308+(k+1)*881/7));
		}
		press(d,"Clear all");
		press(d,"Edit");
		assertEquals(0,at(11308)|at(12188));
		edt(() -> app.hexEditor.selectIndex(3));
		press(d,"Set bit");
		press(d,"Edit");
		assertEquals(8,at(11308)&at(12188));
		press(d,"Fill all");
		press(d,"Edit");
		press(d,"Clear bit");
		press(d,"Edit");
		// Fill all writes 0x7F, and Clear bit on bit 3 leaves 0x77 at both ends.
		assertEquals(0x77,at(11308)|at(12188));
	}
}
