package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for IronSource's ad mediation SDK, which no registry here serves. It shows no ads:
 * no rewarded video is ever available, and asking to show one does nothing. It keeps
 * nothing; the calls IronSourceHandler and DefaultActivity make simply run.
 */
public final class IronSource {
  private IronSource() {
  }

  public static void init(Activity activity, String appKey) {
  }

  public static void setUserId(String id) {
  }

  public static void setDynamicUserId(String id) {
  }

  public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
  }

  public static boolean isRewardedVideoAvailable() {
    return false;
  }

  public static void showRewardedVideo(String placementName) {
  }

  public static void shouldTrackNetworkState(Context context, boolean track) {
  }

  public static void onPause(Activity activity) {
  }

  public static void onResume(Activity activity) {
  }
}
