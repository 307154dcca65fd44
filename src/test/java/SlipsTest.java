/*
 * Tests for three single cases: refreshing the Mode section leaves nothing for Edit to write, the
 * Name field writes only a block's first two bytes, and a type byte of 0x80 or more is read
 * unsigned.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Window;

import org.junit.Test;

public class SlipsTest extends Ui {
	@Test
	public void modeRefreshLeavesNothingToApply() throws Exception {
		// Opening refreshes every section, which moves the Mode setting to index 1.
		open(raw(15693,0x80,10404,5));
		for(final Window w : app.frame.getOwnedWindows()) {
			if(w instanceof EditDialog && ((EditDialog)w).getTitle().equals("Mode")) {
				press(w,"Edit");
			}
		}
		// Edit after the refresh at opening must leave 10404 at 5.
		assertEquals(5,at(10404));
	}

	@Test
	public void typedFieldWritesTheBlocksFirstTwoBytes() throws Exception {
		open(raw(17628,4,17629,1,17630,1,17632,2));
		final EditDialog eq = section("Equipment");
		final ComboValueField typed = find(eq.getContentPane(),ComboValueField.class,"Name");
		// Bytes 4 and 1 at 17628 give index 5; index 7 writes 6 and 1 there and leaves 17630 at 1.
		assertEquals(5,typed.getSelectedIndex());
		edt(() -> typed.selectIndex(7));
		press(eq,"Edit");
		assertEquals(6,at(17628));
		assertEquals(1,at(17629));
		assertEquals(1,at(17630));
	}

	@Test
	public void blockNameReadsATypeByteAbove0x7fUnsigned() throws Exception {
		open(raw(17632,0x90));
		// 0x90 read unsigned is 144, not -112.
		assertEquals("Block 1: Type 144 Weapon",app.dataCombo.getItems()[0].toString());
	}
}
