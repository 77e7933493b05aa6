/*
 * Reads the content list and then each listed file over HTTP on a worker thread that init starts
 * once, then posts the result to the listener with runOnUiThread. The worker and the UI thread
 * share the paused and destroyed flags under this object's monitor. waitWhilePaused runs before
 * every read and blocks in wait(). onResume, onWindowFocusChanged and destroyDownloadActvity
 * change a flag and call notifyAll to wake it. Only the worker writes total and done; the renderer
 * reads them through getProgress on the GL thread.
 */
package com.renmelor.download;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fetches the game's content from the content server into the app's storage on a thread of its
 * own. The server's list names each file with its size; a file already stored at that size is
 * complete and is not fetched again. The outcome goes to the listener on the UI thread.
 */
public class DownloadActivity 
{
	// Address of the content server; the stand-in in stubs/ listens here by default.
	public static String SERVER_URL = "http://localhost:8080/";
	
	private Activity 			activity 	= null;
	private IDownloadActivity 	listener 	= null;
	private boolean 			started 	= false;
	private boolean 			paused 		= false;
	private volatile boolean 	destroyed 	= false;
	/**
	 * Volatile because getProgress reads them from another thread; total is the sum of the listed
	 * sizes, and done counts bytes found complete or written so far.
	 */
	private volatile long 		total 		= 0;
	private volatile long 		done 		= 0;
	
	public DownloadActivity(Activity aActivity)
	{
		activity = aActivity;
	}
	
	/**
	 * Starts the flow once; later calls, such as from a recreated GL surface, do nothing.
	 */
	public synchronized void init(Context context, Activity aActivity, IDownloadActivity aListener, GL10 gl)
	{
		if(started || destroyed)
		{
			return;
		}
		started 	= true;
		activity 	= aActivity;
		listener 	= aListener;
		final File dir = new File(context.getFilesDir(), "content");
		new Thread(new Runnable() 
		{
			public void run()
			{
				download(dir);
			}
		}).start();
	}
	
	private void download(File dir)
	{
		int result = Activity.RESULT_OK;
		try
		{
			List<String[]> files = new ArrayList<String[]>();
			BufferedReader list = new BufferedReader(new InputStreamReader(open(""), "UTF-8"));
			String line;
			while((line = list.readLine()) != null)
			{
				String[] entry = line.split("\t");
				files.add(entry);
				// A line with no tab, or with a size that is not a number, throws here and ends
				// the whole download with RESULT_CANCELED.
				total += Long.parseLong(entry[1]);
			}
			list.close();
			dir.mkdirs();
			byte[] buffer = new byte[8192];
			for(String[] entry : files)
			{
				File file = new File(dir, entry[0]);
				// Only the length is compared, so a file cut short by an earlier destroy has
				// another length and is fetched again into an emptied file. Example: with sizes 40
				// and 60 and the first already stored at 40, progress shows 0.4 before any byte is
				// read.
				if(file.length() == Long.parseLong(entry[1]))
				{
					System.out.println("@@@ complete: " + file);
					done += file.length();
					continue;
				}
				InputStream in = open(entry[0]);
				OutputStream out = new FileOutputStream(file);
				int n;
				// The check comes before each read, so a lost focus holds the copy between chunks
				// and a destroy stops it mid-file.
				while(waitWhilePaused() && (n = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, n);
					done += n;
				}
				in.close();
				out.close();
				// A destroyed flow returns without posting any result, and the file it was writing
				// stays short.
				if(destroyed)
				{
					return;
				}
				System.out.println("@@@ fetched: " + entry[0] + " -> " + file);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = Activity.RESULT_CANCELED;
		}
		final String asset = dir.getPath();
		final int code = result;
		System.out.println("@@@ result: " + code + " for " + asset);
		activity.runOnUiThread(new Runnable() 
		{
			public void run()
			{
				// Nothing is reported once the flow was destroyed.
				if(!destroyed)
				{
					listener.onResult(asset, code);
				}
			}
		});
	}
	
	private InputStream open(String name) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + name).openConnection();
		if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + name);
		}
		return connection.getInputStream();
	}
	
	/**
	 * Holds the download while the window has no focus; false once the flow is destroyed.
	 */
	private synchronized boolean waitWhilePaused() throws InterruptedException
	{
		while(paused && !destroyed)
		{
			wait();
		}
		return !destroyed;
	}
	
	/**
	 * Share of the content's bytes already stored, from 0 to 1.
	 */
	public float getProgress()
	{
		// Zero until the list has been read; for example done 30 of total 120 gives 0.25.
		return total == 0 ? 0f : (float) done / total;
	}
	
	public synchronized void onResume()
	{
		// Clears the hold even when focus has not come back.
		paused = false;
		notifyAll();
	}
	
	public synchronized void onWindowFocusChanged(boolean hasFocus)
	{
		paused = !hasFocus;
		notifyAll();
	}
	
	public synchronized void destroyDownloadActvity()
	{
		destroyed 	= true;
		listener 	= null;
		notifyAll();
	}
}
