// Stand-in for the game engine's base activity, which is not rebuilt here: it gives the frame
// layout and the GL view that subclasses use; its renderer only clears the screen.
package com.ea.blast;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends Activity
{
	protected FrameLayout mFrameLayout;
	protected GLSurfaceView mGLView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(new GLSurfaceView.Renderer()
		{
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
			}

			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				gl.glViewport(0, 0, width, height);
			}

			public void onDrawFrame(GL10 gl)
			{
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(mGLView);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mGLView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mGLView.onResume();
	}
}
