/*
 * Shows the static user guide layout as its own screen, with no further behaviour.
 */
package com.elvador.helpdesk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UserGuide extends AppCompatActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_guide);
	}
}
