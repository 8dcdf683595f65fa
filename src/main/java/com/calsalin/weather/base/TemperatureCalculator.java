/*
 * Evaluates an expression with two stacks, using LinkedList push and pop at the head. A number is
 * parsed whole and pushed onto the operands. A '(' is pushed onto the operators. Any other
 * character first applies stacked operators of at least its priority, down to the nearest '('.
 * Priorities come from ExpressionUtils.OPERATOR_PRIORITY. After the scan, the top operand is the
 * result.
 */
package com.calsalin.weather.base;

import java.util.LinkedList;

/**
 * Evaluates expressions such as "(25.0)-(20.0)=" with ExpressionUtils' rules and operator
 * priorities.
 */
public final class TemperatureCalculator {

	/**
	 * @throws IllegalArgumentException when the expression is not valid
	 */
	public Double calculate(String expression) {
		// The null and empty checks come first, so isValidExpression only ever sees a non-empty
		// string.
		if (expression == null || expression.isEmpty() || !ExpressionUtils.isValidExpression(expression)) {
			throw new IllegalArgumentException("Invalid expression: " + expression);
		}
		String normalized = ExpressionUtils.normalizeExpression(expression);
		LinkedList<Double> operands = new LinkedList<>();
		LinkedList<Character> operators = new LinkedList<>();
		for (int pos = 0; pos < normalized.length(); pos++) {
			char c = normalized.charAt(pos);
			// A number must start with a digit and takes in every following digit and dot, so
			// "25.0" is read as one operand.
			if (Character.isDigit(c)) {
				int end = pos;
				while (end < normalized.length()
						&& (Character.isDigit(normalized.charAt(end)) || normalized.charAt(end) == '.')) {
					end++;
				}
				operands.push(Double.parseDouble(normalized.substring(pos, end)));
				// end points past the number, and the for loop's pos++ then lands on its first
				// character.
				pos = end - 1;
			} else if (c == '(') {
				operators.push(c);
			} else {
				// ')' and '=' close what is open: every operator of at least their priority runs.
				int priority = (Integer) ExpressionUtils.OPERATOR_PRIORITY.get(c);
				// Stopping at '(' keeps the operators outside a bracket from running while the
				// bracket is being closed.
				while (!operators.isEmpty() && operators.peek() != '('
						&& (Integer) ExpressionUtils.OPERATOR_PRIORITY.get(operators.peek()) >= priority) {
					apply(operands, operators.pop());
				}
				if (c == ')') {
					// Discards the matching '('. In "(25.0)-(20.0)=", each ')' finds its own '('
					// on top, because the number in between went to the operand stack.
					operators.pop();
				} else if (c != '=') {
					// '=' is never pushed; after it runs the pending operators, its work is done.
					operators.push(c);
				}
			}
		}
		return operands.pop();
	}

	private static void apply(LinkedList<Double> operands, char operator) {
		// The right operand was pushed last, so it is popped first. After 25.0 and 20.0 are
		// pushed, '-' computes 25.0 - 20.0 = 5.0.
		double right = operands.pop();
		double left = operands.pop();
		switch (operator) {
			case '+':
				operands.push(ExpressionUtils.add(left, right));
				break;
			case '-':
				operands.push(ExpressionUtils.subtract(left, right));
				break;
			case '*':
				operands.push(ExpressionUtils.multiply(left, right));
				break;
			// The default branch divides, so '/' and any other operator character reaching apply
			// both lead to divide.
			default:
				operands.push(ExpressionUtils.divide(left, right));
				break;
		}
	}
}
