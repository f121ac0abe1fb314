/*
 * Outcome of FirmwareChecker.checkFirmware: one of the flags is set, or errorCode holds an HTTP
 * status.
 */
package app;

public final class FirmwareCheckResult {

    public String requiredVersion;
    public int errorCode = 0;
    public boolean valid;
    public boolean vendorMismatch;
    public boolean versionMismatch;
    public boolean unsupportedDevice;
    public boolean unsupportedFeature;
}
