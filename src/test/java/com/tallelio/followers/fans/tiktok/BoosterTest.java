/*
 * Robolectric tests that drive the Booster activity through its chain of dialogs, from the
 * estimate through the progress HUD to the done and copied dialogs. start launches Booster from
 * the package's launch intent with ads on or off, and every click then idles the main looper so
 * that posted dialog shows and activity starts have happened before the next read. The helpers
 * read the title, message and buttons of whichever AlertDialog is latest, and counts are parsed
 * from the first word of a title. boost polls the HUD by moving the looper clock in 100 ms steps
 * until another dialog replaces it. Ad calls are checked through log lines under the
 * UnityAdsExample tag.
 */
package com.tallelio.followers.fans.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest
{
  /**
   * Inclusive lower and upper count for each radio button, in the order the buttons sit in the
   * totalFollowers group, so child i is checked against RANGES[i].
   */
  private static final int[][] RANGES = {
    {1, 50}, {50, 100}, {100, 500}, {500, 2000}, {2000, 5000}, {5000, 10000}, {10000, 12000}
  };

  private Booster booster;

  /**
   * Asserting that the launch intent names Booster proves it is the entry activity; isActive is
   * set before setup, which runs create, start and resume, so the flag is already in place while
   * the activity starts.
   */
  private void start(boolean adsActive) {
    MyApp app = (MyApp)RuntimeEnvironment.getApplication();
    app.isActive = adsActive;
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(Booster.class.getName(), launch.getComponent().getClassName());
    this.booster = Robolectric.buildActivity(Booster.class, launch).setup().get();
  }

  /**
   * Runs the main looper's tasks that are due now without moving its clock, so delayed work stays
   * queued.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The cast throws if the latest dialog is not an AlertDialog, such as the HUD, which fails the
   * test.
   */
  private static AlertDialog latestAlert() {
    return (AlertDialog)ShadowDialog.getLatestDialog();
  }

  private static String title(AlertDialog dialog) {
    return ((TextView)dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
  }

  private static String message(AlertDialog dialog) {
    return ((TextView)dialog.findViewById(android.R.id.message)).getText().toString();
  }

  /**
   * Takes the number before the first space of the title, so a title of "37 " plus the booster
   * title gives 37; a first word that is not a number throws NumberFormatException.
   */
  private static int count(AlertDialog dialog) {
    return Integer.parseInt(title(dialog).split(" ")[0]);
  }

  /**
   * Compares the label with the string resource, so swapped positive and negative buttons fail
   * here.
   */
  private static void assertButton(AlertDialog dialog, int which, int text) {
    assertEquals(RuntimeEnvironment.getApplication().getString(text), dialog.getButton(which).getText().toString());
  }

  /**
   * The label is checked before clicking so that a wrong button is never pressed, and the idle
   * afterwards lets the handler's dialog or activity start land.
   */
  private static void click(AlertDialog dialog, int which, int text) {
    assertButton(dialog, which, text);
    dialog.getButton(which).performClick();
    idle();
  }

  /**
   * Returns whatever dialog is latest after the click, which the tests treat as the estimate.
   */
  private AlertDialog confirm() {
    this.booster.findViewById(R.id.followersConfirmation).performClick();
    idle();
    return latestAlert();
  }

  /**
   * Walks the tree depth first; Button extends TextView, so button labels are collected as well.
   */
  private static void collectTexts(View view, Set<String> texts) {
    if (view instanceof TextView) {
      texts.add(((TextView)view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int child = 0; child < ((ViewGroup)view).getChildCount(); child++) {
        collectTexts(((ViewGroup)view).getChildAt(child), texts);
      }
    }
  }

  /**
   * Starts from the decor view so the whole window is searched; the LinkedHashSet drops repeated
   * texts and keeps the order they were first seen in.
   */
  private static Set<String> texts(Dialog dialog) {
    Set<String> texts = new LinkedHashSet<>();
    collectTexts(dialog.getWindow().getDecorView(), texts);
    return texts;
  }

  /**
   * Matches by suffix, so "Interstitial_again" alone matches every line for that placement,
   * whether start or complete.
   */
  private static boolean logged(String message) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityAdsExample")) {
      if (item.msg.endsWith(message)) {
        return true;
      }
    }
    return false;
  }

  // On the first range a new count lies between the last one and the last one plus 50.
  private AlertDialog tryAgain() {
    AlertDialog estimate = confirm();
    int first = count(estimate);
    click(estimate, DialogInterface.BUTTON_NEGATIVE, R.string.try_again);
    AlertDialog results = latestAlert();
    // The results title must end with the try-again results title, not the estimate's booster
    // title.
    assertTrue(title(results).endsWith(" " + this.booster.getString(R.string.try_again_results_title)));
    int again = count(results);
    // With a first count of 20, for example, any count from 20 to 70 passes.
    assertTrue(again + " after " + first, again >= first && again <= first + 50);
    return results;
  }

  // Runs the boost that the given button starts, checking the HUD's texts seen until the done dialog shows.
  private void boost(AlertDialog dialog, int which, int text) throws InterruptedException {
    // Read before the click, because the HUD's adding texts must repeat this count.
    int followers = count(dialog);
    click(dialog, which, text);
    // The click is expected to leave the HUD as the latest dialog; the loop below ends as soon as
    // another dialog takes its place.
    Dialog hud = ShadowDialog.getLatestDialog();
    assertTrue(hud.isShowing());
    Set<String> seen = texts(hud);
    // A 90-second wall-clock cap makes a boost that never ends fail on the asserts below instead
    // of hanging.
    long deadline = System.currentTimeMillis() + 90000;
    while (ShadowDialog.getLatestDialog() == hud && System.currentTimeMillis() < deadline) {
      // Each pass runs the HUD's delayed steps that fall due within 100 ms and samples its texts,
      // since labels change during a boost; the sleep gives real time to any work not driven by
      // the looper clock.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      seen.addAll(texts(hud));
      Thread.sleep(20);
    }
    assertFalse(hud.isShowing());
    // Every step has counted by now, so the next boost starts again from the first step.
    assertEquals(0, this.booster.step);
    assertTrue(seen.contains(this.booster.getString(R.string.wait)));
    assertTrue(seen.contains(this.booster.getString(R.string.boosting)));
    assertTrue(seen.contains(this.booster.getString(R.string.step1)));
    // For example, with a count of 37 the step2 text must read adding_text, then " 37 ", then
    // step2.
    String adding = this.booster.getString(R.string.adding_text) + " " + followers + " ";
    assertTrue(seen.contains(adding + this.booster.getString(R.string.step2)));
    assertTrue(seen.contains(adding + this.booster.getString(R.string.step3)));
    assertTrue(seen.contains(this.booster.getString(R.string.step4)));
    AlertDialog done = latestAlert();
    assertEquals(this.booster.getString(R.string.done_title), title(done));
    assertEquals(this.booster.getString(R.string.done_content), message(done));
  }

  @Test
  public void startOpensBoosterOnTheFirstRangeAndShowsTheAd() {
    start(true);
    RadioGroup ranges = this.booster.findViewById(R.id.totalFollowers);
    assertEquals(RANGES.length, ranges.getChildCount());
    assertEquals(R.id.followers1_50, ranges.getCheckedRadioButtonId());
    assertNotNull(this.booster.findViewById(R.id.followersConfirmation));
    // The stub's show logs start and complete at once, so this line proves show was called for
    // this placement.
    assertTrue(logged("onUnityAdsShowStart: Interstitial_Android"));
  }

  @Test
  public void confirmShowsTheEstimate() {
    start(true);
    AlertDialog estimate = confirm();
    assertTrue(title(estimate).endsWith(" " + this.booster.getString(R.string.booster_title)));
    assertEquals(this.booster.getString(R.string.booster_text_1), message(estimate));
    assertButton(estimate, DialogInterface.BUTTON_POSITIVE, R.string.ok_text);
    assertButton(estimate, DialogInterface.BUTTON_NEGATIVE, R.string.try_again);
  }

  @Test
  public void tryAgainShowsTheHudAndTheAdThenANewCount() {
    start(true);
    AlertDialog results = tryAgain();
    // The HUD is the second-last dialog shown, because the results dialog opened after it.
    Dialog hud = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
    Set<String> hudTexts = texts(hud);
    assertTrue(hudTexts.contains(this.booster.getString(R.string.wait)));
    assertTrue(hudTexts.contains(this.booster.getString(R.string.improving)));
    assertFalse(hud.isShowing());
    assertTrue(logged("onUnityAdsShowComplete: Interstitial_again"));
    assertButton(results, DialogInterface.BUTTON_POSITIVE, R.string.continue_text);
  }

  @Test
  public void boostShowsTheAdAndDoneThenCopyOpensMainActivity() throws InterruptedException {
    start(true);
    boost(confirm(), DialogInterface.BUTTON_POSITIVE, R.string.ok_text);
    assertTrue(logged("onUnityAdsShowComplete: Interstitial_main"));
    click(latestAlert(), DialogInterface.BUTTON_POSITIVE, R.string.copy_and_use);
    AlertDialog copied = latestAlert();
    assertEquals(this.booster.getString(R.string.copied), title(copied));
    assertEquals(this.booster.getString(R.string.copied_text), message(copied));
    click(copied, DialogInterface.BUTTON_POSITIVE, R.string.continue_text);
    // Takes the oldest recorded start intent, here the one started by the continue button.
    Intent next = shadowOf(this.booster).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("yes", next.getStringExtra("publi"));
  }

  @Test
  public void adsOffTryAgainAndBoostRunWithoutAdsThenOtherHashtagOpensCategories() throws InterruptedException {
    start(false);
    boost(tryAgain(), DialogInterface.BUTTON_POSITIVE, R.string.continue_text);
    // With isActive false, neither placement logs any callback, start or complete.
    assertFalse(logged("Interstitial_again"));
    assertFalse(logged("Interstitial_main"));
    click(latestAlert(), DialogInterface.BUTTON_NEGATIVE, R.string.use_other_hashtag);
    Intent next = shadowOf(this.booster).getNextStartedActivity();
    assertEquals(HashCategories.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void countsLieInTheirRangeAndNeverDropOnTryAgain() {
    start(false);
    RadioGroup ranges = this.booster.findViewById(R.id.totalFollowers);
    for (int range = 0; range < RANGES.length; range++) {
      // Buttons are picked by position, so each one lines up with RANGES[range].
      ranges.check(ranges.getChildAt(range).getId());
      // Thirty draws per range make a count outside the inclusive bounds likely to show up.
      for (int draw = 0; draw < 30; draw++) {
        AlertDialog estimate = confirm();
        int followers = count(estimate);
        assertTrue(followers + " in range " + range, followers >= RANGES[range][0] && followers <= RANGES[range][1]);
        // Each estimate is closed before the next confirm opens another.
        estimate.dismiss();
        idle();
      }
    }
    // Back to the first range, the one the 50-follower bound in tryAgain applies to.
    ranges.check(R.id.followers1_50);
    for (int draw = 0; draw < 30; draw++) {
      tryAgain().dismiss();
      idle();
    }
  }
}
