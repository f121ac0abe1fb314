/*
 * Non-modal dialog that lists the controllers a DeviceFinder finds and runs install commands
 * against the address in its address field. Discovery starts each time the dialog is shown and
 * stops when it is hidden. Found devices reach the list on the event thread, and picking one fills
 * the address field. Each button reads the address, user and password fields at the moment it is
 * pressed and passes them to the controller, the main frame or a progress dialog.
 */
package ui.dialog;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Collection;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import app.MainController;
import app.config.ui.FileDialogs;
import app.config.ui.MainFrame2;
import com.jalrerio.knxview.config.AppConfig;
import discovery.DeviceFinder;
import discovery.DeviceGroup;
import localization.Translations;
import progress.BaseDialog;

/** Device dialog: the controllers found on the network, and the install functions for the one
 * whose address is given.
 */
public final class ProjectDialog
		extends JDialog
{
	/**
	 * Runs the physical-address and login commands. Firmware upload uses the controller class's
	 * static method instead.
	 */
	private final MainController controller;
	private final MainFrame2 owner;
	/**
	 * Reused across showings: it is cleared and restarted each time the dialog appears.
	 */
	private final DeviceFinder finder;
	private final JList<DeviceGroup> deviceList = new JList<>();
	private final JTextField addressField = new JTextField();
	private final JTextField userField = new JTextField();
	private final JPasswordField passwordField = new JPasswordField();
	private final JCheckBox firmwareBox = new JCheckBox(Translations.translate("deviceDialog.installFirmware"));
	private final JTextField physicalAddressField = new JTextField();
	private final JTextField newUserField = new JTextField();
	private final JPasswordField newPasswordField = new JPasswordField();


	/** Creates the dialog.
	 * @param controller Controller that talks to the device.
	 * @param owner Main window.
	 */
	public ProjectDialog(final MainController controller, final MainFrame2 owner)
	{
		// Non-modal, so the main window stays usable while devices are searched.
		super(owner, Translations.translate("deviceDialog.title"), false);

		this.controller = controller;
		this.owner = owner;

		// A configured mDNS address binds discovery to it, otherwise all interfaces are searched
		finder = new DeviceFinder(Collections.singleton(AppConfig.getInstance().getVendorName()),
				controller.getLicenseStore().isSet("mdns.ipaddress"));
		// The observer hands the device collection to the event thread, because Swing components
		// are only to be changed there, whichever thread reports.
		finder.addObserver((o, devices) -> SwingUtilities.invokeLater(() -> showDevices((Collection<DeviceGroup>) devices)));

		deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		deviceList.setVisibleRowCount(5);
		// Rows take the height of one line from the start, so the list keeps its packed size.
		deviceList.setFixedCellHeight(new DefaultListCellRenderer()
				.getListCellRendererComponent(deviceList, " ", 0, false, false).getPreferredSize().height);
		// Replacing the list data clears the selection and can fire this with null, which
		// selectDevice ignores so the typed address stays.
		deviceList.addListSelectionListener(e -> selectDevice(deviceList.getSelectedValue()));

		final FormLayout formLayout = new FormLayout(
				"right:max(pref;60dlu), 4dlu, fill:max(pref;160dlu):grow, 4dlu, pref",
				"");

		final DefaultFormBuilder fb = new DefaultFormBuilder(formLayout);

		fb.appendSeparator(Translations.translate("deviceDialog.devices"));
		// Spans all five layout columns, so the list takes the full width of the form.
		fb.append(new JScrollPane(deviceList), 5);
		fb.append(Translations.translate("deviceDialog.address"), addressField);
		fb.nextLine();
		fb.append(Translations.translate("deviceDialog.user"), userField);
		fb.nextLine();
		fb.append(Translations.translate("deviceDialog.password"), passwordField);
		fb.nextLine();

		fb.appendSeparator(Translations.translate("deviceDialog.upload"));
		fb.append("", firmwareBox);
		fb.nextLine();
		fb.append("", ButtonBarFactory.buildLeftAlignedBar(
				button("deviceDialog.uploadProject", this::uploadProject),
				button("deviceDialog.uploadFirmware", this::uploadFirmware)));
		fb.nextLine();

		fb.appendSeparator(Translations.translate("deviceDialog.physicalAddress"));
		fb.append(Translations.translate("deviceDialog.physicalAddress"), physicalAddressField);
		fb.nextLine();
		fb.append("", ButtonBarFactory.buildLeftAlignedBar(
				button("deviceDialog.read", this::readPhysicalAddress),
				button("deviceDialog.write", this::writePhysicalAddress)));
		fb.nextLine();

		fb.appendSeparator(Translations.translate("deviceDialog.login"));
		fb.append(Translations.translate("deviceDialog.newUser"), newUserField);
		fb.nextLine();
		fb.append(Translations.translate("deviceDialog.newPassword"), newPasswordField);
		fb.nextLine();
		fb.append("", ButtonBarFactory.buildLeftAlignedBar(button("deviceDialog.changeLogin", this::changeLogin)));

		// Close only hides the dialog. That stops discovery through the component listener, and
		// the dialog is kept for its next showing.
		final JButton closeButton = button("deviceDialog.close", () -> setVisible(false));

		final JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(fb.getPanel(), BorderLayout.CENTER);
		panel.add(ButtonBarFactory.buildCenteredBar(closeButton), BorderLayout.SOUTH);
		add(panel);

		// Devices are searched while the dialog shows
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(final ComponentEvent e)
			{
				// Old results are dropped before starting, so devices from an earlier showing do
				// not linger in the list.
				finder.clear();
				deviceList.setListData(new DeviceGroup[0]);
				finder.start();
			}

			@Override
			public void componentHidden(final ComponentEvent e)
			{
				finder.stop();
			}
		});

		pack();
		setLocationRelativeTo(owner);
	}


	/**
	 * Makes a button labelled with the translation of the key that runs the action on each press
	 * and ignores the event.
	 */
	private static JButton button(final String key, final Runnable action)
	{
		final JButton button = new JButton(Translations.translate(key));
		button.addActionListener(e -> action.run());
		return button;
	}


	/** Shows the devices found; the address field keeps its text.
	 * @param devices Devices found.
	 */
	private void showDevices(final Collection<DeviceGroup> devices)
	{
		deviceList.setListData(devices.toArray(new DeviceGroup[0]));
	}


	/** Fills the address with the host and HTTP port of the chosen device.
	 * @param device Chosen device, or {@code null}.
	 */
	private void selectDevice(final DeviceGroup device)
	{
		if (device == null)
		{
			return;
		}

		String address = device.getHost();

		// A host containing a colon is an IPv6 literal and is bracketed so a port can follow:
		// fe80::1 with port 8080 becomes [fe80::1]:8080.
		if (address.indexOf(':') >= 0)
		{
			address = "[" + address + "]";
		}
		if (!device.getPorts().isEmpty() && device.getPorts().get(0) != 80)
		{
			address += ":" + device.getPorts().get(0);
		}
		addressField.setText(address);
	}


	private String getAddress()
	{
		// Trimmed so blanks typed around the host do not reach the connection.
		return addressField.getText().trim();
	}


	private String getUser()
	{
		return userField.getText();
	}


	private String getPassword()
	{
		return new String(passwordField.getPassword());
	}


	private void uploadProject()
	{
		// The settings object carries only the firmware flag. The address and login live in
		// UploadSettings' static fields, so they are stored before the upload starts.
		UploadSettings.setDevice(getAddress(), getUser(), getPassword());
		owner.uploadProject(new UploadSettings(firmwareBox.isSelected()));
	}


	private void uploadFirmware()
	{
		// Cancelling the chooser, or choosing a file that cannot be opened, ends here with nothing
		// sent.
		final File file = FileDialogs.chooseOpenFile(this, "bin");

		if (file == null || !FileDialogs.checkOpenable(this, file))
		{
			return;
		}

		// Field values are read now on the event thread, because runTask runs on a worker thread.
		final String address = getAddress();
		final String user = getUser();
		final String password = getPassword();

		// start() shows the modal progress dialog and returns only once the upload has ended.
		new BaseDialog(owner, Translations.translate("upload.firmware.title"), Translations.translate("upload.firmware.message"))
		{
			// Written by the worker in runTask and read in onFinished, which BaseDialog runs on
			// the event thread after the task ends.
			private int status;

			@Override
			protected void runTask()
			{
				// The progress dialog itself is the listener, so the transfer drives its bar.
				status = MainController.uploadProjectFile(address, user, password, file, this);
			}

			@Override
			protected void onFinished()
			{
				owner.notifyUploaded("firmware", status);
			}
		}.start();
	}


	private void readPhysicalAddress()
	{
		final String physicalAddress = controller.readPhysicalAddress(getAddress(), getUser(), getPassword());

		// A null result leaves the field as it was.
		if (physicalAddress != null)
		{
			physicalAddressField.setText(physicalAddress);
		}
	}


	private void writePhysicalAddress()
	{
		// The physical address is sent as typed, without trimming.
		controller.writePhysicalAddress(getAddress(), getUser(), getPassword(), physicalAddressField.getText());
	}


	private void changeLogin()
	{
		// Passes the current login from the upper fields together with the new user and password.
		controller.sendInstallLogin(getAddress(), getUser(), getPassword(), newUserField.getText(), new String(newPasswordField.getPassword()));
	}
}
