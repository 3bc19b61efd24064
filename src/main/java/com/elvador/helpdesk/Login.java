/*
 * Sends the typed e-mail and password through TaskLogin and stores nothing until the server
 * answers. On refusal the server's message is toasted and the screen stays open. On success both
 * values go into the session and the screen closes, so MainActivity's onResume fetches the tickets
 * as the new customer.
 */
package com.elvador.helpdesk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Sign-in screen: the session keeps the e-mail and password once the server accepts them.
 */
public class Login extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Final, so the callback stores exactly the values that were sent, even if the
                // fields change while the call runs.
                final String email    = ((EditText)findViewById(R.id.loginEmail)).getText().toString();
                final String password = ((EditText)findViewById(R.id.loginPassword)).getText().toString();

                new TaskLogin(Login.this.getApplicationContext())
                {
                    @Override
                    protected void onPostExecute(JSONObject result)
                    {
                        ///Refused
                        if (!result.optBoolean("success"))
                        {
                            Toast.makeText(Login.this, result.optString("message"), Toast.LENGTH_LONG).show();

                            return;
                        }

                        // Both keys are written only after success, so logged() never turns true
                        // for refused credentials.
                        new Session(Login.this).setPreferences("email", email).setPreferences("password", password);

                        finish();
                    }
                }.execute(email, password);
            }
        });
    }
}
