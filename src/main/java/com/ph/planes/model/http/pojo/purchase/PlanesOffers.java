/*
 * Holds offers in insertion order and finds the stored offer equal to a given one, meaning the
 * same sku and price, or returns null.
 */
package com.ph.planes.model.http.pojo.purchase;

import java.util.ArrayList;
import java.util.List;

public class PlanesOffers {

    private List<PlanesOffer> offers = new ArrayList<>();

    public List<PlanesOffer> getOffers() {
        return offers;
    }

    public PlanesOffers addOffer(PlanesOffer income) {
        offers.add(income);
        return this;
    }

    public PlanesOffer searchOffer(PlanesOffer searched) {
        // Returns the first match, so a later duplicate is never returned.
        for (PlanesOffer income : offers) {
            if (income.equals(searched)) {
                return income;
            }
        }

        return null;
    }
}
