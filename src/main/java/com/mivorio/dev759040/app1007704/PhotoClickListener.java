/*
 * Callback contract for opening the photo detail at a given position.
 */
package com.mivorio.dev759040.app1007704;

public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
