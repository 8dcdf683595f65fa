package com.calsalin.weather.base;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * This is a class that contains utility methods that operate on string
 * representation of simple math expressions.
 */
public final class ExpressionUtils {

	/**
	 * A higher number binds tighter. '(' ranks highest and ')' shares the level of + and -. The
	 * map is raw, so lookups return Object.
	 */
	public static final Map OPERATOR_PRIORITY;
	static {
		OPERATOR_PRIORITY = new HashMap<Character, Integer>();
		OPERATOR_PRIORITY.put('=', 0);
		OPERATOR_PRIORITY.put('-', 1);
		OPERATOR_PRIORITY.put('+', 1);
		OPERATOR_PRIORITY.put('*', 2);
		OPERATOR_PRIORITY.put('/', 2);
		OPERATOR_PRIORITY.put('(', 3);
		OPERATOR_PRIORITY.put(')', 1);
	}

	/**
	 * Adds given operands.
	 *
	 * @param leftOperand left operand.
	 * @param rightOperand right operand.
	 * @return result of addition.
	 */
	public static double add(final double leftOperand,
			final double rightOperand) {
		return leftOperand + rightOperand;
	}

	/**
	 * Subtracts given operands.
	 *
	 * @param leftOperand left operand.
	 * @param rightOperand right operand.
	 * @return result of subctraction.
	 */
	public static double subtract(final double leftOperand,
								  final double rightOperand) {
		return leftOperand - rightOperand;
	}

	/**
	 * Multiplies given operands.
	 *
	 * @param leftOperand left operand.
	 * @param rightOperand right operand.
	 * @return result of multiplication.
	 */
	public static double multiply(final double leftOperand,
			final double rightOperand) {
		return leftOperand * rightOperand;
	}

	/**
	 * Divides given operands.
	 *
	 * @param leftOperand left operand.
	 * @param rightOperand right operand.
	 * @return result of division.
	 */
	public static double divide(final double leftOperand,
			final double rightOperand) {
		return leftOperand / rightOperand;
	}

	/**
	 * Checks whether a passed string is valid expression. Validity did not means that it could be calculated. Valid expression have the following properties:
	 *<ul>
	 *<li>Only decimal digits, operators (+, -, /, *), parentheses and decimal points are allowed</li>
	 *<li>Operators always have operands</li>
	 *<li>String '=' at the end is necessary</li>
	 *</ul>
	 *
	 *@param toCheck string to check for validity.
	 *@return true of string is valid expression. And false if not.
	 */
	public static boolean isValidExpression(String toCheck) {

		// A null throws NullPointerException and an empty string throws
		// StringIndexOutOfBoundsException here, so callers must pass at least one character.
		if ('=' != toCheck.charAt(toCheck.length() - 1))
			return false;
		if (!isDigit(toCheck.charAt(0)) && !(toCheck.charAt(0) == '('))
			return false;

		// Only interior characters are checked: the first was checked above and the last must be
		// '='. This also keeps charPos+1 in the decimal point test always in range.
		for (int charPos=1; charPos<toCheck.length()-1; charPos++) {

			Character currentChar = toCheck.charAt(charPos);

			if (!('0' <= currentChar && currentChar <= '9') && !(currentChar == '-') && !(currentChar == '+')
					&& !(currentChar == '*') && !(currentChar == '/') && !(currentChar == '(') && !(currentChar == ')')
					&& !(currentChar == '.'))
				return false;

			if (!isDigit(currentChar)) {

				if (currentChar == '-' || currentChar == '+' || currentChar == '*' || currentChar == '/') {

					// A minus with no left operand is accepted only right after '(', e.g. "(-1)=".
					// normalizeExpression then rewrites it as "(0-1)".
					if (currentChar == '-' && toCheck.charAt(charPos-1) == '(') {
						continue;
					}

					if (!isDigit(toCheck.charAt(charPos-1)) && !(toCheck.charAt(charPos-1) == ')'))
						return false;
				}

				if ((currentChar == '.') && (!isDigit(toCheck.charAt(charPos-1)) || !isDigit(toCheck.charAt(charPos+1))))
					return false;
			}

		}

		// Only parenthesis order matters here. A ')' without an earlier open one fails at once,
		// and any left open fail at the end.
		LinkedList<Character> stack = new LinkedList<>();
		for(Character c: toCheck.toCharArray()){
			if(c == '('){
				stack.add(c);
			}else if(c == ')'){
				if(stack.isEmpty())
					return false;
				else
					stack.removeLast();
			}
		}
		return stack.isEmpty();
	}

	private static boolean isDigit(Character ch) {
		if (ch >= '0' && ch <= '9') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adding asterixis to expression to make it mathematically right. Inserts '*' sign between number and following parenthhesis expression, for example: '2(53+1)' -> '2*(53+1)' or '(1-2)(1-4)' -> '(1-2)*(1-4)'. A '-' directly after '(' becomes '0-', for example: '(-1)' -> '(0-1)'.
	 *
	 * @param expression string to normilize. It should be valid.
	 * @return normalized expression.
	 */
	public static String normalizeExpression(String expression) {
		StringBuilder newExpression = new StringBuilder();
		// Relies on valid input. A valid expression never starts with '-', so charPos - 1 is never
		// -1 in the second branch.
		for (int charPos=0; charPos<expression.length(); charPos++) {
			Character currentChar = expression.charAt(charPos);
			if (charPos != 0 && currentChar == '(' && (isDigit(expression.charAt(charPos-1)) || expression.charAt(charPos-1) == ')')) {
				newExpression.append("*(");
			} else if(currentChar =='-'&& expression.charAt(charPos - 1) == '('){
				newExpression.append("0-");
			} else {
				newExpression.append(currentChar);
			}
		}
		return newExpression.toString();
	}
}
