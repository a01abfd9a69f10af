package com.lordemex.common.api.cloud;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET /api/group: {"groups":[{"id","name","memberCount"}]}.
 */
public class GetGroupsResponse {
    public static class Group {
        public String id;
        public String name;
        public int memberCount;
    }

    private List<Group> groups = new ArrayList<Group>();

    public List<Group> getGroups() {
        return groups;
    }

    /** Parses the answer; a null or empty text gives null. */
    public static GetGroupsResponse fromJson(String json) {
        return json == null || json.isEmpty() ? null : new Gson().fromJson(json, GetGroupsResponse.class);
    }
}
