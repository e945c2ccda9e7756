package com.calnevan.alliance.model;

/**
 * Request adding a good (Comid) to the member's favourites.
 */
public class UserFavorite extends AddCarBean {
}
