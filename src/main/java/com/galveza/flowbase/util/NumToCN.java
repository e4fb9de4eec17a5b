/*
 * Writes a decimal amount in Chinese capital form. getCnStr rounds it to two decimals, takes the
 * sign off, and splits it into yuan, jiao and fen. The whole-yuan part goes to integerPart, which
 * walks it in four-digit groups from the low end. Each group is written by sectionText and gets
 * its group unit, with 零 inserted where a gap needs it.
 */
package com.galveza.flowbase.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in Chinese capital numerals (大写金额), as number fields with "number_upper"
 * show it: "1234.5" gives "壹仟贰佰叁拾肆元伍角".
 */
public class NumToCN {

    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    /**
     * The capital form of the number in text; throws NumberFormatException when text is not a
     * number. Amounts are rounded to fen (two decimals).
     */
    public static String getCnStr(String text) {
        BigDecimal amount = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        StringBuilder sb = new StringBuilder();
        if (amount.signum() < 0) {
            sb.append("负");
            amount = amount.negate();
        }
        long yuan = amount.longValue();
        // The fraction moved two places right, e.g. 1234.56 gives 56 cents: jiao 5 and fen 6.
        int cents = amount.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
        int jiao = cents / 10;
        int fen = cents % 10;

        if (yuan == 0 && cents == 0) {
            return sb.append("零元整").toString();
        }
        if (yuan > 0) {
            sb.append(integerPart(yuan)).append("元");
        }
        if (cents == 0) {
            sb.append("整");
        } else {
            if (jiao > 0) {
                sb.append(DIGITS[jiao]).append("角");
            } else if (yuan > 0) {
                sb.append("零");
            }
            if (fen > 0) {
                sb.append(DIGITS[fen]).append("分");
            }
        }
        return sb.toString();
    }

    private static String integerPart(long number) {
        StringBuilder result = new StringBuilder();
        int section = 0;
        boolean needZero = false;
        while (number > 0) {
            int part = (int) (number % 10000);
            if (part != 0) {
                String text = sectionText(part) + SECTIONS[section];
                if (needZero) {
                    text = text + "零";
                }
                result.insert(0, text);
                // A group under 1000 has a gap at its top, so the next higher group is followed by
                // 零: 10001 gives 壹万零壹.
                needZero = part < 1000;
            } else if (result.length() > 0) {
                // An all-zero group between nonzero groups also calls for 零: 100000001 gives 壹亿零壹.
                needZero = true;
            }
            number /= 10000;
            section++;
        }
        String s = result.toString();
        if (s.startsWith("零")) {
            s = s.substring(1);
        }
        return s.replace("零零", "零");
    }

    private static String sectionText(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int d = (int) (part / Math.pow(10, i)) % 10;
            if (d == 0) {
                // 零 waits for the next nonzero digit and only follows an earlier digit, so
                // trailing zeros add nothing: 1020 gives 壹仟零贰拾.
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append("零");
                    zero = false;
                }
                sb.append(DIGITS[d]).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
