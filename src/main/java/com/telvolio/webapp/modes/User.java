package com.telvolio.webapp.modes;

/**
 * 微博用户信息(users/show 接口)，字段名与接口返回一致
 */
public class User {
    public String idstr;
    public String screen_name;
    /** m 男, f 女, n 未知 */
    public String gender;
    public String avatar_large;
    public String location;

    @Override
    public String toString() {
        // Prints every field, screen name and location included; keep that in mind before logging
        // it.
        return "User{idstr=" + idstr + ", screen_name=" + screen_name + ", gender=" + gender
                + ", avatar_large=" + avatar_large + ", location=" + location + "}";
    }
}
