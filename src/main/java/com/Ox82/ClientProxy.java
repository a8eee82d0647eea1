/*
 * Exposes cloud-storage calls to JavaScript through a DropboxAPI object taken from the module's
 * shared instance. Every public method except the two cancel methods reads a params map with
 * optional success, error, unchanged or progress callbacks, runs the request on a new thread, and
 * reports the outcome as a dict through those callbacks. Most of them hand off to a private _
 * method that does the work on that thread, so bad arguments there reach the error callback.
 * loadFile and uploadFile check arguments on the caller's thread instead. Downloads and uploads in
 * flight sit in two path-keyed maps so that cancelFileLoad and cancelFileUpload can reach them
 * from another thread.
 */
package com.Ox82;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Account;
import com.dropbox.client2.DropboxAPI.DropboxFileInfo;
import com.dropbox.client2.DropboxAPI.DropboxInputStream;
import com.dropbox.client2.DropboxAPI.DropboxLink;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.DropboxAPI.ThumbFormat;
import com.dropbox.client2.DropboxAPI.ThumbSize;
import com.dropbox.client2.DropboxAPI.UploadRequest;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiFileProxy;
import org.appcelerator.titanium.util.TiConvert;

@Kroll.proxy
public class ClientProxy extends KrollProxy {
	
	private static final String LCAT = "DropboxModule";
	/**
	 * Download streams in progress, keyed by path. loadFile worker threads write this map and
	 * cancelFileLoad reads it from another thread, hence the synchronized wrapper. It holds one
	 * entry per path, so a second load of the same path replaces the first load's entry.
	 */
	private Map<String, DropboxInputStream> loadFileStreams = Collections.synchronizedMap(new HashMap<String, DropboxInputStream>());
	/**
	 * Upload requests in progress, keyed by path and shared between upload threads and
	 * cancelFileUpload in the same way as loadFileStreams, with one entry per path.
	 */
	private Map<String, UploadRequest> uploadRequests = Collections.synchronizedMap(new HashMap<String, UploadRequest>());
	/**
	 * Fetched once in the constructor and then used by every worker thread this proxy starts.
	 */
	private DropboxAPI<AndroidAuthSession> api;
	
	public ClientProxy()
	{
		super();
		api = DropboxModule.sharedInstance().getAPI();
	}
	
	/**
	 * Returns at once. The request runs on a new thread, and its result arrives only through the
	 * callbacks in params.
	 */
	@Kroll.method
	public void loadAccountInfo(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_loadAccountInfo(params);
			}
		}).start();
	}
	/**
	 * Builds a dict of account fields and nests the three quota figures under quota. A
	 * DropboxException reaches the error callback as its toString text under error. When the
	 * matching callback is absent, that outcome is dropped silently.
	 */
	private void _loadAccountInfo(HashMap params)
	{
		KrollDict args = new KrollDict(params);
		KrollFunction loadAccountSuccessCallback = null;
		KrollFunction loadAccountErrorCallback = null;
		if (args.containsKey("success")) {
			loadAccountSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			loadAccountErrorCallback = (KrollFunction) args.get("error");
		}
		try {
			Account account = api.accountInfo();
			KrollDict event = new KrollDict();
			
			event.put("country", account.country);
			event.put("displayName", account.displayName);
			event.put("userId", account.uid);
			event.put("referralLink", account.referralLink);
			
			KrollDict quota = new KrollDict();
			quota.put("normal", account.quotaNormal);
			quota.put("shared", account.quotaShared);
			quota.put("quota", account.quota);
			
			event.put("quota", quota);
			
			if (loadAccountSuccessCallback != null) {
				loadAccountSuccessCallback.callAsync(getKrollObject(), event);
			}
		} catch(DropboxException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if (loadAccountErrorCallback != null) {
				loadAccountErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void loadMetadata(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_loadMetadata(params);
			}
		}).start();
	}
	/**
	 * Reports one of three outcomes: the entry dict on success, an empty dict on unchanged, or the
	 * error text on error. The path is required, and hash is optional.
	 */
	private void _loadMetadata(HashMap params)
	{
		KrollFunction 
		metadataSuccessCallback = null,
		metadataErrorCallback = null,
		metadataUnchangedCallback = null;
		KrollDict args = new KrollDict(params);
		if (args.containsKey("success")) {
			metadataSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			metadataErrorCallback = (KrollFunction) args.get("error");
		}
		if (args.containsKey("unchanged")) {
			metadataUnchangedCallback = (KrollFunction) args.get("unchanged");
		}
		
		String path = TiConvert.toString(args, "path");
		String hash = TiConvert.toString(args, "hash");
		
		try {
			// Thrown inside the try, so the error callback gets it as it gets a DropboxException.
			if (path == null) {
				throw new IllegalArgumentException("You need to give at least the path");
			}
			
			// The caller's hash goes with the request. A 304 reply, handled below, means the
			// listing still matches that hash.
			Entry entry = api.metadata(path, 0, hash, true, null);
			
			KrollDict event = new KrollDict();
			convertEntryToDict(entry, event);
			
			if (metadataSuccessCallback != null) {
				metadataSuccessCallback.callAsync(getKrollObject(), event);
			}
			
		} catch(DropboxServerException e) {
			// This catch must stay ahead of the DropboxException catch, because the server
			// exception is a subclass and would otherwise be taken there. A 304 status goes to the
			// unchanged callback with an empty dict. Any other status goes to the error callback.
			if (e.error == DropboxServerException._304_NOT_MODIFIED) {
				if (metadataUnchangedCallback != null) {
					metadataUnchangedCallback.callAsync(getKrollObject(), new KrollDict());
				}
			} else {
				KrollDict event = new KrollDict();
				event.put("error", e.toString());
				
				if (metadataErrorCallback != null) {
					metadataErrorCallback.callAsync(getKrollObject(), event);
				}
			}
		} catch (DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if (metadataErrorCallback != null) {
				metadataErrorCallback.callAsync(getKrollObject(), event);
			}			
		}
	}
	
	@Kroll.method
	public void loadThumbnail(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_loadThumbnail(params);
			}
		}).start();
	}
	/**
	 * Fetches a PNG thumbnail and passes it to success as a blob under thumbnail. The path is
	 * required, and size falls back to the default below when the key is absent.
	 */
	private void _loadThumbnail(HashMap params)
	{
		KrollFunction loadThumbnailSuccessCallback = null;
		KrollFunction loadThumbnailErrorCallback = null;
		KrollDict args = new KrollDict(params);
		if (args.containsKey("success")) {
			loadThumbnailSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			loadThumbnailErrorCallback = (KrollFunction) args.get("error");
		}
		
		String path = TiConvert.toString(args, "path");
		// The size string must be the exact name of a ThumbSize constant. ThumbSize.valueOf throws
		// IllegalArgumentException for any other name, which the error callback gets.
		String size = "BESTFIT_320x240";
		if(args.containsKey("size")) {
			size = TiConvert.toString(args, "size");
		}
		
		try {
			if (path == null) {
				throw new IllegalArgumentException("You need to give at least the path");
			}
			
			// Stays null only when size is null, and then null is what getThumbnail receives as
			// the size.
			ThumbSize thumbSize = null;
			if (size != null) {
				thumbSize = ThumbSize.valueOf(size);
			}
			
			// The whole thumbnail is buffered in memory. The blob takes its MIME type from the
			// file info that getThumbnail returns.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DropboxFileInfo fileInfo = api.getThumbnail(path, bos, thumbSize, ThumbFormat.PNG, null);
			
			TiBlob blob = TiBlob.blobFromData(bos.toByteArray(), fileInfo.getMimeType());
			
			KrollDict event = new KrollDict();
			event.put("thumbnail", blob);
			
			if(loadThumbnailSuccessCallback != null) {
				loadThumbnailSuccessCallback.callAsync(getKrollObject(), event);
			}
			
		} catch (DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if (loadThumbnailErrorCallback != null) {
				loadThumbnailErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void copyPath(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_copyPath(params);
			}
		}).start();
	}
	/**
	 * Copies fromPath to toPath, and both must be given. Success receives the new entry's fields
	 * as built by convertEntryToDict.
	 */
	private void _copyPath(HashMap params)
	{
		KrollDict args = new KrollDict(params);
		KrollFunction 
			copyPathSuccessCallback = null,
			copyPathErrorCallback = null;
		
		if (args.containsKey("success")) {
			copyPathSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			copyPathErrorCallback = (KrollFunction) args.get("error");
		}
		
		String 
			fromPath = TiConvert.toString(args, "fromPath"),
			toPath = TiConvert.toString(args, "toPath");
		
		try {
			if (fromPath == null || toPath == null) {
				throw new IllegalArgumentException("You need to give both fromPath and toPath");
			}
			
			Entry entry = api.copy(fromPath, toPath);
			
			KrollDict event = new KrollDict();
			convertEntryToDict(entry, event);
			
			if (copyPathSuccessCallback != null) {
				copyPathSuccessCallback.callAsync(getKrollObject(), event);
			}
			
		} catch(DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if(copyPathErrorCallback != null) {
				copyPathErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void movePath(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_movePath(params);
			}
		}).start();
	}
	/**
	 * Same flow as _copyPath but calls move. Success receives the entry at its new location.
	 */
	private void _movePath(HashMap params)
	{
		KrollDict args = new KrollDict(params);
		KrollFunction 
			movePathSuccessCallback = null,
			movePathErrorCallback = null;
		
		if (args.containsKey("success")) {
			movePathSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			movePathErrorCallback = (KrollFunction) args.get("error");
		}
		
		String 
			fromPath = TiConvert.toString(args, "fromPath"),
			toPath = TiConvert.toString(args, "toPath");
		
		try {
			if (fromPath == null || toPath == null) {
				throw new IllegalArgumentException("You need to give both fromPath and toPath");
			}
			
			Entry entry = api.move(fromPath, toPath);
			
			KrollDict event = new KrollDict();
			convertEntryToDict(entry, event);
			
			if (movePathSuccessCallback != null) {
				movePathSuccessCallback.callAsync(getKrollObject(), event);
			}
			
		} catch(DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if(movePathErrorCallback != null) {
				movePathErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void createFolder(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_createFolder(params);
			}
		}).start();
	}
	/**
	 * Creates the folder at path. Success receives the new folder's entry dict.
	 */
	private void _createFolder(HashMap params)
	{
		KrollDict args = new KrollDict(params);
		KrollFunction
			createFolderSuccessCallback = null,
			createFolderErrorCallback = null;
		
		if (args.containsKey("success")) {
			createFolderSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			createFolderErrorCallback = (KrollFunction) args.get("error");
		}
		
		String path = TiConvert.toString(args, "path");
		try {
			if (path == null) {
				throw new IllegalArgumentException("You need to give a valid path argument");
			}
			
			Entry entry = api.createFolder(path);
			
			KrollDict event = new KrollDict();
			convertEntryToDict(entry, event);
			
			if(createFolderSuccessCallback != null) {
				createFolderSuccessCallback.callAsync(getKrollObject(), event);
			}
			
		} catch(DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if(createFolderErrorCallback != null) {
				createFolderErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void deletePath(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_deletePath(params);
			}
		}).start();
	}
	/**
	 * Deletes the entry at path. delete returns nothing that is used here, so success receives an
	 * empty dict.
	 */
	private void _deletePath(HashMap params)
	{
		KrollDict args = new KrollDict(params);
		KrollFunction
			deletePathSuccessCallback = null,
			deletePathErrorCallback = null;
		
		if (args.containsKey("success")) {
			deletePathSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			deletePathErrorCallback = (KrollFunction) args.get("error");
		}
		
		String path = TiConvert.toString(args, "path");
		
		try {
			if (path == null) {
				throw new IllegalArgumentException("You need to give a valid path argument");
			}
			
			api.delete(path);
			
			KrollDict event = new KrollDict();
			if (deletePathSuccessCallback != null) {
				deletePathSuccessCallback.callAsync(getKrollObject(), event);
			}
			
		} catch(DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if(deletePathErrorCallback != null) {
				deletePathErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	/**
	 * Does nothing when no load for this path is in the map. The entry is removed in finally, so
	 * it goes even when close throws. The loading thread's own finally removes the same key as
	 * well.
	 */
	@Kroll.method
	public void cancelFileLoad(String path) 
	{
		DropboxInputStream stream = loadFileStreams.get(path);
		if (stream != null)
		{
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				loadFileStreams.remove(path);
			}
		}
	}
	
	/**
	 * Downloads the whole file into memory on a thread named loadFile and passes it to success as
	 * a blob under file. Progress events arrive as fractions along the way.
	 */
	@Kroll.method
	public void loadFile(final HashMap params)
	{
		KrollDict args = new KrollDict(params);
		KrollFunction
			loadFileSuccessCallback = args.containsKey("success") ? (KrollFunction) args.get("success") : null,
			loadFileErrorCallback = args.containsKey("error") ? (KrollFunction) args.get("error") : null,
			loadFileProgressCallback = args.containsKey("progress") ? (KrollFunction) args.get("progress") : null;
		
		final String path = TiConvert.toString(args, "path");
		
		// Checked on the caller's thread before any thread starts, so a missing path reaches the
		// JavaScript caller as an exception. The _ methods check inside their worker thread, so
		// there a missing argument goes to the error callback.
		if (path == null) {
			throw new IllegalArgumentException("You need to give a valid path argument");
		}
		
		final KrollFunction progressCallback = loadFileProgressCallback;
		final KrollFunction successCallback = loadFileSuccessCallback;
		final KrollFunction errorCallback = loadFileErrorCallback;
		
		Thread thread = new Thread("loadFile") {
			public void run()
			{
				try {
					// The stream is put in the map before the copy starts, so that cancelFileLoad
					// can find and close it while the copy runs.
					DropboxInputStream is = api.getFileStream(path, null);
					loadFileStreams.put(path, is);
					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					is.copyStreamToOutput(bos, new ProgressListener() {
						@Override
						public void onProgress(long bytes, long total) {
							// A ratio of bytes read so far to the total, for example 512 of 2048
							// gives 0.25. A total of 0 gives NaN or Infinity in float division
							// rather than an exception.
							float progress = ((float) bytes) / ((float) total);
							KrollDict event = new KrollDict();
							event.put("progress", progress);
							if(progressCallback != null) {
								// Uses call rather than the callAsync that the other callbacks
								// here use.
								progressCallback.call(getKrollObject(), event);
							}
						}
					});
					
					KrollDict fileEvent = new KrollDict();
					// Unlike the thumbnail blob, this blob is built without a MIME type.
					TiBlob blob = TiBlob.blobFromData(bos.toByteArray());
					fileEvent.put("file", blob);
					if (successCallback != null) {
						successCallback.callAsync(getKrollObject(), fileEvent);
					}
					
					// The stream is closed only after success has been reported. A close failure
					// is printed and does not reach the error callback.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				} catch(DropboxException e) {
					KrollDict event = new KrollDict();
					event.put("error", e.toString());
					
					if (errorCallback != null) {
						errorCallback.callAsync(getKrollObject(), event);
					}
				} finally {
					// Runs on every exit, so a finished or failed load is no longer listed for
					// cancelFileLoad.
					loadFileStreams.remove(path);
				}
			}
		};
		
		thread.start();
	}
	
	/**
	 * Uploads a blob or file to path on a new thread and reports the stored entry to success. The
	 * file and path are checked on the caller's thread, and bad values there throw straight to the
	 * JavaScript caller.
	 */
	@Kroll.method
	public void uploadFile(final HashMap params)
	{
		KrollDict args = new KrollDict(params);
		KrollFunction
			uploadFileSuccessCallback = args.containsKey("success") ? (KrollFunction) args.get("success") : null,
			uploadFileErrorCallback = args.containsKey("error") ? (KrollFunction) args.get("error") : null,
			uploadFileProgressCallback = args.containsKey("progress") ? (KrollFunction) args.get("progress") : null;
		
		// holder
		TiBlob tempBlob = null;
		
		// A file proxy is read fully into a blob on the caller's thread. A read failure becomes an
		// IllegalArgumentException for the caller. A value of any other type leaves the blob null,
		// and the check below rejects it.
		Object fileValue = args.get("file");
		if (fileValue != null) {
			if (fileValue instanceof TiFileProxy) {
				TiFileProxy file = (TiFileProxy) fileValue;
				try {
					tempBlob = file.read();
				} catch (IOException e) {
					throw new IllegalArgumentException("Can't read file: " + e);
				}
			}
			if (fileValue instanceof TiBlob) {
				tempBlob = (TiBlob) fileValue;
			}
		}
		
		// both final
		final TiBlob blob = tempBlob;
		final String path = TiConvert.toString(args, "path");
		
		final String 
			parentRev = TiConvert.toString(args, "parentRev");
		// Defaults to true when absent. parentRev is only used on the non-overwrite branch, and
		// the overwrite request never receives it.
		final boolean
			overwrite = args.containsKey("overwrite") ? TiConvert.toBoolean(args, "overwrite") : true;
		
		if (blob == null || path == null) {
			throw new IllegalArgumentException("You need to give a valid path and file argument");
		}
		
		final KrollFunction progressCallback = uploadFileProgressCallback;
		final KrollFunction successCallback = uploadFileSuccessCallback;
		final KrollFunction errorCallback = uploadFileErrorCallback;
		
		Thread thread = new Thread() {
			public void run()
			{
				try {
					ProgressListener listener = new ProgressListener() {
						@Override
						public void onProgress(long bytes, long total) {
							float progress = ((float) bytes) / ((float) total);
							KrollDict event = new KrollDict();
							event.put("progress", progress);
							if(progressCallback != null) {
								progressCallback.call(getKrollObject(), event);
							}
						}
					};
					
					// The blob's length is the size given to the request. The request then reads
					// the blob's input stream while uploading.
					long size = blob.getLength();
					
					UploadRequest request;
					if(overwrite) {
						request = api.putFileOverwriteRequest(path, blob.getInputStream(), size, listener);
					} else {
						request = api.putFileRequest(path, blob.getInputStream(), size, parentRev, listener);
					}
					
					// The request is registered after it is built and before upload() blocks, so
					// cancelFileUpload can abort it during the transfer.
					uploadRequests.put(path, request);
					
					Entry entry = request.upload();
					
					KrollDict event = new KrollDict();
					convertEntryToDict(entry, event);
					
					if (successCallback != null) {
						successCallback.callAsync(getKrollObject(), event);
					}
					
				} catch (DropboxException e) {
					KrollDict event = new KrollDict();
					event.put("error", e.toString());
					
					if (errorCallback != null) {
						errorCallback.callAsync(getKrollObject(), event);
					}
				} finally {
					// Removes the entry whether the upload succeeded, failed or was aborted.
					uploadRequests.remove(path);
				}
			}
		};
		
		thread.start();
	}
	
	@Kroll.method
	public void cancelFileUpload(String path) 
	{
		UploadRequest request = uploadRequests.get(path);
		if (request != null)
		{
			// Aborting ends the blocking upload() in the worker thread. That thread's finally
			// removes the same key again, which is harmless.
			request.abort();
			uploadRequests.remove(path);
		}
	}
	
	@Kroll.method
	public void sharePath(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_sharePath(params);
			}
		}).start();
	}
	/**
	 * Creates a share link for path and passes its expires and url fields to success.
	 */
	private void _sharePath(HashMap params)
	{
		KrollFunction
			shareSuccessCallback = null,
			shareErrorCallback = null;
		
		KrollDict args = new KrollDict(params);
		if (args.containsKey("success")) {
			shareSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			shareErrorCallback = (KrollFunction) args.get("error");
		}
		
		String path = TiConvert.toString(args, "path");
		try {
			if (path == null) {
				throw new IllegalArgumentException("You need to give a valid path argument");
			}
			
			DropboxLink link = api.share(path);
			
			KrollDict event = new KrollDict();
			event.put("expires", link.expires);
			event.put("url", link.url);
			
			if(shareSuccessCallback != null) {
				shareSuccessCallback.callAsync(getKrollObject(), event);
			}
			
		} catch (DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if(shareErrorCallback != null) {
				shareErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void searchPath(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_searchPath(params);
			}
		}).start();
	}
	private void _searchPath(HashMap params)
	{
		KrollFunction
			searchSuccessCallback = null,
			searchErrorCallback = null;
		
		KrollDict args = new KrollDict(params);
		if (args.containsKey("success")) {
			searchSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			searchErrorCallback = (KrollFunction) args.get("error");
		}
		
		// When absent, fileLimit defaults to 0 and includeDeleted to false. These values go to
		// search unchanged.
		String 
			path = TiConvert.toString(args, "path"),
			query = TiConvert.toString(args, "query");
		
		int
			fileLimit = args.containsKey("fileLimit") ? TiConvert.toInt(args, "fileLimit") : 0;
		
		boolean
			includeDeleted = args.containsKey("includeDeleted") ? TiConvert.toBoolean(args, "includeDeleted") : false;
		
		KrollDict event;
		try {
			
			// Each result entry becomes a dict through convertEntryToDict. Success receives them
			// as an array under entries, in the order search returned them.
			List<Entry> entries = api.search(path, query, fileLimit, includeDeleted);
			
			event = new KrollDict();
			
			List<KrollDict> eventEntries = new ArrayList<KrollDict>();
			for (Entry entry : entries) {
				KrollDict eventEntry = new KrollDict();
				convertEntryToDict(entry, eventEntry);
				eventEntries.add(eventEntry);
			}
			
			// The list becomes an array before it goes into the dict, in the same way
			// convertEntryToDict stores contents.
			event.put("entries", eventEntries.toArray());
			
			if (searchSuccessCallback != null) {
				searchSuccessCallback.callAsync(getKrollObject(), event);
			}
		} catch (DropboxException e) {
			event = new KrollDict();
			event.put("error", e.toString());
			
			if (searchErrorCallback != null) {
				searchErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void getRevisions(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_getRevisions(params);
			}
		}).start();
	}
	/**
	 * Lists the revisions of path, each as an entry dict, under entries in the success event.
	 * revLimit defaults to 0 when absent.
	 */
	private void _getRevisions(HashMap params)
	{
		KrollFunction
			revisionsSuccessCallback = null,
			revisionsErrorCallback = null;
		
		KrollDict args = new KrollDict(params);
		if (args.containsKey("success")) {
			revisionsSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			revisionsErrorCallback = (KrollFunction) args.get("error");
		}
		
		String path = TiConvert.toString(args, "path");
		
		int revLimit = args.containsKey("revLimit") ? TiConvert.toInt(args.get("revLimit")) : 0;
		
		KrollDict event;
		try {
			
			List<Entry> entries = api.revisions(path, revLimit);
			
			event = new KrollDict();
			
			List<KrollDict> eventEntries = new ArrayList<KrollDict>();
			for (Entry entry : entries) {
				KrollDict eventEntry = new KrollDict();
				convertEntryToDict(entry, eventEntry);
				eventEntries.add(eventEntry);
			}
			
			event.put("entries", eventEntries.toArray());
			
			if (revisionsSuccessCallback != null) {
				revisionsSuccessCallback.callAsync(getKrollObject(), event);
			}
		} catch (DropboxException e) {
			event = new KrollDict();
			event.put("error", e.toString());
			
			if (revisionsErrorCallback != null) {
				revisionsErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	@Kroll.method
	public void restorePath(final HashMap params)
	{
		new Thread(new Runnable() {
			public void run() {
				_restorePath(params);
			}
		}).start();
	}
	/**
	 * Restores path to revision rev, and both are required. Success receives the restored entry's
	 * dict.
	 */
	private void _restorePath(HashMap params)
	{
		KrollFunction
			restoreSuccessCallback = null,
			restoreErrorCallback = null;
		
		KrollDict args = new KrollDict(params);
		if (args.containsKey("success")) {
			restoreSuccessCallback = (KrollFunction) args.get("success");
		}
		if (args.containsKey("error")) {
			restoreErrorCallback = (KrollFunction) args.get("error");
		}
		
		// Unlike the other methods, these read the raw values with args.get and then convert them.
		// The null check below still applies to both.
		String path = TiConvert.toString(args.get("path")),
			rev = TiConvert.toString(args.get("rev"));
		
		try {
			if (path == null || rev == null) {
				throw new IllegalArgumentException("Need both path and rev");
			}
			
			Entry entry = api.restore(path, rev);
			
			KrollDict event = new KrollDict();
			convertEntryToDict(entry, event);
			if (restoreSuccessCallback != null) {
				restoreSuccessCallback.callAsync(getKrollObject(), event);
			}
		} catch(DropboxException | IllegalArgumentException e) {
			KrollDict event = new KrollDict();
			event.put("error", e.toString());
			
			if (restoreErrorCallback != null) {
				restoreErrorCallback.callAsync(getKrollObject(), event);
			}
		}
	}
	
	/**
	 * Fills ret in place and also returns it, so a caller can pass a fresh dict and either use the
	 * return value or ignore it. The method recurses into contents, so a folder listing becomes an
	 * array of dicts, each built the same way. contents is set only when the entry carries a
	 * non-null list, so a single file's dict has no contents key.
	 */
	private KrollDict convertEntryToDict(Entry entry, KrollDict ret)
	{
		ret.put("thumbnailExists", entry.thumbExists);
		ret.put("totalBytes", entry.bytes);
		ret.put("lastModifiedDate", entry.modified);
		ret.put("path", entry.path);
		ret.put("isDirectory", entry.isDir);
		
		if (entry.contents != null) {
			List<KrollDict> entries = new ArrayList<KrollDict>();
			for (Entry e : entry.contents) {
				KrollDict eDict = convertEntryToDict(e, new KrollDict());
				entries.add(eDict);
			}
			
			ret.put("contents", entries.toArray());
		}
		
		ret.put("hash", entry.hash);
		ret.put("humanReadableSize", entry.size);
		ret.put("root", entry.root);
		ret.put("icon", entry.icon);
		ret.put("rev", entry.rev);
		// The same value is stored under both rev and revision, so callers can read either key.
		ret.put("revision", entry.rev);
		ret.put("isDeleted", entry.isDeleted);
		ret.put("mimeType", entry.mimeType);
		
		return ret;
	}
}
