/*
 * Collects the UI interaction action names, payload keys and type tags as compile-time constants
 * in the interface's companion object, plus one integer help-message type; the interface itself
 * declares no members.
 */
package com.lorrarix.ui

/**
 *
 * @ Description     处理UI交互字段
 */
interface ViewConstants {

    /**
     * Being in the companion object, each constant is read as ViewConstants.NAME without an
     * implementing class, and const val inlines the value at its use sites, so code reading a
     * changed value must be recompiled.
     */
    companion object {
        const val ACTION_SNAP_PAGE = "snapPage"

        // 新增消息渲染
        const val TYPE_ADD_DATA = "data"

        const val ACTION_KEY_EVENT = "onKeyEvent"

        const val STATE_TYPE_WHEEL_CONTROL = "wheelControl"

        const val STATE_TYPE_RECORD = "record"

        const val KEY_ACTION = "action"

        const val ACTION_SEND_INFO = "sendInformation"

        const val ACTION_UPDATE_VOLUME = "updateVolume"

        const val ACTION_UPDATE_STATE = "updateState"

        const val ACTION_UPDATE_ITEM_SELECT = "updateItemSelect"

        const val ACTION_UPDATE_PROGRESS = "updateProgress"

        const val ACTION_ADD_MSG = "addMsg"

        const val KEY_VALUE = "value"

        const val KEY_SECTION = "selection"


        const val ACTION_SET_CONFIG = "setConfig"

        /**
         * Same string as KEY_TYPE, so a map keyed by both can hold only one such entry.
         */
        const val KEY_CONFIG_TYPE = "type"

        /**
         * Same string as TYPE_ADD_DATA, so comparing values alone cannot tell the two apart.
         */
        const val KEY_CONFIG_VALUE = "data"

        const val TYPE_CHAT_TO_SYS = "fromSys"

        //完整列表
        const val TYPE_FULL_LIST = "list"

        // 更新数据
        const val KEY_UPDATE = "update"

        const val KEY_KEYEVENT = "keyEvent"

        const val KEY_NEXT = "next"

        //帮助MSG类型
        const val MSG_DATA_TYPE_HELP = 6

        //部分渲染
        const val TYPE_CHAT_TO_SYS_PART = "toSysPart"

        //方向
        const val TYPE_SETTING_DIRECTION = "direction"

        //机器人所说的话
        const val TYPE_CHAT_FROM_SYS = "toSys"


        const val KEY_TYPE = "type"

        // 屏幕提示
        const val TYPE_CHAT_TIP = "tip"

        //能力
        const val TYPE_SETTING_ABILITY = "ability"

        //股票
        const val TYPE_CHAT_STOCK = "stock"

        //天气
        const val TYPE_CHAT_WEATHER = "weather"
    }
}
