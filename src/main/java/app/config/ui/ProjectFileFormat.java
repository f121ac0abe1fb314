/*
 * Two project file formats, ESF and KNXPROJ, with no further data.
 */
package app.config.ui;

enum ProjectFileFormat
{
	ESF, KNXPROJ;
}
