/*
 * Empty activity that the booster's other-hashtag button opens in the tests.
 */
package com.tallelio.followers.fans.tiktok;

import androidx.appcompat.app.AppCompatActivity;

public class HashCategories
  extends AppCompatActivity
{
}
