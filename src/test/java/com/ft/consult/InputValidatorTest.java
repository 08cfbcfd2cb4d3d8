/*
 * Checks the phone and password rules of InputValidator on valid values, each boundary and null.
 */
package com.ft.consult;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ft.consult.upload.InputValidator;

import org.junit.Test;

/** The login, reset and change-password screens check phone and password with these rules (R.string.error_not_psd). */
public class InputValidatorTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(InputValidator.isPhone("13800000001"));
        assertFalse(InputValidator.isPhone("1380000000"));
        assertFalse(InputValidator.isPhone("138000000012"));
        assertFalse(InputValidator.isPhone("23800000001"));
        assertFalse(InputValidator.isPhone("1380000000a"));
        assertFalse(InputValidator.isPhone(null));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(InputValidator.isPassword("abc123"));
        assertTrue(InputValidator.isPassword("ABCDEFGHij123456"));
        assertFalse(InputValidator.isPassword("abc12"));
        assertFalse(InputValidator.isPassword("ABCDEFGHij1234567"));
        assertFalse(InputValidator.isPassword("abc_123"));
        assertFalse(InputValidator.isPassword("密码abcd12"));
        assertFalse(InputValidator.isPassword(null));
    }
}
