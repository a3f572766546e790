package com.ph.planes.extra.service.http.annotation;

import java.lang.annotation.Documented;

/**
 * Documents the server call a service method makes; nothing reads it at run time.
 */
@Documented
public @interface PUT {
    String value();
}
