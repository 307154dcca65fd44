/*
 * Tests for the Source section, which loads a second save file and copies it, or parts of it, into
 * the open one. loadSource shows the section and answers its file chooser. Restores change the
 * fields only, so each test presses Edit before checking bytes, and after Restore all the other
 * sections reread the copied data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Test;

public class SourceTest extends Ui {
	EditDialog loadSource(final File source) throws Exception {
		final EditDialog d = section("Source");
		modal(find(d,JButton.class,"Browse...")::doClick,choose(source));
		return d;
	}

	@Test
	public void restoreAllCopiesTheSourceAndReloadsTheEditors() throws Exception {
		open(raw(150,42));
		final File source = raw(150,7,16142,0xFF,3000,1);
		final EditDialog d = loadSource(source);
		assertTrue(find(d,JButton.class,"Restore all").isEnabled());
		press(d,"Restore all");
		// Before Edit the open save still holds 42 at byte 150.
		assertEquals(42,at(150));
		press(d,"Edit");
		final byte[] data = Files.readAllBytes(source.toPath());
		for(int i = 0;i < data.length;i++) {
			assertEquals(data[i],app.saveData.getByte(i));
		}
		assertEquals("7",app.levelField.text);
		assertEquals("Slot 2: Empty",app.valueField.getItems()[1].toString());
	}

	@Test
	public void anInvalidSourceKeepsTheRestoresOff() throws Exception {
		open(raw());
		final File bad = File.createTempFile("bad",".bin");
		bad.deleteOnExit();
		final String[] text = new String[1];
		final EditDialog d = section("Source");
		// An empty file has the wrong size, so it is refused with an error and every restore
		// button stays disabled.
		modal(find(d,JButton.class,"Browse...")::doClick,choose(bad),message(text));
		assertEquals("ERROR: Invalid input file",text[0]);
		for(final String restore : new String[] {"Restore all","Restore stats","Restore progress","Restore abilities"}) {
			assertFalse(find(d,JButton.class,restore).isEnabled());
		}
	}

	@Test
	public void partialRestoresCopyOnlyTheirRanges() throws Exception {
		open(raw(15811,0x80));
		final byte[] all = new byte[25848];
		Arrays.fill(all,(byte)0xFF);
		// Every source byte is 0xFF except 1 at 15811, so each range a restore copies reads 0xFF
		// afterwards and bytes outside it stay zero.
		all[15811] = 1;
		final File source = raw();
		Files.write(source.toPath(),all);
		final EditDialog d = loadSource(source);
		press(d,"Restore stats");
		press(d,"Restore progress");
		press(d,"Restore abilities");
		press(d,"Edit");
		for(int r = 0;r < 18*148;r += 148) {
			assertEquals(0xFF,at(22032+r)&at(22047+r)&at(22124+r)&at(22166+r)&at(22084+r));
			// In each record 22032 to 22047, 22084, 22124 and 22166 are copied, while 22048,
			// 22083, 22085, 22123 and 22167 are not.
			assertEquals(0,at(22048+r)|at(22123+r)|at(22167+r)|at(22083+r)|at(22085+r));
		}
		assertEquals(0xFF,at(15788)&at(15800)&at(15852)&at(15855));
		assertEquals(0,at(15787)|at(15806)|at(15851)|at(15856));
		// Bytes from 15801 take only some bits from the source, giving these masks.
		final int[] bits = {0x67,0x92,0x24,0x08,0x04};
		for(int i = 0;i < bits.length;i++) {
			assertEquals(bits[i],at(15801+i));
		}
		// The open save had 0x80 at 15811 and the source 1, so the result 0x81 keeps the open bit
		// and adds the source bit.
		assertEquals(0x81,at(15811));
	}
}
