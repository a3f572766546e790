package com.ph.planes.model.http.pojo.purchase;

import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;

import java.util.Objects;

/**
 * Describes one buyable bundle: an amount of one arsenal item type, for a price in credits, named
 * by a sku. Equality and hashing use only the sku and the price.
 */
public class PlanesOffer {

    private String sku;
    private int priceInCredits;
    private int amount;
    private ArsenalItemType type;

    /**
     * Leaves sku and type null; the setters must fill them.
     */
    public PlanesOffer() {
    }

    public PlanesOffer(int amount, ArsenalItemType type, int priceInCredits) {
        // Builds the sku from the amount and the lower-cased type text; for example, 10 with a
        // type whose toString is "Bomb" gives "10_bomb". A null type throws here.
        this.sku = amount + "_" + type.toString().toLowerCase();
        this.priceInCredits = priceInCredits;
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ArsenalItemType getType() {
        return type;
    }

    public void setType(ArsenalItemType type) {
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getPriceInCredits() {
        return priceInCredits;
    }

    public void setPriceInCredits(int priceInCredits) {
        this.priceInCredits = priceInCredits;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlanesOffer that = (PlanesOffer) o;
        // Amount and type are ignored, so two offers with the same sku and price match even when
        // those differ. setSku can also make the sku disagree with them.
        return priceInCredits == that.priceInCredits && Objects.equals(sku, that.sku);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku, priceInCredits);
    }

    @Override
    public String toString() {
        return "PlanesOffer{" +
                "sku='" + sku + '\'' +
                ", priceInCredits=" + priceInCredits +
                '}';
    }
}
