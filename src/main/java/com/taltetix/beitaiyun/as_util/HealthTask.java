/*
 * Keeps two lazily created static lists of Bundle task records and hands callers fresh copies, so
 * changes to a returned list leave the stored list untouched. The kettle list is read once from
 * the assets folder tea, on the first call that finds it null. Each subfolder gives one record:
 * its name is the integer id, its text files are decoded as GB2312, and its image paths are stored
 * as strings.
 */
package com.taltetix.beitaiyun.as_util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class HealthTask {
  private static List<Bundle> mTaskList;

  private static List<Bundle> mKettleTaskList;
  /**
   * Get  task info from here.
   */
  public static final List<Bundle> getTaskList() {
    if (mTaskList == null)
      mTaskList = new ArrayList<>();
    return new ArrayList<>(mTaskList);
  }

  /**
   * Get  task info from here.
   */
  public static final List<Bundle> getKettleTaskList(Context context) {
    // The list is assigned before loading, so if loading stops on an IOException the partial list
    // stays and is never reloaded. A subfolder name that is not an integer throws
    // NumberFormatException, which that catch does not handle.
    if (mKettleTaskList == null) {
      mKettleTaskList = new ArrayList<>();
      //从assets中读取相关的文件
      initKettleTaskList(context);
    }
    return new ArrayList<>(mKettleTaskList);
  }


  private static void initKettleTaskList(Context context) {
    try {
      String[] fileList = context.getResources().getAssets().list("tea");
      Log.i("TAG", "----------"+ fileList.length);
      for (String fileName : fileList) {
        Bundle task = new Bundle();
        task.putInt("id", Integer.valueOf(fileName));
        InputStream nameStream = context.getResources().getAssets().open("tea/"+fileName+"/name.txt");
        String name = inputStream2String(nameStream);
        task.putString("name", name);
        task.putString("logo","tea/"+fileName+"/logo.png");
        task.putString("icon", "tea/"+fileName+"/icon.png");
        InputStream textStream = context.getResources().getAssets().open("tea/"+fileName+"/text.txt");
        String text = inputStream2String(textStream);
        task.putString("text", text);
        mKettleTaskList.add(task);
      }
    }catch (IOException e){
      e.printStackTrace();
    }

  }


  /**
   * 把流转换成字符串
   */
  public static String inputStream2String(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int i=-1;
    while((i=is.read())!=-1){
      baos.write(i);
    }
    is.close();
    return new String (baos.toByteArray(),"gb2312");
  }
}
