/*
 * War outcome stored as an integer index. of returns values()[index], so each index must equal its
 * constant's declaration position.
 */
package com.ph.planes.screens2.proto;

public enum WarStatus {
  ATTACKER_TIME_EXPIRED(0),
  DEFENDER_TIME_EXPIRED(1),
  ATTACKER_WON(2),
  DEFENDER_WON(3);

  private int index;

  WarStatus(int index) {
    this.index = index;
  }

  public static WarStatus of(int index) {
    return WarStatus.values()[index];
  }

  public int getIndex() {
    return this.index;
  }
}
