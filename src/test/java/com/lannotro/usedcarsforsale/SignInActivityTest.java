/*
 * Drives SignInActivity by typing an email and pressing sign in, then checks what MyApplication
 * records and which activity is started. It covers a known email, an unknown one, an empty or
 * malformed one, and a guest who skips signing in.
 */
package com.lannotro.usedcarsforsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInActivityTest extends ServerCase {

    /**
     * Returns right after the click, so each caller uses waitFor for the toast, field error or
     * started activity it expects.
     */
    private SignInActivity signIn(String email) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
        activity.findViewById(R.id.btn_sign_in).performClick();
        return activity;
    }

    /**
     * peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity then
     * takes it off, and only its component class is compared.
     */
    private static void assertOpensMain(SignInActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aKnownEmailSignsInAndOpensMain() {
        assertOpensMain(signIn("alice@example.com"));
        MyApplication app = MyApplication.getInstance();
        assertEquals(true, app.getIsLogin());
        assertEquals("1", app.getUserId_2());
        assertEquals("Alice Walker", app.getUserName());
    }

    @Test
    public void anUnknownEmailToastsTheServersMessage() {
        SignInActivity activity = signIn("nobody@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account for this email", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().getIsLogin());
        // getNextStartedActivity gives null when nothing was started, so this asserts that the
        // failed sign-in stayed on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrMalformedEmailShowsTheFieldsError() {
        // Each round builds a new activity, so an error set on the first round's field cannot
        // satisfy the second round's wait.
        for (String email : new String[]{"", "not-an-email"}) {
            SignInActivity activity = signIn(email);
            EditText field = activity.findViewById(R.id.edit_email);
            waitFor(() -> field.getError() != null);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aGuestGoesOnToMainWithoutSigningIn() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(R.id.btn_guest).performClick();
        assertOpensMain(activity);
        assertFalse(MyApplication.getInstance().getIsLogin());
    }
}
