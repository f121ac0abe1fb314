/*
 * Recursive-descent parser that turns expression text into an Expression tree. Precedence runs
 * from ?: (lowest) through or, and, the left-associative comparisons ge, gt, le, lt, == and !=,
 * and unary ! to primaries. Primaries are parentheses, @global:name, %name, $name, keyword
 * literals and bare identifiers. A hand-written lexer walks the input by index, treating '\0' as
 * end of input, and returns int tokens. A one-token push-back slot gives accept its lookahead, and
 * parse resets all state.
 */
package expr;

import app.config.ui.ConditionalValue;

import com.jalrerio.sys.Win32ShellUtils;

import knx.project.AndCondition;

import java.util.HashMap;
import java.util.Map;

public final class ExpressionParser
{
	// Token codes: values below 256 are single characters, higher ones are end of input, identifiers, keywords and operators
	private static final Map KEYWORDS;
	private static final Map KEYWORD_LITERALS;
	/**
	 * Index of the next character; it may run past length because nextChar advances even at end of
	 * input.
	 */
	private int pos;
	private int length;
	private String input;
	/**
	 * -1 marks the push-back slot as empty.
	 */
	private int pushedBack;
	private String lastIdentifier;

	public ExpressionParser()
	{
		this.pushedBack = -1;
	}

	public final Expression parse(final String expression)
	{
		if (expression == null)
		{
			return null;
		}
		this.pos = 0;
		this.input = expression;
		this.length = expression.length();
		this.pushedBack = -1;
		this.lastIdentifier = null;
		// Empty or whitespace-only input returns null instead of raising an error.
		if (this.accept(256))
		{
			return null;
		}
		final Expression expr = this.parseConditional();
		// Leftover tokens are rejected; e.g. "a b" fails with "Expected <eoi> instead of <id>".
		this.expect(256);
		return expr;
	}

	private Expression parseConditional()
	{
		Expression expr = this.parseOr();
		// Codes 63 and 58 are '?' and ':'. Both branches recurse, so "a ? b : c ? d : e" nests as
		// a ? b : (c ? d : e).
		if (this.accept(63))
		{
			final Expression thenExpr = this.parseConditional();
			this.expect(58);
			final Expression elseExpr = this.parseConditional();
			expr = new ConditionalValue(expr, thenExpr, elseExpr);
		}
		return expr;
	}

	private Expression parseOr()
	{
		Expression expr = this.parseAnd();
		// Code 259 is "or". Looping builds left-nested trees, e.g. "a or b or c" becomes ((a or b)
		// or c).
		while (this.accept(259))
		{
			final Expression right = this.parseAnd();
			expr = new OrExpression(expr, right);
		}
		return expr;
	}

	private Expression parseAnd()
	{
		Expression expr = this.parseComparison();
		// Code 258 is "and", which binds tighter than or: "a or b and c" becomes a or (b and c).
		while (this.accept(258))
		{
			final Expression right = this.parseComparison();
			expr = new AndCondition(expr, right);
		}
		return expr;
	}

	private Expression parseComparison()
	{
		Expression expr = this.parseUnary();
		boolean done = false;
		while (!done)
		{
			final int t;
			// Looping makes comparisons left-associative: "a lt b lt c" becomes ((a lt b) lt c).
			// For 260 (==) and 261 (!=), the constructor flag is true and false respectively.
			switch (t = this.nextToken())
			{
				case 270:
				case 271:
				case 272:
				case 273:
				{
					expr = new Comparison(expr, this.parseUnary(), toCompareOp(t));
					continue;
				}
				case 260:
				{
					expr = new Win32ShellUtils(expr, this.parseUnary(), true);
					continue;
				}
				case 261:
				{
					expr = new Win32ShellUtils(expr, this.parseUnary(), false);
					continue;
				}
				default:
				{
					// Any other token is returned to the push-back slot for the enclosing rule.
					this.pushBack(t);
					done = true;
					continue;
				}
			}
		}
		return expr;
	}

	private Expression parseUnary()
	{
		// Code 33 is '!'; repeated '!' nests NotExpressions.
		if (this.accept(33))
		{
			return new NotExpression(this.parseUnary());
		}
		return this.parsePrimary();
	}

	private Expression parsePrimary()
	{
		final int t;
		switch (t = this.nextToken())
		{
			// Codes 40, 64, 37 and 36 are '(', '@', '%' and '$'. The sigil must be followed
			// directly by an identifier token.
			case 40:
			{
				final Expression expr = this.parseConditional();
				this.expect(41);
				return expr;
			}
			case 64:
			{
				return this.parseGlobal();
			}
			case 37:
			{
				this.expect(257);
				// lastIdentifier was set by readIdentifier while expect consumed the identifier.
				return new ExternalVariable(this.lastIdentifier);
			}
			case 36:
			{
				this.expect(257);
				return new Variable(this.lastIdentifier);
			}
			default:
			{
				final Expression expr;
				// null, true and false resolve to the shared Literal constants; the int token is
				// autoboxed to match the Integer keys.
				if ((expr = (Expression) ExpressionParser.KEYWORD_LITERALS.get(t)) != null)
				{
					return expr;
				}
				// A bare identifier becomes a literal holding its text; any other token is an error.
				if (t != 257)
				{
					throw this.syntaxError("Syntax error: invalid token " + tokenName(t));
				}
				// Numbers lex as identifiers, so "$a ge 5" yields Comparison(Variable a, Literal
				// "5", GE), and the string is parsed to a number only during comparison.
				return new Literal(this.lastIdentifier);
			}
		}
	}

	private Expression parseGlobal()
	{
		final int t;
		switch (t = this.nextToken())
		{
			// Accepts only the form "@global:name"; anything else after '@' is a syntax error.
			case 266:
			{
				this.expect(58);
				this.expect(257);
				return new GlobalVariable(this.lastIdentifier);
			}
			default:
			{
				throw this.syntaxError("Syntax error: invalid token " + tokenName(t));
			}
		}
	}

	private int nextToken()
	{
		// A pushed-back token is returned before any further characters are read.
		if (this.pushedBack != -1)
		{
			final int token = this.pushedBack;
			this.pushedBack = -1;
			return token;
		}
		final char c;
		switch (c = this.skipWhitespace())
		{
			case '\0':
			{
				return 256;
			}
			case '=':
			{
				// "==" yields 260, while a lone "=" comes back as the character '='; "!=" and '!'
				// work the same way.
				return this.matchOperator(c, '=', 260);
			}
			case '!':
			{
				return this.matchOperator(c, '=', 261);
			}
			default:
			{
				if (isIdentifierChar(c))
				{
					return this.readIdentifier(c);
				}
				// Any other character is returned as its own code, e.g. '(' as 40.
				return c;
			}
		}
	}

	private int matchOperator(final char firstChar, final char secondChar, final int tokenType)
	{
		if (this.nextChar() == secondChar)
		{
			return tokenType;
		}
		// The peeked character is unread so that the next token starts with it.
		this.unreadChar();
		return firstChar;
	}

	private int readIdentifier(final char firstChar)
	{
		final StringBuilder sb;
		(sb = new StringBuilder()).append(firstChar);
		char c;
		for (c = this.nextChar(); isIdentifierChar(c); c = this.nextChar())
		{
			sb.append(c);
		}
		// The loop always reads one character beyond the identifier (possibly past end of input),
		// so stepping back keeps pos correct.
		this.unreadChar();
		final Integer type;
		// Keywords match case-sensitively, so "AND" is a plain identifier; lastIdentifier is set
		// for keywords too.
		if ((type = (Integer) ExpressionParser.KEYWORDS.get(this.lastIdentifier = sb.toString())) != null)
		{
			return type;
		}
		return 257;
	}

	private static boolean isIdentifierChar(final char c)
	{
		// '-' is accepted anywhere, so "a-b" or "-5" is a single identifier; '\0' is excluded so
		// the scan stops at end of input.
		return (c != '\0' && (Character.isLetterOrDigit(c) || c == '.' || c == '_')) || c == '-';
	}

	private void expect(final int token)
	{
		final int t;
		if ((t = this.nextToken()) != token)
		{
			throw this.syntaxError("Expected " + tokenName(token) + " instead of " + tokenName(t));
		}
	}

	private static String tokenName(final int token)
	{
		switch (token)
		{
			case 256:
			{
				return "<eoi>";
			}
			case 260:
			{
				return "==";
			}
			case 261:
			{
				return "!=";
			}
			case 257:
			{
				return "<id>";
			}
			case 258:
			{
				return "and";
			}
			case 259:
			{
				return "or";
			}
			case 262:
			{
				return "null";
			}
			case 263:
			{
				return "true";
			}
			case 264:
			{
				return "false";
			}
			case 270:
			{
				return "ge";
			}
			case 271:
			{
				return "gt";
			}
			case 272:
			{
				return "le";
			}
			case 273:
			{
				return "lt";
			}
			case 266:
			{
				return "global";
			}
			default:
			{
				// Other codes print as their character, e.g. 63 as "?".
				return String.valueOf((char) token);
			}
		}
	}

	private static CompareOp toCompareOp(final int token)
	{
		switch (token)
		{
			case 270:
			{
				return CompareOp.GE;
			}
			case 271:
			{
				return CompareOp.GT;
			}
			case 272:
			{
				return CompareOp.LE;
			}
			case 273:
			{
				return CompareOp.LT;
			}
			default:
			{
				// parseComparison calls this only with 270–273, so the null branch is not reached
				// from there.
				return null;
			}
		}
	}

	private boolean accept(final int token)
	{
		final int t;
		if ((t = this.nextToken()) != token)
		{
			// The slot holds one token, and pushBack throws if it is already full, so a pushed
			// token must be consumed before another is pushed.
			this.pushBack(t);
			return false;
		}
		return true;
	}

	private void pushBack(final int token)
	{
		if (this.pushedBack != -1)
		{
			throw new IllegalStateException("There is already a reserved token");
		}
		this.pushedBack = token;
	}

	private char skipWhitespace()
	{
		char c;
		// A literal '\0' in the input ends scanning just as the real end of input does.
		while ((c = this.nextChar()) != '\0' && Character.isWhitespace(c))
		{
		}
		return c;
	}

	private char nextChar()
	{
		// Reading past the end still advances pos, so that unreadChar undoes the read
		// symmetrically.
		final char c = (this.pos < this.length) ? this.input.charAt(this.pos) : '\0';
		++this.pos;
		return c;
	}

	private void unreadChar()
	{
		if (--this.pos < 0)
		{
			throw new IllegalStateException("No input read");
		}
	}

	private IllegalArgumentException syntaxError(final String message)
	{
		// The reported position is pos after the offending token, so it points just past the
		// error.
		return new IllegalArgumentException("(" + this.pos + ") " + message);
	}

	/**
	 * KEYWORDS maps words to token codes; KEYWORD_LITERALS maps the null, true and false codes to
	 * shared nodes.
	 */
	static
	{
		(KEYWORDS = new HashMap()).put("and", 258);
		ExpressionParser.KEYWORDS.put("or", 259);
		ExpressionParser.KEYWORDS.put("null", 262);
		ExpressionParser.KEYWORDS.put("true", 263);
		ExpressionParser.KEYWORDS.put("false", 264);
		ExpressionParser.KEYWORDS.put("global", 266);
		ExpressionParser.KEYWORDS.put("ge", 270);
		ExpressionParser.KEYWORDS.put("gt", 271);
		ExpressionParser.KEYWORDS.put("le", 272);
		ExpressionParser.KEYWORDS.put("lt", 273);
		(KEYWORD_LITERALS = new HashMap()).put(262, Literal.NULL);
		ExpressionParser.KEYWORD_LITERALS.put(263, Literal.TRUE);
		ExpressionParser.KEYWORD_LITERALS.put(264, Literal.FALSE);
	}
}
