/*
 * Selection area for an arsenal item. It is sized from the item's cell counts with every cell left
 * empty, uses the valid and invalid selection textures, and has color index 1.
 */
package com.ph.planes.game;

import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;

public class SelectionWeaponPiece extends TexturePiece {
    private final ArsenalItemPojo pojo;

    public SelectionWeaponPiece(ArsenalItemPojo pojo) {
        super("item_valid_selection_area", "item_invalid_selection_area");
        this.pojo = pojo;
        this.cellCols = pojo.getCellCols();
        this.cellRows = pojo.getCellRows();
        this.shape = new boolean[cellRows][cellCols];
        this.colorIndex = 1;
    }

    public ArsenalItemPojo getPojo() {
        return pojo;
    }


}
