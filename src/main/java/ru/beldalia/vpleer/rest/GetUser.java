/*
 * Gson model read by field name, which is why the fields keep the answer's underscore names; only
 * each user's first name, last name and photo address are kept.
 */
package ru.beldalia.vpleer.rest;

import java.util.List;

/**
 * The answer of users.get: {"response": [user]}.
 */
public class GetUser {
    private List<Response> response;

    public List<Response> getResponse() {
        return response;
    }

    public static class Response {
        private String first_name;
        private String last_name;
        private String photo_200_orig;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getPhoto_200_orig() {
            return photo_200_orig;
        }
    }
}
