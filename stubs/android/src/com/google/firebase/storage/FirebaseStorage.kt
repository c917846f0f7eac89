// Stand-in for the Firebase Storage SDK (not served here), with only what WayPoint calls: bytes put
// under a path are stored in a folder of this process under java.io.tmpdir, and the download URL is
// a file:// Uri of that file.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Files

class FirebaseStorage private constructor() {
    internal val root: File by lazy { Files.createTempDirectory("waypoint-storage").toFile() }

    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, private val path: String) {
    private val file: File get() = File(storage.root, path)

    fun child(pathString: String): StorageReference {
        val parts = (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() && it != "." }
        require(".." !in parts) { "Invalid path: $pathString" }
        return StorageReference(storage, parts.joinToString("/"))
    }

    /**
     * Writes synchronously and returns a finished task holding this reference; Firebase returns an
     * UploadTask whose result is a TaskSnapshot and which uploads asynchronously.
     */
    fun putBytes(bytes: ByteArray): Task<StorageReference> = try {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        Tasks.forResult(this)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
}
