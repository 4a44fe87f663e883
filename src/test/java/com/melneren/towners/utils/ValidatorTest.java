/*
 * Checks that Validator's email, password and VIN checks each return the text of one string
 * resource, the success text when the input passes. Expected texts are read from the app's own
 * resources, so a change of wording does not break the tests.
 */
package com.melneren.towners.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melneren.towners.R;

import com.melneren.towners.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ValidatorTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String text(int id) {
        return context.getString(id);
    }

    @Test
    public void email_rules() {
        assertEquals(text(R.string.success), Validator.validateEmail(context, "ann.lee@example.com"));
        assertEquals(text(R.string.email_length), Validator.validateEmail(context, "a@b.c"));
        assertEquals(text(R.string.email_invalid_format), Validator.validateEmail(context, "ann.lee.example.com"));
    }

    @Test
    public void password_needs_length_and_three_kinds_of_character() {
        assertEquals(text(R.string.success), Validator.validatePassword(context, "Abcdefg1"));
        assertEquals(text(R.string.password_empty), Validator.validatePassword(context, ""));
        assertEquals(text(R.string.password_tooshort), Validator.validatePassword(context, "Abc1"));
        // Seventeen characters, one past the longest accepted.
        assertEquals(text(R.string.password_toolong), Validator.validatePassword(context, "Abcdefgh12345678X"));
        // Long enough and with a digit, but lacking an uppercase letter, so it fails on kinds of
        // character.
        assertEquals(text(R.string.password_error), Validator.validatePassword(context, "abcdefg1"));
    }

    @Test
    public void vin_must_be_seventeen_plain_characters() {
        assertEquals(text(R.string.success), Validator.validateBarcode(context, "JTDKN3DU0A0123456"));
        // The same VIN with its last character dropped, so sixteen characters.
        assertEquals(text(R.string.barcode_length), Validator.validateBarcode(context, "JTDKN3DU0A012345"));
        // The length is right, but '#' is not allowed.
        assertEquals(text(R.string.barcode_invalid_characters), Validator.validateBarcode(context, "JTDKN3DU0A01234#6"));
    }
}
