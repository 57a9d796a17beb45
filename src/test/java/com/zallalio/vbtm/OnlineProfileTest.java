/*
 * Tests the profile screen against the local web server. The first test registers a new user,
 * changes its password, and confirms the stored profile is accepted again from the lobby. The
 * second checks a taken user name, a wrong password and a forgotten password. It then makes the
 * server unreachable and retries from the error dialog. Results are checked three ways: the toast
 * text, the server's stored profile, and Preferences.getProfile().
 */
package com.zallalio.vbtm;

import static com.zallalio.vbtm.OnlineScreens.click;
import static com.zallalio.vbtm.OnlineScreens.logIn;
import static com.zallalio.vbtm.OnlineScreens.openProfile;
import static com.zallalio.vbtm.OnlineScreens.registered;
import static com.zallalio.vbtm.OnlineScreens.server;
import static com.zallalio.vbtm.OnlineScreens.toast;
import static com.zallalio.vbtm.OnlineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The profile screen behind the licence, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineProfileTest {

    @Test
    public void createsAProfileChangesItsPasswordAndVerifiesIt() throws Exception {
        Activity activity = OnlineScreens.startBehindLicence();
        // newUser returns an upper-case name. It is typed in lower case, yet the toast and the
        // server lookup use the upper-case form, so the app upper-cases the name before sending
        // it.
        String user = OnlineScreens.newUser("COACH");
        // The device's Google account supplies the address that is expected as the profile's only
        // email.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("coach@example.com", "com.google"));
        openProfile(activity);
        assertTrue(AppRunner.isShown(activity, R.id.btNotRegistered));
        assertTrue(AppRunner.isShown(activity, R.id.btForgotPassword));

        click(activity, R.id.btNotRegistered);
        type(activity, R.id.txtUsername, user.toLowerCase());
        type(activity, R.id.txtPassword, "kickoff1");
        type(activity, R.id.txtPasswordConfirm, "kickoff1");
        click(activity, R.id.btSave);
        assertTrue(registered(activity));
        assertEquals("The profile " + user + " was created.", toast());
        assertEquals("kickoff1", server().getService().getProfile(user).getPassword());
        assertEquals(List.of("coach@example.com"), server().getService().getProfile(user).getEmails());
        assertEquals(user, Preferences.getProfile().getUsername());

        // change password: the form comes filled with the stored credentials
        click(activity, R.id.btRegistered);
        // The change-password form starts filled with the stored user name, so only the new
        // password and its confirmation are typed.
        assertEquals(user, ((EditText) activity.findViewById(R.id.txtUsername)).getText().toString());
        type(activity, R.id.txtNewPassword, "fulltime2");
        type(activity, R.id.txtPasswordConfirm, "fulltime2");
        click(activity, R.id.btSave);
        assertTrue(AppRunner.runUntil(() -> ("The password of " + user + " was changed.").equals(toast()), 30000));
        assertEquals("fulltime2", server().getService().getProfile(user).getPassword());
        // The new password must be written both on the server and in the local preferences.
        assertEquals("fulltime2", Preferences.getProfile().getPassword());

        // back in the lobby, My profile verifies the stored profile and opens the registered menu
        click(activity, R.id.btBack);
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btMyProfile), 30000));
        openProfile(activity);
        assertTrue(registered(activity));
        assertFalse(AppRunner.isShown(activity, R.id.btNotRegistered));
    }

    @Test
    public void refusalsAndAnUnreachableServerReachTheScreen() throws Exception {
        String user = OnlineScreens.newUser("REFEREE");
        // The profile is created directly on the server with no session token and the referee's
        // address, before the app starts.
        OnlineScreens.seedProfile(user, "whistle1", null, "referee@example.com");
        Activity activity = OnlineScreens.startBehindLicence();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("referee@example.com", "com.google"));
        openProfile(activity);

        // an existing user name
        click(activity, R.id.btNotRegistered);
        type(activity, R.id.txtUsername, user);
        type(activity, R.id.txtPassword, "another1");
        type(activity, R.id.txtPasswordConfirm, "another1");
        click(activity, R.id.btSave);
        assertTrue(AppRunner.runUntil(() -> ("The user name " + user + " is already taken.").equals(toast()), 30000));
        // A refused registration must leave the existing profile's password unchanged.
        assertEquals("whistle1", server().getService().getProfile(user).getPassword());
        click(activity, R.id.btBack);

        // a wrong password
        logIn(activity, user, "whistle9");
        assertTrue(AppRunner.runUntil(() -> ("The password of " + user + " is wrong.").equals(toast()), 30000));
        assertFalse(AppRunner.isShown(activity, R.id.btTournamentsSharedWithMe));
        // A failed login leaves no profile in the preferences and does not open the registered
        // menu.
        assertEquals(null, Preferences.getProfile());
        click(activity, R.id.btBack);

        // forgot password: the address of the device's account is chosen; the stand-in resets the password
        click(activity, R.id.btForgotPassword);
        type(activity, R.id.txtUsername, user);
        Spinner emails = (Spinner) activity.findViewById(R.id.cmbEmails);
        // The spinner lists the device account's address first, and the test selects it.
        assertEquals("referee@example.com", emails.getAdapter().getItem(0));
        emails.setSelection(0);
        click(activity, R.id.btSave);
        assertTrue(AppRunner.runUntil(() -> "A new password was sent to referee@example.com.".equals(toast()), 30000));
        String password = server().getService().getProfile(user).getPassword();
        // The password reset replaces the old password. The new value is read from the server so
        // the later login can use it.
        assertNotEquals("whistle1", password);
        click(activity, R.id.btBack);

        // the server cannot be reached: two automatic retries, then the error dialog; Yes retries
        ServerClient.testUrls[0] = "http://127.0.0.1:1";
        logIn(activity, user, password);
        // The test waits for the error dialog whose text contains UNEXPECTED_ERROR.
        assertTrue(AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(activity.getString(R.string.UNEXPECTED_ERROR)), 30000));
        // The server URL is restored before Yes is pressed, so the retry that Yes starts reaches
        // the server and the login succeeds.
        ServerClient.testUrls[0] = server().getUrl();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButtonPositive).performClick();
        assertTrue(registered(activity));
        assertEquals("Logged in as " + user + ".", toast());
        assertEquals(user, Preferences.getProfile().getUsername());
    }
}
