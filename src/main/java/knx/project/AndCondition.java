/*
 * Combines two expressions with a short-circuit logical AND, and also parses tab-separated
 * address-table text into DeviceEntry records. readAddressTable decodes the stream as UTF-8 or as
 * NativeCharset.charset and hands each line to parseLine, which returns null for any line it
 * cannot use so that line is skipped. and and andAll build AndCondition trees and let null
 * operands drop out, and evaluate turns each side's result into a boolean through
 * ActivationKey.toBoolean.
 */
package knx.project;

import encoding.NativeCharset;
import expr.ActivationKey;
import expr.EvalContext;
import expr.Expression;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AndCondition implements Expression {
    private Expression left;
    private Expression right;

    public static List readAddressTable(InputStream in, boolean utf8) throws IOException {
        Charset charset = utf8 ? StandardCharsets.UTF_8 : NativeCharset.charset;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
            DeviceEntry entry;
            // The first line is read and thrown away before the loop starts, so it never becomes
            // an entry; an empty stream gives an empty list.
            String line = reader.readLine();
            List entries = new ArrayList(30);

            while ((line = reader.readLine()) != null) {
                if ((entry = parseLine(line)) != null) {
                    entries.add(entry);
                }
            }

            return entries;
        }
    }

    /**
     * Accepts two line shapes, both needing at least two tab fields, where field 0 is the data
     * reference and field 1 the alias; a reference beginning with "int" and holding no dot is the
     * single-number form, and anything else must be the dotted form.
     */
    private static DeviceEntry parseLine(String line) {
        int partCount;
        int[] levels;
        String lastField;

        String[] parts;

        try {
            parts = line.split("\t");

            if (parts.length < 2) {
                return null;
            }

            String dataRef = parts[0];

            String alias = parts[1];

            if ((dataRef.startsWith("int")) && (dataRef.indexOf('.') == -1)) {
                String[] dataRefParts = dataRef.split("/");

                if (dataRefParts.length <= 0) {
                    return null;
                }

                // The number after the first '/' becomes the only level, so "int/5\tName" gives
                // names {"Name"}, levels {5} and flag true; with no '/' present, index 1 throws
                // and the outer catch turns the line into null.
                int number = Integer.parseInt(dataRefParts[1]);
                return new DeviceEntry(new String[]{alias}, new int[]{number}, dataRef, true);
            }


            // we split on [.] because split takes a regex
            parts = dataRef.split("[.]");
            partCount = parts.length;

            if ((partCount != 2) && (partCount != 3)) {
                return null;
            }

            // The slash-separated levels sit in the last dotted part, and the alias then takes its
            // slot in the names; "a.b.1/2/3\tAlias" gives names {"a","b","Alias"}, lastField
            // "1/2/3" and levels {1,2,3}.
            lastField = parts[partCount - 1];
            parts[partCount - 1] = alias;

            String[] levelParts = lastField.split("/");

            // The level count must equal the dotted part count, so "a.b.1/2\tX" (3 parts, 2
            // levels) is rejected.
            if (levelParts.length != partCount) {
                return null;
            }

            levels = new int[partCount];
            for (int p = 0; p < partCount; p++) {
                // "*" or an unparsable level stays -1
                levels[p] = -1;
                if (!"*".equals(levelParts[p])) {
                    try {
                        levels[p] = Integer.parseInt(levelParts[p]);
                    } catch (NumberFormatException e) {
                    }
                }
            }

            //setting values corresponding to this entry
            return new DeviceEntry(parts, levels, lastField, false);
        } catch (Exception e) {
            // Any other failure, such as a non-numeric int reference, makes the line count as
            // unparsable.
            return null;
        }
    }

    /**
     * When either side is null the other is returned as is, and two nulls give null, which lets
     * callers fold starting from null.
     */
    public static Expression and(Expression left, Expression right) {
        if ((left == null) || (right == null)) {
            return left != null ? left : right;
        }
        return new AndCondition(left, right);
    }

    /**
     * Folds from left to right, so {a,b,c} gives ((a&&b)&&c), a single element comes back
     * unwrapped and an empty list gives null; the unchecked cast throws ClassCastException for any
     * element that is not an Expression.
     */
    public static Expression andAll(ArrayList expressions) {
        Expression expression = null;

        for (Expression expression1 : (ArrayList<Expression>) expressions) {
            expression = and(expression, expression1);
        }

        return expression;
    }

    public AndCondition(Expression left, Expression right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object evaluate(EvalContext evalContext) {
        // The right side is only evaluated when the left side is true, and the result is always a
        // Boolean object.
        boolean leftResult = ActivationKey.toBoolean(this.left.evaluate(evalContext));

        if (leftResult) {
            return Boolean.valueOf(ActivationKey.toBoolean(this.right.evaluate(evalContext)));
        }

        return Boolean.valueOf(false);
    }

    @Override
    public String toString() {
        // Renders with no spaces, for example "(x&&y)"; nested conditions show every pair of
        // parentheses.
        return new StringBuilder("(").append(this.left).append("&&").append(this.right).append(")").toString();
    }
}
