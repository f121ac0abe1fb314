package knx.project;

import java.io.IOException;

/**
 * Thrown when the project archive contains a nested project zip.
 */
public final class ProjectArchiveException extends IOException {
}
