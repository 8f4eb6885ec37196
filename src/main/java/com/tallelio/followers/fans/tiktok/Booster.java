/*
 * Picks a follower count at random from the range the checked radio button names, shows it in a
 * dialog, and then runs a timed progress bar whose labels quote that count; the code here makes no
 * network or account calls for the count itself. Unity Ads interstitials are loaded at three
 * points: on create, before a re-roll, and after the progress run, and each placement's listener
 * pair decides what screen comes next. The count is kept in followerToShare and the progress
 * position in step. Control runs showFollowerConfirmation, optionally reCalculate, then boost,
 * then finishProcess.
 */
package com.tallelio.followers.fans.tiktok;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.security.SecureRandom;

public class Booster
  extends AppCompatActivity
{
  /**
   * Each placement ID is passed to both UnityAds.load and UnityAds.show and has its own load and
   * show listener below.
   */
  private static final String INTERSTITIAL_AD_UNIT_ID = "Interstitial_Android";
  private static final String INTERSTITIAL_AD_UNIT_ID_AGAIN = "Interstitial_again";
  private static final String INTERSTITIAL_AD_UNIT_ID_MAIN = "Interstitial_main";
  /**
   * hud is the determinate bar driven by boost and iteration; progress is the spinner shown only
   * while waiting for the re-roll ad.
   */
  KProgressHUD hud;
  KProgressHUD progress;
  /**
   * Holds the last value handed out by getIncrement; boost resets it to 0 after each run so a
   * later run starts again at 1.
   */
  int step;
  /**
   * Set in onCreate before any load is started, so the anonymous listeners can pass it to
   * UnityAds.show.
   */
  private Activity activity;
  MyApp myApp;
  /**
   * Written by showFollowerConfirmation and reCalculate, and read by reCalculate as the lower
   * bound for a re-roll and by the progress labels.
   */
  private int followerToShare;
  /**
   * Startup ad: shown as soon as it loads; a load failure is only logged, so the screen stays
   * usable without it.
   */
  private IUnityAdsLoadListener loadListener_AD_UNIT_ID = new IUnityAdsLoadListener()
  {
    public void onUnityAdsAdLoaded(String placementId) {
      UnityAds.show(Booster.this.activity, INTERSTITIAL_AD_UNIT_ID, new UnityAdsShowOptions(), Booster.this.showListener_AD_UNIT_ID);
    }

    
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
      Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
    }
  };

  
  private IUnityAdsShowListener showListener_AD_UNIT_ID = new IUnityAdsShowListener()
    {
      public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
      }

      
      public void onUnityAdsShowStart(String placementId) {
        Log.v("UnityAdsExample", "onUnityAdsShowStart: " + placementId);
      }

      
      public void onUnityAdsShowClick(String placementId) {
        Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
      }

      
      public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        Log.v("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
      }
    };
  
  /**
   * Final ad: a load failure, a show failure or the ad starting all lead to finishProcess, so the
   * last dialog appears whether or not an ad plays.
   */
  private IUnityAdsLoadListener loadListener_AD_UNIT_ID_MAIN = new IUnityAdsLoadListener()
  {
    public void onUnityAdsAdLoaded(String placementId) {
      UnityAds.show(Booster.this.activity, INTERSTITIAL_AD_UNIT_ID_MAIN, new UnityAdsShowOptions(), Booster.this.showListener_AD_UNIT_ID_MAIN);
    }

    
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
      Booster.this.finishProcess();
    }
  };

  
  private IUnityAdsShowListener showListener_AD_UNIT_ID_MAIN = new IUnityAdsShowListener()
    {
      public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        Booster.this.finishProcess();
      }

      
      // finishProcess runs when the ad starts, not when it completes.
      public void onUnityAdsShowStart(String placementId) {
        Booster.this.finishProcess();
      }

      
      public void onUnityAdsShowClick(String placementId) {
        Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
      }

      
      public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        Log.v("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
      }
    };
  
  /**
   * Re-roll ad: every outcome below dismisses the spinner and calls reCalculate, so the flow
   * always continues to the new result.
   */
  private IUnityAdsLoadListener loadListener_AD_UNIT_ID_AGAIN = new IUnityAdsLoadListener()
  {
    public void onUnityAdsAdLoaded(String placementId) {
      UnityAds.show(Booster.this.activity, INTERSTITIAL_AD_UNIT_ID_AGAIN, new UnityAdsShowOptions(), Booster.this.showListener_AD_UNIT_ID_AGAIN);
    }

    
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
      Booster.this.progress.dismiss();
      Booster.this.reCalculate();
    }
  };

  
  private IUnityAdsShowListener showListener_AD_UNIT_ID_AGAIN = new IUnityAdsShowListener()
    {
      public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        Booster.this.progress.dismiss();
        Booster.this.reCalculate();
      }

      
      // The re-roll result is built as soon as the ad starts rather than after it closes.
      public void onUnityAdsShowStart(String placementId) {
        Booster.this.progress.dismiss();
        Booster.this.reCalculate();
      }

      
      public void onUnityAdsShowClick(String placementId) {
        Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
      }

      
      public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        Log.v("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
      }
    };

  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_booster);
    this.myApp = (MyApp)getApplicationContext();
    this.activity = this;
    
    // The startup ad needs both flags; the re-roll and final ads check only isActive.
    if (this.myApp.isActive && this.myApp.reviewed) {
      UnityAds.load(INTERSTITIAL_AD_UNIT_ID, this.loadListener_AD_UNIT_ID);
    }

    
    Button showFollowerConfirmation = findViewById(R.id.followersConfirmation);
    showFollowerConfirmation.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            Booster.this.showFollowerConfirmation();
          }
        });
  }

  
  private void showFollowerConfirmation() {
    RadioGroup radioGroup = findViewById(R.id.totalFollowers);
    int checkedId = radioGroup.getCheckedRadioButtonId();
    RadioButton checkedButton = findViewById(checkedId);
    int followers = calculateFollower(checkedButton.getId());
    // Stored so a later reCalculate can compare its fresh roll against this value.
    this.followerToShare = followers;
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Not cancellable, so the user must pick OK, which starts boost, or try again, which goes
    // through reCalculate.
    builder.setCancelable(false);
    builder.setMessage(getString(R.string.booster_text_1))
      .setTitle(Integer.toString(followers) + " " + getString(R.string.booster_title))
      .setPositiveButton(R.string.ok_text, new DialogInterface
        .OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id) {
            Booster.this.boost();
          }
        })
      .setNegativeButton(R.string.try_again, new DialogInterface
        .OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id) {
            Booster.this.progress = KProgressHUD.create(Booster.this)
              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
              .setLabel(Booster.this.getString(R.string.wait))
              .setDetailsLabel(Booster.this.getString(R.string.improving))
              .setCancellable(false)
              .setAnimationSpeed(2)
              .setDimAmount(0.5F)
              .show();
            
            // Without an active flag no ad is requested; the spinner is dismissed at once and the
            // re-roll runs directly, so both paths end in reCalculate.
            if (Booster.this.myApp.isActive) {
              UnityAds.load(INTERSTITIAL_AD_UNIT_ID_AGAIN, Booster.this.loadListener_AD_UNIT_ID_AGAIN);
            } else {
              Booster.this.progress.dismiss();
              Booster.this.reCalculate();
            } 
          }
        })
      .create();
    builder.show();
  }

  
  /**
   * Rolls again from the same checked range, but never returns less than the previous count.
   */
  private void reCalculate() {
    RadioGroup radioGroup = findViewById(R.id.totalFollowers);
    int checkedId = radioGroup.getCheckedRadioButtonId();
    RadioButton checkedButton = findViewById(checkedId);
    int calculateFollower = calculateFollower(checkedButton.getId());
    
    // Example: previous count 40 from the 1–50 range, new roll 12; since 12 < 40 the result is 40
    // plus 1..50, e.g. 40 + 17 = 57, which can exceed the range's upper end.
    if (calculateFollower < this.followerToShare) {
      calculateFollower = (int)(Math.random() * 50.0D) + 1 + this.followerToShare;
    } 
    
    this.followerToShare = calculateFollower;
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    builder.setMessage(R.string.try_again_results)
      .setTitle(Integer.toString(calculateFollower) + " " + getString(R.string.try_again_results_title))
      .setPositiveButton(R.string.continue_text, new DialogInterface
        .OnClickListener()
        
        {
          public void onClick(DialogInterface dialog, int id) {
            Booster.this.boost();
            dialog.dismiss();
          }
        })
      .create();
    builder.show();
  }


  
  /**
   * Each case adds a base to (int)(Math.random() * n), giving base..base+n-1 inclusive; an id
   * matching no case keeps the default 1000.
   */
  private int calculateFollower(int id) {
    int followers = 1000;
    
    switch (id) {
      case R.id.followers1_50:
        // Math.random() * 50 truncates to 0..49, so the result is 1..50.
        followers = (int)(Math.random() * 50.0D) + 1;
        break;
      case R.id.followers50_100:
        followers = (int)(Math.random() * 51.0D) + 50;
        break;
      case R.id.followers100_500:
        // 401 possible offsets give 100..500 inclusive; the other cases follow the same pattern.
        followers = (int)(Math.random() * 401.0D) + 100;
        break;
      case R.id.followers500_2000:
        followers = (int)(Math.random() * 1501.0D) + 500;
        break;
      case R.id.followers2000_5000:
        followers = (int)(Math.random() * 3001.0D) + 2000;
        break;
      case R.id.followers5000_10000:
        followers = (int)(Math.random() * 5001.0D) + 5000;
        break;
      case R.id.followers10000_12000:
        followers = (int)(Math.random() * 2001.0D) + 10000;
        break;
    } 

    
    return followers;
  }


  
  // Advances the progress HUD in 100 randomly delayed steps; stops when interrupted.
  private void iteration() {
    int i = 0;
    while (i < 100) {
      try {
        // Runs on the worker thread started by boost, so sleeping here does not block the UI; 100
        // sleeps of 10..500 ms make a run last roughly 1 to 50 seconds.
        Thread.sleep(getRandomMillis(10, 500));
        
        runOnUiThread(new Runnable()
            {
              public void run() {
                // The Handler is created inside runOnUiThread, so it posts to the main looper and
                // each update lands there 100 ms after this step.
                new Handler().postDelayed(new Runnable()
                    {
                      // The increment is taken when this runnable is built on the UI thread, so
                      // step is only changed there and values arrive as 1, 2, … 100.
                      int iteracion = Booster.this.getIncrement();

                      
                      public void run() {
                        Booster.this.hud.setProgress(this.iteracion);
                        
                        // The bands use strict bounds, so at 21, 41, 61, 81 and 100 the label is
                        // left as it was; steps 1..21 keep the boosting label set in boost.
                        if (this.iteracion > 21 && this.iteracion < 41) {
                          Booster.this.hud.setDetailsLabel(Booster.this.getString(R.string.step1));
                        }
                        
                        if (this.iteracion > 41 && this.iteracion < 61) {
                          Booster.this.hud.setDetailsLabel(Booster.this.getString(R.string.adding_text) + " " + 
                              Integer.toString(Booster.this.followerToShare) + " " + Booster.this.getString(R.string.step2));
                        }
                        
                        if (this.iteracion > 61 && this.iteracion < 81) {
                          Booster.this.hud.setDetailsLabel(Booster.this.getString(R.string.adding_text) + " " + 
                              Integer.toString(Booster.this.followerToShare) + " " + Booster.this.getString(R.string.step3));
                        }
                        
                        if (this.iteracion > 81 && this.iteracion < 100) {
                          Booster.this.hud.setDetailsLabel(Booster.this.getString(R.string.step4));
                        }
                      }
                    }, 100L);
              }
            });
        
        i++;
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        e.printStackTrace();
        break;
      } 
    } 
  }


  
  /**
   * Shows a determinate bar with maximum 100, then starts a worker thread that runs iteration,
   * dismisses the bar and hands off to the final ad or dialog.
   */
  private void boost() {
    this.hud = KProgressHUD.create(this)
      .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
      .setLabel(getString(R.string.wait))
      .setCancellable(false)
      .setDimAmount(0.7F)
      .setDetailsLabel(getString(R.string.boosting))
      .setMaxProgress(100)
      .setSize(320, 320)
      .show();

    
    (new Thread(new Runnable()
      {
        
        public void run()
        {
          Booster.this.iteration();
          Booster.this.hud.dismiss();
          
          // The ad load and finishProcess both touch UI and Unity Ads, so they are moved back to
          // the UI thread from the worker.
          Booster.this.runOnUiThread(new Runnable()
              {
                public void run() {
                  // Reset here so that pressing continue again later restarts the bar from step 1.
                  Booster.this.step = 0;
                  if (Booster.this.myApp.isActive) {
                    UnityAds.load(INTERSTITIAL_AD_UNIT_ID_MAIN, Booster.this.loadListener_AD_UNIT_ID_MAIN);
                  } else {
                    // Without an active flag there is no final ad and the dialog is shown straight
                    // away.
                    Booster.this.finishProcess();
                  } 
                }
              });
        }
      })).start();
  }



  
  /**
   * Offers two exits: the positive button shows a second, non-cancellable dialog whose continue
   * opens MainActivity with the extra "publi", and the negative button opens HashCategories.
   */
  private void finishProcess() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.done_title)
      .setMessage(R.string.done_content)
      .setPositiveButton(R.string.copy_and_use, new DialogInterface
        .OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Booster.this);
            builder.setTitle(R.string.copied);
            builder.setCancelable(false);
            builder.setMessage(R.string.copied_text);
            builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Booster.this, MainActivity.class);
                    intent.putExtra("publi", "yes");
                    Booster.this.startActivity(intent);
                  }
                });
            builder.show();
          }
        })
      
      .setNegativeButton(R.string.use_other_hashtag, new DialogInterface
        .OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id) {
            Intent intent = new Intent(Booster.this, HashCategories.class);
            Booster.this.startActivity(intent);
          }
        })
      .create();
    builder.show();
  }

  
  /**
   * Pre-increment returns the new value, so step 0 yields 1.
   */
  private int getIncrement() {
    return ++this.step;
  }

  
  /**
   * nextInt(max - min + 1) covers 0..max-min, so (10, 500) gives 10..500 inclusive.
   */
  private int getRandomMillis(int min, int max) {
    return new SecureRandom().nextInt(max - min + 1) + min;
  }
}
