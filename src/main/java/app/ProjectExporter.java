/*
 * Exports and imports a project's data. writeArchive builds a zip of the project configuration,
 * the images it refers to and the address table, through a CrcOutputStream that appends a CRC32
 * trailer; writeZip encrypts that archive with the ConfigFormat signature, and getExportedSize
 * returns its unencrypted length by writing it to a NullOutputStream. Address tables are also
 * saved and read as plain text, and copyToTempFile decrypts an encrypted file into a temporary
 * copy.
 */
package app;

import device.install.DeviceInfo;
import encoding.NativeCharset;
import encoding.NullOutputStream;
import fileutil.ImageLoader;
import fileutil.ImageResource;
import knx.config.ConfigFile;
import knx.config.ConfigFormat;
import knx.config.ConfigWriter;
import knx.project.AddressBook;
import knx.project.AndCondition;
import knx.project.DeviceEntry;
import knx.project.Project;
import util.WriteContext;
import localization.Translations;
import app.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ProjectExporter {
    static final Charset utf8 = StandardCharsets.UTF_8;
    private final MainController controller;
    private final ConfigFormat format;

    public ProjectExporter(MainController app, ConfigFormat format) {
        this.controller = app;
        this.format = format;
    }

    /**
     * The temporary file is deleted when the JVM exits, and decryption uses the same signature
     * writeZip encrypts with.
     */
    static File copyToTempFile(File encryptedInput) throws IOException {
        File tmp = File.createTempFile("~tmp", ".tmp");
        tmp.deleteOnExit();
        byte[] projectSignature = ConfigFormat.getSignature();
        DeviceInfo.decryptFile(encryptedInput, tmp, projectSignature);
        return tmp;
    }

    /**
     * The size includes the four trailer bytes; any failure is logged and reported as -1.
     */
    final int getExportedSize() {
        try {
            return this.writeArchive(new NullOutputStream());
        }
        catch (Exception e) {
            Log.logException(e);
            return -1;
        }
    }

    final void importAddresses(InputStream inputStream, boolean utf8) throws IOException {
        List list = AndCondition.readAddressTable(inputStream, utf8);
        AddressBook addressBook = this.controller.getAddressBook();
        for (DeviceEntry deviceEntry : (List<DeviceEntry>) list) {
            addressBook.add(deviceEntry);
        }
    }

    /**
     * PrintWriter does not throw on write errors, so checkError after the flush in writeAddresses
     * decides success; an IOException while opening, an unknown charset name included, gives
     * false.
     */
    final boolean saveAddresses(File file, boolean useUtf8) {
        boolean success;
        Charset charset = useUtf8 ? StandardCharsets.UTF_8 : NativeCharset.charset;
        try (PrintWriter printWriter = new PrintWriter(file, charset.name());){
            List deviceEntries = this.controller.getAddressBook().getEntries();
            ProjectExporter.writeAddresses(printWriter, deviceEntries);
            success = !printWriter.checkError();
        } catch (IOException iOException) {
            return false;
        }
        return success;
    }

    private static void writeAddresses(PrintWriter printWriter, List deviceEntries) {
        printWriter.println(Translations.translate("project.addresses.header"));
        for (DeviceEntry deviceEntry : (List<DeviceEntry>) deviceEntries) {
            printWriter.println(deviceEntry.toLine());
        }
        printWriter.flush();
    }

    private int writeArchive(OutputStream outputStream) throws IOException {
        CrcOutputStream crcOutputStream = new CrcOutputStream(outputStream);
        ZipOutputStream zipOut = new ZipOutputStream(crcOutputStream);

        ZipEntry projectEntry = new ZipEntry(this.format.getPath(ConfigFile.PROJECT));
        zipOut.putNextEntry(projectEntry);
        // The writer is flushed but not closed before closeEntry, because closing it would close
        // zipOut and end the archive.
        PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(zipOut, utf8));
        WriteContext context = new WriteContext();
        ConfigWriter configWriter = this.format.newWriter(printWriter, context);
        Project projectModel = this.controller.getProjectModel();
        configWriter.write(projectModel.getRoot(), projectModel.getCompatibilityLevel());
        printWriter.flush();
        zipOut.closeEntry();

        // The images come from the WriteContext that configWriter filled while writing, so these
        // entries must follow the project entry; each key is appended to the images base path.
        for (Map.Entry image : (Set<Map.Entry>) context.getImages()) {
            String zipEntryPath = this.format.getPath(ConfigFile.IMAGES_BASE_PATH) + image.getKey();
            zipOut.putNextEntry(new ZipEntry(zipEntryPath));
            ImageResource resource = (ImageResource)image.getValue();
            ImageLoader.write(resource, zipOut);
            zipOut.closeEntry();
        }

        List addressTable = this.controller.getAddressBook().getEntries();
        zipOut.putNextEntry(new ZipEntry(this.format.getPath(ConfigFile.ADDRESSES_UTF8)));
        // A new writer serves the address entry; writeAddresses flushes it, so its text is in the
        // entry before closeEntry.
        printWriter = new PrintWriter(new OutputStreamWriter(zipOut, utf8));
        ProjectExporter.writeAddresses(printWriter, addressTable);
        zipOut.closeEntry();

        // finish writes the zip's central directory before the trailer, so the CRC and byte count
        // cover the whole zip. Closing the writer and zipOut afterwards reaches
        // CrcOutputStream.close, which does nothing, so outputStream stays open for the caller.
        zipOut.finish();
        crcOutputStream.writeTrailer();
        printWriter.close();
        zipOut.close();
        return crcOutputStream.getByteCount();
    }

    final void writeZip(OutputStream out) throws IOException {
        byte[] signature = ConfigFormat.getSignature();

        // Starting from out means the finally still closes the caller's stream when
        // newEncryptingStream throws. The close after a written archive writes the final block, so
        // its errors propagate as writeArchive failures do; the close in the finally, after a
        // failure, ignores them.
        OutputStream encryptedOut = out;
        try {
            encryptedOut = DeviceInfo.newEncryptingStream(out, signature);
            this.writeArchive(encryptedOut);
            encryptedOut.close();
        }
        finally {
            try {
                encryptedOut.close();
            }
            catch (IOException ignore) {}
        }
    }

}
