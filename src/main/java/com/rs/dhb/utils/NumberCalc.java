/*
 * Applies one arithmetic operation to two doubles through BigDecimal and returns the result as a
 * double.
 */
package com.rs.dhb.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 用 BigDecimal 做四则运算，避免 double 误差。op 为 "add"、"subtract"、"multiply"、"divide"；
 * 除数为 0 时结果为 0
 */
public class NumberCalc {

    private static final int DIVIDE_SCALE = 10;

    public static double calculate(double a, double b, String op) {
        // valueOf goes through Double.toString, so 0.1 + 0.2 gives 0.3, not 0.30000000000000004.
        // NaN or infinite inputs throw NumberFormatException.
        BigDecimal x = BigDecimal.valueOf(a);
        BigDecimal y = BigDecimal.valueOf(b);
        switch (op) {
            case "add":
                return x.add(y).doubleValue();
            case "subtract":
                return x.subtract(y).doubleValue();
            case "multiply":
                return x.multiply(y).doubleValue();
            case "divide":
                // compareTo ignores scale, so 0.0 counts as zero here, where equals would not.
                if (y.compareTo(BigDecimal.ZERO) == 0) return 0;
                // Keeps ten decimals, rounding half up, so 1 / 3 gives 0.3333333333.
                return x.divide(y, DIVIDE_SCALE, RoundingMode.HALF_UP).doubleValue();
            default:
                throw new IllegalArgumentException("unknown op: " + op);
        }
    }
}
