/*
 * Application holding two flags; the tests set isActive to false to turn the booster's ads off.
 */
package com.tallelio.followers.fans.tiktok;

import android.app.Application;

public class MyApp
  extends Application
{
  boolean isActive = true;
  boolean reviewed = true;
}
