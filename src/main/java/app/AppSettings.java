/*
 * Holds the application's settings in two property sets: general settings backed by built-in
 * defaults and saved in a .cfg file, and the activation key, saved apart in a .key file. The
 * constructor picks the folders, seeds the defaults, loads the key file, then loads the .cfg file.
 * When neither file exists outside development mode, it first tries to import the .cfg file of a
 * previous installation. Each setProperty and each non-null setActivationKey rewrites the whole
 * matching set, and load or store failures go to the ErrorListener instead of being thrown.
 */
package app;

import com.jalrerio.knxview.config.AppConfig;
import com.jalrerio.sys.OsFlags;
import com.jalrerio.sys.Win32ShellUtils;
import device.install.DeviceInfo;
import encoding.NativeCharset;
import language.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppSettings {
    /**
     * Development mode is on when the knxview.devel system property is set at all, whatever its
     * value, and always on Linux or macOS; both files then live in the working directory.
     */
    private static final boolean devel = System.getProperty("knxview.devel") != null || OsFlags.isLinux || OsFlags.isMac;
    public static final String geometry = System.getProperty("knxview.geometry");
    public static final boolean allYes = System.getProperty("knxview.allyes") != null;
    public static final boolean develMode = devel;
    public static final boolean develLayout = devel;
    public static final boolean develEditor = devel;
    public static final boolean develTools = devel;

    private final String cfgFileName;
    private final String keyFileName;
    private final String appDirName;
    private final String prevInfoFileName;
    private final File appDir;
    private final File cfgDir;
    private final File cfgFile;
    private final File keyFile;
    private final Properties props;
    private final Properties keyProps;
    private final ErrorListener listener;

    AppSettings(ErrorListener listener) {
        this.listener = listener;
        var appConfig = AppConfig.getInstance();
        var vendorName = appConfig.getVendorName();
        var appName = appConfig.getAppName();
        this.cfgFileName = appName + ".cfg";
        this.keyFileName = appName + ".key";
        this.prevInfoFileName = appName + ".previnfo";
        this.appDirName = appName;
        if (devel) {
            this.appDir = new File(".");
            this.cfgDir = new File(".");
        } else {
            var commonAppDataPath = Win32ShellUtils.getCommonAppDataPath();
            this.appDir = new File(commonAppDataPath, (vendorName + "/" + appName));
            this.cfgDir = new File(this.appDir, "4.x");
        }
        this.cfgFile = new File(this.cfgDir, this.cfgFileName);
        this.keyFile = new File(this.appDir, this.keyFileName);

        // These values serve only as defaults of props: getProperty falls back to them, store
        // never writes them, and removing a key through setProperty makes its default visible
        // again, e.g. removing ui.language yields Language.DEFAULT's code.
        Properties props = new Properties();
        props.put("address.levels", "3");
        props.put("ui.language", Language.DEFAULT.getCode());
        props.put("ui.help.show", "true");
        this.props = new Properties(props);
        this.keyProps = new Properties();

        boolean loadedKey = false;
        // The import is tried only when there is no key file, no .cfg file and development mode is
        // off; an existing key file skips it even if the .cfg file is missing.
        if (this.keyFile.exists()) {
            this.loadProps(this.keyFile, this.keyProps);
        } else if (!this.cfgFile.exists() && !devel) {
            // Take over the settings of a previous installation, located via its uninstaller path.
            var installDir = this.readInstallDir();
            // installDir holds the path of the previous installation's .cfg file as readInstallDir
            // builds it, so prevAppConfigDir names a file.
            if (installDir != null) {
                File prevAppConfigDir = new File(installDir);
                if (!prevAppConfigDir.exists()) {
                    // Fall back to the file's copy in the per-user VirtualStore.
                    var SYSTEMDRIVE = System.getenv("SYSTEMDRIVE");
                    if (SYSTEMDRIVE != null && installDir.startsWith(SYSTEMDRIVE)) {
                        installDir = installDir.substring(SYSTEMDRIVE.length());
                    }

                    // [LOCALAPPDATA]/VirtualStore/<install path without drive>
                    String LOCALAPPDATA = System.getenv("LOCALAPPDATA");
                    String virtualStorePath = LOCALAPPDATA + "/VirtualStore" + installDir;
                    prevAppConfigDir = new File(virtualStorePath);
                    if (!prevAppConfigDir.exists()) {
                        // Leaving here skips only the .cfg load below, which could not run anyway
                        // because this branch needs the .cfg file to be absent.
                        return;
                    }
                }
                // The imported key moves to the key file, and clearing it makes setProperty save
                // the imported settings, without the key, as the new .cfg file; loadedKey stops
                // that file being read again. If the import holds no key, setActivationKey writes
                // nothing.
                loadedKey = true;
                this.loadProps(prevAppConfigDir, this.props);
                this.setActivationKey(this.props.getProperty("app.activationKey"));
                this.setProperty("app.activationKey", null);
            }
        }
        if (!loadedKey && this.cfgFile.exists()) {
            this.loadProps(this.cfgFile, this.props);
        }
    }

    public final boolean isSet(String key) {
        return !DeviceInfo.isEmpty(this.getString(key));
    }

    /**
     * propertyNames also lists the default keys, but none starts with features., so only loaded or
     * set keys can match.
     */
    public final String[] featureKeys() {
        var featuresProps = new ArrayList<String>();
        Enumeration<?> propNames = this.props.propertyNames();
        while (propNames.hasMoreElements()) {
            var propName = (String)propNames.nextElement();
            if (propName.startsWith("features.")) {
                featuresProps.add(propName);
            }
        }
        return featuresProps.toArray(new String[0]);
    }

    public final String getString(String key) {
        return this.props.getProperty(key);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case, so a missing key, "yes" or "1"
     * all read as false.
     */
    public final boolean getBoolean(String key) {
        String v = this.props.getProperty(key);
        return Boolean.parseBoolean(v);
    }

    /**
     * A null value removes the key; either way the whole set is rewritten to the .cfg file,
     * creating it if it was missing.
     */
    public final void setProperty(String key, String value) {
        if (value != null) {
            this.props.put(key, value);
        } else {
            this.props.remove(key);
        }
        this.storeProps(this.props, this.cfgFile);
    }

    public final boolean hasConfigFile() {
        return this.cfgFile.exists();
    }

    public final String getActivationKey() {
        return this.keyProps.getProperty("app.activationKey");
    }

    public final void setActivationKey(String key) {
        if (key != null) {
            this.keyProps.put("app.activationKey", key);
            this.storeProps(this.keyProps, this.keyFile);
        }
    }

    /**
     * Reads only the first line of the .previnfo file in appDir and expects the uninstaller path,
     * optionally quoted; flag 2 ignores case. E.g. "D:\Tools\Uninstall.exe" gives D:\Tools, then /
     * and the .cfg file name. A missing, unreadable or empty file, or a non-matching line, gives
     * null.
     */
    private String readInstallDir() {
        String readLine;
        File file = new File(this.appDir, this.prevInfoFileName);
        if (!file.exists()) {
            return null;
        }
        String line = null;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), NativeCharset.charset));){
            line = bufferedReader.readLine();
        } catch (IOException iOException) {
            // an unreadable file is handled like a missing line
        }
        if (line == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("\"?(.*)\\\\uninstall.exe\"?",2);
        Matcher matcher = pattern.matcher(line);
        if (matcher.matches()) {
            readLine = matcher.group(1).concat("/".concat(this.cfgFileName));
        } else {
            return null;
        }
        return readLine;
    }

    private void loadProps(File propsFile, Properties dstProps) {
        try (InputStream inputStream = new FileInputStream(propsFile);) {
            dstProps.load(inputStream);
        } catch (Exception e) {
            this.listener.onError(e);
        }
    }

    private void storeProps(Properties props, File propsFile) {
        try (OutputStream outputStream = new FileOutputStream(propsFile);){
            props.store(outputStream, this.appDirName);
        } catch (Exception e) {
            this.listener.onError(e);
        }
    }
}
