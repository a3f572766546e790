package com.ph.planes.extra.service.http.annotation;

import java.lang.annotation.Documented;

/**
 * Documents the parameter a service method sends as the request body.
 */
@Documented
public @interface Body {
}
