import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the mymc program in the chooser that asks where mymc is.
 */
final class MymcFileFilter extends FileFilter {
	@Override
	public final boolean accept(final File f) {
		return f.isDirectory() || f.getName().equals("mymc") || f.getName().equals("mymc.exe");
	}

	@Override
	public final String getDescription() {
		return "mymc";
	}
}
