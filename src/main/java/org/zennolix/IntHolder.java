/*
 * Two nested holders: EmptyHolder has no members, and ValueHolder wraps one mutable int that
 * starts at zero.
 */
package org.zennolix;

public class IntHolder
{
  public static class EmptyHolder
  {
    
  }
  
  public static class ValueHolder
  {
    private int value;
    
    public int getValue()
    {
      return value;
    }
    
    public void setValue(int value_)
    {
      value = value_;
    }
  }
}
