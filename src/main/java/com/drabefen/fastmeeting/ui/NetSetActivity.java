/*
 * Server and speech settings screen. It loads ConfigEntity and lets the user choose the default
 * server or type an address, with a popup of past addresses. On back it writes the choice, the
 * normalised serverIp and a '#'-separated history through ConfigService. The default switch drives
 * ipEnable and the editable state of the address field through setUiSaveServer, while the speech
 * switch is saved at once through XmlUtil. onKeyDown and backOperate repeat the same address and
 * history saving, so a change to one must also be made in the other.
 */
package com.drabefen.fastmeeting.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.util.Constant;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.drabefen.fastmeeting.view.HistoryPopWindow;
import com.drabefen.fastmeeting.view.IPopCall;
import com.drabefen.fastmeeting.view.SwitchButton;
import com.mivimex.www.R;

import java.util.Arrays;

public class NetSetActivity extends BaseActivity {

    private static final String TAG = "NetSetActivity";

    private ConfigEntity configEntity;
    private SwitchButton defaultServier;
    /**
     * True while a custom address may be typed; onClick opens the keyboard only when it is set.
     */
    private boolean ipEnable = false;
    private EditText editText;
    private ImageView hisImageView;
    private RelativeLayout hisLayout, hislayoutRecord;
    private InputMethodManager imm;
    /**
     * Holds the last split of serverIpHistory, oldest entry first.
     */
    private String items[] = null;
    private SwitchButton speechSwitchButton;
    private boolean directUp = false;
    boolean isBoolean = false;
    private HistoryPopWindow historyPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_setting);
        this.getTopNavigation().setTitle(R.string.login_btn_setting);

        initUI();
    }

    public void initUI() {
        hisLayout = (RelativeLayout) findViewById(R.id.network_set_rl2);
        findViewById(R.id.networksetting).
                setBackgroundResource(R.drawable.settings_background);

        configEntity = ConfigService.getConfigEntityInstance();
        defaultServier = (SwitchButton) findViewById(R.id.net_default_server);
        editText = (EditText) findViewById(R.id.network_set_ip);
        hisImageView = (ImageView) findViewById(R.id.iv_record);
        hislayoutRecord = (RelativeLayout) findViewById(R.id.layout_record);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The popup reports back through this callback: closing it resets the arrow icon, and its
        // clear action empties the address field.
        IPopCall iPopCall = new IPopCall() {
            @Override
            public void dissmissDeal() {
                dealDirectUi(false);
            }

            @Override
            public void clearAll() {
                editText.setText("");
            }
        };

        historyPopWindow = new HistoryPopWindow(NetSetActivity.this, editText, getPopWidth(),
                iPopCall);
        speechSwitchButton = (SwitchButton) findViewById(R.id.net_switch_speech);
        InitialNormalValue();
        initSpeech();
    }

    public int getPopWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width for the history popup is the screen width minus the left and right margins, e.g.
        // 1080 - 40 - 40 = 1000 pixels.
        int screenWidth = dm.widthPixels;
        return screenWidth - getResources().getDimensionPixelSize(R.dimen.server_history_left) -
                getResources().getDimensionPixelSize(R.dimen.server_history_right);
    }

    /**
     * isDefault is passed straight on as the editable flag, so callers pass false when the default
     * server is on and true for a custom address.
     */
    public void setUiSaveServer(boolean isDefault) {
        setEditAndImage(isDefault);
    }

    public void setEditAndImage(boolean default0) {
        editText.setEnabled(default0);
        editText.setFocusableInTouchMode(default0);

        // Editable mode restores text input and moves the cursor to the end; disabled mode uses
        // TYPE_NULL, so the field takes no typed input.
        if (default0) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            hisLayout.setBackgroundResource(R.drawable.inputfield);
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
            editText.setFocusable(default0);
        } else {
            hisLayout.setBackgroundResource(R.drawable.inputfield_disable);
            editText.setInputType(InputType.TYPE_NULL);

        }
        if (default0) {
            hisImageView.setImageDrawable(getResources().getDrawable(R.drawable
                    .commbox_down));
        } else {
            hisImageView.setImageDrawable(getResources().getDrawable(R.drawable
                    .combox_arrow));

        }

        // The history row follows the same flag, so past addresses can be picked only while a
        // custom server is chosen.
        hislayoutRecord.setEnabled(default0);
        hislayoutRecord.setClickable(default0);
    }

    public void showImm() {
        setEditAndImage(true);
        // ip可用
        imm.showSoftInput(editText, 0);
    }

    /**
     * 非默认情况下，如果有多个IP，取最近一次登录的IP
     */
    private void InitialNormalValue() {
        try {
            Log.v(TAG, configEntity.serverIpHistory);
            // The config is reloaded from storage and replaces the instance taken in initUI; the
            // log line above still reads the old instance.
            configEntity = ConfigService.LoadConfig(this);

            if (configEntity.IsSaveDefaultServer) {
                ipEnable = false;
                defaultServier.setChecked(true);
                setUiSaveServer(false);
            } else {
                ipEnable = true;
                defaultServier.setChecked(false);
                if (!"".equals(configEntity.serverIpHistory)) {
                    // History is stored oldest first with '#' after each entry, so the last piece
                    // is the most recent: "a:1089#b:1089#" splits to [a:1089, b:1089] and b:1089
                    // fills the field.
                    String[] data = configEntity.serverIpHistory.split("#");
                    if (data != null && data.length >= 1) {
                        editText.setText(data[data.length - 1]);
                    }
                }
                setUiSaveServer(true);
            }
            // The listener is attached after the first setChecked, so loading the saved state does
            // not run it.
            defaultServier.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // 默认的服务器
                        ipEnable = false;
                        setUiSaveServer(false);
                    } else {
                        // 选择其它的服务器
                        ipEnable = true;
                        setUiSaveServer(true);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "给控件赋默认值异常", ex);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_set_rl1:
                // The whole row toggles the switch: unchecking turns on custom-address editing and
                // checking turns it off.
                if (defaultServier.isChecked()) {
                    ipEnable = true;
                    defaultServier.setChecked(false);
                    setUiSaveServer(true);
                } else {
                    defaultServier.setChecked(true);
                    setUiSaveServer(false);
                }
                break;
            case R.id.network_set_rl2:
                if (ipEnable) {
                    showImm();
                }
                break;
            case R.id.network_set_ip:
                if (ipEnable) {
                    showImm();
                }
                break;
            case R.id.network_set_speech:
                if (speechSwitchButton.isChecked()) {
                    speechSwitchButton.setChecked(false);
                } else {
                    speechSwitchButton.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String ipText = editText.getText().toString();
            // An empty address with the default switch off falls back to the default server and
            // leaves the history untouched.
            if (defaultServier.isChecked() || "".equals(ipText)) {
                defaultServier.setChecked(true);
            } else {
                items = configEntity.serverIpHistory.split("#");
                Log.v(TAG,"选择服务器ip="+ipText );
                if (ipText.indexOf(":") != -1) {
                    configEntity.serverIp = ipText;
                } else {
                    configEntity.serverIp = ipText + ":1089";
                }
                Boolean isNew = true;
                StringBuffer buffer = new StringBuffer();
                if (!("".equals(configEntity.serverIpHistory))
                        && (items != null && items.length >= 1)) {
                    // 最多保存5条历史记录
                    int start = 0;

                    // When the history already holds Constant.MAX_HIS_RECODR or more entries and
                    // the new address is not among them, starting at 1 drops the oldest entry
                    // before the new one is appended at the end. An address already present keeps
                    // its place and is not added again. Below the limit, [a, b] with b gives
                    // "a#b#", and with c gives "a#b#c#".
                    if (items.length >= Constant.MAX_HIS_RECODR && !Arrays.asList(items).contains(configEntity.serverIp)) {
                        start = 1;
                    }
                    for (int i = start; i < items.length; i++) {
                        buffer.append(items[i]).append("#");
                        if (configEntity.serverIp.equals(items[i])) {
                            isNew = false;
                        }
                    }
                }

                if (isNew) {
                    buffer.append(configEntity.serverIp).append("#");
                }
                configEntity.serverIpHistory = buffer.toString();
            }

            // serverLoginMode is cleared, and the switch state sets IsSaveDefaultServer, which
            // MettingLogin reads to choose between SystemInitor's address and serverIp.
            configEntity.serverLoginMode = false;
            // 存储使用默认服务器情况
            if (defaultServier.isChecked()) {
                configEntity.IsSaveDefaultServer = true;
            } else {
                configEntity.IsSaveDefaultServer = false;
            }
            ConfigService.SaveConfig(this);
            finish();
        }
        return false;
    }

    /**
     * An empty history shows a toast instead of an empty popup; otherwise the popup opens under
     * the address row and the arrow points up.
     */
    public void historyOnclick(View view) {
        String str = configEntity.serverIpHistory;
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_server_history), 1000).show();
        } else {
            historyPopWindow.showPopView(hisLayout);
            // 切换图标
            dealDirectUi(true);

        }
    }

    public void dealDirectUi(boolean direUp) {
        directUp = direUp;
        if (directUp && configEntity.serverIpHistory != "") {
            hisImageView.setImageResource(R.drawable.commbox_up);
        } else {
            hisImageView.setImageResource(R.drawable.commbox_down);
        }
    }

    /**
     * Closes the popup if there is one and turns the arrow back down.
     */
    public void dealPop() {
        if (historyPopWindow != null) {
            historyPopWindow.dismissPop();
        }
        dealDirectUi(false);
    }

    /*
     * 启用上麦功能
     */
    public void initSpeech() {
        // The stored speech mode is applied before the listener is attached, and each later toggle
        // is written through XmlUtil at once rather than on back.
        speechSwitchButton.setChecked(XmlUtil.getSpeechMode(getApplicationContext()));

        speechSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                XmlUtil.setSpeechMode(getApplicationContext(), paramBoolean);
            }
        });
    }

    @Override
    public void backOperate() {
        // Same address and history update as onKeyDown, but without finishing. Unlike onKeyDown,
        // it does not force the default switch on for an empty address, and any exception is
        // swallowed, so nothing after the failing step is saved.
        try {
            String ipText = editText.getText().toString();

            if (!defaultServier.isChecked() && !"".equals(ipText)) {
                Log.v(TAG,"选择服务器ip="+ipText );
                items = configEntity.serverIpHistory.split("#");
                if (ipText.indexOf(":") != -1) {
                    configEntity.serverIp = ipText;
                } else {
                    configEntity.serverIp = ipText + ":1089";
                }

                Boolean isNew = true;
                StringBuffer buffer = new StringBuffer();
                if (!("".equals(configEntity.serverIpHistory))
                        && (items != null && items.length >= 1)) {
                    // 最多保存5条历史记录
                    int start = 0;

                    if (items.length >= Constant.MAX_HIS_RECODR && !Arrays.asList(items).contains(configEntity.serverIp)) {
                        start = 1;
                    }

                    for (int i = start; i < items.length; i++) {
                        buffer.append(items[i]).append("#");

                        if (configEntity.serverIp.equals(items[i])) {
                            isNew = false;
                        }
                    }
                }

                if (isNew) {
                    buffer.append(configEntity.serverIp).append("#");
                }

                configEntity.serverIpHistory = buffer.toString();
            }

            configEntity.serverLoginMode = false;
            // 存储使用默认服务器情况
            if (defaultServier.isChecked()) {
                configEntity.IsSaveDefaultServer = true;
            } else {
                configEntity.IsSaveDefaultServer = false;
            }
            ConfigService.SaveConfig(this);
        } catch (Exception e) {
        }
    }
}
