/*
 * Converts island coordinates into labels of the form "(X:Y)". X is written in base 26 with the
 * letters A=0 to Z=25, and alphaToNum parses such letters back into a number.
 */
package com.ph.planes.extra.model;

import com.ph.planes.model.http.pojo.SquadronLocation;

public class SquadronUtils {

  public static String getSquadronLocation(SquadronLocation location){
    return getSquadronLocation(location.getIslandX(), location.getIslandY());
  }

  public static String getSquadronLocation(int islandX, int islandY){
    return "(" + numToAlpha(islandX) + ":" + islandY + ")";
  }

  public static String numToAlpha(int number)
  {
    // Negative numbers cannot be written with these digits.
    if (number < 0){
      return "ERR";
    }

    final int len = 7;
    StringBuilder sb = new StringBuilder(len);
    sb.append("AAAAAAA");
    int index = len -1;
    // Fills digits from the right: 27 gives 27%26=1 ('B'), then 1%26=1 ('B'), leaving "AAAAABB".
    while (index >= 0 && number > 0)
    {
      sb.setCharAt(index, (char) (number % 26 + 65));
      number = number / 26;
      index--;
    }

    String ret = sb.toString();
    int i = 0;
    // Strips leading 'A' (zero) digits but keeps the last character, so 27 becomes "BB" and 0
    // becomes "A".
    while (i < ret.length() && ret.charAt(i) == 'A' && i < ret.length() - 1)
    {
      i++;
    }
    return ret.substring(i);
  }

  /**
   * 'A' = 0
   * 'B' = 1
   * etc...
   */
  public static int alphaToNum(String value)
  {
    value = value.toUpperCase();
    // Only the first five characters count. Characters outside A–Z are skipped but still hold
    // their place value, and "BB" gives 1*26+1 = 27.
    if (value.length() > 5) value = value.substring(0,5);
    int result = 0;
    for(int i = 0; i < value.length(); i++) {
      int c = value.charAt(i);
      if (c < 'A' || c > 'Z') continue;
      result += (c - 'A') * Math.pow(26, value.length() - i - 1);
    }
    return result;
  }
}
