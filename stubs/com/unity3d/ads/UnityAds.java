// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): no ad network is reached.
// load tells its listener that the placement loaded; show tells its listener that the ad started, then completed.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds
{
  public enum UnityAdsLoadError
  {
  }

  public enum UnityAdsShowError
  {
  }

  public enum UnityAdsShowCompletionState
  {
    COMPLETED
  }

  /**
   * Answers synchronously and never fails, unlike the real SDK, which loads over the network and
   * can report errors.
   */
  public static void load(String placementId, IUnityAdsLoadListener listener) {
    listener.onUnityAdsAdLoaded(placementId);
  }

  public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions, IUnityAdsShowListener listener) {
    listener.onUnityAdsShowStart(placementId);
    listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
  }
}
