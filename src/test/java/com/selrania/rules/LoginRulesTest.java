/*
 * Checks three login branches. An empty password is flagged on its field before anything is sent.
 * A driver already in UserDAO skips the form and goes straight to the main screen. A service
 * answer that says OK but carries driver id 0 is treated as a failed login. That last case uses a
 * local HttpServer on a free loopback port, and the app is pointed at it through the dvir.url
 * system property.
 */
package com.selrania.rules;

import static com.selrania.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.R;
import com.selrania.model.persistence.UserDAO;
import com.selrania.ui.LoginActivity;
import com.selrania.ui.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Log-in rules: an empty field, an answer without a driver, and a driver stored earlier. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void emptyPasswordIsAskedForAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("driver");
        login.findViewById(R.id.button_login).performClick();

        // The error sits on the password field itself, and the absence of any dialog and started
        // intent shows that no request went out.
        assertEquals("Enter your password", ((EditText) login.findViewById(R.id.edit_password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(login));
    }

    @Test
    public void storedDriverGoesStraightToTheMainScreen() {
        // logIn stores the driver, and Core.USER is then cleared, so the new screen must find the
        // driver in storage to reach the main screen.
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        Core.USER = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("driver", Core.USER.getHosUserName());
    }

    @Test
    public void answerWithoutADriverLeavesTheFormWithAMessage() throws Exception {
        // A service that answers OK without a driver id (HOSDriverId 0): the parser gives no user.
        HttpServer service = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        service.createContext("/", exchange -> {
            // The SOAP result holds entity-escaped JSON: result OK with HOSDriverId 0, the answer
            // that must still count as a failed login.
            byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<LogIn2Response xmlns=\"http://tempuri.org/\"><LogIn2Result>"
                    + "{&quot;result&quot;:&quot;OK&quot;,&quot;data&quot;:{&quot;HOSDriverId&quot;:0}}"
                    + "</LogIn2Result></LogIn2Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The body length is given up front, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        // The path after the port keeps the web service's usual page name, and the handler on the
        // root context answers any path.
        System.setProperty("dvir.url", "http://127.0.0.1:" + service.getAddress().getPort() + "/DVIRWebService.asmx");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.edit_username)).setText("driver");
            ((EditText) login.findViewById(R.id.edit_password)).setText("driver123");
            login.findViewById(R.id.button_login).performClick();

            assertEquals("Wrong user name or password.", AppTestSupport.waitForAlert());
            assertNull(nextStarted(login));
            assertNull(Core.USER);
            assertEquals(0, UserDAO.count());
        } finally {
            AppTestSupport.stopServer(null);
            service.stop(0);
        }
    }
}
