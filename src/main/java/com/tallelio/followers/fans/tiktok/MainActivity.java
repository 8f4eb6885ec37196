/*
 * Empty activity that the booster opens after copying, with the publi extra set to yes.
 */
package com.tallelio.followers.fans.tiktok;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity
  extends AppCompatActivity
{
}
