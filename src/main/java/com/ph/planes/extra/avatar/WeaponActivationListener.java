package com.ph.planes.extra.avatar;

import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;

/**
 * Told when an activated arsenal item's animation is over.
 */
public interface WeaponActivationListener {

    void onComplete(ActivatedArsenalItemPojo item);
}
