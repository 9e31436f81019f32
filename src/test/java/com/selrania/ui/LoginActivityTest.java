/*
 * Builds LoginActivity with no stored user and checks that the login form shows: user name and
 * password fields, the password input type, and the Log in button with their texts.
 */
package com.selrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrania.R;
import com.selrania.model.persistence.UserDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void withoutStoredUserShowsLoginForm() {
        // Core keeps the first test's context, so a user stored by an earlier test would still be
        // there and skip the form.
        UserDAO.truncate();
        // setup() creates, starts and resumes the activity, so the views exist before they are
        // looked up.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        EditText userName = activity.findViewById(R.id.edit_username);
        EditText password = activity.findViewById(R.id.edit_password);
        Button login = activity.findViewById(R.id.button_login);

        assertEquals(View.VISIBLE, userName.getVisibility());
        assertEquals("User name", userName.getHint().toString());
        assertEquals(View.VISIBLE, password.getVisibility());
        // Passes when the password variation bit is set in the input type; the rest of the type is
        // not compared.
        assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals("Log in", login.getText().toString());
    }
}
