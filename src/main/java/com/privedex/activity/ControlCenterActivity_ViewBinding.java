/*
 * Binds the views of a ControlCenterActivity layout to that activity's fields and later releases
 * them, as a ButterKnife Unbinder. The constructor looks up each required view by id under the
 * given source view and stores it in the matching target field. unbind drops the stored target and
 * then sets every one of those same fields back to null. One instance binds once and can be
 * unbound once.
 */
package com.privedex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sttm.notificationcenterios12.R;

public class ControlCenterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. unbind sets this to null and uses that null to detect a repeated
   * call.
   */
  private ControlCenterActivity target;

  /**
   * Every lookup below is required, so the layout must already contain all these ids under source
   * when this runs. Otherwise construction stops at the first missing one.
   */
  public ControlCenterActivity_ViewBinding(ControlCenterActivity target, View source) {
    this.target = target;

    // Each lookup passes the field name as a description string; a missing id throws
    // IllegalStateException naming that field.
    target.bottom_container_1 = Utils.findRequiredViewAsType(source, R.id.bottom_container_1, "field 'bottom_container_1'", FrameLayout.class);
    target.bottom_container_2 = Utils.findRequiredViewAsType(source, R.id.bottom_container_2, "field 'bottom_container_2'", FrameLayout.class);
    target.center_container_1 = Utils.findRequiredViewAsType(source, R.id.center_container_1, "field 'center_container_1'", LinearLayout.class);
    target.center_container_11 = Utils.findRequiredViewAsType(source, R.id.bottom_container_11, "field 'center_container_11'", FrameLayout.class);
    target.center_container_12 = Utils.findRequiredViewAsType(source, R.id.bottom_container_12, "field 'center_container_12'", FrameLayout.class);
    target.center_container_13 = Utils.findRequiredViewAsType(source, R.id.bottom_container_13, "field 'center_container_13'", FrameLayout.class);
    target.center_container_2 = Utils.findRequiredViewAsType(source, R.id.center_container_2, "field 'center_container_2'", LinearLayout.class);
    target.center_container_21 = Utils.findRequiredViewAsType(source, R.id.center_container_21, "field 'center_container_21'", FrameLayout.class);
    target.center_container_22 = Utils.findRequiredViewAsType(source, R.id.center_container_22, "field 'center_container_22'", FrameLayout.class);
    target.iv_brightness = Utils.findRequiredViewAsType(source, R.id.iv_brightness, "field 'iv_brightness'", ImageView.class);
    target.iv_volume = Utils.findRequiredViewAsType(source, R.id.iv_volume, "field 'iv_volume'", ImageView.class);
    // The field is spelled sb_Brightness while the id is sb_brightness. The description string
    // uses the field name, so any error names the Java field rather than the resource.
    target.sb_Brightness = Utils.findRequiredViewAsType(source, R.id.sb_brightness, "field 'sb_Brightness'", SeekBar.class);
    target.sb_Brightness_bg = Utils.findRequiredViewAsType(source, R.id.sb_brightness_bg, "field 'sb_Brightness_bg'", ImageView.class);
    target.sb_Volume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sb_Volume'", SeekBar.class);
    target.sb_Volume_bg = Utils.findRequiredViewAsType(source, R.id.sb_volume_bg, "field 'sb_Volume_bg'", ImageView.class);
    target.top_container_1 = Utils.findRequiredViewAsType(source, R.id.top_container_1, "field 'top_container_1'", LinearLayout.class);
    target.top_container_11 = Utils.findRequiredViewAsType(source, R.id.top_container_11, "field 'top_container_11'", FrameLayout.class);
    target.top_container_12 = Utils.findRequiredViewAsType(source, R.id.top_container_12, "field 'top_container_12'", FrameLayout.class);
    target.top_container_13 = Utils.findRequiredViewAsType(source, R.id.top_container_13, "field 'top_container_13'", FrameLayout.class);
    target.top_container_14 = Utils.findRequiredViewAsType(source, R.id.top_container_14, "field 'top_container_14'", FrameLayout.class);
    target.top_container_2 = Utils.findRequiredViewAsType(source, R.id.top_container_2, "field 'top_container_2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before the member is cleared, so the fields below can still be reached after
    // this.target becomes null.
    ControlCenterActivity target = this.target;
    // A second call finds the member already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer refers to the views, and any code that reads
    // these fields later gets null.
    target.bottom_container_1 = null;
    target.bottom_container_2 = null;
    target.center_container_1 = null;
    target.center_container_11 = null;
    target.center_container_12 = null;
    target.center_container_13 = null;
    target.center_container_2 = null;
    target.center_container_21 = null;
    target.center_container_22 = null;
    target.iv_brightness = null;
    target.iv_volume = null;
    target.sb_Brightness = null;
    target.sb_Brightness_bg = null;
    target.sb_Volume = null;
    target.sb_Volume_bg = null;
    target.top_container_1 = null;
    target.top_container_11 = null;
    target.top_container_12 = null;
    target.top_container_13 = null;
    target.top_container_14 = null;
    target.top_container_2 = null;
  }
}
