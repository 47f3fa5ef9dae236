package app.ads

import com.chartboost_helium.sdk.Libraries.CBLogging
import com.chartboost_helium.sdk.Model.CBError
import com.chartboost_helium.sdk.Networking.h
import debug.DebugLog
import networking.RequestQueue
import app.storage.FileCache
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Comparator
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class VideoRepository(
    private val downloadManager: RequestQueue?, // Download manager
    private val policy: CachePolicy, // Cache policy for video caching
    private val connectionMonitor: h?, // Network connectivity monitor
    private val fileStorage: FileCache?, // File storage operations
    private val tempHelper: TempFileHelper, // Helper for temporary file operations
    private val backgroundExecutor: ScheduledExecutorService // Scheduler for background tasks
) : VideoDownloadRequest.Listener {

    private val downloadQueue: Queue<VideoCacheEntry> = ConcurrentLinkedQueue()

    // Lists and maps for managing download state
    private val inProgressUris: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()
    private val callbacks: ConcurrentHashMap<String, VideoReadyCallback> = ConcurrentHashMap()
    private val videoMap: ConcurrentHashMap<String, VideoCacheEntry> = ConcurrentHashMap()

    // Backoff factor for retrying queued downloads
    private var requestCounter = AtomicInteger(1)

    /**
     * This runs in declaration order, so it has to stay below the maps and queues that
     * loadExistingVideos writes into. If it moves above them, it will fail on uninitialised
     * fields.
     */
    init {
        // Load existing videos from storage on initialization
        loadExistingVideos()
    }

    // Callback interface for when a video is ready
    interface VideoReadyCallback {
        fun onVideoReady(uri: String)
    }

    // Called when a video download succeeds
    override fun onDownloadSuccess(uri: String, videoFileName: String) {
        DebugLog.log("Video downloaded success $uri")
        trimCache()
        inProgressUris.remove(uri)
        callbacks.remove(uri)
        // A success resets the retry backoff, so the next scheduling waits at the base 5 s step.
        requestCounter = AtomicInteger(1)
        removeQueuedUri(uri)
        scheduleCaching(null, requestCounter.get(), false)
    }

    // Called when the temporary file of a download is ready
    override fun onTempFileReady(url: String, videoFileName: String, fileSize: Long, callback: VideoReadyCallback?) {
        val entry = getVideoEntry(videoFileName)
        entry?.expectedFileSize = fileSize
        (callback ?: callbacks[url])?.also {
            it.onVideoReady(url)
        } ?: CBLogging.OooO0OO("VideoRepository", "Missing callback on tempFileIsReady")
    }

    // Called when a video download fails
    override fun onDownloadFailed(uri: String, videoFileName: String, e: CBError?) {
        val errorDescription = e?.OooO0O0() ?: "Unknown error"
        val cacheEntry = getVideoEntry(videoFileName)

        cacheEntry?.localFile?.delete()

        // Only connectivity failures put the entry back in the queue for a later retry. Any other
        // error drops every queued entry for this uri. The partial file is deleted first so
        // isVideoRequestPending no longer counts it.
        if (e?.OooO00o() == CBError.b.INTERNET_UNAVAILABLE || e?.OooO00o() == CBError.b.NETWORK_FAILURE) {
            cacheEntry?.let {
                downloadQueue.add(it)
                createQueueMarker(it)
            }
        } else {
            removeQueuedUri(uri)
        }

        callbacks.remove(uri)
        videoMap.remove(videoFileName)

        scheduleCaching(null, requestCounter.get(), false)
        CBLogging.OooO0Oo("VideoRepository", "Video download failed: $uri with error $errorDescription")
        inProgressUris.remove(uri)
    }

    // Schedules caching for the next video in the queue
    fun scheduleCaching(uri: String?, cooldownFactor: Int, isRequired: Boolean) {
        if (downloadQueue.size > 0) {
            val isDownloading = inProgressUris.size > 0
            // A missing monitor counts as no connectivity, so only required (show) requests get
            // past this check.
            val networkAvailable = connectionMonitor?.OooO0o() ?: false
            // isRequired skips the network, policy and one-at-a-time checks entirely.
            if (isRequired || (networkAvailable && policy.isDownloadAllowed() && !isDownloading)) {
                pollQueuedEntry(uri)?.let { startDownload(it) }
            } else {
                DebugLog.log("Can't cache next video at the moment")

                // The retry delay grows by one step per attempt: 5000 ms times the factor. The
                // first wait is 5 s, and each failed retry bumps the counter, giving 10 s, then 15
                // s.
                backgroundExecutor.schedule(Runnable {
                    val requestCount = requestCounter.incrementAndGet()
                    scheduleCaching(null, requestCount, false)
                }, 5000 * cooldownFactor.toLong(), TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * Entries without a stored file are skipped, because removeCachedVideo returns false for them.
     * The limit is rechecked after every deletion.
     */
    fun trimCache() {
        // Evict stored videos, oldest first, while the cache exceeds its size limit
        if (isOverSizeLimit()) {
            for (cacheEntry in getSortedEntries()) {
                removeCachedVideo(cacheEntry)
                if (!isOverSizeLimit()) {
                    break
                }
            }
        }
    }

    /**
     * Synchronized so the pending/queued checks and the enqueue happen as one step between
     * callers.
     */
    @Synchronized
    fun requestVideo(
        url: String,
        filename: String,
        showMedia: Boolean,
        callback: VideoReadyCallback?
    ) {
        val cacheDir = fileStorage?.videosDirectory()
        val cachedFile = fileStorage?.cachedFile(cacheDir, filename)

        // Check if the video is already pending
        val isPending = isVideoRequestPending(filename)

        // Branch order matters. A show request whose callback is already registered and not yet
        // pending only swaps the callback. A show request already pending reports the temp file at
        // once. A cache-only request already queued or pending does nothing.
        when {
            showMedia && callbacks.containsKey(url) && !isPending && callback != null -> {
                callbacks[url] = callback
            }

            showMedia && isPending && callbacks.containsKey(url) -> {
                DebugLog.log("Already downloading for show operation: $filename")
                onTempFileReady(url, filename, cachedFile?.length() ?: 0L, callback)
            }

            !showMedia && (isQueued(url, filename) || isPending) -> {
                DebugLog.log("Already queued or downloading for cache operation: $filename")
            }

            else -> {
                if (showMedia && callback != null) {
                    DebugLog.log("Register callback for show operation: $filename")
                    callbacks[url] = callback
                }
                val file = File(cacheDir, filename)
                enqueueEntry(url, filename, file, cacheDir)

                if (showMedia) {
                    // A show request pulls its own file out of the queue and starts it at once
                    // instead of waiting for the head.
                    scheduleCaching(filename, requestCounter.get(), showMedia)
                } else {
                    scheduleCaching(null, requestCounter.get(), showMedia)
                }
            }
        }
    }

    // Adds a new entry to the cache queue
    fun enqueueEntry(url: String, videoFileName: String, filePath: File?, parentFilePath: File?) {
        val cacheEntry = VideoCacheEntry(
            url,
            videoFileName,
            filePath,
            parentFilePath,
            queueFilePath = "${fileStorage?.queueDirectory()?.absolutePath}${File.separator}$videoFileName"
        )
        // The file's timestamp is set to createdAt so that an entry reloaded later sorts in the
        // same place as this one.
        filePath?.setLastModified(cacheEntry.createdAt)
        createQueueMarker(cacheEntry)
        videoMap[videoFileName] = cacheEntry
        downloadQueue.offer(cacheEntry)
    }

    // True when the size of the video directory exceeds the cache policy's limit
    fun isOverSizeLimit(): Boolean {
        // Without storage nothing counts as over the limit, so eviction never runs.
        fileStorage ?: return false
        val filesSize = fileStorage.directorySize(fileStorage.videosDirectory())
        return policy.exceedsMaxSize(filesSize)
    }

    // Loads existing videos from storage and validates them against cache policy
    fun loadExistingVideos() {
        fileStorage?.listVideoFiles()?.asIterable()?.forEach { file ->
            if (file.exists() && file.name.contains(".tmp")) {
                fileStorage.deleteFile(file)
                return@forEach
            }
            if (policy.isExpired(file)) {
                fileStorage.deleteFile(file)
            } else {
                // A restored entry has an empty url, so isQueued and the url checks in
                // removeQueuedUri never match it. Its createdAt is the file's modification time,
                // so the oldest-first eviction order carries across restarts.
                val cacheEntry = VideoCacheEntry(
                    "",
                    file.name,
                    file,
                    fileStorage.videosDirectory(),
                    file.lastModified(),
                    expectedFileSize = file.length()
                )
                videoMap[file.name] = cacheEntry
            }
        }
    }

    // Checks if a file is stored locally
    fun isFileStored(cacheEntry: VideoCacheEntry?): Boolean {
        cacheEntry ?: return false
        val outFile = cacheEntry.localFile ?: return false
        return fileStorage?.fileExists(outFile) ?: false
    }

    // Checks if a video is pending either as a temporary or downloaded file
    fun isVideoRequestPending(videoFilename: String): Boolean {
        val cacheEntry = getVideoEntry(videoFilename)
        // An unknown filename counts as not pending.
        val isTempFile = cacheEntry?.let { hasTempFile(it) } ?: false
        val isFileStored = cacheEntry?.let { isFileStored(it) } ?: false
        return isTempFile || isFileStored
    }

    // Creates a marker file for a cache entry in the queue
    fun createQueueMarker(cacheEntry: VideoCacheEntry) {
        // Check if debug mode is enabled
        if (DebugLog.isEnabled) {
            val emptyFile = File(cacheEntry.queueFilePath)
            try {
                // Create the empty marker file
                emptyFile.createNewFile()

                // Set the last modified time to the current timestamp
                emptyFile.setLastModified(System.currentTimeMillis())
            } catch (e: IOException) {
                CBLogging.OooO0o("VideoRepository", "Error while creating queue empty file: $e")
            }
        }
    }

    // Removes the marker file for a cache entry
    fun deleteQueueMarker(cacheEntry: VideoCacheEntry) {
        if (DebugLog.isEnabled) {
            val emptyFile = File(cacheEntry.queueFilePath)
            if (emptyFile.exists()) {
                emptyFile.delete()
            }
        }
    }

    // Removes a cached video entry and its associated file
    fun removeCachedVideo(cacheEntry: VideoCacheEntry?): Boolean {
        if (cacheEntry == null || !isFileStored(cacheEntry)) {
            return false
        }
        val videoFile = cacheEntry.localFile
        val videoFileName = cacheEntry.filename
        val storage = getFileStorage()
        if (storage != null && storage.deleteFile(videoFile)) {
            videoMap.remove(videoFileName)
            return true
        }
        return false
    }

    // Starts downloading a video if it is not already in progress
    fun startDownload(cacheEntry: VideoCacheEntry) {
        val isPending = isVideoRequestPending(cacheEntry.filename)
        if (!isPending) {
            DebugLog.log("Start downloading ${cacheEntry.url}")
            // The policy's counting window starts with the first download and is not moved by
            // later ones.
            if (policy.windowStartTime() == 0L) {
                policy.setWindowStartTime(System.currentTimeMillis())
            }
            policy.incrementDownloadCount()
            inProgressUris.add(cacheEntry.url)
            val downloadTask = VideoDownloadRequest(
                connectionMonitor,
                cacheEntry.localFile,
                cacheEntry.url,
                this
            )
            downloadManager?.submit(downloadTask)
        } else {
            DebugLog.log("File already downloaded or downloading: ${cacheEntry.filename}")
            // The file already exists or is downloading, so any waiting show callback is fired
            // once and dropped.
            cacheEntry.url.also {
                callbacks.remove(it)?.onVideoReady(it)
            }
        }
    }

    fun getVideoFile(videoFilename: String): File? {
        fileStorage ?: return null
        val cacheDirectory = fileStorage.videosDirectory()

        val outFile = fileStorage.cachedFile(cacheDirectory, videoFilename)

        if (outFile != null && outFile.exists()) {
            return outFile
        }

        // If the finished file is missing, the temp file path is returned, and that file may not
        // exist yet.
        return tempHelper.tempFile(cacheDirectory, videoFilename)
    }

    fun openVideoFile(videoFile: String?): RandomAccessFile? {
        return try {
            val outFile = videoFile?.let { getVideoFile(it) }
            if (outFile != null && outFile.exists()) tempHelper.openRandomAccessFile(outFile) else null
        } catch (e: Exception) {
            CBLogging.OooO0OO("VideoRepository", e.toString())
            null
        }
    }

    fun getFileStorage(): FileCache? {
        return fileStorage
    }

    fun getDownloadManager(): RequestQueue? {
        return downloadManager
    }

    fun getDownloadProgressLevel(cacheEntry: VideoCacheEntry?): Int {
        if (cacheEntry == null) {
            return 0
        }

        if (isFileStored(cacheEntry)) {
            // Video is completely downloaded
            return 5
        }

        // Get the current size of the file being downloaded
        val downloadedFile = getEntryFile(cacheEntry)
        val currentFileSize = downloadedFile?.length() ?: 0L

        // This avoids dividing by a size that is not yet known. For example, 600 of 1000 bytes
        // gives 0.6, which is level 3.
        if (cacheEntry.expectedFileSize == 0L) {
            return 0
        }

        // Calculate the ratio of downloaded size to total size
        val downloadStatus = currentFileSize.toFloat() / cacheEntry.expectedFileSize.toFloat()

        // If download hasn't started (0% progress), return 0 bars
        if (downloadStatus == 0F) {
            return 0
        }

        // Return the progress level based on the percentage
        return when {
            downloadStatus < 0.25 -> 1  // Less than 25%
            downloadStatus < 0.5 -> 2  // Between 25% and 50%
            downloadStatus < 0.75 -> 3  // Between 50% and 75%
            downloadStatus < 1.0 -> 4  // Between 75% and 100%
            else -> 5  // Fully downloaded
        }
    }

    fun getVideoEntry(filename: String) = videoMap[filename]

    fun isQueued(uri: String, videoFilename: String): Boolean {
        if (downloadQueue.size > 0) {
            for (entry in downloadQueue) {
                if (entry.url == uri && entry.filename == videoFilename) {
                    return true
                }
            }
        }

        return false
    }

    fun getEntryFile(entry: VideoCacheEntry) =
        tempHelper.tempFile(entry.directory, entry.filename)

    fun pollQueuedEntry(videoFilename: String?): VideoCacheEntry? {
        var cacheEntry: VideoCacheEntry? = null
        // With no filename the head is removed from the queue. With a filename, the last matching
        // entry is returned and left in the queue.
        if (videoFilename == null) {
            cacheEntry = downloadQueue.poll()
        } else {
            for (entry in downloadQueue) {
                if (entry.filename == videoFilename) {
                    cacheEntry = entry
                }
            }
        }

        if (cacheEntry != null) {
            deleteQueueMarker(cacheEntry)
        }

        return cacheEntry
    }

    fun removeQueuedUri(uri: String) {
        // This iterates over a copy so entries can be removed while looping. Every entry with this
        // uri is removed.
        val q = LinkedList<VideoCacheEntry>(downloadQueue)
        for (item in q) {
            if (item != null && item.url == uri) {
                downloadQueue.remove(item)
            }
        }
    }

    fun getSortedEntries(): List<VideoCacheEntry> {
        // Convert ConcurrentHashMap values to a list and sort it using the comparator
        val sortedList = videoMap.values.toMutableList()

        // Sort the list using the comparator
        sortedList.sortWith(LastModifiedComparator())

        return sortedList
    }

    fun hasTempFile(entry: VideoCacheEntry): Boolean {
        return tempHelper.tempFileExists(entry.directory, entry.filename)
    }

    class LastModifiedComparator : Comparator<VideoCacheEntry> {
        /**
         * Older entries sort first, so eviction removes them first.
         */
        override fun compare(lhs: VideoCacheEntry, rhs: VideoCacheEntry): Int =
            compareValues(lhs.createdAt, rhs.createdAt)
    }
}
