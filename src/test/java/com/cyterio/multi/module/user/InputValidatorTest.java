package com.cyterio.multi.module.user;

import com.avos.avoscloud.AVException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The validators share these codes: 0 valid, 10 empty, 11 wrong characters or format, 12 wrong
 * length, 13 confirmation differs.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @Test
    public void usernamesAreFiveToTwentyLettersOrDigits() {
        assertEquals(10, InputValidator.validateUsername(""));
        assertEquals(11, InputValidator.validateUsername("ab_c1"));
        // The character check comes before the length check.
        assertEquals(11, InputValidator.validateUsername("ab!"));
        assertEquals(12, InputValidator.validateUsername("abcd"));
        // This is 21 characters, one over the limit of 20.
        assertEquals(12, InputValidator.validateUsername("abcdefghij0123456789x"));
        assertEquals(0, InputValidator.validateUsername("abc12"));
        // The first argument is the code and the second is the current length to show.
        assertEquals("长度为5-20位，当前长度：3", InputValidator.getUsernameMessage(12, 3));
        assertEquals("仅支持英文字母与数字", InputValidator.getUsernameMessage(11, 0));
    }

    @Test
    public void phonesAreElevenDigitsStartingWithOne() {
        assertEquals(10, InputValidator.validatePhone(""));
        // The length check comes before the format check.
        assertEquals(12, InputValidator.validatePhone("12345"));
        assertEquals(11, InputValidator.validatePhone("23800138000"));
        assertEquals(0, InputValidator.validatePhone("13800138000"));
        assertEquals("格式错误", InputValidator.getPhoneMessage(11));
    }

    @Test
    public void passwordsAreSixToTwentyAndTheConfirmationMustMatch() {
        assertEquals(10, InputValidator.validatePassword(""));
        // Both ends count: 6 and 20 characters pass, 5 and 21 fail.
        assertEquals(12, InputValidator.validatePassword("12345"));
        assertEquals(12, InputValidator.validatePassword("123456789012345678901"));
        assertEquals(0, InputValidator.validatePassword("123456"));
        assertEquals(0, InputValidator.validatePassword("12345678901234567890"));
        assertEquals("长度为6-20位，当前长度：4", InputValidator.getPasswordMessage(12, 4));
        // Emptiness is checked before the comparison, so two empty passwords still get 10.
        assertEquals(10, InputValidator.validatePasswordMatch("", ""));
        assertEquals(13, InputValidator.validatePasswordMatch("secret1", "secret2"));
        assertEquals(0, InputValidator.validatePasswordMatch("secret1", "secret1"));
        assertEquals("两次密码不一致", InputValidator.getPasswordMatchMessage(13));
        // An unknown code gets the generic text rather than an exception.
        assertEquals("未知错误", InputValidator.getPasswordMatchMessage(99));
    }

    @Test
    public void aCaptchaErrorShowsTheServersTextWhenItGivesOne() {
        assertEquals("图片验证码错误或已失效",
                InputValidator.getCaptchaErrorMessage(new AVException(800, "{\"error\":\"图片验证码错误或已失效\"}")));
        // The server's text is used only when the message is JSON with an error field. Plain text,
        // JSON without that field and an empty message all get the fixed text.
        assertEquals("图片校验码错误或失效", InputValidator.getCaptchaErrorMessage(new AVException(800, "bad")));
        assertEquals("图片校验码错误或失效", InputValidator.getCaptchaErrorMessage(new AVException(800, "{\"code\":800}")));
        assertEquals("图片校验码错误或失效", InputValidator.getCaptchaErrorMessage(new AVException(800, "")));
        // Sign-up code 2 means the name is taken; code 0 has no message of its own.
        assertEquals("用户名已存在", InputValidator.getSignUpMessage(2));
        assertEquals("未知错误", InputValidator.getSignUpMessage(0));
    }
}
