/*
 * Game activity built on MainActivity that loads the native library "nbajam" when the class loads
 * and routes lifecycle, key, configuration and activity-result callbacks to an EASPHandler wired
 * to the inherited frame layout and GL view. The static context is set in onCreate and every
 * static helper goes through it, so they only work once an instance has been created. The helpers
 * report device model and name, Wi-Fi state, DHCP address and netmask, version name and music
 * state, manage a shared multicast lock and open URLs. Most catch Throwable, print it and return a
 * default such as 0, false or a placeholder.
 */
package com.renmelor.nbajam_intsxperia_wf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.ea.EAMAudio.EAMAudioCoreWrapper;
import com.ea.blast.MainActivity;
import com.ea.easp.EASPHandler;

public class NBAJamActivity extends MainActivity
{
	static {
		// Runs once at class load, before any onCreate; if the library cannot be loaded, class
		// initialization fails.
		System.loadLibrary("nbajam");
	}
	
    /**
     * Read by all static helpers; null until the first onCreate, so they fail inside their catch
     * blocks, or throw where there is none, before then.
     */
    static NBAJamActivity context = null;
    /**
     * Created lazily by holdMulticastLock and reset to null after a release, so the next hold
     * creates a fresh lock.
     */
    static WifiManager.MulticastLock mcLock  =null;
    private EASPHandler easpHandler;

	private boolean isApplicationLocked = false;
	private boolean gotActionUserPresentBroadcast = false;
   
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);          
		context = this;
		// The handler gets the frame layout and GL view inherited from MainActivity and is created
		// after super.onCreate.
		easpHandler = new EASPHandler(this, mFrameLayout, mGLView);
		easpHandler.onCreate();
		EAMAudioCoreWrapper.init();
        
        setContentView(mFrameLayout);
        isApplicationLocked = false;

    }

    @Override   
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

		easpHandler.onActivityResult(requestCode, resultCode, data);
    }
  
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	easpHandler.onConfigurationChanged(newConfig);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is ignored; the handler's return alone tells Android whether the
		// key was consumed.
		super.onKeyDown(keyCode, event);
		return easpHandler.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		return easpHandler.onKeyUp(keyCode, event);
	}
	
    @Override   
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);    	
    	// Continuous rendering while the window has focus, redraw on demand without it, so frames
    	// are not drawn every cycle while the game is in the background.
    	if(hasFocus)
    	{		
        	if( mGLView != null ) 
        	{
        		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        	}
    	}
    	else 
    	{
        	if( mGLView != null ) 
        	{
        		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 
        		
        	}

    	}
    }
    
	@Override
	protected void onDestroy()
	{

		// The handler is torn down before the superclass's own teardown.
		easpHandler.onDestroy();
		super.onDestroy();
		
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();	
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	public static String getBuildModel() {
        return Build.MODEL;
    }
    
	public static String getDeviceName() {
		return Build.DEVICE;
	}
    
    public static int GetSelfIPAddress() {
		int addr = 0;
		try {
			WifiManager myWifiManager = (WifiManager) context.
	            getSystemService(Context.WIFI_SERVICE);
			// DhcpInfo packs the address into one int; 0 comes back if the lookup fails.
			addr = myWifiManager.getDhcpInfo().ipAddress;
		} catch(Throwable t) {
	            System.err.println("JNI Exception (caught in Java code):");
	            t.printStackTrace();
	    }
		return addr;
    }
    
    public static boolean isWifiEnabled() {
		boolean isEnabled = false;
		try {
			WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			isEnabled = myWifiManager.isWifiEnabled();
		} catch(Throwable t) {
	            System.err.println("JNI Exception (caught in Java code):");
	            t.printStackTrace();
	    }
		return isEnabled;
    }
   
    public static boolean startWifiSettings() {
    	boolean ok = false;
		try {
			context.startActivity( new Intent( Settings.ACTION_WIFI_SETTINGS ) );
			ok = true;
		} catch(Throwable t) {
	            System.err.println("JNI Exception (caught in Java code):");
	            t.printStackTrace();
	    }
		return ok;
    } 
    
	public static String getVersionName() {
		// Returned unchanged if the package lookup throws.
		String result = "NO_VERSION_AVAILABLE";
		try
		{
			// The component is used only to get this activity's package name.
			ComponentName comp = new ComponentName(context, NBAJamActivity.class);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			result = pinfo.versionName;
		}
		catch(Exception e) 
		{
			System.err.println("JNI Exception (caught in Java code):");
			e.printStackTrace();
		}
		return result; 
	}
    
    
    public static int GetNetMask() {
    	int netmask = 0;
		try {
			WifiManager myWifiManager = (WifiManager) context.
	            getSystemService(Context.WIFI_SERVICE);
			// Packed into one int like the address; 0 if the lookup fails.
			netmask = myWifiManager.getDhcpInfo().netmask;
			
		} catch(Throwable t) {
	            System.err.println("JNI Exception (caught in Java code):");
	            t.printStackTrace();
	    }
		return netmask;
    }
    
public static boolean isAnyMusicPlaying() {
    	
    	boolean res = false;
    	try {   		
    		
    		AudioManager am  = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    		// Returns false if the audio service lookup throws.
    		res = am.isMusicActive();
    	} catch(Throwable t) {
    		t.printStackTrace();
        }
		return res;
    }
    
    public static void holdMulticastLock() {
      	try { 
    		WifiManager myWifiManager = (WifiManager) context.
            getSystemService(Context.WIFI_SERVICE);
      		
      		if(myWifiManager != null) {
      			// Created once with the tag "nbaLock" and acquired only when not held, so repeated
      			// calls do not stack acquisitions.
      			if(mcLock == null) 
      				mcLock = myWifiManager.createMulticastLock("nbaLock" );
      			
      			if(mcLock.isHeld() == false) {
      				mcLock.acquire();
      			}
      		}
      	} catch(Throwable t) {
            System.err.println("JNI Exception (caught in Java code):");
            t.printStackTrace();
    	}
    }
    
    public static void releaseMulticastLock() {
    	try {
    		// Releases only a held lock, and only then clears the field.
    		if(mcLock != null) {
    			if(mcLock.isHeld()) {
    				mcLock.release();
    				mcLock = null;
    			}
    		}
    	} catch(Throwable t) {
            System.err.println("JNI Exception (caught in Java code):");
            t.printStackTrace();
    	}
    }
    
    /**
     * Unlike the other helpers, these two have no catch block, so an exception from startActivity,
     * e.g. when no app handles the URL, reaches the caller.
     */
    public static void openUrl(String url) {
        Intent viewIntent =
            new Intent(Intent.ACTION_VIEW,
                       Uri.parse(url));
        context.startActivity(viewIntent);
    }
    
    public static void openVcastUrl( String url )
    {
    	// Same effect as openUrl, with the URI set through setData instead of the constructor.
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse(url));
    	context.startActivity(intent);
    }
}
