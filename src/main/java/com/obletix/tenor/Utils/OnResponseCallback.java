package com.obletix.tenor.Utils;

/**
 * This callback returns the result of the API call <p/>
 */
public interface OnResponseCallback {
  /**
   * Called when the request is done, with the result passed as fileLocal.
   */
  void onGetResponse(String fileLocal);
}
