package cc.xwg.show.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.isPhoneNumber("13800000000"));
        assertFalse(StringUtils.isPhoneNumber("1380000"));
        assertFalse(StringUtils.isPhoneNumber("23800000000"));
    }
}
