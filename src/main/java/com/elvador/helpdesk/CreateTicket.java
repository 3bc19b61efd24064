/*
 * Lets a signed-in customer open a ticket. The button reads the subject and the message and
 * refuses the send with a snackbar if either is empty. Otherwise it runs TaskCreate with the
 * stored e-mail, password, subject and message, in that order. The server's answer is shown as a
 * toast, and the screen closes only when the answer's success flag is true.
 */
package com.elvador.helpdesk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

/**
 * New ticket screen: a subject and the first message, sent with the session's credentials.
 */
public class CreateTicket extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);

        findViewById(R.id.createButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String subject = ((EditText)findViewById(R.id.createSubject)).getText().toString();
                String content = ((EditText)findViewById(R.id.createContent)).getText().toString();

                // matches("") is true only for the empty string, so a subject made only of spaces
                // still passes.
                if (subject.matches("") || content.matches(""))
                {
                    Snackbar.make(findViewById(R.id.createView), "Subject and message cannot be empty.", Snackbar.LENGTH_LONG).show();

                    return;
                }

                Session manager = new Session(CreateTicket.this);

                // The task gets the application context, while the callback shows its toast on
                // this activity and finishes it; the callback runs once the call has answered.
                new TaskCreate(CreateTicket.this.getApplicationContext())
                {
                    @Override
                    protected void onPostExecute(JSONObject result)
                    {
                        Toast.makeText(CreateTicket.this, result.optString("message"), Toast.LENGTH_LONG).show();

                        ///The list reloads when the main screen resumes
                        if (result.optBoolean("success"))
                        {
                            finish();
                        }
                    }
                }.execute(manager.getEmail(), manager.getPassword(), subject, content);
            }
        });
    }
}
