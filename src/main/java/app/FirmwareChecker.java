/*
 * Fetches a device's firmware information with the given address and credentials and compares it
 * with the open project, reporting the first mismatch found as a FirmwareCheckResult. It also
 * forwards project uploads for the same device to MainController.
 */
package app;

import com.jalrerio.knxview.config.AppConfig;
import device.install.DeviceInfo;
import device.install.HttpStatusException;
import knx.project.CompatibilityLevel;
import knx.project.Project;
import app.log.Log;
import platform.Platform;
import progress.ProgressListener;

import java.util.EnumSet;

public final class FirmwareChecker {
    /**
     * Level that checkFirmware with checkVersion also requires the device to support, beyond the
     * project's own level.
     */
    private static final CompatibilityLevel defaultVersion = CompatibilityLevel.V4_1;

    private final MainController app;
    private final String address;
    private final String username;
    private final String password;

    public FirmwareChecker(MainController app, String address, String username, String password) {
        this.app = app;
        this.address = address;
        this.username = username;
        this.password = password;
    }

    public final FirmwareCheckResult checkFirmware(boolean checkVersion) {
        FirmwareCheckResult result = new FirmwareCheckResult();
        try {
            DeviceInfo deviceInfo = MainController.fetchFirmwareInfo(this.address, this.username, this.password);
            String deviceVendor = deviceInfo.getVendor();
            Project projectModel = this.app.getProjectModel();
            Platform platform = projectModel.getPlatform();
            CompatibilityLevel version = projectModel.getCompatibilityLevel();
            // The checks run in this order and stop at the first failure: vendor, compared
            // ignoring case and only when AppConfig enables it, then platform, then the project's
            // compatibility level, then V4_1 if checkVersion is true. A platform mismatch is
            // reported as versionMismatch.
            if (AppConfig.getInstance().isVendorCheckEnabled() && !AppConfig.getInstance().getVendorName().equalsIgnoreCase(deviceVendor)) {
                Log.logInfo("Unsupported firmware vendor: " + deviceVendor);
                result.vendorMismatch = true;
            } else if (!platform.equals(deviceInfo.getPlatform())) {
                result.versionMismatch = true;
            } else if (!version.isSupportedBy(deviceInfo.getConfig())) {
                result.unsupportedDevice = true;
                result.requiredVersion = version.getVersionName();
            } else if (checkVersion && !defaultVersion.isSupportedBy(deviceInfo.getConfig())) {
                result.unsupportedFeature = true;
                result.requiredVersion = defaultVersion.getVersionName();
            } else {
                result.valid = true;
            }
        } catch (HttpStatusException e) {
            result.errorCode = e.getStatusCode();
        }
        return result;
    }

    /**
     * Returns whatever uploadProject reports for this device.
     */
    public final int uploadProject(EnumSet keepModes, ProgressListener progressListener) {
        return this.app.uploadProject(this.address, this.username, this.password, keepModes, progressListener);
    }
}
