/*
 * Static helpers for string checks and cleanup, spreadsheet-style column names, form query
 * strings, relative time labels, stream reading, and Java serialization to bytes, Base64 and
 * files. The format objects and the GMT calendar are static, and every call shares them. The
 * serialization helpers come in pairs: objectToBytes with bytesToObject, objectToBase64 with
 * base64ToObject, and writeObjectFile with readObjectFile. Each reading helper returns null when
 * an exception occurs instead of passing it on.
 */
package com.zallalio.utils;

import android.content.Context;
import android.support.v4.util.Pair;

import com.zallalio.vbtm.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CommonUtils {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Its fields are read as the parts of an elapsed duration, not as a date: set to 90,000 ms in
     * GMT, SECOND is 30 and MINUTE is 1.
     */
    private static final Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    /**
     * Built lazily by formatRelativeTime from the Context and default locale of its first call,
     * then reused by all later calls.
     */
    private static SimpleDateFormat entryDateFormat = null;
    /**
     * Short date style for the device locale at class load time; a later locale change does not
     * reach this instance.
     */
    public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

    // Characters removed by stripReservedChars; sorted for binary search
    private static final int[] reservedChars = {34, 60, 62, 124,   0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 58, 42, 63, 92, 47};

    /**
     * The static block sets at least one integer digit, exactly two fraction digits and no
     * grouping, so 1234.5 gives "1234.50" and .5 gives "0.50".
     */
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat();

    static {
        twoDecimalFormat.setMinimumIntegerDigits(1);
        twoDecimalFormat.setMinimumFractionDigits(2);
        twoDecimalFormat.setMaximumFractionDigits(2);
        twoDecimalFormat.setGroupingUsed(false);

        // The array literal is not in order, and binarySearch in stripReservedChars only finds
        // values reliably in a sorted array.
        Arrays.sort(reservedChars);
    }

    public static int randomInt(int max) {
        return RandomHolder.getInstance().nextInt(max);
    }

    /**
     * Long.toHexString drops leading zeros, so the length ranges from 1 to 16 characters; a
     * negative long always gives 16 as two's complement.
     */
    public static String randomHexString() {
        return Long.toHexString(RandomHolder.getInstance().nextLong());
    }

    /**
     * True for null, empty or whitespace-only strings; any other string is compared with "" and so
     * gives false.
     */
    public static boolean isEmptyString(String string) {
        return isNullOrEqualsIgnoreCase(string, "");
    }

    /**
     * A null or blank string1 returns true whatever string2 is; otherwise the untrimmed string1 is
     * compared case-insensitively, so (" a", "a") gives false.
     */
    public static boolean isNullOrEqualsIgnoreCase(String string1, String string2) {
        return string1 == null || string1.trim().length() == 0 ? true : string1.equalsIgnoreCase(string2);
    }

    public static boolean isBlankOrZero(String string) {
        if (string == null || string.trim().length() == 0) {
            return true;
        } else {
            // Outer whitespace is ignored, so " 000 " gives true, while "0.0" or "01" gives false
            // because only zeros may remain.
            return matchesRegex(string.trim(), "^0+$");
        }
    }

    public static boolean equalsIgnoreCaseTrimmed(String string1, String string2) {
        // The reference check makes two nulls equal, and one null alone is unequal; otherwise both
        // sides are trimmed, so (" Ab", "aB ") gives true.
        if (string1 == string2) {
            return true;
        }
        if (string1 == null || string2 == null) {
            return false;
        }
        return string1.trim().equalsIgnoreCase(string2.trim());
    }

    /**
     * Each char is widened to int and dropped if its code is in reservedChars; null or blank input
     * yields "".
     */
    public static String stripReservedChars(String string) {
        StringBuilder strippedString = new StringBuilder();
        if (!isEmptyString(string)) {
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);

                if (Arrays.binarySearch(reservedChars, c) < 0) {
                    strippedString.append(c);
                }
            }
        }
        // Trimming runs after removal, so spaces left at either end once a character is dropped
        // are also removed.
        return strippedString.toString().trim();
    }

    /**
     * Converts a zero-based index to letters in bijective base 26: 0 gives "A", 25 gives "Z", 26
     * gives "AA" (26 % 26 = 0 gives "A", then 26 / 26 - 1 = 0 gives "A" again), 27 gives "AB", and
     * a negative index gives "".
     */
    public static String columnName(int column) {
        String columnName = "";
        for (; column >= 0; column = (column / 26) - 1) {
            int charValue = column % 26;
            columnName = Character.toString((char) (charValue + 'A')) + columnName;
        }
        return columnName;
    }

    /**
     * matches() requires the whole string to match, ignoring case; the pattern is compiled again
     * on every call, and a null string is tested as "".
     */
    public static boolean matchesRegex(String string, String regex) {
        if (string == null) {
            string = "";
        }
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(string).matches();
    }

    /**
     * Joins pairs as key=value separated by &, with each side URL-encoded as UTF-8 form data, so
     * ("a", "b c") then ("x", "&") gives "a=b+c&x=%26"; an empty list gives "".
     */
    public static String buildQueryString(List<Pair<String, String>> pairs) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Boolean firstParam = true;
        for (Pair<String, String> pair : pairs) {
            if (firstParam) {
                firstParam = false;
            } else {
                query.append("&");
            }
            query.append(URLEncoder.encode(pair.first, "UTF-8"));
            query.append("=");
            query.append(URLEncoder.encode(pair.second, "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Both positions are searched from the start of str, so close must occur after open or
     * substring throws. For example, ("a[b]c", "[", "]") gives start 2, end 3, result "b". An open
     * that is not found starts at 0.
     */
    public static String substringBetween(final String str, final String open, final String close) {
        final int strLen = str.length();
        final int start = open != null && str.indexOf(open) >= 0 ? str.indexOf(open) + open.length() : 0;
        final int end = close != null ? Math.min(strLen, str.indexOf(close)) : strLen;
        return str.substring(start, end);
    }

    /**
     * Elapsed times under 60 s, under 1 h and under 13 h are shown as seconds, minutes or hours
     * read from gmtCalendar. Older instants are labelled today or yesterday by calendar day in the
     * default time zone, or else get the full date and time. An instant of 0 or less gives "".
     */
    public static String formatRelativeTime(Context context, long instantInMillis) {
        if (entryDateFormat == null) {
            entryDateFormat = new SimpleDateFormat(
                    context.getString(R.string.date_pattern), Locale.getDefault()
            );
        }
        String humanTime;
        if (instantInMillis > 0) {
            Date date = new Date(instantInMillis);
            // relative difference calculations:
            long tmillis = System.currentTimeMillis() - instantInMillis;
            // Putting the elapsed millis on a GMT calendar turns the duration into clock fields:
            // 150,000 ms gives MINUTE 2 and the plural string, while 90,000 ms gives MINUTE 1 and
            // the singular string.
            gmtCalendar.setTimeInMillis(tmillis);
            double tseconds = (tmillis / 1000.0);
            if (tseconds < 60) {
                // Any value under 2 takes the singular string, so 0 and 1 seconds both read as one
                // second.
                if (gmtCalendar.get(Calendar.SECOND) < 2) {
                    humanTime = context.getString(R.string.second);
                } else {
                    humanTime = context.getString(R.string.seconds, gmtCalendar.get(Calendar.SECOND));
                }
            } else if (tseconds < 60.0 * 60) {
                if (gmtCalendar.get(Calendar.MINUTE) < 2) {
                    humanTime = context.getString(R.string.minute);
                } else {
                    humanTime = context.getString(R.string.minutes, gmtCalendar.get(Calendar.MINUTE));
                }
            } else if (tseconds < 13 * 60.0 * 60) {
                if (gmtCalendar.get(Calendar.HOUR_OF_DAY) < 2) {
                    humanTime = context.getString(R.string.hour);
                } else {
                    humanTime = context.getString(R.string.hours, gmtCalendar.get(Calendar.HOUR_OF_DAY));
                }
            } else {
                Calendar now = GregorianCalendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());
                Calendar past = GregorianCalendar.getInstance();
                past.setTimeInMillis(instantInMillis);
                if (now.get(Calendar.YEAR) == past.get(Calendar.YEAR)) {
                    // Within the same year, a DAY_OF_YEAR difference of 0 means today and 1 means
                    // yesterday; larger differences fall through to the generic format.
                    if (now.get(Calendar.DAY_OF_YEAR) - past.get(Calendar.DAY_OF_YEAR) == 0) {
                        return context.getString(
                                R.string.today_at,
                                SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(date)
                        );
                    } else if (now.get(Calendar.DAY_OF_YEAR) - past.get(Calendar.DAY_OF_YEAR) == 1) {
                        return context.getString(
                                R.string.yesterday_at,
                                SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(date)
                        );
                    }
                } else if (now.get(Calendar.YEAR) - past.get(Calendar.YEAR) == 1 &&
                        now.get(Calendar.DAY_OF_YEAR) == 1 &&
                        past.get(Calendar.DAY_OF_YEAR) == past.getActualMaximum(Calendar.DAY_OF_YEAR)) {
                    // Reached when now is January 1 and past is the last day of the previous year;
                    // getActualMaximum gives 366 in leap years, so 31 December still matches.
                    return context.getString(
                            R.string.yesterday_at,
                            SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(date)
                    );
                }
                // Used for any instant not labelled today or yesterday above, such as a same-year
                // instant two or more days back.
                humanTime = context.getString(
                        R.string.generic_date_time,
                        entryDateFormat.format(date),
                        SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(date)
                );
            }
        } else {
            humanTime = "";
        }
        return humanTime;
    }

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks until read returns -1; the reader is not
     * closed here, so closing the stream is left to the caller.
     */
    public static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();

        char[] b = new char[1024];
        int bytesRead = 0;
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        while ((bytesRead = reader.read(b, 0, b.length)) != -1) {
            sb.append(b, 0, bytesRead);
        }

        return sb.toString();
    }

    /**
     * Expects Base64 without line breaks, as objectToBase64 produces; any exception, such as
     * malformed Base64 or a failed read, leaves the result null.
     */
    public static Object base64ToObject(String base64Str) {
        Object obj = null;
        try {
            obj = bytesToObject(android.util.Base64.decode(base64Str, android.util.Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * Serializes through objectToBytes and encodes on a single line; on any exception the result
     * is null.
     */
    public static String objectToBase64(Object obj) {
        String base64Str = null;
        try {
            base64Str = android.util.Base64.encodeToString(objectToBytes(obj), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return base64Str;
    }

    /**
     * ObjectInputStream reads a stream header when constructed, so corrupt or truncated data fails
     * either there or in readObject, and both cases return null.
     */
    public static Object bytesToObject(byte[] data) {
        Object obj = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Exception e) {
        } finally {
            // Each close has its own try, so a stream left null by an earlier failure, or a
            // failing close, does not skip the other close.
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                bais.close();
            } catch (Exception e) {
            }
        }
        return obj;
    }

    /**
     * Returns null if writing fails, so no partly written object is taken for a whole one.
     */
    public static byte[] objectToBytes(Object obj) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                baos.close();
            } catch (Exception e) {
            }
        }
        // Read after the finally block has closed oos, which flushes its buffered data into baos,
        // so the array holds the complete serialized stream.
        return baos.toByteArray();
    }

    /**
     * A null or missing file returns null without opening anything; any read or deserialization
     * failure also returns null.
     */
    public static Object readObjectFile(File file) {
        Object obj = null;
        if (file != null && file.exists()) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                obj = ois.readObject();
            } catch (Exception e) {
            } finally {
                try {
                    ois.close();
                } catch (Exception e) {
                }
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return obj;
    }

    /**
     * Returns the same file. An existing file is truncated first, and a failed write deletes it.
     */
    public static File writeObjectFile(Object obj, File file) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            // Flushing inside the try means a write failure reaches the catch and deletes the
            // file, instead of arising in the close below, where it would be ignored.
            oos.flush();
        } catch (Exception e) {
            file.delete();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return file;
    }
}
