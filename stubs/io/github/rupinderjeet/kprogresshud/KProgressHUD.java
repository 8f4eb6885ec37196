// Small replacement for the KProgressHUD library (not served by any registry here), written from Booster's calls:
// a dialog that shows a spinner or a horizontal bar, with a label and details under it.
package io.github.rupinderjeet.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD
{
  public enum Style
  {
    SPIN_INDETERMINATE, BAR_DETERMINATE
  }

  private final Dialog dialog;
  private final LinearLayout layout;
  private final TextView label;
  private final TextView details;
  private ProgressBar bar;

  private KProgressHUD(Context context) {
    this.dialog = new Dialog(context);
    this.layout = new LinearLayout(context);
    this.layout.setOrientation(LinearLayout.VERTICAL);
    this.layout.setGravity(Gravity.CENTER);
    this.label = new TextView(context);
    this.details = new TextView(context);
    this.layout.addView(this.label);
    this.layout.addView(this.details);
    this.dialog.setContentView(this.layout);
  }

  public static KProgressHUD create(Context context) {
    return new KProgressHUD(context);
  }

  public KProgressHUD setStyle(Style style) {
    Context context = this.layout.getContext();
    this.bar = style == Style.BAR_DETERMINATE
      ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
      : new ProgressBar(context);
    this.layout.addView(this.bar, 0);
    return this;
  }

  public KProgressHUD setLabel(String text) {
    this.label.setText(text);
    return this;
  }

  public KProgressHUD setDetailsLabel(String text) {
    this.details.setText(text);
    return this;
  }

  public KProgressHUD setCancellable(boolean cancellable) {
    this.dialog.setCancelable(cancellable);
    return this;
  }

  // The platform spinner turns at its own speed.
  public KProgressHUD setAnimationSpeed(int scale) {
    return this;
  }

  public KProgressHUD setDimAmount(float dimAmount) {
    this.dialog.getWindow().setDimAmount(dimAmount);
    return this;
  }

  /**
   * Needs setStyle first, because the bar is created there; the library stores the maximum and
   * applies it when the HUD is built.
   */
  public KProgressHUD setMaxProgress(int maxProgress) {
    this.bar.setMax(maxProgress);
    return this;
  }

  public KProgressHUD setSize(int width, int height) {
    float density = this.layout.getResources().getDisplayMetrics().density;
    this.layout.setMinimumWidth((int)(width * density));
    this.layout.setMinimumHeight((int)(height * density));
    return this;
  }

  public KProgressHUD show() {
    this.dialog.show();
    return this;
  }

  public void dismiss() {
    this.dialog.dismiss();
  }

  /**
   * Only moves the bar; the library's HUD can also dismiss itself when progress reaches the
   * maximum, which this stub never does.
   */
  public void setProgress(int progress) {
    this.bar.setProgress(progress);
  }
}
