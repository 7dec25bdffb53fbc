/*
 * Copies an input stream into a file in 10 KB chunks, closing the file and the input stream even
 * when the copy throws.
 */
package com.welnonex.android.api

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object Utils {

    @Throws(IOException::class)
    fun copyStreamToFile(inputStream: InputStream, outFile: File) {
        try {
            val buffer = ByteArray(10 * 1024)
            FileOutputStream(outFile).use { fos ->
                var read = inputStream.read(buffer)
                while (read != -1) {
                    // Only the bytes from this read are written, so a short last chunk adds no
                    // stale buffer bytes.
                    fos.write(buffer, 0, read)
                    read = inputStream.read(buffer)
                }
            }
        } finally {
            inputStream.close()
        }
    }

}
