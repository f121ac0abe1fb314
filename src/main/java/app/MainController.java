/*
 * Central singleton that builds the project model, address book and section images, registers the
 * parameter handlers and filters on the model, and drives the application: the activation check,
 * project load and save, and device uploads and queries. Handlers reach back into it through
 * package fields. Its busy counter lets them skip confirmation dialogs while a refresh or load
 * runs. start must run before refreshAll and the project operations, because they use the main
 * window that start creates.
 */
package app;

import app.config.model.ModelFilter;
import app.config.model.ModelListener;
import app.config.model.ModelLoader;
import app.config.ui.FileDialogs;
import app.config.ui.MainFrame;
import app.config.ui.MainFrame2;
import app.log.Log;
import platform.Platform;
import progress.ProgressListener;
import com.jalrerio.knxview.config.AppConfig;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import device.install.AddressClient;
import device.install.DeviceInfo;
import device.install.FirmwareInfoClient;
import device.install.HttpStatusException;
import device.install.LoginClient;
import device.install.UploadClient;
import expr.ActivationKey;
import address.GroupAddress;
import knx.config.ConfigFile;
import knx.config.ConfigFormat;
import knx.config.ConfigReader;
import knx.config.VersionException;
import knx.project.AddressBook;
import knx.project.Address;
import knx.project.CommObject;
import knx.project.ConfigNode;
import knx.project.DeviceEntry;
import knx.project.LinkSize;
import knx.project.Project;
import knx.project.SectionImages;
import language.Language;
import localization.Translations;
import ui.dialog.CountdownDialog;
import ui.dialog.LicenseDialog;
import fileutil.ImageLoader;
import fileutil.ImageResource;

import java.awt.KeyboardFocusManager;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

public final class MainController {
	/**
	 * Must stay above INSTANCE: static fields are initialized in textual order, and the
	 * constructor reads this one.
	 */
	private final static Platform defaultPlatform = Platform.DEFAULT;

	/**
	 * Holds the activation key and the config file state. Its error callback shows a dialog on the
	 * main window.
	 */
	private final AppSettings licenseStore;
	final ModelLoader model;
	final Project projectModel;
	private final AddressBook addressBook;
	final SectionImages sectionImages;
	private final ProjectExporter projectFiles;
	/**
	 * Null until start creates it. Apart from start and showMainWindow, methods use it without a
	 * null check.
	 */
	MainFrame2 mainFrame;
	/**
	 * Nesting count of busy sections: refreshAll and openProject raise it and lower it when done,
	 * and isBusy reports whether it is above zero.
	 */
	private int busyDepth;

	/**
	 * Created during class initialization, which happens before main runs, so the constructor runs
	 * on the launching thread rather than the event thread.
	 */
	private static final MainController INSTANCE = new MainController();

	public static MainController getInstance() {
		return INSTANCE;
	}

	/**
	 * Instance field initializers run before the constructor body, so every handler exists when it
	 * is registered; each one receives this controller while it is still being built.
	 */
	private final ModelListener platformHandler = new PlatformChangeHandler(this);

	// Nesting depth of platform change handling.
	int platformChangeDepth = 0;

	private final ModelListener inputsHandler = new InputChannelHandler(this);
	private final ModelListener roomThermostatsHandler = new RoomThermostatHandler(this);
	private final ModelListener componentEnabledHandler = new ComponentSectionHandler(this);
	private final ModelListener layoutModeHandler = new AlignmentHandler(this);
	private final ModelListener typeHandler = new SectionIdHandler(this);
	private final ModelListener nameHandler = new TextHandler(this);
	private final ModelListener editorsHandler = new TelegramDptHandler(this);
	private final ModelListener sceneEditorsHandler = new EditorTypeHandler(this);
	private final ModelListener scenesModelHandler = new SceneEditableHandler(this);
	private final ModelListener mapImageHandler = new ImageChangeHandler(this);
	private final ModelListener displayHandler = new DisplayUpdateHandler(this);
	private final ModelListener emailHandler = new EmailTestHandler(this);
	private final ModelListener doorPhoneHandler = new DoorPhoneTypeHandler(this);

	// Filter for "removeMaps": excludes the items that the project reports as in use.
	private final ModelFilter removeMapsHandler = new RoomThermostatFilter(this);

	// Filter for "removeCurrentMap": excludes the parent section of the edited
	// parameter.
	private final ModelFilter removeCurrentMapHandler = new ParentSectionFilter(this);

	private MainController() {
		Language.initFromLocale();

		// The lambda reads mainFrame when it is called, not now, so an error raised before start
		// passes a null owner.
		licenseStore = new AppSettings(e -> FileDialogs.showError(mainFrame, Translations.translate("config.file.error")));
		model = new ModelLoader(licenseStore, "model-hc3.xml");
		// The project and the address book take the model, so it must be built first.
		projectModel = new Project(this, model, defaultPlatform);
		addressBook = new AddressBook(model);
		sectionImages = new SectionImages();

		model.registerUpdater("updatePlatform", platformHandler);
		model.registerUpdater("updateDisplay", displayHandler);
		model.registerUpdater("updateRoomThermostats", roomThermostatsHandler);
		model.registerUpdater("updateInputs", inputsHandler);
		model.registerUpdater("updateLayoutMode", layoutModeHandler);
		model.registerUpdater("updateComponentEnabled", componentEnabledHandler);
		model.registerUpdater("updateType", typeHandler);
		model.registerUpdater("updateName", nameHandler);
		model.registerUpdater("changeEditors", editorsHandler);
		model.registerUpdater("changeScenesModel", scenesModelHandler);
		model.registerUpdater("changeSceneEditors", sceneEditorsHandler);
		model.registerUpdater("updateMapImage", mapImageHandler);
		model.registerUpdater("testEmail", emailHandler);
		model.registerUpdater("changeDoorPhoneType", doorPhoneHandler);

		model.registerFilter("removeCurrentMap", removeCurrentMapHandler);
		model.registerFilter("removeMaps", removeMapsHandler);

		// Created after the model objects, with the default format for saving; openProject picks
		// its own format on each call.
		projectFiles = new ProjectExporter(this, ConfigFormat.getDefault());
	}

	public final void start() {
		// When no config file exists, MainFrame2.launch runs with a plain MainFrame before the
		// language is read from the config.
		if (!licenseStore.hasConfigFile())
			MainFrame2.launch(new MainFrame());

		Language.loadFromConfig();

		// Check the activation key.
		boolean running = true;

		AppConfig config = AppConfig.getInstance();
		// Built from the algorithm, encoder and extra value of the app configuration; matches
		// decides whether a key is accepted.
		ActivationKey activator = new ActivationKey(config.getAlgorithm(), config.getEncoder(), config.getExtra());
		String storedKey = licenseStore.getActivationKey();

		// Ask for a key until a valid one is entered or the dialog is cancelled.
		if (!activator.matches(storedKey)) {
			// A cancelled dialog sets running to false and leads to exit below. Otherwise the
			// entered key is checked, an error is shown if it does not match, and the loop asks
			// again.
			while (!activator.matches(storedKey)) {
				// A new plain frame owns the dialog, because the main window may not exist yet;
				// the activator's key is passed in.
				LicenseDialog license = new LicenseDialog(new MainFrame(), activator.getKey());
				license.showModal();

				if (license.getCancelled()) {
					running = false;
					break;
				} else {
					storedKey = license.getEnteredKey();

					if (!activator.matches(storedKey)) {
						// Shown with a null owner; after it closes, the loop asks again.
						CountdownDialog invalid = new CountdownDialog(null, Translations.translate("dialog.error"),
								Translations.translate("license.errorMsg"), 5);
						invalid.showModal();
					}
				}
			}

			// Reached only after matches accepted the key, so only a valid key is stored;
			// cancelling stores nothing.
			if (running)
				licenseStore.setActivationKey(storedKey);
		}

		// Ends the whole program with status 0 when the license dialog was cancelled.
		if (!running)
			System.exit(0);

		// Create the main frame if not created yet.
		if (mainFrame == null)
			mainFrame = new MainFrame2(this);

		// The first refresh needs mainFrame, so it comes after the frame exists.
		refreshAll();
	}

	public final void showMainWindow() {
		if (mainFrame != null) {
			mainFrame.setVisible(true);
			KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner(); // Set initial focus.
		}
	}

	public final void refreshAll() {
		// Handlers fired during the refresh see isBusy as true and skip their dialogs. Inside
		// openProject the counter goes from 1 to 2 and back to 1, so the load stays busy.
		busyDepth++;

		sectionImages.refresh();
		addressBook.refresh();
		projectModel.update();
		// The window is refreshed last, after the model objects it shows.
		mainFrame.refresh();

		busyDepth--;
	}

	public final boolean isBusy() {
		// DisplayUpdateHandler and PlatformChangeHandler check this to decide whether to ask the
		// user.
		return busyDepth > 0;
	}

	/**
	 * Starts the program: the activation check, then the main window on the event thread.
	 */
	public static void main(String[] args) throws Exception {
		// invokeAndWait runs start and showMainWindow on the event thread and blocks main until
		// they finish. An exception inside comes back wrapped, which is why main declares
		// Exception.
		SwingUtilities.invokeAndWait(() -> {
			MainController controller = MainController.getInstance();
			controller.start();
			controller.showMainWindow();
		});
	}

	/**
	 * Replaces the project with a new one from the model, with no addresses.
	 */
	public final void newProject() {
		// The project is reset first, then addresses and the remembered file are dropped;
		// refreshAll then rebuilds images and the window from the empty project.
		projectModel.reset();
		addressBook.clear();
		mainFrame.forgetProjectFile();
		refreshAll();
	}

	/**
	 * The project, whose mode locks (2, view) or unlocks (3, edit) the form's fields.
	 */
	public final Project getModes() {
		return projectModel;
	}

	public final MainFrame2 getMainFrame() {
		return mainFrame;
	}

	public final AppSettings getLicenseStore() {
		return licenseStore;
	}

	public final int getExportedSize() {
		return projectFiles.getExportedSize();
	}

	public final void checkProjectSize() {
		Map projectMap = projectModel.getRoot().getSections();

		// The ui, backgrounds, pages and maps sections are read without null checks, so the
		// project must contain all of them.
		ConfigNode uiNode = (ConfigNode) projectMap.get("sectionId.ui");
		ConfigNode backgrounds = (ConfigNode) uiNode.getSections().get("sectionId.backgrounds");

		// Estimated size: a base amount plus the sizes of the background and map images.
		ImageResource defaultPageBg = (ImageResource) backgrounds.getProperty("defaultPageBg");
		// For example, a 200000-byte default background and no other images give an estimate of
		// 300000.
		long size = 100000L + (defaultPageBg != null ? defaultPageBg.getSize() : 0L);

		ImageResource homePageBg = (ImageResource) backgrounds.getProperty("homePageBg");
		size += (homePageBg != null ? homePageBg.getSize() : 0L);

		for (ConfigNode page : ((ConfigNode) projectMap.get("sectionId.pages")).getChildren()) {
			ImageResource zoneBg = (ImageResource) page.getProperty("zoneBg");
			size += (zoneBg != null ? zoneBg.getSize() : 0L);
		}

		ConfigNode maps = (ConfigNode) projectMap.get("sectionId.maps");

		for (ConfigNode node : maps.getChildren()) {
			ImageResource mapImage = (ImageResource) node.getProperty("image");
			size += (mapImage != null ? mapImage.getSize() : 0L);
		}

		// Kilobytes shifted left by 10 become bytes: a limit of 512 gives 524288.
		int limit = projectModel.getSizeLimits().getLimitKb() << 10;

		// The exported project is only measured when the estimate exceeds the limit.
		if ((int) size > limit && projectFiles.getExportedSize() > limit)
			FileDialogs.showError(mainFrame, Translations.translate("mainWindow.projectTooLarge"));
	}

	public final boolean openProject(File file, boolean legacy) {
		// The file is read from a temp copy, which the outer finally deletes on every exit.
		File tempFile = null; 

		try {
			// Keeps the controller busy for the whole load, so handlers fired while values are
			// read skip their confirmations. The finally block decrements it. The file is read
			// into a new project.
			busyDepth++;
			// busyDepth is already raised here, so after this refresh it is back at 1 and the load
			// stays busy.
			refreshAll();

			tempFile = ProjectExporter.copyToTempFile(file);
			// legacy selects the legacy layout of entry paths inside the zip.
			ConfigFormat format = (legacy ? ConfigFormat.getLegacy() : ConfigFormat.getDefault());
			ZipFile zip = null;

			try {
				zip = new ZipFile(tempFile);
				// newProject runs only once the zip has opened, so an unreadable file leaves the
				// current project in place.
				newProject();
				ZipEntry address = zip.getEntry(format.getPath(ConfigFile.ADDRESSES_UTF8));
				boolean encoded = true;

				// Fall back to the ASCII address file.
				if (address == null) {
					address = zip.getEntry(format.getPath(ConfigFile.ADDRESSES_ASCII));
					encoded = false;
				}

				// If neither address entry exists, getInputStream receives null and throws, and
				// the generic catch reports an invalid project.
				projectFiles.importAddresses(zip.getInputStream(address), encoded);
				ZipEntry configFile = zip.getEntry(format.getPath(ConfigFile.PROJECT));

				// A missing project entry is not an error: the result is the new empty project
				// with the imported addresses.
				if (configFile != null) {
					InputStream inputStream = zip.getInputStream(configFile);
					// The entry is decoded as UTF-8, and the reader is given this controller.
					ConfigReader reader = format.newReader(new BufferedReader(new InputStreamReader(inputStream, ProjectExporter.utf8)), this);
					// Values go into the root of the project that newProject just reset.
					reader.load(projectModel.getRoot());

					// Each pending image path maps to the parameters waiting for that image. A
					// path with no matching zip entry is skipped silently.
					for (Map.Entry pendingImage : (Set<Map.Entry>) reader.getPendingImages().entrySet()) {
						String imagePath = (String) pendingImage.getKey();
						ZipEntry imageFile = zip.getEntry(format.getPath(ConfigFile.IMAGES_BASE_PATH) + imagePath);

						if (imageFile != null) {
							ImageResource image = ImageLoader.loadImage(mainFrame, imagePath, zip.getInputStream(imageFile));

							if (image != null) {
								for (ParameterSource parameter : (List<ParameterSource>) pendingImage.getValue())
									parameter.setValue(image);
							} else
								Log.logError("Error loading project image: " + imagePath);
						}
					}
				}

				// Returning runs the inner finally, which closes the zip, then the outer one,
				// which deletes the temp file and lowers busyDepth.
				return true;

			} finally {
				if (zip != null) {
					try {
						// A failure while closing is swallowed, so it cannot replace the method's
						// result.
						zip.close();
					} catch (IOException e) {}
				}
			}

		} catch (VersionException p) {
			// A null version shows the bad-version message; any other version shows the
			// later-version message with the application name.
			if (p.getVersion() == null) {
				FileDialogs.showError(mainFrame, Translations.translate("project.open.badVersion"));
				return false;

			} else {
				String message = Translations.format("project.open.laterVersion", Translations.translate("app.name"));
				FileDialogs.showError(mainFrame, message);
				return false;
			}

		} catch (Exception e) {
			Log.logException(e);
			FileDialogs.showError(mainFrame, Translations.translate("project.open.invalid"));
			return false;

		} finally {
			if (tempFile != null)
				tempFile.delete();

			// Undoes the increment made at the top of the try, on success and on every failure.
			busyDepth--;
		}
	}

	public final boolean saveProject(File file) {
		File tempFile = null;

		try {
			// The zip is written to a temp file first and then moved over the target, so a failed
			// write leaves the existing file as it was.
			tempFile = File.createTempFile("tmp", ".prj");
			tempFile.deleteOnExit();

			FileOutputStream fileStream = new FileOutputStream(tempFile);
			projectFiles.writeZip(fileStream);
			Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

			FileDialogs.showInfo(mainFrame, Translations.translate("project.save.success"));
			return true;

		} catch (Exception e) {
			Log.logException(e);
			FileDialogs.showError(mainFrame, Translations.translate("project.save.failure"));
			return false;

		} finally {
			// After a successful move the temp path no longer exists, so the delete is skipped.
			if (tempFile != null && tempFile.exists())
				tempFile.delete();
		}
	}

	public final boolean saveAddresses(File file, boolean useUtf8) {
		try {
			// A false result becomes an IOException, so both kinds of failure share the logging
			// and the error dialog below.
			if (projectFiles.saveAddresses(file, useUtf8)) {
				FileDialogs.showInfo(mainFrame, Translations.translate("address.save.success"));
				return true;
			} else
				throw new IOException("Write error");

		} catch (Exception e) {
			Log.logException(e);
			FileDialogs.showError(mainFrame, Translations.translate("address.save.failure"));
			return false;
		}
	}

	/**
	 * With clear set, the address book is replaced; without it, devices are appended.
	 */
	public final void addAddresses(List devices, boolean clear) {
		if (clear)
			addressBook.clear();

		for (DeviceEntry device : (List<DeviceEntry>) devices)
			addressBook.add(device);
	}

	public final void addGroupAddresses(List groupAddresses, boolean clear) {
		if (clear)
			addressBook.clear();

		// Builds names such as "[1_2] Lights" from main, sub and name; a null or blank sub gives
		// "[1] Lights", and sub is trimmed.
		for (GroupAddress ga : (List<GroupAddress>) groupAddresses) {
			String name = "[" + ga.main;

			if (ga.sub != null && !"".equals(ga.sub.trim()))
				name += "_" + ga.sub.trim();

			name += "] " + ga.name;
			addressBook.addEntry(null, null, name, ga.id);
		}
	}

	/**
	 * Returns the uploader's status code, or -1 when anything throws, including building the zip.
	 */
	public final int uploadProject(String address, String username, String password, EnumSet keepModes, ProgressListener listener) {
		int statusCode = -1;

		try {
			// The whole project zip is built in memory and sent as project.zip along with the keep
			// modes.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			projectFiles.writeZip(stream);

			UploadClient uploader = new UploadClient(address);
			uploader.setCredentials(username, password);
			uploader.setListener(listener);
			statusCode = uploader.uploadAutoConfig("project.zip", stream.toByteArray(), keepModes);

		} catch (Exception e) {
			Log.logException(e);
		}

		return statusCode;
	}

	/**
	 * Static: sends a given file with uploadFirmware instead of the current project, and returns
	 * -1 on any exception.
	 */
	public static int uploadProjectFile(String address, String username, String password, File file, ProgressListener listener) {
		int statusCode = -1;

		try {
			UploadClient uploader = new UploadClient(address);
			uploader.setCredentials(username, password);
			uploader.setListener(listener);
			statusCode = uploader.uploadFirmware(file);

		} catch (Exception e) {
			Log.logException(e);
		}

		return statusCode;
	}

	/**
	 * Only status 200 returns the info. Any other status is thrown as HttpStatusException, and so
	 * is -1 after any other exception is logged.
	 */
	public static DeviceInfo fetchFirmwareInfo(String address, String username, String password) throws HttpStatusException {
		try {
			FirmwareInfoClient downloader = new FirmwareInfoClient(address);
			downloader.setCredentials(username, password);
			int statusCode = downloader.fetchFirmwareInfo();

			if (statusCode == 200)
				return downloader.getInfo();
			else
				throw new HttpStatusException(statusCode);

		} catch (HttpStatusException e) {
			// Rethrown unchanged, so the catch below does not turn it into -1.
			throw e;
		} catch (Exception e) {
			Log.logException(e);
			throw new HttpStatusException(-1);
		}
	}

	/**
	 * Returns the address on status 200 and null when the status differs or an exception is
	 * logged. A status other than 200 is also shown in the window.
	 */
	public final String readPhysicalAddress(String address, String username, String password) {
		String result = null;

		try {
			AddressClient client = new AddressClient(address);
			client.setCredentials(username, password);
			int status = client.fetchAddress();

			if (status == 200) {
				result = client.getAddress();

				// An empty string keeps success apart from the null failure result.
				if (result == null)
					result = "";
			} else
				mainFrame.showResult("physicalAddress", status);

		} catch (Exception e) {
			Log.logException(e);
		}

		return result;
	}

	/**
	 * Every status, success or not, is reported through showResult; exceptions are only logged.
	 */
	public final void writePhysicalAddress(String address, String username, String password, String physicalAddress) {
		try {
			AddressClient client = new AddressClient(address);
			client.setCredentials(username, password);
			int status = client.setAddress(physicalAddress);
			mainFrame.showResult("physicalAddress", status);

		} catch (Exception e) {
			Log.logException(e);
		}
	}

	/**
	 * Sends the new install credentials user and pass, authenticated with username and password;
	 * the status is shown and exceptions are only logged.
	 */
	public final void sendInstallLogin(String address, String username, String password, String user, String pass) {
		try {
			LoginClient client = new LoginClient(address);
			client.setCredentials(username, password);
			int status = client.changeLogin(user, pass);
			mainFrame.showResult("installLogin", status);

		} catch (Exception e) {
			Log.logException(e);
		}
	}

	public final AddressBook getAddressBook() {
		return addressBook;
	}

	public final Project getProjectModel() {
		return projectModel;
	}

	public final SectionImages getSectionImages() {
		return sectionImages;
	}

	public final void showSection(ConfigNode section) {
		mainFrame.showSection(section);
	}

	/**
	 * A null address is ignored. An existing link only shows a notice. A size different from the
	 * object's size is an error, unless the address has no size. Otherwise both sides are linked
	 * and refreshed.
	 */
	public final void linkSections(Address address, CommObject object) {
		if (address == null)
			return;

		LinkSize size = address.getSize();

		if (object.isLinked(address))
			FileDialogs.showInfo(mainFrame, Translations.translate("link.alreadyLinked"));
		else if (size != null && !size.equals(object.getSize()))
			FileDialogs.showError(mainFrame, Translations.translate("link.sizeMismatch"));
		else {
			// The link is recorded on both the object and the address, so both calls are needed.
			object.link(address);
			address.link(object);
			address.refresh();
			object.refresh();
		}
	}

	/**
	 * Asks the user for confirmation when the platform change reports warnings.
	 * With a null platform, the warnings of the current platform are used.
	 * 
	 * @return true if the change is accepted or there is nothing to confirm.
	 */
	static boolean confirmPlatformChange(MainController controller, Platform currentlyRequested) {
		List warnings = (currentlyRequested != null ? controller.projectModel.getPlatformWarnings(currentlyRequested) : controller.projectModel.getPlatformWarnings());

		if (!warnings.isEmpty()) {
			// Example: warnings "A" and "B" give the translated question followed by "\n- A\n- B".
			StringBuilder buffer = new StringBuilder();

			for (String warning : (List<String>) warnings)
				buffer.append("\n- " + warning);

			String message = Translations.translate("general.platform.confirmation") + buffer;
			// The answer is returned as is; the handlers revert their parameter when it is false.
			return FileDialogs.confirmYesNoCancel(controller.mainFrame, message);

		} else
			return true;
	}
}
