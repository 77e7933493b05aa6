// Stand-in for the engine's sign-in and social service, which is not rebuilt here: it takes the
// calls the game makes and handles no key.
package com.ea.easp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class EASPHandler
{
	public EASPHandler(Activity activity, FrameLayout frameLayout, GLSurfaceView glView)
	{
	}

	public void onCreate()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public void onDestroy()
	{
	}
}
