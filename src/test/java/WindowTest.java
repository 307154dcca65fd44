/*
 * Tests for the main window: start-up, opening raw and .psu files, refusing other sizes, saving
 * with its fixed bytes, exporting to raw and .psu copies, and the Edit, Done, Cancel and Escape
 * ways of closing a section. psu builds a 64512-byte .psu holding a given save, a slot file and a
 * backup at fixed offsets, with NAME as the save's name.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.Test;

public class WindowTest extends Ui {
	static final String NAME = "SAVEDATA0000FF000000";

	/** A 64512-byte .psu: three directory entries, then the save, the slot file and the backup. */
	static File psu(final byte[] save) throws Exception {
		final byte[] f = new byte[64512];
		// The three directory entries at 0, 512 and 1024 get the same two header bytes.
		for(final int h : new int[] {0,512,1024}) {
			f[h] = 0x27;
			f[h+1] = (byte)0x84;
		}
		System.arraycopy(NAME.getBytes(),0,f,64,20);
		final int[][] files = {{1536,25848},{28672,964},{30208,33688}};
		for(final int[] file : files) {
			f[file[0]] = (byte)0x97;
			f[file[0]+1] = (byte)0x84;
			// Each file header at 1536, 28672 and 30208 stores its size low byte first, then high
			// byte.
			f[file[0]+4] = (byte)file[1];
			f[file[0]+5] = (byte)(file[1]>>8);
		}
		System.arraycopy(NAME.getBytes(),0,f,1536+64,20);
		// The save's data starts 512 bytes after its header at 1536.
		System.arraycopy(save,0,f,2048,25848);
		f[28672+712] = (byte)0x81;
		f[28672+713] = 0x6D;
		System.arraycopy("BACKUP00".getBytes(),0,f,30208+64,8);
		final File file = File.createTempFile("save",".psu");
		file.deleteOnExit();
		Files.write(file.toPath(),f);
		return file;
	}

	@Test
	public void startOpensTheMainWindow() throws Exception {
		FFXED.main(new String[0]);
		JFrame shown = null;
		for(int i = 0;i < 200 && shown == null;i++) {
			Thread.sleep(50);
			for(final Frame f : Frame.getFrames()) {
				if(f.isShowing() && f != app.frame) {
					shown = (JFrame)f;
				}
			}
		}
		final JFrame frame = shown;
		edt(() -> {
			// The File menu has four items and the window three tabs.
			assertEquals(4,frame.getJMenuBar().getMenu(0).getItemCount());
			assertEquals(3,find(frame.getContentPane(),javax.swing.JTabbedPane.class,null).getTabCount());
			assertTrue(find(frame.getContentPane(),JButton.class,"Source...") != null);
			frame.dispose();
		});
	}

	@Test
	public void opensARawSaveAndShowsItsValues() throws Exception {
		final File file = raw(150,42,140,3);
		// The frame's title is the raw file's name; for a .psu it is the save's name.
		open(file);
		section("Party");
		assertEquals(file.getName(),app.frame.getTitle());
		assertEquals("42",app.levelField.text);
		assertEquals(3,app.statusCombos[0].getSelectedIndex());
		assertTrue(find(app.tabs,JButton.class,"Characters").isEnabled());
	}

	@Test
	public void refusesAFileOfAnotherSize() throws Exception {
		final File file = File.createTempFile("save",".bin");
		file.deleteOnExit();
		final String[] text = new String[1];
		menu("Open...",choose(file),message(text));
		assertEquals("ERROR: Invalid input file",text[0]);
		assertFalse(find(app.tabs,JButton.class,"Party").isEnabled());
	}

	@Test
	public void opensAPsuAndFindsItsSaveAndName() throws Exception {
		final byte[] save = new byte[25848];
		save[150] = 42;
		open(psu(save));
		section("Party");
		assertEquals(NAME,app.frame.getTitle());
		assertEquals("42",app.levelField.text);
	}

	@Test
	public void saveWritesTheEditsWithTheFixedBytesAndSignature() throws Exception {
		// Bytes 26 and 16384 are set so that saving can be seen to write 0 and 0xFE over them.
		final File rawFile = raw(150,42,26,9,16384,1);
		final File psuFile = psu(new byte[25848]);
		final byte[] psuBefore = Files.readAllBytes(psuFile.toPath());
		for(final File file : new File[] {rawFile,psuFile}) {
			open(file);
			final EditDialog party = section("Party");
			edt(() -> app.levelField.input.setText("77"));
			press(party,"Edit");
			menu("Save");
			final byte[] data = Files.readAllBytes(file.toPath());
			final int start = file == rawFile ? 0 : 2048;
			assertEquals(77,data[start+150]);
			assertEquals(0,data[start+26]);
			assertEquals((byte)0xFE,data[start+16384]);
			// After saving, bytes 32 to 35 hold these four values in both the raw and the .psu
			// save.
			assertArrayEquals(new byte[] {84,115,120,(byte)131},Arrays.copyOfRange(data,start+32,start+36));
		}
		final byte[] psuAfter = Files.readAllBytes(psuFile.toPath());
		// Only the save's part of the .psu is rewritten; the slot file and backup from 28672 on
		// stay as they were.
		assertArrayEquals(Arrays.copyOfRange(psuBefore,28672,64512),Arrays.copyOfRange(psuAfter,28672,64512));
	}

	@Test
	public void exportWritesARawCopyAndAPsuWithANewSlot() throws Exception {
		final File source = psu(new byte[25848]);
		open(source);
		final File rawCopy = File.createTempFile("copy",".bin");
		final File psuCopy = new File(rawCopy.getPath().replace(".bin",".psu"));
		rawCopy.deleteOnExit();
		psuCopy.deleteOnExit();
		menu("Export...",choose(rawCopy));
		assertEquals(25848,rawCopy.length());
		assertEquals((byte)0xFE,Files.readAllBytes(rawCopy.toPath())[16384]);
		// Slot 7 gives the text 06 in both name fields and in the backup's name, and '7'+31 inside
		// the slot file, while the source .psu keeps 00.
		menu("Export...",choose(psuCopy),answer("7"));
		final byte[] copy = Files.readAllBytes(psuCopy.toPath());
		assertEquals(64512,copy.length);
		assertEquals("06",new String(copy,82,2));
		assertEquals("06",new String(copy,1536+82,2));
		assertEquals("06",new String(copy,30208+70,2));
		assertEquals('7'+31,copy[28672+512+205]);
		assertEquals("00",new String(Files.readAllBytes(source.toPath()),82,2));
		// A slot number that is not a number is refused before anything is written.
		final String[] error = new String[1];
		// The earlier slot byte in psuCopy came from the previous export; after this export that
		// byte reads 0, so the failed export leaves no slot file data there.
		menu("Export...",choose(psuCopy),answer("x"),message(error));
		assertEquals("ERROR: Invalid save slot number",error[0]);
		assertEquals(0,Files.readAllBytes(psuCopy.toPath())[28672+512+205]);
	}

	@Test
	public void editDoneCancelAndEscape() throws Exception {
		open(raw());
		final JButton party = find(app.tabs,JButton.class,"Party");
		final String[] keys = {"Edit","Done","Cancel","Escape"};
		for(int i = 0;i < keys.length;i++) {
			final String key = keys[i];
			final int level = 10+i;
			// Each pass types 10 plus its index into the level field while the tabs are disabled
			// by the open dialog.
			modal(party::doClick,w -> {
				assertFalse(app.tabs.isEnabled());
				app.levelField.input.setText(Integer.toString(level));
				if(key.equals("Escape")) {
					final JComponent buttons = (JComponent)find(w,JButton.class,"Edit").getParent();
					// Escape is found through the button panel's input and action maps and runs as
					// Cancel does.
					final Object name = buttons.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0));
					buttons.getActionMap().get(name).actionPerformed(null);
				} else {
					find(w,JButton.class,key).doClick();
					if(key.equals("Edit")) {
						assertTrue(w.isShowing());
						find(w,JButton.class,"Cancel").doClick();
					}
				}
			});
			assertTrue(app.tabs.isEnabled());
			// Edit applies 10 before Cancel closes, Done applies 11, and Cancel and Escape keep
			// the 11 already written.
			assertEquals(i < 2 ? level : 11,at(150));
		}
	}
}
