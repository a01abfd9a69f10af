/*
 * Builds a chooser intent limited to the activities that a subclass's isAllowedPackage admits.
 * createIntent queries the package manager, drops disallowed packages, sorts the rest by label,
 * clones the intent once per activity with an explicit component and wraps the clones in a
 * chooser. On API 16 through 20 it then copies stream and text extras into ClipData, recursing
 * through the chooser's targets, so read grants travel with the intent.
 */
package com.lordemex.common.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class VDOpener {

  /**
   * Thrown by createIntent when filtering leaves no activity able to handle the intent.
   */
  public static class NoOpenTargetFound extends Exception {
    private static final long serialVersionUID = 1L;
  }

  private List<ResolveInfo> getFilteredActivityList(Context context, Intent intent) {

    List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
    List<ResolveInfo> sortList = new ArrayList<>();
    for (ResolveInfo resolveInfo : resInfos) {
      String activityPackageName = resolveInfo.activityInfo.packageName;
      // Entries without a package name are dropped before the subclass filter sees them.
      if (activityPackageName != null && isAllowedPackage(activityPackageName)) {
        sortList.add(resolveInfo);
      }
    }

    return sortList;
  }


  public Intent createIntent(Context applicationContext, Intent intent) throws NoOpenTargetFound {

    List<Intent> targetShareIntents = new ArrayList<Intent>();

    // One map per allowed activity holds its package, class and visible label, kept together for
    // sorting.
    List<HashMap<String, String>> smartList = new ArrayList<HashMap<String, String>>();

    PackageManager packageManager = applicationContext.getPackageManager();
    List<ResolveInfo> availablePackages = getFilteredActivityList(applicationContext, intent);

    if (!availablePackages.isEmpty()) {
      for (ResolveInfo resolveInfo : availablePackages) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("packageName", resolveInfo.activityInfo.packageName);
        info.put("className", resolveInfo.activityInfo.name);
        info.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(
            packageManager
        )));
        smartList.add(info);
      }
    }

    if (smartList.isEmpty()) {
      // No allowed activity means no chooser can be built, so the caller must handle this checked
      // exception.
      throw new NoOpenTargetFound();
    }

    Collections.sort(smartList, new Comparator<HashMap<String, String>>() {
      @Override
      public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
        // String.compareTo is case-sensitive, so labels starting uppercase sort before lowercase
        // ones.
        return lhs.get("simpleName").compareTo(rhs.get("simpleName"));
      }
    });

    if (!smartList.isEmpty()) {
      for (HashMap<String, String> info : smartList) {
        Intent targetIntent = (Intent) intent.clone();
        targetIntent.setPackage(info.get("packageName"));
        // Setting both package and class makes each clone explicit, so it opens only that one
        // activity.
        targetIntent.setClassName(info.get("packageName"), info.get("className"));
        targetShareIntents.add(targetIntent);
      }

      String title = "Share";
      title = title.substring(0, 1).toUpperCase() + title.substring(1);
      // The last sorted clone becomes the chooser's main target and the rest become initial
      // intents. For example, sorted A, B, C gives C as the target and A, B as extras.
      Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(targetShareIntents.size() - 1), title);
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[0]));

      // Migration runs only on API 16 through 20.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
        migrateExtraStreamToClipData(chooserIntent);
      }

      return chooserIntent;
    }

    throw new NoOpenTargetFound();
  }

  /**
   * Subclasses decide per package name; only packages returning true appear in the chooser.
   */
  protected abstract boolean isAllowedPackage(String packageName);

  /**
   * <p>Modifies the intent to add a ClipData record corresponding to its
   * EXTRA_STREAM, EXTRA_TEXT and EXTRA_HTML_TEXT extras, or to the output
   * uri of a capture intent. Chooser intents are handled recursively.</p>
   *
   * @param src Intent whose extras should be migrated to ClipData.
   * @return true if ClipData was set on the intent or one of its targets.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public boolean migrateExtraStreamToClipData(Intent src) {
    String action = src.getAction();

    // Chooser intents recurse into the main target and each initial intent, OR-ing results so true
    // means any of them received ClipData.
    if (Intent.ACTION_CHOOSER.equals(action)) {
      boolean migrated = false;
      try {
        // Inspect target intent.
        Intent targetIntent = src.getParcelableExtra(Intent.EXTRA_INTENT);
        if (targetIntent != null) {
          migrated |= migrateExtraStreamToClipData(targetIntent);
        }
      } catch (ClassCastException e) {
      }

      try {
        // Inspect initial intents.
        Parcelable[] initialIntents = src.getParcelableArrayExtra(
            Intent.EXTRA_INITIAL_INTENTS);
        if (initialIntents != null) {
          for (int i = 0, count = initialIntents.length; i < count; i++) {
            // The catch sits outside the loop, so a non-Intent element stops migration of every
            // element after it.
            Intent initialIntent = (Intent) initialIntents[i];
            if (initialIntent != null) {
              migrated |= migrateExtraStreamToClipData(initialIntent);
            }
          }
        }
      } catch (ClassCastException e) {
      }

      return migrated;
    } else if (Intent.ACTION_SEND.equals(action)) {
      try {
        Uri stream = src.getParcelableExtra(Intent.EXTRA_STREAM);
        CharSequence text = src.getCharSequenceExtra(Intent.EXTRA_TEXT);
        String htmlText = src.getStringExtra(Intent.EXTRA_HTML_TEXT);
        // Stream, text and HTML text go into one ClipData item, and any one of them alone is
        // enough.
        if (stream != null || text != null || htmlText != null) {
          ClipData clipData = new ClipData(
              null,
              new String[] { src.getType() },
              new ClipData.Item(text, htmlText, null, stream));

          src.setClipData(clipData);
          // The read grant is added with the ClipData so the receiving activity can open the
          // stream URI.
          src.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          return true;
        }
      } catch (ClassCastException e) {
      }
    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
      try {
        ArrayList<Uri> streams = src.getParcelableArrayListExtra(
            Intent.EXTRA_STREAM);
        ArrayList<CharSequence> texts = src.getCharSequenceArrayListExtra(
            Intent.EXTRA_TEXT);
        ArrayList<String> htmlTexts = src.getStringArrayListExtra(
            Intent.EXTRA_HTML_TEXT);

        // A value of -1 means no list has been seen yet. Every list present must share one size:
        // streams 2 with texts 2 gives 2, while streams 2 with texts 3 returns false.
        int num = -1;
        if (streams != null) {
          num = streams.size();
        }
        if (texts != null) {
          if (num >= 0 && num != texts.size()) {
            // Mismatched list sizes
            return false;
          }
          num = texts.size();
        }
        if (htmlTexts != null) {
          if (num >= 0 && num != htmlTexts.size()) {
            // Mismatched list sizes
            return false;
          }
          num = htmlTexts.size();
        }

        // No lists, or empty ones, leave num at -1 or 0 and fall through to false.
        if (num > 0) {
          // ClipData needs its first item at construction, and items 1 to num-1 are appended in
          // order.
          ClipData clipData = new ClipData(
              null,
              new String[] { src.getType() },
              makeClipItem(streams, texts, htmlTexts, 0));

          for (int i = 1; i < num; i++) {
            clipData.addItem(makeClipItem(streams, texts, htmlTexts, i));
          }

          src.setClipData(clipData);
          src.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          return true;
        }
      } catch (ClassCastException e) {
      }
    } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
        || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)
        || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) {
      try {
        Uri output = src.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
          // Capture intents also get the write grant, because the capturing app writes into the
          // output URI.
          ClipData clipData = ClipData.newRawUri("", output);
          src.setClipData(clipData);
          src.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
              Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          return true;
        }
      } catch (ClassCastException e) {
      }
    }

    return false;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private static ClipData.Item makeClipItem(ArrayList<Uri> streams, ArrayList<CharSequence> texts,
      ArrayList<String> htmlTexts, int which) {
    // which is in range for each non-null list because the size checks above made them equal; a
    // missing list contributes null.
    Uri stream = streams != null ? streams.get(which) : null;
    CharSequence text = texts != null ? texts.get(which) : null;
    String htmlText = htmlTexts != null ? htmlTexts.get(which) : null;
    return new ClipData.Item(text, htmlText, null, stream);
  }
}
