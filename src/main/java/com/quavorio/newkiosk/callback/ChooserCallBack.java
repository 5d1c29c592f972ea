package com.quavorio.newkiosk.callback;

/**
 * Interface based onItemSelected of a chooser list
 */

public interface ChooserCallBack {
    /**
     * Both the id and the display name of the chosen item are passed together.
     */
    void onSelected(String id, String name);
}
