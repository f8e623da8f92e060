/*
 * Two-level cache of raw response bytes, keyed by the request URL: a small in-memory LinkedHashMap
 * backed by an SQLite table named cache. loadResponse sometimes sweeps expired entries first.
 * Then, for a CacheRequest with an expire time, it checks memory and then the store through
 * getEntry and wraps the bytes in a new KTNetResponse. saveResponse stores the raw bytes through
 * cacheBytes and insertEntry, which trim memory by moving older entries into the store. All state
 * is static, so every instance shares one map, one store and one sweep time.
 */
package com.lanvotec.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;

import com.elmetia.core.AppContext;
import com.lanvotec.util.KTLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetCache implements CacheReader, CacheWriter {

	/**
	 * Keeps insertion order, and getEntry re-inserts each live hit at the end, so the front holds
	 * the least recently used keys. Any walk over its key set must hold the map's lock, as
	 * insertEntry, removeCache and removeExpired do.
	 */
	private static Map<String, CacheEntry> memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, CacheEntry>());
	/**
	 * Shared SQLite-backed store; its operations get the database from SqliteHelper each time they
	 * run.
	 */
	private static CacheStore store = new SqliteCacheStore();

	/**
	 * Size at which trimMemoryCache starts evicting, checked before each insertEntry put.
	 */
	private static final int CACHE_ENTRY_SIZE_MAX = 16;

	/**
	 * Time of the last expiry sweep, in ms. It starts at 0, so the first loadResponse in a process
	 * always sweeps.
	 */
	private static long lastCleanupTime;

	/**
	 * Parameter names handed to buildFullURL when a cache key is formed. The list has a fixed
	 * size.
	 */
	private static List<String> ignoredParams = Arrays.asList(new String[] { "s_s" });

	public NetCache() {

	}

	/**
	 * Runs with the map's lock held by insertEntry. It first drops dirty entries, which were
	 * loaded from the store or already sent to it, and only if the map is still at the limit does
	 * it evict to the store.
	 */
	private void trimMemoryCache() {
		if (memoryCache.size() >= CACHE_ENTRY_SIZE_MAX) {
			ArrayList<String> tempKeys = new ArrayList<String>();
			for (String key : memoryCache.keySet()) {
				if (memoryCache.get(key).dirty) {
					tempKeys.add(key);
				}
			}
			if (!tempKeys.isEmpty()) {
				for (String key : tempKeys) {
					memoryCache.remove(key);
				}
			}

			tempKeys.clear();

			// Still full: moves the first eight keys in iteration order, the least recently used, to
			// the store and keeps the rest; 16 entries leave 8 in memory and 8 persisted.
			if (memoryCache.size() >= CACHE_ENTRY_SIZE_MAX) {

				Set<String> keys = memoryCache.keySet();
				Iterator<String> itt = keys.iterator();
				int removed = 0;
				int limit = CACHE_ENTRY_SIZE_MAX / 2;
				ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
				// Walks the whole key set but takes only the first limit keys; the rest are
				// stepped over.
				while (itt.hasNext()) {
					if (removed < limit) {
						String key = itt.next();
						CacheEntry entry = memoryCache.get(key);
						entries.add(entry);
						entry.dirty = true;
						tempKeys.add(key);
						removed++;
					}else{
						removed++;
						itt.next();
					}
				}
				if (!tempKeys.isEmpty()) {
					for (String key : tempKeys) {
						memoryCache.remove(key);
					}
				}
				// On the main thread saveEntries only queues the write, so this can return before
				// the rows exist.
				persistEntries(entries);
			}
		}
	}

	/**
	 * expireTime is a duration. An entry saved at time T with expireTime 60000 expires at T +
	 * 60000, one minute later. Returns false for a null key or null data.
	 */
	private boolean cacheBytes(String key, byte[] data, long expireTime) {
		boolean isOk = false;
		if (key != null && data != null) {

			// Reuses the live in-memory object for this key without any store lookup. With a null
			// request an expired entry is dropped, and a new object replaces it.
			CacheEntry entry = getEntry(key, false, null);
			if (entry == null) {
				entry = new CacheEntry();
			}
			entry.data = data;
			entry.url = key;
			entry.expireTime = System.currentTimeMillis() + expireTime;
			// dirty false marks bytes not yet written to the store, so the first trim pass keeps
			// this entry.
			entry.dirty = false;

			isOk = insertEntry(entry);

		}
		return isOk;
	}

	/**
	 * Trimming and the put share one lock, so no other insert can grow the map between the size
	 * check and the put. Returns false only for a null entry.
	 */
	private boolean insertEntry(CacheEntry entry) {
		boolean isOk = false;
		if (entry != null) {
			synchronized (memoryCache) {
				trimMemoryCache();
				memoryCache.put(entry.url, entry);
			}
			KTLog.v("NetCache", "[NETCACHE-MEM-INSERT]key=" + entry.url);
			isOk = true;
		}
		return isOk;
	}

	/**
	 * One cached response: its key URL, body bytes, absolute expiry in ms since the epoch, and the
	 * dirty mark that trimming reads.
	 */
	static class CacheEntry {

		String url;
		byte[] data;

		long expireTime;
		boolean dirty;

		/**
		 * Only a time strictly past expireTime counts as expired; at the exact millisecond the
		 * entry is still live.
		 */
		boolean isExpired() {
			return System.currentTimeMillis() > expireTime;
		}

		/**
		 * Fills the url, expire_time and data columns. Returns null when data is null or the url
		 * is empty, and writeEntries then skips the row.
		 */
		ContentValues toContentValues() {
			ContentValues ret = null;
			if (data != null && !TextUtils.isEmpty(url)) {
				ret = new ContentValues();
				ret.put("url", url);
				ret.put("expire_time", expireTime);
				ret.put("data", data);
			}
			return ret;
		}
		
	}

	/**
	 * Removes every cached response for a base URL from memory and from the store. Because '?' is
	 * appended, "a/b" becomes the prefix "a/b?", which matches "a/b?x=1" but not "a/bc?x=1".
	 */
	protected static synchronized boolean removeCache(String url) {

		if (!url.endsWith("?")) {
			url = url + "?";
		}

		// Keys are collected under the lock and removed afterwards, since removing while walking
		// the key set would break the iteration.
		ArrayList<String> keys = new ArrayList<String>();
		synchronized (memoryCache) {
			for (String key : memoryCache.keySet()) {
				if (key.startsWith(url)) {
					keys.add(key);
				}
			}
		}
		if (!keys.isEmpty()) {
			for (String key : keys) {
				memoryCache.remove(key);
				KTLog.v("NetCache", "[NETCACHE-MEM-REMOVE]key=" + url);
			}
		}

		// Returns the store's answer, which deletePrefix always gives as true.
		return store.deletePrefix(url);
	}

	/**
	 * Saves a snapshot of every memory entry, dirty or not. saveEntries and writeEntries filter
	 * out the expired ones.
	 */
	protected static boolean flushToDisk() {
		return store.saveEntries(new ArrayList<CacheEntry>(memoryCache.values()));
	}
	
	/**
	 * Drops expired entries from memory, then expired rows from the store, and returns the store's
	 * result.
	 */
	protected static boolean removeExpired(){
		if(!memoryCache.isEmpty()){
			ArrayList<String> expiredKeys = new ArrayList<String>();
			synchronized (memoryCache) {
				for(String key:memoryCache.keySet()){
					CacheEntry entry = memoryCache.get(key);
					if(entry.isExpired()){
						expiredKeys.add(key);
					}
				}
			}
			
			if(!expiredKeys.isEmpty()){
				for(String key:expiredKeys){
					memoryCache.remove(key);
				}
				KTLog.v("NetCache", "[NETCACHE-MEM-CLEAR-EXPIRED]items="+expiredKeys.size());
			}
		}
		
		return store.deleteExpired();
	}

	/**
	 * Empties only the store table; entries already in memoryCache stay and can still be served.
	 */
	public static boolean clearAll() {
		return store.clear();
	}
	
	

	/**
	 * Persistence behind the memory map. loadEntry receives the request so that its flags can
	 * decide whether an expired row is returned.
	 */
	static interface CacheStore {
		boolean saveEntries(Collection<CacheEntry> entries);

		CacheEntry loadEntry(String key, CacheRequest request);

		boolean clear();

		boolean deletePrefix(String url);
		
		boolean deleteExpired();
	}
	
	private boolean persistEntries(ArrayList<CacheEntry> entries){
		return store.saveEntries(entries);
	}
	
	
	private CacheEntry loadEntry(String url,CacheRequest request){
		return store.loadEntry(url, request);
	}

	
	/**
	 * Looks in memory first, then in the store when tryLoadFromStore is set. An expired memory hit
	 * is removed. With flag 2 it is returned as is; otherwise the lookup falls through to the
	 * store, or ends with null. A null request counts as having no flags.
	 */
	private CacheEntry getEntry(String url, boolean tryLoadFromStore, CacheRequest request) {
		CacheEntry ret = null;
		if (url != null) {
			ret = memoryCache.get(url);
			if (ret != null) {
				if (!ret.isExpired()) {
					// Removing and re-putting moves the key to the end of the LinkedHashMap order,
					// marking it most recently used for trimming.
					memoryCache.remove(url);
					memoryCache.put(url, ret);
					KTLog.v("NetCache", "[NETCACHE-MEM-GET]key=" + url);
					return ret;
				} else {
					memoryCache.remove(url);
					KTLog.v("NetCache", "[NETCACHE-MEM-CLEAR-EXPIRED]key=" + url);
					// flag 2: an expired entry may still be returned
					if (request != null && (request.getFlags() & 2) != 0) {
						return ret;
					}
				}
			}

			if (!tryLoadFromStore) {
				return null;
			}
			ret = loadEntry(url, request);

			if (ret == null) {
				return null;
			}
			
			// The row already exists in the store, so the entry is marked dirty and the first trim
			// pass may drop it. This put does not trim.
			ret.dirty = true;
			memoryCache.put(url, ret);

		}
		return ret;
	}
	

	/**
	 * Keeps entries in the cache table, using AppContext's context and SqliteHelper. Most methods
	 * are synchronized on the store instance, so database work runs one call at a time.
	 */
	static class SqliteCacheStore implements CacheStore {
		
		private ExecutorService executor;
		
		/**
		 * Created lazily with one worker thread and at most 200 queued writes. Under the default
		 * policy, any further execute while the queue is full throws RejectedExecutionException.
		 */
		private synchronized ExecutorService getExecutor(){
			if(executor==null){
				executor = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(200));
			}
			return executor;
		}
		
		@Override
		public synchronized boolean saveEntries(final Collection<CacheEntry> entries) {
			boolean isOk = false;
			if (entries != null && !entries.isEmpty()) {
				int count = 0;
				
				for (CacheEntry entry : entries) {
					if (!entry.isExpired()) {
						count++;
					}
				}

				if (count == 0) {
					isOk = false;
				} else {
					
					// On the main looper the write goes to the worker thread and reads the
					// collection later, so callers must not change it after this call.
					if(Looper.myLooper()==Looper.getMainLooper()){
						getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								writeEntries(entries);
							}
						});
					}else{
						writeEntries(entries);
					}
					
					isOk = true;
				}
			}
			return isOk;
		}

		
		/**
		 * Writes all live entries in one transaction, updating the row when the url exists and
		 * inserting it otherwise. Returns false when there is no context or database, and true
		 * otherwise, even if no row was written.
		 */
		public synchronized boolean writeEntries(Collection<CacheEntry> entries) {
			if (entries == null || entries.isEmpty()) {
				return false;
			}

			Context context = AppContext.getContext();
			if (context == null) {
				return false;
			}

			SqliteHelper helper = SqliteHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db == null) {
				return false;
			}
			int updated = 0;
			int inserted = 0;
			db.beginTransaction();
			for (CacheEntry entry : entries) {
				if (!entry.isExpired()) {
					String url = entry.url;
					boolean found = false;
					// A query for each entry decides between update and insert.
					Cursor cursor = db.query("cache", null, "url=?", new String[] { url }, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						found = true;
					}
					cursor.close();

					ContentValues values = entry.toContentValues();
					if (values != null) {
						if (found) {
							db.update("cache", values, "url=?", new String[] { url });
							updated++;
						} else {
							db.insert("cache", null, values);
							inserted++;
						}

					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			KTLog.v("NetCache", "[NETCACHE-DBSAVE]inserted=" + inserted + ",updated=" + updated);
			return true;
		}

		@Override
		public synchronized CacheEntry loadEntry(String url, CacheRequest request) {

			return queryEntry(url, request);

		}

		/**
		 * Reads one row by url. An expired row is deleted in the same transaction and is still
		 * returned only with flag 2. Returns null for a null url, a missing context or database,
		 * or no row.
		 */
		public CacheEntry queryEntry(String url, CacheRequest request) {
			if (url == null) {
				return null;
			}
			CacheEntry entry = null;
			Context context = AppContext.getContext();
			if (context == null) {
				return null;
			}

			SqliteHelper helper = SqliteHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			if (db == null) {
				return null;
			}

			db.beginTransaction();

			Cursor cursor = db.query("cache", null, "url=?", new String[] { url }, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					entry = new CacheEntry();
					entry.url = cursor.getString(cursor.getColumnIndex("url"));
					entry.expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));
					entry.data = cursor.getBlob(cursor.getColumnIndex("data"));

					if (entry.isExpired()) {
						db.delete("cache", "url=?", new String[] { url });
						// flag 2: an expired entry may still be returned
						if (request == null || (request.getFlags() & 2) == 0) {
							entry = null;
						}
					}

				}
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}

			return entry;
		}

		@Override
		public synchronized boolean clear() {
			deleteAllRows();
			return true;
		}

		@Override
		public boolean deletePrefix(String url) {
			deleteRowsByPrefix(url);
			return true;
		}
		
		@Override
		public synchronized boolean deleteExpired(){
			Context context = AppContext.getContext();
			if (context == null) {
				return false;
			}

			SqliteHelper helper = SqliteHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			int deleted = db.delete("cache", "expire_time<?", new String[] { String.valueOf(System.currentTimeMillis()) });
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			KTLog.v("NetCache", "[NETCACHE-DB-CLEAER-EXPIRED]deleted="+deleted);
			return true;
		}

		private synchronized boolean deleteRowsByPrefix(String url) {
			Context context = AppContext.getContext();
			if (context == null) {
				return false;
			}

			SqliteHelper helper = SqliteHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			// Deletes every row whose url starts with the given prefix, as written.
			int deleted = db.delete("cache", "instr(url, ?) = 1", new String[] { url });
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

			KTLog.v("NetCache", "[NETCACHE-DB-DELETE]deleted=" + deleted + ",url=" + url);

			return true;
		}

		/**
		 * Empties the whole cache table; returns false only when there is no context.
		 */
		public synchronized boolean deleteAllRows() {
			Context context = AppContext.getContext();
			if (context == null) {
				return false;
			}

			SqliteHelper helper = SqliteHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			int deleted = db.delete("cache", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

			KTLog.v("NetCache", "[NETCACHE-DB-DELETE-ALL]deleted=" + deleted);

			return true;
		}
	}

	/**
	 * Caches only for a CacheRequest that has an expire time and bypassCache off. A response
	 * served from cache has bypassCache set by loadResponse, so it is not saved again.
	 */
	@Override
	public void saveResponse(KTNetRequest request, KTNetResponse response, Object model,boolean isSuccess, Object successModel, Object failureModel) {
		if (request instanceof CacheRequest) {

			CacheRequest cacheRequest = (CacheRequest) request;
			if (!cacheRequest.isExpireTimeSet() || cacheRequest.isBypassCache()) {
				return;
			}

			// flag 1: only successful responses are cached
			boolean isCacheSuccOnly = (cacheRequest.getFlags() & 1) != 0;
			// Reduces to !flag1 || isSuccess: with flags 0 a failed response is cached too, and
			// with flags 1 it is not.
			boolean shouldCache = !isCacheSuccOnly || (isCacheSuccOnly && isSuccess) ;
			if (shouldCache) {
				// Stored under the same key that loadResponse looks up, expiring getExpireTime()
				// ms from now. The event is dispatched even if cacheBytes returned false.
				cacheBytes(buildCacheKey(request), response.getRawData(), cacheRequest.getExpireTime());
				RequestEvents.dispatch(cacheRequest, "savedResponseToCache");
			} 

		}
	}

	@Override
	public KTNetResponse loadResponse(KTNetRequest request) {
		
		
		
		// The sweep runs at most once every 60000000 ms, about 16.7 hours, and only when a load
		// happens.
		long cur = System.currentTimeMillis();
		if(cur>lastCleanupTime+60000000L){
			lastCleanupTime = cur;
			removeExpired();
		}
		
		if (!(request instanceof CacheRequest)) {
			return null;
		} 
		
		CacheRequest cacheRequest = (CacheRequest) request;
		if (!cacheRequest.isExpireTimeSet()) {
			return null;
		}

		
		// fromCache forces a refresh. The request's cached entries are purged by base URL, the
		// next check then fails and null is returned. With bypassCache cleared, saveResponse can
		// store the fresh response.
		if (cacheRequest.isFromCache()) {
			cacheRequest.setBypassCache(false);
			removeCache(request.getURL());
		}

		
		if (cacheRequest.isExpireTimeSet() && !cacheRequest.isFromCache()) {
			CacheEntry entry = getEntry(buildCacheKey(request), true,cacheRequest);
			if (entry != null) {
				KTNetResponse response = new KTNetResponse();
				response.setRawData(entry.data);
				RequestEvents.dispatch(cacheRequest, "loadResonseFromCache");
				// Stops saveResponse from caching the response that was just read from cache.
				cacheRequest.setBypassCache(true);
				// An expired entry reaches this point only with flag 2; saveToCache is then set on
				// the request.
				if (entry.isExpired() && (cacheRequest.getFlags() & 2) != 0) {
					cacheRequest.setSaveToCache(true);
				}
				return response;
			} 
		}
		

	
		return null;
	}

	/**
	 * The key is the request's buildFullURL result for ignoredParams, or null for a null request.
	 */
	private static String buildCacheKey(KTNetRequest request) {
		return request != null ? request.buildFullURL(ignoredParams) : null;
	}

}
