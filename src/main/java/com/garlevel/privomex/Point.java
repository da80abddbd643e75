/*
 * Holds a mutable integer x, y and z; the two-argument constructor leaves z at 0, copyFrom copies
 * all three values, and toString prints only x and y. Instances are reused as scratch results, so
 * callers copy the values before the next call.
 */
package com.garlevel.privomex;

public final class Point
{
  private int y;
  private int x;
  private int z;
  
  public Point() {}
  
  public Point(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
  
  public final int getZ()
  {
    return z;
  }
  
  public final void setZ(int z)
  {
    this.z = z;
  }
  
  public final int getX()
  {
    return x;
  }
  
  public final int getY()
  {
    return y;
  }
  
  public final void setX(int x)
  {
    this.x = x;
  }
  
  public final void setY(int y)
  {
    this.y = y;
  }
  
  public final void copyFrom(Point source)
  {
    x = source.x;
    y = source.y;
    z = source.z;
  }
  
  public final String toString()
  {
    return "Point    {  _x=  " + x + ",   _y=  " + y + "}.....................";
  }
}
