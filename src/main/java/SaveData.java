import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Escape action of an EditDialog: closes it without applying, as Cancel does.
 */
final class SaveData extends AbstractAction {
	private EditDialog dialog;

	public SaveData(final EditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.setVisible(false);
	}
}
