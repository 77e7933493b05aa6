/*
 * Runs on the GL thread. The first created surface asks ContentDownload to start the download, and
 * onSurfaceChanged keeps the surface size for the bar. Each frame reads getProgress from the
 * DownloadActivity that ContentDownload holds.
 */
package com.renmelor.nbajam_intsxperia_wf;

import android.opengl.GLSurfaceView;

import com.renmelor.download.DownloadActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the download screen: a grey bar across the middle that fills green with the download's
 * progress. Its first surface starts the download flow.
 */
public class DownloadRenderer implements GLSurfaceView.Renderer 
{
	private ContentDownload contentDownload;
	private int width 	= 0;
	private int height 	= 0;
	
	public DownloadRenderer(ContentDownload aContentDownload)
	{
		contentDownload = aContentDownload;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		contentDownload.startDownloadActivity(gl);
	}
	
	public void onSurfaceChanged(GL10 gl, int aWidth, int aHeight)
	{
		width 	= aWidth;
		height 	= aHeight;
		gl.glViewport(0, 0, width, height);
	}
	
	public void onDrawFrame(GL10 gl)
	{
		// The scissor that the last frame left on must be off, so that this clear blacks out the
		// whole surface.
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		DownloadActivity activity = contentDownload.activity;
		// Until the download flow exists, frames stay black.
		if(activity == null)
		{
			return;
		}
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		// The bar is a tenth of the height, starting at 9/20 of it: on 800×480 that is y 216 and
		// height 48, and at progress 1 the green part spans all 800.
		gl.glScissor(0, height * 9 / 20, width, height / 10);
		gl.glClearColor(0.3f, 0.3f, 0.3f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glScissor(0, height * 9 / 20, (int) (width * activity.getProgress()), height / 10);
		gl.glClearColor(0.2f, 0.8f, 0.2f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
