// Stand-in for ironSource's internal device-data listener (com.ironsource.sdk.service.e_2).
package com.ironsource.sdk.service;

import org.json.JSONObject;

public interface e_2 {
    void a(JSONObject data);
}
