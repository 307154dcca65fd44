/*
 * Builds a modal dialog that stacks setting panels vertically above Edit, Done and Cancel buttons.
 * Edit calls apply on every panel, Done applies and then hides, and Cancel only hides, with Escape
 * bound to a SaveData action built from the dialog. Hiding always re-enables the main window's
 * menu bar, tabs and edit panel. refreshAll asks every panel to refresh.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

final class EditDialog extends JDialog implements ActionListener {
	private SettingPanel[] entries;
	private JButton editButton,doneButton,cancelButton;
	private JPanel listPanel,buttonPanel;
	private FFXED game;

	public EditDialog(final FFXED game,final String title,final SettingPanel[] entries) {
		super(game.frame,title,true);
		this.game = game;
		this.entries = entries;
		listPanel = new JPanel(); //panel which holds all the editors
		listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));
		for(final SettingPanel i : this.entries) {
			listPanel.add(i);
		}
		editButton= new JButton("Edit");
		editButton.setToolTipText("<html>Edit Data"+game.shortcutPrefix+"Alt+E</small></html>");
		editButton.setMnemonic(KeyEvent.VK_E);
		doneButton = new JButton("Done");
		doneButton.setToolTipText("<html>Edit Data & Exit Menu"+game.shortcutPrefix+"Alt+D</small></html>");
		doneButton.setMnemonic(KeyEvent.VK_D);
		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("<html>Exit Menu"+game.shortcutPrefix+"Escape</small></html>");
		buttonPanel = new JPanel();
		buttonPanel.add(editButton);
		buttonPanel.add(doneButton);
		buttonPanel.add(cancelButton);
		editButton.addActionListener(this);
		doneButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(listPanel,BorderLayout.WEST);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		setResizable(false);
		final SaveData escAction = new SaveData(this);
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever component in the dialog has focus.
		buttonPanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false),"esc");
		buttonPanel.getActionMap().put("esc",escAction);
		pack();
		// When the packed dialog is taller than the screen, allowing 10 pixels of slack, the list
		// gets a scroll pane whose height leaves room for the other content. For example, a
		// 768-pixel screen with 200 pixels of other content gives the list 568 pixels.
		if(getPreferredSize().height-10 > game.screenSize.height) { //screen size smaller than dialog
			final Dimension d = listPanel.getPreferredSize();
			d.height = game.screenSize.height-(getPreferredSize().height-listPanel.getPreferredSize().height); //preferably enough room for remaining components
			// Building the scroll pane moves listPanel into its viewport, so adding the pane at
			// WEST takes the list's old place.
			final JScrollPane scroll = new JScrollPane(listPanel,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// Widened by the scrollbar's minimum width plus 3 so the always-shown bar does not
			// cover the panels.
			d.width += scroll.getVerticalScrollBar().getMinimumSize().width+3;
			scroll.setPreferredSize(d);
			getContentPane().add(scroll,BorderLayout.WEST);
			pack();
		}
	}

	public final void refreshAll() {
		for(final SettingPanel i : entries) {
			i.refresh();
		}
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Kept as two separate checks so Done both applies and hides.
		if(e.getSource() == editButton || e.getSource() == doneButton) {
			for(final SettingPanel i : entries) {
				i.apply();
			}
		}
		if(e.getSource() == doneButton || e.getSource() == cancelButton) {
			setVisible(false);
		}
	}

	@Override
	public final void setVisible(final boolean visible) {
		if(visible) {
			// Opens at the main frame's top-left corner.
			setLocation(game.frame.getLocation());
			super.setVisible(visible);
		} else {
			super.setVisible(visible);
			game.menuBar.setEnabled(true);
			game.tabs.setEnabled(true);
			game.editPanel.setEnabled(true);
		}
	}
}
