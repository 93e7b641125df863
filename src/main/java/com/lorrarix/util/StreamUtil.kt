/*
 * Reads an InputStream to its end into memory and returns several independent streams over the
 * same bytes, closing the source on both success and failure.
 */
package com.lorrarix.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object StreamUtil {
    /**
     * 复制一个InputStream给其他的InputStream
     * @param input 原始的输入流
     * @param size  要复制的份数
     * @return 新的输入流数组
     */
    @JvmStatic
    fun cloneInputStream(input: InputStream, size: Int): Array<InputStream>? {
        // A non-positive count returns null before the source is read or closed.
        if (size <= 0) {
            return null
        }
        try {
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len = input.read(buffer)
            while (len > -1) {
                baos.write(buffer, 0, len)
                len = input.read(buffer)
            }
            baos.flush()
            input.close()
            // Each element gets its own toByteArray copy, so n streams over a 2 MB input keep n
            // separate 2 MB arrays alive.
            return Array<InputStream>(size) {
                ByteArrayInputStream(baos.toByteArray())
            }
        } catch (e: IOException) {
            e.printStackTrace()
            runCatching { input.close() }
        }
        return null
    }
}
