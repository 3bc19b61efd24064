/*
 * Handles item clicks on adapter views by doing nothing with them.
 */
package com.elvador.helpdesk;

import android.view.View;
import android.widget.AdapterView;

public class TicketClickListener implements AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }
}
