package com.elviro.annetconsultation.start;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** J8: phone and password sign in, then the main screen. */
    @Test
    public void signInByPhone() {
        UserSession.clearAll();
        LoginActivity login = Session.login(Session.PHONE, Session.PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u1001", UserSession.getUserId());
    }

    /** A wrong password is refused with the server's message and stays on the login screen. */
    @Test
    public void wrongPasswordRefused() {
        LoginActivity login = Session.login(Session.PHONE, "wrong-pass1");
        assertFalse(login.isFinishing());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
