/*
 * Parses an app listing (icon, title, description, download link and screenshot URLs) from JSON
 * and exposes it through the Linkable view. Only getImages returns parsed data. getText goes
 * through getCaption, which returns null. The other accessors return null, 0 or false.
 */
package com.elmetia.model;

import com.elmetia.community.data.Linkable;
import com.elmetia.core.Identifiable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo implements Identifiable, Linkable, JsonModel {

    public String description;
    public String downloadUrl;
    public String iconUrl;
    public String title;
    public ArrayList<String> screenshots;

    @Override
    public CharSequence getText() {
        return getCaption();
    }

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        // With a null object, nothing is assigned, so screenshots stays null and getImages returns
        // null.
        if (jsonObj != null) {
            this.iconUrl = jsonObj.optString("icon_url");
            this.title = jsonObj.optString("title");
            this.description = jsonObj.optString("description");
            this.downloadUrl = jsonObj.optString("download_url");

            // Each screenshot element must be a JSON object whose "url" becomes one list entry,
            // because the result of optJSONObject(i) is used without a null check. A missing array
            // gives an empty list, not null.
            JSONArray ssArray = jsonObj.optJSONArray("screenshots");
            int count = ssArray == null ? 0 : ssArray.length();
            screenshots = new ArrayList<String>();

            for (int i = 0; i < count; i++) {
                String screenShotUrl = ssArray.optJSONObject(i).optString("url");
                screenshots.add(screenShotUrl);
            }
        }
    }

    @Override
    public Linkable getSource() {
        return null;
    }
    
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return null;
    }

    public String getCaption() {
        return null;
    }

    @Override
    public List<String> getImages() {
        return screenshots;
    }

    @Override
    public AccountToken getActor() {
        return null;
    }

    @Override
    public long getCreateTimeMillis() {
        return 0;
    }

    @Override
    public Media getMedia() {
        return null;
    }

    @Override
    public boolean isRead() {
        return false;
    }

}
