/*
 * Downloads one file over HTTP into a directory and resumes from whatever bytes are already on
 * disk. run() picks a file name, treats the existing file length as already downloaded, and asks
 * for the total length with a blocking HEAD request on the calling thread. It then checks free
 * space and enqueues a ranged GET, whose callback writes bytes at the resume offset through
 * RandomAccessFile and finally checks the MD5. Results go to a DownloadListener as onProgress per
 * whole percent, onSuccess, or onFailure with a Code value. filePath, mCall and isDownloadSuccess
 * are filled in while run proceeds, so they are only meaningful after it has reached those steps.
 */
package com.lorrarix.util.download

import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import com.lorrarix.util.LogUtil
import com.lorrarix.util.MD5Util
import com.lorrarix.util.OkHttpClientHolder
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Objects
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * description:Service层或管理者只需要知道是否需要下载， md5值， url, 下载回调在一起即为一个下载任务
 * @param url 此url应该为文件的真实路径，无需拼接等操作
 * @param md5 用于校验文件
 * @param downloadListener 下载状态监听
 */

open class DownloadTask(var url: String?, var md5: String?,
                        downloadListener: DownloadListener?) : Runnable {

    companion object {
        const val TAG = "DownloadTask"
        const val DEFAULT_SAVE_PATH = "/sdcard/txz/downloadCache"
    }

    /**
     * Shared by the HEAD and GET requests; if it is still unset when run starts, the holder's
     * default client is used.
     */
    var mOkHttpClient: OkHttpClient? = null
        private set
    /**
     * Null until run reaches the GET, so calling cancel() before that point has no effect.
     */
    var mCall: Call? = null
    var savePath = DEFAULT_SAVE_PATH
    /**
     * Set once the target file exists, even if the download later fails.
     */
    var filePath: String? = null
        private set
    /**
     * Only the GET callback sets this; every early return, including the already-complete case,
     * leaves it false.
     */
    var isDownloadSuccess: Boolean = false
        private set
    /**
     * An empty value means run chooses the name: the md5 first, otherwise the MD5 of the url.
     */
    var fileName: String = ""
    private var mDownloadListener: DownloadListener? = downloadListener


    constructor(url: String?, md5: String?, downloadListener: DownloadListener?, fileName: String) : this(url, md5, downloadListener) {
        this.fileName = fileName
    }

    /**
     * fileName is set by the delegated constructor and again here; savePath replaces the default
     * directory.
     */
    constructor(url: String?, md5: String?, downloadListener: DownloadListener?, savePath: String, fileName: String) : this(url, md5, downloadListener, fileName) {
        this.savePath = savePath
        this.fileName = fileName
    }

    fun setDownloadListener(downloadListener: DownloadListener?) {
        mDownloadListener = downloadListener
    }

    fun setOkHttpClient(okHttpClient: OkHttpClient) {
        mOkHttpClient = okHttpClient
    }


    public override fun run() {
        startDownload(url, savePath, mDownloadListener)
    }

    /**
     * 开始下载
     * @param defaultSavePath 下载文件存放路径，此路径不存在时会自动创建
     */
    private fun startDownload(url: String?, defaultSavePath: String, downloadListener: DownloadListener?) {
        if (mOkHttpClient == null) {
            mOkHttpClient = OkHttpClientHolder.getDefaultOkHttpClient()
        }
        if (TextUtils.isEmpty(url)) {
            this.mDownloadListener?.onFailure(this, Code.EMPTY_URL.value)
            return
        }
        //用于存在其他模块或应用的下载路径, 路径部分传递文件名称
        var fileName: String? = this.fileName
        //如果未传入文件名称，使用md5作为文件名称
        if (TextUtils.isEmpty(fileName)) {
            fileName = md5
        }
        //如果还为空，则以url的md5值作为文件名称
        if (TextUtils.isEmpty(fileName)) {
            // url is known to be non-empty here because of the check above.
            fileName = MD5Util.generateMD5(url!!)
        }
        createDirectory(defaultSavePath)
        Log.d(TAG, "startDownload: saveDir = $defaultSavePath, fileName = $fileName")
        var downloadLength: Long = 0 //记录已下载的文件长度
        val saveFile = File(defaultSavePath, fileName)
        //当文件已存在，获取已下载的文件长度
        if (saveFile.exists()) {
            // For example, 300 bytes on disk out of a 1000-byte file resumes the download at byte
            // 300.
            downloadLength = saveFile.length()
        } else {
            // Creating the file now gives the MD5 check and RandomAccessFile a file to open.
            saveFile.createNewFile()
        }
        filePath = saveFile.absolutePath

        val contentLength = getContentLength(url)//获取文件总长度
        if (contentLength == -1L) {
            //如果返回的数据长度为-1. 证明请求直接失败
            mDownloadListener?.onFailure(this, Code.INVALID_CONTENT_LENGTH.value)
            return
        }
        // With 1000 bytes total and 300 on disk, 700 bytes remain to be fetched.
        var needDownloadLength = contentLength - downloadLength
        // A null md5 never matches, so a complete file without md5 is always deleted and fetched
        // again from byte zero; so is a file longer than the server's.
        if (needDownloadLength == 0L && Objects.requireNonNull(MD5Util.generateMD5(saveFile))
                        .equals(md5, ignoreCase = true)) {
            //已下载字节和文件总字节相等，说明已经下载完成了
            //如果md5值不等， 则需要重新下载
            LogUtil.d(TAG, "already download $this")
            mDownloadListener?.onSuccess(this)
            return
        }
        if (needDownloadLength <= 0L) {
            saveFile.delete()
            downloadLength = 0
            // After the delete, the whole file must be fetched again, for example all 1000 bytes.
            needDownloadLength = contentLength
            LogUtil.d(TAG, "already download but md5 check fail, download again")
        }
        // Only the remaining bytes are compared with free space on the directory's filesystem, not
        // the full length.
        if (getAvailableSpace(defaultSavePath) < needDownloadLength) {
            //本地空间不足
            mDownloadListener?.onFailure(this, Code.STORAGE_SPACE_NOT_ENOUGH.value)
            return
        }
        //下载了响应长度，可以直接告诉服务器，下载的部分长度，服务器就会返回需要下载的部分数据
        LogUtil.d(TAG, "startDownload: contentLength:" + contentLength + " needDownloadLength:" + needDownloadLength + " downloadLength:" + downloadLength)
        // Asks for data starting at the first missing byte: 300 bytes on disk and 1000 total gives
        // bytes=300-1000.
        val builder = Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + '-'.toString() + contentLength)
        val request = builder.url(url!!).build()
        mCall = mOkHttpClient?.newCall(request)
        // OkHttp runs this callback on its own thread, so the listener calls below come from that
        // thread and not from the caller of run.
        mCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                downloadListener?.onFailure(this@DownloadTask, Code.NETWORK_EXCEPTION.value)
                e.printStackTrace()
                if (!call.isCanceled || !call.isExecuted) {
                    call.cancel()
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // An error page is not written into the file.
                if (!response.isSuccessful) {
                    response.close()
                    downloadListener?.onFailure(this@DownloadTask, Code.NETWORK_EXCEPTION.value)
                    return
                }
                // A server that ignores the range sends the whole file (200, not 206): it is
                // written from byte zero.
                if (response.code() != 206) {
                    downloadLength = 0
                }
                val bs = ByteArray(2048)
                var len: Int
                // Counts only the bytes of this response; earlier bytes are added separately when
                // computing progress.
                var sum = 0 //单次请求服务器返回的总数据量
                // "rw" opens the existing file without truncating it, and the seek makes new bytes
                // overwrite from the resume offset.
                val randomAccessFile = RandomAccessFile(saveFile, "rw")
                randomAccessFile.seek(downloadLength) //跳过已下载的字节
                val inputStream = response.body()!!.byteStream()
                try {
                    var currentPercent = 0
                    while (true) {
                        len = inputStream?.read(bs)!!
                        if (len != -1) {
                            randomAccessFile.write(bs, 0, len)
                            sum += len
                            // Percent of the whole file: with 300 bytes on disk, 1000 total and
                            // sum 200, (200+300)*100/1000 gives 50.
                            val progress = ((sum + downloadLength) * 100 / contentLength).toInt()
                            // The listener is called only when the whole percent changes, not for
                            // every 2048-byte chunk.
                            if (progress != currentPercent) {
                                currentPercent = progress
                                // Progress goes to the current field, while the final result goes
                                // to the listener captured when run started, so a listener set
                                // later receives progress but not the result.
                                mDownloadListener?.onProgress(this@DownloadTask, progress)
                            }
                        } else {
                            val expectedMd5 = md5
                            // A null or empty md5 skips this check, so any complete body counts as
                            // success, whereas the already-complete path earlier required a match.
                            if (!TextUtils.isEmpty(expectedMd5)
                                    && !expectedMd5.equals(MD5Util.generateMD5(saveFile), ignoreCase = true)) {
                                //下载完成但md5校验不通过
                                isDownloadSuccess = false
                                // Removing the file makes the next run start again from byte zero.
                                saveFile.delete()
                                LogUtil.d(TAG, "download complete but md5 check fail $this")
                                downloadListener?.onFailure(this@DownloadTask, Code.IO_EXCEPTION.value)
                            } else {
                                isDownloadSuccess = true
                                downloadListener?.onSuccess(this@DownloadTask)
                            }
                            break
                        }
                    }
                } catch (e: Exception) {
                    isDownloadSuccess = false
                    downloadListener?.onFailure(this@DownloadTask, Code.IO_EXCEPTION.value)
                    e.printStackTrace()
                    if (!call.isCanceled || !call.isExecuted) {
                        call.cancel()
                    }
                } finally {
                    try {
                        inputStream?.close()
                        randomAccessFile.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * 创建目录
     */
    private fun createDirectory(saveDir: String): String {
        val dir = File(saveDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * 从下载连接中解析出文件名
     */
    fun getNameFromUrl(url: String): String {
        // Returns the text after the last slash, for example "a/b.zip" gives "b.zip"; without a
        // slash lastIndexOf is -1, so the whole string comes back.
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * Cancels only the GET; a HEAD request already running inside run is not affected.
     */
    fun cancel() {
        mCall?.cancel()
    }

    /**
     * @param url
     * @return 文件总长度
     */
    private fun getContentLength(url: String?): Long {
        // Any exception, including a missing client, and any non-2xx status end at -1, which run
        // reports as INVALID_CONTENT_LENGTH.
        try {
            val request = Request.Builder()
                .url(url)
                .head()
                .build()
            val call = mOkHttpClient?.newCall(request)
            val response = call!!.execute()
            if (response.isSuccessful) {
                // A HEAD response has no body, so the length comes from its header; -1 when absent.
                val length = response.header("Content-Length")?.toLongOrNull() ?: -1L
                // Closing the empty body releases the connection for the following GET.
                response.body()!!.close()
                return length
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     * 检测下载路劲上的可用空间大小
     */
    private fun getAvailableSpace(path: String): Long {
        // Free space is the number of available blocks times the block size, for example 1000
        // blocks of 4096 bytes gives 4,096,000 bytes.
        val stat = StatFs(path)
        val blockSize = stat.blockSizeLong
        return stat.availableBlocksLong * blockSize
    }

    /**
     * The negative values passed to onFailure; each early return and each callback failure maps to
     * one of these codes.
     */
    enum class Code private constructor(val value: Int) {
        IO_EXCEPTION(-5), /*文件读写异常*/
        STORAGE_SPACE_NOT_ENOUGH(-4), /*储存空间不足*/
        INVALID_CONTENT_LENGTH(-3), /*不正确的下载数据长度*/
        EMPTY_URL(-2), /*下载路径为空*/
        NETWORK_EXCEPTION(-1)
        /*网络异常*/

    }

    /**
     * Used by the log lines above, so it shows the state as it is at the time of logging.
     */
    override fun toString(): String {
        return "DownloadTask(url=$url, filePath=$filePath, isDownloadSuccess=$isDownloadSuccess," +
                " md5=$md5, mDownloadListener=$mDownloadListener, savePath='$savePath'," +
                " mCall=$mCall)"
    }

}
