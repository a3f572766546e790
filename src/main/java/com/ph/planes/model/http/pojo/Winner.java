/*
 * Two possible winners: YOU or OTHER.
 */
package com.ph.planes.model.http.pojo;

public enum Winner {
    YOU, OTHER
}
