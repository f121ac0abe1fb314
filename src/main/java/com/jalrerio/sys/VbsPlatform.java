/*
 * Builds short VBScript programs that print either the mainboard serial from WMI or the volume
 * serial of the system drive, runs each one through VbsRunner, and returns the trimmed output.
 */
package com.jalrerio.sys;

public final class VbsPlatform extends SysPlatform {

	@Override
	public final String getBoardSerial() {
		StringBuilder sb = new StringBuilder();
		sb.append("Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")").append("\n");
		sb.append("Set colItems = objWMIService.ExecQuery _ ").append("\n");
		sb.append("   (\"Select * from Win32_BaseBoard\")").append("\n");
		sb.append("For Each objItem in colItems").append("\n");
		sb.append("    Wscript.Echo objItem.SerialNumber").append("\n");
		// Exit for stops the loop after the first board, so at most one serial is echoed.
		sb.append("    Exit for").append("\n");
		sb.append("Next").append("\n");
		String result = VbsRunner.runVbScript(sb.toString());
		// VbsRunner returns null when the script could not be written or run, and that becomes an
		// empty string here, so callers never get null.
		return result != null ? result.trim() : "";
	}

	@Override
	public final String getDriveSerial() {
		StringBuilder sb = new StringBuilder();
		sb.append("Set WshShell = WScript.CreateObject(\"WScript.Shell\")").append("\n");
		sb.append("strSystemDrive = WshShell.ExpandEnvironmentStrings(\"%SystemDrive%\")").append("\n");
		sb.append("Set objFSO = CreateObject(\"Scripting.FileSystemObject\")").append("\n");
		sb.append("Set colDrives = objFSO.Drives").append("\n");
		// Left(..., 1) keeps only the drive letter: "C:" becomes "C", which is the key used to
		// look the drive up in the Drives collection.
		sb.append("Set objDrive = colDrives.item(Left(strSystemDrive, 1))").append("\n");
		sb.append("Wscript.Echo objDrive.SerialNumber");
		String result = VbsRunner.runVbScript(sb.toString());
		return result != null ? result.trim() : "";
	}

}
