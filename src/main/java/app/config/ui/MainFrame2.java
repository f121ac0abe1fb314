/*
 * Builds the main window and routes the user's work on a project through it. The constructor wires
 * two ConfigTrees, the project tree and the address tree, with selection listeners, popup adapters
 * and drag and drop handlers, lays them out beside the parameter form and the help viewer, and
 * builds menus and a toolbar whose actions call back into this frame. A selection in either tree
 * ends in onSelectionChanged, which updates selectedNode, the form and the help, and a focus
 * change inside the form narrows the help to one parameter. Edits go through the controller's
 * project model and address book, and refresh must run after those models are replaced so the
 * trees show them.
 */
package app.config.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import app.AppSettings;
import app.MainController;
import app.config.model.Section;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import device.install.ErrorMessages;
import expr.ActivationKey;
import fileutil.NodeContext;
import knx.project.Address;
import knx.project.AndCondition;
import knx.project.ConfigNode;
import knx.project.KnxProjectReader;
import knx.project.ProjectArchiveException;
import language.Language;
import localization.Translations;
import ui.dialog.AboutDialog;
import ui.dialog.AddressDialog;
import ui.dialog.AddressTableDialog;
import ui.dialog.ImportModeChooser;
import ui.dialog.ProjectDialog;
import ui.dialog.ProjectWindow;
import ui.dialog.UploadSettings;

/*
 * Main window: the config tree and the address tree, the form of the selected node and its help,
 * and the menus that start every job.
 *
 */
public final class MainFrame2 extends MainFrame
{
	/**
	 * Holds the project model and the address book, and does the file, import and save work this
	 * frame delegates.
	 */
	public final MainController controller;
	final ConfigTree configTree = new ConfigTree();
	/**
	 * The address book is shown with the same tree class as the project; refresh gives each tree
	 * its model.
	 */
	final ConfigTree addressTree = new ConfigTree();
	final HelpViewer helpViewer = new HelpViewer();
	final ParameterPanel parameterPanel = new ParameterPanel();
	/**
	 * Node last passed to onSelectionChanged, from either tree, or null when nothing is selected;
	 * focusChanged reads it to find the focused parameter.
	 */
	ConfigNode selectedNode;
	ProjectDialog projectDialog;
	ProjectWindow projectWindow;
	/**
	 * Set to true after a successful upload and not reset anywhere in this class; other classes
	 * read it through isRebootNeeded.
	 */
	private boolean rebootNeeded;
	/**
	 * File of the open project, used by a plain save and shown in the title; it is null for a new
	 * project or one opened from a legacy archive, which makes the next save ask for a file.
	 */
	private File projectFile;
	/**
	 * One listener serves both tree models; refresh registers it on each model the first time that
	 * model is shown.
	 */
	private final TreeModelExpander expander = new TreeModelExpander(this);

	/*
	 * Lets the user choose the language on the first run; a closed dialog keeps the current one.
	 */
	public static void launch(MainFrame frame)
	{
		Language choice = (Language) JOptionPane.showInputDialog(frame, Translations.translate("language.choose"),
			Translations.translate("language.title"), JOptionPane.QUESTION_MESSAGE, null, Language.getSelectable(), Language.getCurrent());
		Language.setCurrent(choice != null ? choice : Language.getCurrent());
	}

	/**
	 * Static accessor that lets other classes of the package read the private flag.
	 */
	static boolean isRebootNeeded(MainFrame2 owner)
	{
		return owner.rebootNeeded;
	}

	public MainFrame2(MainController controller)
	{
		this.controller = controller;
		AppSettings settings = controller.getLicenseStore();
		setTitle(Translations.translate("app.name"));

		configTree.addTreeSelectionListener(new PrimaryTreeSelectionListener(this));
		configTree.addMouseListener(new TreePopupAdapter(this));
		configTree.setDragEnabled(true);
		// Drops land on a node, not between nodes, and the config tree's handler is given both the
		// communication object and the address flavors.
		configTree.setDropMode(DropMode.ON);
		// Both flavors carry the Java object itself within this JVM; a class that cannot be loaded
		// stops construction with IllegalStateException.
		DataFlavor objectFlavor = localFlavor("knx.project.CommObject");
		DataFlavor addressFlavor = localFlavor("knx.project.Address");
		configTree.setTransferHandler(new TreeTransferHandler(this, objectFlavor, addressFlavor));
		addressTree.addTreeSelectionListener(new SecondaryTreeSelectionListener(this));
		addressTree.addMouseListener(new AddressPopupAdapter(this));
		addressTree.setDragEnabled(true);
		addressTree.setTransferHandler(new transfer.NodeTransferHandler(addressFlavor)
		{
			@Override
			protected Object getSelectedNode()
			{
				Object node = addressTree.getLastSelectedPathComponent();
				// Only an Address whose group has no child group is offered for dragging; any
				// other selection, or none, yields null.
				return node instanceof Address && ((Address) node).getGroup().getChildGroup() == null ? node : null;
			}
		});

		ShowHelpAction showHelp = new ShowHelpAction(this, "action.showHelp", settings);
		// Boolean.TRUE.equals treats an unset selected state as false, so the viewer then starts
		// hidden.
		helpViewer.setVisible(Boolean.TRUE.equals(showHelp.getValue(Action.SELECTED_KEY)));
		// Every focus change in the application is passed on; focusChanged ignores components
		// outside the parameter panel and a null new owner.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", e -> focusChanged((Component) e.getNewValue()));

		JSplitPane trees = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(configTree), new JScrollPane(addressTree));
		// The trees get 65 percent of extra height, the form gets 80 percent against the help, and
		// the tree column starts 320 pixels wide.
		trees.setResizeWeight(0.65);
		JSplitPane form = new JSplitPane(JSplitPane.VERTICAL_SPLIT, parameterPanel, helpViewer);
		form.setResizeWeight(0.8);
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, form);
		main.setDividerLocation(320);

		// The same action objects go into the menus and the toolbar, so a change to one action's
		// enabled state shows in both places.
		Action newProject = new NewProjectAction(this, "action.new", Icons.newIcon);
		Action open = action("action.open", Icons.openIcon, e -> openProject(false));
		Action save = action("action.save", Icons.saveIcon, e -> saveProject(false));
		Action add = new AddNodeAction(this, Translations.translate("action.add"), null);
		Action remove = new DeleteSelectedAction(this, Translations.translate("action.remove"), Icons.deleteIcon);

		JMenuBar bar = new JMenuBar();
		JMenu file = menu(bar, "menu.file");
		file.add(newProject);
		file.add(open);
		// The legacy entry opens a zip archive; openProject then keeps no project file.
		file.add(action("action.openLegacy", null, e -> openProject(true)));
		file.add(save);
		file.add(action("action.saveAs", null, e -> saveProject(true)));
		file.addSeparator();
		file.add(new EsfAction(this, "action.importEsf"));
		file.add(new ProjectAction(this, "action.importKnxproj"));
		file.add(action("action.saveAddresses", null, e -> saveAddresses()));
		file.addSeparator();
		file.add(action("action.exit", null, e -> exitApplication()));

		JMenu edit = menu(bar, "menu.edit");
		edit.add(add);
		edit.add(new EditSelectedAction(this, Translations.translate("action.edit"), null));
		edit.add(remove);

		JMenu view = menu(bar, "menu.view");
		view.add(configTree.createExpandCollapseAction(true));
		view.add(configTree.createExpandCollapseAction(false));
		view.addSeparator();
		ButtonGroup modes = new ButtonGroup();
		JRadioButtonMenuItem viewMode = new JRadioButtonMenuItem(new ViewModeAction(this, "action.viewMode"));
		JRadioButtonMenuItem editMode = new JRadioButtonMenuItem(new EditModeAction(this, "action.editMode"));
		modes.add(viewMode);
		modes.add(editMode);
		// setSelected only marks edit mode as chosen and does not run EditModeAction; the button
		// group keeps the two modes exclusive.
		editMode.setSelected(true);
		view.add(viewMode);
		view.add(editMode);
		view.addSeparator();
		view.add(new JCheckBoxMenuItem(showHelp));
		JMenu languages = new JMenu(Translations.translate("menu.language"));
		ButtonGroup languageGroup = new ButtonGroup();
		for (Language language : Language.getSelectable())
		{
			// The current language starts checked; a click hands the language to chooseLanguage.
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(language.toString(), language == Language.getCurrent());
			item.addActionListener(e -> chooseLanguage(language));
			languageGroup.add(item);
			languages.add(item);
		}
		view.add(languages);

		JMenu tools = menu(bar, "menu.tools");
		tools.add(new OpenDialogAction(this, "action.device"));
		tools.add(new OpenWindowAction(this, "action.projectWindow"));
		tools.add(new RebootNoticeAction(this, "action.rebootNotice"));

		JMenu help = menu(bar, "menu.help");
		help.add(action("action.about", null, e -> new AboutDialog(this).showModal()));
		setJMenuBar(bar);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(newProject);
		toolBar.add(open);
		toolBar.add(save);
		toolBar.addSeparator();
		toolBar.add(add);
		toolBar.add(remove);

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(main, BorderLayout.CENTER);
		setSize(1000, 700);
		// A null argument centers the 1000 by 700 window on the screen.
		setLocationRelativeTo(null);
	}

	private static DataFlavor localFlavor(String className)
	{
		try
		{
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + className);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Menus appear in the order this helper is called, since each is appended to the bar.
	 */
	private static JMenu menu(JMenuBar bar, String key)
	{
		JMenu menu = new JMenu(Translations.translate(key));
		bar.add(menu);
		return menu;
	}

	/**
	 * Wraps a lambda as a LocalizedAction with the given key and icon, for entries that need no
	 * class of their own.
	 */
	private static Action action(String key, javax.swing.Icon icon, java.util.function.Consumer<ActionEvent> body)
	{
		return new LocalizedAction(key, icon)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				body.accept(e);
			}
		};
	}

	/*
	 * Shows the project and address book of the controller again, as after a load.
	 */
	public final void refresh()
	{
		// The expander is added first, so it is told of an insertion after the tree has shown it.
		if (configTree.getModel() != controller.getProjectModel())
		{
			// Only a model the tree does not show yet gets the listener, so calling refresh again
			// with the same models does not register the expander twice.
			controller.getProjectModel().addTreeModelListener(expander);
			configTree.setModel(controller.getProjectModel());
		}
		if (addressTree.getModel() != controller.getAddressBook())
		{
			controller.getAddressBook().addTreeModelListener(expander);
			addressTree.setModel(controller.getAddressBook());
		}
		// The project tree is collapsed and then only its root is opened, showing the top-level
		// sections, while the address tree is fully expanded.
		configTree.setAllExpanded(false);
		configTree.expandPath(new TreePath(controller.getProjectModel().getRoot()));
		addressTree.setAllExpanded(true);
		// Clearing the selection also blanks the form and the help through onSelectionChanged.
		setSelectedNode(null);
		setTitle(Translations.translate("app.name") + (projectFile == null ? "" : " - " + projectFile.getName()));
	}

	/*
	 * Tells the outcome of a request to the controller: success, or the message of its status.
	 */
	public final void showResult(String operation, int status)
	{
		// Status 200 means success and shows the text of key install.<operation>.success; any
		// other status is turned into a message by ErrorMessages for that operation.
		if (status == 200)
			FileDialogs.showInfo(this, Translations.translate("install." + operation + ".success"));
		else
			FileDialogs.showError(this, ErrorMessages.getErrorMessage(operation, status));
	}

	/*
	 * Tells the outcome of an upload; a successful one needs the controller to reboot.
	 */
	public final void notifyUploaded(String operation, int status)
	{
		showResult(operation, status);
		if (status == 200)
		{
			// The flag is set before the reboot notice runs, which is started directly with a null
			// event right after the success message.
			rebootNeeded = true;
			new RebootNoticeAction(this, "action.rebootNotice").actionPerformed(null);
		}
	}

	/*
	 * Checks the controller's firmware and uploads the project in the background, then reports.
	 */
	public final void uploadProject(UploadSettings settings)
	{
		new UploadProjectDialog(this, this, Translations.translate("upload.project.title"), Translations.translate("upload.project.message"), settings).start();
	}

	public final void showSection(ConfigNode section)
	{
		// The path is built from the node's ancestors, so the section must belong to the project
		// tree's model. Expanding the parent makes the node visible, selecting it fires the config
		// tree's selection listeners, and scrolling brings it into view.
		TreePath path = new TreePath(section.getPath());
		configTree.expandPath(path.getParentPath());
		configTree.setSelectionPath(path);
		configTree.scrollPathToVisible(path);
	}

	/*
	 * Shows the form and help of the node selected in either tree.
	 */
	final void onSelectionChanged(ConfigNode node)
	{
		selectedNode = node;
		parameterPanel.setItem(node);
		// The help key is "help." followed by the section id, so a node with section id device
		// looks up help.device; no node clears the viewer.
		if (node != null)
			helpViewer.showHelp(node.toString(), "help." + node.getSectionId());
		else
			helpViewer.showHelp(null, null);
	}

	final void setSelectedNode(ConfigNode node)
	{
		// Addresses are selected in the address tree and every other node in the config tree;
		// onSelectionChanged is then called directly, whatever the trees' listeners do.
		if (node == null)
		{
			configTree.clearSelection();
			addressTree.clearSelection();
		}
		else if (node instanceof Address)
			addressTree.setSelectionPath(new TreePath(node.getPath()));
		else
			configTree.setSelectionPath(new TreePath(node.getPath()));
		onSelectionChanged(node);
	}

	/*
	 * Shows the help of the parameter whose field gets the focus.
	 */
	private void focusChanged(Component focused)
	{
		// Returns early unless a node is selected and the new focus owner lies inside the
		// parameter panel.
		if (selectedNode == null || focused == null || !SwingUtilities.isDescendingFrom(focused, parameterPanel))
			return;
		for (ParameterSource param : selectedNode.getParameters())
		{
			// Hidden parameters are skipped even if they still have a component; the first
			// parameter whose component contains the focus owner sets the help.
			Component c = param.isShown() ? param.getComponent() : null;
			if (c != null && SwingUtilities.isDescendingFrom(focused, c))
			{
				helpViewer.showHelp(param.getLabel(), param.getParameter().getInfo());
				return;
			}
		}
	}

	/*
	 * The model section of the sections the user may add under the node, or null.
	 */
	private static Section insertableOf(ConfigNode node)
	{
		// A null node or one without a section model gives null, which makes canAdd false for it
		// and isInserted false for its children.
		return node == null || node.getSectionModel() == null ? null : node.getSectionModel().getParent();
	}

	/*
	 * Whether the user may add a section here: the node declares an insertable section and its
	 * condition holds. The limit is checked when adding.
	 */
	final boolean canAdd(ConfigNode node)
	{
		Section type = insertableOf(node);
		// The condition is evaluated against the node through a NodeContext and turned into a
		// boolean by ActivationKey.toBoolean; a section with no condition may always be added.
		return type != null && (type.getCondition() == null || ActivationKey.toBoolean(type.getCondition().evaluate(new NodeContext(node))));
	}

	/*
	 * Whether the node is one the user added, which may be copied and removed.
	 */
	final boolean isInserted(ConfigNode node)
	{
		// The node's section model is compared by identity with its parent's insertable type;
		// addresses and a node without parent are never counted as inserted.
		return node != null && !(node instanceof Address) && node.getParent() != null
			&& insertableOf((ConfigNode) node.getParent()) == node.getSectionModel();
	}

	final void addNode(ConfigNode parent)
	{
		if (!canAdd(parent))
			return;
		try
		{
			// createSection reports a reached limit with IllegalStateException, shown below with
			// the translation of the insertable type's section id; on success the new section is
			// revealed and selected.
			showSection(controller.getProjectModel().createSection(parent));
		}
		catch (IllegalStateException e)
		{
			FileDialogs.showError(this, Translations.format("mainWindow.limitReached", Translations.translate(insertableOf(parent).getSectionId())));
		}
	}

	final void copyNode(ConfigNode node)
	{
		if (!isInserted(node))
			return;
		ConfigNode parent = (ConfigNode) node.getParent();
		ConfigNode copy = node.copy();
		// The instance id is cleared so the copy does not carry the original's id.
		copy.setInstanceId(null);
		try
		{
			// The copy goes right after the original, so an original at index 2 gives a copy at
			// index 3; a reached limit shows the message for the node's own section type.
			controller.getProjectModel().insertNode(parent, copy, parent.getIndex(node) + 1);
			showSection(copy);
		}
		catch (IllegalStateException e)
		{
			FileDialogs.showError(this, Translations.format("mainWindow.limitReached", Translations.translate(node.getSectionId())));
		}
	}

	/*
	 * Renames a node that has a name; any other node is shown in the form.
	 */
	final void editNode(ConfigNode node)
	{
		ParameterSource name = node.findParameter("name");
		// Only an editable parameter called name is renamed, in a dialog prefilled with its value;
		// a cancelled dialog returns null and nothing changes.
		if (name == null || !name.isEditable())
		{
			showSection(node);
			return;
		}
		Object value = JOptionPane.showInputDialog(this, Translations.translate("generic.name"), Translations.translate("action.edit"),
			JOptionPane.PLAIN_MESSAGE, null, null, name.getValue());
		if (value != null)
			name.setValue(value.toString());
	}

	final void removeNode(ConfigNode node)
	{
		// Only inserted nodes are removed, and only after the user confirms; the question names
		// the node by its toString.
		if (!isInserted(node) || !FileDialogs.confirmYesNo(this, Translations.format("mainWindow.remove.confirm", node.toString())))
			return;
		controller.getProjectModel().removeNode(node);
	}

	final JPopupMenu createNodeMenu(ConfigNode item)
	{
		JPopupMenu menu = new JPopupMenu();
		// Each entry is enabled by the same check its method makes, so for a null item only the
		// expand and collapse entries stay enabled.
		menu.add(new AddNodeAction(this, Translations.translate("action.add"), null)).setEnabled(canAdd(item));
		CopyNodeAction copy = new CopyNodeAction(this);
		// The name is set through putValue because CopyNodeAction is built from the frame alone.
		copy.putValue(Action.NAME, Translations.translate("action.copy"));
		menu.add(copy).setEnabled(isInserted(item));
		menu.add(new EditNodeAction(this, Translations.translate("action.edit"), null)).setEnabled(item != null);
		menu.add(new RemoveNodeAction(this, Translations.translate("action.remove"), Icons.deleteIcon)).setEnabled(isInserted(item));
		menu.addSeparator();
		menu.add(configTree.createExpandCollapseAction(true));
		menu.add(configTree.createExpandCollapseAction(false));
		return menu;
	}

	final JPopupMenu createAddressMenu(Address address)
	{
		JPopupMenu menu = new JPopupMenu();
		// Adding needs an address whose group has a child group; editing needs a number of zero or
		// more, the same check editAddress makes.
		menu.add(action("action.addAddress", null, e -> addAddress(address))).setEnabled(address != null && address.getGroup().getChildGroup() != null);
		menu.add(action("action.editAddress", null, e -> editAddress(address))).setEnabled(address != null && address.getNumber() >= 0);
		return menu;
	}

	final void addAddress(Address parent)
	{
		AddressDialog dialog = new AddressDialog(this, parent, true);
		dialog.showModal();
		if (!dialog.getCancelled())
		{
			// The new address is made under the parent from the dialog's number and name with the
			// parent's shift from the address book, then selected.
			Address address = controller.getAddressBook().child(parent, dialog.getValue(), controller.getAddressBook().shiftOf(parent), dialog.getAddressName());
			setSelectedNode(address);
		}
	}

	/*
	 * Changes an address's name and number; a new number moves it to its place among its
	 * siblings.
	 */
	final void editAddress(Address address)
	{
		// Addresses with a negative number are left alone, matching the popup's enable rule.
		if (address.getNumber() < 0)
			return;
		AddressDialog dialog = new AddressDialog(this, address, false);
		dialog.showModal();
		if (dialog.getCancelled())
			return;
		// The name is set even when only it changed; nodeChanged below tells the tree in either
		// case.
		address.setName(dialog.getAddressName());
		if (dialog.getValue() != address.getNumber())
		{
			// The parent is read before removal and the number changed between removal and
			// insertion, so insertInOrder places the address by its new number.
			Address parent = address.getParent();
			controller.getAddressBook().removeNodeFromParent(address);
			address.setNumber(dialog.getValue());
			controller.getAddressBook().insertInOrder(parent, address);
		}
		controller.getAddressBook().nodeChanged(address);
		setSelectedNode(address);
	}

	/*
	 * Imports group addresses from an ESF or .knxproj file, after the add or replace choice and the
	 * preview.
	 */
	final void openFileOfType(ProjectFileFormat format)
	{
		// The chooser filters esf files for ESF and knxproj files for any other format.
		File file = FileDialogs.chooseOpenFile(this, format == ProjectFileFormat.ESF ? "esf" : "knxproj");
		if (file == null || !FileDialogs.checkOpenable(this, file))
			return;
		List entries;
		try
		{
			// ESF files are read by AndCondition.readAddressTable and .knxproj files by
			// KnxProjectReader.readProject; a ProjectArchiveException has its own message, other
			// IO failures the generic one, and both abort the import.
			entries = (format == ProjectFileFormat.ESF ? AndCondition.readAddressTable(new FileInputStream(file), false) : KnxProjectReader.readProject(file));
		}
		catch (ProjectArchiveException e)
		{
			FileDialogs.showError(this, Translations.translate("address.import.nestedArchive"));
			return;
		}
		catch (IOException e)
		{
			FileDialogs.showError(this, Translations.translate("address.import.failure"));
			return;
		}
		ImportModeChooser chooser = new ImportModeChooser(this);
		chooser.chooseImportMode();
		// The preview is shown only after a mode is chosen; a cancelled chooser or an unconfirmed
		// preview imports nothing.
		if (chooser.getCancelled() || !new AddressTableDialog(this, entries).confirm())
			return;
		controller.addAddresses(entries, chooser.getReplaceMode());
	}

	private void openProject(boolean legacy)
	{
		File file = FileDialogs.chooseOpenFile(this, legacy ? "zip" : "prj");
		// projectFile and the title change only when the controller reports a successful open.
		if (file != null && FileDialogs.checkOpenable(this, file) && controller.openProject(file, legacy))
		{
			projectFile = (legacy ? null : file);
			refresh();
		}
	}

	private void saveProject(boolean choose)
	{
		File file = projectFile;
		// Save as, or a project without a file, asks for a .prj file with the current one as
		// default; a cancelled dialog or a declined overwrite stops the save.
		if (choose || file == null)
		{
			file = FileDialogs.chooseSaveFile(this, "prj", projectFile);
			if (file == null || !FileDialogs.confirmOverwrite(this, file))
				return;
		}
		// The size check runs before every save attempt.
		controller.checkProjectSize();
		if (controller.saveProject(file))
		{
			// The file is kept and shown in the title only after a successful save, so a failed
			// save as keeps the previous file.
			projectFile = file;
			setTitle(Translations.translate("app.name") + " - " + file.getName());
		}
	}

	private void saveAddresses()
	{
		// The address list is saved to a .txt file chosen without a default.
		File file = FileDialogs.chooseSaveFile(this, "txt", null);
		if (file != null && FileDialogs.confirmOverwrite(this, file))
			controller.saveAddresses(file, false);
	}

	/*
	 * Called by the controller's newProject: the project has no file yet.
	 */
	public final void forgetProjectFile()
	{
		projectFile = null;
	}

	private void chooseLanguage(Language language)
	{
		// The language is stored at once, but the menus built in the constructor keep their texts,
		// hence the restart notice.
		Language.setCurrent(language);
		FileDialogs.showInfo(this, Translations.translate("language.restart"));
	}

	@Override
	protected final void exitApplication()
	{
		// Only a confirmed exit reaches the inherited exitApplication; answering no keeps the
		// window open.
		if (FileDialogs.confirmYesNo(this, Translations.translate("mainWindow.exit.confirm")))
			super.exitApplication();
	}
}
