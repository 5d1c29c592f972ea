package com.quavorio.newkiosk.callback;

import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

/**
 * Call back based on the success / failure of connecting to the server
 */

public interface ServerConnectionCallBack {
    /**
     * Two failure paths are kept apart, each carrying only a message string.
     */
    void onSuccessResponse(ServerResponse serverResponse);
    void onFailureResponse(String message);
    void onConnectionFailure(String message);
}
