/*
 * Callback through which an asynchronous task hands back its JSON result.
 */
package com.tortarix.helpers;

import org.json.JSONObject;

public interface AsyncResponse {
    void processFinish(JSONObject output);
}
