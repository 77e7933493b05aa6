/*
 * Binds the install to one device by storing an MD5 hash of a fixed game prefix plus the telephony
 * device ID, then on later runs comparing the stored text with a freshly computed hash. The
 * constructor does all the work in order: load the localized dialog strings once through Language,
 * read the device ID, probe external storage, pick the key file location, then restore or save the
 * key and set the flag read by isDRMDone. A mismatch blanks the activity and shows a dialog whose
 * OK and cancel both finish the activity and exit the process. The static instance is shared with
 * Language, which opens its assets through getInstance.
 */
package com.renmelor.nbajam_intsxperia_wf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CarrierDRM 
{
	/**
	 * Replaced by every constructor call; Language opens assets through it via getInstance, and
	 * showAlert builds its dialog on it.
	 */
	private static Activity 	instance 				= null;
	/**
	 * Static so the strings load once per process; only the first constructor call creates and
	 * fills it.
	 */
	protected static Language 	language     			= null;
	protected static final String RESOURCES_PATH 		= "multilang/";
    
	/**
	 * Raw text of the key file as read by restoreHashKey, compared as-is against a fresh hash of
	 * Device_IMEI.
	 */
	private String mSavedIMEI			= null;
    private String FILENAME 			= "k";
    private String GameExtraID 			= "nbajam_eamt";
    /**
     * Stays null unless external storage is writable; saveHashKey and restoreHashKey then use the
     * app-private internal file named FILENAME instead.
     */
    File file 							= null;
    private String mFilePath 			= "/Android/data/";
    boolean mExternalStorageAvailable 	= false;
    boolean mExternalStorageWriteable 	= false;
    private boolean DRM_DONE 			= false;
    private String mLocale 				= "en";
    private String Device_IMEI;
    
    public boolean isDRMDone()
    {
    	return DRM_DONE;
    }
    
    protected static void setInstance(Activity aInstance)
    {
        instance = aInstance;
    }
    
    public CarrierDRM(Context context, Activity aInstance)
    {
    	// Must run before loadStrings, because Language reaches the assets through getInstance.
    	setInstance(aInstance);
    	DRM_DONE = false;
    
    	if(language == null)
    	{
    		language = new Language();	
    		
    	    // The full locale such as "en_US" is tried first, then its bare language "en", then
    	    // English.
    	    mLocale = context.getResources().getConfiguration().locale.toString();
    	    String deviceLanguage = context.getResources().getConfiguration().locale.getLanguage();
    	    
    	    // try to load the device locale in string, if it is not supported the default locale 
    	    // corresponding to its language (by example "en_US" -> "en"), and set English by default  
    	    if(!language.loadStrings(mLocale) && !language.loadStrings(deviceLanguage))
    		{
    			mLocale = "en";
    			language.loadStrings(mLocale);
    		}
    	}
    	
    	TelephonyManager mTelephonyMgr = (TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE);
    	// The stored hash covers the game prefix and the device ID together, e.g. the hash of
    	// "nbajam_eamt" followed by the ID string.
    	Device_IMEI = GameExtraID + mTelephonyMgr.getDeviceId();
    	
    	
    	    // Mounted means read and write, mounted read-only means read only, and any other state
    	    // means neither; the two flags decide where the key is kept.
    	    String state = Environment.getExternalStorageState();
    	    if ( Environment.MEDIA_MOUNTED.equals(state) )
    	    {
    	        // We can read and write the media
    	        mExternalStorageWriteable 	= true;
    	        mExternalStorageAvailable 	= true;
    	    }
    	    else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) )
    	    {
    	        // We can only read the media
    	        mExternalStorageAvailable = true;
    	        mExternalStorageWriteable = false;
    	    }
    	    else
    	    {
    	        // Something else is wrong. It may be one of many other states, but all we need
    	        //  to know is we can neither read nor write
    	        mExternalStorageWriteable = false;
    	        mExternalStorageAvailable = false;
    	    }
    	    
    	
    	if(mExternalStorageWriteable == true)   // Only continue when an external memory is writable
    	{
    		String mFilePath2 = null;
    		// Gives a path such as <external root>/Android/data/<package name>/res, with the key
    		// file "k" inside it.
    		mFilePath2 = Environment.getExternalStorageDirectory().toString() + mFilePath + instance.getPackageName() + "/res";
    	    File mFile2 = new File(mFilePath2);
	   		// Creates any missing parent folders; the result is ignored, so an existing folder is
	   		// fine.
	   		mFile2.mkdirs();
	   		file = new File(mFile2, FILENAME);
    	}
    	    
    	// A readable key means an earlier run saved one, so it is checked; with no key, as on a
    	// first run, one is saved and the check passes.
    	if((restoreHashKey()) == true)
    	{
    		if(compareMd5Hash(mSavedIMEI, Device_IMEI) == false)
    		{
        		// An empty layout becomes the content so nothing of the game shows behind the
        		// dialog.
        		LinearLayout mLayout = new LinearLayout(context);
        		instance.setContentView(mLayout);
        		showAlert();
        		DRM_DONE = false;
    		}
    		else
    		{
    			DRM_DONE = true;
    		}
    	}
    	else
    	{
    		saveHashKey();
    		DRM_DONE = true;
    	}
	 }
           
  //--------------------------
  // ALERT
  //--------------------------
  
   public static AlertDialog drmAlert = null;
   public static boolean isOnAlert=false;
   
   /**
    * Only str2 is hashed; str is compared as it stands, so the stored text must be exactly the 32
    * hex characters that getMd5Hash produces.
    */
   public static boolean compareMd5Hash(String str,String str2) 
   {
   	   String Hash_actual = getMd5Hash(str2);
   	   if(str.equals(Hash_actual))
   	   {
   		   return true;
   	   }
   	   else
   	   {
   		   return false;
   	   }
   }
   
   /**
    * Shows the dialog again only if one was created, it is still flagged as active and it is no
    * longer on screen, e.g. after the activity returns from the background.
    */
   public static void onResume()
   {
 		if(drmAlert != null)
 		{
		   	   if(isOnAlert==true)
		   	   {
		   		if(drmAlert.isShowing()==false)
		   			showAlert();
		   	   }
 		}
   }
  
  public static void showAlert()
   {
   		isOnAlert=true;
       	// Each call builds a new dialog and replaces the stored reference.
       	drmAlert = new AlertDialog.Builder(instance).create();
            drmAlert.setCancelable(true);
            drmAlert.setTitle(Language.getString(Language.DRM_TITLE));
            drmAlert.setMessage(Language.getString(Language.DRM_MSG));
            drmAlert.setOnCancelListener(new DialogInterface.OnCancelListener() 
            {
               public void onCancel(DialogInterface dialog)
               {
                    dialog.dismiss();
                    // Both the cancel path and the OK button finish the activity and end the
                    // process, so the game cannot continue past a failed check.
                    instance.finish();
                    System.exit(0);
                    isOnAlert=false;
                    
               }
           });
                         
           drmAlert.setButton(Language.getString(Language.BTN_OK), new DialogInterface.OnClickListener() 
           {
               public void onClick(DialogInterface dialog, int which) 
               {
            	   		dialog.dismiss();
                    	instance.finish();
                    	System.exit(0);
                    	isOnAlert=false;
               }
           });
            drmAlert.show();
   }
   
  
   
  
    /**
     * BigInteger with signum 1 reads the digest as positive, and toString(16) drops leading zeros,
     * so a digest whose first byte is 0x0a gives 31 hex characters and the loop pads it to 32.
     * Returns null if MD5 is not available.
     */
    public static String getMd5Hash(String str) 
    {
    	String md5 = "";
		try {

			MessageDigest m = MessageDigest.getInstance("MD5");
			byte[] data = str.getBytes();
			m.update(data, 0, data.length);
			BigInteger i = new BigInteger(1, m.digest());

			md5 = i.toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
		} catch (NoSuchAlgorithmException e) {
			md5=null;
		}
		return md5;
     	
    }
    
	/**
	 * Writes the hex hash as bytes, replacing any earlier file content; every exception is
	 * swallowed, so a failed save still leaves the constructor setting DRM_DONE to true.
	 */
	public void saveHashKey()
	{

		try {
	         if ((mExternalStorageWriteable == true) && (file != null)) 
		     {
		    			/* write on SD card file data in the text box */
	                
						FileOutputStream fOut = new FileOutputStream(file);
						/*---write the string to the file---*/
						fOut.write((CarrierDRM.this).getMd5Hash(Device_IMEI).getBytes());
						fOut.close();
		     } 
	         else 
		     {
			   		/* write on Cellular memory*/
						FileOutputStream fos = instance.openFileOutput(FILENAME,
								Context.MODE_PRIVATE);
						fos.write((CarrierDRM.this).getMd5Hash(Device_IMEI).getBytes());
						fos.close();
					}
					
			} catch (Exception e) {
		
			}
		}
	
	   
	    private boolean restoreHashKey() 
	    {
	    	boolean result = false;
	    	try 
	    	{
	        	FileInputStream fIn = null;
	            
	    		StringBuilder inb = new StringBuilder();
	    		
	    		// Reads the external file only when storage is both readable and writable and the
	    		// file was set up; otherwise the internal file, whose absence throws and yields
	    		// false.
	    		if(mExternalStorageAvailable && mExternalStorageWriteable && (file != null))
	    		{
		    		fIn = new FileInputStream(file);
	    		}
	    		else
	    		{
		    		fIn = instance.openFileInput(FILENAME);
					
	    		}
	    		if (fIn != null) 
	    		{
	    			int ch;
	                // Each byte becomes one char, which is enough for the ASCII hex text that
	                // saveHashKey writes.
	                while( (ch = fIn.read()) != -1)
	                	inb.append((char)ch);	        
					mSavedIMEI = inb.toString();
					fIn.close();
					result = true;
	    		}
	    		else
	    		{
	    			result = false;
	    		}
			} 
	    	catch (Exception e) 
			{
				result = false;
			}
	    	return result;
	    }
	    
	    protected static Activity getInstance()
	    {
	        return instance;
	    }
 
}
