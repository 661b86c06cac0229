/*
 * Shows and changes the theme mode held by DarkModeManager. initView calls bindMode, which reads
 * the stored mode once to check the follow-system switch, show or hide the manual rows and mark
 * the chosen one. After that, the switch and the two rows write a new mode with
 * DarkModeManager.setMode. A flag stops the switch's own setChecked call from being taken as a
 * user choice.
 */
package com.zalralix.ckg.ui.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.utilslibrary.DarkModeManager;
import com.zalralix.ckg.R;

// Modes: 0 = follow system, 1 = dark, 2 = light
public class DarkModeSettingActivity extends BaseActivity {

  private LinearLayout manualGroup;
  private Switch followSystemSwitch;
  private ImageView lightSelected;
  private ImageView darkSelected;

  /**
   * True only around setChecked in bindMode. If the listener is already attached, this keeps the
   * sync from writing a mode. For example, with a stored mode of 1, setChecked(false) would
   * otherwise store 2 and replace dark with light.
   */
  private boolean binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dark_mode_setting);
  }

  @Override
  public void initTitleView() {
    SecondTitleBarViewTv titleBarView = findViewById(R.id.rl_titlebar);
    titleBarView.setTitleText(getString(R.string.dark_mode));
    titleBarView.setTvLeftOnclickListener(this);
  }

  @Override
  public void initView() {
    followSystemSwitch = findViewById(R.id.switch_follow_system);
    manualGroup = findViewById(R.id.layout_manual_mode);
    lightSelected = findViewById(R.id.iv_light_selected);
    darkSelected = findViewById(R.id.iv_dark_selected);
    bindMode();
  }

  @Override
  public void initListener() {
    findViewById(R.id.rl_light_mode).setOnClickListener(this);
    findViewById(R.id.rl_dark_mode).setOnClickListener(this);
    followSystemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!binding) {
          // Turning the switch off always stores light (2), even when the system is currently
          // dark.
          DarkModeManager.setMode(DarkModeSettingActivity.this, isChecked ? 0 : 2);
        }
      }
    });
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_left) {
      onBackPressed();
    } else if (view.getId() == R.id.rl_light_mode) {
      DarkModeManager.setMode(this, 2);
    } else if (view.getId() == R.id.rl_dark_mode) {
      DarkModeManager.setMode(this, 1);
    }
  }

  private void bindMode() {
    int mode = DarkModeManager.getMode(this);
    // Suppress the switch listener while syncing its state
    binding = true;
    followSystemSwitch.setChecked(mode == 0);
    binding = false;
    // The manual choices are hidden while following the system. Any stored value other than 0, 1
    // or 2 shows them with neither check mark visible.
    manualGroup.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    // INVISIBLE rather than GONE keeps the unselected mark's space, so the rows do not shift when
    // the selection changes.
    lightSelected.setVisibility(mode == 2 ? View.VISIBLE : View.INVISIBLE);
    darkSelected.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
  }
}
