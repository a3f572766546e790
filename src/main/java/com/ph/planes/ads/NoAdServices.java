package com.ph.planes.ads;

/**
 * Shows no ads.
 */
public class NoAdServices implements AdServices {
}
