/*
 * Holds the shared keys and codes of the SDK: a protocol version, request type codes, event
 * callback identifiers, initialisation failure codes and message key names. They are compile-time
 * constants in the interface's companion object, so callers inline their values and refer to them
 * through the interface name.
 */
package com.lorrarix.sdk

interface Constants {

    companion object {
        const val VERSION = 1


        const val KEY_TYPE = "type"

        /**
         * Values carried under the KEY_TYPE key.
         */
        const val TYPE_ACTIVATION = 0
        const val TYPE_LOGIN = 1
        const val TYPE_OTHER = 100

        //eventCallback 类型
        const val EVENT_CALLBACK_ON_LANGUAGE_CHANGE = 201
        /**
         * Event IDs run in one sequence from 201 to 218. A new one needs an unused number, because
         * a duplicate would make two events indistinguishable.
         */
        const val EVENT_CALLBACK_BUILD_INFO = 202 //提供构建信息
        const val EVENT_CALLBACK_AVAILABLE_WAKEUP_ENGINE = 203 //当前SDK支持的唤醒引擎
        const val EVENT_CALLBACK_CURRENT_WAKEUP_ENGINE = 204 //获取当前使用的唤醒引擎
        const val EVENT_CALLBACK_DEFAULT_WAKEUP_WORD_MAP = 205 //默认的唤醒词
        const val EVENT_CALLBACK_ENGINE_TYPE = 206 //获取 TXZ 的引擎类型
        const val EVENT_CALLBACK_GUIDE_TIPS = 207 //新手引导提示
        const val EVENT_CALLBACK_ALL_WAKEUP_TIPS = 208
        const val EVENT_CALLBACK_OFFLINE_TIPS = 209 //离线提示
        const val EVENT_CALLBACK_ONLINE_TIPS = 210 //在线提示
        const val EVENT_CALLBACK_SDKFLOATVIEW_CONFIG = 211 //获取SDK托管悬浮球配置
        const val EVENT_CALLBACK_VOICE_EDITION = 212 //获取语音版本
        const val EVENT_CALLBACK_MODEL_LIST = 213 //托管端模型列表
        const val EVENT_CALLBACK_HELP_FLOAT_VIEW_ENABLE = 214 //帮助悬浮球开关
        const val EVENT_CALLBACK_ACTIVATE_SUCCESS = 215 //激活成功
        const val EVENT_CALLBACK_MAIN_WAKEUP_WORDS = 216
        const val EVENT_CALLBACK_WAKEUP_INCOMING_CMD = 217
        const val EVENT_CALLBACK_SDK_FLOAT_VIEW_SHOW = 218 //打开SDK托管悬浮球

        //初始化失败 code
        const val CODE_LANGUAGE_MODEL_NO_MATCH = -1024
        /**
         * Failure codes are negative and count down from -1024, which keeps them apart from the
         * positive type and event values.
         */
        const val CODE_LANGUAGE_DISABLE = -1025
        const val CODE_CHECK_CONFIG_FAILED = -1026

        //sdk 初始化
        const val ACTION_INIT_RESPONSE = "init_response"

        //处理请求错误码
        const val KEY_ERROR_CODE = "errorCode"

    }


}
