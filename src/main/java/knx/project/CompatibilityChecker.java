/*
 * Works out the lowest CompatibilityLevel a project configuration needs by testing feature groups
 * from the newest level down and returning at the first match. Door-phone settings give V4_6 or
 * V4_5, the UI theme, inputs and page elements give V4_4, hasExtendedFeatures gives V4_3, the
 * default platform gives V4_2, and exceedsLimits, which reads usage counts from the owning
 * Project's SectionLimits, chooses between V4_1 and V4_0. Each section is fetched by a fixed id
 * and each property is cast straight to String, Boolean or Number, so the project must contain all
 * these sections and properties with those types.
 */
package knx.project;

import device.install.DeviceInfo;
import java.util.Map;
import platform.Platform;

final class CompatibilityChecker {
    /**
     * Used only to reach the SectionLimits whose counts exceedsLimits reads.
     */
    private final Project context;

    CompatibilityChecker(Project context) {
        this.context = context;
    }

    /**
     * Resolve the compatibility level for the given project.
     *
     * @param project the complete configuration tree
     * @param platform the current platform configuration
     * @return the resolved compatibility level
     */
    final CompatibilityLevel resolve(ConfigNode project, Platform platform) {
        Map sections;
        ConfigNode child;

        sections = project.getSections();
        child = (ConfigNode) sections.get("sectionId.doorPhone");
        String value = (String) child.getProperty("type");

        // Either of these door-phone types is enough for the highest level, so no other check
        // runs.
        if (("fermax-meet".equals(value)) || ("doorbird".equals(value))) {
            return CompatibilityLevel.V4_6;
        }

        sections = project.getSections();
        child = (ConfigNode) sections.get("sectionId.doorPhone");
        String restrictVideoValue = null;
        boolean usesDoorPhoneFeatures = false;

        // Compares restrictVideo across the door-phone children, skipping CommObject children; a
        // leading null value is replaced by the next one, so null then "a" counts as uniform,
        // while "a" then null or "a" then "b" marks a mismatch and stops.
        for (ConfigNode grandchild : child.getChildren()) {
            if (grandchild instanceof CommObject) {
                continue;
            }

            String childRestrictVideo = (String) grandchild.getProperty("restrictVideo");

            if (restrictVideoValue == null) {
                restrictVideoValue = childRestrictVideo;
            } else if (!restrictVideoValue.equals(childRestrictVideo)) {
                usesDoorPhoneFeatures = true;
                break;
            }
        }

        // When every value matches, the level is still raised if that shared value is "oncall",
        // or, for the generic type, if any child (CommObjects included here) has dtmfMethod "rfc".
        if (!usesDoorPhoneFeatures) {
            if ("oncall".equals(restrictVideoValue)) {
                usesDoorPhoneFeatures = true;
            } else if ("generic".equals(child.getProperty("type"))) {
                for (ConfigNode grandchild : child.getChildren()) {
                    if ("rfc".equals((String) grandchild.getProperty("dtmfMethod"))) {
                        usesDoorPhoneFeatures = true;
                        break;
                    }
                }
            }
        }

        if (usesDoorPhoneFeatures) {
            return CompatibilityLevel.V4_5;
        }

        sections = project.getSections();
        child = (ConfigNode) sections.get("sectionId.ui");

        boolean usesNewUiFeatures = false;

        // Only the light theme leads on to the detailed input and page checks; any other theme,
        // including a missing one, falls to the else branch and selects V4_4 at once.
        if ("light".equals((String) child.getProperty("theme"))) {
            child = (ConfigNode) sections.get("sectionId.inputs");

            for (ConfigNode grandchild : child.getChildren()) {
                String type = (String) grandchild.getProperty("type");

                if ("pushbutton".equals(type)) {
                    // The lock-object flag is unboxed directly, so every pushbutton must carry it
                    // as a Boolean.
                    if (((Boolean) grandchild.getProperty("pbLockObj")).booleanValue()) {
                        usesNewUiFeatures = true;
                        break;
                    }

                    // An action type for a short or long press that is neither "none" nor "binary"
                    // counts as new; the inner break only leaves the prefix loop, so the flag is
                    // checked again below to leave the input loop.
                    for (String prefix : new String[]{"shortPress.", "longPress."}) {
                        value = (String) grandchild.getProperty(prefix + "actType");

                        if (("none".equals(value))
                                || ("binary".equals(value))) {
                            continue;
                        }

                        usesNewUiFeatures = true;
                        break;
                    }

                    if (usesNewUiFeatures) {
                        break;
                    }
                } else if ("switch".equals(type)) {
                    if (((Boolean) grandchild.getProperty("swLockObj")).booleanValue()
                            || ((Boolean) grandchild.getProperty("reportInit")).booleanValue()) {
                        usesNewUiFeatures = true;
                        break;
                    }
                } else if (((Boolean) grandchild.getProperty("tempEnabled")).booleanValue()) {
                    if (grandchild.getCommObject("general.input.obj.temp.error") != null) {
                        usesNewUiFeatures = true;
                        break;
                    }

                    int sendPeriod = ((Number) grandchild.getProperty("sendPeriod")).intValue();
                    int sendThreshold = ((Number) grandchild.getProperty("sendThresh")).intValue();

                    // Only period 0 with threshold 1 passes; for example period 0 with threshold 2
                    // selects V4_4.
                    if ((sendPeriod != 0) || (sendThreshold != 1)) {
                        usesNewUiFeatures = true;
                        break;
                    }

                    // equals is called on the property value itself, so alarmFn must be present.
                    if (!grandchild.getProperty("alarmFn").equals("off")) {
                        usesNewUiFeatures = true;
                        break;
                    }
                }
            }

            if (!usesNewUiFeatures) {
                child = (ConfigNode) sections.get("sectionId.pages");

                // The label lets a match deep inside the page, group and element loops leave all
                // three at once.
                pages:
                for (ConfigNode page : child.getChildren()) {
                    for (ConfigNode group : page.getChildren()) {
                        for (ConfigNode element : group.getChildren()) {
                            String ctype = element.getTypeId();

                            // A colour element is new when it has a white channel, an aux button
                            // other than "none", or a 6-byte object type.
                            if (("componentId.color".equals(ctype))
                                    && (((Boolean) element.getProperty("hasWhiteCh")).booleanValue()
                                            || !"none".equals(element.getProperty("auxButton"))
                                            || "6bytes".equals(element.getProperty("objType")))) {
                                usesNewUiFeatures = true;
                                break pages;
                            }

                            // Any rotary counts, while an indicator counts only when its subtype
                            // is dial.
                            if (("componentId.rotary".equals(ctype))
                                    || (("componentId.indicator".equals(ctype))
                                    && ("dial".equals(element.getProperty("subtype"))))) {
                                usesNewUiFeatures = true;
                                break pages;
                            }
                        }
                    }
                }
            }
        } else {
            usesNewUiFeatures = true;
        }

        if (usesNewUiFeatures) {
            return CompatibilityLevel.V4_4;
        }

        if (hasExtendedFeatures(project)) {
            return CompatibilityLevel.V4_3;
        }

        // This check comes before exceedsLimits, so the default platform never gets a level below
        // V4_2.
        if (Platform.DEFAULT.equals(platform)) {
            return CompatibilityLevel.V4_2;
        }

        return exceedsLimits(project) ? CompatibilityLevel.V4_1 : CompatibilityLevel.V4_0;
    }

    /**
     * Returns true for any room thermostat, for more than 64 alarms in the security section's
     * nested alarms section (65 is true, 64 is false), or when gestures are on but at least one of
     * the five direction flags is off.
     */
    private static boolean hasExtendedFeatures(ConfigNode model) {
        boolean gesturesEnabled;
        Map sections = model.getSections();
        ConfigNode section = (ConfigNode) sections.get("sectionId.roomThermostats");

        if (section.getChildCount() > 0) {
            return true;
        }

        section = (ConfigNode) sections.get("sectionId.security");
        section = (ConfigNode) section.getSections().get("sectionId.alarms");

        if (section.getChildCount() > 64) {
            return true;
        }

        section = (ConfigNode) sections.get("sectionId.ui");
        gesturesEnabled = ((Boolean) section.getProperty("gestures")).booleanValue();

        if (gesturesEnabled) {
            // With all five directions on, gestures alone do not count; when gestures are off, the
            // direction flags are never read.
            for (String key : new String[]{
                "gestures.u",
                "gestures.d",
                "gestures.l",
                "gestures.r",
                "gestures.m"
            }) {
                if (!((Boolean) section.getProperty(key)).booleanValue()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the counts that SectionLimits has recorded, so the result depends on those counts being
     * current; 33 scenes gives true and 32 does not.
     */
    private boolean exceedsLimits(ConfigNode model) {
        SectionLimits limits = this.context.getSectionLimits();

        if (limits.usageOf("sectionId.scene") > 32) {
            return true;
        }

        if (limits.usageOf("sectionId.sceneObj") > 32) {
            return true;
        }

        if (limits.usageOf("sectionId.timerChannel") > 32) {
            return true;
        }

        if (limits.usageOf("sectionId.alarm") > 32) {
            return true;
        }

        Map sections = model.getSections();
        ConfigNode section = (ConfigNode) sections.get("sectionId.pages");

        for (ConfigNode page : section.getChildren()) {
            for (ConfigNode group : page.getChildren()) {
                for (ConfigNode element : group.getChildren()) {
                    String ctype = element.getTypeId();
                    String subtype = (String) element.getProperty("subtype");
                    String status = (String) element.getProperty("status");

                    // An indicator is decided by the enum subtype alone; continue skips the
                    // push-button tests for it.
                    if ("componentId.indicator".equals(ctype)) {
                        if ("enum".equals(subtype)) {
                            return true;
                        }

                        continue;
                    }

                    if ("componentId.pushButton".equals(ctype)) {
                        if ("binary".equals(subtype)
                                && ("fixedIcon".equals(status)
                                || "fixedText".equals(status))) {
                            return true;
                        }

                        if ("choice".equals(subtype)
                                && "DPT1".equals(element.getProperty("dpt"))) {
                            return true;
                        }

                        // A scene button whose icon parameter is anything other than "iconScene",
                        // a missing one included, counts as exceeding.
                        if ("scene".equals(subtype)
                                && !"iconScene".equals(element.getProperty("attrib.parameter.id.icono"))) {
                            return true;
                        }
                    }
                }
            }
        }

        section = (ConfigNode) sections.get("sectionId.doorPhone");

        // CommObject children are skipped, and any other child with a DTMF string for either
        // action, as judged by DeviceInfo.isEmpty, is enough.
        for (ConfigNode grandchild : section.getChildren()) {
            if (grandchild instanceof CommObject) {
                continue;
            }

            if (!DeviceInfo.isEmpty((String) grandchild.getProperty("action1Dtmf"))
                    || !DeviceInfo.isEmpty((String) grandchild.getProperty("action2Dtmf"))) {
                return true;
            }
        }

        return false;
    }

}
