package com.alvenor.android.vo.parserpush;

/**
 * A push message: its title, body and image URL (each may be empty).
 */
public class PushVO {
    private final String title;
    private final String body;
    private final String image;

    public PushVO(String title, String body, String image) {
        this.title = title;
        this.body = body;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }
}
