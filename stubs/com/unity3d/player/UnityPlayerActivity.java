// Stand-in for Unity's player activity (Unity is not served here): a plain Activity with no game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
