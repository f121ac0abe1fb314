/*
 * Resolves variables, values and scripts for expression evaluation from either a parameter source
 * with an owner name or a config node scope. Each constructor sets only its own fields, leaving
 * the others null, and each resolver branches on which are present. Package-level helpers for
 * digests, stream copying and file comparison back ImageResource.
 */
package fileutil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import expr.EvalContext;

import knx.project.Project;
import knx.project.ConfigNode;

import app.MainController;

import com.jalrerio.knxview.config.model.params.ParameterSource;

/**
 * Expression evaluation context backed by a parameter source or a config node.
 */
public class NodeContext implements EvalContext
{
	private ParameterSource params;
	private String owner;
	private ConfigNode scope;

	public static Reader echoReader(Reader reader)
	{
		return new EchoReader(reader);
	}

	public static Writer echoWriter(Writer writer)
	{
		return new EchoWriter(writer);
	}

	public NodeContext(ParameterSource params, String owner)
	{
		this.params = params;
		this.owner = owner;
	}

	public NodeContext(ConfigNode scope)
	{
		this.scope = scope;
	}

	@Override
	public Object resolveVariable(String name)
	{
		if (params == null)
			return null;

		// Only "instanceId" is looked up; any other name comes back with a "$" prefix, e.g. "x"
		// gives "$x". With only a scope set, every variable is null.
		if (name.equals("instanceId"))
		{
			/* return instance-id */
			return params.getNode().getInstanceId();
		} else
			return "$" + name;
	}

	@Override
	public Object resolveValue(String name)
	{
		if (params != null)
		{
			ConfigNode node = params.getNode();
			// updateValue is called on the node before getProperty, so the read follows that call
			// for the same name, parameter source and owner.
			node.updateValue(name, params, owner);

			return node.getProperty(name);
		} else if (scope != null)
		{
			return scope.getProperty(name);
		} else
			return null;
	}

	@Override
	public Object resolveScript(String name)
	{
		Project proj = MainController.getInstance().getProjectModel();
		// Uses the project model of the MainController instance; under the scope constructor,
		// params and owner are null here.
		return proj.evaluateScript(name, params, owner);
	}

	/* ## Utility APIs ------------------------------------------------ */

	/*
	 * package private
	 */
	static byte[] md5(byte[] data)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return digest.digest(data);
		} catch (NoSuchAlgorithmException e)
		{
			// If MD5 is unavailable an empty array is returned instead of throwing.
			return new byte[0];
		}
	}

	/*
	 * package private
	 */
	static byte[] md5OfFile(File file) throws IOException
	{
		FileInputStream fis = new FileInputStream(file);
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte buffer[] = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) >= 0)
			{
				digest.update(buffer, 0, len);
			}

			return digest.digest();
		} catch (NoSuchAlgorithmException e)
		{
			return new byte[0];
		} finally
		{
			try
			{
				fis.close();
			} catch (IOException e)
			{
				/* Ignore */
			}
		}
	}

	/*
	 * package private
	 */
	static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[0x1FC4];
		int len;
		// Copies until read reports end of stream, then flushes out but closes neither stream.
		while ((len = in.read(buf)) >= 0)
			out.write(buf, 0, len);
		out.flush();
	}

	static boolean filesEqual(File f1, File f2) throws IOException
	{
		// Two missing files count as equal and one missing as unequal; directories throw, and a
		// size mismatch or the same canonical file settles the answer before any bytes are read.
		if (f1.exists() != f2.exists())
			return false;

		if (!f1.exists())
			return true;

		if (f1.isDirectory() || f2.isDirectory())
			throw new IOException("Can't compare directories, only files");

		if (f1.length() != f2.length())
			return false;

		if (f1.getCanonicalFile().equals(f2.getCanonicalFile()))
			return true;

		InputStream in1 = null;
		InputStream in2 = null;
		try
		{
			in1 = new FileInputStream(f1);
			in2 = new FileInputStream(f2);
			return streamsEqual(in1, in2);
		} finally
		{
			if (in1 != null)
			{
				try
				{
					in1.close();
				} catch (IOException ioe)
				{
					/* ignore */
				}
			}

			if (in2 != null)
			{
				try
				{
					in2.close();
				} catch (IOException ioe)
				{
					/* ignore */
				}
			}
		}
	}

	private static boolean streamsEqual(InputStream in1, InputStream in2) throws IOException
	{
		in1 = new BufferedInputStream(in1);
		in2 = new BufferedInputStream(in2);

		int ch = in1.read();
		while (-1 != ch)
		{
			int ch2 = in2.read();
			// Compares byte by byte until the first stream ends, then requires the second to end
			// too, so a longer second stream yields false.
			if (ch != ch2)
				return false;
			ch = in1.read();
		}

		int ch2 = in2.read();
		return ch2 == -1;
	}
}
