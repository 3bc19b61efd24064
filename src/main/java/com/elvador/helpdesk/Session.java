package com.elvador.helpdesk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in customer's credentials, the device's push token and the server's address, kept in
 * the app's preferences.
 */
public class Session
{
    protected Context context;

    protected SharedPreferences preferences;

    public Session(Context context)
    {
        this.context = context;
        this.preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getEmail()
    {
        return this.preferences.getString("email", null);
    }

    public String getPassword()
    {
        return this.preferences.getString("password", null);
    }

    public String getFirebaseToken()
    {
        return this.preferences.getString("firebase", null);
    }

    ///Server address, the string resource unless the preference "server" is set
    public String getServer()
    {
        return this.preferences.getString("server", this.context.getString(R.string.server));
    }

    public boolean logged()
    {
        return this.getEmail() != null;
    }

    ///A null value removes the preference
    public Session setPreferences(String key, String value)
    {
        this.preferences.edit().putString(key, value).apply();

        return this;
    }
}
