/*
 * Runs a firmware check and project upload behind a progress dialog, asking for project options
 * first when firmware is to be installed. Fields set in runTask carry the outcome to onFinished.
 */
package app.config.ui;

import java.util.EnumSet;

import javax.swing.JFrame;

import app.FirmwareCheckResult;
import app.FirmwareChecker;
import device.install.ErrorMessages;
import localization.Translations;
import progress.BaseDialog;
import ui.dialog.ProjectShowOptionsDialog;
import ui.dialog.UploadSettings;

/**
 * runTask() checks the firmware and uploads the project only if the check passes; onFinished() then reports the
 * upload or why it was refused.
 */
final class UploadProjectDialog extends BaseDialog
{
	private MainFrame2 owner;
	private UploadSettings settings;
	private FirmwareCheckResult validationResult;
	private boolean cancelled;
	/**
	 * Set only when the upload runs. It stays 0 if the options dialog is cancelled or the check
	 * fails, and onFinished does not read it in those cases.
	 */
	private int uploadStatus;

	UploadProjectDialog(MainFrame2 owner, JFrame parentFrame, String title, String message, UploadSettings settings)
	{
		super(parentFrame, title, message);

		this.owner = owner;
		this.settings = settings;
	}

	@Override
	protected final void runTask()
	{
		EnumSet options;
		boolean isUpdate = settings.isInstallFirmware();
		// Address, user and password come from static UploadSettings getters, while
		// isInstallFirmware is read from this dialog's own settings instance.
		FirmwareChecker fc =
			new FirmwareChecker(owner.controller, UploadSettings.getAddress(),
				UploadSettings.getUser(), UploadSettings.getPassword());
		validationResult = fc.checkFirmware(isUpdate);
		// On a failed check nothing is installed, and onFinished() reports the reason from
		// validationResult.
		if (!validationResult.valid) return;

		options = null;
		// The options dialog appears only when firmware is installed. Otherwise options stays null
		// when passed to uploadProject.
		if (isUpdate)
		{
			ProjectShowOptionsDialog dlg;
			
			dlg = new ProjectShowOptionsDialog(owner, owner.controller.getProjectModel());
			dlg.showModal();
			if (dlg.getCancelled())
			{
				cancelled = true;
				return;
			}
			options = dlg.getSelectedOptions();
		}
		uploadStatus = fc.uploadProject(options, this);
	}

	@Override
	protected final void onFinished()
	{
		String msg;

		// A cancelled options dialog ends quietly, with no message and no upload notice.
		if (cancelled) return;
		if (validationResult.valid)
		{
			owner.notifyUploaded("upload", uploadStatus);
		}
		else
		{
			// The flags are tested in a fixed order (vendor, version, device, feature), so only
			// the first one set chooses the message. If none is set, errorCode is turned into the
			// message.
			if (validationResult.vendorMismatch)
				msg = Translations.translate("upload.project.unsupportedVendor");
			else if (validationResult.versionMismatch)
				msg = Translations.translate("upload.project.platform"); 
			else if (validationResult.unsupportedDevice)
				msg = Translations.format("upload.project.version", validationResult.requiredVersion);
			else if (validationResult.unsupportedFeature)
				msg = Translations.format("upload.project.options_not_supported",
					validationResult.requiredVersion);
			else
				msg = ErrorMessages.getErrorMessage("getFwInfo", validationResult.errorCode);
			FileDialogs.showError(owner, msg);
		}
	}
}
