package com.selrania.jobs;

import static com.selrania.AppTestSupport.nextStarted;
import static com.selrania.AppTestSupport.waitFor;
import static com.selrania.AppTestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.R;
import com.selrania.model.persistence.UserDAO;
import com.selrania.ui.LoginActivity;
import com.selrania.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dvirserver.DvirStandInServer;

/** Log in: the launcher against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private DvirStandInServer server;

    /**
     * Starts from resetApp before starting the server, because the wrong-password test asserts
     * that Core.USER is null and UserDAO is empty afterwards.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /**
     * Builds and sets up a fresh LoginActivity, types the credentials into its views and clicks
     * the button. The answer arrives later, so callers wait on isFinishing or on an alert instead
     * of reading state straight away.
     */
    private LoginActivity logIn(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(userName);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void goodCredentialsOpenTheMainScreenAndKeepTheDriver() throws Exception {
        LoginActivity login = logIn("driver", "driver123");
        // The screen finishing is the sign that the login answer was handled, so the started
        // intent and the stored driver are read only after this wait.
        waitFor("login", login::isFinishing);

        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, Core.USER.getHosDriverId());
        assertEquals("Example Freight", Core.USER.getCarrierName());
        assertEquals("driver", UserDAO.getItems().get(0).getHosUserName());
    }

    @Test
    public void wrongPasswordStaysOnTheFormWithAMessage() throws Exception {
        LoginActivity login = logIn("driver", "wrong");
        assertEquals("The login failed. Check your user name and password.", waitForAlert());

        assertFalse(login.isFinishing());
        // No intent was started, so the failed login never leaves the form.
        assertNull(nextStarted(login));
        assertNull(Core.USER);
        assertEquals(0, UserDAO.count());
    }
}
