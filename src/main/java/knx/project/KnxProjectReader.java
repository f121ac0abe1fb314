/*
 * Pulls group addresses out of a zipped project archive. readProject opens the zip, retrying with
 * Cp437 entry names if that fails, rejects an archive that holds a P-*.zip entry, finds the
 * project.xml and 0.xml entries, and parses both with one SAX handler instance. Handler fields
 * persist between the two parses, so an address style read from ProjectInformation in the first
 * parse decides how addresses created in the second are split. GroupRange names and GroupAddress
 * elements inside GroupAddresses become DeviceEntry objects, gathered in order in one list.
 */
package knx.project;

import app.log.Log;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the group addresses from a .knxproj project archive.
 */
public final class KnxProjectReader extends DefaultHandler {
    /**
     * Used only for entry-name decoding when the default open fails.
     */
    private static final Charset fallbackCharset = Charset.forName("Cp437");

    /**
     * The patterns are case-insensitive and applied with matches(), so the whole entry name must
     * fit; "P-12ab/project.xml" matches but "x/P-12AB/project.xml" does not.
     */
    private static Pattern projectXmlPattern = Pattern.compile("(?i)P-[0-9A-F]*/project\\.xml$");

    private static Pattern zeroXmlPattern = Pattern.compile("(?i)P-[0-9A-F]*/0\\.xml$");

    private static Pattern zipPattern = Pattern.compile("(?i)P-[0-9A-F]*\\.zip$");

    private XMLReader xmlReader;

    private boolean insideGroupAddresses;

    private String mainGroupName;

    private String subGroupName;

    /**
     * Stays 3 until a ProjectInformation element gives a style.
     */
    private int addressLevels = 3;

    /**
     * Number of currently open GroupRange elements: 0 outside any range, 1 in a main range and 2
     * in a sub range.
     */
    private int groupRangeDepth = 0;

    private List addresses = new ArrayList();

    /**
     * Reads the project.xml and 0.xml entries of the archive and returns the
     * group addresses found in them.
     *
     * @throws IOException if the archive cannot be read or holds no project data
     */
    public static List readProject(File projectFile) throws IOException {

        KnxProjectReader projectReader = new KnxProjectReader();
        final ZipFile zipFile = openZip(projectFile);

        try {
            // projects stored as a nested zip archive are rejected
            if (findEntry(zipFile, zipPattern) != null) {
                throw new ProjectArchiveException();
            }

            ZipEntry projectXmlEntry = findEntry(zipFile, projectXmlPattern);
            ZipEntry zeroXmlEntry = findEntry(zipFile, zeroXmlPattern);

            if ((projectXmlEntry == null) || (zeroXmlEntry == null)) {
                throw new IOException("No project data found; invalid knxproj file?");
            }

            // The stream is closed by parseStream whether parsing succeeds or not.
            InputStream in = zipFile.getInputStream(projectXmlEntry);

            projectReader.parseStream(in);
            in = zipFile.getInputStream(zeroXmlEntry);
            projectReader.parseStream(in);
        } finally {
            try {
                zipFile.close();
            } catch (IOException e) {
            }
        }

        // Returns the handler's own list, filled by both parses.
        return projectReader.addresses;
    }

    /**
     * Only a ZipException triggers the Cp437 retry; other IOExceptions and a failure of the retry
     * itself propagate.
     */
    private static ZipFile openZip(File projectFile) throws IOException {
        // we first try reading and parsing the file with the zip default utf-8
        try {
            return new ZipFile(projectFile);
        } catch (ZipException e) {
            Log.logErrorWithCause("Error opening the zip file using utf-8 encoding, trying Cp437 encoding", e);

            return new ZipFile(projectFile, fallbackCharset);
        }
    }

    /**
     * Returns the first entry matching the given pattern or null if no entry
     * matches.
     */
    private static ZipEntry findEntry(ZipFile zipFile, Pattern pattern) {

        // Linear scan that returns the first match in the archive's entry order.
        Enumeration entries = zipFile.entries();

        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();

            if (pattern.matcher(zipEntry.getName()).matches()) {
                return zipEntry;
            }
        }
        return null;
    }

    private KnxProjectReader() throws IOException {
        try {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Namespace awareness fills in localName, which every element check in this handler
            // compares against.
            saxParserFactory.setNamespaceAware(true);
            // project files need no external entities or DTDs
            disableFeature(saxParserFactory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(saxParserFactory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(saxParserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            SAXParser parser = saxParserFactory.newSAXParser();
            xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(this);
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * A feature the parser does not support is left as it is, and parser creation still goes on.
     */
    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException | SAXException e) {
            // the parser does not know this feature
        }
    }

    /**
     * SAXException, including those raised through fail, reaches callers as an IOException.
     */
    private void parseStream(InputStream in) throws IOException {
        try {
            xmlReader.parse(new InputSource(in));
        } catch (SAXException e) {
            throw new IOException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Logs and then throws, which stops the current parse.
     */
    private static void fail(String message) throws SAXException {
        Log.logError(message);
        throw new SAXException(message);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if ("ProjectInformation".equals(localName)) {
            String style = attributes.getValue("GroupAddressStyle");

            // A missing or other GroupAddressStyle value aborts the parse.
            if ("TwoLevel".equals(style)) {
                addressLevels = 2;
            } else if ("ThreeLevel".equals(style)) {
                addressLevels = 3;
            } else {
                fail("Only 2-level and 3-level addresses supported");
            }
        }

        if ("GroupAddresses".equals(localName)) {
            insideGroupAddresses = true;
            // The GroupAddresses element itself only sets the flag.
            return;
        }

        if (insideGroupAddresses) {
            if ("GroupRange".equals(localName)) {
                String name = attributes.getValue("Name");

                // Range names are recorded by depth before the depth is raised, so nested ranges
                // fill the next level and a third level of nesting aborts.
                if (groupRangeDepth == 0) {
                    mainGroupName = name;
                } else if (groupRangeDepth == 1) {
                    subGroupName = name;
                } else {
                    fail("Don't know how to process GroupRange");
                }

                groupRangeDepth++;
            } else if ("GroupAddress".equals(localName)) {
                String addressAtt = attributes.getValue("Address");
                String name = attributes.getValue("Name");
                // Uses whatever main and sub range names were set last.
                addresses.add(createAddress(addressAtt, name));
            }
        }
    }

    /**
     * The Address attribute must be a plain decimal integer, and a missing or non-numeric value
     * aborts the parse; with 3 levels, main "A", sub "B" and name "C" give groups {"A","B","C"},
     * and with 2 levels they give {"A","C"}.
     */
    private DeviceEntry createAddress(String address, String name) throws SAXException {

        int groupAddress;

        try {
            groupAddress = Integer.parseInt(address);
        } catch (Exception e) {
            Log.logException(e);
            throw new SAXException(e);
        }

        String[] groups = new String[addressLevels];

        groups[0] = mainGroupName;

        if (addressLevels == 2) {
            groups[1] = name;
        } else {
            groups[1] = subGroupName;
            groups[2] = name;
        }

        return new DeviceEntry(groups, groupAddress);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {

        if (insideGroupAddresses) {
            if ("GroupAddresses".equals(localName)) {
                insideGroupAddresses = false;
            } else if ("GroupRange".equals(localName)) {
                // Closing a range is valid only at depth 1 or 2; at depth 0 there is no open
                // range, so the parse fails.
                switch (groupRangeDepth) {
                    case 1:
                    case 2:
                        break;
                    default:
                        fail("Unexpected end of GroupRange");
                }

                groupRangeDepth--;
            }
        }
    }
}
