package com.ph.planes.extra.avatar;

import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;

/**
 * Told which arsenal tile the user tapped.
 */
public interface WeaponSelectionListener {

    void onSelected(ArsenalItemPojo item);

    void onSelectedButNoneOwned(ArsenalItemType type);
}
