/*
 * Collects files from the last 30 days for a recents view and groups them for display. Videos,
 * images and audio come from MediaStore queries sorted newest first; downloads come from a
 * recursive scan of the public Downloads directory and are sorted here. Media lists go through
 * groupByDateAndFolder, split by relative-time label and then by parent folder; downloads go
 * through buildFolderItems, split by label only. Every group takes its label from
 * formatRelativeTime, and a loader returns an empty list when nothing is found.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RecentFilesLoader
{
  /**
   * Resolved once, when the class loads. A null value makes scanFilesModifiedSince find nothing,
   * and buildFolderItems then has no shared folder path.
   */
  private static final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
  
  /**
   * Needs sourceList sorted by time so that items with the same label sit together. The first pass
   * cuts the list into runs, one per label, kept in label order by the LinkedHashMap; the second
   * pass splits each run by parent path. Example: same-label items /a/x, /b/y, /a/z give two
   * groups, /a/ holding x and z, then /b/ holding y.
   */
  private static ArrayList<FileGroup> groupByDateAndFolder(ArrayList<FileItem2> sourceList, int type, Context context)
  {
    Map<String, ArrayList<FileItem2>> dateMap = new LinkedHashMap();
    int size = sourceList.size();
    ArrayList<FileItem2> itemsList = new ArrayList();
    String currentDateLabel = "";
    
    
    for (int index = 0; index < size; index++) {
      FileItem2 item = sourceList.get(index);
      
      String dateLabel = formatRelativeTime(item.time, context);
      // The first item opens the first run; a run is closed only when the label changes.
      if (index == 0)
        currentDateLabel = dateLabel; 
      if (currentDateLabel.equals(dateLabel)) {
        itemsList.add(item);
      } else {
        dateMap.put(currentDateLabel, itemsList);
        itemsList = new ArrayList<FileItem2>();
        itemsList.add(item);
        currentDateLabel = dateLabel;
      } 
      // No label change follows the last run, so it is stored here after the final item.
      if (index == size - 1)
        dateMap.put(currentDateLabel, itemsList); 
    } 

    ArrayList<FileGroup> resultList = new ArrayList();
    for (Map.Entry<String, ArrayList<FileItem2>> entry : dateMap.entrySet()) {
      itemsList = entry.getValue();
      ArrayList<String> pathsList = new ArrayList();
      Map<String, ArrayList<FileItem2>> pathMap = new HashMap<String, ArrayList<FileItem2>>();
      size = itemsList.size();





      for (int index = 0; index < size; index++) {
        FileItem2 item = itemsList.get(index);
        String folderName = getParentFolderName(item.path);
        String folderPath = 
                getParentPath(item.path);
        // A new folder's group is added to resultList at once, so groups follow the order of each
        // folder's first item; later items of that folder join the same list through pathMap.
        if (!pathsList.contains(folderPath)) {
          pathsList.add(folderPath);
          ArrayList<FileItem2> itemList = new ArrayList<FileItem2>();
          itemList.add(item);
          FileGroup group = new FileGroup();
          group.setLabel(entry.getKey());
          group.type = type;
          group.folderName = folderName;
          group.folderPath = folderPath;
          group.items = itemList;
          resultList.add(group);
          pathMap.put(folderPath, itemList); continue;
        } 
        pathMap.get(folderPath).add(item);
      } 




      // Each group holds its own list, so clearing the run does not empty any group.
      itemsList.clear();
    } 
    return resultList;
  }
  
  /**
   * Splits a time-sorted list into one group per run of equal labels, all of type 18 and named
   * folderName. Example: labels A, A, B give two groups, A with two items and B with one.
   */
  private static ArrayList<FileGroup> buildFolderItems(ArrayList<FileItem2> fileList, String folderName, Context context) {
    FileGroup group;
    int size = fileList.size();
    ArrayList<FileItem2> itemsList = new ArrayList<FileItem2>();
    ArrayList<FileGroup> groupList = new ArrayList<FileGroup>();
    String currentDateLabel = "";
    String downloadsDirPath = (downloadsDir != null) ? downloadsDir.getAbsolutePath() : null;
    
    
    for (int index = 0; index < size; index++) {
      FileItem2 item = fileList.get(index);
      
      String dateLabel = formatRelativeTime(item.time, context);
      if (index == 0)
        currentDateLabel = dateLabel; 
      if (currentDateLabel.equals(dateLabel)) {
        itemsList.add(item);
      } else {
        group = new FileGroup();
        group.setLabel(currentDateLabel);
        group.type = 18;
        group.folderName = folderName;
        // Without a Downloads path, the folder comes from the parent of the item being handled at
        // this point.
        if (TextUtils.isEmpty(downloadsDirPath)) {
          group.folderPath = getParentPath(item.path);
        } else {
          group.folderPath = downloadsDirPath;
        } 
        group.items = itemsList;
        groupList.add(group);
        itemsList = new ArrayList<FileItem2>();
        itemsList.add(item);
        currentDateLabel = dateLabel;
      } 
      // Closes the final run, which no label change would close.
      if (index == size - 1) {
        group = new FileGroup();
        group.setLabel(currentDateLabel);
        group.type = 18;
        group.folderName = folderName;
        if (TextUtils.isEmpty(downloadsDirPath)) {
          group.folderPath = getParentPath(item.path);
        } else {
          group.folderPath = downloadsDirPath;
        } 
        group.items = itemsList;
        groupList.add(group);
      } 
    } 
    
    return groupList;
  }
  
  /**
   * Cuts only the last segment's length, so the trailing slash stays. Example:
   * "/sdcard/DCIM/a.jpg" splits into "", "sdcard", "DCIM", "a.jpg"; removing 5 characters leaves
   * "/sdcard/DCIM/". A path with no slash gives "".
   */
  private static String getParentPath(String path) {
    String[] segments = path.split("/");
    String parentPath = "";
    if (segments.length > 1) {
      int lastSegmentLength = (segments[segments.length - 1]).length();
      parentPath = path.substring(0, path.length() - lastSegmentLength);
    } 
    return parentPath;
  }
  
  /**
   * Takes the second-to-last segment, so "/sdcard/DCIM/a.jpg" gives "DCIM"; "/a.jpg" splits into
   * only 2 segments and gives "".
   */
  public static String getParentFolderName(String path) {
    String[] segments = path.split("/");
    return (segments.length > 2) ? segments[segments.length - 2] : "";
  }
  
  /**
   * timestamp is in seconds. The checks run from the largest unit down, and the first match wins.
   * Hour and minute counts round up by adding 1: 7,300 seconds gives 2 + 1 = 3 hours, and 150
   * seconds gives 2 + 1 = 3 minutes. 1,500 seconds uses the fixed value 30 and 700 seconds uses
   * 20. Anything under 60 seconds, including a future timestamp, gets the last string.
   */
  private static String formatRelativeTime(long timestamp, Context context) {
    long elapsedSeconds = System.currentTimeMillis() / 1000L - timestamp;
    return (elapsedSeconds / 604800L >= 1L) ? context.getString(2131296729) : (
      (elapsedSeconds / 86400L >= 1L) ? context.getString(2131296755) : (
      (elapsedSeconds / 3600L >= 1L) ? String.format(context.getString(2131296757), new Object[] { Long.valueOf(elapsedSeconds / 3600L + 1L) }) : (
      (elapsedSeconds >= 1800L) ? context.getString(2131296748) : (
      (elapsedSeconds >= 1200L) ? context.getString(2131296761, new Object[] { Integer.valueOf(30) }) : (
      (elapsedSeconds >= 600L) ? context.getString(2131296761, new Object[] { Integer.valueOf(20) }) : (
      (elapsedSeconds >= 60L) ? context.getString(2131296761, new Object[] { Long.valueOf(elapsedSeconds / 60L + 1L) }) : context.getString(2131296749)))))));
  }
  
  public static ArrayList<FileGroup> loadRecentVideos(Context context) {
    ArrayList<FileGroup> videoGroups = new ArrayList<FileGroup>();
    ArrayList<FileItem2> videos = new ArrayList<FileItem2>();
    // 2,592,000 seconds is 30 days; MediaStore's date_added is in seconds, hence the division.
    long thirtyDaysAgo = System.currentTimeMillis() / 1000L - 2592000L;
    Cursor cursor = null;
    
    try {
      // Rows dated after now are left out, and the DESC order gives groupByDateAndFolder the
      // sorted input it needs; the column indexes below follow this projection order.
      cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { "_data", "_id", "date_added", "title" }, "date_added >= " + thirtyDaysAgo + " AND date_added < " + (System.currentTimeMillis() / 1000L), null, "date_added DESC");
      

      if (cursor != null && cursor.moveToFirst()) {
        do {
          String videoPath = cursor.getString(0);
          if (FileOpener.isOpenable(videoPath)) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.id = cursor.getLong(1);
            mediaItem.path = videoPath;
            mediaItem.time = cursor.getLong(2);
            mediaItem.title = cursor.getString(3);
            mediaItem.mediaKey = MediaIdUtil.buildMediaKey(mediaItem.id, videoPath);
            videos.add(mediaItem);
          } 
        } while (cursor.moveToNext());
      }
    } catch (Exception ignored) {}



    // Reached after success or a swallowed exception; whatever rows were read before a failure are
    // kept.
    if (cursor != null)
      cursor.close(); 
    if (!videos.isEmpty()) {
      videoGroups = groupByDateAndFolder(videos, 11, context);
    }
    
    return videoGroups;
  }
  
  public static ArrayList<FileGroup> loadRecentImages(Context context) {
    ArrayList<FileGroup> imageGroups = new ArrayList<FileGroup>();
    ArrayList<FileItem2> images = new ArrayList<FileItem2>();
    long thirtyDaysAgo = System.currentTimeMillis() / 1000L - 2592000L;
    Cursor cursor = null;
    
    try {
      cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data", "date_added", "title" }, "date_added >= " + thirtyDaysAgo + " AND date_added < " + (System.currentTimeMillis() / 1000L), null, "date_added DESC");
      

      if (cursor != null && cursor.moveToFirst()) {
        do {
          // Here _data is the second column, unlike in the video and audio queries.
          String imagePath = cursor.getString(1);
          if (FileOpener.isOpenable(imagePath)) {
            ImageFile imageFile = new ImageFile();
            imageFile.id = cursor.getLong(0);
            imageFile.path = imagePath;
            imageFile.time = cursor.getLong(2);
            imageFile.title = cursor.getString(3);
            images.add(imageFile);
          } 
        } while (cursor.moveToNext());
      }
    } catch (Exception ignored) {}



    if (cursor != null)
      cursor.close(); 
    if (!images.isEmpty()) {
      imageGroups = groupByDateAndFolder(images, 12, context);
    }
    
    return imageGroups;
  }
  
  public static ArrayList<FileGroup> loadRecentAudio(Context context) {
    ArrayList<FileGroup> audioGroups = new ArrayList<FileGroup>();
    ArrayList<FileItem2> audioFiles = new ArrayList<FileItem2>();
    long thirtyDaysAgo = System.currentTimeMillis() / 1000L - 2592000L;
    Cursor cursor = null;
    
    try {
      // The audio projection has no _id, so audio items carry only path, time and title.
      cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_data", "date_added", "title" }, "date_added >= " + thirtyDaysAgo + " AND date_added < " + (System.currentTimeMillis() / 1000L), null, "date_added DESC");
      


      if (cursor != null && cursor.moveToFirst()) {
        do {
          String audioPath = cursor.getString(0);
          if (FileOpener.isOpenable(audioPath)) {
            AudioFile audioFile = new AudioFile();
            audioFile.path = audioPath;
            audioFile.time = cursor.getLong(1);
            audioFile.title = cursor.getString(2);
            audioFiles.add(audioFile);
          } 
        } while (cursor.moveToNext());
      }
    } catch (Exception ignored) {}




    if (cursor != null)
      cursor.close(); 
    if (!audioFiles.isEmpty()) {
      audioGroups = groupByDateAndFolder(audioFiles, 13, context);
    }
    
    return audioGroups;
  }
  
  public static ArrayList<FileGroup> loadRecentDownloads(final Context context) {
    ArrayList<FileGroup> downloadGroups = new ArrayList<FileGroup>();
    long currentTimeInSeconds = System.currentTimeMillis() / 1000L;
    // The scan returns files in listing order, so they are sorted below before grouping.
    ArrayList<FileItem2> downloadFiles = scanFilesModifiedSince(downloadsDir, currentTimeInSeconds);
    
    Collections.sort(downloadFiles, new Comparator() {
          @Override
          public final int compare(Object o1, Object o2) {
            FileItem2 file1 = (FileItem2)o1;
            FileItem2 file2 = (FileItem2)o2;
            // The larger time comes first, giving newest-first order; equal times compare as 0.
            return (file1.time > file2.time) ? -1 : ((file1.time < file2.time) ? 1 : 0);
          }
        });
    if (!downloadFiles.isEmpty()) {
      downloadGroups = buildFolderItems(downloadFiles, context.getApplicationContext().getString(2131296663), context);
    }
    return downloadGroups;
  }
  
  /**
   * Walks the directory and all its subfolders; a null directory or a failed listFiles gives an
   * empty list. lastModified is in milliseconds and is divided to compare in seconds.
   */
  private static ArrayList<FileItem2> scanFilesModifiedSince(File directory, long currentTimeInSeconds) {
    ArrayList<FileItem2> matchedFiles = new ArrayList<FileItem2>();
    if (directory != null) {
      long thirtyDaysAgo = currentTimeInSeconds - 2592000L;
      File[] files = directory.listFiles();
      if (files != null) {
        int fileCount = files.length;
        for (int index = 0; index < fileCount; index++) {
          long lastModifiedTime = files[index].lastModified() / 1000L;
          File currentFile = files[index];
          // Every directory is entered, whatever its own modification time, since a folder's time
          // does not change when a file deeper down is added or edited; files count only if
          // modified in the last 30 days.
          if (currentFile.isDirectory() || lastModifiedTime >= thirtyDaysAgo && lastModifiedTime < currentTimeInSeconds)
            if (currentFile.isDirectory()) {
              ArrayList<FileItem2> subdirectoryFiles = scanFilesModifiedSince(currentFile, currentTimeInSeconds);
              matchedFiles.addAll(subdirectoryFiles);
            } else {
              String filePath = currentFile.getPath();
              boolean shouldExclude = false;
              // Files that FileTypeUtils classes as image, video or audio are skipped; only the
              // rest become DocFile entries.
              if (FileTypeUtils.isImage(filePath))
                shouldExclude = true; 
              else if (FileTypeUtils.isVideo(filePath))
                shouldExclude = true; 
              else if (FileTypeUtils.isAudio(filePath))
                shouldExclude = true; 
              if (!shouldExclude) {
                DocFile fileItem = new DocFile();
                fileItem.path = currentFile.getPath();
                fileItem.time = lastModifiedTime;
                fileItem.name = files[index].getName();
                matchedFiles.add(fileItem);
              } 
            }  
        } 
      } 
    } 
    return matchedFiles;
  }
}
