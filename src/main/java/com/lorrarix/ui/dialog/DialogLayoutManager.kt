/*
 * Loads a themed set of dialog implementations and dialog assets once init() is called. A theme
 * prefix from ConfigUtil is prepended to nine fixed dialog class names, and UIResLoader resolves
 * each one. Each instance is kept only if it implements the expected interface, and each kept one
 * is initialised. available() ends true only when the prefix is non-empty and all nine were found.
 * The logo, button, agreement selector and text color come from LayoutUtil. The logo is also
 * written as a PNG so the logo getter can rebuild it from disk when the in-memory one is null.
 */
package com.lorrarix.ui.dialog

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.lorrarix.ui.UI2Manager
import com.lorrarix.ui.resloader.UIResLoader
import com.lorrarix.ui.util.ConfigUtil
import com.lorrarix.ui.util.ImageUtil
import com.lorrarix.ui.util.LayoutUtil
import com.lorrarix.ui.view.viewfactory.ViewBase
import com.lorrarix.ui.view.viewfactory.dialog.IActivateAbroadDialog
import com.lorrarix.ui.view.viewfactory.dialog.IActivateDialog
import com.lorrarix.ui.view.viewfactory.dialog.IActivateExceedDialog
import com.lorrarix.ui.view.viewfactory.dialog.IAppealDialog
import com.lorrarix.ui.view.viewfactory.dialog.IGuideDialog
import com.lorrarix.ui.view.viewfactory.dialog.IHelpExitTipDialog
import com.lorrarix.ui.view.viewfactory.dialog.ILangSelectDialog
import com.lorrarix.ui.view.viewfactory.dialog.IOutOfDateDialog
import com.lorrarix.ui.view.viewfactory.dialog.IRenewDialog
import com.lorrarix.util.AppLogicUtil
import com.lorrarix.util.FileUtil
import com.lorrarix.util.LogUtil
import java.io.FileOutputStream

/**
 * 标注到dialog页面使用的所有弹窗
 *
 */
object DialogLayoutManager {

    /**
     * These assets are filled only by initDialogViews and stay null if init was never called or
     * the prefix was empty.
     */
    private var logoDrawable: Drawable? = null
    private var buttonDrawable: Drawable? = null
    /**
     * Null means the theme gives no text color; it is set only when the loaded color is non-zero.
     */
    private var textColor:Int?=null
    private var agreementSelectorDrawable: Drawable? = null//我同意：选择器

    /**
     * Prepended to every dialog class name; when empty, initDialogViews loads nothing.
     */
    private var themeViewPrefix = ""
    /**
     * Readable outside but set only here; a null means the class was not found or did not
     * implement the interface.
     */
    var activateAbroadDialog: IActivateAbroadDialog? = null
        private set
    var outOfDateDialog: IOutOfDateDialog? = null
        private set
    var renewDialog: IRenewDialog? = null
        private set
    var helpExitTipDialog: IHelpExitTipDialog? = null
        private set
    var appealDialog: IAppealDialog? = null
        private set
    var activateExceedDialog: IActivateExceedDialog? = null
        private set
    var langSelectDialog: ILangSelectDialog? = null
        private set
    var guideDialog: IGuideDialog? = null
        private set
    var activateDialog: IActivateDialog? = null
        private set
    /**
     * Starts as false, becomes true once a non-empty prefix is seen, and goes back to false if any
     * dialog is missing.
     */
    private var available=false

    fun available(): Boolean {
        return available
    }

    /**
     * Must run before the dialog properties or asset getters are used, or they return null.
     */
    fun init(){
        themeViewPrefix = ConfigUtil.getThemeDialogPrefix()
        initDialogViews();
    }

    /**
     * 按主题前缀创建各弹窗实例
     */
    private fun initDialogViews(){
        LogUtil.d(tag,"initView: mThemeViewPrefix=[$themeViewPrefix]")
        // Returns before any lookup, so this call changes neither available nor the dialogs.
        if(TextUtils.isEmpty(themeViewPrefix)){
            return
        }
        // Set optimistically here; the check loop below clears it if any dialog failed.
        available=true;
        // With prefix P this resolves "PActivateAbroadDialog"; as? turns a null or a non-matching
        // type into null instead of throwing.
        activateAbroadDialog = getClassInstance("ActivateAbroadDialog") as? IActivateAbroadDialog;
        outOfDateDialog = getClassInstance("OutOfDateDialog") as? IOutOfDateDialog;
        renewDialog = getClassInstance("RenewDialog") as? IRenewDialog;
        helpExitTipDialog = getClassInstance("HelpExitTipDialog") as? IHelpExitTipDialog;
        appealDialog = getClassInstance("AppealDialog") as? IAppealDialog;
        activateExceedDialog = getClassInstance("ActivateExceedDialog") as? IActivateExceedDialog;
        langSelectDialog = getClassInstance("LangSelectDialog") as? ILangSelectDialog;
        guideDialog = getClassInstance("GuideDialog") as? IGuideDialog;
        activateDialog = getClassInstance("ActivateDialog") as? IActivateDialog;

        // Pairs each instance with a log name; a missing one clears available, but the loop
        // continues so the rest still get init().
        for (dialog in arrayOf(
            arrayOf(activateAbroadDialog, "mActivateAbroadDialog"),
            arrayOf(outOfDateDialog, "mOutOfDateDialog"),
            arrayOf(renewDialog, "mRenewDialog"),
            arrayOf(helpExitTipDialog, "mHelpExitTipDialog"),
            arrayOf(appealDialog, "mAppealDialog"),
            arrayOf(activateExceedDialog, "mActivateExceedDialog"),
            arrayOf(langSelectDialog, "mLangSelectDialog"),
            arrayOf(guideDialog, "mGuideDialog"),
            arrayOf(activateDialog, "mActivateDialog"),
        )){
            if(dialog[0]==null){
                LogUtil.logw("[UI2.0] init dialog [${dialog[1]}] error!")
                available=false
            }else{
                (dialog[0] as ViewBase).init()
            }
        }
        //Logo
        logoDrawable = LayoutUtil.getDrawable("ic_activation_dialog_logo")
        //激活按钮
        buttonDrawable = LayoutUtil.getDrawable("ic_activation_dialog_activation_button")
        //我同意：选择器
        agreementSelectorDrawable = LayoutUtil.getDrawable("ic_activation_dialog_agreement_selector")
        //获取字体颜色
        val activationTextColor1 = LayoutUtil.getColor("activation_text_color")
        // getColor returns a float, and 0 is read as "not set", so a color whose int value is 0 is
        // treated as absent.
        if(activationTextColor1 != 0f){
            textColor=activationTextColor1.toInt()
        }
        //保存logo
        saveDiaLogo()
    }

    /**
     * Writes the logo as PNG (the quality value 100 does not affect PNG). The BitmapDrawable cast
     * and any I/O error are caught and only logged.
     */
    private fun saveDiaLogo(){
        if (logoDrawable != null) {
            val uiLogoPath = UI2Manager.getInstance().uI2DialogLogoPath
            // Skipped when the logo path is null or empty.
            if (uiLogoPath != null && uiLogoPath.isNotEmpty()) {
                try {
                    val f = FileUtil.createNewFile(uiLogoPath)
                    FileOutputStream(f).use { fOut ->
                        (logoDrawable as BitmapDrawable).bitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            fOut
                        )
                    }
                    LogUtil.i(tag, "saveDiaLogo")
                } catch (e: Exception) {
                    LogUtil.e(tag, "saveDiaLogo err ", e)
                }
            }
        }
    }

    /**
     * Prefixes the name with the theme prefix and delegates the lookup to UIResLoader.
     */
    private fun getClassInstance(className: String):Any?{
        return UIResLoader.getInstance().getClassInstance(themeViewPrefix+className)
    }

    /**
     * Falls back to the saved PNG when there is no in-memory logo. It builds a new BitmapDrawable
     * on every such call and returns null if the file does not exist.
     */
    val activationDiaLogoDrawable: Drawable?
        get() {
            if (null == logoDrawable) {
                val uiLogoPath = UI2Manager.getInstance().uI2DialogLogoPath
                if (FileUtil.isExist(uiLogoPath)) {
                    LogUtil.i(tag, "DiaLogoPath:$uiLogoPath")
                    return BitmapDrawable(
                        AppLogicUtil.getResources(),
                        ImageUtil.loadBitmap(uiLogoPath)
                    )
                }
            }
            return logoDrawable
        }

    val activationDiaButtonDrawable: Drawable?
        get() {
            return buttonDrawable
        }

    val activationDiaAgreementSelectorDrawable: Drawable?
        get() {
            return agreementSelectorDrawable
        }
    val activationTextColor: Int?
        get() {
            return textColor
        }
    /**
     * 是否使用ui2皮肤
     */
    fun useUi2Drawable(): Boolean {
        // True if any one themed asset is present; a logo that exists only as the saved file also
        // counts, because the logo getter reads it.
        return (activationDiaLogoDrawable != null
                || activationDiaButtonDrawable != null
                || activationDiaAgreementSelectorDrawable != null
        || activationTextColor!=null)
    }

    private const val tag = "DialogLayoutManager"
}
