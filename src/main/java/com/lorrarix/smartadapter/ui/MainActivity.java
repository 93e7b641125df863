/*
 * Hosts the main settings screen for the voice features. It shows activation state, edition badge
 * and license messages, and lets the user pick the navigation, music, video and youtube apps,
 * informants and speakers, and toggle several switches. Most values are read from and written to
 * PBUtil preferences and Params, and the key "SP_KEY_DISABLE_STATE" gates most actions. Dialogs
 * and AppLogic report back through the UiRefreshListener callbacks, which re-apply visibility,
 * data and clickability on the UI thread. An "init_response" broadcast receiver is registered only
 * while the app is not active, to show authentication error codes.
 */
package com.lorrarix.smartadapter.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrarix.sdk.TxzLicenseManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.sdk.callback.ILoginCallback;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.comm.TXZThirdTools;
import com.lorrarix.smartadapter.ui.help.HelpActivity;
import com.lorrarix.smartadapter.ui.listview.AppListDialog;
import com.lorrarix.smartadapter.ui.listview.InformantDialog;
import com.lorrarix.smartadapter.ui.listview.SpeakerDialog;
import com.lorrarix.smartadapter.ui.listview.VivnInformantDialog;
import com.lorrarix.smartadapter.ui.model.LanguageManagerActivity;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements UiRefreshListener {

    private ImageView img_main_version_type;
    private LinearLayout layout_default_tool;
    private LinearLayout layout_feedbacktts;
    private LinearLayout layout_vivn_informant;
    private LinearLayout layout_nuance_speaker;
    private LinearLayout layout_logo;
    private TextView tv_voice_active_state;
    private TextView tv_value_lanuage_set;
    private TextView tv_value_keyword_set;
    private TextView tv_value_nav_set;
    private TextView tv_value_music_set;
    private TextView tv_value_set_informant;
    private TextView main_text_about_value;
    private TextView main_text_about_title;

    private CheckBox cb_enable_icon;
    private CheckBox cb_enable_voice;
    private CheckBox cb_enable_log;
    private CheckBox cb_enable_feedback;
    private CheckBox cb_isdisable_voice;

    private ViewGroup item_ui_videotool;
    private TextView main_text_youtube_selector_value;
    private TextView main_text_vivn_informant_value;
    private TextView tv_value_set_nuance_speaker;

    private RelativeLayout item_ui_mainkeyword;
    private TextView tv_key_set_threshold;
    private RelativeLayout item_ui_help_asr;
    private RelativeLayout item_ui_wakeup_cmd;
    private RelativeLayout item_ui_helpfloatview;
    private RelativeLayout item_ui_wakeup;
    private RelativeLayout item_ui_musictool;
    private RelativeLayout item_ui_threshold;
    private RelativeLayout item_ui_navtool;
    private RelativeLayout item_ui_youtube;
    private RelativeLayout item_ui_about;
    private RelativeLayout item_ui_disablemodel;
    private RelativeLayout item_ui_iconfloatview;
    private RelativeLayout item_ui_log;

    private CheckBox cb_enable_help_float_icon;

    /**
     * Tracks whether mAuthReceiver is currently registered, so register and unregister each run at
     * most once per cycle.
     */
    private boolean bRegAuthReceiver;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or every field would
        // stay null.
        setContentView(R.layout.activity_main);

        img_main_version_type = findViewById(R.id.img_main_version_type);
        tv_voice_active_state = findViewById(R.id.tv_voice_active_state);
        tv_value_lanuage_set = findViewById(R.id.tv_value_lanuage_set);
        tv_value_keyword_set = findViewById(R.id.tv_value_keyword_set);
        tv_value_nav_set = findViewById(R.id.tv_value_nav_set);
        tv_value_music_set = findViewById(R.id.tv_value_music_set);
        tv_value_set_nuance_speaker = findViewById(R.id.main_text_nuance_speaker_value);
        tv_value_set_informant = findViewById(R.id.tv_value_set_informant);
        tv_key_set_threshold = findViewById(R.id.tv_key_set_threshold);
        main_text_vivn_informant_value = findViewById(R.id.main_text_vivn_informant_value);
        main_text_youtube_selector_value = findViewById(R.id.main_text_youtube_selector_value);
        main_text_about_title = findViewById(R.id.main_text_about_title);
        main_text_about_value = findViewById(R.id.main_text_about_value);
        cb_enable_voice = findViewById(R.id.cb_enable_voice);
        cb_enable_icon = findViewById(R.id.cb_enable_icon);
        cb_enable_help_float_icon = findViewById(R.id.cb_enable_help_float_icon);
        cb_enable_log = findViewById(R.id.cb_enable_log);
        cb_enable_feedback = findViewById(R.id.cb_enable_feedback);
        cb_isdisable_voice = findViewById(R.id.cb_isdisable_voice);
        layout_default_tool = findViewById(R.id.layout_default_tool);
        layout_feedbacktts = findViewById(R.id.layout_feedbacktts);
        layout_vivn_informant = findViewById(R.id.layout_vivn_informant);
        layout_nuance_speaker = findViewById(R.id.layout_nuance_speaker);
        layout_logo = findViewById(R.id.layout_logo);
        item_ui_wakeup_cmd = findViewById(R.id.layout_wakeup_cmd);
        item_ui_mainkeyword = findViewById(R.id.layout_keyword);
        item_ui_help_asr = findViewById(R.id.layout_asr_command);
        item_ui_helpfloatview = findViewById(R.id.item_ui_helpfloatview);
        item_ui_wakeup = findViewById(R.id.item_ui_wakeup);
        item_ui_musictool = findViewById(R.id.layout_music);
        item_ui_videotool = findViewById(R.id.layout_item_video_tool);
        item_ui_youtube = findViewById(R.id.layout_youtube_selector);
        item_ui_about = findViewById(R.id.layout_about);
        item_ui_threshold = findViewById(R.id.layout_set_threshold);
        item_ui_disablemodel = findViewById(R.id.item_ui_isdisableVoice);
        item_ui_iconfloatview = findViewById(R.id.item_ui_iconfloatview);
        item_ui_log = findViewById(R.id.item_ui_log);
        item_ui_navtool = findViewById(R.id.layout_nav);
        // Order matters: views are looked up first, then listeners and visibility are applied, and
        // only then is the activity handed to App as the refresh listener, so a refresh can't
        // arrive before the fields exist.
        initClickListener();
        setUiVisible();
        checkLicenseMsg();
        initView();
        App.get().setUiRefreshListener(this);
        AppLogic.checkVersion();
    }

    private void setUiVisible() {
        // Each row is shown only when its UiVisibleManager flag is set; GONE also removes the
        // row's space from the layout.
        layout_logo.setVisibility(UiVisibleManager.mainLogo ? View.VISIBLE : View.GONE);
        layout_feedbacktts.setVisibility(UiVisibleManager.mainFeedbackTTS ? View.VISIBLE : View.GONE);
        // The threshold row also needs an active app and an edition other than 0; e.g. active with
        // EDITION_TYPE 1 shows it, while EDITION_TYPE 0 hides it whatever the flag says.
        item_ui_threshold.setVisibility(UiVisibleManager.mainThreshold && Params.isActive && Params.EDITION_TYPE != 0 ? View.VISIBLE : View.GONE);
        layout_default_tool.setVisibility(UiVisibleManager.mainThirdTool ? View.VISIBLE : View.GONE);
        item_ui_musictool.setVisibility(UiVisibleManager.mainMusicTool ? View.VISIBLE : View.GONE);
        item_ui_videotool.setVisibility(UiVisibleManager.mainVideoTool ? View.VISIBLE : View.GONE);
        item_ui_helpfloatview.setVisibility(UiVisibleManager.mainHelpFloatView ? View.VISIBLE : View.GONE);
        layout_vivn_informant.setVisibility(UiVisibleManager.mainVivnInformant ? View.VISIBLE : View.GONE);
        item_ui_wakeup.setVisibility(UiVisibleManager.mainWakeup ? View.VISIBLE : View.GONE);
        // The youtube picker appears only when there is more than one candidate app; with one or
        // none there is nothing to choose.
        item_ui_youtube.setVisibility(AppListDialog.getDisplayApps(TXZThirdTools.ToolType.youtube).size() > 1 && UiVisibleManager.mainYoutube ? View.VISIBLE : View.GONE);
        item_ui_about.setVisibility(UiVisibleManager.mainAbout ? View.VISIBLE : View.GONE);
        item_ui_wakeup_cmd.setVisibility(UiVisibleManager.mainWakeupCmd ? View.VISIBLE : View.GONE);
        item_ui_navtool.setVisibility(UiVisibleManager.mainNavTool ? View.VISIBLE : View.GONE);
        // The speaker row is hidden when AppLogic returns no display text for the current
        // language, so an empty or null value counts as no speaker.
        layout_nuance_speaker.setVisibility(UiVisibleManager.mainSpeaker && !TextUtils.isEmpty(AppLogic.getSpeakerDisplay(Params.LANGUAGE_CODE)) ? View.VISIBLE : View.GONE);
        // The disable row stays visible while disable mode is on, even when EDITION_TYPE is -1, so
        // the user can still turn it off.
        item_ui_disablemodel.setVisibility((Params.EDITION_TYPE != -1 || PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false)) && UiVisibleManager.mainDisable ? View.VISIBLE : View.GONE);
        // This check runs after the line that set the wakeup command row from its flag, so it
        // overrides that result; moving it earlier would let the flag show the row again.
        if (AppLogic.hasNewAipal()) {
            item_ui_wakeup_cmd.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Each listener reads isChecked() after the click has already toggled the box, so the
        // stored value is the new state.
        cb_enable_feedback.setOnClickListener(v -> {
            Tips.logd("checkbox feedback: " + cb_enable_feedback.isChecked());
            PBUtil.putBoolean("SP_KEY_FEEDBACK_ENABLE", cb_enable_feedback.isChecked());
        });
        cb_enable_icon.setOnClickListener(v -> {
            Tips.logd("checkbox icon: " + cb_enable_icon.isChecked());
            PBUtil.putBoolean("SP_KEY_FLOAT_ICON_STATE", cb_enable_icon.isChecked());
            AppLogic.setFloatIconState();
        });
        cb_enable_help_float_icon.setOnClickListener(v -> {
            Tips.logd("checkbox help icon: " + cb_enable_help_float_icon.isChecked());
            PBUtil.putBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", cb_enable_help_float_icon.isChecked());
            // Besides persisting the choice, this pushes it at once to TxzWakeUpAidlManager, so
            // the help window changes without a restart.
            TxzWakeUpAidlManager.getInstance().enableHelpFloatWindow(cb_enable_help_float_icon.isChecked());
        });
        cb_enable_voice.setOnClickListener(v -> {
            Tips.logd("checkbox wakeup: " + cb_enable_voice.isChecked());
            PBUtil.putBoolean("SP_KEY_WAKEUP_STATE", cb_enable_voice.isChecked());
            AppLogic.setVoiceEnable(cb_enable_voice.isChecked());
        });
        cb_enable_log.setOnClickListener(v -> {
            Tips.logd("checkbox log: " + cb_enable_log.isChecked());
            // The log switch is stored as the presence of three marker files, not as a preference;
            // initData reads back only log_enable_file. Turning it on restarts the core through
            // AppLogic, and turning it off only deletes the files.
            if (cb_enable_log.isChecked()) {
                FileUtil.createFile("sdcard/txz/log_enable_file");
                FileUtil.createFile("sdcard/txz/yzs_log.debug");
                FileUtil.createFile("sdcard/txz/pcm_enable.debug");
                AppLogic.restartCore();
                Tips.toast("The log switch has been turned on, restarting txz.");
            } else {
                FileUtil.deleteFile("sdcard/txz/log_enable_file");
                FileUtil.deleteFile("sdcard/txz/yzs_log.debug");
                FileUtil.deleteFile("sdcard/txz/pcm_enable.debug");
            }
        });
        cb_isdisable_voice.setOnClickListener(v -> {
            Tips.logd("checkbox isdisable voice: " + cb_isdisable_voice.isChecked());
            boolean isdisableVoiceState = cb_isdisable_voice.isChecked();
            // The checkbox is disabled before the dialog opens, so a second tap can't start
            // another change while the first is pending. Both branches pass the box and this
            // activity to VoiceEableDlManager.
            cb_isdisable_voice.setEnabled(false);
            if (isdisableVoiceState) {
                VoiceEableDlManager.getInstance().showDialog(this, isdisableVoiceState, cb_isdisable_voice, this);
            } else {
                VoiceEableDlManager.getInstance().showDialog(this, isdisableVoiceState, cb_isdisable_voice, this);
                // In this listener the disable flag is written only in the unchecked branch.
                PBUtil.putBoolean("SP_KEY_DISABLE_STATE", isdisableVoiceState);
            }
        });

        // Items start clickable only when disable mode is off; onUiRefreshed re-applies the same
        // rule after later changes.
        setItemsClickable(!PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false));
    }

    /**
     * Only these four checkboxes are gated. The feedback and disable checkboxes stay clickable, so
     * disable mode can always be left from this screen.
     */
    private void setItemsClickable(boolean state) {
        cb_enable_icon.setClickable(state);
        cb_enable_help_float_icon.setClickable(state);
        cb_enable_voice.setClickable(state);
        cb_enable_log.setClickable(state);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Data, ASR rows and edition badge are refreshed on every resume, so changes made in other
        // activities show on return.
        initData();
        initAsrLayout();
        initVersionType();
        // The auth receiver is only needed while the app is not active; an already active app
        // never registers it here.
        if (!Params.isActive) {
            registerBroadcastForAuthError();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with registering in onResume; the flag makes this a no-op
        // when nothing was registered.
        unregisterBroadcastForAuthError();
    }

    /**
     * Called from the layout's back control; any exception from onBackPressed is printed and
     * swallowed, so it can't crash the screen.
     */
    public void onPressBackMain(View view) {
        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUiRefreshed() {
        // runOnUiThread lets this callback be invoked from any thread, since it touches views.
        runOnUiThread(() -> {
            setUiVisible();
            initData();
            setItemsClickable(!PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false));
        });
    }

    @Override
    public void onLanguageChanged() {
        // A language change only affects the ASR rows and the edition badge, so less is redone
        // than in onUiRefreshed.
        runOnUiThread(() -> {
            initAsrLayout();
            initVersionType();
        });
    }

    /**
     * 初始化激活状态View
     */
    private void initActiveStateView() {
        // 未开启激活码功能
        if (!Params.showActiveQrcode) {
            // Without the activation code feature, the label is plain text; in disable mode the
            // second setText replaces the active or not-active text.
            tv_voice_active_state.setText(getString(Params.isActive ? R.string.str_active : R.string.str_not_active));
            if (PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false)) {
                tv_voice_active_state.setText(R.string.str_voice_disable);
            }
        }
        // 开启了激活码功能
        else {
            // 已经激活
            if (Params.isActive) {
                tv_voice_active_state.setBackground(null);
                tv_voice_active_state.setAlpha(0.5f);
                tv_voice_active_state.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y16));
                tv_voice_active_state.setText(getString(R.string.str_active));
                tv_voice_active_state.setClickable(false);
                //更新本地激活状态
                ActiveManager.getInstance().update(2);
            }
            // 未激活
            else {
                // When not active, the label is restyled as a rounded, clickable badge; the active
                // branch above resets background, alpha and clickability, so each state overwrites
                // the other's styling.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(20f);
                drawable.setColor(Color.parseColor("#FF2EABF8"));
                tv_voice_active_state.setBackground(drawable);
                tv_voice_active_state.setGravity(Gravity.CENTER);
                tv_voice_active_state.setTextColor(Color.WHITE);
                tv_voice_active_state.setAlpha(1f);
                tv_voice_active_state.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y16));
                tv_voice_active_state.setText("To be activited");
                tv_voice_active_state.setPadding(15, 7, 15, 7);
                tv_voice_active_state.setClickable(true);
                tv_voice_active_state.setOnClickListener(v -> {
                    // An EDITION_TYPE below 0 opens no activation dialog; only a toast is shown.
                    if (Params.EDITION_TYPE >= 0) {
                        ActiveManager.getInstance().show(this);
                    } else {
                        Tips.toast("You need to activate the free version first");
                    }
                });
            }
        }
    }


    private void initData() {
        initActiveStateView();

        // Each picker row shows the display name of the app stored in Params for that tool type.
        tv_value_nav_set.setText(TXZThirdTools.getThirdToolName(TXZThirdTools.ToolType.nav, Params.NAV_TOOL));
        tv_value_music_set.setText(TXZThirdTools.getThirdToolName(TXZThirdTools.ToolType.music, Params.MUSIC_TOOL));
        main_text_youtube_selector_value.setText(TXZThirdTools.getThirdToolName(TXZThirdTools.ToolType.youtube, Params.APP_PKG_YOUTUBE));

        // The video row is an included layout, so its title and value views are looked up inside
        // item_ui_videotool rather than by unique ids.
        TextView tv_video_tool_title = item_ui_videotool.findViewById(R.id.view_item_title);
        TextView tv_video_tool_value = item_ui_videotool.findViewById(R.id.view_item_value);
        tv_video_tool_title.setText(R.string.str_video);
        tv_video_tool_value.setText(TXZThirdTools.getThirdToolName(TXZThirdTools.ToolType.video, Params.VIDEO_TOOL));

        String vivnInformant = PBUtil.getString("SP_KEY_VIVN_INFORMANT", Params.VIVN_DEFAULT_INFORMANT);
        // Only the stored value "35" selects the north label; any other value, including the
        // default, shows the south label.
        main_text_vivn_informant_value.setText(getString(vivnInformant.equals("35") ? R.string.str_vivn_informant_north : R.string.str_vivn_informant_south));
        cb_enable_feedback.setChecked(PBUtil.getBoolean("SP_KEY_FEEDBACK_ENABLE", true));

        String teyesInformant = PBUtil.getString("SP_KEY_TEYES_INFORMANT", Params.TEYES_DEFAULT_INFORMANT);
        // The children label needs both the stored value "children" and a language code starting
        // with "ru", e.g. "ru-RU"; otherwise the female label is shown.
        tv_value_set_informant.setText(getString(teyesInformant.equals("children") && Params.LANGUAGE_CODE.startsWith("ru") ? R.string.str_informant_children : R.string.str_informant_female));
        tv_value_set_nuance_speaker.setText(AppLogic.getSpeakerDisplay(Params.LANGUAGE_CODE));
        tv_key_set_threshold.setText(getString(R.string.str_threshold_title));
        cb_enable_icon.setChecked(PBUtil.getBoolean("SP_KEY_FLOAT_ICON_STATE", Params.DEFAULT_FLOAT_VIEW_STATE));
        cb_enable_help_float_icon.setChecked(PBUtil.getBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", Params.DEFAULT_HELP_FLOAT_VIEW_STATE));
        cb_enable_voice.setChecked(PBUtil.getBoolean("SP_KEY_WAKEUP_STATE", Params.DEFAULT_WAKEUP_ENABLE));
        // The log checkbox mirrors the marker file on storage, so files created or removed outside
        // this screen are reflected on the next refresh.
        cb_enable_log.setChecked(new File("sdcard/txz/log_enable_file").exists());
        cb_isdisable_voice.setChecked(PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false));
    }

    private void initAsrLayout() {
        // The main keyword row needs EDITION_TYPE 2 or higher besides its flag.
        item_ui_mainkeyword.setVisibility(UiVisibleManager.mainMainKeyword && Params.EDITION_TYPE >= 2 ? View.VISIBLE : View.GONE);
        // The ASR help row is hidden when its flag is off, when EDITION_TYPE is below 2, or when
        // isVietnamVersion is set and EDITION_TYPE is below 3. For example, EDITION_TYPE 2 with
        // isVietnamVersion hides it, and EDITION_TYPE 3 shows it.
        item_ui_help_asr.setVisibility(!UiVisibleManager.mainAsrHelp || (Params.isVietnamVersion && Params.EDITION_TYPE < 3) || Params.EDITION_TYPE < 2 ? View.GONE : View.VISIBLE);
        if (AppLogic.hasNewAipal()) {
            item_ui_help_asr.setVisibility(View.GONE);
        }
        // An inactive app shows no language name, only an empty value.
        tv_value_lanuage_set.setText(Params.isActive ? TXZLanguage.getNativeName(Params.LANGUAGE_CODE) : "");
        tv_value_keyword_set.setText(AppLogic.getMainKeywordsText());
    }

    private void initVersionType() {
        // In disable mode the badge comes from the stored edition in "SP_KEY_EDITION_TYPE" rather
        // than Params; a stored -1 leaves the current badge untouched.
        if (PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false)) {
            int editionType = PBUtil.getInt("SP_KEY_EDITION_TYPE", -1);
            if (editionType != -1) {
                setBackgroundResource(editionType);
            }
        } else if (!Params.isActive) {
            img_main_version_type.setBackground(null);
        } else {
            setBackgroundResource(Params.EDITION_TYPE);
        }
    }


    /**
     * Maps 3, 2 and 1 to the premium, standard and basic drawables and clears the badge for 0. Any
     * other value leaves the current background as it is.
     */
    private void setBackgroundResource(int editionType) {
        if (editionType == 3) {
            img_main_version_type.setBackgroundResource(R.drawable.edition_premium);
        } else if (editionType == 2) {
            img_main_version_type.setBackgroundResource(R.drawable.edition_standard);
        } else if (editionType == 1) {
            img_main_version_type.setBackgroundResource(R.drawable.edition_basic);
        } else if (editionType == 0) {
            img_main_version_type.setBackground(null);
        }
    }

    private void initClickListener() {
        // Every row handler checks disable mode first, so in that mode only the hint toast
        // appears.
        item_ui_videotool.setOnClickListener(v -> {
            if (checkIsDisableVoice())
                return;

            // With no video app to choose, the click does nothing and no empty dialog opens.
            if (AppListDialog.getDisplayApps(TXZThirdTools.ToolType.video).isEmpty()) {//无视频播放器
                return;
            }
            AppListDialog dialog = new AppListDialog(this, R.style.DialogTheme, this, TXZThirdTools.ToolType.video);
            dialog.show();
            // The window size is set after show(), since setDialogAttr needs the dialog's window
            // attributes.
            setDialogAttr(dialog, false);
        });

        // These rows only show the disable hint; otherwise a click here does nothing, and the
        // checkboxes inside carry the action.
        item_ui_iconfloatview.setOnClickListener(v -> {
            if (checkIsDisableVoice())
                return;
        });

        item_ui_helpfloatview.setOnClickListener(v -> {
            if (checkIsDisableVoice())
                return;
        });

        item_ui_wakeup.setOnClickListener(v -> {
            if (checkIsDisableVoice())
                return;
        });

        item_ui_log.setOnClickListener(v -> {
            if (checkIsDisableVoice())
                return;
        });
    }

    public void showCommand(View view) {
        startActivity(new Intent(this, CommandActivity.class));
    }

    public void showAsrCommand(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    /**
     * Activation info is requested only outside disable mode; the device info screen opens either
     * way.
     */
    public void showDeviceInfo(View view) {
        if (!PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false))
            App.get().requestActivateInfo();
        startActivity(new Intent(this, DeviceInfoActivity.class));
    }

    public void showAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * In landscape the dialog takes 35% of the screen width; e.g. a 1920x720 display gives 672 px.
     * The 70% height, 504 px on that display, applies only when specFullScreen is true and at
     * least five languages are supported. In portrait the width is 50%. Every call in this class
     * passes false, so the height branch is not taken here.
     */
    private void setDialogAttr(Dialog dialog, boolean specFullScreen) {
        // requireNonNull makes a missing window service or dialog window fail at once with a
        // NullPointerException instead of later.
        WindowManager windowManager = Objects.requireNonNull((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        if (display.getWidth() > display.getHeight()) {
            lp.width = (int) (display.getWidth() * 0.35); //设置dialog宽度为屏幕的35%
            if (specFullScreen && Params.LANGUAGE_SUPPORT_LIST.size() >= 5) {
                lp.height = (int) (display.getHeight() * 0.7); //设置dialog高度为屏幕的70%
            }
        } else {
            lp.width = (int) (display.getWidth() * 0.5); //设置dialog宽度为屏幕的50%
        }
        dialog.getWindow().setAttributes(lp);
    }

    public void setLanguage(View view) {
        if (checkIsDisableVoice())
            return;
        startActivity(new Intent(this, LanguageManagerActivity.class));
    }

    public void setNav(View view) {
        if (checkIsDisableVoice())
            return;
        if (AppListDialog.getDisplayApps(TXZThirdTools.ToolType.nav).isEmpty()) {
            return;
        }
        AppListDialog dialog = new AppListDialog(this, R.style.DialogTheme, this, TXZThirdTools.ToolType.nav);
        dialog.show();
        setDialogAttr(dialog, false);
    }

    public void setMusic(View view) {
        if (checkIsDisableVoice())
            return;
        if (AppListDialog.getDisplayApps(TXZThirdTools.ToolType.music).isEmpty()) {
            return;
        }
        AppListDialog dialog = new AppListDialog(this, R.style.DialogTheme, this, TXZThirdTools.ToolType.music);
        dialog.show();
        setDialogAttr(dialog, false);
    }

    public void setYoutubePkg(View view) {
        if (checkIsDisableVoice())
            return;
        // Unlike nav and music, this picker has no empty-list check. Its row is hidden by
        // setUiVisible unless more than one app is available.
        AppListDialog dialog = new AppListDialog(this, R.style.DialogTheme, this, TXZThirdTools.ToolType.youtube);
        dialog.show();
        setDialogAttr(dialog, false);
    }

    /**
     * The informant and speaker pickers skip the disable-mode check, so they open even while voice
     * is disabled.
     */
    public void setVivnInformant(View view) {
        VivnInformantDialog dialog = new VivnInformantDialog(this, R.style.DialogTheme, this);
        dialog.show();
        setDialogAttr(dialog, false);
    }

    public void setInformant(View view) {
        InformantDialog dialog = new InformantDialog(this, R.style.DialogTheme, this);
        dialog.show();
        setDialogAttr(dialog, false);
    }

    public void setThreshold(View view) {
        if (checkIsDisableVoice())
            return;
        startActivity(new Intent(this, ThresholdActivity.class));
    }

    public void setNuanceSpeaker(View view) {
        SpeakerDialog dialog = new SpeakerDialog(this, R.style.DialogTheme, this);
        dialog.show();
        setDialogAttr(dialog, false);
    }

    /**
     * 刷新licenseMsg
     */
    public void refreshLicenseMsg(final String msg) {
        // Can be called from the login callback or the broadcast receiver; the text update is
        // posted to the UI thread.
        runOnUiThread(() -> main_text_about_value.setText(msg));
    }

    public void checkLicenseMsg() {
        // Treats five taps on the about title within two seconds as a hidden gesture that runs a
        // license login.
        main_text_about_title.setOnClickListener(new View.OnClickListener() {
            int COUNT = 5;
            long DURATION = 2000;
            long[] times = new long[COUNT];

            @Override
            public void onClick(View v) {
                // times is a sliding window of the last five tap times: each tap shifts the older
                // ones left and adds the newest at the end. For example, taps at 0, 300, 600, 900
                // and 1500 ms give 1500 - 0 < 2000, so the login starts.
                System.arraycopy(times, 1, times, 0, times.length - 1);
                times[times.length - 1] = SystemClock.uptimeMillis();
                if (times[times.length - 1] - times[0] < DURATION) {
                    // The window is cleared after a trigger, so five fresh taps are needed for the
                    // next login.
                    times = new long[COUNT];
                    Tips.logd("checkLicenseMsg");
                    TxzLicenseManager.getInstance().login(new ILoginCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Tips.logd("checkLicenseMsg onSuccess: " + result);
                        }

                        @Override
                        public void onFailure(String result) {
                            Tips.logd("checkLicenseMsg onFailure: " + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The error code is taken from the JSON failure text; optInt
                                // returns 0 when the key is missing, and invalid JSON is caught
                                // and printed, leaving the message unchanged.
                                refreshLicenseMsg(jsonObject.optInt("errorCode") + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    private BroadcastReceiver mAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -10 is the default when an extra is missing, so a bare broadcast displays "-10,
            // -10".
            int type = intent.getIntExtra("type", -10);
            int code = intent.getIntExtra("errorCode", -10);
            Tips.logd("init_response: type=" + type + ", code=" + code);
            // A zero code, or an app that is already active, clears the message; otherwise it
            // shows type and code, e.g. type 1 and code 5 display "1,  5".
            if (code == 0 || Params.isActive) {
                refreshLicenseMsg("");
            } else {
                refreshLicenseMsg(type + ",  " + code);
            }
        }
    };


    public void registerBroadcastForAuthError() {
        // Android throws when a receiver is unregistered twice, and a second registration would be
        // redundant, so the flag guards both directions.
        if (bRegAuthReceiver)
            return;
        bRegAuthReceiver = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("init_response");
        registerReceiver(mAuthReceiver, filter);
    }

    public void unregisterBroadcastForAuthError() {
        if (!bRegAuthReceiver)
            return;
        bRegAuthReceiver = false;
        unregisterReceiver(mAuthReceiver);
    }

    /**
     * Shared gate for row handlers: returns true and shows the hint toast while disable mode is
     * on, so callers simply return.
     */
    private boolean checkIsDisableVoice() {
        if (PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false)) {
            Tips.toast(getString(R.string.str_voice_disable_hint));
            return true;
        }
        return false;
    }
}
