package com.alvinex.dp.dpandstatus.status.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

import java.util.Arrays;

/**
 * This activity requests the listed permissions, then relaunches the intent it was started with
 * and finishes.
 */
public class statusRequestPermissionsActivity_RQ extends Activity {

  private static String[] permissions =
      new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
  private Intent previousIntent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This requires the "previous_intent" extra that redirectIfNeeded puts. With no extras at all,
    // getExtras() returns null and this line throws.
    previousIntent = (Intent) getIntent().getExtras().get("previous_intent");
    // The request is skipped on recreation, such as after rotation, so it is not sent twice.
    if (savedInstanceState == null) {
      requestAllPermissions();
    }
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode, String[] permissions, int[] grantResults) {
    // An empty grantResults, which Android delivers when the request is interrupted, counts as all
    // granted. A denial asks for all three again while the user can still be asked; once a denied
    // permission can no longer be asked for ("don't ask again", or not grantable here), it finishes.
    if (allGranted(grantResults)) {
      // setFlags replaces every flag the original intent carried.
      previousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(previousIntent);
      Log.d("Hello","onRequestPermissionsResult");
      finish();
      // Called after finish(), this removes the exit animation, matching
      // FLAG_ACTIVITY_NO_ANIMATION on the relaunched intent.
      overridePendingTransition(0, 0);
    } else {
      Log.d("Hello"," No onRequestPermissionsResult");
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
          finish();
          return;
        }
      }
      requestAllPermissions();
    }
  }

  private boolean allGranted(int[] grantResults) {
    for (int grantResult : grantResults) {
      if (grantResult != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  private void requestAllPermissions() {
    Trace.beginSection("requestPermissions");
    requestPermissions(permissions, 1);
    Trace.endSection();
  }

  /**
   * Redirect to statusRequestPermissionsActivity_RQ if necessary. This method only returns {@code false}
   * if all permissions are already granted. When {@code true} is returned, the current activity
   * has been finished, and {@code statusRequestPermissionsActivity_RQ} will finish, redirecting to the activity
   * that called it.
   */
  public static boolean redirectIfNeeded(Activity activity) {
    if (!hasAllPermissions(activity)) {
      Intent intent = new Intent(activity, statusRequestPermissionsActivity_RQ.class);
      intent.putExtra("previous_intent", activity.getIntent());
      activity.startActivity(intent);
      activity.finish();
      return true;
    }
    return false;
  }

  public static boolean hasAllPermissions(Context context) {
    Trace.beginSection("hasPermission");
    try {
      return Arrays.stream(permissions)
          .allMatch(permission -> context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    } finally {
      Trace.endSection();
    }
  }
}
