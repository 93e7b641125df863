/*
 * Runs the wake-up command sensitivity screen. Five tabs (music, radio, bluetooth, navigation,
 * system control) each host a command-list fragment, and a batch panel of five check boxes sets
 * one level, 0 to 4, for all commands. onCreate binds the views and resets ThresholdManager's
 * shared static collections. It then loads each category's command list, rebuilds the per-command
 * levels from the JSON string stored under the current language's native name, and adds the music
 * tab. Opening the batch panel locks the tabs and the visible fragment, and each box click stores
 * its level at once; back() puts back the level held when the panel opened. onPreservation applies
 * the stored level through ThresholdManager, writes the per-command levels back to storage and
 * passes ThresholdManager.totalCmd to TxzWakeUpAidlManager.setWakeupKeywordsThreshold.
 */
package com.lorrarix.smartadapter.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.comm.ThresholdManager;
import com.lorrarix.smartadapter.domain.ThresholdDataEntity;
import com.lorrarix.smartadapter.ui.fragment.BodyControlCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.BuleToothCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.MusicCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.NavigationCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.RadioCmdFragment;
import com.lorrarix.smartadapter.ui.help.HelpWakeupCmdParser;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;
import com.lorrarix.util.LogUtil;
import com.lorrarix.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灵敏度设置
 */
public class ThresholdActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set in initData to the activity being created, so get() returns the most recently created
     * instance, or null before any onCreate has run.
     */
    private static ThresholdActivity instance;

    public static ThresholdActivity get() {
        return instance;
    }

    private ImageView bathImage;
    private RelativeLayout bathInterface;
    /**
     * Tab labels for the five categories, the save label and the three level captions; initData
     * binds them all and sets their text from string resources.
     */
    private TextView musicText, radioText, blueToothText, navigationText, bodyControlText, preservationText, tv_normal2, tv_notsensitive2, tv_sensitive2, tv_threshold_title;
    /**
     * Boxes one to five stand for batch levels 0 to 4. At most one stays checked, because every
     * click and every setStatu case unchecks all five first.
     */
    private CheckBox checkOne, checkTwo, checkThree, checkFour, checkFive;
    /**
     * Index 0–4 of the selected tab, used by restore() to highlight that tab again after the batch
     * panel closes; onClick keeps it equal to textViewButtonStatus.
     */
    private Integer clickText = 0;
    /**
     * Each fragment is created on the first visit to its tab and then reused through hide and
     * show, so it stays null until its tab has been opened once.
     */
    private MusicCmdFragment musicFragment;
    private RadioCmdFragment radioFragment;
    private BuleToothCmdFragment blueToothFragment;
    private NavigationCmdFragment navigationFragment;
    private BodyControlCmdFragment bodyControlFragment;
    /**
     * checkStatu is the current batch level 0–4, starting at 2. textViewButtonStatus is the
     * selected tab index and picks the fragment to lock or unlock. BeforeSavingCheckStatu holds
     * the level from when the batch panel opened. Being static, they are shared across instances;
     * initData resets textViewButtonStatus, and its loadLevel call resets checkStatu.
     */
    public static Integer checkStatu = 2, textViewButtonStatus, BeforeSavingCheckStatu;

    /**
     * Set in loadFirstFragment; onClick begins its transactions with it, so it must be assigned
     * before any tab click.
     */
    private FragmentManager supportFragmentManager;
    /**
     * Filled by getCommand from HelpWakeupCmdParser; savCommand and loadCommand both read these
     * lists, so getCommand has to run first.
     */
    private static List<String> commandMusic;
    private static List<String> commandRadio;
    private static List<String> commandBluetooth;
    private static List<String> commandNavigation;
    private static List<String> commandSystemControl;
    private TextView tv_value_lanuage_set;
    private LinearLayout linearLayout;
    private FrameLayout frameLayout;
    /**
     * Created empty in initData and passed to every ThresholdManager.mergeList call in savCommand.
     */
    public static HashMap<String, Integer> initValue2;

    /**
     * Forces the resources' screenWidthDp and screenHeightDp to the sizes from ScreenUtils, so
     * size-qualified resources follow them. A zero for either size counts as unknown, and the
     * configuration is left alone. Otherwise it is updated only when a value differs: 1024×600 in
     * the configuration against 1280×720 from ScreenUtils updates both fields.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Read only after super.attachBaseContext, because getResources() needs the base context
        // attached.
        final Configuration configuration = getResources().getConfiguration();
        final int screenWidthDp = ScreenUtils.getScreenWidthDp();
        final int screenHeightDp = ScreenUtils.getScreenHeightDp();
        if (screenWidthDp == 0 || screenHeightDp == 0) {
            LogUtil.e("attachBaseContext", String.format("updateResourceConfig: configuration not valid: %s x %s", screenWidthDp, screenHeightDp));
        } else if (screenWidthDp != configuration.screenWidthDp || screenHeightDp != configuration.screenHeightDp) {
            LogUtil.d("attachBaseContext", String.format("updateResourceConfig: do update to: %s x %s", screenWidthDp, screenHeightDp));
            Configuration target = getResources().getConfiguration();
            target.screenWidthDp = screenWidthDp;
            target.screenHeightDp = screenHeightDp;
            // Applies the new sizes with the current display metrics, so later resource lookups,
            // including the layout inflated in onCreate, see them.
            getResources().updateConfiguration(target, getResources().getDisplayMetrics());
        } else {
            LogUtil.e("attachBaseContext", "updateResourceConfig: configuration not changed");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threshold);
        // initData must come before loadAdapterData. It creates initValue2 and
        // ThresholdManager.total, which savCommand fills, and sets ThresholdManager.language,
        // which loadCommand and setAdapterData read.
        initData();
        loadAdapterData();
        // Runs last and also assigns supportFragmentManager, which onClick needs.
        loadFirstFragment();
    }

    private void loadFirstFragment() {
        // On the call from onCreate, musicFragment is still null, so the music tab is added. The
        // hide and show branches apply only to a later call. Tab fragments the manager restored
        // after a recreation are removed first: the screen starts again on the music tab.
        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        for (Fragment fragment : supportFragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        if (musicFragment != null) {
            transaction.hide(musicFragment);
        }
        if (musicFragment == null) {
            musicFragment = new MusicCmdFragment();
            transaction.add(R.id.threshold_fragment_container, musicFragment);
        } else {
            transaction.show(musicFragment);
        }
        // commit() only schedules the transaction; the fragment is attached afterwards on the main
        // thread, not by the time this returns.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Levels in ThresholdManager.adapterData are therefore written on every exit, not only
        // when onPreservation runs.
        super.onDestroy();
        //在页面销毁的时候保存设置的灵敏度和关键词字
        preservationData();
    }

    /**
     * Takes a View so it can serve as a click handler; leaving the screen or cancelling the batch
     * panel is decided in back().
     */
    public void onPressBack(View view) {
        back();
    }

    private void initData() {
        musicText = findViewById(R.id.options_music);
        radioText = findViewById(R.id.options_radio);
        blueToothText = findViewById(R.id.options_bluetooth);
        navigationText = findViewById(R.id.options_navigation);
        bodyControlText = findViewById(R.id.options_bodycontrol);
        preservationText = findViewById(R.id.batch_preservation_wakeup_cmd);
        tv_sensitive2 = findViewById(R.id.tv_sensitive2);
        tv_normal2 = findViewById(R.id.tv_normal2);
        tv_notsensitive2 = findViewById(R.id.tv_notsensitive2);
        bathImage = findViewById(R.id.batch_setting_wakeup_cmd);
        bathInterface = findViewById(R.id.bath_setting_Interface);
        checkOne = findViewById(R.id.checkone);
        checkTwo = findViewById(R.id.checktwo);
        checkThree = findViewById(R.id.checkthree);
        checkFour = findViewById(R.id.checkfour);
        checkFive = findViewById(R.id.checkfive);
        linearLayout = findViewById(R.id.ll_title);
        frameLayout = findViewById(R.id.threshold_fragment_container);
        tv_threshold_title = findViewById(R.id.tv_threshold_title);
        instance = ThresholdActivity.this;
        // Reads the JSON string that preservationData stores under this language's native name. An
        // empty string means nothing was saved for the language, and loadCommand and
        // setAdapterData treat that as a first start.
        ThresholdManager.language = PBUtil.getString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE), "");
        // These shared collections are replaced on every onCreate, so entries left by an earlier
        // instance or another language do not reach mergeList or bathThreshold.
        ThresholdManager.totalCmd = new HashMap<>();
        ThresholdManager.total = new ArrayList<>();
        initValue2 = new HashMap<>();
        // Starts at 0 to match the music tab that loadFirstFragment adds.
        textViewButtonStatus = 0;
        musicText.setOnClickListener(this);
        radioText.setOnClickListener(this);
        blueToothText.setOnClickListener(this);
        navigationText.setOnClickListener(this);
        bodyControlText.setOnClickListener(this);
        musicText.setText(getString(R.string.str_threshold_music));
        radioText.setText(getString(R.string.str_threshold_radio));
        blueToothText.setText(getString(R.string.str_threshold_bluetooth));
        navigationText.setText(getString(R.string.str_threshold_navigation));
        bodyControlText.setText(getString(R.string.str_threshold_system_control));
        tv_sensitive2.setText(getString(R.string.str_threshold_sensitive));
        tv_normal2.setText(getString(R.string.str_threshold_normal));
        tv_notsensitive2.setText(getString(R.string.str_threshold_not_sensitive));
        tv_threshold_title.setText(getString(R.string.str_threshold_title));
        preservationText.setText(getString(R.string.str_threshold_save));

        // The batch panel and its save label start hidden. back() uses the panel's visibility to
        // choose between cancelling the batch edit and leaving the screen.
        preservationText.setVisibility(View.GONE);
        bathInterface.setVisibility(View.GONE);
        // Highlights the music tab, the one loadFirstFragment shows first.
        musicText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
        // Must run after the boxes are bound, because it checks the box for the saved level.
        loadLevel();
        click();
    }

    private void click() {
        // Each box writes its level to storage at once, so loadLevel() sees the pending choice.
        // back() writes the earlier level back to cancel it. Levels run from 0 for box one to 4
        // for box five.
        checkOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus(false);
                checkOne.setChecked(true);
                checkStatu = 0;
                saveLevel(checkStatu);
            }
        });
        checkTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus(false);
                checkTwo.setChecked(true);
                checkStatu = 1;
                saveLevel(checkStatu);
            }
        });
        checkThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus(false);
                checkThree.setChecked(true);
                checkStatu = 2;
                saveLevel(checkStatu);
            }
        });
        checkFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus(false);
                checkFour.setChecked(true);
                checkStatu = 3;
                saveLevel(checkStatu);
            }
        });
        checkFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus(false);
                checkFive.setChecked(true);
                checkStatu = 4;
                saveLevel(checkStatu);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides every created fragment, then adds or shows the chosen one in the same transaction,
        // so only one is visible in R.id.threshold_fragment_container. clickText and textViewButtonStatus both end as the
        // tab index 0–4.
        clearSelection();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (musicFragment != null) {
            transaction.hide(musicFragment);
        }
        if (radioFragment != null) {
            transaction.hide(radioFragment);
        }
        if (blueToothFragment != null) {
            transaction.hide(blueToothFragment);
        }
        if (navigationFragment != null) {
            transaction.hide(navigationFragment);
        }
        if (bodyControlFragment != null) {
            transaction.hide(bodyControlFragment);
        }
        // 库模块中的 R.id 不是常量，不能用 switch
        int id = v.getId();
        if (id == R.id.options_music) {
            musicText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
            clickText = 0;
            // Created and added only on the first visit; later visits show the same instance, so
            // its state is kept while other tabs are shown.
            if (musicFragment == null) {
                musicFragment = new MusicCmdFragment();
                transaction.add(R.id.threshold_fragment_container, musicFragment);
            } else {
                transaction.show(musicFragment);
            }
            textViewButtonStatus = 0;
        } else if (id == R.id.options_radio) {
            radioText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
            clickText = 1;
            if (radioFragment == null) {
                radioFragment = new RadioCmdFragment();
                transaction.add(R.id.threshold_fragment_container, radioFragment);
            } else {
                transaction.show(radioFragment);
            }
            textViewButtonStatus = 1;
        } else if (id == R.id.options_bluetooth) {
            blueToothText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
            clickText = 2;
            if (blueToothFragment == null) {
                blueToothFragment = new BuleToothCmdFragment();
                transaction.add(R.id.threshold_fragment_container, blueToothFragment);
            } else {
                transaction.show(blueToothFragment);
            }
            textViewButtonStatus = 2;
        } else if (id == R.id.options_navigation) {
            navigationText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
            clickText = 3;
            if (navigationFragment == null) {
                navigationFragment = new NavigationCmdFragment();
                transaction.add(R.id.threshold_fragment_container, navigationFragment);
            } else {
                transaction.show(navigationFragment);
            }
            textViewButtonStatus = 3;
        } else if (id == R.id.options_bodycontrol) {
            bodyControlText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
            clickText = 4;
            if (bodyControlFragment == null) {
                bodyControlFragment = new BodyControlCmdFragment();
                transaction.add(R.id.threshold_fragment_container, bodyControlFragment);
            } else {
                transaction.show(bodyControlFragment);
            }
            textViewButtonStatus = 4;
        }
        transaction.commit();
    }

    /*
    灵敏度的页面
     */
    public void onBathSetting(View view) {
        // Swaps bathImage for the save label and shows the batch panel.
        bathImage.setVisibility(View.GONE);
        preservationText.setVisibility(View.VISIBLE);
        bathInterface.setVisibility(View.VISIBLE);
        // All five tabs get the selected background while the panel is open; restore() later
        // brings back the single highlighted tab.
        setTextViewBackground();
        // Tabs are disabled so the shown fragment cannot change while the panel is open, which
        // keeps textViewButtonStatus pointing at the fragment locked below.
        setTextButtonClickable(false);
        //(初始化得到的状态/点击增加灵敏度之后的状态)
        BeforeSavingCheckStatu = checkStatu;
        //初始化的时候逻辑
        clearStatus(false);
        // Re-reads the stored level and checks its box. Because clearStatus ran just before, no
        // box stays checked if the stored value is outside 0–4.
        setStatu(loadLevel());
        // textViewButtonStatus always names a tab whose fragment exists. initData sets it to 0
        // before the music fragment is added, and onClick sets it only in the branch that adds or
        // shows that tab's fragment.
        setCheckBoxCilckEnable(false, textViewButtonStatus);
    }

    private void setTextViewBackground() {
        musicText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
        radioText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
        blueToothText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
        navigationText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
        bodyControlText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
    }

    /**
     * Passes the same flag to both the check-box and list-slide switches of the fragment at tab
     * position 0 (music) to 4 (system control). Any other position does nothing.
     */
    private void setCheckBoxCilckEnable(boolean clickEnable, Integer position) {
        switch (position) {
            case 0:
                musicFragment.setCheckBoxCilckEnable(clickEnable);
                musicFragment.setListViewSlideEnable(clickEnable);
                break;
            case 1:
                radioFragment.setCheckBoxCilckEnable(clickEnable);
                radioFragment.setListViewSlideEnable(clickEnable);
                break;
            case 2:
                blueToothFragment.setCheckBoxCilckEnable(clickEnable);
                blueToothFragment.setListViewSlideEnable(clickEnable);
                break;
            case 3:
                navigationFragment.setCheckBoxCilckEnable(clickEnable);
                navigationFragment.setListViewSlideEnable(clickEnable);
                break;
            case 4:
                bodyControlFragment.setCheckBoxCilckEnable(clickEnable);
                bodyControlFragment.setListViewSlideEnable(clickEnable);
                break;
        }
    }

    /*
    保存灵敏度的逻辑按钮
     */
    public void onPreservation(View view) {
        // Closes the panel and applies the batch level. Each box click already stored its level,
        // so loadLevel here returns the one picked last. bathSettings runs before
        // preservationData, so whatever it changes in the shared lists is what gets written, and
        // bathThreshold then passes ThresholdManager.totalCmd on.
        preservationText.setVisibility(View.GONE);
        bathImage.setVisibility(View.VISIBLE);
        bathInterface.setVisibility(View.GONE);
        //修改灵敏度设置
        ThresholdManager.bathSettings(loadLevel());
        // Returns the tab backgrounds from all-selected to the single current tab.
        restore(clickText);
        //保存
        preservationData();
        //设置唤醒词的灵敏度
        bathThreshold(loadLevel(), ThresholdManager.totalCmd);//灵敏度,命令字
        // Unlocks the tabs and the current fragment, reversing what onBathSetting locked.
        setTextButtonClickable(true);
        setCheckBoxCilckEnable(true, textViewButtonStatus);
    }

    /*
    点击灵敏度之后不可点击
     */
    private void setTextButtonClickable(boolean clickable) {
        // Clickable and enabled are set together on each tab, so a locked tab ignores taps even
        // though setOnClickListener made it clickable in initData.
        musicText.setClickable(clickable);
        musicText.setEnabled(clickable);
        radioText.setClickable(clickable);
        radioText.setEnabled(clickable);
        blueToothText.setClickable(clickable);
        blueToothText.setEnabled(clickable);
        navigationText.setClickable(clickable);
        navigationText.setEnabled(clickable);
        bodyControlText.setClickable(clickable);
        bodyControlText.setEnabled(clickable);
    }

    /**
     * With the batch panel visible, back cancels the batch edit. The panel closes, tabs and
     * fragment are unlocked, and BeforeSavingCheckStatu is stored again, undoing box clicks made
     * since the panel opened: open at level 2, click box five (stores 4), go back, and 2 is
     * stored. With the panel gone, the normal back handling runs. INVISIBLE, which this class
     * never sets, does nothing.
     */
    private void back() {
        switch (bathInterface.getVisibility()) {
            case View.VISIBLE://返回操作
                bathInterface.setVisibility(View.GONE);
                preservationText.setVisibility(View.GONE);
                bathImage.setVisibility(View.VISIBLE);
                restore(clickText);
                setTextButtonClickable(true);
                setCheckBoxCilckEnable(true, textViewButtonStatus);
                //点击的时候灵敏度给原来的等级
                checkStatu = BeforeSavingCheckStatu;
                saveLevel(checkStatu);
                break;
            case View.INVISIBLE:
                break;
            case View.GONE:
                onBackPressed();
                break;
        }
    }

    /*
    清除所有的选择框的状态
     */
    private void clearSelection() {
        // Gives every tab the unselected background; callers then highlight the tab they want.
        musicText.setBackground(getResources().getDrawable(R.drawable.bg_uncheckbox));
        radioText.setBackground(getResources().getDrawable(R.drawable.bg_uncheckbox));
        blueToothText.setBackground(getResources().getDrawable(R.drawable.bg_uncheckbox));
        navigationText.setBackground(getResources().getDrawable(R.drawable.bg_uncheckbox));
        bodyControlText.setBackground(getResources().getDrawable(R.drawable.bg_uncheckbox));
    }

    private void clearStatus(boolean clear) {
        // Every call in this class passes false, unchecking all five before a single box is
        // checked.
        checkOne.setChecked(clear);
        checkTwo.setChecked(clear);
        checkThree.setChecked(clear);
        checkFour.setChecked(clear);
        checkFive.setChecked(clear);
    }

    private void setStatu(Integer checkStatu) {
        // Checks only the box for a level in 0–4; for example, 3 checks the fourth box. For any
        // other level the boxes stay as they are, since clearStatus runs only inside a matching
        // case.
        switch (checkStatu) {
            case 0:
                clearStatus(false);
                checkOne.setChecked(true);
                break;
            case 1:
                clearStatus(false);
                checkTwo.setChecked(true);
                break;
            case 2:
                clearStatus(false);
                checkThree.setChecked(true);
                break;
            case 3:
                clearStatus(false);
                checkFour.setChecked(true);
                break;
            case 4:
                clearStatus(false);
                checkFive.setChecked(true);
                break;
        }
    }

    private void saveLevel(Integer checkStatu) {
        // The key is the current language's native name followed by "checkStatu", so each language
        // keeps its own batch level; loadLevel reads the same key.
        PBUtil.putInt(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "checkStatu", checkStatu);
    }

    private int loadLevel() {
        // Reads the saved level for the current language and, as a side effect, checks the
        // matching box and sets the static checkStatu to it. -1 means none is saved; the level
        // then falls back to 2.
        int savedLevel = PBUtil.getInt(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "checkStatu", -1);
        if (savedLevel != -1) {
            checkStatu = savedLevel;
            setStatu(savedLevel);
            return savedLevel;
        }
        checkStatu = 2;
        setStatu(checkStatu);
        return checkStatu;
    }

    /*
    加载适配器的数据
     */
    private void loadAdapterData() {
        // Order matters. adapterData is replaced with an empty map, and getCommand fills the
        // static lists that savCommand and loadCommand both read. updateData runs last, once
        // loadCommand has put the five lists into adapterData.
        ThresholdManager.adapterData = new HashMap<String, List<ThresholdDataEntity>>();
        getCommand();
        savCommand();
        loadCommand();
        updateData();
    }

    private void updateData() {
        ThresholdManager.setInitValue(ThresholdManager.getValue());
    }

    /*
    修改设置的保存到sp中
     */
    public static void preservationData() {
        // Turns each category's per-command levels into a dash-joined string and stores it twice.
        // One copy goes under five fixed keys shared by all languages; the other goes into one
        // JSON object under the current language's native name, the key initData reads back into
        // ThresholdManager.language. Music levels [0, 2, 4] give the music value "0-2-4".
        List<ThresholdDataEntity> musicCmd = ThresholdManager.adapterData.get("music");
        List<ThresholdDataEntity> radioCmd = ThresholdManager.adapterData.get("radio");
        List<ThresholdDataEntity> bluetoothCmd = ThresholdManager.adapterData.get("bluetooth");
        List<ThresholdDataEntity> navigationCmd = ThresholdManager.adapterData.get("navigation");
        List<ThresholdDataEntity> systemControlCmd = ThresholdManager.adapterData.get("systemControl");
        String musicValue = "", radioValue = "", bluetoothValue = "", navigationValue = "", systemControlValue = "";
        musicValue = preservation(musicCmd, musicValue);
        radioValue = preservation(radioCmd, radioValue);
        bluetoothValue = preservation(bluetoothCmd, bluetoothValue);
        navigationValue = preservation(navigationCmd, navigationValue);
        systemControlValue = preservation(systemControlCmd, systemControlValue);
        // The JSON keys match the adapterData keys, and loadCommand reads the object back by the
        // same names.
        JSONObject object = new JSONObject();
        try {
            object.put("music", musicValue);
            object.put("radio", radioValue);
            object.put("bluetooth", bluetoothValue);
            object.put("navigation", navigationValue);
            object.put("systemControl", systemControlValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //存储值
        PBUtil.putString("musicData", musicValue);
        PBUtil.putString("radioData", radioValue);
        PBUtil.putString("bluetoothData", bluetoothValue);
        PBUtil.putString("navigationData", navigationValue);
        PBUtil.putString("systemControlData", systemControlValue);
        //按语言保存
        PBUtil.putString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE), object.toString());
    }

    /**
     * Appends each entry's check status and a dash, then cuts at the last dash: [2, 0, 3] gives
     * "2-0-3-" and then "2-0-3". An empty list has no dash, so lastIndexOf returns -1 and the
     * result is an empty string. value is the starting text, and every caller passes "".
     */
    private static String preservation(List<ThresholdDataEntity> cmds, String value) {
        for (ThresholdDataEntity thresholdDataEntity : cmds) {
            value += thresholdDataEntity.getCheckStatus().toString() + "-";
        }
        int dashIndex = value.lastIndexOf("-");
        if (dashIndex > 0) {
            value = value.substring(0, dashIndex);
        } else {
            value = "";
        }
        return value;
    }

    private void restore(Integer clickText) {
        // Clears all tab highlights, then highlights the tab at index clickText; an index outside
        // 0–4 leaves every tab unselected.
        clearSelection();
        switch (clickText) {
            case 0:
                musicText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
                break;
            case 1:
                radioText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
                break;
            case 2:
                blueToothText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
                break;
            case 3:
                navigationText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
                break;
            case 4:
                bodyControlText.setBackground(getResources().getDrawable(R.drawable.bg_checkbox));
                break;
        }
    }

    //唤醒词设置灵敏度
    public static void bathThreshold(Integer level, HashMap<String, Integer> bathWakeupCmd) {
        // Levels 0–4 pick the sensitive, ordinary, normal, low or not-sensitive constant, which
        // goes with ThresholdManager.total to plusListCmd. The map is then passed to the wake-up
        // service and to setInitValue. Any other level does nothing. The log prints
        // ThresholdManager.totalCmd, the same map whenever onPreservation is the caller.
        switch (level) {
            case 0:
                ThresholdManager.plusListCmd(ThresholdManager.THRESHOLD_SENSITIVE, ThresholdManager.total);
                TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(bathWakeupCmd);
                ThresholdManager.setInitValue(bathWakeupCmd);
                Tips.logd("bathSetThreshold: " + ThresholdManager.THRESHOLD_SENSITIVE + ", bathWakeupCmd: " + ThresholdManager.totalCmd.toString());
                break;
            case 1:
                ThresholdManager.plusListCmd(ThresholdManager.THRESHOLD_ORDINARY, ThresholdManager.total);
                TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(bathWakeupCmd);
                ThresholdManager.setInitValue(bathWakeupCmd);
                Tips.logd("bathSetThreshold: " + ThresholdManager.THRESHOLD_ORDINARY + ", bathWakeupCmd: " + ThresholdManager.totalCmd.toString());
                break;
            case 2:
                ThresholdManager.plusListCmd(ThresholdManager.THRESHOLD_NORMAL, ThresholdManager.total);
                TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(bathWakeupCmd);
                ThresholdManager.setInitValue(bathWakeupCmd);
                Tips.logd("bathSetThreshold: " + ThresholdManager.THRESHOLD_NORMAL + ", bathWakeupCmd: " + ThresholdManager.totalCmd.toString());
                break;
            case 3:
                ThresholdManager.plusListCmd(ThresholdManager.THRESHOLD_LOW, ThresholdManager.total);
                TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(bathWakeupCmd);
                ThresholdManager.setInitValue(bathWakeupCmd);
                Tips.logd("bathSetThreshold: " + ThresholdManager.THRESHOLD_LOW + ", bathWakeupCmd: " + ThresholdManager.totalCmd.toString());
                break;
            case 4:
                ThresholdManager.plusListCmd(ThresholdManager.THRESHOLD_NOTSENSITIVE, ThresholdManager.total);
                TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(bathWakeupCmd);
                ThresholdManager.setInitValue(bathWakeupCmd);
                Tips.logd("bathSetThreshold: " + ThresholdManager.THRESHOLD_NOTSENSITIVE + ", bathWakeupCmd: " + ThresholdManager.totalCmd.toString());
                break;
        }
    }

    /**
     * Builds one entry per command in command's order, taking the level at the same position in
     * the dash-joined value. With no saved JSON for the language, every level is 2. Missing or
     * empty positions also become 2: value "0--4" for four commands gives 0, 2, 4, 2. An empty
     * command list adds nothing.
     */
    private void setAdapterData(List<ThresholdDataEntity> adapterData, List<String> command, String value) {
        if (command.size() != 0) {
            //说明第一次启动的时候
            if ("".equals(ThresholdManager.language)) {
                for (int j = 0; j < command.size(); j++) {
                    //初始设置灵敏度的时候0灵敏,1一般,2正常,3低,4不灵敏
                    adapterData.add(new ThresholdDataEntity(command.get(j), 2));
                }
            } else {
                // String.split drops trailing empty strings, so "1-" yields one element and every
                // later command falls to the default 2.
                String[] values = value.split("-");
                for (int j = 0; j < command.size(); j++) {
                    if (values.length <= j) {
                        adapterData.add(new ThresholdDataEntity(command.get(j), new Integer(2)));
                    } else {
                        String level = values[j];
                        if ("".equals(level)) {
                            level = "2";
                        }
                        adapterData.add(new ThresholdDataEntity(command.get(j), new Integer(level)));
                    }
                }
            }
        }
    }

    /**
     * Fetches the five category lists in the order the tabs use; the navigation list comes from
     * getCommandType3New.
     */
    private static void getCommand() {
        commandMusic = HelpWakeupCmdParser.getCommandMusic();
        commandRadio = HelpWakeupCmdParser.getCommandRadio();
        commandBluetooth = HelpWakeupCmdParser.getCommandBluetooth();
        commandNavigation = HelpWakeupCmdParser.getCommandType3New();
        commandSystemControl = HelpWakeupCmdParser.getCommandSysControl();
    }

    /**
     * Stores each list's toString() under the native language name plus a per-category suffix. It
     * then passes the five lists, in tab order, to ThresholdManager.mergeList together with the
     * shared total list and initValue2.
     */
    private void savCommand() {
        PBUtil.putString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandMusic", commandMusic.toString());
        PBUtil.putString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandRadio", commandRadio.toString());
        PBUtil.putString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandBluetooth", commandBluetooth.toString());
        PBUtil.putString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandNavigation", commandNavigation.toString());
        PBUtil.putString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandSystemControl", commandSystemControl.toString());
        ThresholdManager.mergeList(ThresholdManager.total, commandMusic, initValue2);
        ThresholdManager.mergeList(ThresholdManager.total, commandRadio, initValue2);
        ThresholdManager.mergeList(ThresholdManager.total, commandBluetooth, initValue2);
        ThresholdManager.mergeList(ThresholdManager.total, commandNavigation, initValue2);
        ThresholdManager.mergeList(ThresholdManager.total, commandSystemControl, initValue2);
    }

    /**
     * When saved JSON exists for the language, each category's levels come from its key in that
     * object; otherwise the per-category strings under the fixed keys are passed in. The five
     * lists go into ThresholdManager.adapterData under the keys preservationData reads. If the
     * JSON cannot be parsed or a key is missing, getString throws, the stack trace is printed, and
     * none of the five lists is put, since every put comes after all five reads.
     */
    private void loadCommand() {
        ArrayList<ThresholdDataEntity> musicCmd = new ArrayList<>();
        ArrayList<ThresholdDataEntity> radioCmd = new ArrayList<>();
        ArrayList<ThresholdDataEntity> bluetoothCmd = new ArrayList<>();
        ArrayList<ThresholdDataEntity> navigationCmd = new ArrayList<>();
        ArrayList<ThresholdDataEntity> systemControlCmd = new ArrayList<>();

        String musicData = PBUtil.getString("musicData", "");
        String radioData = PBUtil.getString("radioData", "");
        String bluetoothData = PBUtil.getString("bluetoothData", "");
        String navigationData = PBUtil.getString("navigationData", "");
        String systemControlData = PBUtil.getString("systemControlData", "");
        if (!"".equals(ThresholdManager.language)) {
            try {
                JSONObject jsonObject = new JSONObject(ThresholdManager.language);
                String musicValue = jsonObject.getString("music");
                String radioValue = jsonObject.getString("radio");
                String bluetoothValue = jsonObject.getString("bluetooth");
                String neviationValue = jsonObject.getString("navigation");
                String systemControlValue = jsonObject.getString("systemControl");
                setAdapterData(musicCmd, commandMusic, musicValue);
                setAdapterData(radioCmd, commandRadio, radioValue);
                setAdapterData(bluetoothCmd, commandBluetooth, bluetoothValue);
                setAdapterData(navigationCmd, commandNavigation, neviationValue);
                setAdapterData(systemControlCmd, commandSystemControl, systemControlValue);
                ThresholdManager.adapterData.put("music", musicCmd);
                ThresholdManager.adapterData.put("radio", radioCmd);
                ThresholdManager.adapterData.put("bluetooth", bluetoothCmd);
                ThresholdManager.adapterData.put("navigation", navigationCmd);
                ThresholdManager.adapterData.put("systemControl", systemControlCmd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setAdapterData(musicCmd, commandMusic, musicData);
            setAdapterData(radioCmd, commandRadio, radioData);
            setAdapterData(bluetoothCmd, commandBluetooth, bluetoothData);
            setAdapterData(navigationCmd, commandNavigation, navigationData);
            setAdapterData(systemControlCmd, commandSystemControl, systemControlData);
            ThresholdManager.adapterData.put("music", musicCmd);
            ThresholdManager.adapterData.put("radio", radioCmd);
            ThresholdManager.adapterData.put("bluetooth", bluetoothCmd);
            ThresholdManager.adapterData.put("navigation", navigationCmd);
            ThresholdManager.adapterData.put("systemControl", systemControlCmd);
        }
    }
}
