/*
 * Launcher activity that optionally gates on CarrierDRM, shows an OpenGL download screen drawn by
 * DownloadRenderer with a DownloadActivity helper, and hands off to NBAJamActivity when the
 * download reports success. onCreate first closes itself if the game already runs in a task with
 * more than one activity, then goes fullscreen landscape, runs the optional check, and only then
 * builds the GL view and helper. The static checkDone flag links onCreate to onDestroy: if the
 * check stopped startup, destroying this activity ends the process.
 */
package com.renmelor.nbajam_intsxperia_wf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.renmelor.download.DownloadActivity;
import com.renmelor.download.IDownloadActivity;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ContentDownload extends Activity implements IDownloadActivity 
{
	/**
	 * When false, onCreate skips the download and starts the game at once.
	 */
	static boolean USE_ADC = true; 	
	/**
	 * When true, a failed check returns from onCreate with only the DRM dialog shown and no GL
	 * view or download helper.
	 */
	static boolean USE_DRM = false; 
	/**
	 * Set only after the DRM gate is passed; onDestroy exits the process while it is still false.
	 */
	static boolean checkDone = false;
	
	private static ContentDownload m_Activity 	= null;
	
	private GLSurfaceView 		glSurfaceView 	= null;
	private DownloadRenderer 	renderer 		= null;    
    DownloadActivity 			activity 		= null;
    private CarrierDRM			carrierDrm		= null;
	Handler						handler 		= new Handler();
    
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// If a task has the game activity as its base and more than one activity, this launcher
		// closes instead of starting a second flow.
		final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo task : tasks) { 
			if (task.baseActivity.getClassName().equals("com.renmelor.nbajam_intsxperia_wf.NBAJamActivity") && task.numActivities > 1) 
			{
				finish();
				return;
			}
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		m_Activity 		= this;
		
		if(USE_DRM)
		{
			carrierDrm = new CarrierDRM(this,m_Activity);
			if(!carrierDrm.isDRMDone())
			{
				return;
			}
		}
		
		checkDone = true;
		 glSurfaceView = new GLSurfaceView(this); // get the surface
		 renderer = new DownloadRenderer(this); //initiate a renderer for drawing
		 glSurfaceView.setRenderer(renderer); // attach the renderer to the view for drawing
		 setContentView(glSurfaceView); // set the view for display
	
		 activity = new DownloadActivity(this);	

		 Display display = getWindowManager().getDefaultDisplay();  
		 int width = display.getWidth();  
		 int height = display.getHeight(); 
		 
		 System.out.println("@@@ width="+width+" height="+height);
		 
		if(!USE_ADC)
		{
			 Intent intent = new Intent(this, NBAJamActivity.class);
			 startActivity(intent);
			 // The helper is released before finishing, as onResult does on its paths.
			 activity.destroyDownloadActvity();
			 finish();
		}
		 
		 
	}

	@Override
	protected void onResume()
	{
		// Exceptions from the helper's resume are printed so the activity still completes its own
		// resume.
		try
		{
			if(activity != null)
			{
				activity.onResume();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onResume();
		if(glSurfaceView!=null)
			glSurfaceView.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(glSurfaceView!=null)
			glSurfaceView.onPause();
	}
	
	@Override 
	protected void onDestroy()
	{
		if(activity != null)
		{
			activity.destroyDownloadActvity();
		}
		
		super.onDestroy();
		
		// Only reached as false when the DRM gate stopped onCreate.
		if(checkDone == false)
		{
			System.exit(0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent eventMotion)
    {    	
    	return super.onTouchEvent(eventMotion);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {    
    	return super.onKeyDown(keyCode, msg);
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent msg){
    	return super.onKeyUp(keyCode, msg);
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

	/**
	 * On the OK path the helper is released and cleared after the game is started, so onDestroy
	 * finds it null and does not release it again.
	 */
	@Override
	public void onResult(String asset, int result) 
	{
		// Only RESULT_OK starts the game; any other result exits.
		if(result == RESULT_OK)
		{
			Intent intent = new Intent(this, NBAJamActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{	
			finish();
			System.exit(0);
		}
		
		activity.destroyDownloadActvity();
		activity = null;
	}
	
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(activity != null)
		{
			activity.onWindowFocusChanged(hasFocus);
		}
	}
	
	/**
	 * Requires onCreate to have created the helper, since init is called on it directly.
	 */
	public void startDownloadActivity(GL10 aGl)
	{
		activity.init(this, this, this, aGl);
	}
	
	
}
