/*
 * Central icon store for the UI, filled once in a static initializer. It loads the main-window
 * images in eight sizes and the toolbar icons from the icons resource folder beside the class. It
 * also maps section, entity, component and group ids to image file names. getNodeIcon looks up a
 * node's section id in that map, and getIcon loads each file on its first request and keeps it in
 * a cache for later calls. A missing resource is logged, and loadIcon returns null for it.
 */
package app.config.ui;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import app.log.Log;
import knx.project.ConfigNode;

/*
 * Store of application icons.
 *
 */
public class Icons
{
	/**
	 * Holds Image objects rather than Icons, in order from 16 to 256 pixels, in the form
	 * JFrame.setIconImages expects.
	 */
	public static final List frameIcons;
	
	public static final Icon deleteIcon;
	public static final Icon newIcon;
	public static final Icon openIcon;
	public static final Icon saveIcon;
	public static final Icon upIcon;
	public static final Icon downIcon;
	public static final Icon copyIcon;
	public static final Icon pasteIcon;

	/**
	 * Maps an id string to an icon file name. Several ids can share one file; for example, every
	 * componentId entry uses component.gif.
	 */
	private static Map sectionIcons;
	/**
	 * Maps a file name to its loaded ImageIcon. getIcon fills it on demand, and nothing removes
	 * entries.
	 */
	private static Map iconCache;

	static
	{
		ImageIcon icon;
		int i, size;
		Image image;

		// Each size becomes a file name such as frameIcon32.png, and the images are added in array
		// order.
		int[] sizesOfFrameIcons = new int[] { 16, 20, 32, 40, 48, 64, 128, 256 };
		frameIcons = new ArrayList();
		for (i = 0; i < sizesOfFrameIcons.length; i++)
		{
			size = sizesOfFrameIcons[i];
			icon = loadIcon("frameIcon" + size + ".png");
			image = icon.getImage();
			frameIcons.add(image);
		}

		deleteIcon = loadIcon("delete.gif");
		newIcon = loadIcon("new.gif");
		openIcon = loadIcon("open.gif");
		saveIcon = loadIcon("save.gif");
		upIcon = loadIcon("up.gif");
		downIcon = loadIcon("down.gif");
		copyIcon = loadIcon("copy.gif");
		pasteIcon = loadIcon("paste.gif");
		loadIcon("help.png");

		iconCache = new HashMap();
		
		sectionIcons = new HashMap();

		// Keys are the values returned by ConfigNode.getSectionId(). A node whose id, or a null
		// id, has no entry gets no icon from getNodeIcon.
		sectionIcons.put("sectionId.project", "project.gif");
        
		sectionIcons.put("sectionId.general", "general.gif");
		sectionIcons.put("sectionId.inputs", "inputs.gif");
		sectionIcons.put("sectionId.input", "input.gif");
		sectionIcons.put("sectionId.roomThermostats", "thermostats.gif");
		sectionIcons.put("sectionId.roomThermostat", "thermostat.gif");
		sectionIcons.put("sectionId.ui", "ui.png");
		sectionIcons.put("sectionId.accessControl", "accessLevels.png");
		sectionIcons.put("sectionId.backgrounds", "backgrounds.png");
		sectionIcons.put("sectionId.pages", "pages.gif");
		sectionIcons.put("sectionId.maps", "maps.gif");
		sectionIcons.put("sectionId.scenes", "scenes.gif");
		sectionIcons.put("sectionId.timers", "timers.gif");
		sectionIcons.put("sectionId.timerChannel", "timer.gif");
		sectionIcons.put("sectionId.logic", "logic.gif");
		sectionIcons.put("sectionId.zone", "zone.gif");
		sectionIcons.put("sectionId.page", "page.gif");
		sectionIcons.put("sectionId.map", "map.gif");
		sectionIcons.put("sectionId.area", "area.gif");
		sectionIcons.put("sectionId.sceneDefs", "sceneDefs.gif");
		sectionIcons.put("sectionId.security", "security.gif");
		sectionIcons.put("sectionId.alarm", "alarm.gif");
		sectionIcons.put("sectionId.alarms", "alarms.gif");
		sectionIcons.put("sectionId.psim", "presenceSimulation.gif");
		sectionIcons.put("sectionId.psimObjs", "presenceSimulationObjs.gif");
		sectionIcons.put("sectionId.psimObj", "presenceSimulationObj.gif");
		sectionIcons.put("sectionId.logicGates", "gates.gif");
		sectionIcons.put("sectionId.logicGate", "gate.gif");
		sectionIcons.put("sectionId.multiplexers", "muxes.gif");
		sectionIcons.put("sectionId.multiplexer", "mux.gif");
		sectionIcons.put("sectionId.delayers", "delays.gif");
		sectionIcons.put("sectionId.delayer", "delay.gif");
		sectionIcons.put("sectionId.comparators", "comparators.gif");
		sectionIcons.put("sectionId.comparator", "comparator.gif");
		sectionIcons.put("sectionId.converters", "converters.gif");
		sectionIcons.put("sectionId.converter", "converter.gif");
		sectionIcons.put("sectionId.arithmeticFuncs", "arithmeticFuncs.gif");
		sectionIcons.put("sectionId.arithmeticFunc", "arithmeticFunc.gif");
		sectionIcons.put("sectionId.sceneObjs", "sceneObjs.gif");
		sectionIcons.put("sectionId.sceneObj", "sceneObj.gif");
		sectionIcons.put("sectionId.scene", "scene.gif");
		sectionIcons.put("sectionId.email", "email.gif");
		sectionIcons.put("sectionId.emailNotifications", "emailNotifications.gif");
		sectionIcons.put("sectionId.emailNotification", "emailNotification.gif");
		sectionIcons.put("sectionId.gsm", "gsm.gif");
		sectionIcons.put("sectionId.gsmActions", "gsmActions.gif");
		sectionIcons.put("sectionId.gsmAction", "gsmAction.gif");
		sectionIcons.put("sectionId.gsmNotifications", "gsmNotifications.gif");
		sectionIcons.put("sectionId.gsmNotification", "gsmNotification.gif");
		sectionIcons.put("sectionId.doorPhone", "doorPhone.gif");
		sectionIcons.put("sectionId.doorStation", "doorStation.gif");
		sectionIcons.put("sectionId.telephony", "phonebook.png");
		sectionIcons.put("sectionId.phonebookEntry", "phonebookEntry.png");
		sectionIcons.put("sectionId.cameras", "cameras.gif");
		sectionIcons.put("sectionId.camera", "camera.gif");
		sectionIcons.put("sectionId.sharedVars", "sharedVars.gif");
		sectionIcons.put("sectionId.sharedVarObjs", "sharedVarsObjs.gif");
		sectionIcons.put("sectionId.sharedVarObj", "sharedVarsObj.gif");

		// Ids from other namespaces (entityType, componentId, group) share this map, because
		// getNodeIcon consults only this one map for every node.
		sectionIcons.put("entityType.obj", "commObj.gif");
		
		sectionIcons.put("componentId.indicator", "component.gif");
		sectionIcons.put("componentId.pushButton", "component.gif");
		sectionIcons.put("componentId.regulation", "component.gif");
		sectionIcons.put("componentId.rotary", "component.gif");
		sectionIcons.put("componentId.numberKeypad", "component.gif");
		sectionIcons.put("componentId.textKeypad", "component.gif");
		sectionIcons.put("componentId.lamp", "component.gif");
		sectionIcons.put("componentId.blind", "component.gif");
		sectionIcons.put("componentId.color", "component.gif");
		sectionIcons.put("componentId.temperature", "component.gif");

		// Some group ids share a file. group.main and group.externals both show
		// groupAddresses1.gif, and group.internals and group.internal both show
		// internalAddresses.gif.
		sectionIcons.put("group.root", "addresses.gif");
		sectionIcons.put("group.externals", "groupAddresses1.gif");
		sectionIcons.put("group.internals", "internalAddresses.gif");
		sectionIcons.put("group.main", "groupAddresses1.gif");
		sectionIcons.put("group.intermediate", "groupAddresses2.gif");
		sectionIcons.put("group.external", "groupAddresses3.gif");
		sectionIcons.put("group.internal", "internalAddresses.gif");
	}   // static

	/*
	 * Returns the named icon, loading and caching it on first use.
	 */
	public static ImageIcon getIcon(String name)
	{
		ImageIcon icon;

		// A missing resource is cached as null, which the next lookup cannot tell from an absent
		// entry. Such a name is therefore loaded, and its error logged, again on every call.
		icon = (ImageIcon)iconCache.get(name);
		if (null == icon)
		{
			icon = loadIcon(name);
			iconCache.put(name, icon);
		}
		return icon;
	}   // getIcon()

	public static ImageIcon getNodeIcon(ConfigNode node)
	{
		String iconId;

		// Returns null when the section id has no mapping, and the renderer then draws the cell
		// without an icon.
		if (null != (iconId = (String)sectionIcons.get(node.getSectionId())))
		{
			return getIcon(iconId);
		}
		return null;
	}

	/*
	 * Load icon from the "icons" resource folder next to this class.
	 */
	private static ImageIcon loadIcon(String name)
	{
		URL url;
		ImageIcon icon;
	
		// The relative path resolves against the package of Icons, giving app/config/ui/icons/
		// followed by the name on the class path.
		if (null != (url = Icons.class.getResource("icons/" + name)))
		{
			icon = new ImageIcon(url, null);
			return icon;
		}
		Log.logError("Icon resource not found: " + name);		
		return null;
	}   // loadIcon()
}
