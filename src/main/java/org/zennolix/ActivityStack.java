/*
 * Keeps a process-wide stack of activities behind a lazily created singleton, so callers push
 * activities as they start and can later finish one, the newest, or all of them. The list lives in
 * a static field that the private constructor assigns on the first getInstance call.
 */
package org.zennolix;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack
{
  private static Stack<Activity> activityStack;
  private static ActivityStack instance;
  
  private ActivityStack()
  {
    activityStack = new Stack<Activity>();
  }
  
  public static ActivityStack getInstance()
  {
    if (instance == null) {
      instance = new ActivityStack();
    }
    return instance;
  }
  
  public void finishActivity(Activity activity)
  {
    if (activity != null)
    {
      // Only the first matching entry is removed, and finish is called even if the activity was
      // never pushed.
      activityStack.remove(activity);
      activity.finish();
    }
  }
  
  public void finishAll()
  {
    int i = 0;
    int j = activityStack.size();
    while (i < j)
    {
      if (activityStack.get(i) != null) {
        activityStack.get(i).finish();
      }
      i += 1;
    }
    // Clearing after the loop, not inside it, keeps the indexes stable while each activity is
    // finished.
    activityStack.clear();
  }
  
  public void finishTop()
  {
    if (!activityStack.isEmpty()) {
      finishActivity(activityStack.lastElement());
    }
  }
  
  public void push(Activity activity)
  {
    activityStack.add(activity);
  }
  
  public void remove(Activity activity)
  {
    activityStack.remove(activity);
  }
}
