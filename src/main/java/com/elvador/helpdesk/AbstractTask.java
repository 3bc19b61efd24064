package com.elvador.helpdesk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

/**
 * A background call to the helpdesk server, with the context it reports to.
 */
public abstract class AbstractTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    protected Context context;

    public boolean isConnected()
    {
        ConnectivityManager manager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();

        return network != null && network.isConnected();
    }
}
