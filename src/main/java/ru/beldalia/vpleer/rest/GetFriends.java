/*
 * Gson reads this answer by field name. The count is not mapped and is ignored, and a missing
 * response member leaves getResponse null.
 */
package ru.beldalia.vpleer.rest;

import java.util.List;

import ru.beldalia.vpleer.data.FriendVk;

/**
 * The answer of friends.get: {"response": {"count": n, "items": [friend]}}.
 */
public class GetFriends {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private List<FriendVk> items;

        public List<FriendVk> getItems() {
            return items;
        }
    }
}
