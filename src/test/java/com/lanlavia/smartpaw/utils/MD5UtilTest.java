/*
 * Checks that MD5Util.md5To16 returns the sixteen hex characters at positions 8 to 23 of the
 * 32-character MD5 digest, for a digit password and for empty input.
 */
package com.lanlavia.smartpaw.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password digest sent at sign-in is the middle 16 hex digits of the MD5. */
@RunWith(RobolectricTestRunner.class)
public class MD5UtilTest {

    @Test
    public void md5To16IsTheMiddleOfTheHexDigest() {
        // MD5("123456") = e10adc39 49ba59abbe56e057 f20f883e
        assertEquals("49ba59abbe56e057", MD5Util.md5To16("123456"));
        // MD5("") = d41d8cd9 8f00b204e9800998 ecf8427e
        assertEquals("8f00b204e9800998", MD5Util.md5To16(""));
    }
}
