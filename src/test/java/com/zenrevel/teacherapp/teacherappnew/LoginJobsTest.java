/*
 * Robolectric tests cover choosing a school, password login, the one-time code screen and logging
 * out, checking the stored Pref values, toasts, alerts and which activity starts next. Most tests
 * start from launch(), type into fields and tap buttons, then wait for the fake server's
 * asynchronous answer. Code tests open VerificationActivity directly with the number and expected
 * code as extras, then enter a code either by typing it or by broadcasting an SMS PDU that
 * deliverPdu builds by hand.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.google.gson.JsonObject;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.LoginScreen.LoginActivity;
import com.zenrevel.teacherapp.teacherappnew.LoginScreen.VerificationActivity;
import com.zenrevel.teacherapp.teacherappnew.Menu.DuoDrawerLayout;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** J2 choose a school, J3 password login, J4 one-time code, J6 log out. */
public class LoginJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ J2 choose a school

    @Test
    public void choosingASchoolStoresItAndOpensLogin() throws Exception {
        Activity login = launch();
        tap(login, R.id.changeschool);
        // Changing school finishes the login screen and starts the selection screen.
        assertTrue(login.isFinishing());
        SchoolSelectActivity select = (SchoolSelectActivity) next();
        AutoCompleteTextView names = select.findViewById(R.id.autocomplete_country);
        // The adapter is set only once the school list has been fetched.
        waitFor("the school list", () -> names.getAdapter() != null);
        // Two schools are listed; the one chosen next is at index 1.
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("Greenfield High School", names.getAdapter().getItem(1));

        type(select, R.id.autocomplete_country, "Greenfield High School");
        tap(select, R.id.submitButton);

        assertTrue(select.isFinishing());
        assertTrue(next() instanceof LoginActivity);
        // Choosing a school stores its name, path, email, id and logo for later requests; the logo
        // is an absolute URL on the fake server.
        Pref pref = new Pref(app);
        assertEquals("Greenfield High School", pref.getTData("API_SCHOOL_NAME"));
        assertEquals("https://portal.example/greenfield", pref.getTData("API_SCHOOL__PATH"));
        assertEquals("office@greenfield.example", pref.getTData("API_SCHOOL_EMAIL"));
        assertEquals("2", pref.getTData("API_SCHOOL_ID"));
        assertEquals(server.url() + "/greenfield/Products/cms/uploads/school/greenfield.png", pref.getTData("API_SCHOOL_LOGO"));
    }

    @Test
    public void onlyAListedNameIsAccepted() throws Exception {
        Activity login = launch();
        tap(login, R.id.changeschool);
        SchoolSelectActivity select = (SchoolSelectActivity) next();
        AutoCompleteTextView names = select.findViewById(R.id.autocomplete_country);
        waitFor("the school list", () -> names.getAdapter() != null);

        // Empty, partial and wrong-case names are all refused, so only an exact, case-sensitive
        // match passes.
        for (String name : new String[]{"", "Greenfield", "greenfield high school"}) {
            type(select, R.id.autocomplete_country, name);
            tap(select, R.id.submitButton);
            assertEquals(name, "Please Select Valid Name", lastToast());
            // A refused name starts no activity.
            assertNull(name, shadowOf(app).getNextStartedActivity());
        }
        // Spaces do not count.
        type(select, R.id.autocomplete_country, "ExampleAcademy");
        // The name typed without spaces is accepted and maps to that school's path.
        tap(select, R.id.submitButton);
        assertTrue(next() instanceof LoginActivity);
        assertEquals("https://portal.example/academy", new Pref(app).getTData("API_SCHOOL__PATH"));
    }

    // ------------------------------------------------------------------ J3 password login

    @Test
    public void theRightPasswordOpensHome() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.phoneNumber, MOBILE);
        type(login, R.id.password, PASSWORD);
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);
        tap(login, R.id.smsVerificationButton);
        // LoginActivity finishes only on a successful login.
        waitFor("login", login::isFinishing);

        assertEquals("Login Successful", lastToast());
        HomeScreenActivity home = (HomeScreenActivity) next();
        // A non-empty full name shows the dashboard has loaded.
        waitFor("the dashboard", () -> ((TextView) home.findViewById(R.id.main_fullname)).getText().length() > 0);
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.duo_view_header_text_title)).getText().toString());
        Pref pref = new Pref(app);
        assertTrue(pref.isLoggedIn());
        // Login stores the teacher id and keeps the typed mobile number as the username.
        assertEquals("25", pref.getTData("TEACHER_ID"));
        assertEquals(MOBILE, pref.getTData("LOGIN_USERNAME"));
    }

    @Test
    public void loginChecksItsFieldsBeforeAskingTheServer() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        CheckBox agree = login.findViewById(R.id.agree);

        agree.setChecked(true);
        // With both fields empty the first check fails; with only the mobile filled it fails the
        // same way.
        tap(login, R.id.smsVerificationButton);
        assertEquals("Enter Valid Data", lastToast());
        type(login, R.id.phoneNumber, MOBILE);
        tap(login, R.id.smsVerificationButton);
        assertEquals("Enter Valid Data", lastToast());

        type(login, R.id.password, PASSWORD);
        agree.setChecked(false);
        tap(login, R.id.smsVerificationButton);
        // Filled fields with the box unchecked give the terms toast instead.
        assertEquals("Please Agree Terms & Conditions", lastToast());
        // No alert dialog appeared, and nothing was stored or opened.
        assertNull(alertText());
        assertFalse(login.isFinishing());
        assertFalse(new Pref(app).isLoggedIn());
    }

    @Test
    public void loginRefusesAWrongPasswordAnUnknownNumberAndAnInactiveTeacher() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);

        type(login, R.id.phoneNumber, MOBILE);
        // A known number with the wrong password.
        type(login, R.id.password, "teacher124");
        tap(login, R.id.smsVerificationButton);
        waitFor("the answer", () -> "Enter Valid Password".equals(lastToast()));

        // An unknown number with the same wrong password; the toast names the number.
        type(login, R.id.phoneNumber, "9000000000");
        tap(login, R.id.smsVerificationButton);
        waitFor("the answer", () -> "Mobile number 9000000000 is not registered".equals(lastToast()));

        // A seeded teacher whose account is inactive, with its own password.
        type(login, R.id.phoneNumber, "9876543212");
        type(login, R.id.password, "ravi789");
        tap(login, R.id.smsVerificationButton);
        waitFor("the answer", () -> "Your account is deactivated. Please contact the school office.".equals(lastToast()));

        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new Pref(app).isLoggedIn());
    }

    @Test
    public void anInterruptedPermissionRequestLeavesLoginAndTheCodeScreenOpen() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        // Empty arrays model a permission request that was interrupted; the screen must stay open.
        login.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertFalse(login.isFinishing());

        VerificationActivity verification = openVerification("4821");
        verification.onRequestPermissionsResult(0, new String[0], new int[0]);
        // The code input stays visible after the same interrupted result.
        assertTrue(verification.findViewById(R.id.inputContainer).isShown());
    }

    // ------------------------------------------------------------------ J4 one-time code

    @Test
    public void theRightCodeTypedOpensHome() throws Exception {
        VerificationActivity verification = openVerification("4821");
        // The screen shows the number with +91 in front.
        assertEquals("+91" + MOBILE, ((TextView) verification.findViewById(R.id.numberText)).getText().toString());

        // The typed code equals the code extra, so verification succeeds.
        type(verification, R.id.inputCode, "4821");
        tapText(verification, "Submit");

        assertEquals("Verified", ((TextView) verification.findViewById(R.id.textView)).getText().toString());
        assertTrue(new Pref(app).isLoggedIn());
        assertTrue(next() instanceof HomeScreenActivity);
    }

    @Test
    public void theRightCodeInAnSmsOpensHome() throws Exception {
        VerificationActivity verification = openVerification("4821");

        // An SMS containing "SCET" and the right code fills the input and logs in without a tap.
        receiveSms("SCET: your verification code is 4821");

        assertEquals("Login Successful", lastToast());
        assertEquals("4821", ((TextView) verification.findViewById(R.id.inputCode)).getText().toString());
        assertTrue(verification.isFinishing());
        assertTrue(new Pref(app).isLoggedIn());
        assertTrue(next() instanceof HomeScreenActivity);
    }

    @Test
    public void aWrongCodeFailsAndAnSmsWithoutScetIsIgnored() throws Exception {
        VerificationActivity verification = openVerification("4821");
        TextView status = verification.findViewById(R.id.textView);

        // 4812 differs from 4821 by two swapped digits.
        type(verification, R.id.inputCode, "4812");
        tapText(verification, "Submit");
        assertEquals("Verification failed", status.getText().toString());
        assertEquals("Not Done", lastToast());

        // An SMS without "SCET" changes neither the field nor the status.
        receiveSms("Your bank code is 4821");
        assertEquals("Verification failed", status.getText().toString());
        assertEquals("4812", ((TextView) verification.findViewById(R.id.inputCode)).getText().toString());

        // An SMS with "SCET" but the wrong code does not log in either.
        receiveSms("SCET: your verification code is 1234");
        assertEquals("Verification failed", status.getText().toString());
        assertFalse(verification.isFinishing());
        assertFalse(new Pref(app).isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resendAsksForANewCodeAndOnlyThatOneIsAccepted() throws Exception {
        // The server's codes have four digits from 1000 up, so the new one differs from this.
        VerificationActivity verification = openVerification("0815");
        TextView resend = verification.findViewById(R.id.resend_timer);
        // Resend is locked while its countdown runs.
        assertFalse(resend.isClickable());
        // 31 seconds passes the countdown, after which the label reads "Resend" and becomes
        // clickable.
        advance(Duration.ofSeconds(31));
        assertEquals("Resend", resend.getText().toString());
        assertTrue(resend.isClickable());

        resend.performClick();
        // Waits until the server has stored one new code and the loading alert has gone.
        waitFor("the new code", () -> server.table("otps").size() == 1 && alertText() == null);
        JsonObject otp = server.table("otps").get(0).getAsJsonObject();
        assertEquals(MOBILE, otp.get("mobile_number").getAsString());
        String code = otp.get("code").getAsString();
        // The new code replaces the stored expected code.
        assertEquals(code, new Pref(app).getTData("REQ_APP_VERIFICATION_CODE"));
        // Resending starts the lock again.
        assertFalse(resend.isClickable());

        // The old code is now rejected.
        type(verification, R.id.inputCode, "0815");
        tapText(verification, "Submit");
        assertEquals("Verification failed", ((TextView) verification.findViewById(R.id.textView)).getText().toString());
        // The server's own SMS text for the new code completes the login.
        receiveSms(otp.get("sms").getAsString());
        assertEquals("Login Successful", lastToast());
        assertTrue(next() instanceof HomeScreenActivity);
    }

    @Test
    public void afterAWrongCodeResendStaysOpenAndAFailedResendSaysSo() throws Exception {
        VerificationActivity verification = openVerification("4821");
        TextView resend = verification.findViewById(R.id.resend_timer);
        advance(Duration.ofSeconds(31));
        type(verification, R.id.inputCode, "4812");
        tapText(verification, "Submit");
        assertEquals("Verification failed", ((TextView) verification.findViewById(R.id.textView)).getText().toString());
        // A wrong code leaves Resend usable.
        assertTrue(resend.isClickable());

        // With the server stopped, the resend request fails and the screen shows the maintenance
        // alert.
        server.stop();
        resend.performClick();
        waitFor("the failure", () -> "Application in Maintenance".equals(alertText()));
    }

    // ------------------------------------------------------------------ J6 log out

    @Test
    public void logoutClearsTheSessionAndShowsLogin() throws Exception {
        HomeScreenActivity home = logIn();
        DuoDrawerLayout drawer = home.findViewById(R.id.drawer);
        // Opens the drawer without animation; the second of clock time lets it settle before its
        // state is checked.
        drawer.openDrawer(GravityCompat.START, false);
        advance(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        tapText(home, "Logout");

        assertTrue(home.isFinishing());
        assertFalse(new Pref(app).isLoggedIn());
        assertTrue(next() instanceof LoginActivity);
        // The session is gone, so a fresh launch also opens login.
        assertTrue(launch() instanceof LoginActivity);
    }

    // ------------------------------------------------------------------ helpers

    /** From the app's start, the code screen as LoginActivity.openWithOTP opens it. */
    private VerificationActivity openVerification(String code) throws Exception {
        // launch() sets up the app's start before the code screen is started directly.
        launch();
        // Granting READ_SMS beforehand means the code screen holds that permission when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Intent intent = new Intent(app, VerificationActivity.class)
                .putExtra(LoginActivity.INTENT_PHONENUMBER, MOBILE)
                .putExtra(LoginActivity.AppVarify_CODE, code);
        return start(VerificationActivity.class, intent);
    }

    /** Delivers an SMS as the phone does: SMS_RECEIVED with the message's PDU, to the app's receivers. */
    private void receiveSms(String text) {
        // The broadcast requires RECEIVE_SMS, so the app must hold it for its receivers to be
        // reached.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.BROADCAST_SMS);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("919812345678", text)})
                .putExtra("format", "3gpp");
        app.sendBroadcast(sms, Manifest.permission.RECEIVE_SMS);
        // idle runs the receivers and whatever they post.
        idle();
    }

    /** A GSM SMS-DELIVER PDU: no SMSC, an international sender, 7-bit text (letters, digits, space, ':'). */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes: 12 for "919812345678".
        pdu.write(from.length());
        pdu.write(0x91);
        // An odd number of digits is padded with F so the digits pair up.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low nibble first: "91" becomes "19" and so the byte 0x19.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x01, 0x21, 0x43, 0x00, 0x00});
        // The length counts characters (7-bit units), not bytes.
        pdu.write(text.length());
        // Packs each character's seven bits, least significant first; the listed characters have
        // the same codes in the GSM 7-bit alphabet as in ASCII. For "SC": 'S' = 0x53 gives acc
        // 0x53 at 7 bits; 'C' = 0x43 shifted by 7 adds 0x2180, giving 0x21D3 at 14 bits, so 0xD3
        // is written and 0x21 is kept at 6 bits.
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits form the last byte; a one-character text writes just that character in a
        // single byte.
        if (bits > 0) {
            pdu.write(acc);
        }
        return pdu.toByteArray();
    }
}
