/*
 * Keeps an image cache directory within a size budget by tracking a use count per cache key, a
 * least-recently-used order of keys and a running byte total. Callers register files through the
 * static cacheFile, which updates the order and counts, adds the file size and posts a message.
 * The Handler then runs trimCache, which drops stale entries and deletes whole key directories
 * until enough space is freed, then rewrites the ImgCache.dat index. All state belongs to one
 * singleton built when the class loads; removeCachedFile and clearAll delete files directly while
 * adjusting the total.
 */
package com.elviro.annetconsultation.ui;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.elviro.annetconsultation.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileCacheManager  implements Serializable {
	private static FileCacheManager sCacheManager = new FileCacheManager();
	/**
	 * Maps each cache key, used as a subdirectory name under the cache path, to a use count rather
	 * than a size.
	 */
	private Map<String, Integer> fileSizes = new HashMap<>();
	/**
	 * Keys from least to most recently touched; trimCache looks at the front when choosing what to
	 * evict.
	 */
	private List<String> accessOrder = new ArrayList<>();
	private final String basePath = StoragePaths.getImageCacheDir() + File.separator;
	private Double totalSize = 0d;
	private String subDir = "";
	private Message message;

	private FileCacheManager() {
		reset();
	}

	private void reset() {
		this.fileSizes.clear();
		this.accessOrder.clear();
		this.totalSize = 0d;
	}

	private final void touchKey(String str) {
		synchronized (this.accessOrder) {
			int index = this.accessOrder.indexOf(str);
			if (index >= 0) {
				this.accessOrder.remove(index);
				this.accessOrder.add(str);
			} else {
				this.accessOrder.add(str);
			}
		}
	}

	/**
	 * A new key starts at 1; an existing key's count rises by one only when z is true.
	 */
	private final void recordUsage(String str, boolean z) {
		synchronized (this.fileSizes) {
			Integer fileCount = this.fileSizes.get(str);
			if (fileCount == null) {
				this.fileSizes.put(str, Integer.valueOf(1));
			} else if (z) {
				this.fileSizes.remove(str);
				this.fileSizes.put(str, Integer.valueOf(fileCount.intValue() + 1));
			}
		}
	}

	private final void addSize(long size) {
		// Locks on this instance, so all updates to the total share one monitor.
		synchronized (this) {
			try {
				this.totalSize = Double.valueOf(this.totalSize.doubleValue() + ((double) size));
			} catch (Throwable ex) {
				throw new IllegalMonitorStateException();
			}
		}
	}

	/**
	 * Despite the name, it mainly sums every file's length into totalSize; empty directories below
	 * the root are deleted while the root itself is kept. Message 500 zeroes the total first, so
	 * this walk rebuilds it from disk.
	 */
	private void pruneEmptyDirs(File file, int depth) {
		if (file.isFile()) {
			addSize(file.length());
		} else if (file.isDirectory()) {
			File[] subFiles = file.listFiles();
			if ((subFiles == null || subFiles.length == 0) && depth != 0) {
				file.delete();
			} else {
				for (int i = 0; i < subFiles.length; i++) {
					pruneEmptyDirs(subFiles[i], depth + 1);
				}
			}
		}
	}

	private final void postMessage(int what, String str) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = str;
		sCacheManager.handler.sendMessage(msg);
	}
	/**
	 * Takes the path segment between the cache directory and the file name as the key:
	 * "<dir>/abc/x.jpg" yields "abc", which is untracked if fileSizes lacks it. Files lying
	 * directly in the directory have no such segment and are not reported.
	 */
	private boolean isUntracked(String path) {
		String checkDir = this.basePath + this.subDir + File.separator;
		int index1 = path.indexOf(checkDir) + checkDir.length();
		int index2 = path.lastIndexOf(File.separator);
		if (index2 > index1) {
			if (this.fileSizes.get(path.substring(index1, index2)) == null) {
				return true;
			}
		}
		return false;
	}

	private void pruneUntracked(File file, int depth) {
		if (file.isFile()) {
			if (isUntracked(file.getPath())) {
				subtractSize(file.length());
				file.delete();
			}
		} else if (file.isDirectory()) {
			File[] subFiles = file.listFiles();
			if ((subFiles == null || subFiles.length == 0) && depth > 0) {
				file.delete();
			} else {
				for (int i = 0; i < subFiles.length; i++) {
					pruneUntracked(subFiles[i], depth + 1);
				}
				File[] afterDelete = file.listFiles();
				if ((afterDelete == null || afterDelete.length == 0) && depth > 0) {
					file.delete();
				}
			}
		}
	}

	/**
	 * It also deletes the directory it starts from, so clearAll's call with depth 0 removes the
	 * cache root itself.
	 */
	private void deleteRecursive(File file, int depth) {
		if (file.isFile()) {
			subtractSize(file.length());
			file.delete();
		} else if (file.isDirectory()) {
			File[] subFiles = file.listFiles();
			if ((subFiles == null || subFiles.length == 0) && depth > 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < subFiles.length; i++) {
				deleteRecursive(subFiles[i], depth + 1);
			}
			file.delete();
		}
	}

	/**
	 * Clamped at zero so subtracting files that were never added cannot make the total negative.
	 */
	private final void subtractSize(long size) {
		synchronized (this) {
			try {
				this.totalSize = Double.valueOf(this.totalSize.doubleValue() - ((double) size));
				if (this.totalSize.doubleValue() < 0.0d) {
					this.totalSize = Double.valueOf(0.0d);
				}
			} catch (Throwable th) {
				throw new IllegalMonitorStateException();
			}
		}
	}

	private final Double getTotalSize() {
		Double totalSize = Double.valueOf(0.0d);
		synchronized (this) {
			totalSize = this.totalSize;
		}
		return totalSize;
	}

	private void removeEmptyDirs() {
		pruneEmptyDirs(new File(this.basePath), 0);
	}

	/**
	 * Keys are gathered first and removed after the loop, since removing from the map while
	 * iterating its key set would throw. Existing but empty key directories are deleted while
	 * their keys stay.
	 */
	private void removeMissingEntries() {
		synchronized (this.fileSizes) {
			List<String> toRemove = new ArrayList<>();
			for (String key : this.fileSizes.keySet()) {
				String path = this.basePath + this.subDir + File.separator + key;
				File file = new File(path);
				if (!file.exists()) {
					toRemove.add(key);
				} else {
					File[] files = file.listFiles();
					if (files == null || files.length == 0) {
						file.delete();
					}
				}
			}
			int count = toRemove.size();
			for (int i = 0; i < count; i++) {
				this.fileSizes.remove(toRemove.get(i));
			}
			toRemove.clear();
		}
	}

	private double getAvailableStorage() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiply so large block counts cannot overflow int.
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	/**
	 * Serializes the counts as "key@count;" pairs, such as "abc@2;def@1;" in the map's iteration
	 * order, overwriting the previous file; write errors are only printed.
	 */
	private void saveIndex() {
		String key = "";
		synchronized (this.fileSizes) {
			for (Map.Entry<String, Integer> entry : this.fileSizes.entrySet()) {
				key = key + entry.getKey() + "@" + entry.getValue() + ";";
			}
		}
		try {
			File file = new File(this.basePath + "ImgCache.dat");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(key.getBytes());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void trimCache(String fileToKeep) {
		double diskSpace = getAvailableStorage();
		// The budget is 1 GiB (2^30 bytes), or half the free space when less is free: with 600 MB
		// free it is 300 MB.
		double cacheSize = 1.073741824E9d;
		if (diskSpace < 1.073741824E9d) {
			cacheSize = diskSpace / 2.0d;
		}
		if (!this.subDir.isEmpty()) {
			File largeDir = new File(this.basePath);
			File[] tFiles = largeDir.listFiles();
			if (tFiles != null && tFiles.length > 0) {
				for (int i = 0; i < tFiles.length; i++) {
					if (tFiles[i].isDirectory()) {
						if (!tFiles[i].getName().equals(this.subDir)) {
							deleteRecursive(tFiles[i], 1);
						}
					} else if (!tFiles[i].getName().equals("ImgCache.dat")) {
						subtractSize(tFiles[i].length());
						tFiles[i].delete();
					}
				}
			}
		}
		// An empty key means the full pass started by message 500, which also drops missing
		// entries and untracked files before measuring.
		if (fileToKeep.isEmpty()) {
			removeMissingEntries();
			pruneUntracked(new File(this.basePath + this.subDir + File.separator), 1);
		}
		double totalSizeTemp = getTotalSize().doubleValue();
		if (totalSizeTemp > cacheSize) {
			removeMissingEntries();
			pruneUntracked(new File(this.basePath + this.subDir + File.separator), 1);
			// freedSize is measured from the total taken before pruning, so space freed by pruning
			// already counts toward the target.
			double freedSize = totalSizeTemp - getTotalSize().doubleValue();
			int limit = 5;
			// Evict entries until a third of the cache budget has been freed
			while (freedSize < cacheSize / 3.0d) {
				synchronized (this.fileSizes) {
					String key;
					int smallSize = this.accessOrder.size();
					// With at most one key in the order, it picks the first map entry whose count
					// is at most limit and that is not that key (or fileToKeep when the order is
					// empty). If none qualifies, limit grows by 5 for the next round, and the loop
					// ends once only the protected key or nothing is left.
					if (smallSize <= 1) {
						String firstKey;
						if (smallSize > 0) {
							firstKey = this.accessOrder.get(0);
						} else {
							firstKey = fileToKeep;
						}
						key = "";
						boolean found = false;
						for (Map.Entry<String, Integer> entry : this.fileSizes.entrySet()) {
							if (entry.getValue().intValue() <= limit && !entry.getKey().equals(firstKey)) {
								key = entry.getKey();
								found = true;
								break;
							}
						}
						if (!found) {
							if (this.fileSizes.isEmpty() || (this.fileSizes.size() == 1 && this.fileSizes.containsKey(firstKey))) {
								break;
							}
							limit += 5;
						}
					} else {
						String firstKey = this.accessOrder.get(0);
						String secondKey = this.accessOrder.get(1);
						String thirdKey = "";
						if (smallSize > 2) {
							thirdKey = this.accessOrder.get(2);
						}
						Integer firstVal = this.fileSizes.get(firstKey);
						Integer secondVal = this.fileSizes.get(secondKey);
						Integer thirdVal = Integer.valueOf(0);
						if (!thirdKey.isEmpty()) {
							thirdVal = this.fileSizes.get(thirdKey);
						}
						// Example with four keys and counts 3, 1, 2 for the oldest three: min(1,
						// 2) ≤ 3 and 2 > 1, so the second key is evicted unless it is fileToKeep.
						// With exactly two keys that both have counts, thirdVal stays 0 and the
						// oldest key is chosen.
						key = secondKey;
						// Among the three least recently used keys, this prefers the one with the
						// lower use count.
						if (firstVal == null || secondVal == null || thirdVal == null) {
							key = firstVal == null ? firstKey : (secondVal == null ? secondKey : thirdKey);
						} else if (Math.min(secondVal.intValue(), thirdVal.intValue()) <= firstVal.intValue()) {
							if (thirdVal.intValue() <= secondVal.intValue()) {
								if (thirdVal.intValue() > 0 && smallSize > 3 && !fileToKeep.equals(thirdKey)) {
									key = thirdKey;
								} else if (secondVal.intValue() <= 0 || smallSize <= 2 || fileToKeep.equals(secondKey)) {
									key = firstKey;
								}
							} else if (smallSize <= 2 || fileToKeep.equals(secondKey)) {
								key = firstKey;
							}
						} else {
							key = firstKey;
						}
					}
					// An empty key means no candidate qualified this round, so nothing is deleted
					// and the loop retries with the raised limit.
					if (!key.isEmpty()) {
						this.accessOrder.remove(key);
						this.fileSizes.remove(key);
						String delPath = this.basePath + this.subDir + File.separator + key + File.separator;
						deleteRecursive(new File(delPath), 1);
						freedSize = totalSizeTemp - getTotalSize().doubleValue();
					}
				}
			}
		}
		saveIndex();
	}

	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that first
	 * initializes this class, and trimCache runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 500:
					FileCacheManager.this.totalSize = 0d;
					FileCacheManager.this.removeEmptyDirs();
					FileCacheManager.this.trimCache("");
					return;
				case 501:
					String filePath = (String) msg.obj;
					FileCacheManager.this.trimCache(filePath);
					return;
				default:
					return;
			}
		}
	};

	/**
	 * filePath is the cache key and fileName the file on disk. Only when startProcess is set and
	 * that file exists is its size added and a trim posted with this key as fileToKeep. Returns
	 * false for an empty key.
	 */
	public static boolean cacheFile(String filePath, String fileName, boolean startProcess, boolean increase) {
		if (sCacheManager.fileSizes == null || filePath.isEmpty()) {
			return false;
		}
		sCacheManager.touchKey(filePath);
		sCacheManager.recordUsage(filePath, increase);
		if (startProcess) {
			File tf = new File(fileName);
			if (tf.exists()) {
				sCacheManager.addSize(tf.length());
				sCacheManager.postMessage(501, filePath);
			}
		}
		return true;
	}

	/**
	 * Deletes a single file and subtracts its size but leaves the key's count and order entry in
	 * place; returns true even when the file does not exist.
	 */
	public static boolean removeCachedFile(String fileName) {
		if (sCacheManager.fileSizes == null || fileName.isEmpty()) {
			return false;
		}
		File file = new File(fileName);
		if (file.exists()) {
			sCacheManager.subtractSize(file.length());
			file.delete();
		}
		return true;
	}

	/**
	 * Deletes the whole cache directory, including the root and ImgCache.dat, then clears counts,
	 * order and total; returns true either way.
	 */
	public static boolean clearAll() {
		File file = new File(sCacheManager.basePath);
		if (file.exists()) {
			sCacheManager.deleteRecursive(file, 0);
			sCacheManager.reset();
		}
		return true;
	}
}
