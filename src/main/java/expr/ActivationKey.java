/*
 * Derives a machine-bound key by hashing the board serial, the drive serial and an optional extra
 * string with a named digest, then encoding the digest with a ByteEncoder. matches checks a
 * candidate against a second hash taken over that key plus the extra. The class also holds static
 * value helpers for expressions; Comparison relies on compare for its numeric ordering.
 */
package expr;

import com.jalrerio.sys.SysPlatform;

import file.FileUtil;

import util.ByteEncoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ActivationKey
{
	private final String		algorithm;
	private final ByteEncoder	encoder;
	private final String		key, extra;

	public static boolean toBoolean(final Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		// Non-Boolean values go through toString, so only a case-insensitive "true" gives true;
		// "yes" or the number 1 give false.
		return (obj instanceof Boolean) ? (Boolean) obj : Boolean.valueOf(obj.toString());
	}

	/**
	 * zeroOnError picks 0.0 or NaN as the result for null, unparsable or non-numeric input; e.g.
	 * "abc" gives NaN when the flag is false.
	 */
	private static Number toNumber(final Object obj, final boolean zeroOnError)
	{
		try
		{
			if (obj instanceof Number)
			{
				return (Number) obj;
			}
			if (obj instanceof String)
			{
				return Double.valueOf((String) obj);
			}
			return zeroOnError ? 0.0 : Double.NaN;
		}
		catch (Exception ex)
		{
			return zeroOnError ? 0.0 : Double.NaN;
		}
	}

	public static boolean compare(final Object left, final Object right, final CompareOp op)
	{
		if (left == null || right == null)
		{
			return false;
		}
		// NaN makes every operator false, e.g. compare("abc", 1, LT) is false; null on either side
		// is also false.
		final double v1 = toNumber(left, false).doubleValue();
		final double v2 = toNumber(right, false).doubleValue();
		switch (op)
		{
			case GE:
			{
				return v1 >= v2;
			}
			case GT:
			{
				return v1 > v2;
			}
			case LE:
			{
				return v1 <= v2;
			}
			case LT:
			{
				return v1 < v2;
			}
			default:
			{
				return false;
			}
		}
	}

	public static boolean looseEquals(final Object o1, final Object o2)
	{
		if (o1 == null)
		{
			return o2 == null;
		}
		if (o2 == null)
		{
			return false;
		}
		if (o1 instanceof Number)
		{
			// Numbers take priority. 1 equals "1.0" because the string parses to 1.0, and 0 equals
			// "abc" because unparsable text becomes 0.0 here.
			return ((Number) o1).doubleValue() == toNumber(o2, true).doubleValue();
		}
		else if (o2 instanceof Number)
		{
			return ((Number) o2).doubleValue() == toNumber(o1, true).doubleValue();
		}
		else if (o1 instanceof Boolean)
		{
			// Boolean against anything else uses toBoolean, so TRUE equals "TRUE" but not 1.
			return (boolean) o1 == (boolean) toBoolean(o2);
		}
		else if (o2 instanceof Boolean)
		{
			return (boolean) o2 == (boolean) toBoolean(o1);
		}
		else if (o1 instanceof String)
		{
			// String comparison is case-sensitive against the other value's toString.
			return o1.equals(o2.toString());
		}
		else if (o2 instanceof String)
		{
			return o2.equals(o1.toString());
		}
		// Two values that are neither number, Boolean nor String are never equal here, even if
		// equals would say so.
		return false;
	}

	public ActivationKey(final String algorithm, final ByteEncoder encoder, final String extra)
	{
		final SysPlatform platform;
		final String boardSerial = (platform = SysPlatform.getInstance()).getBoardSerial();
		final String driveSerial = platform.getDriveSerial();
		// The constructor fails only when both serials are empty; a single empty serial still
		// contributes to the hash.
		if (boardSerial.isEmpty() && driveSerial.isEmpty())
		{
			throw new IllegalStateException("Cannot get system id");
		}
		try
		{
			this.algorithm = FileUtil.requireNonNull(algorithm);
			this.encoder = FileUtil.requireNonNull(encoder);
			this.extra = extra;
			final MessageDigest digest;
			(digest = MessageDigest.getInstance(algorithm)).update(boardSerial.getBytes(StandardCharsets.UTF_8));
			digest.update(driveSerial.getBytes(StandardCharsets.UTF_8));
			if (extra != null)
			{
				digest.update(extra.getBytes(StandardCharsets.UTF_8));
			}
			this.key = encoder.encode(digest.digest());
		}
		catch (Exception e)
		{
			// Any failure, such as an unknown algorithm or a null argument, surfaces as an
			// unchecked exception.
			throw new RuntimeException("Error getting system id: ", e);
		}
	}

	public String getKey()
	{
		return this.key;
	}

	public boolean matches(final String key)
	{
		// The candidate is compared with hash(key + extra), not with getKey itself, and letter
		// case is ignored.
		return this.computeKey().equalsIgnoreCase(key);
	}

	private String computeKey()
	{
		try
		{
			final MessageDigest digest;
			(digest = MessageDigest.getInstance(this.algorithm)).update(this.key.getBytes(StandardCharsets.UTF_8));
			if (this.extra != null)
			{
				digest.update(this.extra.getBytes(StandardCharsets.UTF_8));
			}
			return this.encoder.encode(digest.digest());
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Error checking activation key: ", ex);
		}
	}
}
