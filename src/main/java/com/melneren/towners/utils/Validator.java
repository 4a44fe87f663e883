/*
 * Checks user-entered text against fixed regular expressions and length limits for names,
 * credentials, contact details, addresses, searches and vehicle fields. Each validate method runs
 * its checks in a fixed order and returns the localized text of the first failing check's string
 * resource. When every check passes, it returns the text of R.string.success, so success is
 * recognised only by that string. The boolean helpers are shared by several validators, and all
 * patterns are compiled once as static fields.
 */
package com.melneren.towners.utils;

import android.content.Context;

import com.melneren.towners.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    private static final Pattern WHITESPACE = Pattern.compile("\\s");
    private static final Pattern PHONE_DIGITS = Pattern.compile("^[0-9]{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    private static final Pattern ALPHANUMERIC = Pattern.compile("^[a-zA-Z0-9]*$");
    private static final Pattern SPECIAL_CHARS = Pattern.compile("[-$&+,:;=?@#|'<>.^*()%!]");
    private static final Pattern ALPHANUMERIC_SPACE = Pattern.compile("[A-Za-z0-9\\s]*");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]*$");

    private static final Pattern HAS_LETTER = Pattern.compile(".*[a-zA-Z]+.*");
    private static final Pattern HAS_DIGIT = Pattern.compile(".*\\d.*");
    private static final Pattern ALPHANUMERIC_DASH = Pattern.compile("^[a-zA-Z0-9\\s\\-]*$");
    private static final Pattern SECURITY_ANSWER = Pattern.compile("^[a-zA-Z0-9\\s!\"#$%&'()*+,./;:=?_@>-]*$");
    /**
     * Matches five digits with an optional dash and four digits: "12345" and "12345-6789" pass,
     * "1234" fails.
     */
    private static final Pattern ZIP_CODE = Pattern.compile("^\\d{5}(?:-\\d{4})?$");
    //Text strings with #,&,\,/,;,:,~,?,! of at least 2 characters
    private static final Pattern ADDRESS_PATTERN = Pattern.compile("^[A-Za-z0-9- \\.#,'\"&\\\\/;:~\\?!\\^\\*]{2}[A-Za-z0-9- \\.#,'\"&\\\\/;:~\\?!\\^\\*]*$");
    //Words, a comma, optional spaces and a word of at least two letters (City, State)
    private static final Pattern CITY_STATE = Pattern.compile("[\\w\\s]+,\\s*[A-Za-z]{2,}");
    //Pattern for text strings with #,&,\,/,;,:,~,?,! of at least 3 characters
    private static final Pattern ADDRESS_MIN = Pattern.compile("^[A-Za-z0-9- \\.#,'\"&\\\\/;:~\\?!\\^\\*]{3,}$");

    /**
     * Accepts an optional parenthesised area code and single dash or space separators: "(555)
     * 123-4567" and "5551234567" both match.
     */
    private static final Pattern PHONE = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$");
    /**
     * Letter runs joined by a single space, apostrophe or hyphen: "Mary-Ann" matches, but two
     * spaces in a row or a trailing hyphen do not.
     */
    private static final Pattern NAME = Pattern.compile("[a-zA-Z]+([ '-][a-zA-Z]+)*");

    /**
     * One to six digits, so "1234567" fails.
     */
    private static final Pattern MILEAGE = Pattern.compile("\\d{1,6}");

    //AlphaNumeric Values along with empty space
    private static final Pattern ZIP_CITY_DEALER = Pattern.compile("[A-Za-z0-9\\s]*");

    // Matches a string of 8-20 characters that contains at least one letter and one number
    private static final Pattern PASSWORD_8_20 = Pattern.compile("((?=.*\\d)(?=.*[a-zA-Z]).{8,20})");

    private static final Pattern USERNAME = Pattern.compile("([\\w.\n\" \"-\\*@!+]+)");

    //Matches strings that contain at least one special character
    private static final Pattern PASSWORD_SPECIAL = Pattern.compile(".*[-$&+,:;=?@#|'<>.^*()%!_~`{}\\[\\]/]+.*");

    private static Pattern LOWERCASE = Pattern.compile(".*[a-z]+.*");
    private static Pattern UPPERCASE = Pattern.compile(".*[A-Z]+.*");

    private static String getMessage(Context context, int stringId) {
        return context.getString(stringId);
    }

    public static String validateCharName(Context context, String charName) {
        int id;
        if(!NAME.matcher(charName).matches()) {
            id = R.string.err_invalid_char_name;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static boolean hasWhitespace(String value) {
        if (value != null) {
            Matcher m = WHITESPACE.matcher(value);
            return m.find();
        } else {
            return false;
        }
    }

    /**
     * The length is taken after trimming, and null counts as 0. A negative bound turns that side
     * off, so min 1 with max -1 only requires non-blank text. For example, "  " gives length 0 and
     * fails min 1.
     */
    public static boolean isLengthInRange(String value, int min, int max) {
        int length = value == null ? 0 : value.trim().length();
        return !((min >= 0) && (length < min)) && !((max >= 0) && (length > max));
    }

    /**
     * The trimmed length is checked first, so a null value stops at the length message. Text that
     * passes has at least six characters, so charAt(0) is safe; leading spaces pass the digit
     * check and then fail the whitespace check.
     */
    public static String validateUsername(Context context, String value) {
        int id;
        if (!isLengthInRange(value, 6, 30)) {
            id = R.string.username_length;
        } else if (Character.isDigit(value.charAt(0))) {
            id = R.string.username_starts_with_digit;
        } else if (hasWhitespace(value)) {
            id = R.string.username_nospace;
        } else if (!USERNAME.matcher(value).matches()) {
            id = R.string.username_invalid_characters;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static boolean isNotEmpty(String value) {
        return isLengthInRange(value, 1, -1);
    }

    /**
     * The pattern is anchored with "*", so an empty string is reported as success; a null value
     * throws.
     */
    public static String validateNumber(Context context, String charName) {
        int id;
        if (!NUMERIC.matcher(charName).matches()) {
            id = R.string.invalid_number;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    /**
     * find() succeeds if any single character from the set appears anywhere in the text; null
     * gives false.
     */
    public static boolean hasSpecialChar(String value) {
        if (value != null) {
            Matcher m = SPECIAL_CHARS.matcher(value);
            return m.find();
        } else {
            return false;
        }
    }

    public static String validateEmail(Context context, String value) {
        int id;
        // Null and short values stop here, since null has length 0. The length is measured after
        // trimming, but the pattern runs on the untrimmed text, so surrounding spaces fail as an
        // invalid format.
        if (!isLengthInRange(value, 6, 100)) {
            id = R.string.email_length;
        } else if (value != null) {
            if (!EMAIL.matcher(value).matches()) {
                id = R.string.email_invalid_format;
            } else if (hasWhitespace(value)) {
                id = R.string.email_nospace;
            } else {
                id = R.string.success;
            }
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    /**
     * Counts how many of lowercase, uppercase, digit and special character appear, and needs at
     * least three. "abcdEF12" has three and passes; "abcd1234" has two and fails.
     */
    private static boolean isStrongPassword(String password) {
        int count = 0;
        if (LOWERCASE.matcher(password).matches())
            count++;
        if (UPPERCASE.matcher(password).matches())
            count++;
        if (HAS_DIGIT.matcher(password).matches())
            count++;
        if (PASSWORD_SPECIAL.matcher(password).matches())
            count++;
        return count >= 3;
    }

    /**
     * The length must be exactly 17 and is not trimmed; a null value throws.
     */
    public static String validateBarcode(Context context,String value){
        int id;
        if(value.length() !=17 ){
            id = R.string.barcode_length;
        } else if(hasSpecialChar(value)){
            id= R.string.barcode_invalid_characters;
        } else if(hasWhitespace(value)){
            id=R.string.barcode_nospace;
        }
        else{
            id = R.string.success;
        }
        return getMessage(context, id);
    }
    /**
     * Emptiness is checked before length, and the 8 to 16 limit uses the trimmed text, while the
     * strength check sees the text as given.
     */
    public static String validatePassword(Context context, String value) {
        int id;
        if (value == null || value.isEmpty()) {
            id = R.string.password_empty;
        } else if (value.trim().length() < 8) {
            id = R.string.password_tooshort;
        } else if (value.trim().length() > 16) {
            id = R.string.password_toolong;
        } else if (!isStrongPassword(value)) {
            id = R.string.password_error;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateSecurityAnswer(Context context, String value) {
        int id;
        // Trimmed length 4 to 15. After that, only letters, digits, whitespace and hyphens are
        // allowed, because ALPHANUMERIC_DASH is used here.
        if (!isLengthInRange(value, 4, 15)) {
            id = R.string.securityans_length;
        } else if (!ALPHANUMERIC_DASH.matcher(value).matches()) {
            id = R.string.security_invalid_characters;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateNickname(Context context, String value) {
        int id;
        // The lower bound of 0 means only text longer than 40 characters after trimming fails;
        // null and empty pass.
        if (!isLengthInRange(value, 0, 40)) {
            id = R.string.nickname_length;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateAddress(Context context, String value) {
        int id;
        // ADDRESS_MIN needs three or more characters from its set, so the value must be non-null;
        // "12" fails on length.
        if (value.length() < 3 || !ADDRESS_MIN.matcher(value).matches()) {
            id = R.string.err_address_invalid;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateCity(Context context, String value) {
        int id;
        // Needs at least two characters from the address set; letters alone, such as "LA", pass.
        if (value.length() < 2 || !ADDRESS_PATTERN.matcher(value).matches()) {
            id = R.string.err_city_invalid;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateCityState(Context context, String value) {
        int id;
        // matches() requires the whole text to fit "words, comma, two or more letters":
        // "Springfield, IL" passes, while "Springfield IL" fails for lacking the comma.
        if (value.length() < 2 || !CITY_STATE.matcher(value).matches()) {
            id = R.string.err_city_invalid;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateManualSearch(Context context, String value){
        int id;
        // An empty value gets its own message before the character check; a null value throws.
        if(value.length() == 0){
            id = R.string.manual_search_field_is_empty;
        } else if(!ALPHANUMERIC_SPACE.matcher(value).matches()){
            id = R.string.manuals_search_special_char;
        } else{
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateSearchField(Context context, String value) {
        int id;
        // Null and empty are treated alike and give the empty-field message rather than throwing.
        if (value != null && value.length() != 0) {
            if (!ZIP_CITY_DEALER.matcher(value).matches()) {
                id = R.string.err_zipcode_city_dealername_invalid;
            } else {
                id = R.string.success;
            }

        } else {
            id = R.string.search_field_is_empty;
        }
        return getMessage(context, id);
    }

    public static String validateZipcode(Context context, String value) {
        int id;
        if (!ZIP_CODE.matcher(value).matches()) {
            id = R.string.err_invalid_zipcode;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }


    public static String validatePhone(Context context, String value) {
        int id;
        // Empty input gets the required-field message instead of the format message; null throws.
        if (value.isEmpty()) {
            id = R.string.err_required_field;
        } else if (!PHONE.matcher(value).matches()) {
            id = R.string.err_invalid_phonenumber;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }

    public static String validateMileage(Context context, String value) {
        int id;
        // Empty input gets the required-field message before the one-to-six-digit check.
        if (value.isEmpty()) {
            id = R.string.err_required_field;
        } else if (!MILEAGE.matcher(value).matches()) {
            id = R.string.err_invalid_milege;
        } else {
            id = R.string.success;
        }
        return getMessage(context, id);
    }
}
