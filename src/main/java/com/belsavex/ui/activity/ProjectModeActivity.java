/*
 * Provides a screen for switching the API host, protocol and web host at runtime, along with two
 * debug switches, a guide reset, a detail lookup by nid and a jump to the MQTT test screen. Host
 * and protocol choices go through createDialog, which offers fixed options plus free-text entry.
 * Each DialogListener writes the value into a static API field and its label, then sets
 * hasChanged. Those changes are saved and the network layer re-initialised only in onDestroy,
 * while each switch toggle writes its preference and Config flag at once.
 */
package com.belsavex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.belsavex.Config;
import com.belsavex.R;
import com.belsavex.net.API;
import com.belsavex.net.center.BaseCenter;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.widget.switchbuton.SwitchButton;

import java.util.Arrays;

public class ProjectModeActivity extends BaseToolbarActivity {

    @Bind(R.id.tv_project_api)
    TextView tvProjectApi;
    @Bind(R.id.tv_project_protocol)
    TextView tvProjectProtocol;
    @Bind(R.id.tv_project_web)
    TextView tvProjectWeb;
    @Bind(R.id.switch_project_web_debug)
    SwitchButton switchProjectWebDebug;
    @Bind(R.id.switch_project_stetho_debug)
    SwitchButton switchProjectStethoDebug;

    /**
     * Both point at the private preference file opened in onCreate. The single editor is reused
     * and committed after every write.
     */
    SharedPreferences mSp;
    SharedPreferences.Editor mEditor;
    /**
     * Set by any choice made in the three host or protocol dialogs and read once in onDestroy.
     * Switch toggles leave it untouched because they persist themselves.
     */
    boolean hasChanged = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_project_mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound text views are used right after this call, so views must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        mSp = getSharedPreferences("belsavex_normal", MODE_PRIVATE);
        mEditor = mSp.edit();
        setMode((byte) 1);
        setTitle("工程模式");
        tvProjectApi.setText(API.SERVER_HOST_API);
        tvProjectProtocol.setText(API.SERVER_PROTOCOL);
        tvProjectWeb.setText(API.WEB_SERVER_MOBILE_DEBUG);
        // The stored state is applied before the listener is attached, so restoring it neither
        // writes the preference back nor changes Config.DEBUG_WEB. Both switches default to off
        // when their key is absent.
        switchProjectWebDebug.setChecked(mSp.getBoolean("web_debug", false));
        switchProjectWebDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The in-memory flag changes immediately, and commit writes synchronously before
                // returning.
                Config.DEBUG_WEB = isChecked;
                mEditor.putBoolean("web_debug", isChecked);
                mEditor.commit();
            }
        });
        switchProjectStethoDebug.setChecked(mSp.getBoolean("stetho_debug", false));
        switchProjectStethoDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.DEBUG_STETHO = isChecked;
                mEditor.putBoolean("stetho_debug", isChecked);
                mEditor.commit();
                // Sets Config.DEBUG_STETHO and writes the preference; the toast asks for a restart.
                Toast.makeText(ProjectModeActivity.this, "配置发生变化，请重新启动App", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Callbacks for createDialog. onItemClick receives one of the preset strings, and
     * onInputConfirm receives the raw text typed into the custom-entry box.
     */
    interface DialogListener {
        boolean onItemClick(String item);

        boolean onInputConfirm(String host);
    }

    @OnClick(R.id.pm_item_api)
    public void handleApiItemClick() {
        // The choice lives only in API.SERVER_HOST_API until onDestroy saves it. Both callbacks
        // act identically, so a preset and a typed host are treated alike.
        createDialog("选择API接口地址:", new String[]{"openapi.host.example", "api.host.example", "api2.host.example"}, new DialogListener() {
            @Override
            public boolean onItemClick(String item) {
                API.SERVER_HOST_API = item;
                tvProjectApi.setText(item);
                hasChanged = true;
                return true;
            }

            @Override
            public boolean onInputConfirm(String host) {
                API.SERVER_HOST_API = host;
                tvProjectApi.setText(host);
                hasChanged = true;
                return true;
            }
        });
    }


    @OnClick(R.id.pm_item_protocol)
    public void handleWWWItemClick() {
        // Typed input becomes API.SERVER_PROTOCOL exactly as entered, including an empty string.
        createDialog("选择接口协议:", new String[]{"https://", "http://"}, new DialogListener() {
            @Override
            public boolean onItemClick(String item) {
                API.SERVER_PROTOCOL = item;
                tvProjectProtocol.setText(item);
                hasChanged = true;
                return true;
            }

            @Override
            public boolean onInputConfirm(String host) {
                API.SERVER_PROTOCOL = host;
                tvProjectProtocol.setText(host);
                hasChanged = true;
                return true;
            }
        });
    }

    @OnClick(R.id.pm_item_web)
    public void handleWebItemClick() {
        // Same flow as the API host, but it writes API.WEB_SERVER_MOBILE_DEBUG and its label.
        createDialog("选择Web Host:", new String[]{"m.host.example", "t.m.host.example"}, new DialogListener() {
            @Override
            public boolean onItemClick(String item) {
                API.WEB_SERVER_MOBILE_DEBUG = item;
                tvProjectWeb.setText(item);
                hasChanged = true;
                return true;
            }

            @Override
            public boolean onInputConfirm(String host) {
                API.WEB_SERVER_MOBILE_DEBUG = host;
                tvProjectWeb.setText(host);
                hasChanged = true;
                return true;
            }
        });
    }

    @OnClick(R.id.pm_item_guide)
    public void handleGuideItemClick() {
        // Writes 0 under the guide's version-code key and commits at once. The toast reports the
        // startup guide as reset.
        mEditor.putInt("splash_guide_version_code", 0);
        mEditor.commit();
        Toast.makeText(this, "已重置开机引导", Toast.LENGTH_SHORT).show();
    }

    // The extra last item opens a dialog for entering a custom value
    private void createDialog(final String title, String[] items, final DialogListener listener) {
        // Example: the API list has three hosts, so _items has four entries and index 3 holds the
        // custom label. The caller's array is left unchanged.
        final String[] _items = Arrays.copyOf(items, items.length + 1);
        _items[_items.length - 1] = "自定义";
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(_items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The first entry is preselected whatever the current value is. Any index
                        // below the last applies that preset and closes the list. The last index,
                        // e.g. 3 of 4 for the API list, opens the text prompt instead.
                        if (which < _items.length - 1) {
                            listener.onItemClick(_items[which]);
                            Toast.makeText(ProjectModeActivity.this, "Change to:" + _items[which], Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            final EditText et = new EditText(ProjectModeActivity.this);
                            new AlertDialog.Builder(ProjectModeActivity.this)
                                    .setTitle("输入host(不带http://)")
                                    .setView(et)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface inputDialog, int inputWhich) {
                                            String newHost = et.getText().toString();
                                            // The text is passed on untrimmed and may be empty.
                                            // Confirming closes both the prompt and the list,
                                            // while cancelling closes only the prompt and leaves
                                            // the list open.
                                            listener.onInputConfirm(newHost);
                                            Toast.makeText(ProjectModeActivity.this, "Change to:" + newHost, Toast.LENGTH_SHORT).show();
                                            inputDialog.dismiss();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @OnClick(R.id.pm_nid_detail)
    public void goDetailByNid() {
        final EditText et = new EditText(ProjectModeActivity.this);
        new AlertDialog.Builder(ProjectModeActivity.this)
                .setTitle("输入nid")
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed nid is passed as-is, possibly empty, to
                        // NewDetailActivity.launchFromJS after the prompt closes.
                        String nid = et.getText().toString();
                        dialog.dismiss();
                        NewDetailActivity.launchFromJS(ProjectModeActivity.this, nid);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @OnClick(R.id.project_go_mqtt)
    public void goMQTTTest() {
        startActivity(new Intent(this, MQTTActivity.class));
    }

    @Override
    public void onDestroy() {
        // Saving happens before BaseCenter.init, so re-initialisation runs after the new values
        // are stored. Both run before super.onDestroy, while the activity is still usable as a
        // context.
        if (hasChanged) {
            API.saveConfig(this);
            BaseCenter.init();
            Toast.makeText(this, "配置发生变化，网络模块重新初始化", Toast.LENGTH_SHORT).show();
        }
        super.onDestroy();
    }
}
