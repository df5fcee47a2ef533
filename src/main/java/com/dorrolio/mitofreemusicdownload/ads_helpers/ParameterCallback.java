/*
 * Parameterless callback the ad helpers run on load success, failure or no-show.
 */
package com.dorrolio.mitofreemusicdownload.ads_helpers;

public interface ParameterCallback {
    void onAction();
}
