/*
 * Whoever passes itself to DownloadActivity.init gets this call on the UI thread; it is skipped
 * once destroyDownloadActvity has run.
 */
package com.renmelor.download;

/**
 * Told once how the download ended: result is -1 (Activity.RESULT_OK) when the content at asset
 * is complete, any other value when it could not be fetched.
 */
public interface IDownloadActivity 
{
	void onResult(String asset, int result);
}
