/*
 * Opens asset streams from this app or from other installed packages, giving null instead of an
 * exception when a file cannot be read. openAssetFromServices builds a package context for each
 * name in turn and hands it to openAsset, stopping at the first stream found. The caller owns any
 * returned stream and must close it. AssetsSource pairs an asset path with a stream field that is
 * filled in elsewhere.
 */
package app.assets

import android.content.Context
import android.text.TextUtils
import com.lorrarix.util.LogUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

object AssetsUtil {
    private const val TAG = "AssetsUtil"


   @JvmStatic
   public fun openAsset(context: Context, fileName: String): InputStream? {
        try {
            return context.assets.open(fileName)
        } catch (e: FileNotFoundException) {
            LogUtil.w(TAG, "$fileName not exists")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing file is logged as a warning; any other failure only prints its stack trace,
        // and both return null.
        return null
    }
    /**
     * 从多个service的assets文件中获取asset数据
     *
     * @param serviceNameList 支持多个service,若有匹配，以第一个匹配成功的Service为准
     */
    @JvmStatic
    public fun openAssetFromServices(
        context: Context, fileName: String,
        serviceNameList: MutableList<String>
    ): InputStream? {
        if (serviceNameList.isNotEmpty()) {
            var assetsContext: Context?
            for (serviceName in serviceNameList) {
                LogUtil.d(TAG, "getRemoteAssetsData: read serviceName [$serviceName]")
                // Empty names are skipped only after being logged, so they still show up in debug
                // output.
                if (TextUtils.isEmpty(serviceName)) {
                    continue
                }
                try {
                    // A package that is not installed throws here; the catch below logs it and the
                    // loop moves on to the next name.
                    assetsContext = context.createPackageContext(
                        serviceName, 0
                    )
                    if (assetsContext != null) {
                        val data = openAsset(assetsContext, fileName)
                        if (data != null) {
                            // The first package that holds the file wins, and later names are not
                            // tried.
                            return data
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.d(TAG, "getRemoteAssetsData: read serviceName [$serviceName] failed")
                }
            }

        }
        return null
    }


    public class AssetsSource(private val mFileName: String) {

        /**
         * Starts as null; nothing in this class fills or closes it.
         */
        var  data :InputStream?=null

        /**
         * 获取无目录的文件名
         */
        val fileName: String?
            get() = if (!mFileName.contains(File.separator)) {
                mFileName
            } else {
                // Takes the text after the last separator, so "icons/logo.png" gives "logo.png",
                // and a path ending in a separator gives an empty string.
                mFileName.substring(mFileName.lastIndexOf(File.separator) + 1)
            }


    }

}
