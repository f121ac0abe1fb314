/*
 * Static helpers that show error, info and confirmation dialogs and run one shared file chooser
 * for opening and saving. When AppSettings.allYes is set, messages are suppressed and
 * confirmations answer yes without asking. chooseFile limits the chooser to one extension,
 * restores and records the last folder under ui.last_folder in the store from MainController, and
 * appends the extension to save names that have no dot. checkOpenable and confirmOverwrite test a
 * chosen file before it is opened or saved.
 */
package app.config.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.AppSettings;
import app.MainController;
import localization.Translations;

/*
 * Different open/save file dialogs and error messages.
 *
 */

public final class FileDialogs
{
	/**
	 * Every call reuses this one chooser, so chooseFile resets its filters and selected file
	 * before each dialog.
	 */
	private static JFileChooser fileChooser;
	
	static
	{
		fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	public static void showError(Component parent, String message)
	{
		if (AppSettings.allYes) return;
		JOptionPane.showMessageDialog(parent, message, Translations.translate("dialog.error"), JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfo(Component parent, String message)
	{
		if (AppSettings.allYes) return;
		JOptionPane.showMessageDialog(parent, message, Translations.translate("dialog.info"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static boolean confirmYesNoCancel(Component parent, String message)
	{
		int result;

		if (AppSettings.allYes) return true;
		
		result = JOptionPane.showConfirmDialog(parent, message, Translations.translate("dialog.confirm"),
			JOptionPane.YES_NO_CANCEL_OPTION);
		// Only Yes confirms; No, Cancel or closing the dialog gives false.
		if (result != JOptionPane.YES_OPTION)
		{
			return false;
		}
		return true;
	}

	public static boolean confirmYesNo(Component parent, String message)
	{
		int result;

		if (AppSettings.allYes) return true;

		result = JOptionPane.showConfirmDialog(parent, message, Translations.translate("dialog.confirm"),
			JOptionPane.YES_NO_OPTION);
		if (result != JOptionPane.YES_OPTION)
		{
			return false;
		}
		return true;
	}

	public static File chooseOpenFile(Component parent, String fileExtension)
	{
		return chooseFile(parent, JFileChooser.OPEN_DIALOG, fileExtension, null, true);
	}

	public static File chooseSaveFile(Component parent, String fileExtension, File suggestedFile)
	{
		return chooseFile(parent, JFileChooser.SAVE_DIALOG, fileExtension, suggestedFile, true);
	}

	public static File chooseFile(Component parent, int type, String fileExtension,
		File suggestedFile, boolean useHistory)
	{
		String description;
		File file;
		int res;
		String filename;
		FileNameExtensionFilter filter;
		int txtIndex;
		AppSettings store;
		String lastDir;

		// The filter description is looked up under filechooser.desc. followed by the extension,
		// for example filechooser.desc.xml for the extension xml.
		description = Translations.translate("filechooser.desc." + fileExtension);
		filter = new FileNameExtensionFilter(description, fileExtension);

		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);

		store =MainController.getInstance().getLicenseStore();
		if ((useHistory) && (null != (lastDir = store.getString("ui.last_folder"))))
		{
			fileChooser.setCurrentDirectory(new File(lastDir));
		}
		if (type == JFileChooser.OPEN_DIALOG)
		{
			// Clearing the selected file keeps a name left over from an earlier save dialog from
			// appearing in an open dialog.
			fileChooser.setSelectedFile(new File(""));
		}
		else
		{
			if (null == suggestedFile)
			{
				fileChooser.setSelectedFile(new File(""));
			}
			else
			{
				fileChooser.setSelectedFile(suggestedFile);
			}
		}
		// A type other than OPEN_DIALOG or SAVE_DIALOG shows no dialog and returns null.
		res = JFileChooser.CANCEL_OPTION;
		if (type == JFileChooser.OPEN_DIALOG)
		{
			res = fileChooser.showOpenDialog(parent);
		}
		else if (type == JFileChooser.SAVE_DIALOG)
		{
			res = fileChooser.showSaveDialog(parent);
		}
			
		if (res != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}

		if (useHistory)
		{
			// The folder is stored only after the user approves, so cancelling keeps the previous
			// last folder.
			store.setProperty("ui.last_folder", fileChooser.getCurrentDirectory().getAbsolutePath());
		}

		file = fileChooser.getSelectedFile();
		if (type == JFileChooser.SAVE_DIALOG)
		{
			filename = file.getName();
			// Any dot counts as an extension. With extension xml, the name plan becomes plan.xml,
			// but plan.v2 is left unchanged.
			txtIndex = filename.lastIndexOf('.');
			if (txtIndex == -1)
			{
				file = new File(file.getParent(), filename + "." + fileExtension);
			}
		}
		return file;
	}

	/*
	 * Check whether file can be opened.
	 */
	public static boolean checkOpenable(Component parent, File file)
	{
		if (!file.exists())
		{
			showError(parent, Translations.translate("file.error.does_not_exist"));
			return false;
		}
		if (file.isDirectory())
		{
			showError(parent, Translations.translate("file.error.is_directory"));
			return false;
		}

		return true;
	}

	public static boolean confirmOverwrite(Component parent, File file)
	{
		// A file that does not exist needs no confirmation. Under allYes, an existing file is
		// overwritten without asking.
		if (!file.exists()) return true;
		return confirmYesNo(parent, Translations.translate("file.warning.exists"));
	}
}
