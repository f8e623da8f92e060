/*
 * Single-method callback that receives an ArrayList of Media objects.
 */
package com.elmetia.activity;

import com.elmetia.model.Media;

import java.util.ArrayList;

public interface UserListCallback {
    public void onUsersLoaded(ArrayList<Media> users);
}
