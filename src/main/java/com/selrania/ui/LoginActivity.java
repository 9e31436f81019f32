/*
 * Decides at launch whether to skip sign-in by using the first stored user, or to show the login
 * form. The form's button runs login, which checks the fields, puts them into a RequestPackage and
 * runs LoginTask. Its success listener stores the returned user with UserDAO and sets Core.USER
 * before the main screen opens, so later launches take the shortcut. On both paths Core.USER is
 * set before MainActivity is started.
 */
package com.selrania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.model.User;
import com.selrania.model.persistence.UserDAO;
import com.selrania.tasks.LoginTask;
import com.selrania.tasks.generic.OnFailureTaskListener;
import com.selrania.tasks.generic.OnSuccessTaskListener;
import com.selrania.tasks.generic.RequestPackage;
import com.selrania.tasks.generic.ResponseType;
import com.selrania.tasks.generic.TaskManager;
import com.selrania.util.DialogHandler;

import java.util.List;

/**
 * The launcher. With a user stored from an earlier login it loads that user into Core.USER and
 * opens the main screen at once; otherwise it asks for the user name and password, checks them
 * with the server (LoginTask) and stores the user it gets back.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mEditUserName;
    private EditText mEditPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<User> users = UserDAO.getItems();
        // Any stored user counts; when there are several, only the first in the list from
        // UserDAO.getItems is used.
        if (users.size() > 0) {
            Core.USER = users.get(0);
            openMainScreen();
            return;
        }

        // The layout is inflated only when no user is stored, so the fields below exist only on
        // this path.
        setContentView(R.layout.activity_login);
        mEditUserName = (EditText) findViewById(R.id.edit_username);
        mEditPassword = (EditText) findViewById(R.id.edit_password);
        Button buttonLogin = (Button) findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // The user name is trimmed, so a name made only of spaces counts as empty; the password is
        // used exactly as typed.
        String userName = mEditUserName.getText().toString().trim();
        String password = mEditPassword.getText().toString();
        if (userName.isEmpty()) {
            // Each empty field stops the request and marks that field; the user name is checked
            // first.
            mEditUserName.setError("Enter your user name");
            return;
        }
        if (password.isEmpty()) {
            mEditPassword.setError("Enter your password");
            return;
        }
        // Hides the soft keyboard before the request starts.
        Core.hideKeyboard(mEditPassword, this);

        RequestPackage request = new RequestPackage();
        request.setParam("username", userName);
        request.setParam("password", password);

        LoginTask task = new LoginTask(this, null, "Signing in...");
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object result) {
                // The server answers OK without a user when the name or password is wrong.
                User user = (User) result;
                if (user == null) {
                    DialogHandler.showMessage(LoginActivity.this, "Login",
                            "Wrong user name or password.", false, null);
                    return;
                }
                // Storing the user lets the next launch skip the form through the check in
                // onCreate.
                UserDAO.insert(user);
                Core.USER = user;
                openMainScreen();
            }
        });
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(Exception e, ResponseType errorType) {
                // Only NO_INTERNET gets its own text; every other failure type shows the same
                // credentials message.
                String message = errorType == ResponseType.NO_INTERNET
                        ? "There is no internet connection."
                        : "The login failed. Check your user name and password.";
                DialogHandler.showMessage(LoginActivity.this, "Login", message, false, null);
            }
        });
        // The task is handed to TaskManager before execute, and the request holding the entered
        // name and password is the execute argument.
        new TaskManager().manageTask(task);
        task.execute(request);
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing this activity means Back from the main screen does not return to the login
        // form.
        finish();
    }
}
