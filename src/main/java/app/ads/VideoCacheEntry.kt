package app.ads

import java.io.File

/**
 * A video the repository knows: its url, file name, file and directory, when it was queued (or
 * the file's time when found on disk), its queue marker's path and the size the server announced.
 */
data class VideoCacheEntry(
    val url: String,
    val filename: String,
    val localFile: File?,
    val directory: File?,
    val createdAt: Long = System.currentTimeMillis(),
    val queueFilePath: String = "",
    var expectedFileSize: Long = 0
)
