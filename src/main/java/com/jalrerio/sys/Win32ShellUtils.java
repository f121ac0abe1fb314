package com.jalrerio.sys;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.win32.W32APIOptions;

import app.log.Log;
import expr.ActivationKey;
import expr.EvalContext;
import expr.Expression;

/**
 * Expression comparing two sub-expressions for equality or inequality.
 * <p>
 * Also provides a lookup of the common application data folder on Windows.
 * </p>
 */
public class Win32ShellUtils implements Expression {

	/**
	 * The shell folder function of shell32.dll, loaded on first use.
	 */
	public interface Shell32 extends Library {
		Shell32 INSTANCE = Native.load("shell32", Shell32.class, W32APIOptions.DEFAULT_OPTIONS);

		int SHGetFolderPath(Pointer hwndOwner, int nFolder, Pointer hToken, int dwFlags, char[] pszPath);
	}

	public static String getCommonAppDataPath() {
		String path = null;
		try {
			// Off Windows the method returns null here at once, so the VBScript and
			// ALLUSERSPROFILE fallbacks below are never tried.
			if (!Platform.isWindows())
				return null;
			else {
				int CSIDL_COMMON_APPDATA = 0x0023; // data for all users
				final char[] szPath = new char[260]; // MAX_PATH
				int hr = Win32ShellUtils.Shell32.INSTANCE.SHGetFolderPath(null, CSIDL_COMMON_APPDATA, null, 0, szPath);
				// Zero means success; on any other result path stays null and the script fallback
				// runs.
				if (hr == 0) {
					path = Native.toString(szPath);
				}
			}
		} catch (Throwable t) {
			// Throwable rather than Exception, so errors such as a failed native library load also
			// fall through to the fallbacks.
			Log.logException(t);
		}

		if (path == null) {
			Log.logInfo("JNA failed, try VBScript");
			int CSIDL_COMMON_APPDATA = 0x0023; // data for all users
			StringBuilder sb = new StringBuilder();
			// Integer.toHexString(0x23) gives "23", so the script line reads "Const CSIDL_VALUE =
			// &h23".
			sb.append("Const CSIDL_VALUE = &h").append(Integer.toHexString(CSIDL_COMMON_APPDATA)).append("\n");
			sb.append("Set objShell = CreateObject(\"Shell.Application\")").append("\n");
			sb.append("Wscript.Echo objShell.Namespace(CSIDL_VALUE).Self.Path").append("\n");
			// Only the first output line is read.
			path = VbsRunner.runVbScript(sb.toString(), true);
		}

		if (path == null) {
			Log.logInfo("VBS failed, fall back to env var");
			path = System.getenv("ALLUSERSPROFILE");
		}

		return path;
	}

	private Expression left;
	private Expression right;
	private boolean expectEqual;

	public Win32ShellUtils(Expression left, Expression right, boolean equal) {
		this.left = left;
		this.right = right;
		this.expectEqual = equal;
	}

	/**
	 * Evaluates both operands and compares the results.
	 */
	@Override
	public Object evaluate(EvalContext context) {
		Object lvalue = left.evaluate(context);
		Object rvalue = right.evaluate(context);
		boolean isEquals = ActivationKey.looseEquals(lvalue, rvalue);
		// With expectEqual false this yields true when the operands differ.
		return (expectEqual == isEquals);
	}

	/**
	 * String representation.
	 */
	@Override
	public String toString() {
		StringBuilder value = new StringBuilder();
		value.append('(');
		value.append(left);
		// For operands printing as a and b this gives "(a==b)" or "(a!=b)".
		value.append(expectEqual ? "==" : "!=");
		value.append(right);
		value.append(')');
		return value.toString();
	}

}
