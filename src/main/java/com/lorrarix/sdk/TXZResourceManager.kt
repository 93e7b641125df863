/*
 * Sends string-resource updates and wakeup-command filter lists to "com.lorrarix.txz" through
 * RemoteInvoker, and keeps what it sent so it can be sent again. Each non-null resource update is
 * added to a pending list that nothing here empties. The latest word and id filter lists are kept
 * in fields. onReconnectTXZ resends the pending updates first, then the word list, then the id
 * list. The resource methods are synchronized on the object; the two filter methods are not.
 */
package com.lorrarix.sdk

import app.assets.RemoteInvoker
import com.lorrarix.sdk.bean.UpdateResourceParam
import org.json.JSONArray
import org.json.JSONObject

object TXZResourceManager {
    private var wakeupWordList: List<String>? = null
    private var wakeupIdList: List<String>? = null
    private val pendingResourceParams = ArrayList<UpdateResourceParam>()

    // Called when TXZ reconnects
    @Synchronized
    fun onReconnectTXZ() {
        // Every update ever passed in is resent here, in the order it was added, because
        // pendingResourceParams is only added to.
        if (pendingResourceParams.isNotEmpty()) {
            for (param in pendingResourceParams) {
                sendResourceUpdate(param)
            }
        }
        if (wakeupWordList != null) {
            // Stores the same list in the field again, then sends it.
            filterJinShouZhiWakeupCommand(wakeupWordList)
        }
        if (wakeupIdList != null) {
            filterJinShouZhiWakeupCommandById(wakeupIdList)
        }
    }

    @Synchronized
    fun replaceStringResource(updateResourceParam: UpdateResourceParam?) {
        if (updateResourceParam != null) {
            // A null param is not stored, so it is never replayed, but it is still sent once
            // below.
            pendingResourceParams.add(updateResourceParam)
        }
        sendResourceUpdate(updateResourceParam)
    }

    @Synchronized
    private fun sendResourceUpdate(param: UpdateResourceParam?) {
        // With a null param the payload is null, and send still goes out.
        val requestData: ByteArray? = param?.let {
            val jsonObject = JSONObject()
            jsonObject.put("language", it.getLanguage())
            jsonObject.put("resource", it.getJSONObject())
            // The payload is {"language": ..., "resource": ...} encoded as UTF-8 bytes.
            jsonObject.toString().toByteArray(Charsets.UTF_8)
        }

        RemoteInvoker.getInstance().send(
            "com.lorrarix.txz",
            "txz.resource.updateResource",
            requestData
        )
    }

    fun filterJinShouZhiWakeupCommand(wordList: List<String>?) {
        // The field is set before the null check, so passing null clears what a reconnect would
        // resend and sends nothing now.
        wakeupWordList = wordList
        if (wakeupWordList == null) {
            return
        }
        val jsonArray = JSONArray()
        // Each word becomes one array element, e.g. ["a","b"].
        wordList?.forEach { word ->
            jsonArray.put(word)
        }

        RemoteInvoker.getInstance().send(
            "com.lorrarix.txz",
            "txz.resource.filterJinShouZhiWakeupCommand",
            jsonArray.toString().toByteArray(Charsets.UTF_8)
        )
    }

    fun filterJinShouZhiWakeupCommandById(idList: List<String>?) {
        // As with the word list, null clears the stored ids and sends nothing.
        wakeupIdList = idList
        if (wakeupIdList == null) {
            return
        }
        val jsonArray = JSONArray()
        idList?.forEach { id ->
            jsonArray.put(id)
        }

        RemoteInvoker.getInstance().send(
            "com.lorrarix.txz",
            "txz.resource.filterJinShouZhiWakeupCommandById",
            jsonArray.toString().toByteArray(Charsets.UTF_8)
        )
    }
}
