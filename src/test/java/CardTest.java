/*
 * Tests that put saves on a blank card image with the mymc program under stubs, then drive the
 * window's menus and read the card back through a separate FfxSave. card builds such a card: for
 * each name it writes a save whose byte 150 is 42, plus a slot file and a backup, and adds all
 * three under a directory of that name. One test edits and saves a card save; the other checks the
 * error for a card without FFX saves and the choice offered when there are several.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Test;

public class CardTest extends Ui {
	/**
	 * Made absolute when the class loads, so the path given to ProcessBuilder and to setMymcFile
	 * stays valid whatever directory the program later resolves paths against.
	 */
	static final File MYMC = new File("stubs/mymc").getAbsoluteFile();

	/** A card made with the stand-in, holding a save (byte 150 = 42), slot file and backup in each directory. */
	static File card(final String... names) throws Exception {
		final File card = File.createTempFile("card",".ps2");
		card.deleteOnExit();
		try(RandomAccessFile f = new RandomAccessFile(card,"rw")) {
			f.setLength(8650752);
		}
		for(final String name : names) {
			final File dir = Files.createTempDirectory("dir").toFile();
			final File save = new File(dir,name);
			// The save is the 25848-byte raw file from Ui.raw, so every card save is zero except
			// for 42 at byte 150.
			Files.write(save.toPath(),Files.readAllBytes(raw(150,42).toPath()));
			Files.write(new File(dir,"slot").toPath(),new byte[964]);
			Files.write(new File(dir,"backup").toPath(),new byte[33688]);
			for(final String file : new String[] {name,"slot","backup"}) {
				// A nonzero exit status from mymc fails the test here, before any test uses the
				// card; each file is deleted after it is added so that dir.delete can then remove
				// the now empty directory.
				assertEquals(0,new ProcessBuilder(MYMC.getPath(),card.getPath(),"add","-d",name,new File(dir,file).getPath()).start().waitFor());
				new File(dir,file).delete();
			}
			dir.delete();
		}
		return card;
	}

	@Test
	public void opensASaveFromACardAndSavesItBack() throws Exception {
		final File card = card("SAVEDATA0000FF000001");
		// The answers are used in order: choose the card, confirm the option pane with OK, then
		// pick mymc when the program asks where it is.
		menu("Open...",choose(card),answer(JOptionPane.OK_OPTION),choose(MYMC));
		assertEquals("SAVEDATA0000FF000001",app.frame.getTitle());
		final EditDialog party = section("Party");
		assertEquals("42",app.levelField.text);
		edt(() -> app.levelField.input.setText("77"));
		press(party,"Edit");
		menu("Save");
		// A fresh FfxSave reads the card through mymc again, so the checks see what Save wrote to
		// the card rather than the window's copy; loadFile returns false when loading succeeds.
		final FfxSave again = new FfxSave(null);
		again.setMymcFile(MYMC);
		again.setSource(card,4);
		assertFalse(again.loadFile(card));
		assertEquals(77,again.getByte(150));
		// Byte 16384 was zero in the card save, yet it reads 0xFE after saving, as it does for raw
		// and .psu files in WindowTest.
		assertEquals((byte)0xFE,again.getByte(16384));
	}

	@Test
	public void listsOnlyTheCardsSavesAndAsksWhenThereAreSeveral() throws Exception {
		final String[] text = new String[1];
		final boolean[] failed = new boolean[1];
		final FfxSave save = new FfxSave(null);
		save.setMymcFile(MYMC);
		final File empty = card("OTHERDIR");
		save.setSource(empty,4);
		// The only directory is OTHERDIR, so loadFile returns true and shows an error that the
		// message answer records.
		modal(() -> failed[0] = save.loadFile(empty),message(text));
		assertTrue(failed[0]);
		assertTrue(text[0],text[0].startsWith("ERROR: No FFX save files were found"));
		// The names are added in descending order, but the first entry offered starts with
		// ...0001, so the list is sorted by name; picking the second entry loads ...0002.
		final File two = card("SAVEDATA0000FF000002","SAVEDATA0000FF000001");
		save.setSource(two,4);
		modal(() -> save.loadFile(two),w -> {
			final JOptionPane pane = find(w,JOptionPane.class,null);
			text[0] = pane.getSelectionValues()[0].toString();
			pane.setInputValue(pane.getSelectionValues()[1]);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		assertTrue(text[0],text[0].startsWith("SAVEDATA0000FF000001"));
		assertEquals("SAVEDATA0000FF000002",save.getSaveName());
		assertEquals(42,save.getByte(150));
	}
}
