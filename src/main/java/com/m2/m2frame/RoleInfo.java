/*
 * Parses the role JSON into public text fields, each empty when its key is missing; a number such
 * as a level of 30 becomes "30". Malformed JSON is logged and leaves every field empty, so a
 * caller cannot tell bad input from a report that has no values. The parsed object is not kept.
 */
package com.m2.m2frame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's role report (JSON). gameAction tells what happened: "6" entered the game, "2" level
 * up, "3" role created.
 */
public class RoleInfo {

    public String gameAction, roleId, roleName, roleLevel, serverId, serverName;
    public String vipLevel, guildName, guildTitleName;

    public RoleInfo(String json) {
        JSONObject role;
        try {
            role = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            role = new JSONObject();
        }
        gameAction = role.optString("gameAction");
        roleId = role.optString("roleId");
        roleName = role.optString("roleName");
        roleLevel = role.optString("roleLevel");
        serverId = role.optString("serverId");
        serverName = role.optString("serverName");
        vipLevel = role.optString("vipLevel");
        guildName = role.optString("guildName");
        guildTitleName = role.optString("guildTitleName");
    }
}
