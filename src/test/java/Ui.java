import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Test helper: a fresh window per test, the sections it builds, and answers for the modal
 * dialogs (file choosers and option panes) that the program shows.
 */
abstract class Ui {
	interface Step {
		void run() throws Exception;
	}

	FFXED app;

	@Before
	public void start() throws Exception {
		edt(() -> app = new FFXED());
	}

	@After
	public void stop() throws Exception {
		edt(() -> app.frame.dispose());
	}

	static void edt(final Step step) throws Exception {
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch(final Exception e) {
				failure[0] = e;
			}
		});
		if(failure[0] != null) {
			throw failure[0];
		}
	}

	/** Runs the step on the Swing thread and gives each modal dialog it shows, in turn, its answer. */
	@SafeVarargs
	static void modal(final Step step,final Consumer<Window>... answers) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
			} catch(final Exception e) {
				throw new RuntimeException(e);
			} finally {
				done.countDown();
			}
		});
		for(final Consumer<Window> answer : answers) {
			Window shown = null;
			for(int i = 0;i < 400 && shown == null;i++) {
				Thread.sleep(50);
				for(final Window w : Window.getWindows()) {
					if(w instanceof JDialog && w.isShowing()) {
						shown = w;
					}
				}
			}
			assertTrue("no dialog was shown",shown != null);
			final Window dialog = shown;
			edt(() -> answer.accept(dialog));
			for(int i = 0;i < 100 && dialog.isShowing();i++) {
				Thread.sleep(20);
			}
		}
		assertTrue("the step did not finish",done.await(30,TimeUnit.SECONDS));
	}

	static Consumer<Window> choose(final File file) {
		return w -> {
			final JFileChooser chooser = find(w,JFileChooser.class,null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Answers an option pane: with a value, or with the text it asks for. */
	static Consumer<Window> answer(final Object value) {
		return w -> {
			final JOptionPane pane = find(w,JOptionPane.class,null);
			if(pane.getWantsInput()) {
				pane.setInputValue(value);
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				pane.setValue(value);
			}
		};
	}

	/** Remembers the message of an option pane and closes it. */
	static Consumer<Window> message(final String[] text) {
		return w -> {
			final JOptionPane pane = find(w,JOptionPane.class,null);
			text[0] = String.valueOf(pane.getMessage());
			pane.setValue(JOptionPane.OK_OPTION);
		};
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(final Container root,final Class<T> type,final String text) {
		for(final Component c : root.getComponents()) {
			// Buttons are found by their text, value fields by their label.
			if(type.isInstance(c) && (text == null || text.equals(c instanceof AbstractButton ? ((AbstractButton)c).getText() : c.getName()))) {
				return (T)c;
			}
			if(c instanceof Container) {
				final T found = find((Container)c,type,text);
				if(found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The section's dialog, refreshed as its tab button does before showing it. */
	EditDialog section(final String title) throws Exception {
		for(final Window w : app.frame.getOwnedWindows()) {
			if(w instanceof EditDialog && title.equals(((EditDialog)w).getTitle())) {
				edt(((EditDialog)w)::refreshAll);
				return (EditDialog)w;
			}
		}
		throw new AssertionError(title);
	}

	static void press(final Container root,final String text) throws Exception {
		final AbstractButton b = find(root,AbstractButton.class,text);
		assertTrue(text,b != null);
		edt(b::doClick);
	}

	@SafeVarargs
	final void menu(final String item,final Consumer<Window>... answers) throws Exception {
		modal(() -> find(app.menuBar.getMenu(0).getPopupMenu(),AbstractButton.class,item).doClick(),answers);
	}

	/** A raw save file of 25848 bytes, zero but for the given address and value pairs. */
	static File raw(final int... pairs) throws Exception {
		final byte[] data = new byte[25848];
		for(int i = 0;i < pairs.length;i += 2) {
			data[pairs[i]] = (byte)pairs[i+1];
		}
		final File file = File.createTempFile("save",".bin");
		file.deleteOnExit();
		Files.write(file.toPath(),data);
		return file;
	}

	void open(final File file) throws Exception {
		menu("Open...",choose(file));
	}

	/** Selects an index in the combo box beside the named button. */
	static void pick(final Container root,final String button,final int index) throws Exception {
		edt(() -> find(find(root,AbstractButton.class,button).getParent(),JComboBox.class,null).setSelectedIndex(index));
	}

	boolean bit(final int address,final int bit) {
		return app.saveData.getBit(address,bit);
	}

	int at(final int address) {
		return app.saveData.getUnsignedByte(address);
	}
}
