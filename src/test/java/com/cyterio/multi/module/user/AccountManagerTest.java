package com.cyterio.multi.module.user;

import com.cyterio.multi.database.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Extends Screens so every test starts with no saved accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest extends Screens {

    @Test
    public void savedAccountsAreOnePerNameInAnyCaseNewestFirst() {
        AccountManager.saveAccount(new UserInfo("Anna001", "first1"));
        AccountManager.saveAccount(new UserInfo("Bert001", "second"));
        // The same name in another case replaces the earlier row, with its new spelling and
        // password, and moves that row to the front.
        AccountManager.saveAccount(new UserInfo("ANNA001", "third3"));
        List<UserInfo> accounts = AccountManager.getAccounts();
        assertEquals(2, accounts.size());
        assertEquals("ANNA001", accounts.get(0).username);
        assertEquals("third3", accounts.get(0).password);
        assertEquals("Bert001", accounts.get(1).username);
        // The login popup removes a deleted row from this very list.
        accounts.remove(0);
    }

    @Test
    public void aResetPasswordIsForgottenAndADeletedAccountIsGone() {
        AccountManager.saveAccount(new UserInfo("Anna001", "first1"));
        AccountManager.saveAccount(new UserInfo("Bert001", "second"));
        // Reset and delete match names in any case too; a reset keeps the row but empties its
        // password.
        AccountManager.onPasswordReset("anna001");
        AccountManager.deleteAccount("BERT001");
        List<UserInfo> accounts = AccountManager.getAccounts();
        assertEquals(1, accounts.size());
        assertEquals("Anna001", accounts.get(0).username);
        assertEquals("", accounts.get(0).password);
    }
}
