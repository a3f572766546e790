package com.ph.planes.ads;

/**
 * The ads a platform can show.
 */
public interface AdServices {
}
